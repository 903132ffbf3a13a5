package app.reader;

/**
 * Worker that forwards a highlight hit to the highlight listener, together with
 * the rectangles of both markers.
 */
class HighlightHitTask implements Runnable {

    final BookView bookView;
    final Highlight page;
    final PageRegion startMarker;
    final PageRegion endMarker;

    HighlightHitTask(BookView view, Highlight page, PageRegion startMarker, PageRegion endMarker) {
        this.bookView = view;
        this.page = page;
        this.startMarker = startMarker;
        this.endMarker = endMarker;
    }

    @Override
    public void run() {
        // The view coordinates are read when run() executes, not when the task is built, so they
        // show the state of pressX and pressY at that time. Both markers must be
        // non-null, or toRect() throws.
        bookView.highlightStore.onHighlightHit(page,
                bookView.offsetFromLeft(bookView.pressX),
                bookView.toViewY(bookView.pressY), startMarker.toRect(), endMarker.toRect());
    }
}
