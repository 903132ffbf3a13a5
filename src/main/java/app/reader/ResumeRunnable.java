/*
 * Marks the reader as resumed and ends tap handling, as a runnable that can be posted.
 */
package app.reader;

class ResumeRunnable implements Runnable {
    final BookView reader;

    ResumeRunnable(BookView bookView) {
        this.reader = bookView;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.reader.loadState = ActivityState.Resumed;
        this.reader.isHandlingTap = false;
    }
}
