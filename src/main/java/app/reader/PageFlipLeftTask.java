/*
 * Runnable that scrolls the book back by about 0.8 of its scrollOffset, then posts a
 * PageRefreshRunnable 25 ms later.
 */
package app.reader;

import android.os.Handler;

class PageFlipLeftTask implements Runnable {
    final ZoomOutRunnable zoomOut;

    PageFlipLeftTask(ZoomOutRunnable zoomOut) {
        this.zoomOut = zoomOut;
    }

    @Override // java.lang.Runnable
    public void run() {
        BookView tap = this.zoomOut.owner.owner.owner;
        // Example: scrollOffset 101 gives -80.8, truncated toward zero to -80.
        tap.scrollByOffset((int) (tap.scrollOffset * -0.800000011920929));
        new Handler().postDelayed(new PageRefreshRunnable(this), 25L);
    }
}
