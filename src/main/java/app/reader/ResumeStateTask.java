/*
 * Runnable that sets the view's load state to Resumed and turns its debug logging off.
 */
package app.reader;

class ResumeStateTask implements Runnable {
    private final BookView view;

    ResumeStateTask(BookView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.loadState = ActivityState.Resumed;
        view.isDebugLogging = false;
    }
}
