/*
 * Dialog click listener that dismisses the dialog through AppActionBridge.onDismissClick,
 * whichever button was pressed.
 */
package app.jsbridge;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppActionBridge.onDismissClick(dialogInterface, i);
    }
}
