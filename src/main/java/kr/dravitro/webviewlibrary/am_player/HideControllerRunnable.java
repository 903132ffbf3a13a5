/*
 * Runnable tied to one VideoPlayerFragment. Each run passes that fragment to the static
 * VideoPlayerFragment.invokeHideControllerIfShowing.
 */
package kr.dravitro.webviewlibrary.am_player;

public final class HideControllerRunnable implements Runnable {
    public final VideoPlayerFragment player;

    public HideControllerRunnable(VideoPlayerFragment player) {
        this.player = player;
    }

    @Override
    public final void run() {
        VideoPlayerFragment.invokeHideControllerIfShowing(player);
    }
}
