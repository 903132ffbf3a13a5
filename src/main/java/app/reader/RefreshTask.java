/*
 * Calls initReader() on the view when run.
 */
package app.reader;

class RefreshTask implements Runnable {
    final BookView view;

    RefreshTask(BookView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.initReader();
    }
}
