/*
 * Decides, from a script result, whether a saved touch event is passed on to the current WebView.
 */
package app.reader;

import android.view.MotionEvent;
import android.webkit.ValueCallback;

class TouchEventCallback implements ValueCallback {
    final int action;
    final MotionEvent motionEvent;
    final SelectionView owner;

    TouchEventCallback(SelectionView selectionView, int action, MotionEvent event) {
        this.owner = selectionView;
        this.action = action;
        this.motionEvent = event;
    }

    public void handleText(String text) {
        try {
            // The event is forwarded only when isMediaBlocked returns false for the text and the
            // action is not 2; exceptions are printed and dropped.
            if (!this.owner.reader.isMediaBlocked(text) && this.action != 2) {
                this.owner.reader.currentWebView.onTouchEvent(this.motionEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(Object value) {
        handleText((String) value);
    }
}
