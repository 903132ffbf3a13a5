/*
 * Dialog button listener that keeps an IntroActivity and forwards each click, with the dialog and
 * button index, to IntroActivity.callRetryWithAnimation.
 */
package app.dialog;

import android.content.DialogInterface;

import com.calledor.ebridge.IntroActivity;

public final class IntroDialogClickListenerFour implements DialogInterface.OnClickListener {
  public final IntroActivity activity;

  public IntroDialogClickListenerFour(IntroActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    IntroActivity.callRetryWithAnimation(
        activity,
        dialog,
        which
    );
  }
}
