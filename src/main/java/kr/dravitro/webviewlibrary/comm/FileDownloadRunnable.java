/*
 * Runnable that holds a FileDownloadClass and an Intent and, when it runs, passes both to the
 * static FileDownloadClass.dispatchResult, so that call can happen later.
 */
package kr.dravitro.webviewlibrary.comm;

import android.content.Intent;

public final class FileDownloadRunnable implements Runnable {
    public final FileDownloadClass downloadClass;
    public final Intent intent;

    public FileDownloadRunnable(FileDownloadClass downloadClass, Intent intent) {
        this.downloadClass = downloadClass;
        this.intent = intent;
    }

    @Override
    public void run() {
        FileDownloadClass.dispatchResult(downloadClass, intent);
    }
}
