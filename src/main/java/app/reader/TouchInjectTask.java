/*
 * Runnable that builds a motion event with the view's createMotionEvent, using fixed arguments,
 * and feeds it to the chapter web view's onTouchEvent.
 */
package app.reader;

import android.view.MotionEvent;

class TouchInjectTask implements Runnable {
    private final BookView view;
    private final ChapterWebView touchTarget;

    TouchInjectTask(BookView view, ChapterWebView touchTarget) {
        this.view = view;
        this.touchTarget = touchTarget;
    }

    public void run() {
        MotionEvent fakeEvent = view.createMotionEvent(200, 50, 1);
        // Nothing is sent when creation returns null.
        if( fakeEvent == null ) return;
        touchTarget.onTouchEvent(fakeEvent);
    }
}
