/*
 * Sets the curl view's mode from the new width and height and resets its position to zeros.
 */
package app.reader;

class PageScrollListener implements ScrollListener2 {
    final BookView reader;

    PageScrollListener(BookView bookView) {
        this.reader = bookView;
    }

    @Override // app.reader.ScrollListener2
    public void onScroll(int width, int height) {
        // With double paging, 1920 by 1080 takes mode 2, while 1080 by 1920 takes mode 1; a null
        // curlView skips both calls.
        if (width > height && this.reader.isDoublePaged()) {
            if (this.reader.curlView != null) {
                this.reader.curlView.setMode(2);
            }
            if (this.reader.curlView != null) {
                this.reader.curlView.setPosition(0.0f, 0.0f, 0.0f, 0.0f);
                return;
            }
            return;
        }
        if (this.reader.curlView != null) {
            this.reader.curlView.setMode(1);
        }
        if (this.reader.curlView != null) {
            this.reader.curlView.setPosition(0.0f, 0.0f, 0.0f, 0.0f);
        }
    }
}
