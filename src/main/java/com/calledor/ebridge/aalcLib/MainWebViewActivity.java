/*
 * Hosts the app's main web screen: it puts a web view fragment into the container, adds a side
 * menu in a drawer, shows a Lottie loading animation and watches network changes through
 * NetworkChangeCallback. Most cross-thread and deferred work goes through message codes sent to
 * MessageHandler, which first hands most codes to the base handler and then acts on its own cases.
 * Push payloads and deep links arrive in the launch or new intent and are handled two seconds
 * later by reading getIntent(). App-lock requests arrive as Otto events, open the password screen
 * with a request code, and come back through onActivityResult. After creation, after the
 * notification permission prompt and after the my page or settings pages return OK, the
 * notification permission state is sent to the server.
 */
package com.calledor.ebridge.aalcLib;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.calledor.ebridge.FCM.Activity_Display_Push_Popup;
import com.calledor.ebridge.IntroActivity;
import com.calledor.ebridge.MainApplicationClass;
import com.calledor.ebridge.QRCodeScan.QRCodeBarCodeScanActivity;
import com.calledor.ebridge.R;
import com.calledor.ebridge.SlideMenuLinearLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.squareup.otto.Subscribe;

import api.PushApiService;

import app.dialog.NotificationDialogHelper;

import badge.MenuBadgeCounts;

import app.push.PushNotifier;
import app.push.PushPreferences;

import app.webbridge.AppConfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

import kr.dravitro.webviewlibrary.am_applock.InputPasswordLockActivity;
import kr.dravitro.webviewlibrary.am_webView.webview.DravitroWebView;
import kr.dravitro.webviewlibrary.comm.AmCommLibConstantDefine;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.comm.CommPreferenceReferenceDTO;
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
import kr.dravitro.webviewlibrary.net.DravitroUserSchema;
import kr.dravitro.webviewlibrary.receiver_class.AmPasswordLockBroadcastReceiver;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;
import kr.dravitro.webviewlibrary.view.DravitroParentFragment;
import kr.dravitro.webviewlibrary.view.CAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainWebViewActivity  extends DravitroParentActivity implements View.OnClickListener{


    // 사이드메뉴
    private DrawerLayout drawerLayout = null;
    private SlideMenuLinearLayout slideMenu = null;

    private WebViewExtraDTO webViewExtra = null;        // <-- [초기화]

    /**
     * Flipped on each global layout pass in full-screen mode; while it is true, the next pass
     * reapplies full screen and clears it (see toggleFullScreen).
     */
    boolean fullScreenToggled = false;


    /**
     * Created in setupLoadingAnimation during onCreate, after reConnectedWidget, and then used by
     * the page start and finish callbacks.
     */
    private LottieAnimationView loadingAnimation;

    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered; it is null
     * before registration and after unregistering.
     */
    private ConnectivityManager.NetworkCallback networkCallback = null;



    // 마이페이지/설정 화면에서 돌아오면 푸시 허용 상태를 서버에 다시 전달한다.
    private final androidx.activity.result.ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
            new androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>() {
                @Override
                public void onActivityResult(androidx.activity.result.ActivityResult result) {

                    // Registered in a field initializer so that registration happens before the
                    // activity starts, as the Activity Result API requires. Only a RESULT_OK from
                    // the my page or settings activities launched in isCallNewFragment sends the
                    // push-allow state again; a cancel changes nothing.
                    if(result != null) {
                        if(result.getResultCode() == Activity.RESULT_OK) {

                            updatePushAllowSetting();
                        }
                    }
                }
            });

    // 액티비티에서 프래그먼트의 스택이 바뀐 이벤트를 감지하려면 따로 리스너를 달아주어야 한다.
    private final FragmentManager.OnBackStackChangedListener fragmentLifecycleListener = this::refreshCurrentFragment;        // <-- [초기화]
    // 사이드 메뉴 이벤트 관련
    private final DrawerLayout.DrawerListener drawerListener = new DrawerLayout.SimpleDrawerListener() {
        @Override
        public void onDrawerOpened(View drawerView) {
            // Refreshes the badge counters, the user name and the push alarm state on every open,
            // so values changed while the drawer was closed appear when it opens.
            if(drawerView instanceof SlideMenuLinearLayout) {
                ((SlideMenuLinearLayout)drawerView).updateCounters();
                ((SlideMenuLinearLayout)drawerView).refreshUserName();
                ((SlideMenuLinearLayout)drawerView).getPushAlarm();
            }
        }
    };

    // 사이드 메뉴에서 선택한 페이지 로딩 및 닫기
    private final SlideMenuLinearLayout.SideMenuListener slideMenuListener = new SlideMenuLinearLayout.SideMenuListener() {
        @Override
        public void onCommand(String url) {
            // The URL is posted as message 1087 instead of being loaded here. Case 1087 in
            // MessageHandler loads it into the current fragment's web view, or shows a toast and
            // closes the task when there is no web view.
            Message msg = Message.obtain();
            msg.what = 1087;
            msg.obj = url;
            m_objActivityBaseHandler.sendMessage(msg);
        }

        @Override
        public void close() {
            // Closes every open drawer, which here is only the side menu.
            drawerLayout.closeDrawers();
        }
    };

    // #Button # Click 이벤트
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // With no current fragment nothing can take the tap, so any button leads to the network
        // failure dialog, and that dialog ends the whole task.
        if(m_objFragmentInActivity == null) {
            runOnUiThread(this::showNetworkFailDialog);
            return;
        }

        if(R.id.ib_appLogo == id) {
            if(m_objFragmentInActivity.getWebViewInstance() != null) {
                m_objFragmentInActivity.getWebViewInstance().loadUrl("javascript:onTitleClickEvent()");
            }
        } else if(R.id.ib_HamburgerMenu == id) {
            // Opening the menu also clears the duplicate-click flag, so a coupon tap that was
            // blocked can work again afterwards.
            m_bBtnDuplicationClickDenyFlag = false;
            drawerLayout.openDrawer(slideMenu);
        }

        else if(R.id.ib_couponBasket == id) {

            // The flag is set and cleared inside this same synchronous call. This guard therefore
            // stops a tap only while another path has left the flag true; onResume,
            // reConnectedWidget and the menu button all reset it to false.
            if(m_bBtnDuplicationClickDenyFlag) {
                return;
            }

            //아이콘 누를 시 웹 마이페이지로 이동
            if(AppSettingPreferenceDTO.connectionCondition.equals("on")) {
                m_bBtnDuplicationClickDenyFlag = true;
                String js = "javascript:AppMenuHandler.Do(\"my_page\")";
                callJavascriptForWebview(js);
                m_bBtnDuplicationClickDenyFlag = false;
            } else {

                CAlertDialog.Builder alert = new CAlertDialog.Builder(this);
                alert.setTitle(AppSettingPreferenceDTO.getAppName(this));
                alert.setMessage(getString(R.string.network_fail_offline_mode_msg));
                alert.setCancelable(false);
                alert.setRightButton(getString(R.string.message_confirm), (dialog, which) -> {
                    if(dialog != null) {
                        dialog.dismiss();
                    }
                });
                Dialog alertDialog = alert.create();
                alertDialog.setCancelable(false);
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
            }
        }
    }

    // 네트워크 연결 실패 안내 후 앱 종료
    private void showNetworkFailDialog() {
        // The dialog is not cancelable, so its confirm button is the only way out, and that button
        // calls finishAffinity, which closes every activity in this task.
        CAlertDialog.Builder alert = new CAlertDialog.Builder(this);
        alert.setTitle(AppSettingPreferenceDTO.getAppName(this));
        alert.setMessage(getString(R.string.network_fail_msg_2));
        alert.setCancelable(false);
        alert.setRightButton(getString(R.string.message_confirm), (dialog, which) -> {
            if(dialog != null) {
                dialog.dismiss();
            }
            finishAffinity();
        });
        Dialog alertDialog = alert.create();
        alertDialog.setCancelable(false);
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }


    // # Start #
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // password check
        if( ! TextUtils.isEmpty(AppSettingPreferenceDTO.getAppLockPassword(this)) ) {
            // Set before super.onCreate runs, and only when an app-lock password is stored.
            // onResume sets the same flag when the app returns to the foreground.
            AmPasswordLockBroadcastReceiver.m_bHomeKey = true;
        }
        super.onCreate(savedInstanceState);

        // Zero for both animations turns off the enter transition for this activity.
        overridePendingTransition(0, 0);

        // 화면을 세로모드로 변경
        try {
            // Wrapped because this call can throw IllegalStateException. If it throws, the stack
            // trace is printed and startup continues with the current orientation.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // Above API 32 notifications need a runtime permission; -1 is PERMISSION_DENIED. The
        // request is posted (1000*3)/2 = 1500 ms later so the home screen shows first.
        // onRequestPermissionsResult resyncs the server for any outcome.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == -1) {
                // 홈 화면 전달 후 permission 기다리는 시간 줌..
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityCompat.requestPermissions(MainWebViewActivity.this,
                                new String[]{Manifest.permission.POST_NOTIFICATIONS},
                                9901);
                    }
                    // 1.5 초 후 요청
                }, (1000 *3)/2);
            }
        }


        // The layout must be set before reConnectedWidget and setupLoadingAnimation, because both
        // look up views by id in it.
        setContentView(R.layout.activity_home_webview);

        reConnectedWidget();

        setListenerToRootView();

        setupLoadingAnimation();

        registerNetworkCallback2();

        // Sends the current notification permission state once on every creation, even before the
        // delayed permission prompt appears.
        updatePushAllowSetting();
    }


    // Lottie 로딩 애니메이션 설정
    private void setupLoadingAnimation() {
        // The animation view is built in code and centered in fragment_container on both axes. It
        // loops until onWebViewPageFinished cancels it.
        loadingAnimation = new LottieAnimationView(this);

        RelativeLayout relativeLayout = findViewById(R.id.fragment_container);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        loadingAnimation.setLayoutParams(layoutParams);
        relativeLayout.addView(loadingAnimation);

        loadingAnimation.setAnimation("default.json");
        loadingAnimation.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        loadingAnimation.setRepeatCount(LottieDrawable.INFINITE);
        // With this listener, a missing or broken animation file only logs the message and does
        // not reach Lottie's default failure handling.
        loadingAnimation.setFailureListener(MainWebViewActivity::logThrowable);
        loadingAnimation.playAnimation();
    }



    private static void logThrowable(Throwable t) {
        DravitroLog.d(t.getMessage());
    }

    // 네트워크 변화 감지 메소드
    private void registerNetworkCallback2() {

        // The request is built with no extra conditions. NetworkChangeCallback answers each
        // onAvailable and onLost by starting a connection check thread one second later.
        NetworkRequest.Builder builder = new NetworkRequest.Builder();

        ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        networkCallback = new NetworkChangeCallback(this);
        connMgr.registerNetworkCallback(builder.build(), networkCallback);


    }

    @Override
    public void onDestroy() {
        // ConnectivityManager throws IllegalArgumentException when it is asked to unregister a
        // callback it does not hold. Clearing the field therefore keeps a repeated onDestroy from
        // unregistering twice.
        if(networkCallback != null) {
            ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        super.onDestroy();
    }

    /*
        ## refreshCurrentFragment() ##
        백스택이 바뀌었을 때 현재 컨테이너의 프래그먼트를 다시 가져오고,
        필요한 경우 해당 프래그먼트의 onResume()을 호출한다.
    */
    private void refreshCurrentFragment() {

        // -1 means the container id has not been looked up yet.
        if(m_nFragmentContainerLayoutID == -1) {
            m_nFragmentContainerLayoutID = findViewById(R.id.fl_FragmentContainer).getId();
        }

        m_objFragmentInActivity = (DravitroParentFragment)getSupportFragmentManager().findFragmentById(m_nFragmentContainerLayoutID);

        // When the container holds no fragment, the method returns early and the static change
        // status keeps its value for the next back-stack change.
        if(m_objFragmentInActivity == null) {
            return;
        }

        // Status 2 makes the newly current fragment run onResume again. Any other status only
        // updates the reference, and the status is reset to -1 after each change that found a
        // fragment.
        if(DravitroParentActivity.m_nFragmentBackStackChangeStatus == 2) {
            m_objFragmentInActivity.onResume();
        }

        DravitroParentActivity.m_nFragmentBackStackChangeStatus = -1;
    }

    @Override
    public void closeCurrentFrame(){
        super.closeCurrentFrame();

        // 페이지 닫기 호출 시 뒤로가기와 동일하게 처리
        setJavascriptDeviceCancelFlag(true);

        // super.closeCurrentFrame runs first, then the cancel flag is set, and then the normal
        // back order follows: drawer, then fragment, then base activity.
        onBackPressed();
    }

    @Override
    public DravitroWebView getWebViewInstance() {

        // 강제로 인디게이터를 활성화 시켜주도록 하겠음..
        if(m_objFragmentInActivity != null) {
            // Every call has the side effect of turning on the current fragment's indicator, even
            // when the call returns null.
            m_objFragmentInActivity.setIndicatorEnabled(true);
        }


        // The result is always the base class's web view, or null when the base class has none.
        if(super.getWebViewInstance() != null) {
            return super.getWebViewInstance();
        }

        return null;
    }

    /**
     * # 새 창으로 열어야 하는 페이지를 별도 액티비티로 띄운다.
     * @param svDto
     * @param replaceMode
     * @return
     */
    @Override
    public boolean isCallNewFragment(WebViewExtraDTO svDto, boolean replaceMode) {

        // The base method runs first in every case and its return value is ignored. svDto, its
        // m_strWindowType and its m_strPageUrl must all be non-null here.
        super.isCallNewFragment(svDto, replaceMode);

        // "current_window" returns false so the caller keeps the page in this activity. Any other
        // window type opens AalcWebViewActivity and returns true.
        if(svDto.m_strWindowType.equals("current_window")) {
            return false;
        }

        // 마이페이지/설정은 결과를 받아야 하므로 launcher 로 띄운다.
        Intent WebViewIntent = new Intent(MainWebViewActivity.this, AalcWebViewActivity.class);
        WebViewIntent.putExtra("intent webview extra DTO class", svDto);

        // For example, a page URL ".../my_page.html?tab=1" contains "my_page.html", so it goes
        // through the launcher and an OK result resends the push state. Every other page is
        // started without waiting for a result.
        if(svDto.m_strPageUrl.contains("my_page.html") ||
                svDto.m_strPageUrl.contains("setting.html")) {
            activityResultLauncher.launch(WebViewIntent);
        } else {
            startActivity(WebViewIntent);
        }

        return true;
    }

    @Override
    public void moveToHome() {
        super.moveToHome();

        // WebViewExtra 없이 넘어왔다면 아무것도 안함.
        if(webViewExtra == null) {
            return;
        }

        // webViewExtra is always set in reConnectedWidget, so after setup this check passes. Case
        // 1014 then restarts this activity with the home extra and finishes the current instance.
        Message msg = Message.obtain();
        msg.what = 1014;
        this.m_objActivityBaseHandler.sendMessage(msg);
    }

    @Override
    public void onAccountInfo(String jsonString) {

        super.onAccountInfo(jsonString);

        JSONObject jsonObject = null;

        // Malformed JSON is only printed. jsonObject then stays null and the method returns with
        // nothing done beyond the base call.
        try {
            jsonObject = new JSONObject(jsonString);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        if(jsonObject == null) {
            return;
        }

        // 강제 로그인
        String strLoginCode = CommFunc.getStringFromJSON(jsonObject, "custom_info.code");

        // A "custom_info.code" of "login" marks a forced login. A non-empty "msg_info.msg" shows a
        // dialog whose confirm posts 1035, which restarts the home screen the same way 1014 does.
        // The login flag is set to true even when there is no message.
        if(TextUtils.isEmpty(strLoginCode) == false && strLoginCode.equals("login") == true) {

            String strMessage = CommFunc.getStringFromJSON(jsonObject, "msg_info.msg");

            if(TextUtils.isEmpty(strMessage) == false) {

                String strTitle = CommFunc.getStringFromJSON(jsonObject, "msg_info.title");

                // When there is no title, the app name is used.
                if(strTitle == null || TextUtils.isEmpty(strTitle) == true) {
                    strTitle = getResources().getString(R.string.app_name);
                }

                CAlertDialog.Builder alert = new CAlertDialog.Builder(m_context);
                alert.setTitle(strTitle);
                alert.setMessage(strMessage);
                alert.setLeftButton(getResources().getString(R.string.message_confirm), (dialog, which) -> {
                    Message msg = Message.obtain();
                    msg.what = 1035;
                    m_objActivityBaseHandler.sendMessage(msg);
                    dialog.dismiss();
                });
                alert.create().show();
            }

            m_isLoginStatus = true;

        } else {

            // Any other payload stores the whole JSON string as the pending intent-result script
            // and then refreshes the account info.
            setJavascriptForIntentResult(jsonString);

            setAccountInfo();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 3002 and 3001 come from openPasswordLock, called through setAppLockOptionFlag. 3220
        // comes from the last branch of the app-lock receiver. 3016 has no branch here and is left
        // to the base class.
        if(requestCode == 3002) {

            if(resultCode == Activity.RESULT_OK) {
                CAlertDialog.Builder alert = new CAlertDialog.Builder(m_context);
                alert.setTitle(getResources().getString(R.string.app_name));

                alert.setMessage(getResources().getString(R.string.AppLock_setting_notice_005));
                alert.setLeftButton(getResources().getString(R.string.message_confirm), (dialog, which) -> dialog.dismiss());

                alert.create().show();
            }

        } else if(requestCode == 3001) {

            if(resultCode == Activity.RESULT_OK) {
                CAlertDialog.Builder alert = new CAlertDialog.Builder(m_context);
                alert.setTitle(getResources().getString(R.string.app_name));

                alert.setMessage(getResources().getString(R.string.AppLock_setting_notice_003));
                alert.setLeftButton(getResources().getString(R.string.message_confirm), (dialog, which) -> dialog.dismiss());

                alert.create().show();
            }

        } else if(requestCode == 3220) {

            if(resultCode == Activity.RESULT_OK) {
                // A confirmed unlock for 3220 clears the stored lock password and switches
                // fingerprint off.
                AppSettingPreferenceDTO.setAppLockPassword(m_context, "");
                AppSettingPreferenceDTO.setFingerPrintStatus(m_context, false);
            }
        } else if(requestCode == 49374) {

            if(resultCode == Activity.RESULT_OK) {
                // The scan result is read from the returned intent.
                String strIntentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data).getContents();

                // The stored template has "{code}" replaced by the escaped scan text. For example,
                // "javascript:onScan('{code}')" with the scan "A1" becomes
                // "javascript:onScan('A1')" and is run in the web view.
                if(TextUtils.isEmpty(getJavascriptForIntentResult()) != true) {
                    String strJavaScript = getJavascriptForIntentResult().replace("{code}", AalcWebViewActivity.escapeForJavascript(strIntentResult));
                    DravitroLog.d("MessageBox javascript : " + strJavaScript);
                    callJavascriptForWebview(strJavaScript);
                }
            }

            // The template is cleared whether the scan succeeded or was cancelled, so a later
            // result cannot reuse it.
            setJavascriptForIntentResult("");
        }
    }

    /**
     * 백버튼을 눌렀을때 drawerLayout 과 프래그먼트에서 처리해야 할것이 있으면 그곳으로 패스한다.
     */
    @Override
    public void onBackPressed() {

        // An open side menu takes the back press and only closes.
        if(drawerLayout != null &&
                slideMenu != null &&
                drawerLayout.isDrawerOpen(slideMenu)) {
            drawerLayout.closeDrawer(slideMenu);
            return;
        }

        // When the drawer is closed, the fragment gets the back press and then the base activity
        // also handles it; both always run.
        if(m_objFragmentInActivity != null) {
            m_objFragmentInActivity.onBackPressed();
        }

        super.onBackPressed();
    }

    @Override
    public void onInitializeAccountInfo(String jsonString) {
        super.onInitializeAccountInfo(jsonString);

        // 사용자 계정 정보를 초기화

        CommPreferenceReferenceDTO.setAccountInfoClear(m_context);
        // Badge counts are reset to the string "0", not cleared.
        MenuBadgeCounts.setMembership(m_context, "0");
        MenuBadgeCounts.setCouponCount(m_context, "0");
        MenuBadgeCounts.setPointCount(m_context, "0");
        MenuBadgeCounts.setNoticeCount(m_context, "0");
        MenuBadgeCounts.setPushCount(m_context, "0");

        m_isLoginStatus = false;

        // Case 1016 closes every activity in the task and starts IntroActivity.
        Message msg = Message.obtain();
        msg.what = 1016;
        m_objActivityBaseHandler.sendMessage(msg);
    }

    /**
     * ### 키 입력 수신 ###
     *
     * 볼륨 키 입력을 현재 프래그먼트로 전달한다.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only volume keys are passed to the fragment, and the fragment's return value is ignored.
        // Every key, volume keys included, still goes to super.
        if((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && m_objFragmentInActivity != null) {
            m_objFragmentInActivity.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if(intent == null) {
            return;
        }

        // a push or deep link that reaches a running home screen as a new intent comes here
        if(intent.hasExtra("intent push json message") || intent.hasExtra("intent deep link message")) {
            // setIntent must come first: handlePushAndDeepLink and handler cases 1025 and 1091
            // read getIntent(). Without it they would see the old launch intent.
            setIntent(intent);
            handlePushAndDeepLink();
        }

        if(intent.hasExtra("KEY_MAIN_ACTIVITY")) {

            String strExtra = intent.getStringExtra("KEY_MAIN_ACTIVITY");

            // This calls the base moveToHome directly, which skips this class's override and its
            // 1014 restart.
            if(TextUtils.isEmpty(strExtra) == false && strExtra.equals("VALUE_MAIN_ACTIVITY")) {
                super.moveToHome();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // Runs for any request code, including the 9901 notification prompt, and whether the
        // permission was granted or denied.
        this.updatePushAllowSetting();
    }


    // 앱의 알림 허용 상태를 서버와 동기화
    private void updatePushAllowSetting() {

        String strRet = "0";

        boolean isAcceptPush = NotificationManagerCompat.from(MainWebViewActivity.this).areNotificationsEnabled();

        // Notifications enabled maps to "1", and disabled maps to "0".
        if( isAcceptPush ) {
            strRet = "1";
        } else {
            strRet = "0";
        }

        PushApiService service = DravitroUserSchema.getLoungeRetrofitInstance(MainWebViewActivity.this).create(
                PushApiService.class
        );

        // The endpoint is the configured server base plus a fixed path. Both callbacks are empty,
        // so success and failure are not tracked and nothing is retried.
        Call<Object> call = service.updatePushAllow(AppConfig.getServerUrl() + "push/allow_push_receive_app.php", strRet);

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {

            }
        });
    }


    // ##
    // Push handling
    private void sendPushHandlingMessage() {

        // Posted through a two-second postDelayed in handlePushAndDeepLink. Case 1025 reads the
        // push JSON from the current intent.
        Message msg = Message.obtain();
        msg.what = 1025;
        this.m_objActivityBaseHandler.sendMessage(msg);

        return;
    }

    private void sendDeepLinkMessage() {

        // Posted through a two-second postDelayed only when the deep-link time check passes. Case
        // 1091 reads the link from the current intent.
        Message msg = Message.obtain();
        msg.what = 1091;
        this.m_objActivityBaseHandler.sendMessage(msg);

        return;
    }

    // 액티비티 메시지 처리 핸들러
    class MessageHandler extends DravitroParentActivity.BaseHandler {

        /**
         * These fields are overwritten by each 1009 or 1010 message, so only the most recent
         * dialog is referenced.
         */
        CAlertDialog.Builder alertBuilder = null;
        CAlertDialog alertDialog = null;

        public MessageHandler(Looper looper) {
            super( looper );
        }

        @Override
        public void handleMessage(Message msg) {
            // 1009/1010 get this handler's own dialog only
            if(msg.what != 1009 && msg.what != 1010) super.handleMessage(msg);


            // Every code other than 1009 and 1010 has already gone through the base handler. Codes
            // with no case here, such as 1083 and 1005, are handled only there.
            switch (msg.what) {

                // [최초 진입시]
                case 1013: {

                    // getIntent().getExtras() must be non-null. This message is queued in
                    // reConnectedWidget, so it runs after that method has set the login flag.
                    NotificationDialogArgumentDTO serializeObject = (NotificationDialogArgumentDTO) getIntent().getExtras().getSerializable("intent send DTO class");

                    if(serializeObject != null) {
                        try {

                            if(TextUtils.isEmpty(serializeObject.m_strNotificationMessage) == false) {
                                NotificationDialogHelper.showNotificationDialog(serializeObject, MainWebViewActivity.this);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            // A JSONException while showing the notification dialog finishes this
                            // activity.
                            finish();
                        }
                    }

                    // App Lock Call Processing..
                    if(AppSettingPreferenceDTO.isAppLockExec(m_context) == true) {
                        // Mode 2 asks the receiver for account verification. The receiver ignores
                        // it when no user is logged in.
                        ottoEventAppLockCallReceiver(new OttoEventAppLockCall(2, ""));
                    }
                } break;

                case 1035: // 강제 로그인 확인 후 홈 화면으로
                case 1014: {
                    // 1035, sent after the forced-login dialog, and 1014, sent from moveToHome,
                    // share this restart: refresh account info, start a new home instance, then
                    // finish this one.
                    setAccountInfo();
                    Intent homeIntent = new Intent(MainWebViewActivity.this, MainWebViewActivity.class);
                    homeIntent.putExtra("intent webview extra DTO class", AppConfig.createHomeExtra());
                    startActivity(homeIntent);
                    finish();
                } break;

                case 1016: {
                    // The task is closed first. startActivity still works from the finishing
                    // activity, so the intro screen opens in its place.
                    finishAffinity();
                    Intent introIntent = new Intent(MainWebViewActivity.this, IntroActivity.class);
                    startActivity(introIntent);
                } break;

                // 푸시 메시지를 가지고 실행된 경우 팝업 표시
                case 1025 : {

                    // A return inside handleMessage only skips the rest of this message.
                    if(TextUtils.isEmpty(getIntent().getStringExtra("intent push json message"))) {
                        return;
                    }

                    // Push is switched off in preferences before parsing, so this happens even
                    // when parsing fails below.
                    PushPreferences.setPushEnabled(false);

                    String pushJsonStr = getIntent().getStringExtra( "intent push json message" );

                    // The message box shows by default unless a "display_message_box" value says
                    // otherwise.
                    boolean pushMessageBox = true;

                    String pushMessage = "";
                    String strPushMessage;

                    try {
                        // "aps", then "push_message", then "display_info" or "link_info" are each
                        // read as strings and parsed again. Example: push_message
                        // "{\"display_info\":\"{\\\"display_message_box\\\":\\\"0\\\"}\"}" with
                        // alert "Hi" gives pushMessageBox false and pushMessage "Hi".
                        JSONObject basic = new JSONObject(pushJsonStr);

                        if(basic.has("aps")) {

                            String pushDataInformation = basic.getString("aps");

                            JSONObject pushObject = new JSONObject(pushDataInformation);
                            // ## push_message 의 부분...

                            if(pushObject.has("push_message")) {

                                strPushMessage = pushObject.getString("push_message");

                                JSONObject pushMessageObject = new JSONObject(strPushMessage);

                                // display_message_box 는 display_info 또는 link_info 에 온다
                                if(pushMessageObject.has("display_info") || pushMessageObject.has("link_info")) {
                                    // A missing display_info becomes "{}", which has no flag, so
                                    // the flag is then looked up in link_info.
                                    String strDisplayInfo = pushMessageObject.optString("display_info", "{}");

                                    JSONObject displayObject = new JSONObject(strDisplayInfo);

                                    if(!displayObject.has("display_message_box") && pushMessageObject.has("link_info")) {
                                        displayObject = new JSONObject(pushMessageObject.getString("link_info"));
                                    }
                                    if(displayObject.has("display_message_box")) {
                                        String strDisplayInfoBoxFlag = displayObject.getString("display_message_box");

                                        // Only the exact string "1" shows the box; "0" or an empty
                                        // value hides it.
                                        pushMessageBox = !TextUtils.isEmpty(strDisplayInfoBoxFlag) &&
                                                strDisplayInfoBoxFlag.equals("1");
                                    }
                                }
                            } else {
                                strPushMessage = "";
                            }

                            if(pushObject.has("alert")) {

                                Object alertObject = pushObject.get("alert");

                                // "alert" may be an object, from which "body" is taken with "" as
                                // the default, or a plain value, which is used as text.
                                pushMessage = alertObject instanceof JSONObject
                                        ? CommFunc.hasJsonCheck((JSONObject) alertObject, "body", "")
                                        : alertObject.toString();
                            }
                        } else {
                            strPushMessage = "";
                        }


                    } catch (JSONException e) {
                        // Any JSONException drops the push without a popup, even though push was
                        // already switched off above.
                        return;
                    }

                    Intent pushIntent = new Intent(m_context, Activity_Display_Push_Popup.class);
                    pushIntent.putExtra("intent push title", getString(R.string.app_name));
                    pushIntent.putExtra("intent push msg", pushMessage);
                    pushIntent.putExtra("intent push json push_message", strPushMessage);
                    pushIntent.putExtra("intent push is show message", pushMessageBox);
                    // NEW_TASK is set because the popup is started through m_context.
                    pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(pushIntent);

                } break;

                case 1041: {
                    // msg.obj must be the String to show.
                    CommFunc.amToast(m_context, (String) msg.obj, 0);
                } break;

                case 1087: {

                    if( msg.obj instanceof String ) {
                        // m_objFragmentInActivity must be non-null here; this case has no null
                        // check of its own.
                        if( m_objFragmentInActivity.getWebViewInstance() != null ) {
                            m_objFragmentInActivity.getWebViewInstance().loadUrl((String) msg.obj);
                        } else {
                            // The handler runs on the main looper, so runOnUiThread runs this at
                            // once.
                            runOnUiThread(this::showToastAndExit);
                        }
                    }

                } break;

                // 딥링크
                case 1091: {

                    if(TextUtils.isEmpty(getIntent().getStringExtra("intent deep link message"))) {
                        return;
                    }

                    Uri uri = Uri.parse(getIntent().getStringExtra("intent deep link message"));
                    String strType = uri.getHost();

                    switch (strType) {
                        case "move_to_next_full_frame":
                        case "open_new_page": {
                            WebViewExtraDTO targetLanding = new WebViewExtraDTO();
                            targetLanding.m_strFrameType = "full_frame";
                            // html_url is passed as is, so an absent parameter gives a null page
                            // URL for the full-frame cases.
                            targetLanding.m_strPageUrl = uri.getQueryParameter("html_url");

                            Intent intent = new Intent(MainWebViewActivity.this, AalcWebViewActivity.class);
                            intent.putExtra("intent webview extra DTO class", targetLanding);
                            if(!MainWebViewActivity.this.isFinishing()){
                                startActivity(intent);}
                        } break;

                        case "move_to_next_title_frame": {
                            WebViewExtraDTO targetLanding = new WebViewExtraDTO();
                            targetLanding.m_strFrameType = "title_frame";
                            targetLanding.m_strPageUrl = CommFunc.hasQueryParameter(uri, "html_url", "");

                            // Page Url 이 비어 있으면 그냥 넘기도록 하자..
                            if(targetLanding.m_strPageUrl.isEmpty()) {
                                return;
                            }

                            // Each absent parameter takes the default given: no left button, a
                            // right close button, no reload on resume, the default template, no
                            // motion close, and bounce on.
                            targetLanding.m_strLeftBtnType = CommFunc.hasQueryParameter(uri, "btn_left", "__none__");
                            targetLanding.m_strLeftBtnJs = CommFunc.hasQueryParameter(uri, "js_left", "");
                            targetLanding.m_strTitle = CommFunc.hasQueryParameter(uri, "title", "");
                            targetLanding.m_strRightBtnType = CommFunc.hasQueryParameter(uri, "btn_right", "__close__");
                            targetLanding.m_strRightBtnJs = CommFunc.hasQueryParameter(uri, "js_right", "__close__");
                            targetLanding.m_strReloadOnResume = CommFunc.hasQueryParameter(uri, "reload_on_resume", "n");
                            targetLanding.m_strJsOnResume = CommFunc.hasQueryParameter(uri, "js_on_resume", "n");
                            targetLanding.m_strTemplate = CommFunc.hasQueryParameter(uri, "template", "__default__");
                            targetLanding.m_strMotionClose = CommFunc.hasQueryParameter(uri, "motion_close", "n");
                            targetLanding.m_strBounceEffect = CommFunc.hasQueryParameter(uri, "bounce_effect", "y");


                            Intent intent = new Intent(MainWebViewActivity.this, AalcWebViewActivity.class);
                            intent.putExtra("intent webview extra DTO class", targetLanding);
                            if(!MainWebViewActivity.this.isFinishing()){
                                startActivity(intent);}
                        } break;

                        case "app_install": {
                            String strMarketUrl = uri.getQueryParameter("market_url");
                            // Opens market_url with a VIEW intent only when that parameter is
                            // present.
                            if(strMarketUrl != null) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strMarketUrl)));
                            }
                        } break;
                    }

                } break;

                case 1008: {
                    ((Activity) m_context).finish();
                } break;

                case 1009: {

                    // This dialog's only button is finish, which leads to exitApp.
                    alertBuilder = new CAlertDialog.Builder(m_context);
                    alertBuilder.setTitle(getResources().getString(R.string.app_name));
                    alertBuilder.setMessage(getResources().getString(R.string.str_alert_dialog_network_fail_app_check_connect));

                    alertBuilder.setRightButton(getString(R.string.message_finish), this::exitApp);
                    alertDialog = alertBuilder.create();
                    alertDialog.show();

                } break;

                case 1010: {

                    alertBuilder = new CAlertDialog.Builder(m_context);
                    alertBuilder.setTitle(getResources().getString(R.string.app_name));

                    // The app name is used as both the title and the message.
                    alertBuilder.setMessage(getResources().getString(R.string.app_name));
                    alertBuilder.setCancelable(true);
                    alertBuilder.setLeftButton(getResources().getString(R.string.message_confirm), this::sendRetryMessage);

                    // The dialog is created and shown only while the activity is not finishing.
                    if (alertBuilder != null && m_context != null) {
                        if (!((Activity) m_context).isFinishing()) {
                            alertDialog = alertBuilder.create();
                            alertDialog.show();
                        }
                    }

                } break;
            }
        }


        /**
         * The finish event is posted on the Otto bus before finishing, so subscribers hear it
         * while this activity still exists.
         */
        private void exitApp(DialogInterface dialog, int which) {
            if(dialog != null) {
                dialog.dismiss();
            }

            OttoEventBusProvider.getInstance().post(new OttoEventAppFinish()); // 웹뷰 라이브러리 및 FCM 에게 이벤트 던짐.
            finish();
        }

        private void showToastAndExit() {
            Context context = MainWebViewActivity.this;
            Toast.makeText(context, context.getString(R.string.network_fail_msg_2), Toast.LENGTH_LONG).show();
            // Shows the network-failure text as a long toast, then closes every activity in the
            // task.
            finishAffinity();
        }

        private void sendRetryMessage(DialogInterface dialog, int which) {

            if(dialog != null) {
                dialog.dismiss();
            }

            Message msg = Message.obtain();
            msg.what = 1005;
            // 1005 has no case in this handler, so only the base handler acts on it.
            m_objActivityBaseHandler.sendMessage(msg);
        }
    }

    // #Event bus
    @Override
    @Subscribe
    public void ottoEventAppLockCallReceiver(OttoEventAppLockCall call) {

        // Every app-lock request is ignored while no user is logged in.
        if(m_isLoginStatus == false) {
            return;
        }

        DravitroLog.e(">>>>>> : MainWebViewActivity::OttoEventAppLockCallReceiver 001");

        // #
        int requestCodeGuide = call.getAppLockMode();

        // 패스워드가 설정되지 않은 경우
        if (requestCodeGuide != 6 && requestCodeGuide != 3 &&
                TextUtils.isEmpty(AppSettingPreferenceDTO.getAppLockPassword(m_context)) == true) {
            return;
        }

        if(requestCodeGuide == 4) {
            requestCodeGuide = 6;
        }

        // -1 opens the lock screen in input mode 0. The shared blocking flag keeps a second lock
        // screen from stacking while it is set.
        if(requestCodeGuide == -1) {
            if(OttoEventBusProvider.isM_bBlocking() == true) {
                return;
            }

            OttoEventBusProvider.setM_bBlocking(true);

            Intent intent = new Intent( m_context, InputPasswordLockActivity.class );
            intent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
            intent.putExtra( "input mode select", 0);
            startActivity( intent );
        }

        else if( requestCodeGuide == 0
                || requestCodeGuide == 1 ) {
            // Modes 0 and 1 pass their own value as the input mode, under the same blocking rule.
            if( OttoEventBusProvider.isM_bBlocking() == true ) {
                return;
            }

            OttoEventBusProvider.setM_bBlocking(true);

            Intent intent = new Intent( m_context, InputPasswordLockActivity.class );
            intent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
            intent.putExtra( "input mode select", requestCodeGuide);
            startActivity( intent );
        }

        else if(requestCodeGuide == 2) {
            // Mode 2 skips the blocking flag, sends the stored account ID and waits on request
            // 3016.
            String strMemberIndex = CommPreferenceReferenceDTO.getAccountInfo_ID(m_context);
            Intent accountIntent = new Intent(m_context, InputPasswordLockActivity.class);
            accountIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            accountIntent.putExtra("input mode select", requestCodeGuide);
            accountIntent.putExtra("ID", strMemberIndex);
            startActivityForResult(accountIntent, 3016);

        }

        else if(requestCodeGuide == 6 ) {

            // The old script is cleared first, so an empty script leaves nothing pending. A
            // non-empty script is stored and the lock screen opens for 3016.
            setJavascriptForIntentResult("");

            String strJavaScript = call.getJavascript();

            if(TextUtils.isEmpty(strJavaScript) == true) {
                return;
            }

            setJavascriptForIntentResult(strJavaScript);

            Intent intent = new Intent( m_context, InputPasswordLockActivity.class );
            intent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
            intent.putExtra( "input mode select", requestCodeGuide);
            startActivityForResult(intent, 3016);
        }

        else {

            // Every other mode, including 3 from resetAppLockOptionFlag and the remapped 4, lands
            // here.
            if( OttoEventBusProvider.isM_bBlocking() == true ) {
                return;
            }

            OttoEventBusProvider.setM_bBlocking(true);

            // 패스워드가 있는 경우만 지문 상태와 함께 잠금 화면 호출
            if(TextUtils.isEmpty(AppSettingPreferenceDTO.getAppLockPassword(m_context)) == false) {
                // Example: mode 3 with a stored password opens the lock screen with the
                // fingerprint status. An OK result for 3220 then clears the password and
                // fingerprint in onActivityResult.
                Intent intent = new Intent( this, InputPasswordLockActivity.class );
                intent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
                intent.putExtra( "input mode select", requestCodeGuide);
                intent.putExtra( "finger id status", AppSettingPreferenceDTO.getFingerPrintStatus(m_context) );
                startActivityForResult(intent, 3220);
            } else {
                // With no password, nothing is opened, so the blocking flag is released at once.
                OttoEventBusProvider.setM_bBlocking(false);
            }
        }
    }

    // 전체화면 모드에서 레이아웃이 바뀔 때 전체화면 상태를 다시 적용한다.
    public void setListenerToRootView() {

        // The layout listener is attached only in full-screen mode.
        if(AppSettingPreferenceDTO.isAppFullScreenMode(this) == false) {
            return;
        }

        if(m_nFragmentContainerLayoutID == -1) {
            m_nFragmentContainerLayoutID = findViewById(R.id.fl_FragmentContainer).getId();
        }

        View activityRootView = getWindow().getDecorView().findViewById(m_nFragmentContainerLayoutID);
        fullScreenToggled = false;

        // The listener runs on every layout pass of the container and is never removed here.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this::toggleFullScreen);
    }

    private void toggleFullScreen() {

        InputMethodManager imm = (InputMethodManager)m_context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The result depends only on fullScreenToggled. The first layout pass sets it, the next
        // pass reapplies full screen and clears it, and so on, so full screen is reapplied on
        // every second pass.
        if( (fullScreenToggled == true && imm.isFullscreenMode() == true)
                || (fullScreenToggled == true && imm.isFullscreenMode() == false) ) {

            m_bFullScreenMode = true;
            CommFunc.makeFullscreen((Activity) m_context );
            fullScreenToggled = false;

        } else if ( fullScreenToggled == false && imm.isFullscreenMode() == true ) {

            fullScreenToggled = true;

        } else if( fullScreenToggled == false && imm.isFullscreenMode() == false ) {
            fullScreenToggled = true;
        }

        else {
            m_bFullScreenMode = true;
            CommFunc.makeFullscreen((Activity) m_context );
            fullScreenToggled = !fullScreenToggled;
        }
    }


    @Override
    protected void onResume() {

        // 버튼 터치 활성화 처리..
        m_bBtnDuplicationClickDenyFlag = false;

        // In full-screen mode, full screen is reapplied on each resume.
        if( AppSettingPreferenceDTO.isAppFullScreenMode(this) == true ) {
            m_bFullScreenMode = true;
            CommFunc.makeFullscreen(this);
        }

        // On a return to foreground, the home-key flag is set, as onCreate does when a password
        // exists. Any other status is copied into m_enumAppStatus. Both are set before
        // super.onResume runs.
        if(((MainApplicationClass)getApplication()).getAppStatus() != AmCommLibConstantDefine.AppStatus.RETURNED_TO_FOREGROUND) {
            m_enumAppStatus = ((MainApplicationClass)getApplication()).getAppStatus();
        } else {
            AmPasswordLockBroadcastReceiver.m_bHomeKey = true;
        }


        super.onResume();
    }

    @Override
    public void onUserDataUpdate(String strUserData) {
        // The user data string is passed on as push JSON.
        PushNotifier.handlePushJson(m_context, strUserData);
    }

    @Override
    @Subscribe
    public void ottoEventPhoneCalling(OttoEventPhoneCalling calling) {
        super.ottoEventPhoneCalling(calling);

        // After the base handling, the call event is passed on to the current fragment when one
        // exists.
        if(m_objFragmentInActivity != null) {
            m_objFragmentInActivity.ottoEventReceiverPhoneCalling();
        }
    }

    @Override
    public void ottoEventCameraCodeScanCallReceiver(OttoEventCameraCodeScanCall call) {

        super.ottoEventCameraCodeScanCallReceiver(call);

        // Without a script there is nothing to send the result to, so no scan starts.
        if(TextUtils.isEmpty(call.getJavascript()) == true) {
            return;
        }

        // The script is stored as a template before the scan. When the scanner returns,
        // onActivityResult replaces "{code}" in it with the scanned text.
        setJavascriptForIntentResult(call.getJavascript());

        String strJavaScript = call.getJavascript();

        DravitroLog.d(strJavaScript);

        IntentIntegrator qrCodeScanIntegrator = new IntentIntegrator(this);

        // The scan uses QRCodeBarCodeScanActivity, lets the orientation follow the device and
        // beeps when a code is read.
        qrCodeScanIntegrator.setOrientationLocked(false);

        qrCodeScanIntegrator.setBeepEnabled(true);

        qrCodeScanIntegrator.setCaptureActivity(QRCodeBarCodeScanActivity.class);
        qrCodeScanIntegrator.initiateScan();
    }

    @Override
    @Subscribe
    public void ottoEventForResult(OttoEventForResult result) {

        super.ottoEventForResult(result);

        if(m_objFragmentInActivity != null) {
            m_objFragmentInActivity.ottoEventReceiverForResult(result);
        }
    }

    @Override
    @Subscribe
    public void ottoEventFileDownloadFinish(OttoEventDownloadFinish finish) {

        // A finished download is only logged here; the base method is not called.
        DravitroLog.d("OttoEvent_FileDownloadFinish  call ");

    }

    @Override
    public void ottoEventNetConnectivityChange(OttoEventNetConnectivityChange change) {

        super.ottoEventNetConnectivityChange(change);

        // After the base handling, the connectivity change is passed on to the current fragment
        // when one exists.
        if(m_objFragmentInActivity != null) {
            m_objFragmentInActivity.ottoEventReceiverNetConnectivityChange();
        }
    }

    @Override
    public void onWebViewPageStarted() {

        // The animation is shown only while connectionCondition is "on". Offline, it is hidden and
        // stopped even while a page is starting.
        if(AppSettingPreferenceDTO.connectionCondition.equals("on")) {
            loadingAnimation.playAnimation();
            loadingAnimation.setVisibility(View.VISIBLE);
        } else {
            loadingAnimation.setVisibility(View.GONE);
            loadingAnimation.cancelAnimation();
        }
    }

    @Override
    public void onWebViewPageFinished() {

        // Every finished page hides and stops the animation.
        loadingAnimation.setVisibility(View.GONE);
        loadingAnimation.cancelAnimation();
    }

    @Override
    public void reConnectedWidget() {
        // m_context is set before the base call so the base setup sees this activity.
        m_context = MainWebViewActivity.this;
        super.reConnectedWidget();

        m_nFragmentContainerLayoutID = findViewById(R.id.fl_FragmentContainer).getId();

        DravitroLog.e("devtest : MainWebviewActivity current Fragment m_nFragmentContainerLayoutID is  " + m_nFragmentContainerLayoutID);

        // 버튼 터치 활성화 처리..
        m_bBtnDuplicationClickDenyFlag = false;

        // Keeps m_objFragmentInActivity current whenever the back stack changes.
        getSupportFragmentManager().addOnBackStackChangedListener(fragmentLifecycleListener);

        // The handler is replaced before any message below is sent, so 1083 and 1013 go to
        // MessageHandler.
        this.m_objActivityBaseHandler = new MessageHandler(Looper.getMainLooper());

        findViewById(R.id.ib_HamburgerMenu).setOnClickListener(this);
        findViewById(R.id.ib_appLogo).setOnClickListener(this);
        findViewById(R.id.ib_couponBasket).setOnClickListener(this);

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(drawerListener);

        slideMenu = findViewById(R.id.ll_slideMenu);
        slideMenu.setOnCloseListener(slideMenuListener);
        // 사이드 메뉴 영역의 터치가 뒤로 전달되지 않도록 처리
        slideMenu.setOnTouchListener((view, event) -> {
            if(event.getAction() == MotionEvent.ACTION_UP) {
                view.performClick();
            }
            return true;
        });

        // getIntent().getExtras() must be non-null for this call.
        WebViewExtraDTO extraDTO = (WebViewExtraDTO) getIntent().getExtras().getSerializable("intent webview extra DTO class");

        if (extraDTO != null) {
            // A passed DTO is copied with CopyObject; without one, the home extra is used, so
            // webViewExtra is always set after this step.
            webViewExtra = extraDTO.CopyObject();
        } else {
            webViewExtra = AppConfig.createHomeExtra();
        }

        addWebViewFragmentToContainer(webViewExtra);

        // Both messages are queued and run after this method returns, so the login flag and push
        // handling below are already set when 1013 runs.
        Message msg = Message.obtain();
        msg.what = 1083;
        this.m_objActivityBaseHandler.sendMessage(msg);

        msg = Message.obtain();
        msg.what = 1013;
        this.m_objActivityBaseHandler.sendMessage(msg);

        // A user counts as logged in when a stored account name is non-empty.
        m_isLoginStatus = !TextUtils.isEmpty(CommPreferenceReferenceDTO.getAccountInfo_Name(m_context));

        handlePushAndDeepLink();
    }

    // 푸시 메시지나 딥링크를 가지고 실행된 경우 처리
    private void handlePushAndDeepLink() {
        if(getIntent().hasExtra("intent push json message")) {
            // new Handler() uses the calling thread's looper, the main thread here, and waits two
            // seconds before case 1025.
            new Handler().postDelayed(this::sendPushHandlingMessage, 2000);
        }

        // 딥링크로 실행된 지 10 이내인 경우만 딥링크 처리
        if(PushPreferences.getSchemeTime(this) != -1) {
            // Both times are parsed as MMddkkmm and turned into minutes. Example: stored 03151358
            // and now 03151405 differ by 7 minutes, which is ≤ 10, so the deep link runs. %08d
            // restores the leading zero that the Long drops.
            DateFormat dateFormat = new SimpleDateFormat("MMddkkmm", Locale.getDefault());
            Long schemeDate = PushPreferences.getSchemeTime(this);
            Long nowDate = Long.valueOf(dateFormat.format(Calendar.getInstance().getTime()));
            try {   // 분 단위로 비교 (시/일이 바뀌어도 맞게)
                nowDate = dateFormat.parse(String.format(Locale.US, "%08d", nowDate)).getTime() / 60000;
                schemeDate = dateFormat.parse(String.format(Locale.US, "%08d", schemeDate)).getTime() / 60000;
            } catch (ParseException e) {
                // On a ParseException the raw numbers are compared instead.
                e.printStackTrace();
            }

            if(nowDate - schemeDate <= 10) {
                if(getIntent().hasExtra("intent deep link message")) {
                    new Handler().postDelayed(this::sendDeepLinkMessage, 2000);
                }
            }

        }
    }


    @Override
    public void setAppLockOptionFlag(String strMessageIndex, int strAppLockMode) {

        super.setAppLockOptionFlag(strMessageIndex, strAppLockMode);



        String strInputValidPassword = "";
        String strHasPasswordDefaultCheckMessage = getResources().getString(R.string.AppLock_setting_notice_004);

        // An empty message index becomes "__default_id__", and the password is looked up under
        // that key.
        String strInputMessage = TextUtils.isEmpty(strMessageIndex) ? "__default_id__" : strMessageIndex;
        int nUnLockMode = 3002;

            if (TextUtils.isEmpty(strInputMessage)) {
                strInputValidPassword = AppSettingPreferenceDTO.getAppLockPassword(m_context);
            }
            else {
                strInputValidPassword = AppSettingPreferenceDTO.getAppLockPassword(m_context, strInputMessage);
            }

            // Mode 200 uses notice 002 and request 3001. Any other mode uses notice 004 and
            // request 3002. onActivityResult shows the matching notice on OK.
            if (strAppLockMode == 200) {
                strHasPasswordDefaultCheckMessage = getResources().getString(R.string.AppLock_setting_notice_002);
                nUnLockMode = 3001;
            }



        // Password Check
            if (TextUtils.isEmpty( strInputValidPassword ) == true) {
                // Only when no password is stored, a notice appears whose confirm opens the lock
                // screen for that request code.
                final int requestCode = nUnLockMode;
                CAlertDialog.Builder alert = new CAlertDialog.Builder(m_context);

                alert.setTitle(getResources().getString(R.string.app_name));
                alert.setMessage(strHasPasswordDefaultCheckMessage);
                alert.setLeftButton(getResources().getString(R.string.message_confirm),
                        (dialog, which) -> openPasswordLock(requestCode, dialog, which));

                alert.create().show();

            }
    }

    // 패스워드 입력 화면 호출
    private void openPasswordLock(int requestCode, DialogInterface dialog, int which) {
        if(dialog != null) {
            dialog.dismiss();
        }

        Intent intent = new Intent(this, InputPasswordLockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("input mode select", 0);
        // The lock screen opens in input mode 0, and its result returns through onActivityResult
        // with the given code.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void resetAppLockOptionFlag(String strMessageIndex) {
        super.resetAppLockOptionFlag(strMessageIndex);

        // Mode 3 passes the no-password guard and reaches the receiver's last branch, which opens
        // the lock screen for 3220 only when a password is still stored.
        ottoEventAppLockCallReceiver(new OttoEventAppLockCall(3));
    }

}
