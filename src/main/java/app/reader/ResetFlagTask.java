/*
 * Clears the view's isChapterJump flag when run.
 */
package app.reader;

class ResetFlagTask implements Runnable {
    final BookView view;

    ResetFlagTask(BookView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.isChapterJump = false;
    }
}
