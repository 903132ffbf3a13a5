/*
 * Resets the page buffer, prepares the curl page for the current page index, then updates the curl
 * position, in that order.
 */
package app.reader;

class ReaderResetTask implements Runnable {


    final BookView view;

    ReaderResetTask(BookView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.pageBuffer.reset();
        view.prepareCurlPage(view.pageIndexInChapter);
        view.updateCurlPosition();
    }
}
