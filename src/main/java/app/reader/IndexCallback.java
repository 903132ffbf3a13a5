/*
 * Parses the web view's string result as an integer and jumps the view to that page. A null or
 * non-numeric result throws NumberFormatException, which is printed and ignored.
 */
package app.reader;

import android.webkit.ValueCallback;

class IndexCallback implements ValueCallback {

    final BookView view;

    IndexCallback(BookView view) {
        this.view = view;
    }

    public void onReceiveValue(Object value) {
        this.parseIndex((String) value);
    }

    public void parseIndex(String index) {
        try {
            int pageCount = Integer.parseInt(index);
            int pageIndex = pageCount;
            view.jumpToPage(pageIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
