/*
 * Task that, when run, passes its stored MessageBoxHelper to the static
 * MessageBoxHelper.callResetFlagA.
 */
package app.jsbridge;

public final class InstanceRunnable implements Runnable {
    public InstanceRunnable(MessageBoxHelper owner) { this.owner = owner; }
    public final MessageBoxHelper owner;
    @Override
    public final void run() {
        MessageBoxHelper.callResetFlagA(owner);
    }
}
