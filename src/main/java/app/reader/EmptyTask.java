/*
 * A Runnable whose run does nothing; it keeps only a reference to a ReaderWebViewClient.
 */
package app.reader;

class EmptyTask implements Runnable {
    final ReaderWebViewClient target;

    EmptyTask(ReaderWebViewClient target) {
        this.target = target;
    }

    @Override
    public void run() {
    }
}
