/*
 * Dialog button listener that keeps the VideoPlayerFragment given at construction. On each click
 * it passes that fragment, the dialog and the clicked button index to
 * VideoPlayerFragment.invokeRestartFromBeginning.
 */
package kr.dravitro.webviewlibrary.am_player;

import android.content.DialogInterface;

public final class RestartFromBeginningListener implements DialogInterface.OnClickListener {
    public final VideoPlayerFragment player;

    public RestartFromBeginningListener(VideoPlayerFragment player) {
        this.player = player;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        VideoPlayerFragment.invokeRestartFromBeginning(player,  arg0,  arg1);
    }
}
