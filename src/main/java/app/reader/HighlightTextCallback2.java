/*
 * Turns a JSON selection from the web view into a new Highlight for the current chapter. It passes
 * that highlight, its on-screen rectangles and index to the reader's handleSelection. The
 * selection is restored into reader.currentSelection, clamped to the page range in pageAnimator,
 * then copied. When the web view is not ready, the text and rects come straight from the view.
 * Otherwise two JavaScript calls run in turn, and handleSelection runs in the innermost callback,
 * after this method has returned. Null or empty input does nothing.
 */
package app.reader;

import android.webkit.ValueCallback;

import java.util.Locale;

class HighlightTextCallback2 implements ValueCallback {

    final BookView reader;
    final BookView view;
    final int index;

    HighlightTextCallback2(BookView reader, BookView view, int index) {
        this.reader = reader;
        this.view = view;
        this.index = index;
    }


    public void onReceiveValue(Object value) {
        onHighlightText((String) value);
    }

    public void onHighlightText(String json) {
        try {
            if (json == null || json.isEmpty()) return;

            // Must come first because it sets currentSelection, which is read next.
            reader.restoreSelection(json);

            Highlight currentHighlight = reader.currentSelection;

            if (currentHighlight == null) return;
            PageInfo renderInfo = reader.pageAnimator;

            // currentEndOffset works out to endIndex, since it is start plus (end minus start):
            // start 100 and end 250 give 250.
            int currentStartOffset = renderInfo.startIndex;
            int markerOffset = renderInfo.endIndex - renderInfo.startIndex;
            int currentEndOffset = currentStartOffset + markerOffset;

            // A selection running past the page end is cut to one before it: endOffset 300 with
            // end 250 becomes 249. An end of 0 or less skips the cut.
            if (currentHighlight.endOffset > currentEndOffset && currentEndOffset > 0) {
                reader.log("currentHighlight.endOffset is set from" + reader.currentSelection.endOffset + " to " + currentEndOffset);
                reader.currentSelection.endOffset = currentEndOffset - 1;
            }

            // A copy, so later changes to currentSelection do not change this highlight.
            Highlight highlight2 = new Highlight();
            HighlightRectList linksAndRects = new HighlightRectList(view);
            highlight2.bookCode = view.bookId;
            highlight2.chapterIndex = view.getCurrentChapterIndex();

            highlight2.startIndex = reader.currentSelection.startIndex;
            highlight2.endIndex = reader.currentSelection.endIndex;
            highlight2.startOffset = reader.currentSelection.startOffset;
            highlight2.endOffset = reader.currentSelection.endOffset;
            highlight2.text = new String(reader.currentSelection.text);

            // These are effectively final locals, so the lambdas below can capture them.
            int linkIndex = index;
            int startPara = highlight2.startIndex;
            int endPara = highlight2.endIndex;
            int startOffset = highlight2.startOffset;
            int endOffset = highlight2.endOffset;

            // Without a ready web view, the text comes from the view's inclusive selection and the
            // rects are queried with visibility false. handleSelection then runs at once.
            if (!view.isWebViewReady()) {
                highlight2.text = reader.wrapScript(view.getSelectedTextInclusive());
                linksAndRects = view.queryRects(startPara, startOffset, endPara, endOffset, false);
                reader.handleSelection(index, highlight2, linksAndRects);
                return;
            }

            // fetch the text between the unique indexes
            String javascript = String.format(Locale.US,
                    "getTextByUniqueIndexes(%d,%d,%d,%d)",
                    startPara, startOffset, endPara, endOffset);

            // When the web view is ready, the text is fetched by JavaScript, then the rects, and
            // the selection is handled with both.
            reader.currentWebView.evaluateJavascript(javascript, text -> {
                highlight2.text = reader.wrapScript(text);
                reader.currentWebView.evaluateJavascript(String.format(Locale.US, "getRects(%d,%d,%d,%d)", startPara, startOffset, endPara, endOffset),
                        rects -> reader.handleSelection(linkIndex, highlight2, new HighlightRectList(rects, view, false)));
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
