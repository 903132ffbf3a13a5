/*
 * Resizes the view's current web view, passing true, when run.
 */
package app.reader;

class PageLayoutTask implements Runnable {

    final BookView view;

    PageLayoutTask(BookView view) {
        this.view = view;
    }

    public void run() {
        this.view.resizeWebView(this.view.currentWebView, true);
    }

}
