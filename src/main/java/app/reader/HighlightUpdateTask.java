/*
 * Calls highlightStore.onHighlightUpdated on the view, passing the Highlight captured at
 * construction.
 */
package app.reader;

class HighlightUpdateTask implements Runnable {
    final BookView view;
    final Highlight highlight;

    HighlightUpdateTask(BookView view, Highlight highlight) {
        this.view = view;
        this.highlight = highlight;
    }

    @Override
    public void run() {
        this.view.highlightStore.onHighlightUpdated(this.highlight);
    }
}
