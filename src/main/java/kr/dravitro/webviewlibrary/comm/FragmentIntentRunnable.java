/*
 * Runnable that pairs a FileDownloadProgressFragment with an Intent. When it runs, it calls
 * FileDownloadProgressFragment.showIntentOnUiOf with both, so the work can be queued and run
 * later.
 */
package kr.dravitro.webviewlibrary.comm;

import android.content.Intent;

public final class FragmentIntentRunnable implements Runnable {
    public final Intent intent;
    public final FileDownloadProgressFragment fragment;

    public FragmentIntentRunnable(FileDownloadProgressFragment fragment, Intent intent) {
        this.fragment = fragment;
        this.intent = intent;
    }

    @Override
    public void run() {
        FileDownloadProgressFragment.showIntentOnUiOf(fragment, intent);
    }
}
