/*
 * Receives the string result of a WebView script evaluation, parses it as highlight rectangles
 * with fromSelection false, and appends them to the target list.
 */
package app.reader;

import android.webkit.ValueCallback;

class HighlightParseCallback2 implements ValueCallback {
    final BookView holder;
    final HighlightRectList target;

    HighlightParseCallback2(BookView holder, HighlightRectList target) {
        this.holder = holder;
        this.target = target;
    }

    public void parseAndAdd(String json) {
        try {
            // An exception here is printed and swallowed, so the caller is never told that a parse
            // failed.
            HighlightRectList parsed = new HighlightRectList(json, this.holder, false);
            this.target.addAll(parsed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveValue(Object value) {
        parseAndAdd((String) value);
    }
}
