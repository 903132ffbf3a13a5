/*
 * Dialog button listener that keeps an IntroActivity and forwards each click, with the dialog and
 * button index, to IntroActivity.callGoToMain.
 */
package app.dialog;

import android.content.DialogInterface;

import com.calledor.ebridge.IntroActivity;

public final class IntroDialogClickListenerTwo implements DialogInterface.OnClickListener {
  public final IntroActivity activity;

  public IntroDialogClickListenerTwo(IntroActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    IntroActivity.callGoToMain(
        activity,
        dialog,
        which
    );
  }
}
