/*
 * Second step of fetching a highlight's rectangles: the first script's text goes through
 * wrapScript into the highlight, then getRects runs for the stored bounds and its result goes to
 * RectsResultCallback.
 */
package app.reader;

import android.webkit.ValueCallback;

import java.util.Locale;

class RectsCallback implements ValueCallback {
    final Highlight highlight;
    final HighlightRectList listener;
    final int pageIndex;
    final BookView reader;
    final BookView owner;
    final int left;
    final int top;
    final int right;
    final int bottom;

    RectsCallback(BookView bookView, Highlight target, int left, int top, int right, int bottom, HighlightRectList rectList, BookView ownerView, int page) {
        this.reader = bookView;
        this.highlight = target;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.listener = rectList;
        this.owner = ownerView;
        this.pageIndex = page;
    }

    public void handleText(String text) {
        try {
            this.highlight.text = this.reader.wrapScript(text);
            // Locale.US keeps the digits ASCII, so bounds 10, 20, 300 and 400 give
            // "getRects(10,20,300,400)".
            String script = String.format(Locale.US, "getRects(%d,%d,%d,%d)", Integer.valueOf(this.left), Integer.valueOf(this.top), Integer.valueOf(this.right), Integer.valueOf(this.bottom));
            // The list is cleared before the new script runs, so rectangles from an earlier call
            // are gone when the results arrive.
            if (this.listener != null) {
                this.listener.clear();
            }
            this.reader.currentWebView.evaluateJavascript(script, new RectsResultCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(Object value) {
        handleText((String) value);
    }
}
