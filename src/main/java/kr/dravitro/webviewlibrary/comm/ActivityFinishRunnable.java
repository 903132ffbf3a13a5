/*
 * Runnable that finishes the held FileDownloadProgressActivity when it runs, so the finish can be
 * posted or scheduled.
 */
package kr.dravitro.webviewlibrary.comm;

public final class ActivityFinishRunnable implements Runnable {
    public final FileDownloadProgressActivity activity;

    public ActivityFinishRunnable(FileDownloadProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
