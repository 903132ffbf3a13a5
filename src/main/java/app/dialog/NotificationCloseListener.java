/*
 * Close-button listener for the notification dialog. It keeps the activity and notification data
 * given at construction and forwards each click to NotificationDialogHelper.onCloseClicked, which
 * dismisses the dialog and may store a do-not-show record.
 */
package app.dialog;

import android.content.DialogInterface;

import kr.dravitro.webviewlibrary.dto_class.NotificationDialogArgumentDTO;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;

public final class NotificationCloseListener implements DialogInterface.OnClickListener {
  public final DravitroParentActivity activity;
  public final NotificationDialogArgumentDTO dto;

  public NotificationCloseListener(DravitroParentActivity activity,
                                          NotificationDialogArgumentDTO dto) {
    this.activity = activity;
    this.dto = dto;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    NotificationDialogHelper.onCloseClicked(activity, dto, dialog, which);
  }
}
