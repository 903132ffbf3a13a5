/*
 * Shows a forced-update screen. On creation it reads a URL from the intent extra "URL" and fetches
 * update info from it with Retrofit, starting the call from a daemon thread. The callback sends
 * the parsed body to the activity's main-looper handler as message 1019, or sends 1009 when
 * offline. For a successful result the handler fills the intro text and up to ten numbered notice
 * rows, may clear m_bEnableBackBtn, and stores either a market URL for the update button or a
 * package name to launch from a dialog. The update button opens the stored URL with ACTION_VIEW.
 * m_bBtnDuplicationClickDenyFlag blocks repeated taps; the handler and onResume reset it.
 */
package kr.dravitro.webviewlibrary.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;

import java.util.Locale;

import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.AppResourceIdPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.comm.DeviceInfo;
import kr.dravitro.webviewlibrary.eventBus.OttoEventAppFinish;
import kr.dravitro.webviewlibrary.eventBus.OttoEventAppLockCall;
import kr.dravitro.webviewlibrary.eventBus.OttoEventBusProvider;
import kr.dravitro.webviewlibrary.net.DravitroUserSchema;
import kr.dravitro.webviewlibrary.net.RetrofitRepo.ForceUpdateInfoRepo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DravitroForceUpdateActivity extends DravitroParentActivity implements View.OnClickListener {
    /**
     * URL the update button opens. It stays empty until a successful response without a package
     * name; if it is still empty when the button is tapped, the screen shows a toast and calls
     * onBackPressed.
     */
    public String m_strAppSetupMarketUrl;
    /**
     * Package launched by the dialog's confirm button; set only when the response names a package.
     */
    public String m_strAppSetupPackageName;
    /**
     * Starts true and becomes false only when the response's button status is "1"; nothing in this
     * class reads it.
     */
    public boolean m_bEnableBackBtn;

    /**
     * Empty strings rather than null let the TextUtils.isEmpty checks in onClick and the handler
     * work before any response arrives.
     */
    public DravitroForceUpdateActivity() {
        m_strAppSetupMarketUrl = "";
        m_strAppSetupPackageName = "";
        m_bEnableBackBtn = true;
    }

    /**
     * Resets the screen and starts the version-info request. onCreate calls it only after
     * setContentView, because every findViewById here needs the force-update layout. m_context is
     * assigned first because the handler, animLoading and the Retrofit thread all read it.
     */
    @Override
    public void reConnectedWidget() {
        m_context = this;

        super.reConnectedWidget();

        DravitroLog.d("reConnectedWidget called");
        // The handler runs on the main looper, so messages sent from the Retrofit callback are
        // handled on the UI thread, where the views can be touched.
        m_objActivityBaseHandler = new UpdateNoticeMessageHandler(Looper.getMainLooper());

        findViewById(R.id.iv_loading).setVisibility(View.INVISIBLE);

        // Both flags are reset, so calling this method again re-enables the button and the
        // back-button state.
        m_bBtnDuplicationClickDenyFlag = false;
        m_bEnableBackBtn = true;

        ((TextView) findViewById(R.id.tv_forceUpdateTitle)).setText(AppSettingPreferenceDTO.getAppName(m_context));

        findViewById(R.id.ib_now_update).setOnClickListener(this);

        // When offline no request is made. Message 1009 goes straight to the handler, which passes
        // it to the base handler, since only 1019 is handled in this class.
        if( ! DeviceInfo.getNetConnected(m_context) ) {
            // no network connection
            Message msg = m_objActivityBaseHandler.obtainMessage(1009);
            m_objActivityBaseHandler.sendMessage(msg);
        } else {

            String strURL = getIntent().getStringExtra("URL");
            // A missing extra becomes an empty string, and run() then returns without a request.
            // No 1019 ever arrives, the loading image stays visible, and a tap on the update
            // button finds an empty URL and calls onBackPressed.
            if (TextUtils.isEmpty(strURL)) {
                strURL = "";
            }

            RetrofitThread_VersionInfoMessage oRetrofitThread_VersionInfoMessage = new RetrofitThread_VersionInfoMessage(strURL);
            // As a daemon, the thread does not keep the process alive. It only builds and enqueues
            // the call; Retrofit runs the request and delivers the callbacks itself.
            oRetrofitThread_VersionInfoMessage.setDaemon(true);
            oRetrofitThread_VersionInfoMessage.start();

            animLoading();

            if( AppSettingPreferenceDTO.isAppFullScreenMode(DravitroForceUpdateActivity.this) )
            {
                CommFunc.dispShowSystemNavigationBar(DravitroForceUpdateActivity.this, false);
            }

        }
    }

    /**
     * Shows the loading image as an animated raw resource loaded through Glide. It uses
     * R.raw.default_loading unless the settings name a raw resource that exists in the configured
     * package. For example, an empty file name or an unknown one keeps the default.
     */
    public void animLoading(){
        ImageView imgLoad = (ImageView)findViewById(R.id.iv_loading);

        if (imgLoad != null) {
            imgLoad.setVisibility(View.VISIBLE);
            int loadingResourceId = R.raw.default_loading;

            String packageName = AppSettingPreferenceDTO.getAppPackageName(m_context);
            String strLoadingGifFileName = AppResourceIdPreferenceDTO.getAppResourceAppLoadingGifFile(m_context);

            if ( !TextUtils.isEmpty(strLoadingGifFileName) && !TextUtils.isEmpty(packageName) ) {
                // getIdentifier returns 0 if no raw resource has that name; the default is kept then.
                int configuredId = this.getResources().getIdentifier(strLoadingGifFileName, "raw", packageName);
                if (configuredId != 0) loadingResourceId = configuredId;
            }

            Glide.with(m_context).load(loadingResourceId).into(imgLoad);
        }
    }

    /**
     * Fills the fixed rows notice_message_001 to notice_message_010 in order: row k gets the
     * marker "k. " and the text sMessages[k-1]. It stops at the first index past the array. For
     * example, three messages make rows one to three visible with "1. ", "2. " and "3. ", and the
     * other rows are left as they were. An empty array changes nothing, entries beyond the tenth
     * are ignored, and no row is ever hidden here.
     */
    public void makeMassageList(String [] sMessages){

        DravitroLog.d("makeMassageList called");

        int nMessageCount = 0;
        String strIndexName;

        // The first row is filled only for a non-empty array; after that nMessageCount equals the
        // number of rows filled so far.
        if (  sMessages.length > 0 ) {
            strIndexName = Integer.toString(1);

            nMessageCount++;
            LinearLayout markingLayout = (LinearLayout)findViewById(R.id.notice_message_001);
            markingLayout.setVisibility(View.VISIBLE);

            TextView oTextView_Marking = markingLayout.findViewById(R.id.tv_marking);
            oTextView_Marking.setText(String.format(Locale.KOREA, "%s. ", strIndexName));
            oTextView_Marking.setTextColor(Color.parseColor("#6a5d54"));

            TextView oTextView_Notice = markingLayout.findViewById(R.id.tv_notice);
            oTextView_Notice.setTextColor(Color.parseColor("#6a5d54"));
            oTextView_Notice.setText(sMessages[0]);

        } else {
            return ;
        }

        // Each later block checks that length > nMessageCount before reading the next index, so no
        // index past the array is read.
        if (  sMessages.length > nMessageCount ) {

            nMessageCount++;
            strIndexName = Integer.toString(nMessageCount);

            LinearLayout markingLayout = (LinearLayout)findViewById(R.id.notice_message_002);
            markingLayout.setVisibility(View.VISIBLE);

            TextView oTextView_Marking = markingLayout.findViewById(R.id.tv_marking);
            oTextView_Marking.setText(String.format(Locale.KOREA, "%s. ", strIndexName));
            oTextView_Marking.setTextColor(Color.parseColor("#6a5d54"));


            TextView oTextView_Notice = markingLayout.findViewById(R.id.tv_notice);
            oTextView_Notice.setTextColor(Color.parseColor("#6a5d54"));
            oTextView_Notice.setText(sMessages[1]);

        } else {
            return ;
        }
        if (  sMessages.length > nMessageCount ) {

            nMessageCount++;
            strIndexName = Integer.toString(nMessageCount);

            LinearLayout markingLayout = (LinearLayout)findViewById(R.id.notice_message_003);
            markingLayout.setVisibility(View.VISIBLE);

            TextView oTextView_Marking = markingLayout.findViewById(R.id.tv_marking);
            oTextView_Marking.setText(String.format(Locale.KOREA, "%s. ", strIndexName));
            oTextView_Marking.setTextColor(Color.parseColor("#6a5d54"));

            TextView oTextView_Notice = markingLayout.findViewById(R.id.tv_notice);
            oTextView_Notice.setTextColor(Color.parseColor("#6a5d54"));
            oTextView_Notice.setText(sMessages[2]);

        } else {
            return ;
        }
        if (  sMessages.length > nMessageCount ) {

            nMessageCount++;
            strIndexName = Integer.toString(nMessageCount);

            LinearLayout markingLayout = (LinearLayout)findViewById(R.id.notice_message_004);
            markingLayout.setVisibility(View.VISIBLE);

            TextView oTextView_Marking = markingLayout.findViewById(R.id.tv_marking);
            oTextView_Marking.setText(String.format(Locale.KOREA, "%s. ", strIndexName));
            oTextView_Marking.setTextColor(Color.parseColor("#6a5d54"));

            TextView oTextView_Notice = markingLayout.findViewById(R.id.tv_notice);
            oTextView_Notice.setTextColor(Color.parseColor("#6a5d54"));
            oTextView_Notice.setText(sMessages[3]);

        } else {
            return ;
        }
        if (  sMessages.length > nMessageCount ) {

            nMessageCount++;
            strIndexName = Integer.toString(nMessageCount);

            LinearLayout markingLayout = (LinearLayout)findViewById(R.id.notice_message_005);
            markingLayout.setVisibility(View.VISIBLE);

            TextView oTextView_Marking = markingLayout.findViewById(R.id.tv_marking);
            oTextView_Marking.setText(String.format(Locale.KOREA, "%s. ", strIndexName));
            oTextView_Marking.setTextColor(Color.parseColor("#6a5d54"));

            TextView oTextView_Notice = markingLayout.findViewById(R.id.tv_notice);
            oTextView_Notice.setTextColor(Color.parseColor("#6a5d54"));
            oTextView_Notice.setText(sMessages[4]);

        } else {
            return ;
        }
        if (  sMessages.length > nMessageCount ) {

            nMessageCount++;
            strIndexName = Integer.toString(nMessageCount);

            LinearLayout markingLayout = (LinearLayout)findViewById(R.id.notice_message_006);
            markingLayout.setVisibility(View.VISIBLE);

            TextView oTextView_Marking = markingLayout.findViewById(R.id.tv_marking);
            oTextView_Marking.setText(String.format(Locale.KOREA, "%s. ", strIndexName));
            oTextView_Marking.setTextColor(Color.parseColor("#6a5d54"));

            TextView oTextView_Notice = markingLayout.findViewById(R.id.tv_notice);
            oTextView_Notice.setTextColor(Color.parseColor("#6a5d54"));
            oTextView_Notice.setText(sMessages[5]);

        } else {
            return ;
        }
        if (  sMessages.length > nMessageCount ) {

            nMessageCount++;
            strIndexName = Integer.toString(nMessageCount);

            LinearLayout markingLayout = (LinearLayout)findViewById(R.id.notice_message_007);
            markingLayout.setVisibility(View.VISIBLE);

            TextView oTextView_Marking = markingLayout.findViewById(R.id.tv_marking);
            oTextView_Marking.setText(String.format(Locale.KOREA, "%s. ", strIndexName));
            oTextView_Marking.setTextColor(Color.parseColor("#6a5d54"));

            TextView oTextView_Notice = markingLayout.findViewById(R.id.tv_notice);
            oTextView_Notice.setTextColor(Color.parseColor("#6a5d54"));
            oTextView_Notice.setText(sMessages[6]);

        } else {
            return ;
        }
        if (  sMessages.length > nMessageCount ) {

            nMessageCount++;
            strIndexName = Integer.toString(nMessageCount);

            LinearLayout markingLayout = (LinearLayout)findViewById(R.id.notice_message_008);
            markingLayout.setVisibility(View.VISIBLE);

            TextView oTextView_Marking = markingLayout.findViewById(R.id.tv_marking);
            oTextView_Marking.setText(String.format(Locale.KOREA, "%s. ", strIndexName));
            oTextView_Marking.setTextColor(Color.parseColor("#6a5d54"));

            TextView oTextView_Notice = markingLayout.findViewById(R.id.tv_notice);
            oTextView_Notice.setTextColor(Color.parseColor("#6a5d54"));
            oTextView_Notice.setText(sMessages[7]);

        } else {
            return ;
        }
        if (  sMessages.length > nMessageCount ) {

            nMessageCount++;
            strIndexName = Integer.toString(nMessageCount);

            LinearLayout markingLayout = (LinearLayout)findViewById(R.id.notice_message_009);
            markingLayout.setVisibility(View.VISIBLE);

            TextView oTextView_Marking = markingLayout.findViewById(R.id.tv_marking);
            oTextView_Marking.setText(String.format(Locale.KOREA, "%s. ", strIndexName));
            oTextView_Marking.setTextColor(Color.parseColor("#6a5d54"));

            TextView oTextView_Notice = markingLayout.findViewById(R.id.tv_notice);
            oTextView_Notice.setTextColor(Color.parseColor("#6a5d54"));
            oTextView_Notice.setText(sMessages[8]);

        } else {
            return ;
        }
        if (  sMessages.length > nMessageCount ) {

            nMessageCount++;
            strIndexName = Integer.toString(nMessageCount);

            LinearLayout markingLayout = (LinearLayout)findViewById(R.id.notice_message_010);
            markingLayout.setVisibility(View.VISIBLE);

            TextView oTextView_Marking = markingLayout.findViewById(R.id.tv_marking);
            oTextView_Marking.setText(String.format(Locale.KOREA, "%s. ", strIndexName));
            oTextView_Marking.setTextColor(Color.parseColor("#6a5d54"));

            TextView oTextView_Notice = markingLayout.findViewById(R.id.tv_notice);
            oTextView_Notice.setTextColor(Color.parseColor("#6a5d54"));
            oTextView_Notice.setText(sMessages[9]);

        } else {
            return ;
        }
    }

    /**
     * Runs on the main looper. It hands every message to the base handler first and then handles
     * only 1019, the version-info response.
     */
    class UpdateNoticeMessageHandler extends DravitroParentActivity.BaseHandler {

        public UpdateNoticeMessageHandler(Looper oLooper) {
            super(oLooper);
        }

        @Override
        public void handleMessage(Message objMSG) {

            // Codes other than 1019, such as 1009 from the offline path and 1005 from
            // onBackPressed, are handled only by this super call.
            super.handleMessage(objMSG);

            // app info response
            if( objMSG.what == 1019 ) {
                DravitroLog.d("ChildMessageHandler HANDLER_MSG_APP_INFO called");

                findViewById(R.id.iv_loading).setVisibility(View.INVISIBLE);

                // The body can be null when the server response does not parse (or on an HTTP
                // error); that is reported as a server that does not respond.
                ForceUpdateInfoRepo oJsonResult = (ForceUpdateInfoRepo)objMSG.obj;
                if (oJsonResult == null) {
                    networkErrorProcess("E0250", getString(R.string.network_server_not_response));
                    return;
                }
                String strActionResult;

                strActionResult = oJsonResult.getActionResult();

                // Only "success" fills the screen. Any other non-empty result goes to
                // networkErrorProcess with the server's failure code and message. An empty or
                // missing result does nothing further, leaving only the loading image hidden.
                if (!TextUtils.isEmpty(strActionResult) ) {
                    if (strActionResult.equals("success")) {

                        String strSuccessMessage = oJsonResult.getSuccessMessage();
                        // A non-empty success message is shown as a short toast.
                        if (!TextUtils.isEmpty(strSuccessMessage) ) {
                            if (!TextUtils.isEmpty(strSuccessMessage)) {
                                CommFunc.amToast(m_context, strSuccessMessage, Toast.LENGTH_SHORT);
                            }
                        }

                        String strBtnStatus = oJsonResult.getBtnStatus();
                        if (!TextUtils.isEmpty(strBtnStatus)) {
                            // Only "1" clears m_bEnableBackBtn; any other value leaves it true.
                            if (strBtnStatus.equals("1")) {
                                m_bEnableBackBtn = false;
                            }
                        }

                        String strPackageName = oJsonResult.getPackageName();
                        // Without a package name, the button uses the response's market URL, or
                        // CommFunc.getAppMarketUrl when that is empty. With a package name,
                        // m_strAppSetupMarketUrl keeps its earlier value, so a button tap with it
                        // still empty shows the toast and goes back.
                        if (TextUtils.isEmpty(strPackageName)) {
                            String strMarketUrl = oJsonResult.getMarketURL();
                            m_strAppSetupMarketUrl = strMarketUrl;
                            if(TextUtils.isEmpty(m_strAppSetupMarketUrl)){
                                m_strAppSetupMarketUrl = CommFunc.getAppMarketUrl(m_context);
                            }

                        } else {
                            m_strAppSetupPackageName = strPackageName;
                            // The dialog is shown only while the activity is not finishing, so it
                            // is not attached to a screen that is going away.
                            if(m_context != null && !((Activity)m_context).isFinishing() ) {
                                CAlertDialog.Builder builder = new CAlertDialog.Builder( DravitroForceUpdateActivity.this.m_context );
                                builder.setTitle(getResources().getString(R.string.MSG_TITLE_NOTICE));
                                builder.setMessage(getResources().getString(R.string.aalc_MSG_GOTO_APP_MARKET));
                                builder.setCancelable(true);
                                builder.setLeftButton(getResources().getString(R.string.MSG_CONFIRM), (dialog, which) -> {
                                    // getLaunchIntentForPackage returns null when the package is
                                    // not installed or has no launcher entry. This screen finishes
                                    // in either case.
                                    Intent intent = getPackageManager().getLaunchIntentForPackage(m_strAppSetupPackageName);
                                    if (intent != null) {
                                        startActivity(intent);
                                    }
                                    finish();
                                    dialog.dismiss();
                                });
                                Dialog alert = builder.create();
                                alert.setCancelable(true);
                                alert.show();
                            }

                        }

                        String strIntroMessage = oJsonResult.getUpdateIntroMessage();
                        // Without an intro message, the layout's existing text stays.
                        if(!TextUtils.isEmpty(strIntroMessage)) {
                            ((TextView) findViewById(R.id.tv_updateNoticeMessage)).setText(strIntroMessage);
                        }

                        String [] sMessages = oJsonResult.getUpdateListItem();
                        // A null list leaves every notice row as the layout set it.
                        if( sMessages != null ) {
                            makeMassageList(sMessages);
                        }

                        // The button becomes usable again once the response has been applied.
                        m_bBtnDuplicationClickDenyFlag = false;
                    } else {
                        networkErrorProcess(oJsonResult.getFailureCode(), oJsonResult.getFailureMessage());
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back does not finish the screen directly. It sends 1005 through the handler, where the
        // base handler deals with it.
        Message msg = m_objActivityBaseHandler.obtainMessage(1005);
        m_objActivityBaseHandler.sendMessage(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume, so after returning from the market screen the user can tap
        // update again.
        m_bBtnDuplicationClickDenyFlag = false;
    }

    @Override
    public void onClick(View objView) {

        DravitroLog.d("onClick called : " + m_strAppSetupMarketUrl);

        // The empty-URL check comes before the duplicate-click check, so even while the flag is
        // set an empty URL leads to the toast and onBackPressed.
        if(TextUtils.isEmpty(m_strAppSetupMarketUrl)) {
            CommFunc.amToast(DravitroForceUpdateActivity.this, "강제업데이트 URL을 전달받지 못했습니다.", Toast.LENGTH_SHORT);
            onBackPressed();
            return ;
        }

        if( m_bBtnDuplicationClickDenyFlag ) {
            return;
        }

        if (objView.getId() == R.id.ib_now_update) {
            // The flag is set before startActivity, so a second tap before onResume is ignored.
            m_bBtnDuplicationClickDenyFlag = true;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(m_strAppSetupMarketUrl));

            DravitroLog.d("m_strAppSetupMarketUrl : " + m_strAppSetupMarketUrl);
            startActivity(intent);
        }
    }

    @Subscribe
    @Override
    public void ottoEventAppLockCallReceiver(OttoEventAppLockCall objOttoEventAppLockCall) {
        // While the bus reports blocking, app-lock events are dropped here; otherwise the base
        // class handles them.
        if( OttoEventBusProvider.isM_bBlocking() ) {
            return ;
        }

        super.ottoEventAppLockCallReceiver(objOttoEventAppLockCall);
    }

    @Subscribe
    @Override
    public void ottoEventApplicationFinish(OttoEventAppFinish objOttoEventAppFinish) {
        super.ottoEventApplicationFinish(objOttoEventAppFinish);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DravitroLog.d("onCreate called");

        // The title-bar theme color is stored before super.onCreate runs. reConnectedWidget
        // follows setContentView because it looks up views from this layout.
        m_strNotificationBarColor = AppResourceIdPreferenceDTO.getAppTitlebarThemeColor(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dravitro_force_update);
        reConnectedWidget();
    }

    /**
     * Background thread that builds the request for one URL. Its callbacks report back only
     * through m_objActivityBaseHandler messages, so every view update happens on the main looper.
     */
    private class RetrofitThread_VersionInfoMessage extends Thread    {
        String url ;

        RetrofitThread_VersionInfoMessage(String url ) {
            this.url = url;
        }

        @Override
        public void run() {

            // An empty URL sends no message at all, so the screen keeps showing the loading image.
            if( TextUtils.isEmpty(url) ) {
                return ;
            }

            String strURL = url;
            // The Retrofit instance is chosen from the protocol type that DravitroUserSchema
            // derives from the URL.
            Retrofit sRetrofit = DravitroUserSchema.getRetrofitInstance(m_context, DravitroUserSchema.getNetProtocolType(strURL));
            ForceUpdateInfoRepo.ForceUpdateInfoInterface sService = sRetrofit.create(ForceUpdateInfoRepo.ForceUpdateInfoInterface.class);
            Call<ForceUpdateInfoRepo> oCall = sService.ForceUpdateInfoMessage(strURL);

            oCall.enqueue(new Callback<ForceUpdateInfoRepo>() {
                @Override
                public void onResponse(Call<ForceUpdateInfoRepo> call, Response<ForceUpdateInfoRepo> response) {

                    // The body may be null; it is still sent as 1019, and the handler turns a null
                    // body into error E0250.
                    ForceUpdateInfoRepo oJsonResult = response.body();
                    Message msg = Message.obtain();
                    msg.what = 1019;
                    msg.obj = oJsonResult;
                    m_objActivityBaseHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(Call<ForceUpdateInfoRepo> call, Throwable t) {
                    // A failure while still online is sent as 1019 with no body, so the server
                    // error is shown.
                    boolean bNetConnected = DeviceInfo.getNetConnected(m_context);
                    if (!bNetConnected) {
                        Message msg = Message.obtain();
                        msg.what = 1009;
                        m_objActivityBaseHandler.sendMessage(msg);
                    } else {
                        m_objActivityBaseHandler.sendEmptyMessage(1019);
                    }
                }
            });
        }
    }
}
