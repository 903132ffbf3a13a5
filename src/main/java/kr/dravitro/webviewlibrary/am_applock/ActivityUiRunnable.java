/*
 * Wraps an InputPasswordLockActivity so that running this object calls the static
 * InputPasswordLockActivity.updateUi on that activity.
 */
package kr.dravitro.webviewlibrary.am_applock;

public final class ActivityUiRunnable implements Runnable {
    public final InputPasswordLockActivity activity;

    public ActivityUiRunnable(InputPasswordLockActivity inputPasswordLockActivity) {
        this.activity = inputPasswordLockActivity;
    }

    public final void run() {
        InputPasswordLockActivity.updateUi(this.activity);
    }
}
