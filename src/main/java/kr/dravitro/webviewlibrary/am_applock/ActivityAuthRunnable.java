package kr.dravitro.webviewlibrary.am_applock;

/**
 * Runnable that calls FingerPrintCallback.runPendingAction with the callback given at
 * construction.
 */
public final class ActivityAuthRunnable implements Runnable {
    public final AmFingerPrintDialogActivity.FingerPrintCallback callback;

    public ActivityAuthRunnable(AmFingerPrintDialogActivity.FingerPrintCallback fingerPrintCallback) {
        this.callback = fingerPrintCallback;
    }

    public final void run() {
        AmFingerPrintDialogActivity.FingerPrintCallback.runPendingAction(this.callback);
    }
}
