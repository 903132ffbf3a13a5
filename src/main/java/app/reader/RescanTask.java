/*
 * Runnable that calls processRotation on the view and swallows any exception it throws.
 */
package app.reader;

class RescanTask implements Runnable {
    private final BookView view;

    RescanTask(BookView view) {
        this.view = view;
    }

    @Override
    public void run() {
        try { view.processRotation(); } catch (Exception ignored) { }
    }
}
