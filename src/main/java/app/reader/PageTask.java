/*
 * Runnable that shows the page number fixed at construction on the view.
 */
package app.reader;

class PageTask implements Runnable {
    private final BookView view;
    private final int page;

    PageTask(BookView view, int page) {
        this.view = view;
        this.page = page;
    }

    @Override
    public void run() {
        view.showPage(page);
    }
}
