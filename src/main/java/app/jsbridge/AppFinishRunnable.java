/*
 * Runnable that, when run, forwards to JsBridgeHandler.invokeAppFinish.
 */
package app.jsbridge;

public final class AppFinishRunnable implements Runnable {
    @Override
    public final void run() {
        JsBridgeHandler.invokeAppFinish();
    }
}
