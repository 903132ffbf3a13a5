/*
 * Moves the view to the page given by its currentRenderInfo when run.
 */
package app.reader;

class PageRefreshTask implements Runnable {

    final BookView view;

    PageRefreshTask(BookView view) {
        this.view = view;
    }

    public void run() {
        view.gotoPageByHighlight(view.currentRenderInfo);
    }
}
