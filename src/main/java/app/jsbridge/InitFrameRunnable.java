/*
 * Runnable that, when run, calls the static NaviBridge.runInitFrame on the NaviBridge given to its
 * constructor.
 */
package app.jsbridge;

public final class InitFrameRunnable implements Runnable {
    public final NaviBridge naviBridge;

    public InitFrameRunnable(NaviBridge naviBridge) {
        this.naviBridge = naviBridge;
    }

    @Override
    public final void run() {
        NaviBridge.runInitFrame(this.naviBridge);
    }
}
