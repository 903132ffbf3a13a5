/*
 * Takes a page index from evaluated JavaScript and jumps the reader there, clamped to the last
 * page.
 */
package app.reader;

import android.webkit.ValueCallback;

class PageIndexCallback implements ValueCallback {
    final BookView reader;

    PageIndexCallback(BookView bookView) {
        this.reader = bookView;
    }

    public void handleText(String text) {
        try {
            int index = Integer.parseInt(text);
            BookView bookView = this.reader;
            // With pageCount 10, "12" becomes 9 and lower values pass unchanged; non-numeric text
            // is caught and only printed.
            if (index >= bookView.pageCount - 1) {
                index = this.reader.pageCount - 1;
            }
            bookView.jumpToPage(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(Object value) {
        handleText((String) value);
    }
}
