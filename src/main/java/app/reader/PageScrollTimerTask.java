/*
 * Timer step that takes one entry of view.mediaOverlayList per tick, using scrollAnchorY as the
 * cursor and passing each value to resumeRunnable through scrollAnchorX.
 */
package app.reader;

import java.util.TimerTask;

class PageScrollTimerTask extends TimerTask  {

    private final BookView view;

    PageScrollTimerTask(BookView view) {
        this.view = view;
    }

    public void run() {
        if (!view.layoutInitialized) return;
        if (view.dragEnabled) return;
        if (view.isPageReady) return;

        int index = view.scrollAnchorY;

        // Once the cursor is past the last entry, a redraw is scheduled and the cursor stays where
        // it is.
        if (index >= view.mediaOverlayList.size()) {

            view.scheduleRedraw();
            return;
        }

        int targetOffset = (Integer) view.mediaOverlayList.get(index);
        view.scrollAnchorX = targetOffset;
        view.bookModel.postDelayed(view.resumeRunnable, 1);
        index++;

        view.scrollAnchorY = index;
    }
}
