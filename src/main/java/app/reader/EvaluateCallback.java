package app.reader;

import android.webkit.ValueCallback;

/**
 * Turns a JavaScript result into highlight rectangles, tags each one with the highlighter, goes to
 * their page and redraws.
 */
class EvaluateCallback implements ValueCallback<String> {

    private final BookView view;
    private final BookView secondView;
    private Highlight highlighter;

    EvaluateCallback(BookView view, BookView secondView, Highlight highlighter) {
        this.view = view;
        this.secondView = secondView;
        this.highlighter = highlighter;
    }

    @Override
    public void onReceiveValue(String s) {
        onSelectionResult(s);
    }

    public void onSelectionResult(String data) {
        try {
            // Parsed against secondView; a parse failure is caught and printed below.
            view.annotationStore = new HighlightRectList(data, secondView, false);

            if (view.leftCurlView.mode != SelectionMode.NORMAL) {

                view.log("Not Normal Selection");

            }


            HighlightRectList rectList = view.annotationStore;
            if (rectList == null) return;
            for (int i = 0; i < rectList.size(); i++) {
                PageRegion rect = rectList.getRect(i);
                rect.highlight = highlighter;
                rect.isEnabled = true;
            }


            // The rectangles are enabled before they are shown, then both views are redrawn.
            view.gestureHelper.addAll(rectList);
            // The page follows the sentence read aloud to the page of its first rectangle.
            PageRegion first = rectList.getRect(0);
            if (first != null && first.pageIndex != view.pageIndexInChapter)
                view.gotoPageInChapter(first.pageIndex);

            view.canvasView.postInvalidate();
            view.leftCurlView.postInvalidate();

        } catch (Exception exc) {

            exc.printStackTrace();
        }


    }
}
