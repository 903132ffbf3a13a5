/*
 * Extends VideoView so that each start or pause also updates a static playing flag shared by every
 * instance, drives a TimeDuration timer and calls an optional PlayPauseListener. Pause also stores
 * the timer's measured time in playedDuration and the playback position in savedPosition.
 */
package kr.dravitro.webviewlibrary.am_player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.TimeDuration;

/**
 * 동영상 뷰
 */

public class CustomVideoView extends VideoView {

    /**
     * Set to -1 by every constructor, meaning pause has not yet recorded a position.
     */
    public int savedPosition;
    public TimeDuration timeDuration = null;
    private PlayPauseListener playPauseListener = null;

    public static boolean m_VodBackPressFlag = false;

    // vod 재생 중 여부 (start 시 true, pause 시 false)
    public static boolean m_PlayingFlag = false;

    public CustomVideoView(Context context) {
        super(context);

        timeDuration = new TimeDuration();
        savedPosition = -1;

    }

    public CustomVideoView(Context context, final AttributeSet attrs) {
        super(context,attrs);
        timeDuration = new TimeDuration();
        savedPosition = -1;

    }

    public CustomVideoView(Context context, final AttributeSet attrs, final int defStyle) {
        super(context,attrs,defStyle);
        timeDuration = new TimeDuration();
        savedPosition = -1;

    }

    @Override
    public void pause() {
        super.pause();
        DravitroLog.d("video pause called");

        // Cleared before the listener runs, so onVideoPause already sees the stopped state.
        m_PlayingFlag = false;

        if (playPauseListener != null) {
            playPauseListener.onVideoPause();
        }

        if (timeDuration != null) {
            timeDuration.endTimer();
            // Overwritten on each pause rather than added to, so it holds only the latest measured
            // span.
            playedDuration = timeDuration.durationTime();
        }

        // Read after super.pause, so it is the position where playback stopped.
        savedPosition = getCurrentPosition();

    }

    public void setPlayPauseListener(PlayPauseListener playPauseListener) {
        this.playPauseListener = playPauseListener;
    }

    public interface PlayPauseListener {

        void onVideoPlay();

        void onVideoPause();

    }

    public int playedDuration = 0;

    @Override
    public void start() {
        super.start();
        DravitroLog.d("video start called");

        if (timeDuration != null) {
            timeDuration.startTime();
        }
        if (playPauseListener != null) {
            playPauseListener.onVideoPlay();
        }

        // The playing flag is set after the listener's onVideoPlay runs, so the listener still sees
        // the previous state.
        m_PlayingFlag = true;
    }
}
