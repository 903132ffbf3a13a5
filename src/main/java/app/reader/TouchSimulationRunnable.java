/*
 * Sends one synthetic touch at (60, 60), built by createMotionEvent with code 1, to the given
 * chapter WebView; nothing is sent if creation returns null.
 */
package app.reader;

import android.view.MotionEvent;

class TouchSimulationRunnable implements Runnable {
    final BookView reader;
    final ChapterWebView webView;

    TouchSimulationRunnable(BookView bookView, ChapterWebView wrapper) {
        this.reader = bookView;
        this.webView = wrapper;
    }

    @Override // java.lang.Runnable
    public void run() {
        MotionEvent dummyDown = this.reader.createMotionEvent(60, 60, 1);
        if (dummyDown != null) {
            this.webView.onTouchEvent(dummyDown);
        }
    }
}
