/*
 * In compact mode, reloads the WebView and requests the selected text with 2; otherwise clears the
 * selection, resets isSystemSelecting and tells any selection listener that the selection was
 * cancelled.
 */
package app.reader;

class SelectionTask implements Runnable {
    final BookView reader;

    SelectionTask(BookView bookView) {
        this.reader = bookView;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.reader.isCompact) {
            this.reader.reloadWebView();
            this.reader.requestSelectedText(2);
            return;
        }
        this.reader.clearSelection();
        this.reader.isSystemSelecting = false;
        if (this.reader.selectionListener != null) {
            this.reader.selectionListener.selectionCancelled();
        }
    }
}
