package app.player;

import android.media.MediaPlayer;

import kr.dravitro.webviewlibrary.comm.TimeDuration;

/**
 * MediaPlayer used by AmAudioService. It keeps the playback state the service reads (state,
 * seek count, saved position) and times the playback: start() opens a timing interval, and the
 * service closes and sums it through stopTimer/getDurationTime.
 */
public class AmMediaPlayer extends MediaPlayer {

    /** 0 = prepared (set by prepareMedia), 1 = playback completed. */
    public int state = 0;
    public int seekCount = 0;
    /** Last known position in ms, refreshed while playing and on pause. */
    public int savedPosition = 0;
    public TimeDuration timeDuration = new TimeDuration();

    private PlaybackCallback playbackCallback = null;

    public interface PlaybackCallback {
        /** Called before playback starts, so the owner can request audio focus. */
        void onAudioFocus();

        /** Called after a pause, so the owner can store the position. */
        void onSavePosition();
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
        this.playbackCallback = callback;
    }

    @Override
    public void start() throws IllegalStateException {
        if (playbackCallback != null) {
            playbackCallback.onAudioFocus();
        }
        super.start();
        // The play time is counted from every start, so the finish report carries it.
        timeDuration.startTime();
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        if (playbackCallback != null) {
            playbackCallback.onSavePosition();
        }
    }
}
