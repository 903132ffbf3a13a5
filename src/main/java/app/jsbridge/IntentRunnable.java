/*
 * Task carrying an AppActionBridge and an Intent, both fixed at construction; running it hands the
 * pair to the static AppActionBridge.startIntent.
 */
package app.jsbridge;

import android.content.Intent;

public final class IntentRunnable implements Runnable {
    public IntentRunnable(AppActionBridge helper, Intent intent) { this.helper = helper; this.intent = intent; }
    public final AppActionBridge helper;
    public final Intent intent;
    @Override
    public final void run() {
        AppActionBridge.startIntent(helper, intent);
    }
}
