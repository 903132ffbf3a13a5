/*
 * A dialog click listener bound to one MainWebViewActivity.DialogHandler; each click passes that
 * handler, the dialog and the button code to the static DialogHandler.onPositiveClick.
 */
package com.calledor.ebridge.aalcLib;

import android.content.DialogInterface;

public final class MainWebViewPositiveClickListener implements DialogInterface.OnClickListener {
    public final MainWebViewActivity.DialogHandler owner;

    public MainWebViewPositiveClickListener(MainWebViewActivity.DialogHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainWebViewActivity.DialogHandler.onPositiveClick(this.owner, dialog, which);
    }
}
