/*
 * Runnable whose run simply calls AppActionBridge.clearUrlMoveNextActivity, holding no state.
 */
package app.jsbridge;

public final class AppStartTask implements Runnable {
    @Override
    public final void run() {
        AppActionBridge.clearUrlMoveNextActivity();
    }
}
