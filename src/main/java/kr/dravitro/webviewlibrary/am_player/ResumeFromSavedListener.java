/*
 * Dialog button listener that keeps the VideoPlayerFragment given at construction. On each click
 * it passes that fragment, the dialog and the clicked button index to
 * VideoPlayerFragment.invokeResumeFromSavedPosition.
 */
package kr.dravitro.webviewlibrary.am_player;

import android.content.DialogInterface;

public final class ResumeFromSavedListener implements DialogInterface.OnClickListener {
    public final VideoPlayerFragment player;

    public ResumeFromSavedListener(VideoPlayerFragment player) {
        this.player = player;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        VideoPlayerFragment.invokeResumeFromSavedPosition(player, arg0, arg1);
    }
}
