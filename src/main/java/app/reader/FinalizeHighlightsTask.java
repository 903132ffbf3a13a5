/*
 * Runnable that reloads the book's highlights, then logs the gesture helper's size through the
 * book's log.
 */
package app.reader;

class FinalizeHighlightsTask implements Runnable {
    final BookView book;

    FinalizeHighlightsTask(BookView book) {
        this.book = book;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.book.reloadHighlights();
        this.book.log("runFinal #2 this.highlightRects.size() " + this.book.gestureHelper.size());
    }
}
