/*
 * Runnable that hides the cover and pauses the book's render queue, unless the last clicked slot
 * is 8.
 */
package app.reader;

class RefreshLayoutTask implements Runnable {

    final BookView book;

    RefreshLayoutTask(BookView book) {
        this.book = book;
    }

    @Override // java.lang.Runnable
    public void run() {
        BookView book = this.book;
        if (book.lastClickedSlot != 8) {
            book.hideCover();
            this.book.pauseRenderQueue();
        }
    }
}
