/*
 * A dialog click listener that passes each click, with its dialog and button index, to the static
 * InputPasswordHandler.onMaxAttemptConfirmClick for the handler given at construction.
 */
package kr.dravitro.webviewlibrary.am_applock;

import android.content.DialogInterface;

public final class MaxAttemptConfirmListener implements DialogInterface.OnClickListener {
    public final InputPasswordLockActivity.InputPasswordHandler handler;

    public MaxAttemptConfirmListener(InputPasswordLockActivity.InputPasswordHandler inputPasswordHandler) {
        this.handler = inputPasswordHandler;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        InputPasswordLockActivity.InputPasswordHandler.onMaxAttemptConfirmClick(this.handler, dialogInterface, i);
    }
}
