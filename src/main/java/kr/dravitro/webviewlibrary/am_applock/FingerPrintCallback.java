/*
 * Receives results from the b1 check started in AmFingerPrintDialogActivity.checkFingerPrint and
 * turns them into handler messages on that activity. Success posts 1079. Each failure raises the
 * activity's shared failCount. The first four failures update the count label and schedule an
 * ActivityAuthRunnable after 1.5 seconds, while the fifth posts 1080.
 */
package kr.dravitro.webviewlibrary.am_applock;

import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.widget.Button;

import java.util.Locale;

import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.CommFunc;

class FingerPrintCallback implements b1.b_2 {

    final AmFingerPrintDialogActivity activity;

    FingerPrintCallback(AmFingerPrintDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int authType) {
        Message successMsg = Message.obtain();
        successMsg.what = 1079;
        activity.m_objActivityBaseHandler.sendMessage(successMsg);
    }

    @Override
    public void a(b1.a_2 failureReason, boolean isPermit, CharSequence charSequence,
                            int moduleTag, int errorCode) {
        DravitroLog.e("지문 인식 실패001");
        // Trace: failures one to four give failCount 1 to 4, pass the below-5 test and show the
        // count, for example 3회. The fifth failure makes it 5 and sends 1080 instead.
        AmFingerPrintDialogActivity.failCount++;

        if ( AmFingerPrintDialogActivity.failCount < 5) {
            if(activity.tryCountText != null) {
                Button btn = new Button(activity.m_context);
                float originTextSize = btn.getTextSize();
                float convertTextSize = CommFunc.convDipSizeFromPixelSize(activity.m_context, originTextSize);
                activity.tryCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, convertTextSize);
                activity.tryCountText.setText(String.format(Locale.getDefault(), "지문 인식 진행중......  ( 인식 실패 : %d회 )", AmFingerPrintDialogActivity.failCount));
            }

            // new Handler() binds to the calling thread's looper, so this callback must arrive on
            // a thread that has one.
            Handler handler = new Handler();
            handler.postDelayed(new ActivityAuthRunnable(this), 1500);
        } else {
            Message errorMsg = Message.obtain();
            errorMsg.what = 1080;
            activity.m_objActivityBaseHandler.sendMessage(errorMsg);
        }
    }

    private void retryAuthentication() {
        // Clears the busy flag first so checkFingerPrint does not return early when 1078 arrives.
        // If back press or final failure already cleared shouldRetry, nothing is posted.
        activity.isAuthenticating = false;

        if (activity.shouldRetry) {
            DravitroLog.e("지문인식 : 재인식 호출");

            Message retryMsg = Message.obtain();
            retryMsg.what = 1078;
            activity.m_objActivityBaseHandler.sendMessage(retryMsg);
        }
    }

    /**
     * Static entry point that lets other classes reach the private retry.
     */
    public static void retryFromCallback(FingerPrintCallback callback) {
        callback.retryAuthentication();
    }
}
