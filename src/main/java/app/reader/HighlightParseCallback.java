/*
 * Receives a JSON result from a web view script and parses it into highlight rectangles for the
 * view. It tags each rectangle with the stored highlight and moves the reader to the chapter page
 * holding the first rectangle. Null or empty input changes nothing, and exceptions are printed
 * rather than rethrown.
 */
package app.reader;

import android.webkit.ValueCallback;

class HighlightParseCallback implements ValueCallback {

    final BookView reader;
    final BookView view;
    final Highlight highlight;

    HighlightParseCallback(BookView reader, BookView view,
                           Highlight highlight) {

        this.reader = reader;
        this.view = view;
        this.highlight = highlight;
    }

    public void onReceiveValue(Object value) {
        parseHighlights((String) value);
    }


    public void parseHighlights(String json) {

        try {
            if (json == null || json.isEmpty()) return;

            boolean visibleText = true;
            Highlight highlight2 = this.highlight;

            HighlightRectList rects = new HighlightRectList(json, view, visibleText);
            // set the highlight for all rects
            for (int i = 0; i < rects.size(); ++i) {
                PageRegion rect = rects.getRect(i);
                rect.highlight = highlight2;
            }

            // With no rectangles the page stays as it is. With several, only the first one's page
            // index counts: rects on pages 3 and 4 go to page 3.
            if (rects.size() != 0) {
                PageRegion firstRect = rects.getRect(0);
                int pageIndex = firstRect.pageIndex;
                reader.gotoPageInChapter(pageIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
