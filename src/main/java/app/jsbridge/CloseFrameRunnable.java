/*
 * Runnable that, when run, calls the static NaviBridge.runCloseFrame on the NaviBridge given to
 * its constructor.
 */
package app.jsbridge;

public final class CloseFrameRunnable implements Runnable {
    public final NaviBridge naviBridge;

    public CloseFrameRunnable(NaviBridge naviBridge) {
        this.naviBridge = naviBridge;
    }

    @Override
    public final void run() {
        NaviBridge.runCloseFrame(this.naviBridge);
    }
}
