/*
 * Runnable that holds a MessageBoxHelper and, when run, passes it to
 * MessageBoxHelper.callResetFlagB.
 */
package app.jsbridge;

public final class ResetFlagRunnable implements Runnable {
    public final MessageBoxHelper helper;

    public ResetFlagRunnable(MessageBoxHelper handler) {
        this.helper = handler;
    }

    @Override
    public final void run() {
        MessageBoxHelper.callResetFlagB(this.helper);
    }
}
