/*
 * Receives FileDownloadClass events for AalcWebViewActivity and turns them into user messages and
 * handler messages on that activity. Finished messages appear as a toast or, while the activity is
 * still alive, as a one-button alert. Download completion removes the head of the activity's
 * contentsList and sends 1046 once the list is empty, and progress-image changes are sent as 1043.
 * Both handler paths create a plain BaseHandler when the activity has none yet.
 */
package com.calledor.ebridge.aalcLib;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.comm.FileDownloadClass;
import kr.dravitro.webviewlibrary.view.CAlertDialog;

class DownloadCallback implements FileDownloadClass.CallbackEvent_Download {
    final AalcWebViewActivity owner;

    DownloadCallback(AalcWebViewActivity owner) {
        this.owner = owner;
    }

    private static void dismissDialog(
            DialogInterface dialogInterface,
            int i
    ) {
        dialogInterface.dismiss();
    }

    @Override
    public void onDone(boolean isAlert, String strMessage, boolean isToast) {
        // An empty message shows nothing.
        if (!TextUtils.isEmpty(strMessage)) {
            if (isToast) {
                CommFunc.amToast(owner.m_context, strMessage, Toast.LENGTH_SHORT);
            } else {
                // Instance가 없을경우
                if (owner.m_context == null || ((Activity) owner.m_context).isFinishing()) {
                    // An alert needs a live activity window, so a null or finishing context drops
                    // the message.
                    return;
                }

                CAlertDialog.Builder alert_confirm = new CAlertDialog.Builder(owner.m_context);
                alert_confirm.setTitle(AppSettingPreferenceDTO.getAppName(owner.m_context));
                alert_confirm.setMessage(strMessage);
                alert_confirm.setRightButton("확인", DownloadCallback::dismissDialog);
                alert_confirm.create().show();
            }
        }
    }

    /**
     * fileCount is the zero-based index and totalCount the list size, so only the last file
     * reaching its end counts. Example: with the one-item lists processDownloadItem passes,
     * fileCount 0, totalCount 1 and progress equal to end remove the head.
     */
    @Override
    public void onProgressData(float progress, float end, int fileCount, int totalCount) {
        // fileCount : index, totalCount : sizeOf
        if (((fileCount + 1) == totalCount) && progress == end) {
            // The size check keeps an already empty list from throwing.
            if (owner.contentsList.size() >= 1) {
                owner.contentsList.remove(0);
            }

            if (owner.contentsList.size() == 0) {
                if (owner.m_objActivityBaseHandler == null) {
                    owner.m_objActivityBaseHandler = owner.new BaseHandler(Looper.getMainLooper());
                }

                // 1046 is sent only when the list has run out.
                Message msgElse = Message.obtain();
                msgElse.what = 1046;
                owner.m_objActivityBaseHandler.sendMessage(msgElse);
            }
        }
    }

    @Override
    public void onDispProgressImage(boolean isShow) {
        if (owner.m_objActivityBaseHandler == null) {
            owner.m_objActivityBaseHandler = owner.new BaseHandler(Looper.getMainLooper());
        }

        // isShow travels in msg.obj as a Boolean for message 1043.
        Message msg = Message.obtain();
        msg.what = 1043;
        msg.obj = isShow;
        owner.m_objActivityBaseHandler.sendMessage(msg);
    }
}
