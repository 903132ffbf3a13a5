/*
 * Dialog button listener that passes each click, with its dialog and button id, to
 * VideoPlayerFragment.invokeResumeAfterDelay for the fragment it was built with.
 */
package kr.dravitro.webviewlibrary.am_player;

import android.content.DialogInterface;

public final class ResumeClickListener implements DialogInterface.OnClickListener {
    public final VideoPlayerFragment fragment;

    public ResumeClickListener(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        VideoPlayerFragment.invokeResumeAfterDelay(this.fragment, dialog, id);
    }
}
