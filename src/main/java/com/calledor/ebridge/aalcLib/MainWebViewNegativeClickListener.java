/*
 * A dialog click listener bound to one MainWebViewActivity.DialogHandler; each click passes that
 * handler, the dialog and the button code to the static DialogHandler.onNegativeClick.
 */
package com.calledor.ebridge.aalcLib;

import android.content.DialogInterface;

public final class MainWebViewNegativeClickListener implements DialogInterface.OnClickListener {
    public final MainWebViewActivity.DialogHandler owner;

    public MainWebViewNegativeClickListener(MainWebViewActivity.DialogHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainWebViewActivity.DialogHandler.onNegativeClick(this.owner, dialog, which);
    }
}
