/*
 * Runnable that posts redraws of the left curl view and the canvas view, then clears the book's
 * selection.
 */
package app.reader;

class RepaintTask implements Runnable {
    final BookView book;

    RepaintTask(BookView book) {
        this.book = book;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.book.leftCurlView.postInvalidate();
        this.book.canvasView.postInvalidate();
        this.book.clearSelection();
    }
}
