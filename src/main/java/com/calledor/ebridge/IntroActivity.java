/*
 * Runs the startup screen: it checks the device with the server, registers the push token,
 * refreshes local database files, fetches an intro notice and then opens either the main or the
 * login web view. Worker threads build Retrofit calls, and their callbacks put each response into
 * a Message for IntroHandler on the main looper, whose cases start the next request or the next
 * screen. The steps go in order: device message, push registration, database download info,
 * per-item downloads, intro message. Later steps read fields that earlier ones fill, such as
 * webViewExtra and contentsList. Network failures end in showNetworkFailDialog, and database files
 * replaced during the download are backed up in tempFilePaths so a failure can put them back.
 */
package com.calledor.ebridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.calledor.ebridge.aalcLib.AalcWebViewActivity;
import com.calledor.ebridge.aalcLib.MainWebViewActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.otto.Subscribe;

import app.webbridge.AppConfig;

import badge.MenuBadgeCounts;
import util.DownloadListParser;
import callback.PushCompletionCallback;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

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
import kr.dravitro.webviewlibrary.eventBus.OttoEventBusProvider;
import kr.dravitro.webviewlibrary.eventBus.OttoEventDownloadFinish;
import kr.dravitro.webviewlibrary.eventBus.OttoEventDravitroLibraryMainActivityCall;
import kr.dravitro.webviewlibrary.localDB.AM_DatabaseHelper;
import kr.dravitro.webviewlibrary.localDB.AmDatabaseConstantDefine;
import kr.dravitro.webviewlibrary.net.DravitroUserSchema;
import kr.dravitro.webviewlibrary.net.RetrofitRepo.DbFileDownloadInfoRepo;
import kr.dravitro.webviewlibrary.net.RetrofitRepo.DeviceMessageRepo;
import kr.dravitro.webviewlibrary.net.RetrofitRepo.IntroMessageRepo;
import kr.dravitro.webviewlibrary.net.RetrofitRepo.PushDeviceIDRegistrationRepo;
import kr.dravitro.webviewlibrary.view.DravitroForceUpdateActivity;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;
import kr.dravitro.webviewlibrary.view.CAlertDialog;
import kr.dravitro.webviewlibrary.view.UserAgreementActivity;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 인트로 화면을 구현
 */
public class IntroActivity extends DravitroParentActivity {

    /**
     * Queue of database files still to fetch, filled from the server list in case 1035. Items
     * leave from the front: downloadContents drops the head when an existing file is kept, and
     * onDone drops it when a download succeeds. An empty queue leads on to the intro message.
     */
    private ArrayList<ContentsInfoDTO> contentsList;
    /**
     * Paths of existing databases renamed with a "temp" suffix before they are overwritten. Every
     * failure path renames them back by stripping the last four characters; completion deletes them.
     */
    private final ArrayList<String> tempFilePaths = new ArrayList<>();
    /**
     * downloadedCount counts successful downloads. downloadTotal is taken from contentsList.size()
     * on the first onDone and is used both for the "n / total" progress text and to tell when the
     * last file has arrived.
     */
    private int downloadedCount = 0, downloadTotal;
    /**
     * downloadSucceeded starts true and holds the result of the latest onDone;
     * ottoEventFileDownloadFinish reads it. showProgressText turns on once an item is larger than
     * the threshold checked in downloadContents, and it stays on for the rest of the run.
     */
    private boolean downloadSucceeded = true, showProgressText;
    /**
     * Error text from the latest failed download; it is replaced by a default string when the
     * server sends none.
     */
    private String downloadErrorMessage = "";
    /**
     * Progress label, made visible only when the server list has something to download.
     */
    private TextView progressText;
    /**
     * Lottie spinner. It stays null when the device starts offline, which is why
     * startLoadingAnimation and stopLoadingAnimation check for null.
     */
    private LottieAnimationView loadingView;
    /**
     * Page settings for the first screen, built from the device message in handleDeviceMessage.
     * Case 1013 routes onward only when this is set, and case 1014 uses the app's home settings
     * when it is null.
     */
    private WebViewExtraDTO webViewExtra;

    /**
     * Main-looper handler that receives each server response and turns it into the next step;
     * message.what picks one stage of the startup chain.
     */
    class IntroHandler extends BaseHandler{

        public IntroHandler(Looper looper) {
            super(looper);
        }

        /**
         * Passed as the completion callback to PushRegisterThread, so the device message is
         * handled after registration ends, whether it succeeded or not.
         */
        private void dispatchDeviceMessage(DeviceMessageRepo clsDeviceMessageRepo){
            handleDeviceMessage(clsDeviceMessageRepo);
        }

        /**
         * Reads the token from the finished Firebase task. A failed task makes getResult throw,
         * and the catch then handles the device message without a token, so startup goes on in
         * every branch.
         */
        private void registerPushIdIfPresent(final DeviceMessageRepo clsDeviceMessageRepo, Task<String> pushTokenResult){
            try{
                String strPushId = (String) pushTokenResult.getResult();
                if(!TextUtils.isEmpty(strPushId))
                {
                    // Registration runs on its own thread, and the device message is processed
                    // only from its callback. This way buildWebViewExtra and the database request
                    // run after the token has been sent.
                    PushRegisterThread thrPushRegister = new PushRegisterThread(strPushId, () -> dispatchDeviceMessage(clsDeviceMessageRepo));
                    thrPushRegister.start();
                }else{
                    handleDeviceMessage(clsDeviceMessageRepo);
                }
            }catch(Exception e){
                e.printStackTrace();
                handleDeviceMessage(clsDeviceMessageRepo);
            }
        }

        @Override
        public void handleMessage(Message message) {
            // Base handling runs first for every code, including codes this switch does not list,
            // such as 1043 from the download callback.
            super.handleMessage(message);
            switch(message.what){
                case 1035: // DB 파일 다운로드 정보 수신
                    DownloadThread thrDownload;
                    DbFileDownloadInfoRepo clsDbFileDownloadInfoRepo = (DbFileDownloadInfoRepo) message.obj;
                    // An HTTP error has no body: handled like a transport failure.
                    if(clsDbFileDownloadInfoRepo == null){ showNetworkFailDialog(); break; }

                    // A count below one means nothing needs refreshing, so the download stage is
                    // skipped and the intro message is requested directly.
                    if(clsDbFileDownloadInfoRepo.getDownloadFileCount() < 1)
                    {
                        //다운로드 할 컨텐츠가 없으므로 다른 서버틀 요청하는 로직으로 넘어감
                        new IntroMessageThread().start();
                    }else {
                        // contentsList 구성
                        contentsList =  DownloadListParser.parse(clsDbFileDownloadInfoRepo);
                        if(contentsList.isEmpty())
                        {
                            // The server announced files but the parsed list is empty, so startup
                            // stops with an error instead of waiting for a download that never
                            // starts.
                            networkErrorProcess("AppFinish", getString(R.string.intro_download_init_failed_server_no_download_list));
                        }else{
                            progressText.setVisibility(View.VISIBLE);
                            // Each DownloadThread only posts a 1091 message, so join returns as
                            // soon as the post is made. The messages queue on the main looper in
                            // list order, and downloadContents handles them one after another once
                            // this case returns. Later steps rely on that order when they remove
                            // finished items from the front of contentsList.
                            for (int i = 0 ; i < contentsList.size(); i++) {
                                ContentsInfoDTO contentsInfo = contentsList.get(i);
                                thrDownload = new DownloadThread();
                                thrDownload.setContentsInfo(contentsInfo);
                                thrDownload.start();
                                try{
                                    thrDownload.join();
                                }catch(InterruptedException e){
                                    e.printStackTrace();
                                    // An interrupted wait reports the download-start failure text
                                    // through networkErrorProcess.
                                    networkErrorProcess("AppFinish", getString(R.string.intro_download_init_failed));
                                }
                            }
                        }
                    }
                    break;
                case 1091: // 컨텐츠 한 건 다운로드
                    // Runs one item's download preparation on the main thread.
                    downloadContents((ContentsInfoDTO) message.obj);
                    break;
                case 1012: // 디바이스 정보 수신
                    DeviceMessageRepo clsDeviceMessageRepo = (DeviceMessageRepo) message.obj;
                    // Asks Firebase for the push token before the device message is handled. The
                    // listener continues in registerPushIdIfPresent with the response taken from
                    // this message.
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(pushTokenResult -> registerPushIdIfPresent(clsDeviceMessageRepo, pushTokenResult));
                    break;
                case 1027: // 디바이스 정보 재요청
                    // Repeats the device request, the first step of the chain.
                    new DeviceMessageThread().start();
                    break;
                case 1013: // 인트로 메시지 수신
                    DravitroLog.d("HANDLER_MSG_INTRO_MSG");
                    // The server has answered, so the spinner is stopped before any toast, dialog
                    // or screen change.
                    stopLoadingAnimation();

                    IntroMessageRepo clsIntroMessageRepo = (IntroMessageRepo) message.obj;
                    if(clsIntroMessageRepo == null){ showNetworkFailDialog(); break; }
                    String strActionResult = clsIntroMessageRepo.getActionResult();
                    if(!TextUtils.isEmpty(strActionResult))
                    {
                        // Only an exact "success" continues. Any other non-empty result goes to
                        // networkErrorProcess with the server's failure code and text, and an
                        // empty result does nothing.
                        if(strActionResult.equals("success"))
                        {
                            String strSuccessMessage = clsIntroMessageRepo.getSuccessMessage();
                            if(!TextUtils.isEmpty(strSuccessMessage))
                            {
                                CommFunc.amToast(m_context, strSuccessMessage, Toast.LENGTH_SHORT);
                            }

                            // Notice dialog settings for the next screen. They are built only when
                            // the server sent notice text; otherwise the next message carries no
                            // object.
                            NotificationDialogArgumentDTO clsSendDTO = null;
                            if(!TextUtils.isEmpty(clsIntroMessageRepo.getNotificationDialogMessage()))
                            {
                                clsSendDTO = new NotificationDialogArgumentDTO();
                                clsSendDTO.m_strNotificationID = clsIntroMessageRepo.getNotificationID();
                                clsSendDTO.m_strNotificationTitle = clsIntroMessageRepo.getNotificationDialogTitle();
                                clsSendDTO.m_strNotificationMessage = clsIntroMessageRepo.getNotificationDialogMessage();

                                clsSendDTO.m_strDoNotShowAgainDispFlag = clsIntroMessageRepo.getDoNotShowAgainDisp();
                                clsSendDTO.m_strCloseButtonFlag = clsIntroMessageRepo.getCloseButtonDisp();
                                clsSendDTO.m_strLinkButtonFlag = clsIntroMessageRepo.getLinkButtonDisp();
                                clsSendDTO.m_strLinkFunction = clsIntroMessageRepo.getLinkFunction();
                                clsSendDTO.m_strLinkWebviewTitle = clsIntroMessageRepo.getLinkWebviewTitle();
                                clsSendDTO.m_strLinkAppMarketUrl = clsIntroMessageRepo.getLinkAppMarketUrl();
                                clsSendDTO.m_strWebPageLinkUrl = clsIntroMessageRepo.getWebviewLinkUrl();

                                //웹뷰관련 설정정보
                                clsSendDTO.m_strLeftBtnType = clsIntroMessageRepo.getWebviewLeftBtnTypeOfTitlebar();
                                clsSendDTO.m_strJsOfLeftBtn = clsIntroMessageRepo.getJavascriptOfLeftBtn();
                                clsSendDTO.m_strRightBtnType = clsIntroMessageRepo.getWebviewRightBtnTypeOfTitlebar();
                                clsSendDTO.m_strJsOfRightBtn = clsIntroMessageRepo.getJavascriptOfRightBtn();
                                clsSendDTO.m_strReloadOnResume = clsIntroMessageRepo.getWebviewReloadOnResume();
                                clsSendDTO.m_strJsOnResume = clsIntroMessageRepo.getWebviewJsOnResume();
                                clsSendDTO.m_strTypeOfTitlebar = clsIntroMessageRepo.getTypeOfTitlebar();
                                clsSendDTO.m_strFlippingClose = clsIntroMessageRepo.getEnableFlippingClose();
                                clsSendDTO.m_strPost = clsIntroMessageRepo.getPostArgument();
                            }

                            // webViewExtra is assigned only on handleDeviceMessage's success and
                            // E0253 paths, so routing depends on that stage. No saved account name
                            // selects 1015 (login), and a saved name selects 1014 (main).
                            if(webViewExtra != null)
                            {
                                Message clsMessage = Message.obtain();

                                //저장된 계정 이름이 없으면 로그인 화면으로 이동
                                if(TextUtils.isEmpty(CommPreferenceReferenceDTO.getAccountInfo_Name(m_context)))
                                {
                                    clsMessage.what = 1015;
                                }else {
                                    clsMessage.what = 1014;
                                }

                                if(clsSendDTO != null)
                                {
                                    clsMessage.obj = clsSendDTO;
                                }
                                // Sent back to this same handler, so the screen switch runs as a
                                // separate message after this one finishes.
                                m_objActivityBaseHandler.sendMessage(clsMessage);
                            }
                        }else{
                            networkErrorProcess(clsIntroMessageRepo.getFailureCode(), clsIntroMessageRepo.getFailureMessage());
                        }
                    }
                    break;
                case 1014: // 메인 웹뷰 실행
                    // Empty defaults mean an extra is forwarded only when the launching intent
                    // carried a non-empty value.
                    String strPushUrl = "";
                    String strPushMessage = "";
                    String deepLinkMessage = "";

                    // The push URL, push JSON and deep-link text from the intent that started this
                    // screen are passed on to the main web view.
                    if(getIntent().hasExtra("intent push url")){strPushUrl = getIntent().getStringExtra("intent push url");}
                    if(getIntent().hasExtra("intent push json message")){strPushMessage = getIntent().getStringExtra("intent push json message");}
                    if(getIntent().hasExtra("intent deep link message")){deepLinkMessage = getIntent().getStringExtra("intent deep link message");}

                    Intent intMainwebViewIntent = new Intent(IntroActivity.this, MainWebViewActivity.class);
                    // Falls back to the app's home page settings when the device stage built none,
                    // as can happen when the offline dialog's button sends 1014.
                    intMainwebViewIntent.putExtra("intent webview extra DTO class", webViewExtra != null ? webViewExtra : AppConfig.createHomeExtra());

                    // Carries the notice dialog settings built in case 1013, when there are any.
                    if(message.obj != null)
                    {
                        intMainwebViewIntent.putExtra("intent send DTO class",(NotificationDialogArgumentDTO) message.obj);
                    }

                    if(!TextUtils.isEmpty(strPushUrl))
                    {
                        intMainwebViewIntent.putExtra("intent push url", strPushUrl);
                    }

                    if(!TextUtils.isEmpty(strPushMessage))
                    {
                        intMainwebViewIntent.putExtra("intent push json message", strPushMessage);
                    }

                    if(!TextUtils.isEmpty(deepLinkMessage))
                    {
                        intMainwebViewIntent.putExtra("intent deep link message", deepLinkMessage);
                    }

                    // CLEAR_TOP removes screens above an existing main web view in the task.
                    // finish() then takes this screen off the stack, so back does not return to
                    // it.
                    intMainwebViewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intMainwebViewIntent);
                    finish();
                    break;
                case 1015: // 로그인 웹뷰 실행
                    // A launching intent with "intent login required" set to "0" skips login and
                    // is sent on to case 1014 instead.
                    if(getIntent().hasExtra("intent login required") && getIntent().getStringExtra("intent login required").equals("0"))
                    {
                        Message clsMessage = Message.obtain();
                        clsMessage.what = 1014;
                        m_objActivityBaseHandler.sendMessage(clsMessage);
                    }else{
                        // Stored account details are cleared before the login page opens.
                        CommPreferenceReferenceDTO.setAccountInfoClear(m_context);

                        String strPush = "";
                        deepLinkMessage = "";
                        if(getIntent().hasExtra("intent push json message")){strPush = getIntent().getStringExtra("intent push json message");}
                        if(getIntent().hasExtra("intent deep link message")){deepLinkMessage = getIntent().getStringExtra("intent deep link message");}

                        Intent logInWebViewIntent = new Intent(IntroActivity.this, AalcWebViewActivity.class);
                        // The login screen gets the app's login page settings rather than
                        // webViewExtra. Push JSON and deep-link text are forwarded, but the push
                        // URL is not.
                        logInWebViewIntent.putExtra("intent webview extra DTO class", AppConfig.createLoginExtra());

                        if(!TextUtils.isEmpty(strPush))
                        {
                            logInWebViewIntent.putExtra("intent push json message", strPush);
                        }

                        if(!TextUtils.isEmpty(deepLinkMessage))
                        {
                            logInWebViewIntent.putExtra("intent deep link message", deepLinkMessage);
                        }

                        if(message.obj != null)
                        {
                            logInWebViewIntent.putExtra("intent send DTO class", (NotificationDialogArgumentDTO) message.obj);
                        }
                        startActivity(logInWebViewIntent);
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * Requests the intro message (success text and optional notice dialog) and hands the body to
     * case 1013. It is started after downloads finish, when there is nothing to download, or from
     * the download-finish event.
     */
    class IntroMessageThread extends Thread{
        public void run()
        {
            // The call is only built and queued here. enqueue returns at once and the thread ends,
            // while the reply arrives later in the callback.
            IntroMessageRepo.IntroMessageInterface clsInterface = DravitroUserSchema.getLoungeRetrofitInstance(m_context).create(IntroMessageRepo.IntroMessageInterface.class);

            // Fixed platform code, sent along with the device model, the Android ID and the
            // network type.
            String strPlatform = "07";
            String strModel = DeviceInfo.getModel();
            String strDeviceSN = DeviceInfo.getStrAndroidId(m_context);
            String strNetworkSN = DeviceInfo.getNetConnectedType(m_context);

            Call<IntroMessageRepo> clsCall = clsInterface.getIntroMessage(strPlatform, strModel, strDeviceSN, strNetworkSN);

            clsCall.enqueue(new Callback<IntroMessageRepo>() {
                @Override
                public void onFailure(Call<IntroMessageRepo> call, Throwable throwable) {
                    // A transport failure shows the retry dialog.
                    showNetworkFailDialog();
                }

                @Override
                public void onResponse(Call<IntroMessageRepo> call, Response<IntroMessageRepo> response) {
                    // The body is null for an HTTP error; case 1013 then shows the network-fail dialog.
                    IntroMessageRepo clsIntroMessageRepo = response.body();

                    Message message = Message.obtain();
                    message.what = 1013;
                    message.obj = clsIntroMessageRepo;

                    m_objActivityBaseHandler.sendMessage(message);
                }
            });
        }
    }

    /**
     * First request of the startup chain. It sends the network operator and an MD5 checksum of the
     * installed APK, then passes the body to case 1012. Computing the checksum here keeps that
     * work off the main thread.
     */
    private class DeviceMessageThread extends  Thread {
        public void run()
        {
            DeviceInfo.getDevice_sn(m_context);
            DeviceMessageRepo.DeviceMessageInterface clsInterface = DravitroUserSchema.getLoungeRetrofitInstance(m_context).create(DeviceMessageRepo.DeviceMessageInterface.class);

            String operator = DeviceInfo.getStringNetworkOperator(m_context);
            String apkFileChecksum = CommFunc.getApkFileChecksumByMD5(m_context);
            Call<DeviceMessageRepo> clsCall = clsInterface.getDeviceMessage(operator, apkFileChecksum);

            clsCall.enqueue(new Callback<DeviceMessageRepo>() {
                @Override
                public void onFailure(Call<DeviceMessageRepo> call, Throwable throwable) {
                    showNetworkFailDialog();
                }

                @Override
                public void onResponse(Call<DeviceMessageRepo> call, Response<DeviceMessageRepo> response) {
                    // A null body still goes to case 1012; after the push token step,
                    // handleDeviceMessage treats it as an error.
                    DeviceMessageRepo clsDeviceMessageRepo = response.body();

                    Message message = Message.obtain();
                    message.what = 1012;
                    message.obj = clsDeviceMessageRepo;

                    m_objActivityBaseHandler.sendMessage(message);
                }
            });
        }
    }

    /**
     * Sends the Firebase token to the server's push registration path, then runs resultCallback on
     * every outcome, so the startup chain does not stop here.
     */
    private class PushRegisterThread extends Thread {
        private final String pushDeviceId;
        private final PushCompletionCallback resultCallback;

        PushRegisterThread(String pushDeviceId, PushCompletionCallback resultCallback) {
            this.pushDeviceId = pushDeviceId;
            this.resultCallback = resultCallback;
        }

        @Override
        public void run() {
            Retrofit retrofit = DravitroUserSchema.getLoungeRetrofitInstance(m_context);
            PushDeviceIDRegistrationRepo.RegisterPushDeviceIDInterface clsInterface = retrofit.create(PushDeviceIDRegistrationRepo.RegisterPushDeviceIDInterface.class);

            // The endpoint is the configured server base plus a fixed path.
            clsInterface.RegisterPushDeviceID(AppConfig.getServerBaseUrl() + "push/register_push_device_id.php", pushDeviceId).enqueue(new Callback<PushDeviceIDRegistrationRepo>() {
                @Override
                public void onFailure(Call<PushDeviceIDRegistrationRepo> call, Throwable throwable) {
                    resultCallback.onComplete();
                }

                @Override
                public void onResponse(Call<PushDeviceIDRegistrationRepo> call, Response<PushDeviceIDRegistrationRepo> response) {
                    PushDeviceIDRegistrationRepo clsPushDeviceIDRegistrationRepo = response.body();
                    // A null body still runs resultCallback, so handleDeviceMessage is reached.
                    if(clsPushDeviceIDRegistrationRepo == null) {resultCallback.onComplete(); return;}

                    String strActionResult = clsPushDeviceIDRegistrationRepo.getActionResult();
                    if(!TextUtils.isEmpty(strActionResult))
                    {
                        if(strActionResult.equals("success"))
                        {
                            CommPreferenceReferenceDTO.setPushDeviceID(getApplicationContext(), "");
                        }
                    }

                    resultCallback.onComplete();
                }
            });
        }
    }

    /**
     * Asks the server which database files need refreshing and hands the body to case 1035. The
     * request's only argument is an empty string.
     */
    private class DbDownloadInfoThread extends Thread {
        public void run()
        {
            Retrofit retrofit = DravitroUserSchema.getLoungeRetrofitInstance(m_context);
            DbFileDownloadInfoRepo.DbFileDownloadInfoInterface clsInterface = retrofit.create(DbFileDownloadInfoRepo.DbFileDownloadInfoInterface.class);

            Call<DbFileDownloadInfoRepo> clsCall = clsInterface.getDbDownloadMessage("");
            clsCall.enqueue(new Callback<DbFileDownloadInfoRepo>() {
                @Override
                public void onFailure(Call<DbFileDownloadInfoRepo> call, Throwable throwable) {
                    // Puts each backup back under its original name before the dialog appears. For
                    // example, "data.db" was saved as "data.dbtemp", and removing the last four
                    // characters gives "data.db" again.
                    for (int i = 0; i < tempFilePaths.size(); i++) {
                        File tempFile = new File(tempFilePaths.get(i));
                        if (tempFile.exists()) {
                            String newPath = tempFilePaths.get(i).substring(0, tempFilePaths.get(i).length() - 4);
                            tempFile.renameTo(new File(newPath));
                            CommFunc.deleteFile(tempFilePaths.get(i));
                        }
                    }

                    showNetworkFailDialog();
                }

                @Override
                public void onResponse(Call<DbFileDownloadInfoRepo> call, Response<DbFileDownloadInfoRepo> response) {
                    DbFileDownloadInfoRepo clsDbFileDownloadInfoRepo = response.body();

                    Message message = Message.obtain();
                    message.what = 1035;
                    message.obj = clsDbFileDownloadInfoRepo;

                    m_objActivityBaseHandler.sendMessage(message);
                }
            });
        }
    }

    /**
     * Used as the Lottie failure listener, so an animation load error is only logged.
     */
    private static void logThrowable(Throwable throwable) {
        DravitroLog.d(throwable.getMessage());
    }

    /**
     * Carries one ContentsInfoDTO to the main thread as a 1091 message; the download work itself
     * starts in downloadContents, not on this thread.
     */
    class DownloadThread extends Thread{
        private ContentsInfoDTO contentsInfo;

        public void setContentsInfo(ContentsInfoDTO contentsInfo){
            this.contentsInfo = contentsInfo;
        }

        public void run(){
            try {
                DravitroLog.d("DataBaseFileDownloadThread run() Called : " + Thread.currentThread());
                Message message = Message.obtain();
                message.what = 1091;
                message.obj = contentsInfo;
                m_objActivityBaseHandler.sendMessage(message);
            }catch(Exception e){
                e.printStackTrace();
                // If posting fails, the network-download error is reported through
                // networkErrorProcess on the UI thread.
                IntroActivity.this.runOnUiThread(() -> reportNetworkFailure());
            }
        }

        private void reportNetworkFailure() {
            IntroActivity.this.networkErrorProcess("AppFinish", IntroActivity.this.getString(R.string.intro_failed_download_network));
        }
    }

    /**
     * Loads the bundled "default.json" animation, scales it to fit inside the view and repeats it
     * without end until stopLoadingAnimation cancels it.
     */
    private void setupLoadingView() {
        loadingView = findViewById(R.id.iv_loading);
        loadingView.setFailureListener(throwable -> logThrowable(throwable));
        loadingView.setAnimation("default.json");
        loadingView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        loadingView.setRepeatCount(LottieDrawable.INFINITE);
    }

    /**
     * Posted from handleDeviceMessage, so the database info request starts after the current
     * message has been handled.
     */
    private void requestDbDownloadInfo() {
        new DbDownloadInfoThread().start();
    }

    /**
     * Offline-mode button. It goes to case 1014 and opens the main web view without fresh server
     * data, using the home settings when the device stage built none.
     */
    private void goToMainAfterRetry(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        Message message = Message.obtain();
        message.what = 1014;
        m_objActivityBaseHandler.sendMessage(message);
    }

    /**
     * Retry for users with a saved account: restarts the chain from the device request without
     * restarting the spinner.
     */
    private void retryNetworkConnection(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        CommFunc.amToast(IntroActivity.this, getString(R.string.network_fail_msg_retry_network), Toast.LENGTH_LONG);
        new DeviceMessageThread().start();
    }

    /**
     * Retry for users with no saved account. The spinner starts again first, because
     * showNetworkFailDialog stopped it, and then the device request is repeated.
     */
    private void retryWithLoadingAnimation(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        startLoadingAnimation();
        CommFunc.amToast(IntroActivity.this, getString(R.string.network_fail_msg_retry_network), Toast.LENGTH_LONG);
        new DeviceMessageThread().start();
    }

    private void startIntentActivity(Intent intent) {
        startActivity(intent);
    }

    /**
     * Opens a fixed web page through ACTION_VIEW, then closes every activity of this task with
     * finishAffinity.
     */
    private void openMainSiteAndExit(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent normal = new Intent(Intent.ACTION_VIEW, Uri.parse("http://portal.example/m/2.0/mweb/main.html"));
        runOnUiThread(() -> startIntentActivity(normal));
        finishAffinity();
    }

    /**
     * Confirm button of the download-error dialog; closes all activities of the task.
     */
    private void exitApp(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        finishAffinity();
    }

    /**
     * Reached on the UI thread through startLoadingAnimation.
     */
    private void playLoadingAnimation() {
        loadingView.playAnimation();
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Null input or an empty result ends the app through networkErrorProcess. When m_bRootingFlag
     * is set, nothing happens and the flow stops here.
     */
    private void handleDeviceMessage(DeviceMessageRepo clsDeviceMessageRepo) {
        if(clsDeviceMessageRepo == null){
            networkErrorProcess("AppFinish", getString(R.string.intro_device_failed_dto_is_null));
            return;
        }

        String action = clsDeviceMessageRepo.getActionResult();
        // An empty action result reports the error. The next check then fails too, so nothing else
        // runs.
        if (TextUtils.isEmpty(action) && !m_bRootingFlag) {
            networkErrorProcess("AppFinish", getString(R.string.intro_device_failed_dto_is_null));
        }
        if ((!TextUtils.isEmpty(action)) && !(m_bRootingFlag)) {
            // Any action other than "failure" is handled as success.
            if (action.equals("failure")) {
                String strFailureCodeCaption = clsDeviceMessageRepo.getFailureCode();

                // Code E0253 opens the user agreement screen with page settings built from this
                // reply and tagged "normal activity". networkErrorProcess below still runs with
                // the same code.
                if (strFailureCodeCaption.equals("E0253")) {
                    Intent intReg = new Intent(m_context, UserAgreementActivity.class);
                    intReg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    webViewExtra = buildWebViewExtra(clsDeviceMessageRepo);
                    webViewExtra.m_strViewTagName = "normal activity";
                    intReg.putExtra("intent webview extra DTO class", webViewExtra);
                    startActivity(intReg);
                }

                // A failure with no code falls back to "AppFinish".
                if (TextUtils.isEmpty(strFailureCodeCaption)) strFailureCodeCaption = "AppFinish";
                networkErrorProcess(strFailureCodeCaption, clsDeviceMessageRepo.getFailureMessage());
            } else {
                // 서버에서 받은 배지 카운트 반영
                if (!(TextUtils.isEmpty(clsDeviceMessageRepo.getBadgeCountBasket())))
                    MenuBadgeCounts.setStorageBoxCount(m_context, clsDeviceMessageRepo.getBadgeCountBasket());
                // Each badge setter is called only when the server sent a non-empty value.
                if (!(TextUtils.isEmpty(clsDeviceMessageRepo.getBadgeCountNotice())))
                    MenuBadgeCounts.setNoticeCount(m_context, clsDeviceMessageRepo.getBadgeCountNotice());
                if (!(TextUtils.isEmpty(clsDeviceMessageRepo.getBadgeCountEvent())))
                    MenuBadgeCounts.setEventCount(m_context, clsDeviceMessageRepo.getBadgeCountEvent());
                if (!(TextUtils.isEmpty(clsDeviceMessageRepo.getBadgeCountCustomerQna())))
                    MenuBadgeCounts.setUsageGuideCount(m_context, clsDeviceMessageRepo.getBadgeCountCustomerQna());
                if (!(TextUtils.isEmpty(clsDeviceMessageRepo.getBadgeCountBenefit())))
                    MenuBadgeCounts.setBenefitCount(m_context, clsDeviceMessageRepo.getBadgeCountBenefit());

                // A forced-update value of "1" opens the update screen with the server's URL and
                // closes this one, so no download or routing follows.
                if (clsDeviceMessageRepo.getForcedUpdate().equals("1")) {
                    Intent intForce = new Intent(IntroActivity.this, DravitroForceUpdateActivity.class);
                    intForce.putExtra("URL", clsDeviceMessageRepo.getForcedUpdateURL());
                    startActivity(intForce);
                    finish();
                } else {
                    // Page settings are kept in webViewExtra for case 1013. The database info
                    // request is posted to a Handler on the calling thread's looper, so it starts
                    // after this method returns.
                    webViewExtra = buildWebViewExtra(clsDeviceMessageRepo);
                    Handler handler = new Handler();
                    handler.post(() -> requestDbDownloadInfo());
                }
            }
        }
    }

    /**
     * Builds the first page's settings from the device message. A non-empty link URL gives a
     * custom "HOME" page with the server's title, frame type, title-bar buttons and resume
     * behaviour; otherwise the app's default home settings are used. When an app lock password is
     * stored, the saved account is also cleared and, if the reply has an account ID, written again
     * from the reply.
     */
    private WebViewExtraDTO buildWebViewExtra(DeviceMessageRepo clsDeviceMessageRepo) {
        WebViewExtraDTO dto;
        boolean hasLinkUrl = !(TextUtils.isEmpty(clsDeviceMessageRepo.getWebviewLinkUrl()));

        if (hasLinkUrl) {
            dto = new WebViewExtraDTO();
            dto.m_strTitle = clsDeviceMessageRepo.getFirstWebviewTitle();
            dto.m_strFrameType = clsDeviceMessageRepo.getFirstWebviewFrameType();
            dto.m_strLeftBtnType = clsDeviceMessageRepo.getWebviewLeftBtnTypeOfTitlebar();
            dto.m_strLeftBtnJs = clsDeviceMessageRepo.getJavascriptOfLeftBtn();
            dto.m_strRightBtnType = clsDeviceMessageRepo.getWebviewRightBtnTypeOfTitlebar();
            dto.m_strRightBtnJs = clsDeviceMessageRepo.getJavascriptOfRightBtn();
            dto.m_strTemplate = clsDeviceMessageRepo.getTypeOfTitlebar();
            dto.m_strPageUrl = clsDeviceMessageRepo.getWebviewLinkUrl();
            dto.m_strReloadOnResume = clsDeviceMessageRepo.getWebviewReloadOnResume();
            dto.m_strJsOnResume = clsDeviceMessageRepo.getWebviewJsOnResume();
            dto.m_strMotionClose = clsDeviceMessageRepo.getEnableFlippingClose();
            // The bounce effect is fixed to "n" whatever the server sends.
            dto.m_strBounceEffect = "n";
            dto.m_strViewTagName = "HOME";
        } else {
            dto = AppConfig.createHomeExtra();
        }

        // With an app lock password set, account details are cleared first and rewritten only when
        // the reply has an account ID. A reply without one leaves no saved account name, which
        // sends case 1013 to the login route.
        if (!TextUtils.isEmpty(AppSettingPreferenceDTO.getAppLockPassword(m_context))) {
            CommPreferenceReferenceDTO.setAccountInfoClear(m_context);
            if (!TextUtils.isEmpty(clsDeviceMessageRepo.getAccountId())) {
                CommPreferenceReferenceDTO.setAccountInfo_type(m_context, clsDeviceMessageRepo.getAccountIdType());
                CommPreferenceReferenceDTO.setAccountInfo_ID(m_context, clsDeviceMessageRepo.getAccountId());
                CommPreferenceReferenceDTO.setAccountInfo_Name(m_context, clsDeviceMessageRepo.getUserName());
                CommPreferenceReferenceDTO.setAccountInfo_Nickname(m_context, clsDeviceMessageRepo.getNickName());
                CommPreferenceReferenceDTO.setAccountInfo_Company(m_context, clsDeviceMessageRepo.getCompany());
            }
        }

        return dto;
    }

    /**
     * Plays only when the view exists and is not already animating. Playback is posted with
     * runOnUiThread, so callers need not be on the UI thread.
     */
    private void startLoadingAnimation() {
        if (loadingView != null && !loadingView.isAnimating()) {
            runOnUiThread(() -> playLoadingAnimation());
        }
    }

    /**
     * Does nothing before setupLoadingView has run or once the spinner is stopped; otherwise it
     * cancels the animation and hides the view with GONE.
     */
    private void stopLoadingAnimation() {
        if (loadingView != null && loadingView.isAnimating()) {
            loadingView.cancelAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows one of two retry dialogs, neither cancelable, so the user must pick a button. With a
     * saved account name it sets connectionCondition to "off" and offers offline entry to the main
     * screen or a network retry. Without one it offers a retry with the spinner, or opening a web
     * page in a browser and exiting. Nothing is shown once the activity is finishing.
     */
    private void showNetworkFailDialog() {
        stopLoadingAnimation();

        if (!isFinishing()) {
            String savedAccountName = CommPreferenceReferenceDTO.getAccountInfo_Name(m_context);

            if (!TextUtils.isEmpty(savedAccountName)) {
                AppSettingPreferenceDTO.connectionCondition = "off";
                CAlertDialog.Builder builder = new CAlertDialog.Builder(IntroActivity.this);
                builder.setTitle(AppSettingPreferenceDTO.getAppName(IntroActivity.this));
                builder.setMessage(getString(R.string.network_fail_offline_mode));
                builder.setCancelable(false);

                builder.setRightButton(getString(R.string.network_fail_offline_msg), (dialog, which) -> goToMainAfterRetry(dialog, which));
                builder.setLeftButton(getString(R.string.network_fail_network_retry), (dialog, which) -> retryNetworkConnection(dialog, which));

                Dialog dialog = builder.create();
                dialog.setCancelable(false);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } else {
                CAlertDialog.Builder builder = new CAlertDialog.Builder(IntroActivity.this);
                builder.setTitle(AppSettingPreferenceDTO.getAppName(IntroActivity.this));
                builder.setMessage(getString(R.string.network_fail_msg_change_status));
                builder.setCancelable(false);

                builder.setRightButton(getString(R.string.str_alert_dialog_button_caption_retry), (dialog, which) -> retryWithLoadingAnimation(dialog, which));
                builder.setLeftButton(getString(R.string.network_fail_show_browser), (dialog, which) -> openMainSiteAndExit(dialog, which));

                Dialog dialog = builder.create();
                dialog.setCancelable(false);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * Sets a white status bar with dark icons, turns off the entry transition and locks portrait.
     * An IllegalStateException from these calls is logged, so onCreate goes on.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void configureWindow() {
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.WHITE);
            overridePendingTransition(0, 0);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares and starts one item's download. If a local file exists and the item's JSON has no
     * "download_condition", the file is deleted and fetched again. If there is a condition, the
     * query runs against the current database: any result other than "1" keeps the file and skips
     * the download, while "1" backs the file up with a "temp" suffix before fetching. Failures to
     * read the JSON, build the paths or check the condition end startup through
     * networkErrorProcess.
     */
    private void downloadContents(ContentsInfoDTO clsContentsInfoDTO) {
        String strLocalDbName;
        JSONObject clsContenstJsonObj;
        String strDownloadCondition = "";
        DravitroLog.d("DataBaseFileDownloadThread webViewBridge_DbFileDownload_Single() Called : " + Thread.currentThread());
        try {
            clsContenstJsonObj = new JSONObject(clsContentsInfoDTO.m_strJsonObj);
            strDownloadCondition = CommFunc.hasJsonCheck(clsContenstJsonObj, "download_condition", "");

        } catch (JSONException e) {
            e.printStackTrace();
            networkErrorProcess("AppFinish", getString(R.string.intro_device_failed_dto_is_null));
            return;
        }

        // The local path is the database folder and the item's file name joined directly, with no
        // separator added.
        String strRootPath = AmDatabaseConstantDefine.getDefaultDatabaseFullPath(m_context);

        if(TextUtils.isEmpty(strRootPath))
        {
            networkErrorProcess("AppFinish", getString(R.string.intro_failed_download_root_path));
            return;
        }

        String strFilePath = clsContentsInfoDTO.m_strFileName;
        if(TextUtils.isEmpty(strFilePath))
        {
            networkErrorProcess("AppFinish", getString(R.string.intro_failed_download_child_path));
            return;
        }

        strLocalDbName = strRootPath + strFilePath;
        boolean bDbExistFile = CommFunc.isExistFile(strLocalDbName);
        if(bDbExistFile)
        {
            if(TextUtils.isEmpty(strDownloadCondition)){
                CommFunc.deleteFile(strLocalDbName);
            }else{
                try{
                    AM_DatabaseHelper clsAmDatabaseHelper = new AM_DatabaseHelper(m_context, strFilePath);
                    String resultExec = clsAmDatabaseHelper.dbConditionCheckExec(strDownloadCondition);
                    clsAmDatabaseHelper.databaseClose();

                    //업데이트 조건을 충족한게 없으면 기존 기존 db 사용
                    if(!resultExec.equals("1")){
                        // A kept item leaves the front of contentsList without any download
                        // callback. When it was the last one, the download-finish event is posted,
                        // which goes on to the intro message while downloadSucceeded is still
                        // true.
                        if(!contentsList.isEmpty())
                        {
                            contentsList.remove(0);
                        }

                        if(contentsList.isEmpty())
                        {
                            OttoEventBusProvider.getInstance().post(new OttoEventDownloadFinish());
                        }
                        return;
                    }

                    // 기존 db는 "temp"를 붙인 이름으로 백업해 둠
                    File file = new File(strLocalDbName);
                    File tempFile = new File(AmDatabaseConstantDefine.getDefaultDatabaseFullPath(m_context) + strFilePath + "temp");
                    // The backup path is recorded so that onDone and the failure handlers can
                    // later restore or delete it; they check that the file exists first.
                    tempFilePaths.add(AmDatabaseConstantDefine.getDefaultDatabaseFullPath(m_context) + strFilePath + "temp");
                    if (file.exists()){
                        file.renameTo(tempFile);
                    }
                    CommFunc.deleteFile(strLocalDbName);
                }catch(Exception e){
                    e.printStackTrace();
                    networkErrorProcess("AppFinish", getString(R.string.intro_download_init_failed));
                    return;
                }
            }
        }

        // The download class gets a one-item list, so its progress indexes cover only this item.
        ArrayList<ContentsInfoDTO> arrContentsList = new ArrayList<>(Collections.singletonList(clsContentsInfoDTO));
        if(progressText != null)
        {
            try {
                float nTotalFileSize = CommFunc.getWholeDownloadFileSize(arrContentsList);
                // When this item's size exceeds 1048676, showProgressText is switched on;
                // onProgressData then restarts the spinner and shows the completion text.
                if(nTotalFileSize > 1048676)
                {
                    showProgressText = true;
                }
            }catch(JSONException e){
                e.printStackTrace();
            }
        }

        DravitroLog.d("DataBaseFileDownloadThread clsUnZipThread.fileDownloadExec() Called : " + Thread.currentThread());
        FileDownloadClass clsUnZipThread = new FileDownloadClass(IntroActivity.this);
        // Results come back through downloadCallback.
        clsUnZipThread.fileDownloadExec(downloadCallback, arrContentsList);
    }

    @Override
    public void onBackPressed() {
        // Back ends the whole process instead of returning to a previous screen.
        System.exit(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);

        // Settings are applied and the window configured before reConnectedWidget, which starts
        // the network chain.
        AppConfig.applyAppSettings(this);

        configureWindow();
        reConnectedWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The full-screen setting is read on every resume and, when on, applied again.
        if(AppSettingPreferenceDTO.isAppFullScreenMode(IntroActivity.this))
        {
            m_bFullScreenMode = true;
            CommFunc.makeFullscreen(IntroActivity.this);
        }
    }

    @Subscribe
    @Override
    public void ottoEventApplicationFinish(OttoEventAppFinish clsEvent) {
        // The application-finish event closes all activities of this task.
        finishAffinity();
    }

    /**
     * The user agreement screen (opened for E0253) hands over the page settings and its notice
     * here once the agreement is registered; the app goes on in the web shell.
     */
    @Override
    public void ottoEventLibraryMainActivityCall(OttoEventDravitroLibraryMainActivityCall objCall) {
        // Login page settings are used when the event carries none; notice settings are forwarded
        // only when present.
        Intent intent = new Intent(IntroActivity.this, AalcWebViewActivity.class);
        intent.putExtra("intent webview extra DTO class", objCall.getM_objWebViewExtraDTO() != null ? objCall.getM_objWebViewExtraDTO() : AppConfig.createLoginExtra());
        if (objCall.getM_objNotificationDialogArgumentDTO() != null) {
            intent.putExtra("intent send DTO class", objCall.getM_objNotificationDialogArgumentDTO());
        }
        startActivity(intent);
        finish();
    }

    @Override
    @Subscribe
    public void ottoEventFileDownloadFinish(OttoEventDownloadFinish clsEvent) {
        // downloadContents posts this event when the last remaining item is kept without
        // downloading. With downloadSucceeded true it continues to the intro message. Otherwise it
        // shows the download error, or a default text when that is empty, in a dialog whose only
        // button exits the app.
        DravitroLog.d("DataBaseFileDownloadThread ottoEventFileDownloadFinish() Called : " + downloadSucceeded);
        stopLoadingAnimation();
        if(downloadSucceeded)
        {
            new IntroMessageThread().start();
        }else{
            if(TextUtils.isEmpty(downloadErrorMessage))
            {
                downloadErrorMessage = getString(R.string.intro_download_init_failed_server_no_message);
            }

            if(!isFinishing()) {
                CAlertDialog.Builder builder = new CAlertDialog.Builder(IntroActivity.this);
                builder.setTitle(AppSettingPreferenceDTO.getAppName(IntroActivity.this));
                builder.setMessage(downloadErrorMessage);
                builder.setCancelable(false);

                builder.setRightButton(getString(R.string.message_confirm), (dialog, which) -> exitApp(dialog, which));

                CAlertDialog ad = builder.create();
                ad.setCancelable(false);

                runOnUiThread(() -> ad.show());
            }
        }
    }

    /**
     * Receives progress and results from FileDownloadClass for the item being downloaded.
     */
    private final FileDownloadClass.CallbackEvent_Download downloadCallback = new FileDownloadClass.CallbackEvent_Download() {
        @Override
        public void onDispProgressImage(boolean bCheckTrue) {
            Message clsMessage = Message.obtain();
            clsMessage.what = 1043;
            clsMessage.obj = bCheckTrue;
            // A handler on the main looper is created here if none exists yet, so a call before
            // reConnectedWidget still has somewhere to send 1043.
            if (m_objActivityBaseHandler == null) {
                m_objActivityBaseHandler = IntroActivity.this.new BaseHandler(Looper.getMainLooper());
            }
            m_objActivityBaseHandler.sendMessage(clsMessage);
        }

        @Override
        public void onProgressData(float nCurProgress, float nMaxProgress, int nCurIndex, int nMaxIndex) {
            // For a large item the spinner is restarted on each progress report;
            // startLoadingAnimation ignores the call while it is already playing.
            if (showProgressText) {
                startLoadingAnimation();
            }
            // Treats the last chunk of the last file as completion. With the one-item list from
            // downloadContents, nMaxIndex is 1, so index 0 with nCurProgress equal to nMaxProgress
            // calls onDone(true, "", false).
            if (nCurIndex + 1 == nMaxIndex && nCurProgress == nMaxProgress) {
                DravitroLog.d("DataBaseFileDownloadThread onProgressData onDone() Called : " + downloadSucceeded + " " + Thread.currentThread());
                if (showProgressText) {
                    progressText.setText(getString(R.string.intro_download_complete));
                }
                onDone(true, "", false);
            }
        }

        @Override
        public void onDone(boolean result, String errorMessage, boolean bRenameFileTrue_DeleteFileFalse) {
            DravitroLog.d("DataBaseFileDownloadThread onDone() Called : " + downloadSucceeded + " " + Thread.currentThread());
            // The outcome is kept in fields so ottoEventFileDownloadFinish sees the latest result.
            downloadSucceeded = result;
            downloadErrorMessage = errorMessage;

            if (downloadedCount == 0) {
                // The total comes from the queue size when the first result arrives, before any
                // successful item has been removed.
                downloadTotal = contentsList.size();
            }

            if (downloadSucceeded) {
                downloadedCount++;
                // After the last item the backups are deleted. Example:
                // with 3 items, the text reads "1 / 3", then "2 / 3", and cleanup runs when the
                // count reaches 3.
                if (downloadTotal == downloadedCount) {
                    progressText.setText("데이터 동기화 완료..");
                    // 백업해 둔 "temp" 파일을 삭제함
                    for (int i = 0; i < tempFilePaths.size(); i++) {
                        File tempFile = new File(tempFilePaths.get(i));
                        if (tempFile.exists()) {
                            CommFunc.deleteFile(tempFilePaths.get(i));
                        }
                    }
                } else {
                    progressText.setText(String.format(Locale.getDefault(), "데이터 동기화 진행률 : %d / %d", downloadedCount, downloadTotal));
                }

                // The finished item leaves the front of the queue, and an empty queue starts the
                // intro message request.
                if (!contentsList.isEmpty()) {
                    contentsList.remove(0);
                }
                if (contentsList.isEmpty()) {
                    new IntroMessageThread().start();
                }
            } else {
                if (TextUtils.isEmpty(downloadErrorMessage)) {
                    downloadErrorMessage = getString(R.string.intro_download_init_failed_server_no_message);
                }

                // Backups are moved back under their original names before the dialog, so the
                // earlier database files are in place before the user can retry or go on offline.
                for (int i = 0; i < tempFilePaths.size(); i++) {
                    File tempFile = new File(tempFilePaths.get(i));
                    if (tempFile.exists()) {
                        String newPath = tempFilePaths.get(i).substring(0, tempFilePaths.get(i).length() - 4);
                        tempFile.renameTo(new File(newPath));
                        CommFunc.deleteFile(tempFilePaths.get(i));
                    }
                }
                showNetworkFailDialog();
            }
        }
    };

    @Override
    public void reConnectedWidget() {
        // m_context is set first, then base setup runs, then IntroHandler replaces
        // m_objActivityBaseHandler, so server replies from here on reach the switch above.
        m_context = IntroActivity.this;

        super.reConnectedWidget();

        m_objActivityBaseHandler = new IntroHandler(Looper.getMainLooper());

        progressText = findViewById(R.id.tv_intro_progressDisp);

        // The device request starts only when a connection is reported. An offline start shows the
        // retry dialog with no spinner, since loadingView has not been set up.
        if (DeviceInfo.getNetConnected(this)) {
            new DeviceMessageThread().start();
            setupLoadingView();
            startLoadingAnimation();
        } else {
            showNetworkFailDialog();
        }
    }

    @Override
    public void statusBarColorChange(Activity activity, int statusColor) {
        int childBarColor;
        if (!TextUtils.isEmpty("#1E2E45"))
            childBarColor = Color.parseColor("#1E2E45");
        else
            childBarColor = statusColor;

        // Translucent status is cleared and drawing of system bar backgrounds is enabled, so
        // setStatusBarColor takes effect.
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(childBarColor);
    }
}
