/*
 * Runnable that turns off full-screen mode on the BookView reached through its owner's host chain
 * and then moves to the right page.
 */
package app.reader;

class HighlightRefreshRunnable implements Runnable {
    final PageFlipRightTask owner;

    HighlightRefreshRunnable(PageFlipRightTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        BookView view = owner.host.host.host.host;
        view.isFullScreen = false;
        view.gotoRightPage();
    }
}
