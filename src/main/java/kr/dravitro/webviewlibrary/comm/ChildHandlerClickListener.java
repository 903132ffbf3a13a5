/*
 * Dialog click listener that passes each click, with its dialog and button index, to the static
 * FileDownloadProgressActivity.ChildMessageHandler.onDismissClicked, along with the handler given
 * at construction.
 */
package kr.dravitro.webviewlibrary.comm;

import android.content.DialogInterface;

public final class ChildHandlerClickListener implements DialogInterface.OnClickListener {
    public final FileDownloadProgressActivity.ChildMessageHandler handler;

    public ChildHandlerClickListener(FileDownloadProgressActivity.ChildMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileDownloadProgressActivity.ChildMessageHandler.onDismissClicked(handler, dialog, which);
    }
}
