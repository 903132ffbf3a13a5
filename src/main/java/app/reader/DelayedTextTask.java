/*
 * Runnable that hands the captured text to the reader's processSystemClick, reached through the
 * web view client, when it runs.
 */
package app.reader;

class DelayedTextTask implements Runnable {
    private final ReaderWebViewClient wrapper;
    private final String text;

    DelayedTextTask(ReaderWebViewClient wrapper, String text) {
        this.wrapper = wrapper;
        this.text = text;
    }

    @Override
    public void run() {
        wrapper.reader.processSystemClick(text);
    }
}
