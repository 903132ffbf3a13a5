/*
 * Forwards the MediaPlayer's playback-completion event to the AudioPlayer's listener through
 * onFinished(); the MediaPlayer argument is not used.
 */
package app.reader;

import android.media.MediaPlayer;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    final AudioPlayer target;

    MediaCompletionListener(AudioPlayer target) {
        this.target = target;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        this.target.listener.onFinished();
    }
}
