/*
 * Timer tick for an audio player. In segment mode it pauses once playback passes the end of the
 * current segment; otherwise it reports the playback position through a handler.
 */
package app.reader;

import android.media.MediaPlayer;
import android.os.Message;

import java.util.TimerTask;

class PlaybackTimerTask extends TimerTask {
    private final AudioPlayer player;

    PlaybackTimerTask(AudioPlayer player) {
        this.player = player;
    }

    public void run() {

        // A stopped player or a missing MediaPlayer ends the tick early.
        if (player.isStopped) return;
        MediaPlayer mediaPlayer = player.mediaPlayer;
        if (mediaPlayer == null) return;

        if (player.isContinuous == false) {
            player.currentPosition = mediaPlayer.getCurrentPosition();
            // The test is strictly greater: with segmentStart 5000 and segmentDuration 1200,
            // position 6200 keeps playing and 6300 pauses.
            if (player.currentPosition - player.segmentStart > player.segmentDuration) {
                player.pauseSegment();

                if (player.listener != null) {
                    Message msg = new Message();
                    player.segmentEndHandler.sendMessage(msg);
                }
            }
            player.lastPosition = player.currentPosition;
        } else if (player.listener != null) {
            Message msg = new Message();
            // Carries the current position in milliseconds.
            msg.arg1 = player.mediaPlayer.getCurrentPosition();
            player.progressHandler.sendMessage(msg);
        }
    }
}
