/*
 * Stateless task whose run calls the static AppActionBridge.requestAppFinish.
 */
package app.jsbridge;

public final class ReloadRunnable implements Runnable {
    @Override
    public final void run() {
        AppActionBridge.requestAppFinish();
    }
}
