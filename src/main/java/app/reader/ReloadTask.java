/*
 * Runnable that recycles the page buffer, then prepares the curl page for the current in-chapter
 * page index and updates the curl position.
 */
package app.reader;

class ReloadTask implements Runnable {

    final BookView book;

    ReloadTask(BookView book) {
        this.book = book;
    }

    @Override
    public void run() {
        this.book.pageBuffer.recycleAll();
        this.book.prepareCurlPage(this.book.pageIndexInChapter);
        this.book.updateCurlPosition();
    }
}
