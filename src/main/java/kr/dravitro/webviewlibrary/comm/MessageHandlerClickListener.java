/*
 * Dialog click listener that passes each click, with the dialog and button index, to the static
 * FileDownloadProgressFragment.FileDownloadMessageHandler.dismissDialogAndGoBackOf, along with the
 * handler captured at construction.
 */
package kr.dravitro.webviewlibrary.comm;

import android.content.DialogInterface;

public final class MessageHandlerClickListener implements DialogInterface.OnClickListener {
    public final FileDownloadProgressFragment.FileDownloadMessageHandler handler;

    public MessageHandlerClickListener(final FileDownloadProgressFragment.FileDownloadMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileDownloadProgressFragment.FileDownloadMessageHandler.dismissDialogAndGoBackOf(handler, dialog, which);
    }
}
