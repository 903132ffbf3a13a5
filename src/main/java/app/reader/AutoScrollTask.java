/*
 * Timer tick for the book view: unless bookmarks are showing or a curl is active, it sends message
 * 1 to the flip handler and repaints the book.
 */
package app.reader;

import android.os.Message;

import java.util.TimerTask;

class AutoScrollTask extends TimerTask {

    final BookView book;

    AutoScrollTask(BookView book) {
        this.book = book;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        if (book.isShowingBookmarks) {
            return;
        }
        if (book.curlActive) {
            return;
        }
        Message message = book.flipHandler.obtainMessage(1);
        message.sendToTarget();
        book.postInvalidate();
        if (book.isLongPressEnabled) {
            book.currentWebView.postInvalidate();
        }
        // Setting this flag makes any later tick return at once, and the timer is cancelled as
        // well.
        book.isShowingBookmarks = true;
        book.cancelTimer();
    }
}
