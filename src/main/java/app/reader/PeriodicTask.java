package app.reader;

import android.os.Handler;

/**
 * Shakes the layout, then reschedules itself every 4 seconds while the view stays attached.
 */
class PeriodicTask implements Runnable {
    final PeriodicRefreshTask task;

    PeriodicTask(PeriodicRefreshTask refreshTask) {
        this.task = refreshTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.task.view.shakeLayout();
        if (this.task.view.isAttachedToWindow()) new Handler().postDelayed(this, 4000L);
    }
}
