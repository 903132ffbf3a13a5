/*
 * Takes a script evaluation's string result, parses it as an int and stores it in the NavPoint's
 * pageIndex.
 */
package app.reader;

import android.webkit.ValueCallback;

class IntValueCallback implements ValueCallback {
    final BookView view;
    final NavPoint item;

    IntValueCallback(BookView view, NavPoint item) {
        this.view = view;
        this.item = item;
    }

    public void parseAndStore(String value) {
        try {
            // Text that is not a plain integer, such as "3.0", or a null result makes parseInt
            // throw; the trace is printed and pageIndex keeps its old value.
            int count = Integer.parseInt(value);
            this.item.pageIndex = count;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveValue(Object value) {
        parseAndStore((String) value);
    }
}
