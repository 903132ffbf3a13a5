/*
 * Runnable that publishes its Intent through ImageFileDownloadClass.postEvent when it runs;
 * callContentsViewer schedules it with a 500 ms delay.
 */
package kr.dravitro.webviewlibrary.comm;

import android.content.Intent;

public final class ImageFileDownloadPostRunnable implements Runnable {
    public final Intent intent;

    public ImageFileDownloadPostRunnable(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void run() {
        ImageFileDownloadClass.postEvent(intent);
    }
}
