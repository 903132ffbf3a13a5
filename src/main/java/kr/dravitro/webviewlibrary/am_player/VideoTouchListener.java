/*
 * Touch listener that passes its fragment, the touched view and the event to
 * VideoPlayerFragment.invokeToggleControllerOnTouch. It returns that result, which tells Android
 * whether the touch was consumed.
 */
package kr.dravitro.webviewlibrary.am_player;

import android.view.MotionEvent;
import android.view.View;

public final class VideoTouchListener implements View.OnTouchListener {
    public final VideoPlayerFragment player;

    public VideoTouchListener(VideoPlayerFragment player) {
        this.player = player;
    }

    @Override
    public final boolean onTouch(View arg0, MotionEvent arg1) {
        return VideoPlayerFragment.invokeToggleControllerOnTouch(player, arg0, arg1);
    }
}
