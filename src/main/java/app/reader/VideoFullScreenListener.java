/*
 * Callbacks for a video entering full screen, which receives its view, and for a video exiting
 * full screen.
 */
package app.reader;

import android.view.View;

public interface VideoFullScreenListener {
    void onVideoEntersFullScreen(View view);

    void onVideoExitsFromFullScreen();
}
