/*
 * Builds a notification dialog from a NotificationDialogArgumentDTO and handles its two buttons.
 * showNotificationDialog decides whether to show the dialog and lays out the title, the message,
 * an optional do-not-show checkbox, and the close and link buttons. NotificationCloseListener and
 * NotificationLinkListener call back into onCloseClicked and onLinkClicked. Both click paths
 * dismiss the dialog and, gated by the static CAlertDialog.m_bNetAccessInfMessageDisp flag, store
 * the notification ID so that later calls to showNotificationDialog skip it. The link path then
 * also opens the URL.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.calledor.ebridge.aalcLib.AalcWebViewActivity;

import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.comm.EventMsgInfDatabaseHelper;
import kr.dravitro.webviewlibrary.dto_class.NotificationDialogArgumentDTO;
import kr.dravitro.webviewlibrary.dto_class.WebViewExtraDTO;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;
import kr.dravitro.webviewlibrary.view.CAlertDialog;

import org.json.JSONException;

public class NotificationDialogHelper {
  public static void onCloseClicked(DravitroParentActivity activity,
                                    NotificationDialogArgumentDTO dto,
                                    DialogInterface dialog, int which) {
    dismissAndRecordNotDisp(activity, dto, dialog, which);
  }

  /**
   * Link button entry point: it dismisses the dialog, may record the do-not-show choice, then
   * opens the link.
   */
  public static void onLinkClicked(DravitroParentActivity activity,
                                   NotificationDialogArgumentDTO dto,
                                   DialogInterface dialog, int which) {
    openLinkAndDismiss(activity, dto, dialog, which);
  }

  /**
   * Shows nothing when the notification ID is empty, because the ID is the key for the do-not-show
   * record, or when that record says the user chose not to see it again.
   */
  public static void showNotificationDialog(NotificationDialogArgumentDTO dto,
                                            DravitroParentActivity activity) throws JSONException {
    String strNotificationID = dto.m_strNotificationID;
    String strNotificationMsg = dto.m_strNotificationMessage;
    String strNotificationTitle = dto.m_strNotificationTitle;
    if (TextUtils.isEmpty(strNotificationID))
      return;
    if (new EventMsgInfDatabaseHelper(activity, null, 1).searchMessageNotDispId(strNotificationID, 1000))
      return;

    // Empty title and message are passed to the builder as null rather than as empty strings.
    if (TextUtils.isEmpty(strNotificationMsg))
      strNotificationMsg = null;
    if (TextUtils.isEmpty(strNotificationTitle))
      strNotificationTitle = null;

    String strLinkFunction = dto.m_strLinkFunction;
    String strLinkUrl;
    // The link button appears only when the URL that matches the link function is present: the
    // market URL for "app_install", otherwise the web page URL.
    if ("app_install".equals(strLinkFunction)) {
      strLinkUrl = dto.m_strLinkAppMarketUrl;
    } else {
      strLinkUrl = dto.m_strWebPageLinkUrl;
    }

    boolean bCheckBoxVisibility = false;
    boolean btnCloseVisibility = false;
    boolean btnLinkVisibility = false;

    // Each flag counts as shown unless it is exactly "0"
    String doNotShowAgainDispFlag = dto.m_strDoNotShowAgainDispFlag;
    // For example, a flag of "1", "2" or empty shows the checkbox, and only "0" hides it. The
    // click handlers, however, store the do-not-show record only when the flag is exactly "1".
    if (TextUtils.isEmpty(doNotShowAgainDispFlag)
        || !doNotShowAgainDispFlag.equals("0")) {
      bCheckBoxVisibility = true;
    }

    String closeButtonFlag = dto.m_strCloseButtonFlag;
    if (TextUtils.isEmpty(closeButtonFlag)
        || !closeButtonFlag.equals("0")) {
      btnCloseVisibility = true;
    }

    String linkButtonFlag = dto.m_strLinkButtonFlag;
    if (TextUtils.isEmpty(linkButtonFlag)
        || !linkButtonFlag.equals("0")) {
      btnLinkVisibility = true;
    }

    CAlertDialog.Builder ad = new CAlertDialog.Builder(activity);
    ad.setTitle(strNotificationTitle);
    ad.setMessage(strNotificationMsg);
    // Back presses and outside touches do not close the dialog, so the buttons below are its way
    // out.
    ad.setCancelable(false);

    if (bCheckBoxVisibility) {
      LinearLayout linear = new LinearLayout(activity);
      linear.setOrientation(LinearLayout.VERTICAL);
      CheckBox checkBoxDoNotDisp = CAlertDialog.createCheckBox_DoNotDisp(activity);
      // Resets the shared static flag that both click handlers check before recording, so a value
      // left from an earlier dialog does not carry over to this one.
      CAlertDialog.m_bNetAccessInfMessageDisp = false;
      // Indents the checkbox by 10 dp, converted to pixels for this device.
      linear.setPadding(CommFunc.pixelFromDP(activity, 10f), 0, 0, 0);
      linear.addView(checkBoxDoNotDisp);
      ad.setView(linear);
    }

    if (btnCloseVisibility) {
      // 닫기 버튼 텍스트
      String strButtonLabel = "닫기";
      // The listener captures activity and dto, so the click handler later reads the same
      // notification ID and flags.
      ad.setLeftButton(strButtonLabel, new NotificationCloseListener(activity, dto));
    }

    if (!TextUtils.isEmpty(strLinkUrl) && btnLinkVisibility)
    {
      // 확인 버튼 텍스트
      String strButtonLabel = "확인";
      ad.setRightButton(strButtonLabel, new NotificationLinkListener(activity, dto));
    }

    ad.create().show();
  }

  /**
   * Dismisses the dialog only while the activity is not finishing. Then, if the shared flag is
   * set, it inserts the ID once: the lookup before the insert stops repeated clicks from adding
   * duplicates.
   */
  private static void dismissAndRecordNotDisp(DravitroParentActivity activity,
                                              NotificationDialogArgumentDTO dto,
                                              DialogInterface dialog, int which) {
    if (activity != null && !activity.isFinishing() && dialog != null) {
      dialog.dismiss();
    }

    if (!CAlertDialog.m_bNetAccessInfMessageDisp) {
      return;
    }
    String strNotificationID = dto.m_strNotificationID;

    EventMsgInfDatabaseHelper messageRecordHelper = new EventMsgInfDatabaseHelper(activity, null, 1);
    boolean prevOccurred = messageRecordHelper.searchMessageNotDispId(strNotificationID, 1000);
    String doNotShowAgainDispFlag = dto.m_strDoNotShowAgainDispFlag;
    if (!prevOccurred && doNotShowAgainDispFlag.equals("1")) {
      messageRecordHelper.insertNotDispMsgId(strNotificationID, 1000);
    }
  }

  /**
   * Runs the same dismiss and record steps as the close path, then picks a URL and launches it
   * according to the link function. Each startActivity call is skipped when the activity is
   * finishing.
   */
  private static void openLinkAndDismiss(DravitroParentActivity activity,
                                         NotificationDialogArgumentDTO dto,
                                         DialogInterface dialog, int which) {
    if (activity != null && !activity.isFinishing() && dialog != null) {
      dialog.dismiss();
    }

    if (CAlertDialog.m_bNetAccessInfMessageDisp) {
      String strNotificationID = dto.m_strNotificationID;

      EventMsgInfDatabaseHelper messageRecordHelper = new EventMsgInfDatabaseHelper(activity, null, 1);
      boolean prevOccurred = messageRecordHelper.searchMessageNotDispId(strNotificationID, 1000);
      String doNotShowAgainDispFlag = dto.m_strDoNotShowAgainDispFlag;
      if (!prevOccurred && doNotShowAgainDispFlag.equals("1")) {
        messageRecordHelper.insertNotDispMsgId(strNotificationID, 1000);
      }
    }

    // A non-empty web page URL overrides the market URL. With both set, the web page URL opens
    // even for "app_install"; with only the market URL set, that one is used.
    String url = dto.m_strLinkAppMarketUrl;
    if (TextUtils.isEmpty(url))
      url = "";
    String strWebPageLinkUrl = dto.m_strWebPageLinkUrl;
    if (!TextUtils.isEmpty(strWebPageLinkUrl))
      url = strWebPageLinkUrl;
    if (!TextUtils.isEmpty(url)) {
      String strLinkFunction = dto.m_strLinkFunction;
      String strReloadOnResume = dto.m_strReloadOnResume;
      // A missing reload setting defaults to "n" before being copied into the web view extras.
      if (TextUtils.isEmpty(strReloadOnResume))
        strReloadOnResume = "n";

      Intent intent;
      // open_new_page hands the URL to whatever app can view it, in a new task.
      if ("open_new_page".equals(strLinkFunction)) {
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (activity != null && !activity.isFinishing())
          activity.startActivity(intent);
      } else if (strLinkFunction.equals("move_to_next_full_frame")
          || strLinkFunction.equals("move_to_next_title_frame")) {
        // Both frame functions open AalcWebViewActivity, passing the URL, the reload flag and the
        // resume script in a WebViewExtraDTO under the extra key below.
        WebViewExtraDTO webViewExtra = new WebViewExtraDTO();
        webViewExtra.m_strPageUrl = url;
        webViewExtra.m_strReloadOnResume = strReloadOnResume;
        webViewExtra.m_strJsOnResume = dto.m_strJsOnResume;
        intent = new Intent(activity, AalcWebViewActivity.class);
        intent.putExtra("intent webview extra DTO class", webViewExtra);
        if (activity != null && !activity.isFinishing())
          activity.startActivity(intent);
      } else {
        // Any other function views the URL with single-top and reorder-to-front flags, so an
        // existing target activity is brought forward rather than stacked again.
        intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (activity != null && !activity.isFinishing())
          activity.startActivity(intent);
      }
    }

    // For "app_install", once the link is launched, finishAffinity closes this activity and those
    // below it in the same task.
    if (dto.m_strLinkFunction.equals("app_install")
        && (activity != null && !activity.isFinishing()))
      activity.finishAffinity();
  }
}
