/*
 * Asks the view to request page rectangles for its leftFlipper on every message, whatever the
 * message holds.
 */
package app.reader;

import android.os.Handler;
import android.os.Message;

class ReaderHandler extends Handler {

    final BookView view;

    ReaderHandler(BookView view) {
        super();
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        view.requestPageRects(view.leftFlipper);
    }

}
