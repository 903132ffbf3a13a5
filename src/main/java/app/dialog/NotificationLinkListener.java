/*
 * Link-button listener for the notification dialog. It keeps the activity and notification data
 * and forwards each click to NotificationDialogHelper.onLinkClicked, which dismisses the dialog,
 * may record a do-not-show choice, and opens the link.
 */
package app.dialog;

import android.content.DialogInterface;

import kr.dravitro.webviewlibrary.dto_class.NotificationDialogArgumentDTO;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;

public final class NotificationLinkListener implements DialogInterface.OnClickListener {
  public final DravitroParentActivity activity;
  public final NotificationDialogArgumentDTO dto;

  public NotificationLinkListener(DravitroParentActivity activity,
                                         NotificationDialogArgumentDTO dto) {
    this.activity = activity;
    this.dto = dto;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    NotificationDialogHelper.onLinkClicked(activity, dto, dialog, which);
  }
}
