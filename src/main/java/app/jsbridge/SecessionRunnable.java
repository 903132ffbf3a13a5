/*
 * Runnable that calls secessionMember on the given activity; AppActionBridge posts it through
 * runOnUiThread, so that call happens on the UI thread.
 */
package app.jsbridge;

import kr.dravitro.webviewlibrary.view.DravitroParentActivity;

public final class SecessionRunnable implements Runnable {
    public final DravitroParentActivity activity;

    public SecessionRunnable(DravitroParentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.secessionMember();
    }
}
