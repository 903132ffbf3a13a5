/*
 * Receives a JavaScript result from a WebView and stores it as the segment's page index.
 */
package app.reader;

import android.webkit.ValueCallback;

class ChapterIndexCallback implements ValueCallback {
    final BookView book;
    final ParElement segment;

    ChapterIndexCallback(BookView book, ParElement segment) {
        this.book = book;
        this.segment = segment;
    }

    public void onIndexReceived(String result) {
        try {
            int index = 0;
            // A null or empty result gives index 0; a non-numeric one throws inside the try, is
            // printed, and leaves pageIndex unchanged.
            if (result != null && !result.isEmpty()) {
                index = Integer.parseInt(result);
            }
            this.segment.pageIndex = index;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveValue(Object value) {
        onIndexReceived((String) value);
    }
}
