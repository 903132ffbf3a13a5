/*
 * Forwards a MediaPlayer completion event to the owning AudioPlayer's listener as onPlaybackDone,
 * whichever player finished.
 */
package app.reader;

import android.media.MediaPlayer;

class AudioCompletionListener implements MediaPlayer.OnCompletionListener {

    final AudioPlayer owner;

    AudioCompletionListener(AudioPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        owner.listener.onPlaybackDone();
    }

}
