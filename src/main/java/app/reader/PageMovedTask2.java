/*
 * Reports the view's current getPageInformation() result to eventListener.onPageMoved when run.
 */
package app.reader;

class PageMovedTask2 implements Runnable {
    final BookView view;

    PageMovedTask2(BookView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.eventListener.onPageMoved(this.view.getPageInformation());
    }
}
