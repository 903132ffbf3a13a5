/*
 * Runnable that starts its held intent from the bridge's activity via
 * AppActionBridge.startActivitySafe. onInstallConfirm posts it on the UI thread.
 */
package app.jsbridge;

import android.content.Intent;

public final class LaunchIntentRunnable implements Runnable {
    public final AppActionBridge handler;
    public final Intent intent;

    public LaunchIntentRunnable(AppActionBridge handler, Intent intent) {
        this.handler = handler;
        this.intent = intent;
    }

    @Override
    public final void run() {
        AppActionBridge.startActivitySafe(this.handler, this.intent);
    }
}
