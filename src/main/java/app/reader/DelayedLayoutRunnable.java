/*
 * Marks the page ready before moving to scrollAnchorX, so gotoPage already sees isPageReady set to
 * true.
 */
package app.reader;

class DelayedLayoutRunnable implements Runnable {
    final BookView reader;

    DelayedLayoutRunnable(BookView bookView) {
        this.reader = bookView;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.reader.isPageReady = true;
        BookView bookView = this.reader;
        bookView.gotoPage(bookView.scrollAnchorX);
    }
}
