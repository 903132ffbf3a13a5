/*
 * Runnable that shakes the view's layout, then schedules a PeriodicTask wrapping itself 4000 ms
 * later on the running thread's looper.
 */
package app.reader;

import android.os.Handler;

class PeriodicRefreshTask implements Runnable {
    final BookView view;

    PeriodicRefreshTask(BookView view) {
        this.view = view;
    }

    public void run() {
        view.shakeLayout();
        Handler handler = new Handler();
        handler.postDelayed(new PeriodicTask(this), 4000);
    }
}
