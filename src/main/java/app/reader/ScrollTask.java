/*
 * Sends a touch at curlStartX, one third of the way down the view, redraws the curl view, and
 * posts a DeferredResetRunnable after 110 ms.
 */
package app.reader;

import android.os.Handler;

class ScrollTask implements Runnable {
    private final BookView view;

    ScrollTask(BookView view) {
        this.view = view;
    }


    public void run() {
        view.dispatchTouch(view.curlStartX, view.getHeight() / 3);
        view.curlView.invalidate();

        Handler handler = new Handler();
        handler.postDelayed(new DeferredResetRunnable(this), 110);
    }
}
