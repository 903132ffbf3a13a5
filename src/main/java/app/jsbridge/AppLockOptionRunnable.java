/*
 * Runnable that holds a JsBridgeHandler and a string; when run, it passes both to
 * JsBridgeHandler.invokeAppLockOption.
 */
package app.jsbridge;

public final class AppLockOptionRunnable implements Runnable {
    public final JsBridgeHandler helper;
    public final String text;

    public AppLockOptionRunnable(JsBridgeHandler handler, String str) {
        this.helper = handler;
        this.text = str;
    }

    @Override
    public final void run() {
        JsBridgeHandler.invokeAppLockOption(this.helper, this.text);
    }
}
