/*
 * Advances speech playback when a clip ends: the finished parallel's overlay goes to the listener,
 * the parallel is marked inactive, and only then is the next one played.
 */
package app.reader;

import android.media.MediaPlayer;

class AudioCompletionListener2 implements MediaPlayer.OnCompletionListener {
    final SpeechPlayer player;

    AudioCompletionListener2(SpeechPlayer speechPlayer) {
        this.player = speechPlayer;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public void onCompletion(MediaPlayer mp) {
        this.player.listener.addMediaOverlay(this.player.currentParallel);
        this.player.currentParallel.active = false;
        this.player.log("playNext is called inside resume");
        this.player.playNext();
    }
}
