package kr.dravitro.webviewlibrary.am_applock;

/**
 * Runnable that calls FingerPrintCallback.retryFromCallback with the callback given at
 * construction.
 */
public final class ActivityAuthRunnable implements Runnable {
    public final FingerPrintCallback callback;

    public ActivityAuthRunnable(FingerPrintCallback fingerPrintCallback) {
        this.callback = fingerPrintCallback;
    }

    public final void run() {
        FingerPrintCallback.retryFromCallback(this.callback);
    }
}
