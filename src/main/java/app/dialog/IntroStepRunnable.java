/*
 * When run, this Runnable passes the IntroActivity fixed at construction to
 * IntroActivity.callPlayLoadingAnimation.
 */
package app.dialog;

import com.calledor.ebridge.IntroActivity;

public final class IntroStepRunnable implements Runnable {
  public final IntroActivity activity;

  public IntroStepRunnable(IntroActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    IntroActivity.callPlayLoadingAnimation(
        activity
    );
  }
}
