/*
 * Any message, whatever its contents, makes the reader fetch TTS rectangles for its current
 * pageRect.
 */
package app.reader;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final BookView reader;

    RefreshHandler(BookView bookView) {
        this.reader = bookView;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        this.reader.fetchRectsForTts(this.reader.pageRect);
    }
}
