/*
 * Stateless dialog button callback that routes every click to MediaBridge.closeDialog, which only
 * dismisses the dialog.
 */
package app.jsbridge;

public final class CloseClickListener implements android.content.DialogInterface.OnClickListener {
    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        MediaBridge.closeDialog(dialog, which);
    }
}
