/*
 * Handler bound to a book view; handleMessage only fetches each message's data bundle.
 */
package app.reader;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    final BookView book;

    MessageHandler(BookView book) {
        this.book = book;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        message.getData();
    }
}
