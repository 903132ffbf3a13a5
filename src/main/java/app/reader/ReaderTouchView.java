/*
 * Touch overlay that turns raw touch events into reader calls. Down sets the viewport, move
 * simulates a tap, and up ends either a drag or a tap depending on horizontal travel. Touches are
 * ignored while the reader is activating or has no book data.
 */
package app.reader;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

class ReaderTouchView extends View {
    BookView reader;
    int downX;
    boolean touching = false;

    public ReaderTouchView(Context context) {
        super(context);
    }

    public void setReader(BookView reader) {
        this.reader = reader;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        super.onTouchEvent(e);
        if (reader.isActivating) {
            return false;
        }
        if (reader.bookData == null) {
            return false;
        }
        // z holds the touch's x coordinate and x holds its y coordinate.
        int z = (int) e.getX();
        int x = (int) e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = false;
                reader.setViewport(z, x);
                this.downX = z;
                return true;
            case MotionEvent.ACTION_UP:
                // Example: down at x 100 and up at 107 is a tap; up at 108 or 92 travels 8 and
                // counts as a drag.
                if (Math.abs(z - downX) >= 8) {
                    reader.handleTouchEnd(z, x);
                } else {
                    // A tap goes to the reader's tap handling: bookmark corner, highlight, edges.
                    reader.handleSelectionEnd(z, x);
                }
                touching = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                touching = true;
                reader.simulateTap(z, x);
                return true;
            default:
                return true;
        }
    }

}
