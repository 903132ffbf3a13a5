/*
 * Click listener for the showAlertDialog button. It forwards to
 * AppActionBridge.handleSecessionConfirm, which dismisses the dialog and queues SecessionRunnable
 * on the UI thread.
 */
package app.jsbridge;

import android.content.DialogInterface;

public final class SecessionClickListener implements DialogInterface.OnClickListener {
    public final AppActionBridge handler;

    public SecessionClickListener(AppActionBridge handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppActionBridge.handleSecessionConfirm(this.handler, dialogInterface, i);
    }
}
