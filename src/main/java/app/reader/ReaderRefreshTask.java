/*
 * Runs the view's onResumeHook whenever this task is executed.
 */
package app.reader;

class ReaderRefreshTask implements Runnable {

    final BookView view;

    ReaderRefreshTask(BookView view) {
        this.view = view;
    }

    public void run() {
        view.onResumeHook();
    }

}
