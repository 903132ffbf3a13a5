/*
 * Runnable that clears the book's isCoverShown flag when run.
 */
package app.reader;

class ClearFlagTask implements Runnable {
    final BookView book;

    ClearFlagTask(BookView book) {
        this.book = book;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.book.isCoverShown = false;
    }
}
