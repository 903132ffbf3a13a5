/*
 * Raises the view's bitmapLayout above the other children of contentLayout and sets isLoadingPage;
 * it also invalidates contentLayout, but only when getWebViewVersion() is below 44.
 */
package app.reader;

class BringToFrontTask implements Runnable {
    final BookView view;

    BringToFrontTask(BookView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.contentLayout.bringChildToFront(this.view.bitmapLayout);
        this.view.isLoadingPage = true;
        if (this.view.getWebViewVersion() < 44) {
            this.view.contentLayout.invalidate();
        }
    }
}
