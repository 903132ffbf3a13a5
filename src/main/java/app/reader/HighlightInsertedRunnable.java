/*
 * Packages the store's onHighlightInserted call for one highlight as a Runnable, so that the call
 * can be deferred.
 */
package app.reader;

class HighlightInsertedRunnable implements Runnable {
    final Highlight highlight;
    final BookView reader;

    HighlightInsertedRunnable(BookView bookView, Highlight inserted) {
        this.reader = bookView;
        this.highlight = inserted;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.reader.highlightStore.onHighlightInserted(this.highlight);
    }
}
