/*
 * Runs a fingerprint check as a dialog-style screen and returns RESULT_OK or RESULT_CANCELED to
 * its caller. Control passes through FingerPrintHandler on the main looper. Message 1078 starts an
 * attempt, using FingerPrintHelper on API 29 and above, or b1.c_2 with a FingerPrintCallback below
 * that. Message 1079 marks success and 1080 marks the final failure. The flags isAuthenticating,
 * shouldRetry and pendingRetry, and the static failCount, are shared with FingerPrintCallback and
 * decide whether an attempt may start or be posted again. When inputMode is 0 the outcome is also
 * saved as the fingerprint status, keyed by the ID extra when one was given.
 */
package kr.dravitro.webviewlibrary.am_applock;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;

public class AmFingerPrintDialogActivity extends DravitroParentActivity implements View.OnClickListener {

    private final int maxTryCount = 5;

    /**
     * Static so FingerPrintCallback can count failures; that class sends 1080 once the count
     * reaches 5. It is reset to 0 whenever the screen is set up or resumed.
     */
    static int failCount = 0;
    FingerPrintHelper fingerPrintHelper;
    TextView tryCountText = null;
    /**
     * Holds the ID extra; when non-empty the saved fingerprint status is keyed by it, otherwise
     * the unkeyed setter is used. A missing extra leaves null, which TextUtils.isEmpty treats like
     * empty.
     */
    private String jsonString = "";
    /**
     * Read from the input mode select extra, defaulting to 2; only 0 makes success or cancel get
     * written to the stored fingerprint status.
     */
    public int inputMode = -1;
    /**
     * True while a b1-based attempt runs; checkFingerPrint returns early while it is set, and
     * success, final failure and the callback's retry clear it.
     */
    boolean isAuthenticating =false;
    /**
     * Set once an attempt starts; it lets onResume and the callback's delayed retry post 1078
     * again. Back press and final failure clear it, so no further attempt gets queued.
     */
    boolean shouldRetry    =false;
    /**
     * Set by initFingerPrintHelper on API 29+ whether or not authentication could start, so
     * onResume can still post 1078 when shouldRetry is false.
     */
    private boolean pendingRetry =false;

    // region    ==> Activity LifeCycle 메서드

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);

        setContentView(R.layout.activity_am_fingerprint_dialog);

        // Must follow setContentView, because it looks up the cancel button and the count label.
        reConnectedWidget();
    }

    /**
     * onResume, 지문 인식 실패 횟수 초기화, 지문 인식 retry 처리
     */
    @Override
    protected void onResume() {
        super.onResume();


        // Each resume starts the five-failure budget again and clears the count label.
        failCount = 0;

        if (fingerPrintHelper != null) {
            // Only drops the reference; the next 1078 builds a new helper in
            // initFingerPrintHelper.
            fingerPrintHelper = null;
        }

        if(tryCountText != null) {
            tryCountText.setText("");
        }


        DravitroLog.e("AmFingerPrintDialogActivity::onResume  001");
        // If an attempt had started before the pause, where onPause cancelled an API 29+ helper,
        // posting 1078 restarts it.
        if (m_objActivityBaseHandler != null && shouldRetry == true) {
            DravitroLog.d("AmFingerPrintDialogActivity::onResume  002");
            Message sendMsg = Message.obtain();
            sendMsg.what = 1078;
            m_objActivityBaseHandler.sendMessage(sendMsg);
        }


        // This posts 1078 only when the block above has not, so at most one attempt is queued.
        if(pendingRetry == true && shouldRetry == false) {
            Message sendMsg = Message.obtain();
            sendMsg.what = 1078;
            m_objActivityBaseHandler.sendMessage(sendMsg);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if ( fingerPrintHelper != null) {
            // The helper is created only on API 29 and above, so only those versions have one to
            // cancel.
            if (Build.VERSION.SDK_INT >= 29) {
                fingerPrintHelper.cancelAuthentication();
                fingerPrintHelper = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ( fingerPrintHelper != null) {
            if (Build.VERSION.SDK_INT >= 29) {
                fingerPrintHelper.cancelAuthentication();
                fingerPrintHelper = null;
            }
        }

    }

    // endregion ==> Activity LifeCycle 메서드


    @Override
    public void onBackPressed() {
        DravitroLog.e("AmFingerPrintDialogActivity::onBackPressed  초기화 호출001");
        // Cleared first so a delayed retry from FingerPrintCallback no longer posts 1078.
        shouldRetry = false;
        // Returns the launching intent unchanged with RESULT_CANCELED; in mode 0 a cancelled check
        // also saves the fingerprint status as off.
        setResult(RESULT_CANCELED, getIntent());
        if (inputMode == 0) {
            if (TextUtils.isEmpty(jsonString) == true) {
                AppSettingPreferenceDTO.setFingerPrintStatus(m_context, false);
            } else {
                AppSettingPreferenceDTO.setFingerPrintStatus(m_context, jsonString, false);
            }
        }
        DravitroLog.e("AmFingerPrintDialogActivity::onBackPressed  초기화 호출 002");
        super.onBackPressed();
    }

    // 취소버튼 클릭 이벤트 처리
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_fingerPrintCancel) {
            DravitroLog.e("AmFingerPrintDialogActivity::onClick  onBackPressed 호출");
            onBackPressed();
        }
    }



    @Override
    public void reConnectedWidget() {
        m_context = this;
        m_objFragmentInActivity = null;

        jsonString = getIntent().getStringExtra("ID");
        inputMode = getIntent().getIntExtra("input mode select", 2);
        // Bound to the main looper, so every state change driven by these messages happens on the
        // UI thread.
        m_objActivityBaseHandler = new FingerPrintHandler(Looper.getMainLooper());

        findViewById(R.id.btn_fingerPrintCancel).setOnClickListener(this);

        failCount = 0;

        // A throwaway Button supplies the default button text size in pixels. It is passed through
        // CommFunc.convDipSizeFromPixelSize and applied in dip units, so the count label follows
        // button text size.
        Button tempButton = new Button(m_context);
        float originTextSize = tempButton.getTextSize();
        float convertTextSize = CommFunc.convDipSizeFromPixelSize(m_context, originTextSize);

        tryCountText = (TextView)findViewById(R.id.tv_fingerprintTryCount);
        tryCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, convertTextSize);

        isAuthenticating = false;
        shouldRetry = false;

        Message fingerPrintTryMsg = Message.obtain();
        fingerPrintTryMsg.what = 1078;
        // Posted through the handler instead of called directly, so the first attempt runs after
        // onCreate returns.
        m_objActivityBaseHandler.sendMessage(fingerPrintTryMsg);
    }


    public class FingerPrintHandler extends BaseHandler {

        public FingerPrintHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View fingerprintLayout = null;

            switch (msg.what) {


                case 1078:
                    fingerprintLayout = AmFingerPrintDialogActivity.this.findViewById(R.id.rl_fingerprintMsgArea);
                    DravitroLog.e("AmFingerPrintDialogActivity::ChildHandler(HANDLER_MSG_FINGER_PRINT_TRY)  호출");

                    // API 29+ hides the in-layout message area and uses FingerPrintHelper; older
                    // versions show the area, where FingerPrintCallback writes the failure count.
                    if (Build.VERSION.SDK_INT >= 29) {
                        fingerprintLayout.setVisibility(View.GONE);

                        AmFingerPrintDialogActivity.this.initFingerPrintHelper();
                    } else {
                        fingerprintLayout.setVisibility(View.VISIBLE);
                        AmFingerPrintDialogActivity.this.checkFingerPrint();
                    }
                    break;

                case 1079:
                    DravitroLog.d("지문 인식 성공");

                    if(inputMode == 0 ) {

                        // Success is stored only in mode 0; other modes just return RESULT_OK with
                        // the launching intent.
                        if(TextUtils.isEmpty(jsonString) == true) {
                            AppSettingPreferenceDTO.setFingerPrintStatus(AmFingerPrintDialogActivity.this.m_context, true);
                        }else {
                            AppSettingPreferenceDTO.setFingerPrintStatus(AmFingerPrintDialogActivity.this.m_context, jsonString, true);
                        }
                    }

                    Intent result = getIntent();

                    setResult(RESULT_OK, result);
                    isAuthenticating =false;

                    finish();
                    break;

                case 1080:
                    DravitroLog.e("AmFingerPrintDialogActivity::ChildHandler(HANDLER_MSG_FINGER_PRINT_FAILURE)  001");
                    // Acts only once: shouldRetry is cleared before leaving, so a repeated 1080 or
                    // a pending delayed retry does nothing more. After the toast, b1.c_2.a() runs
                    // and onBackPressed records the cancelled result.
                    if(shouldRetry == true) {
                        shouldRetry = false;

                        CommFunc.amToast(AmFingerPrintDialogActivity.this, "지문 인식 실패.\n비밀번호를 이용해 주세요",
                                Toast.LENGTH_LONG);

                        DravitroLog.e("AmFingerPrintDialogActivity::ChildHandler(HANDLER_MSG_FINGER_PRINT_FAILURE)  002");
                        b1.c_2.a();
                        onBackPressed();
                    }
                    isAuthenticating =false;

                    break;
            }
        }

    }

    private void initFingerPrintHelper() {
        if (Build.VERSION.SDK_INT >= 29) {
            fingerPrintHelper = new FingerPrintHelper(m_context);

            // In the background authentication is not started, but pendingRetry and shouldRetry
            // are still set, so onResume posts 1078 and tries again.
            if (CommFunc.isBackground(this) == false) {
                fingerPrintHelper.startAuthentication();
                pendingRetry  =true;
            } else {
                pendingRetry  =true;
            }
            shouldRetry =true;
        }
    }

    private void checkFingerPrint() {

        DravitroLog.e("AmFingerPrintDialogActivity::checkFingerPrint  001");
        // Stops a second b1 session from starting while one is active, for example when onResume
        // and a delayed retry both post 1078.
        if( isAuthenticating  ==true) {
            return;
        }
        DravitroLog.e("AmFingerPrintDialogActivity::checkFingerPrint  002");

        isAuthenticating  =true;
        // Calls b with the activity and then c with a fresh FingerPrintCallback, which receives
        // this attempt's results.
        b1.c_2.b(this);
        shouldRetry=true;

        FingerPrintCallback callback = new  FingerPrintCallback(this);
        b1.c_2.c(callback);
    }

}
