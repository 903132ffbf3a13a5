/*
 * Parses a JSON result from the web view into highlight rectangles and tags each with the stored
 * highlight. It then writes the first rectangle's page index into the ParElement and reports it
 * through the reader's media overlay listener. Null or empty JSON, or a result with no rectangles,
 * reports nothing, and exceptions are printed.
 */
package app.reader;

import android.webkit.ValueCallback;

class ParallelStartCallback implements ValueCallback {

    final BookView reader;
    final BookView view;
    final Highlight highlight;
    final ParElement task;

    ParallelStartCallback(BookView reader, BookView view,
                          Highlight highlight, ParElement task) {

        this.reader = reader;
        this.view = view;
        this.highlight = highlight;
        this.task = task;
    }

    public void onReceiveValue(Object value) {
        parseParallel((String) value);
    }

    public void parseParallel(String json) {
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

            if (rects.size() != 0) {
                PageRegion firstRect = rects.getRect(0);
                int pageIndex = firstRect.pageIndex;
                // The page is set before the listener call so the listener sees it: a first rect
                // on page 5 gives pageIndex 5.
                task.pageIndex = pageIndex;
                reader.mediaOverlayListener.onParallelStarted(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
