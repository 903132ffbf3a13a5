/*
 * Dialog button listener that passes each click, with its dialog and button id, to
 * VideoPlayerFragment.invokeExitOnDialog for the fragment it was built with.
 */
package kr.dravitro.webviewlibrary.am_player;

import android.content.DialogInterface;

public final class ExitClickListener implements DialogInterface.OnClickListener {
    public final VideoPlayerFragment fragment;

    public ExitClickListener(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        VideoPlayerFragment.invokeExitOnDialog(this.fragment, dialog, id);
    }
}
