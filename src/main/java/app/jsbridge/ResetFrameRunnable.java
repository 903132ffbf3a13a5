/*
 * Runnable that, when run, calls the static NaviBridge.runResetFrame on the NaviBridge given to
 * its constructor.
 */
package app.jsbridge;

public final class ResetFrameRunnable implements Runnable {
    public final NaviBridge naviBridge;

    public ResetFrameRunnable(NaviBridge naviBridge) {
        this.naviBridge = naviBridge;
    }

    @Override
    public final void run() {
        NaviBridge.runResetFrame(this.naviBridge);
    }
}
