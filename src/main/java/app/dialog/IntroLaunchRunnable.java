/*
 * Captures an IntroActivity and an Intent so that, when run later, both are passed to
 * IntroActivity.callStartIntentActivity.
 */
package app.dialog;

import android.content.Intent;

import com.calledor.ebridge.IntroActivity;

public final class IntroLaunchRunnable implements Runnable {
  public final IntroActivity activity;
  public final Intent intent;

  public IntroLaunchRunnable(IntroActivity activity, Intent intent) {
    this.activity = activity;
    this.intent = intent;
  }

  @Override
  public final void run() {
    IntroActivity.callStartIntentActivity(
        activity,
        intent
    );
  }
}
