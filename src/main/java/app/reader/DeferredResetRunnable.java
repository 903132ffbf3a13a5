/*
 * Ends a curl turn by clearing the curl flags, performing a right tap on the view, and then
 * disabling the curl view.
 */
package app.reader;

class DeferredResetRunnable implements Runnable {
    final ScrollTask task;

    DeferredResetRunnable(ScrollTask scrollTask) {
        this.task = scrollTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.task.view.curlActive = false;
        this.task.view.curlView.enabled = false;
        this.task.view.onRightTap();
        this.task.view.curlView.setEnabled(false);
    }
}
