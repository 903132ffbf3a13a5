/*
 * Runnable that holds a JsBridgeHandler and, when run, passes it to
 * JsBridgeHandler.invokePasswordSettings.
 */
package app.jsbridge;

public final class PasswordSettingsRunnable implements Runnable {
    public final JsBridgeHandler helper;

    public PasswordSettingsRunnable(JsBridgeHandler handler) {
        this.helper = handler;
    }

    @Override
    public final void run() {
        JsBridgeHandler.invokePasswordSettings(this.helper);
    }
}
