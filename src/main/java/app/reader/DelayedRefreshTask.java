/*
 * Prepares the curl page for the current page index once layout is ready and neither dragging nor
 * the curl is active. It then clears the curl flag and schedules a TextLoadTask after delay
 * milliseconds on this thread's looper.
 */
package app.reader;

import android.os.Handler;

class DelayedRefreshTask implements Runnable {

    final BookView view;
    final int delay;

    DelayedRefreshTask(BookView view, int delay) {
        this.view = view;
        this.delay = delay;
    }

    public void run() {
        if (this.view.layoutInitialized && !this.view.dragEnabled && !this.view.isCurlVisible) {
            this.view.prepareCurlPage(this.view.pageIndexInChapter);
        }

        this.view.isCurlVisible = false;

        new Handler().postDelayed(new TextLoadTask(this), delay);
    }
}
