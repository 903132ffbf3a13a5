package app.reader;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that passes every message it receives on to the audio player's callback.
 */
class UiHandler extends Handler {
    final AudioPlayer host;

    UiHandler(AudioPlayer host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        // The message contents are ignored, so every message, whatever its what value or
        // arguments, produces the same single callback.
        host.callback.onMessage();
    }
}
