/*
 * Runnable that forwards a highlight's note-icon hit to the book's highlightStore, doing nothing
 * when no store is set.
 */
package app.reader;

class NoteIconHitTask implements Runnable {

    final BookView bookView;
    final Highlight highlight;

    NoteIconHitTask(BookView bookView, Highlight highlight) {
        this.bookView = bookView;
        this.highlight = highlight;
    }

    @Override
    public void run() {
        ReaderCallbacks callback = bookView.highlightStore;
        if (callback != null) {
            callback.onNoteIconHit(highlight);
        }
    }
}
