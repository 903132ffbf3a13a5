/*
 * A dialog click listener that passes each click, with its dialog and button index, to
 * InputPasswordLockActivity.onFingerPrintConfirmClick for the activity it was built with.
 */
package kr.dravitro.webviewlibrary.am_applock;

import android.content.DialogInterface;

public final class FingerPrintConfirmListener implements DialogInterface.OnClickListener {
    public final InputPasswordLockActivity activity;

    public FingerPrintConfirmListener(InputPasswordLockActivity inputPasswordLockActivity) {
        this.activity = inputPasswordLockActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        InputPasswordLockActivity.onFingerPrintConfirmClick(this.activity, dialogInterface, i);
    }
}
