/*
 * Runnable that calls parseToc and then assignTitles on the BookModel, printing any exception
 * instead of letting it leave run.
 */
package app.reader;

class StopRunnable implements Runnable {
    final BookModel controller;

    StopRunnable(BookModel controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            controller.parseToc();
            controller.assignTitles();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
