/*
 * When run, this Runnable passes the IntroActivity fixed at construction to
 * IntroActivity.callRequestDbDownloadInfo.
 */
package app.dialog;

import com.calledor.ebridge.IntroActivity;

public final class IntroTaskRunnable implements Runnable {
  public final IntroActivity activity;

  public IntroTaskRunnable(IntroActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    IntroActivity.callRequestDbDownloadInfo(
        activity
    );
  }
}
