/*
 * Runnable that calls the book's isWebViewReady, ignoring its result, then searchInChapter.
 */
package app.reader;

class LayoutTask implements Runnable {
    final BookView book;

    LayoutTask(BookView book) {
        this.book = book;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.book.isWebViewReady();
        this.book.searchInChapter();

    }
}
