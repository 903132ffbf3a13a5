/*
 * Dialog click listener that passes each click, with its dialog and button index, to the static
 * FileDownloadProgressActivity.onDismissClicked, together with the activity given at construction.
 */
package kr.dravitro.webviewlibrary.comm;

import android.content.DialogInterface;

public final class ProgressActivityClickListener implements DialogInterface.OnClickListener {
    public final FileDownloadProgressActivity activity;

    public ProgressActivityClickListener(FileDownloadProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileDownloadProgressActivity.onDismissClicked(activity, dialog, which);
    }
}
