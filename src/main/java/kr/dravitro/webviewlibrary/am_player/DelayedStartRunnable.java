/*
 * Runnable with no state whose run calls the static
 * VideoPlayerFragment.invokeResetConnectivityChangeFlag.
 */
package kr.dravitro.webviewlibrary.am_player;

public final class DelayedStartRunnable implements Runnable {
    public DelayedStartRunnable() {
    }

    @Override
    public final void run() {
        VideoPlayerFragment.invokeResetConnectivityChangeFlag();
    }
}
