/*
 * Receives a JavaScript result for a highlight, passes it through the book's wrapScript, and
 * stores the output as the highlight's text.
 */
package app.reader;

import android.webkit.ValueCallback;

class HighlightTextCallback implements ValueCallback {
    final BookView holder;
    final Highlight highlight;

    HighlightTextCallback(BookView holder, Highlight highlight) {
        this.holder = holder;
        this.highlight = highlight;
    }

    public void onHighlightTextReceived(String text) {
        try {
            String result = this.holder.wrapScript(text);
            this.highlight.text = result;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveValue(Object value) {
        onHighlightTextReceived((String) value);
    }
}
