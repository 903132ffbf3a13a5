/*
 * A dialog click listener that hands each click, with its dialog and button index, to
 * FingerPrintHelper.onNegativeButtonClick for the helper it was built with. FingerPrintHelper
 * installs it as the cancel button of its biometric prompt.
 */
package kr.dravitro.webviewlibrary.am_applock;

import android.content.DialogInterface;

public final class FingerPrintCancelClickListener implements DialogInterface.OnClickListener {
    public final FingerPrintHelper helper;

    public FingerPrintCancelClickListener(FingerPrintHelper fingerPrintHelper) {
        this.helper = fingerPrintHelper;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        FingerPrintHelper.onNegativeButtonClick(this.helper, dialogInterface, i);
    }
}
