/*
 * A Runnable whose run does nothing; it only holds a BookView reference.
 */
package app.reader;

class IdleTask implements Runnable {
    final BookView view;

    IdleTask(BookView view) {
        this.view = view;
    }

    @Override
    public void run() {
    }
}
