/*
 * Stateless dialog click listener that passes every click, with its dialog and button index
 * unchanged, to CommFunc.onDialogDismiss.
 */
package kr.dravitro.webviewlibrary.comm;

import android.content.DialogInterface;

public final class CommFuncClickListener implements DialogInterface.OnClickListener {
    public CommFuncClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CommFunc.onDialogDismiss(dialog, which);
    }
}
