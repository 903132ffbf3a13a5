/*
 * Dialog button listener that keeps an IntroActivity and forwards each click, with the dialog and
 * button index, to IntroActivity.callExitApp.
 */
package app.dialog;

import android.content.DialogInterface;

import com.calledor.ebridge.IntroActivity;

public final class IntroDialogClickListenerOne implements DialogInterface.OnClickListener {
  public final IntroActivity activity;

  public IntroDialogClickListenerOne(IntroActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    IntroActivity.callExitApp(
        activity,
        dialog,
        which
    );
  }
}
