/*
 * Turns raw touches on a list row into row gestures: every touch event goes to a GestureDetector,
 * whose callbacks pass long press, show-press, single tap and horizontal flings to the
 * SkyLayoutListener along with this row, so the listener can read data and deleteControl. Until a
 * listener is set, gestures are still consumed but nothing is reported.
 */
package kr.dravitro.webviewlibrary.am_ebook.epub;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * One row of the bookmark or highlight list: it holds the row's item (data) and its delete button
 * (deleteControl), and hands its gestures to a SkyLayoutListener.
 */
class SkyLayout extends RelativeLayout {
    View deleteControl;
    Object data;
    private SkyLayoutListener listener;
    private final GestureDetector detector;

    SkyLayout(Context context) {
        super(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down event claims the gesture; without it the detector
                // would not receive the later events that make taps, long presses and flings.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) listener.onLongPress(SkyLayout.this, e);
            }

            @Override
            public void onShowPress(MotionEvent e) {
                if (listener != null) listener.onShortPress(SkyLayout.this, e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) listener.onSingleTapUp(SkyLayout.this, e);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only mostly horizontal flings count: velocityX -800 with velocityY 300 passes,
                // and e2 left of e1 reports a left swipe. A null e1 is skipped.
                if (listener == null || e1 == null || Math.abs(velocityX) < Math.abs(velocityY)) return false;
                if (e2.getX() < e1.getX()) listener.onSwipeToLeft(SkyLayout.this);
                else listener.onSwipeToRight(SkyLayout.this);
                return true;
            }
        });
    }

    void setSkyLayoutListener(SkyLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
