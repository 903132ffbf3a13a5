/*
 * Sends a touch at curlStartX in from the right edge of contentLayout, halfway down, and redraws
 * curlView. It then posts a ResetTask 110 ms later through a Handler bound to the current thread's
 * Looper.
 */
package app.reader;

import android.os.Handler;

class ScrollAdjustTask implements Runnable {
    final BookView view;

    ScrollAdjustTask(BookView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.dispatchTouch(this.view.contentLayout.getWidth() - this.view.curlStartX, this.view.contentLayout.getHeight() / 2);
        this.view.curlView.invalidate();
        new Handler().postDelayed(new ResetTask(this), 110L);
    }
}
