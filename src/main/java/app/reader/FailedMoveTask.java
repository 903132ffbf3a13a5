/*
 * Runnable that tells the book's event listener a move failed, passing false.
 */
package app.reader;

class FailedMoveTask implements Runnable {
    final BookView book;

    FailedMoveTask(BookView book) {
        this.book = book;
    }

    @Override
    public void run() {
        this.book.eventListener.onFailedToMove(false);

    }
}
