/*
 * Calls finalizeLoad() on the view when run.
 */
package app.reader;

class PostLayoutTask implements Runnable {
    final BookView view;

    PostLayoutTask(BookView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.finalizeLoad();
    }
}
