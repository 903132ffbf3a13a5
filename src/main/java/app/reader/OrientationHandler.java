/*
 * On any message, schedules an update when getOSVersion returns 19 or more; otherwise it brings
 * the web view to the front.
 */
package app.reader;

import android.os.Handler;
import android.os.Message;

class OrientationHandler extends Handler {

    final BookView view;

    OrientationHandler(BookView view) {
        super();
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {

        if (view.getOSVersion() >= 19) {
            view.scheduleUpdate();
            return;
        }
        view.bringWebViewToFront();
    }
}
