/*
 * Wraps a NaviBridge so that its static runRefreshPage call can be queued and run later as a
 * Runnable.
 */
package app.jsbridge;

public final class DispatchTask implements Runnable {
    public final NaviBridge dispatcher;

    public DispatchTask(NaviBridge dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        NaviBridge.runRefreshPage(this.dispatcher);
    }
}
