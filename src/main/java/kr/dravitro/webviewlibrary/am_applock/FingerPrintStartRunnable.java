/*
 * Wraps an InputPasswordLockActivity so that running this object calls the static
 * InputPasswordLockActivity.startFingerPrint on that activity.
 */
package kr.dravitro.webviewlibrary.am_applock;

public final class FingerPrintStartRunnable implements Runnable {
    public final InputPasswordLockActivity activity;

    public FingerPrintStartRunnable(InputPasswordLockActivity inputPasswordLockActivity) {
        this.activity = inputPasswordLockActivity;
    }

    public final void run() {
        InputPasswordLockActivity.startFingerPrint(this.activity);
    }
}
