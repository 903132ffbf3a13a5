/*
 * Runnable that, when it runs, calls CommFunc.showDownloadUrlError with the Context captured at
 * construction, so the call can be deferred.
 */
package kr.dravitro.webviewlibrary.comm;

import android.content.Context;

public final class CommFuncRunnable implements Runnable {
    public final Context context;

    public CommFuncRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        CommFunc.showDownloadUrlError(context);
    }
}
