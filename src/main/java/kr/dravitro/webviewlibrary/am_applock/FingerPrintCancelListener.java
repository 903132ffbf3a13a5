/*
 * A dialog click listener that passes each click, with its dialog and button index, to
 * InputPasswordLockActivity.onFingerPrintCancelClick for the activity it was built with.
 */
package kr.dravitro.webviewlibrary.am_applock;

import android.content.DialogInterface;

public final class FingerPrintCancelListener implements DialogInterface.OnClickListener {
    public final InputPasswordLockActivity activity;

    public FingerPrintCancelListener(InputPasswordLockActivity inputPasswordLockActivity) {
        this.activity = inputPasswordLockActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        InputPasswordLockActivity.onFingerPrintCancelClick(this.activity, dialogInterface, i);
    }
}
