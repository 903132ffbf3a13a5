/*
 * Calls the view's requestCarets for every message it handles, ignoring the message contents.
 */
package app.reader;

import android.os.Handler;
import android.os.Message;

class ReaderMessageHandler extends Handler {

    final BookView view;

    ReaderMessageHandler(BookView view) {
        super();
        this.view = view;
    }

   
    public void handleMessage(Message msg) {
        view.requestCarets();
    }

}
