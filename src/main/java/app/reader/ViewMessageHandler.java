/*
 * Handler tied to the creating thread's looper; handleMessage only calls the base Handler, which
 * does nothing with the message.
 */
package app.reader;

import android.os.Handler;
import android.os.Message;

class ViewMessageHandler extends Handler {

    private final BookView view;

    ViewMessageHandler(BookView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
