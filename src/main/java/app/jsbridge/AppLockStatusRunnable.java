/*
 * Runnable that holds a JsBridgeHandler and, when run, passes it to
 * JsBridgeHandler.invokeAppLockStatus.
 */
package app.jsbridge;

public final class AppLockStatusRunnable implements Runnable {
    public final JsBridgeHandler helper;

    public AppLockStatusRunnable(JsBridgeHandler handler) {
        this.helper = handler;
    }

    @Override
    public final void run() {
        JsBridgeHandler.invokeAppLockStatus(this.helper);
    }
}
