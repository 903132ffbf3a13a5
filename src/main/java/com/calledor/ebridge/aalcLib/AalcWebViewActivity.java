/*
 * Hosts the screen's web-view fragments and serves the page's native requests: Kakao login, app
 * lock screens, barcode scanning, push status and settings, and database file downloads. Requests
 * arrive through overridden bridge methods and Otto @Subscribe handlers, and follow-up work goes
 * as numbered messages to MainHandler. One chain runs 1082 to 1035 to the fetch thread to 3221,
 * then one 1091 per item, then downloads, then OttoEventDownloadFinish and finally 1014. Replies
 * reach the page as script templates with {RETURN}, {code} or {status} filled in. Shared state
 * includes pendingReturnScript, the stored intent-result script, contentsList, which shrinks from
 * its head, and the bus provider's blocking flag that stops lock screens from stacking.
 */
package com.calledor.ebridge.aalcLib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.calledor.ebridge.IntroActivity;
import com.calledor.ebridge.MainApplicationClass;
import com.calledor.ebridge.QRCodeScan.QRCodeBarCodeScanActivity;
import com.calledor.ebridge.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.kakao.sdk.auth.AuthApiClient;
import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.user.UserApiClient;
import com.squareup.otto.Subscribe;

import app.dialog.NotificationDialogHelper;
import app.push.PushNotifier;

import badge.MenuBadgeCounts;
import util.DownloadListParser;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Stack;

import kr.dravitro.webviewlibrary.am_applock.InputPasswordLockActivity;
import kr.dravitro.webviewlibrary.am_webView.webview.DravitroWebView;
import kr.dravitro.webviewlibrary.comm.AmCommLibConstantDefine;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.comm.CommPreferenceReferenceDTO;
import kr.dravitro.webviewlibrary.comm.DeviceInfo;
import kr.dravitro.webviewlibrary.comm.FileDownloadClass;
import kr.dravitro.webviewlibrary.dto_class.ContentsInfoDTO;
import kr.dravitro.webviewlibrary.dto_class.NotificationDialogArgumentDTO;
import kr.dravitro.webviewlibrary.dto_class.WebViewExtraDTO;
import kr.dravitro.webviewlibrary.eventBus.OttoEventAppFinish;
import kr.dravitro.webviewlibrary.eventBus.OttoEventAppLockCall;
import kr.dravitro.webviewlibrary.eventBus.OttoEventBusProvider;
import kr.dravitro.webviewlibrary.eventBus.OttoEventCameraCodeScanCall;
import kr.dravitro.webviewlibrary.eventBus.OttoEventDownloadFinish;
import kr.dravitro.webviewlibrary.eventBus.OttoEventForResult;
import kr.dravitro.webviewlibrary.eventBus.OttoEventNetConnectivityChange;
import kr.dravitro.webviewlibrary.eventBus.OttoEventPhoneCalling;
import kr.dravitro.webviewlibrary.localDB.AM_DatabaseHelper;
import kr.dravitro.webviewlibrary.localDB.AmDatabaseConstantDefine;
import kr.dravitro.webviewlibrary.net.DravitroUserSchema;
import kr.dravitro.webviewlibrary.net.RetrofitRepo.DbFileDownloadInfoRepo;
import kr.dravitro.webviewlibrary.receiver_class.AmPasswordLockBroadcastReceiver;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;
import kr.dravitro.webviewlibrary.view.DravitroParentFragment;
import kr.dravitro.webviewlibrary.view.CAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AalcWebViewActivity extends DravitroParentActivity {
    /**
     * The Lottie view created by showLoadingAnimation; the page-start and page-finish callbacks
     * show and hide this one instance.
     */
    private LottieAnimationView loadingAnimation;
    // 카카오 로그인을 위한 자바스크립트 임시 보관 변수 선언
    private String pendingReturnScript;
    /**
     * Flipped on each layout pass by toggleFullScreen; setListenerToRootView resets it to false
     * when it installs the layout listener.
     */
    private boolean fullScreenFlag = false;  // FullScreen OFF mode
    /**
     * One callback instance serves every FileDownloadClass run started by processDownloadItem, and
     * it shrinks contentsList from the head as downloads complete.
     */
    private final FileDownloadClass.CallbackEvent_Download downloadCallback = new DownloadCallback(this);
    /**
     * Held in a field so onDestroy removes the same listener that reConnectedWidget adds; each
     * back stack change re-reads the top fragment.
     */
    private final FragmentManager.OnBackStackChangedListener backStackListener = () -> resumeCurrentFragment();
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Pending download items built from the server reply in message 3221. dropDownloadItem and
     * DownloadCallback remove from index 0, and an emptied list leads to OttoEventDownloadFinish
     * or message 1046.
     */
    ArrayList<ContentsInfoDTO> contentsList;

    /**
     * Adds a looping Lottie view centred in ll_aalcWebview and starts it at once, so the spinner
     * shows before the first page begins loading; load failures of default.json only go to the
     * log. loadingAnimation is assigned only here, so the page callbacks rely on onCreate having
     * called this.
     */
    private void showLoadingAnimation() {
        loadingAnimation = new LottieAnimationView(this);
        RelativeLayout parentLayout = findViewById(R.id.ll_aalcWebview);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        loadingAnimation.setLayoutParams(layoutParams);
        parentLayout.addView(loadingAnimation);
        loadingAnimation.setAnimation("default.json");
        loadingAnimation.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        loadingAnimation.setRepeatCount(LottieDrawable.INFINITE); // 무한 반복
        loadingAnimation.setFailureListener(AalcWebViewActivity::logThrowable);
        loadingAnimation.playAnimation();
    }

    @Override
    public void onWebViewPageStarted() {
        // Playback is restarted because onWebViewPageFinished cancels it rather than only hiding
        // the view.
        loadingAnimation.playAnimation();
        loadingAnimation.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWebViewPageFinished() {
        // Cancelling stops the infinite repeat while the view is gone; the next page start plays
        // it again.
        loadingAnimation.cancelAnimation();
        loadingAnimation.setVisibility(View.GONE);
    }

    /**
     * (kakao login) 카카오 로그인 호출 인터페이스 종료 및 토큰 전송하는 함수
     */
    private void passKakaoTokenToWebView(OAuthToken token) {
        try {
            // 토큰 정보를 JSON 형태로 변환
            JSONObject jsonObject = new JSONObject();
            // The two expiry entries are filled from the token's ExpiresAt getters as returned,
            // with no conversion here.
            jsonObject.put("access_token", token.getAccessToken());
            jsonObject.put("refresh_token", token.getRefreshToken());
            jsonObject.put("expires_in", token.getAccessTokenExpiresAt());
            jsonObject.put("refresh_token_expires_in", token.getRefreshTokenExpiresAt());

            // With no stored script nothing is sent to the page and setAccountInfo is skipped, so
            // a token that arrives without a prior kakaoLogin call is dropped.
            if (!TextUtils.isEmpty(pendingReturnScript)) {
                // Example: kakaoDone({RETURN}) becomes
                // kakaoDone({"access_token":"…","refresh_token":"…",…}); a script without the
                // placeholder runs unchanged.
                if (pendingReturnScript.contains("{RETURN}")) {
                    pendingReturnScript = pendingReturnScript.replace("{RETURN}", jsonObject.toString());
                }

                callJavascriptForWebview(pendingReturnScript);
                setAccountInfo();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used as the Lottie failure listener; only the message is logged at debug level, and the
     * stack trace is dropped.
     */
    private static void logThrowable(Throwable error) {
        DravitroLog.d(error.getMessage());
    }

    /**
     * Escapes a value so it can be placed inside a JavaScript string literal.
     */
    static String escapeForJavascript(String value) {
        // JSONObject.quote adds surrounding double quotes and backslash-escapes quotes,
        // backslashes and control characters. The outer quotes are cut off and single quotes are
        // escaped too, so the result fits inside either kind of JavaScript string.
        String quoted = JSONObject.quote(value);
        // Example: it's "A" gives it\'s \"A\", which can sit inside onScan('{code}') without
        // ending the literal.
        return quoted.substring(1, quoted.length() - 1).replace("'", "\\'");
    }

    /**
     * Drops the list head, and posts the finish event when the list is empty.
     */
    private void dropDownloadItem() {
        // Removes index 0, not a particular item, so callers rely on items being handled in list
        // order; the list must hold at least one entry here.
        contentsList.remove(0);
        // Posting on the bus reaches ottoEventFileDownloadFinish, which sends 1014 and moves on to
        // the main screen.
        if (contentsList.size() == 0) {
            OttoEventBusProvider.getInstance().post(new OttoEventDownloadFinish());
        }
    }

    /**
     * Callback for the account login started by handleKakaoLoginFallback. Any error is ignored and
     * only a non-null token is forwarded. Returning null satisfies the Kotlin Unit return type of
     * the SDK callback.
     */
    private Unit handleKakaoLoginSuccess(
            OAuthToken oAuthToken,
            Throwable error
    ) {
        if (oAuthToken != null) {
            passKakaoTokenToWebView(oAuthToken);
        }

        return null;
    }

    /**
     * Callback for KakaoTalk login. An error starts account login in its place, whose result goes
     * to handleKakaoLoginSuccess; a token, if one came, is forwarded right away.
     */
    private Unit handleKakaoLoginFallback(
            OAuthToken oAuthToken,
            Throwable error
    ) {
        if (error != null) {
            UserApiClient.getInstance().loginWithKakaoAccount(this, this::handleKakaoLoginSuccess);
        }

        if (oAuthToken != null) {
            passKakaoTokenToWebView(oAuthToken);
        }

        return null;
    }

    /**
     * Callback for account login when KakaoTalk login is unavailable; the token is forwarded only
     * when no error was reported.
     */
    private Unit handleKakaoRefreshSuccess(
            OAuthToken oAuthToken,
            Throwable error
    ) {
        if (error == null) {
            passKakaoTokenToWebView(oAuthToken);
        }

        return null;
    }

    /**
     * 카카오 로그인시 토큰 정보 가져오는 함수
     */
    private Unit handleKakaoRetrieveSuccess(OAuthToken oAuthToken, Throwable error) {
        // Used by kakaoLogin when throughTalk is not "y"; on error nothing is sent to the page.
        if (error == null) {
            passKakaoTokenToWebView(oAuthToken);
        }

        return null;
    }

    /**
     * resumeCurrentFragment() : 백스택 변경 후 현재 Fragment 를 다시 가져오고, 필요하면 onResume 을 호출한다.
     */
    private void resumeCurrentFragment() {
        // -1 marks the container id as not yet read; it is looked up from the layout on first use.
        if (m_nFragmentContainerLayoutID == -1) {
            m_nFragmentContainerLayoutID = findViewById(R.id.fl_FragmentContainer).getId();
        }
        // Re-reading the container's fragment keeps m_objFragmentInActivity pointing at whatever
        // is on top after a push or pop, since most forwarding in this class goes through that
        // field.
        m_objFragmentInActivity = (DravitroParentFragment) getSupportFragmentManager().findFragmentById(m_nFragmentContainerLayoutID);

        // An empty container leaves the status flag as it was.
        if (m_objFragmentInActivity == null) {
            return;
        }

        // Only status 2 triggers a manual onResume on the fragment now on top; any other value
        // just resets.
        if (m_nFragmentBackStackChangeStatus == 2) {
            m_objFragmentInActivity.onResume();
        }
        // Reset so the next back stack change must set the status again before onResume is forced.
        m_nFragmentBackStackChangeStatus = -1;
    }

    /**
     * onLoginAlertConfirmed() : 로그인 알림창 확인 버튼 클릭 리스너
     */
    private void onLoginAlertConfirmed(
            DialogInterface dialogInterface,
            int button
    ) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        // MainHandler relays 1082 to 1035, which starts the download-list fetch, so closing the
        // login alert continues the login flow.
        Message msg = Message.obtain();
        msg.what = 1082;
        m_objActivityBaseHandler.sendMessage(msg);
    }

    /**
     * Confirm handler for the lock-setup notice after request 3000; it sends 1035 directly and
     * starts the download-list fetch without the 1082 relay.
     */
    private void onAppLockAlertConfirmed(DialogInterface dialogInterface, int button) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }

        Message msg = Message.obtain();
        msg.what = 1035;

        m_objActivityBaseHandler.sendMessage(msg);
    }

    /**
     * dismissAlert() : 알림창 확인 버튼 클릭시 알림창 종료 리스너
     */
    private static void dismissAlert(DialogInterface dialogInterface, int button) {
        dialogInterface.dismiss();
    }

    /**
     * Dismiss handler for the request 3001 notice, with the same action as dismissAlert.
     */
    private static void dismissPrompt(
            DialogInterface dialogInterface,
            int button
    ) {
        dialogInterface.dismiss();
    }

    /**
     * 카카오 로그아웃 / 연결 끊기 결과는 무시한다.
     */
    private static Unit ignoreKakaoTalkError(Throwable error) {
        return null;
    }

    /**
     * Unlink callback used by secessionMember. The result is discarded, just as
     * ignoreKakaoTalkError discards the logout result.
     */
    private static Unit ignoreKakaoAccountError(Throwable error) {
        return null;
    }

    /**
     * Confirm handler built in setAppLockOptionFlag. It opens the lock screen in input mode 0 and
     * waits for a result under requestCode, 3001 or 3002, which onActivityResult answers with a
     * notice.
     */
    private void launchPasswordLockForResult(
            int requestCode,
            DialogInterface dialogInterface,
            int button
    ) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }

        Intent intent_in = new Intent(this, InputPasswordLockActivity.class);
        // REORDER_TO_FRONT brings a running lock screen forward instead of stacking a second one.
        intent_in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent_in.putExtra("input mode select", 0);

        startActivityForResult(intent_in, requestCode);
    }

    /**
     * Marks the device call as cancelled before back handling runs, so the fragment's
     * onBackPressed sees the flag already set.
     */
    @Override
    public void closeCurrentFrame() {
        super.closeCurrentFrame();
        setJavascriptDeviceCancelFlag(true);
        onBackPressed();
    }

    /*
     * Full screen Mode
     */
    private void toggleFullScreen() {
        // Runs on every global layout pass of the container. The IME full-screen state does not
        // change the outcome: a true flag re-applies full screen and clears itself, and a false
        // flag becomes true. Starting from false, pass 1 sets the flag and pass 2 re-applies full
        // screen, so full screen is restored every second pass.
        InputMethodManager objIMM = (InputMethodManager) m_context.getSystemService(INPUT_METHOD_SERVICE);

        if ((fullScreenFlag && objIMM.isFullscreenMode()) || (fullScreenFlag && !objIMM.isFullscreenMode())) {
            m_bFullScreenMode = true;
            CommFunc.makeFullscreen((Activity) m_context);
            fullScreenFlag = false;
        } else if (!fullScreenFlag && objIMM.isFullscreenMode()) {
            fullScreenFlag = true;
        } else if (!fullScreenFlag && !objIMM.isFullscreenMode()) {
            fullScreenFlag = true;
        } else {
            m_bFullScreenMode = true;
            CommFunc.makeFullscreen((Activity) m_context);
            fullScreenFlag = !fullScreenFlag;
        }
    }

    @Override
    public DravitroWebView getWebViewInstance() {
        // Each request for the web view also turns on the current fragment's indicator, so callers
        // that only want the view still change the indicator state.
        if (m_objFragmentInActivity != null) {
            m_objFragmentInActivity.setIndicatorEnabled(true);
        }

        return super.getWebViewInstance() != null ? super.getWebViewInstance() : null;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero resources turn off the open transition animation.
        overridePendingTransition(0, 0);
        try {
            // The portrait lock can throw IllegalStateException on some platform versions, so the
            // failure is logged and the activity goes on unlocked.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException ISE) {
            ISE.printStackTrace();
        }
        // The layout must be set first, because reConnectedWidget, setListenerToRootView and
        // showLoadingAnimation all look up views in it.
        setContentView(R.layout.activity_aalc_webview);
        reConnectedWidget();

        // layout parent listener
        setListenerToRootView();

        // Lottie 애니메이션 초기화
        showLoadingAnimation();

        // NetworkCallback을 등록합니다.
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Kept in networkCallback so onDestroy can unregister it; the request comes from a default
        // NetworkRequest.Builder.
        networkCallback = new NetworkStateCallback(this);
        connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
    }

    @Override
    protected void onDestroy() {
        DravitroLog.e("jdoe: AalcWebviewActivity::onDestroy : 001");
        // Clears the bus provider's shared blocking flag so a lock screen can open again after
        // this activity is gone.
        OttoEventBusProvider.setM_bBlocking(false);
        DravitroLog.e("jdoe: AalcWebviewActivity::onDestroy : 002");
        // Removing the listener stops later back stack changes from calling into a destroyed
        // activity.
        getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        // The field is nulled after unregistering so a second pass cannot unregister twice, which
        // ConnectivityManager rejects with an exception.
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        super.onDestroy();
        DravitroLog.e("jdoe: AalcWebviewActivity::onDestroy : 003");
    }

    @Override
    public boolean onKeyDown(
            int keyCode,
            KeyEvent event
    ) {
        // Volume keys go to the fragment as well as to the default handling below; other keys skip
        // the fragment.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && m_objFragmentInActivity != null) {
            // Forwarded only when a fragment is attached.
            m_objFragmentInActivity.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Without a fragment the back press is swallowed, and neither the fragment nor the
        // inherited back handling runs.
        if (m_objFragmentInActivity != null) {
            DravitroLog.e("jdoe: AalcWebviewActivity::onBackPressed : 002");
            m_objFragmentInActivity.onBackPressed();
            DravitroLog.e("jdoe: AalcWebviewActivity::onBackPressed : 003");
            // The fragment gets the back press first, and then the inherited handling runs.
            super.onBackPressed();
        }
        DravitroLog.e("jdoe: AalcWebviewActivity::onBackPressed : 004");
    }

    @Override
    protected void onResume() {
        // Full screen mode status check
        if (AppSettingPreferenceDTO.isAppFullScreenMode(this)) {
            // Full screen is re-applied on every resume when the stored setting asks for it.
            m_bFullScreenMode = true;
            CommFunc.makeFullscreen(this);
        }

        // The application status is copied unless it is RETURNED_TO_FOREGROUND. In that case the
        // previous m_enumAppStatus stays and the lock receiver's static home-key flag is set
        // instead, and both happen before super.onResume().
        if (((MainApplicationClass) getApplication()).getAppStatus() != AmCommLibConstantDefine.AppStatus.RETURNED_TO_FOREGROUND) {
            m_enumAppStatus = ((MainApplicationClass) getApplication()).getAppStatus();
        }

        if (((MainApplicationClass) getApplication()).getAppStatus() == AmCommLibConstantDefine.AppStatus.RETURNED_TO_FOREGROUND) {
            AmPasswordLockBroadcastReceiver.m_bHomeKey = true;
        }

        super.onResume();
    }


    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);

        // For 3000, success shows a notice whose confirm sends 1035. Any other result sends 1082,
        // which MainHandler relays to 1035, so the download-list fetch starts either way.
        if (requestCode == 3000) {
            if (resultCode == RESULT_OK) {
                CAlertDialog.Builder alert_internet = new CAlertDialog.Builder(m_context);
                alert_internet.setTitle(getResources().getString(R.string.app_name));
                alert_internet.setMessage("앱 잠금 설정을 완료하였습니다.");
                alert_internet.setLeftButton(getResources().getString(R.string.message_confirm), this::onAppLockAlertConfirmed);
                alert_internet.create().show();
            } else {
                Message msg = Message.obtain();
                msg.what = 1082;
                m_objActivityBaseHandler.sendMessage(msg);
            }
        } else if (requestCode == 3002) {
            // 3002 and 3001 come from launchPasswordLockForResult; success shows notice 005 or
            // 003, and other results are ignored.
            if (resultCode == RESULT_OK) {
                CAlertDialog.Builder alert_internet = new CAlertDialog.Builder(m_context);
                alert_internet.setTitle(getResources().getString(R.string.app_name));
                alert_internet.setMessage(getResources().getString(R.string.AppLock_setting_notice_005));
                alert_internet.setLeftButton(getResources().getString(R.string.message_confirm), AalcWebViewActivity::dismissAlert);
                alert_internet.create().show();
            }
        } else if (requestCode == 3001) {
            if (resultCode == RESULT_OK) {
                CAlertDialog.Builder alert_internet = new CAlertDialog.Builder(m_context);
                alert_internet.setTitle(getResources().getString(R.string.app_name));
                alert_internet.setMessage(getResources().getString(R.string.AppLock_setting_notice_003));
                alert_internet.setLeftButton(getResources().getString(R.string.message_confirm), AalcWebViewActivity::dismissPrompt);
                alert_internet.create().show();
            }
        } else if (requestCode == 3220) {
            // A successful 3220 result clears the stored lock password and turns off the
            // fingerprint option.
            if (resultCode == RESULT_OK) {
                AppSettingPreferenceDTO.setAppLockPassword(m_context, "");
                AppSettingPreferenceDTO.setFingerPrintStatus(m_context, false);
            }
        } else if (requestCode == 49374) {
            // 바코드 스캔 결과
            if (resultCode == RESULT_OK) {
                // 49374 is IntentIntegrator.REQUEST_CODE, used by the scan started in
                // ottoEventCameraCodeScanCallReceiver; parseActivityResult returns the scanned
                // text.
                String strScanCode = IntentIntegrator.parseActivityResult(requestCode, resultCode, data).getContents();

                if (!TextUtils.isEmpty(getJavascriptForIntentResult())) {
                    // The scanned text is escaped before it replaces {code}. Example: the template
                    // onScan('{code}') with the scan AB'12 runs onScan('AB\'12').
                    String javascript = getJavascriptForIntentResult().replace("{code}", escapeForJavascript(strScanCode));
                    DravitroLog.d("MessageBox javascript : " + javascript);
                    callJavascriptForWebview(javascript);
                }
            }

            // The stored template is cleared after every scan result, success or not, so a later
            // result cannot reuse it.
            setJavascriptForIntentResult("");
        }
    }

    @Override
    public void secessionMember() {
        // Kakao unlink
        if (AuthApiClient.getInstance().hasToken()) {
            // Unlinking runs only when the SDK holds a token. Its outcome is ignored, and the
            // inherited secession goes on at once without waiting for it.
            UserApiClient.getInstance().unlink(AalcWebViewActivity::ignoreKakaoAccountError);
        }

        super.secessionMember();
    }

    @Override
    public void onInitializeAccountInfo(String strAccountInfo) {
        super.onInitializeAccountInfo(strAccountInfo);

        // Stored account data and every menu badge counter are reset to "0" before the Kakao
        // logout.
        CommPreferenceReferenceDTO.setAccountInfoClear(m_context);
        MenuBadgeCounts.setStorageBoxCount(m_context, "0");
        MenuBadgeCounts.setBenefitCount(m_context, "0");
        MenuBadgeCounts.setUsageGuideCount(m_context, "0");
        MenuBadgeCounts.setNoticeCount(m_context, "0");
        MenuBadgeCounts.setEventCount(m_context, "0");

        // Kakao logout
        if (AuthApiClient.getInstance().hasToken()) {
            // Logout is attempted only with a stored Kakao token, and its result is ignored.
            UserApiClient.getInstance().logout(AalcWebViewActivity::ignoreKakaoTalkError);
        }

        // Marks the session as logged out, so ottoEventAppLockCallReceiver ignores lock events
        // from here on.
        m_isLoginStatus = false;

        Message msg = Message.obtain();
        // MainHandler answers 1016 by closing this task's activities and opening IntroActivity.
        msg.what = 1016;
        m_objActivityBaseHandler.sendMessage(msg);
    }

    @Override
    public void setAppLockOptionFlag(String strID, int nAppLockStep) {
        super.setAppLockOptionFlag(strID, nAppLockStep);

        // An empty ID is replaced, so the password is looked up per ID.
        if (TextUtils.isEmpty(strID)) {
            strID = "__default_id__";
        }

        String appPassword;
        if (TextUtils.isEmpty(strID)) {
            appPassword = AppSettingPreferenceDTO.getAppLockPassword(m_context);
        } else {
            appPassword = AppSettingPreferenceDTO.getAppLockPassword(m_context, strID);
        }

        // Step 200 selects notice 002 and request 3001, and any other step keeps notice 004 and
        // request 3002. Example: step 100 with no saved password shows notice 004, and confirming
        // opens the lock screen for request 3002.
        String message = getResources().getString(R.string.AppLock_setting_notice_004);
        int code = 3002;

        if (nAppLockStep == 200) {
            message = getResources().getString(R.string.AppLock_setting_notice_002);
            code = 3001;
        }

        // The prompt appears only when no password is stored for this ID; with one present,
        // nothing happens beyond the inherited call.
        if (TextUtils.isEmpty(appPassword)) {
            // Copied to a final local so the confirm lambda can capture it.
            final int nRequestCode = code;
            CAlertDialog.Builder alert_internet = new CAlertDialog.Builder(m_context);
            alert_internet.setTitle(getResources().getString(R.string.app_name));
            alert_internet.setMessage(message);
            alert_internet.setLeftButton(getResources().getString(R.string.message_confirm),
                    (dialogInterface, button) -> launchPasswordLockForResult(nRequestCode, dialogInterface, button));
            alert_internet.create().show();
        }
    }

    @Override
    public void resetAppLockOptionFlag(String strAndroidID) {
        super.resetAppLockOptionFlag(strAndroidID);

        // Calls the bus handler directly with mode 3, which skips the stored-password precheck and
        // goes to the lock check that reports under 3220. It still needs m_isLoginStatus to be
        // true.
        ottoEventAppLockCallReceiver(new OttoEventAppLockCall(3));
    }

    /**
     * Pops fragments off the container until one whose tag matches strTagName, ignoring case, is
     * found. That one is removed and the popped ones are re-added in reverse so their order is
     * kept. Example: with A, B, C and C on top and tag B, C is saved and removed, B is removed,
     * and C is re-added, leaving A, C.
     */
    private void popFragmentsToTag(String strTagName) {
        Stack<DravitroParentFragment> stActivityBackFragment = new Stack<>();
        DravitroParentFragment objFragmentContent;

        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
            // Each pass reads the fragment currently in the container, which changes after every
            // removal.
            objFragmentContent = (DravitroParentFragment) getSupportFragmentManager().findFragmentById(R.id.fl_FragmentContainer);
            if (objFragmentContent != null) {
                if (objFragmentContent.m_objWebViewExtraDTO.m_strViewTagName.equalsIgnoreCase(strTagName)) {
                    DravitroLog.e("jdoe : AalcWebviewActivity::switchContent() tag name : " + objFragmentContent.m_objWebViewExtraDTO.m_strViewTagName);
                    removeFragment(objFragmentContent);
                    while (!stActivityBackFragment.isEmpty()) {
                        objFragmentContent = stActivityBackFragment.pop();
                        // The last fragment re-added becomes m_objFragmentInActivity.
                        m_objFragmentInActivity = addFragment(objFragmentContent, R.id.fl_FragmentContainer, true, objFragmentContent.m_objWebViewExtraDTO.m_strViewTagName);
                    }
                    break;
                } else {
                    stActivityBackFragment.push(objFragmentContent);
                    removeFragment(objFragmentContent);
                    DravitroLog.e("jdoe : AalcWebviewActivity::switchContent() tag name : " + objFragmentContent.m_objWebViewExtraDTO.m_strViewTagName);
                    DravitroLog.e("jdoe : AalcWebviewActivity::switchContent() " + objFragmentContent.m_objWebViewExtraDTO.m_strViewTagName + " removed");
                }
            }
        }
        DravitroLog.e("jdoe : AalcWebviewActivity::switchContent() End");
    }

    @Override
    public void switchContent(String strUrl) {
        super.switchContent(strUrl);
        // The inherited call runs even for an empty URL; only the fragment switch is skipped.
        if (TextUtils.isEmpty(strUrl)) return;

        /*
         * NOTE : 50ms 지연 처리 후 화면 전환한다. 조정 가능
         */
        DravitroLog.e("jdoe : AalcWebviewActivity::switchContent() Call 001");
        // The 50 ms delay runs the switch on a later message instead of inside the current call.
        // strUrl is matched as a fragment tag, not loaded as a URL.
        new Handler().postDelayed(() -> popFragmentsToTag(strUrl), 50);
    }

    /*
     * JavScript Call EventReceiver
     */
    @Override
    @Subscribe
    public void ottoEventNetConnectivityChange(OttoEventNetConnectivityChange event) {
        // The fragment is told after the inherited handling; without a fragment only the inherited
        // part runs.
        super.ottoEventNetConnectivityChange(event);

        if (m_objFragmentInActivity != null) {
            m_objFragmentInActivity.ottoEventReceiverNetConnectivityChange();
        }
    }

    @Override
    @Subscribe
    public void ottoEventAppLockCallReceiver(OttoEventAppLockCall event) {
        // While logged out, every lock request is ignored.
        if (m_isLoginStatus == false) {
            return;
        }

        DravitroLog.e(">>>>>> : AalcWebViewActivity::OttoEventAppLockCallReceiver 001");
        int nAppLockMode = event.getAppLockMode();
        // Modes other than 6 and 3 need a saved lock password. Example: mode 0 with no password
        // returns here, while mode 3 goes on to its own check.
        if (nAppLockMode != 6 && nAppLockMode != 3 && TextUtils.isEmpty(AppSettingPreferenceDTO.getAppLockPassword(m_context))) {
            return;
        }

        // Mode 2 stops here, and mode 4 is treated as mode 6 below.
        if (nAppLockMode == 2) {
            return;
        }

        if (nAppLockMode == 4) {
            nAppLockMode = 6;
        }

        if (nAppLockMode == -1) {
            // The shared blocking flag keeps a second lock screen from opening while one is up; it
            // is set before the screen starts.
            if (OttoEventBusProvider.isM_bBlocking()) {
                return;
            }

            OttoEventBusProvider.setM_bBlocking(true);

            Intent intent_in = new Intent(m_context, InputPasswordLockActivity.class);
            intent_in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent_in.putExtra("input mode select", 0);
            startActivity(intent_in);
        } else if (nAppLockMode == 0 || nAppLockMode == 1) {
            // Modes 0 and 1 are passed through as the lock screen's input mode, and no result is
            // awaited.
            if (TextUtils.isEmpty(AppSettingPreferenceDTO.getAppLockPassword(m_context))) {
                return;
            }

            if (OttoEventBusProvider.isM_bBlocking()) {
                return;
            }

            OttoEventBusProvider.setM_bBlocking(true);

            Intent intent_in = new Intent(m_context, InputPasswordLockActivity.class);
            intent_in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent_in.putExtra("input mode select", nAppLockMode);
            startActivity(intent_in);
        } else if (nAppLockMode == 2) {
            String strAppLockID = CommPreferenceReferenceDTO.getAccountInfo_ID(m_context);

            Intent intent_in = new Intent(m_context, InputPasswordLockActivity.class);
            intent_in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent_in.putExtra("input mode select", nAppLockMode);
            intent_in.putExtra("ID", strAppLockID);
            startActivityForResult(intent_in, 3016);
        } else if (nAppLockMode == 6) {
            // APP Lock option settings
            setJavascriptForIntentResult("");
            // Mode 6 clears any stored template first, so a request without JavaScript leaves none
            // behind.
            if (TextUtils.isEmpty(event.getJavascript())) {
                return;
            }

            setJavascriptForIntentResult(event.getJavascript());
            // Mode 6 opens the lock screen for request 3016 and does not touch the blocking flag.
            Intent intent_in = new Intent(this, InputPasswordLockActivity.class);
            intent_in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent_in.putExtra("input mode select", nAppLockMode);
            startActivityForResult(intent_in, 3016);
        } else {
            // Mode 3 and any other unlisted value land here. The flag is set before the password
            // check and cleared again when none is saved, so a missing password does not leave
            // later requests blocked.
            if (OttoEventBusProvider.isM_bBlocking()) {
                return;
            }
            OttoEventBusProvider.setM_bBlocking(true);

            if (!TextUtils.isEmpty(AppSettingPreferenceDTO.getAppLockPassword(m_context))) {
                Intent intent_in = new Intent(this, InputPasswordLockActivity.class);
                intent_in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent_in.putExtra("input mode select", nAppLockMode);
                intent_in.putExtra("finger id status", AppSettingPreferenceDTO.getFingerPrintStatus(m_context));
                // The fingerprint setting is passed along, and a successful 3220 result clears the
                // password and fingerprint in onActivityResult.
                startActivityForResult(intent_in, 3220);
            } else {
                OttoEventBusProvider.setM_bBlocking(false);
            }
        }
    }

    @Override
    @Subscribe
    public void ottoEventApplicationFinish(OttoEventAppFinish event) {
        super.ottoEventApplicationFinish(event);

        // finishAffinity closes this activity and the ones below it in the task that share its
        // affinity.
        finishAffinity();
    }

    @Override
    @Subscribe
    public void ottoEventCameraCodeScanCallReceiver(OttoEventCameraCodeScanCall event) {
        super.ottoEventCameraCodeScanCallReceiver(event);
        // Without a template to receive the code, no scan is started.
        if (TextUtils.isEmpty(event.getJavascript())) {
            return;
        }

        // Stored for onActivityResult, which fills {code} with the scan and then clears it.
        setJavascriptForIntentResult(event.getJavascript());
        DravitroLog.d(event.getJavascript());

        IntentIntegrator integrator = new IntentIntegrator(this);
        // Orientation is left free for the scanner even though this activity is locked to
        // portrait, and QRCodeBarCodeScanActivity replaces the library's default capture screen.
        integrator.setOrientationLocked(false);
        integrator.setBeepEnabled(true);
        integrator.setCaptureActivity(QRCodeBarCodeScanActivity.class);
        integrator.initiateScan();
    }

    @Override
    @Subscribe
    public void ottoEventForResult(OttoEventForResult event) {
        super.ottoEventForResult(event);
        DravitroLog.e("HomeWebviewActivity::OttoEvent_ForResult()");
        if (m_objFragmentInActivity != null) {
            m_objFragmentInActivity.ottoEventReceiverForResult(event);
        }
    }

    @Override
    @Subscribe
    public void ottoEventPhoneCalling(OttoEventPhoneCalling event) {
        super.ottoEventPhoneCalling(event);
        if (m_objFragmentInActivity != null) {
            m_objFragmentInActivity.ottoEventReceiverPhoneCalling();
        }
    }

    @Override
    @Subscribe
    public void ottoEventFileDownloadFinish(OttoEventDownloadFinish event) {
        // Reached when contentsList is emptied or the fetched list is empty; 1014 moves to
        // MainWebViewActivity.
        Message msg = Message.obtain();
        msg.what = 1014;
        m_objActivityBaseHandler.sendMessage(msg);
    }

    @Override
    public void setPushStatus(JSONObject jsonObject) {
        try {
            // Reflects the system-level notification permission for this app, not any setting
            // stored here.
            boolean isPushEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
            String strPushStatus;
            if (isPushEnabled) {
                strPushStatus = "on";
            } else {
                strPushStatus = "off";
            }

            String strJavascript = CommFunc.hasJsonCheck(jsonObject, "javascript", "");
            if (TextUtils.isEmpty(strJavascript)) {
                return;
            }

            // Example: setPush('{status}') becomes setPush('off') when notifications are blocked.
            String strReplace = strJavascript.replace("{status}", strPushStatus);
            // Any exception here is caught and printed, and the page then gets no reply.
            m_objFragmentInActivity.javascriptCallToServer(strReplace);
        } catch (Exception ie) {
            ie.printStackTrace();
        }
    }

    @Override
    public void togglePush(JSONObject jsonObject) {
        // Opens the system notification settings for this app and closes this activity with
        // RESULT_OK.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // From Android 8.0 the platform's package extra is used; older versions get the
        // app_package and app_uid extras instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        }
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onUserDataUpdate(String strJson) {
        // The JSON is handed to PushNotifier without any parsing here.
        PushNotifier.handlePushJson(m_context, strJson);
    }

    @Override
    public void onAccountInfo(String strAccountInfo) {
        super.onAccountInfo(strAccountInfo);

        JSONObject jsonInfoData;
        try {
            // Invalid JSON stops here, after the inherited call has already run.
            jsonInfoData = new JSONObject(strAccountInfo);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // custom_info.code decides the path. "login" feeds custom_info.data to PushNotifier and
        // may show a popup; any other code stores the whole string as the intent-result script and
        // applies the account info.
        String code = CommFunc.getStringFromJSON(jsonInfoData, "custom_info.code");

        if (code.equals("login")) {
            String data = CommFunc.getStringFromJSON(jsonInfoData, "custom_info.data");
            PushNotifier.handlePushJson(m_context, data);
        } else {
            setJavascriptForIntentResult(strAccountInfo);
            setAccountInfo();
        }

        // POP UP 처리
        if (!TextUtils.isEmpty(code) && code.equals("login")) {
            // For login, the whole account JSON also becomes the intent-result script.
            setJavascriptForIntentResult(strAccountInfo);
            String msg = CommFunc.getStringFromJSON(jsonInfoData, "msg_info.msg");

            // A msg_info.msg shows a popup whose confirm sends 1082, and without one 1082 is sent
            // at once, so the download-list fetch starts either way. An empty title falls back to
            // the app name.
            if (!TextUtils.isEmpty(msg)) {
                String title = CommFunc.getStringFromJSON(jsonInfoData, "msg_info.title");
                if (TextUtils.isEmpty(title)) {
                    title = getResources().getString(R.string.app_name);
                }

                CAlertDialog.Builder alert_internet = new CAlertDialog.Builder(m_context);
                alert_internet.setTitle(title);
                alert_internet.setMessage(msg);
                alert_internet.setLeftButton(getResources().getString(R.string.message_confirm), this::onLoginAlertConfirmed);
                alert_internet.create().show();
            } else {
                Message msg1 = Message.obtain();
                msg1.what = 1082;
                m_objActivityBaseHandler.sendMessage(msg1);
            }

            // Login status is set after the popup or message is queued, so lock events are
            // accepted from here on.
            m_isLoginStatus = true;
        }
    }

    @Override
    public void kakaoLogin(String strJson) {
        super.kakaoLogin(strJson);

        try {
            JSONObject jsonInfo = new JSONObject(strJson);
            // Both keys are required. If either is missing, JSONException is printed, no login
            // starts and pendingReturnScript keeps its old value.
            String throughTalk = jsonInfo.get("throughTalk").toString();
            pendingReturnScript = jsonInfo.get("return_js").toString();

            // throughTalk "y" tries KakaoTalk when it is available and falls back to account login
            // on error. "y" without KakaoTalk, or any other value, goes straight to account login.
            if (TextUtils.equals(throughTalk, "y")) {
                if (UserApiClient.getInstance().isKakaoTalkLoginAvailable(this)) {
                    UserApiClient.getInstance().loginWithKakaoTalk(this, this::handleKakaoLoginFallback);
                } else {
                    UserApiClient.getInstance().loginWithKakaoAccount(this, this::handleKakaoRefreshSuccess);
                }
            } else {
                UserApiClient.getInstance().loginWithKakaoAccount(this, this::handleKakaoRetrieveSuccess);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void moveToHome() {
        super.moveToHome();
        // 1014 is sent to reopen MainWebViewActivity only when the current fragment carries its
        // extra data.
        if (m_objFragmentInActivity.m_objWebViewExtraDTO == null) return;

        Message msg = Message.obtain();
        msg.what = 1014;
        m_objActivityBaseHandler.sendMessage(msg);
    }

    @Override
    public void reConnectedWidget() {
        // m_context is set before the inherited call so it is ready there and below.
        m_context = this;
        super.reConnectedWidget();

        // Stored for resumeCurrentFragment and setListenerToRootView, which look it up themselves
        // only while it is -1.
        m_nFragmentContainerLayoutID = findViewById(R.id.fl_FragmentContainer).getId();
        DravitroLog.e("jdoe : AalcWebviewActivity current Fragment m_nFragmentContainerLayoutID is  " + m_nFragmentContainerLayoutID);

        // onDestroy removes this listener.
        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
        // Replaces the handler with MainHandler so every numbered message in this class reaches
        // its switch; DownloadCallback creates a plain BaseHandler only if this field is still
        // null.
        m_objActivityBaseHandler = new MainHandler(Looper.getMainLooper());

        // The launching intent must carry extras. The web view DTO opens the first fragment, and
        // the notification DTO shows its dialog when it has a message.
        Bundle bundle = getIntent().getExtras();
        WebViewExtraDTO webViewExtraDTO = (WebViewExtraDTO) bundle.getSerializable("intent webview extra DTO class");
        if (webViewExtraDTO != null) {
            addWebViewFragmentToContainer(webViewExtraDTO);
        }

        NotificationDialogArgumentDTO objNotificationDialogArgumentDTO = (NotificationDialogArgumentDTO) bundle.getSerializable("intent send DTO class");
        if (objNotificationDialogArgumentDTO != null) {
            try {
                if (!TextUtils.isEmpty(objNotificationDialogArgumentDTO.m_strNotificationMessage)) {
                    // Show Notification Dialog
                    NotificationDialogHelper.showNotificationDialog(objNotificationDialogArgumentDTO, this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSONException while showing the notification dialog finishes the activity.
                finish();
            }
        }
        // A stored account name counts as logged in.
        m_isLoginStatus = !(TextUtils.isEmpty(CommPreferenceReferenceDTO.getAccountInfo_Name(m_context)));
    }

    /**
     * Fills {RETURN} with a fixed should_download of "0" and success or failure. Example:
     * cb({RETURN}) with an existing file becomes
     * cb({"should_download":"0","download_result":"success"}).
     */
    private void reportDownloadResult(
            boolean isResult,
            String strJavascript
    ) {
        try {
            JSONObject jsonInfo = new JSONObject();
            jsonInfo.put("should_download", "0");
            jsonInfo.put("download_result", isResult ? "success" : "failure");

            String replace = strJavascript.replace("{RETURN}", jsonInfo.toString());
            // The script is loaded with loadUrl on the web view, and only when the view exists.
            if (!TextUtils.isEmpty(replace) && getWebViewInstance() != null) {
                getWebViewInstance().loadUrl(replace);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    private void handleExistingDownloadFile(ContentsInfoDTO item) {
        // Null items and items without JSON are skipped silently.
        if (item == null || TextUtils.isEmpty(item.m_strJsonObj)) return;

        try {
            JSONObject jsonObj = new JSONObject(item.m_strJsonObj);
            String dbName = CommFunc.hasJsonCheck(jsonObj, "database", "");
            String strFileUrl = CommFunc.hasJsonCheck(jsonObj, "file_url", "");
            String strJavascript = CommFunc.hasJsonCheck(jsonObj, "javascript", "");

            // database, file_url and javascript must all be present; otherwise nothing is
            // reported.
            if (!TextUtils.isEmpty(dbName) && !TextUtils.isEmpty(strFileUrl) && !TextUtils.isEmpty(strJavascript)) {
                String strFullPath = AmDatabaseConstantDefine.getDefaultDatabaseFullPath(m_context);
                // Existence is checked under the database name from the JSON, in the default
                // database directory.
                boolean isExists = CommFunc.isExistFile(strFullPath + dbName);

                // The report is posted to the UI thread because it touches the web view.
                runOnUiThread(() -> reportDownloadResult(isExists, strJavascript));
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * Runs on the main thread through 1091. An existing file without "download_condition" is
     * deleted and downloaded again. With a condition, a query result of "1" deletes and
     * re-downloads. Any other result drops the list head, and posts the finish event when the list
     * is empty. Invalid JSON, or an error in the condition check, skips the item and drops it from
     * contentsList the same way.
     */
    private void processDownloadItem(ContentsInfoDTO item) {
        String downloadCondition;

        try {
            JSONObject jsonObj = new JSONObject(item.m_strJsonObj);
            downloadCondition = CommFunc.hasJsonCheck(jsonObj, "download_condition", "");
        } catch (JSONException je) {
            je.printStackTrace();
            dropDownloadItem();
            return;
        }

        // The path joins the default database directory with the item's file name.
        String dbFullPath = AmDatabaseConstantDefine.getDefaultDatabaseFullPath(m_context) + item.m_strFileName;
        boolean status = CommFunc.isExistFile(dbFullPath);
        if (status && TextUtils.isEmpty(downloadCondition)) {
            CommFunc.deleteFile(dbFullPath);
        } else if (status && !TextUtils.isEmpty(downloadCondition)) {
            try {
                AM_DatabaseHelper objAmDatabaseHelper = new AM_DatabaseHelper(m_context, item.m_strFileName);
                String result = objAmDatabaseHelper.dbConditionCheckExec(downloadCondition);
                objAmDatabaseHelper.databaseClose();

                // The query must return exactly "1"; any other string keeps the file and skips the
                // download.
                if (result.equals("1")) {
                    CommFunc.deleteFile(dbFullPath);
                } else {
                    dropDownloadItem();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                dropDownloadItem();
                return;
            }
        }

        ArrayList<ContentsInfoDTO> arrayList = new ArrayList<>();
        // After the deletes above, a file still present is only reported to the page, and a
        // missing file is downloaded.
        if (CommFunc.isExistFile(dbFullPath)) {
            handleExistingDownloadFile(item);
        } else {
            arrayList.add(item);
        }

        if (arrayList.size() > 0) {
            try {
                // Each run downloads a one-item list; DownloadCallback removes the list head when
                // its progress reaches the end.
                FileDownloadClass objFileDownloadClass = new FileDownloadClass(this);
                objFileDownloadClass.fileDownloadExec(downloadCallback, arrayList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setListenerToRootView() {
        // Does nothing unless the stored setting asks for full screen.
        if (!AppSettingPreferenceDTO.isAppFullScreenMode(this)) {
            return;
        }

        if (m_nFragmentContainerLayoutID == -1) {
            m_nFragmentContainerLayoutID = findViewById(R.id.fl_FragmentContainer).getId();
        }

        final View activityRootView = getWindow().getDecorView().findViewById(m_nFragmentContainerLayoutID);
        // Reset so the layout passes start the toggleFullScreen alternation from false.
        fullScreenFlag = false;
        // Fires on every layout of the container, such as when the soft keyboard opens or closes,
        // and re-applies full screen through toggleFullScreen.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> toggleFullScreen());
    }

    /**
     * Numbered-message handler on the main looper, installed by reConnectedWidget. Its codes chain
     * into the login, download and navigation steps of this activity.
     */
    public class MainHandler extends BaseHandler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        /**
         * Button handler of the network-failure dialog; it sends 1005, which only BaseHandler
         * handles.
         */
        private void handleDialogDismissed(
                DialogInterface dialogInterface,
                int button
        ) {
            if (dialogInterface != null) {
                dialogInterface.dismiss();
            }

            Message objMessage = Message.obtain();
            objMessage.what = 1005;

            m_objActivityBaseHandler.sendMessage(objMessage);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // 1009 gets this handler's own dialog only
            if (msg.what != 1009) super.handleMessage(msg);

            // Except for 1009, BaseHandler has already processed the message; codes with no case
            // below are handled only there.
            switch (msg.what) {
                // Sent when the fetch fails while online or without a saved account. The dialog's
                // only button dismisses it and sends 1005.
                case 1009: {
                    // 네트워크 연결 실패시 App 종료 처리
                    CAlertDialog.Builder alert_confirm = new CAlertDialog.Builder(m_context);
                    alert_confirm.setTitle(getResources().getString(R.string.app_name));
                    alert_confirm.setMessage(getResources().getString(R.string.str_alert_dialog_network_fail_app_check_connect));
                    alert_confirm.setRightButton("종료", this::handleDialogDismissed);
                    alert_confirm.create().show();
                    break;
                }
                case 1008: {
                    ((Activity) m_context).finish();
                    break;
                }
                case 1041: {
                    // msg.obj must be a String; showing the toast also releases the lock-screen
                    // blocking flag.
                    CommFunc.amToast(m_context, (String) msg.obj, Toast.LENGTH_SHORT);
                    OttoEventBusProvider.setM_bBlocking(false);
                    break;
                }
                // Leaves for the main screen. Account info is applied, the push and deep-link
                // extras of this activity's intent are passed on when non-empty, and this activity
                // finishes.
                case 1014: {
                    setAccountInfo();
                    String extraMessage = "";
                    if (getIntent().hasExtra("intent push json message")) {
                        extraMessage = getIntent().getStringExtra("intent push json message");
                    }
                    String deepLinkValue = "";
                    if (getIntent().hasExtra("intent deep link message")) {
                        deepLinkValue = getIntent().getStringExtra("intent deep link message");
                    }

                    Intent intentHome = new Intent(AalcWebViewActivity.this, MainWebViewActivity.class);
                    intentHome.putExtra("KEY_MAIN_ACTIVITY", "VALUE_MAIN_ACTIVITY");
                    if (!TextUtils.isEmpty(extraMessage)) {
                        intentHome.putExtra("intent push json message", extraMessage);
                    }

                    if (!TextUtils.isEmpty(deepLinkValue)) {
                        intentHome.putExtra("intent deep link message", deepLinkValue);
                    }

                    // CLEAR_TOP closes the activities above an existing MainWebViewActivity in the
                    // task instead of stacking a new copy on top of them.
                    intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentHome);

                    // Activity 파괴하도록 한다
                    finish();
                    break;
                }
                case 1016: {
                    // The task is closed before IntroActivity starts, so back from the intro does
                    // not return here.
                    finishAffinity();
                    Intent intentIntro = new Intent(AalcWebViewActivity.this, IntroActivity.class);
                    startActivity(intentIntro);
                    break;
                }
                // 1082 is only a relay to 1035.
                case 1082: {
                    Message msgDownload = Message.obtain();
                    msgDownload.what = 1035;
                    m_objActivityBaseHandler.sendMessage(msgDownload);
                    break;
                }
                case 1035: {
                    // The fetch runs off the main thread and reports back with 3221, 1014 or 1009.
                    new DbDownloadFetchThread().start();
                    break;
                }
                case 3221: {
                    DbFileDownloadInfoRepo downloadInfoDTO = (DbFileDownloadInfoRepo) msg.obj;
                    // msg.obj is the response body, which may be null.
                    contentsList = DownloadListParser.parse(downloadInfoDTO);
                    // Nothing to download (or no body): the login goes straight on to the main screen.
                    if (contentsList.isEmpty()) {
                        OttoEventBusProvider.getInstance().post(new OttoEventDownloadFinish());
                    }

                    // Each thread only posts a 1091 message, so join returns quickly and the
                    // messages queue in list order. They are processed one by one after this case
                    // returns, not inside the loop.
                    for (int i = 0; i < contentsList.size(); i++) {
                        ContentsInfoDTO contentsInfoDTO = contentsList.get(i);
                        Thread messageThread = new ContentsMessageThread(contentsInfoDTO);
                        messageThread.start();
                        try {
                            // 스레드가 끝날 때까지 기다린다
                            messageThread.join();
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        }
                    }
                    break;
                }
                case 1091: {
                    // Runs on the main thread, one item per message.
                    processDownloadItem((ContentsInfoDTO) msg.obj);
                    break;
                }
            }
        }
    }

    /**
     * Carries one item to the handler as message 1091; the work itself happens on the main thread.
     */
    private class ContentsMessageThread extends Thread {
        ContentsInfoDTO contentsInfoDTO;

        ContentsMessageThread(ContentsInfoDTO info) {
            this.contentsInfoDTO = info;
        }

        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.what = 1091;
            msg.obj = contentsInfoDTO;
            m_objActivityBaseHandler.sendMessage(msg);
        }
    }

    /**
     * Requests the download list for the login step and reports the outcome to the handler. The
     * Retrofit call is asynchronous, so this thread ends once the request is queued.
     */
    private class DbDownloadFetchThread extends Thread {
        @Override
        public void run() {
            DravitroUserSchema.getLoungeRetrofitInstance(m_context)
                    .create(DbFileDownloadInfoRepo.DbFileDownloadInfoInterface.class)
                    .getDbDownloadMessage("__login__")
                    .enqueue(new Callback<DbFileDownloadInfoRepo>() {
                        @Override
                        public void onResponse(
                                Call<DbFileDownloadInfoRepo> onResponse,
                                Response<DbFileDownloadInfoRepo> response
                        ) {
                            // A non-2xx reply gives a null body, which is still sent as 3221.
                            DbFileDownloadInfoRepo downloadInfoDTO = response.body();

                            Message msg = Message.obtain();
                            msg.what = 3221;
                            msg.obj = downloadInfoDTO;
                            m_objActivityBaseHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(
                                Call<DbFileDownloadInfoRepo> call,
                                Throwable t
                        ) {
                            // 오프라인이지만 로그인 정보가 있으면 메인 화면으로 이동한다.
                            if (!DeviceInfo.getNetConnected(m_context) && !TextUtils.isEmpty(CommPreferenceReferenceDTO.getAccountInfo_Name(m_context))) {
                                // Offline with a saved account name, the download is skipped and
                                // 1014 opens the main screen.
                                Message msg = Message.obtain();
                                msg.what = 1014;

                                m_objActivityBaseHandler.sendMessage(msg);
                            } else {
                                // Otherwise 1009 shows the network-failure dialog.
                                Message msg = Message.obtain();
                                msg.what = 1009;
                                m_objActivityBaseHandler.sendMessage(msg);
                            }
                        }
                    });
        }
    }
}
