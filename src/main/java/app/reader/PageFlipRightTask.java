/*
 * Runnable that scrolls the book forward by about 0.8 of its scrollOffset, then posts a
 * HighlightRefreshRunnable 10 ms later.
 */
package app.reader;

import android.os.Handler;

class PageFlipRightTask implements Runnable {
    final ZoomInRunnable zoomIn;

    PageFlipRightTask(ZoomInRunnable zoomIn) {
        this.zoomIn = zoomIn;
    }

    @Override // java.lang.Runnable
    public void run() {
        BookView tap = this.zoomIn.owner.owner.owner;
        // Example: scrollOffset 50 gives just over 40, truncated to 40.
        tap.scrollByOffset((int) (tap.scrollOffset * 0.800000011920929));
        new Handler().postDelayed(new HighlightRefreshRunnable(this), 10L);
    }
}
