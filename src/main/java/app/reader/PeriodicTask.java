package app.reader;

import android.os.Handler;

/**
 * Shakes the layout, then reschedules itself every 4 seconds with no stop condition here.
 */
class PeriodicTask implements Runnable {
    final PeriodicRefreshTask task;

    PeriodicTask(PeriodicRefreshTask refreshTask) {
        this.task = refreshTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.task.view.shakeLayout();
        new Handler().postDelayed(this, 4000L);
    }
}
