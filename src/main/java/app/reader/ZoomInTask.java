/*
 * Scrolls by 40 percent of scrollOffset, truncated toward zero (100 gives 40). It then posts a
 * ZoomInRunnable after 5 ms.
 */
package app.reader;

import android.os.Handler;

class ZoomInTask implements Runnable {

    final ZoomOwner owner;

    ZoomInTask(ZoomOwner owner) {
        this.owner = owner;
    }

    public void run() {

        BookView arlReader1 = owner.reader;
        int n = (int) (arlReader1.scrollOffset * 0.4000000059604645);
        arlReader1.scrollByOffset(n);

        new Handler().postDelayed(new ZoomInRunnable(this), 5);
    }

}
