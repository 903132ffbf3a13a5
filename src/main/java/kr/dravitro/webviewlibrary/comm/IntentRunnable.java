/*
 * Runnable that passes its stored Intent to the static FileDownloadProgressFragment.postResultOf
 * when it runs.
 */
package kr.dravitro.webviewlibrary.comm;

import android.content.Intent;

public final class IntentRunnable implements Runnable {
    public final Intent intent;

    public IntentRunnable(final Intent intent) {
        this.intent = intent;
    }

    @Override
    public void run() {
        FileDownloadProgressFragment.postResultOf(intent);
    }
}
