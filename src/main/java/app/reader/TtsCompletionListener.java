/*
 * When audio ends and the speech player is ready, adds the current parallel to the listener's
 * media overlay. It then marks that parallel inactive and plays the next one, logging each step.
 */
package app.reader;

import android.media.MediaPlayer;

class TtsCompletionListener implements MediaPlayer.OnCompletionListener {

    final TtsController owner;

    TtsCompletionListener(TtsController owner) {
        this.owner = owner;
    }

    public void onCompletion(MediaPlayer mp) {
        owner.player.log("setOnCompletionListener start #1");

        // If the player is not ready, nothing past this point runs, so no next item plays.
        if (!owner.player.isPlayerReady()) return;
        owner.player.log("setOnCompletionListener start #2");

        SpeechPlayer speech = owner.player;
        speech.listener.addMediaOverlay(speech.currentParallel);
        owner.player.log("setOnCompletionListener start #3");

        speech = owner.player;
        speech.currentParallel.isActive = false;

        owner.player.log("setOnCompletionListener start #4");

        owner.player.log("playNext is called inside ttsPlayHandler");

        owner.player.playNext();
        owner.player.log("setOnCompletionListener start #5");
    }
}
