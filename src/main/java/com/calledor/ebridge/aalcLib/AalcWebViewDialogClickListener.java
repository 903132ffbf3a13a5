/*
 * A dialog click listener that forwards each click, with its dialog and button code, to the static
 * AalcWebViewActivity$Dialogs.onDialogClick.
 */
package com.calledor.ebridge.aalcLib;

import android.content.DialogInterface;

public final class AalcWebViewDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AalcWebViewActivity$Dialogs.onDialogClick(dialog, which);
    }
}
