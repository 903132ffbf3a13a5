/*
 * Runnable that marks the view as moving and then calls its beginRotation.
 */
package app.reader;

class DeferredRedrawTask implements Runnable {
    private final BookView view;

    DeferredRedrawTask(BookView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.isMoving = true;
        view.beginRotation();
    }
}
