/*
 * Base activity that hosts the library's content fragments (web views, players, viewers, download
 * progress) in one layout container and forwards device events to the DravitroParentFragment held
 * in m_objFragmentInActivity. Requests that need an activity round trip, such as file pickers,
 * camera capture, cropping and the password or fingerprint lock screens, are launched here. Their
 * results come back through onActivityResult and usually end in a JavaScript call into the current
 * web view or in an upload thread. A main-looper BaseHandler carries numbered messages for
 * dialogs, fragment lookup, full screen and app exit, and most senders create it lazily first.
 * Otto bus events arrive through a private delegate that is registered only once reConnectedWidget
 * runs and is unregistered in onDestroy. Nothing in this class assigns m_context, and many hook
 * methods have empty bodies that subclasses can override.
 */
package kr.dravitro.webviewlibrary.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.vending.billing.InAppBilling;
import com.bumptech.glide.Glide;
import com.garridex.sam.Sam;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import cartoon.viewer.CartoonViewerFragment;
import kr.dravitro.webviewlibrary.am_applock.FingerPrintHelper;
import app.player.MusicPlayFragment;
import upload.FileUploadCallback;
import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.am_applock.AmFingerPrintDialogActivity;
import kr.dravitro.webviewlibrary.am_applock.InputPasswordLockActivity;
import kr.dravitro.webviewlibrary.am_applock.PasswordLockSettingActivity;
import kr.dravitro.webviewlibrary.am_imageview.DravitroImageViewActivity;
import kr.dravitro.webviewlibrary.am_player.VideoPlayerFragment;
import kr.dravitro.webviewlibrary.am_webView.webview.DravitroWebView;
import kr.dravitro.webviewlibrary.comm.AmCommLibConstantDefine;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.AppResourceIdPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.comm.CommPreferenceReferenceDTO;
import kr.dravitro.webviewlibrary.comm.DeviceInfo;
import kr.dravitro.webviewlibrary.comm.EventMsgInfDatabaseHelper;
import kr.dravitro.webviewlibrary.comm.FileDownloadClass;
import kr.dravitro.webviewlibrary.comm.FileDownloadProgressFragment;
import kr.dravitro.webviewlibrary.comm.RealPathUtil;
import kr.dravitro.webviewlibrary.comm.impl.PermissionListener;
import kr.dravitro.webviewlibrary.dto_class.ContentsInfoDTO;
import kr.dravitro.webviewlibrary.dto_class.MediaInfoDTO;
import kr.dravitro.webviewlibrary.dto_class.UploadFileInfoDTO;
import kr.dravitro.webviewlibrary.dto_class.WebViewExtraDTO;
import kr.dravitro.webviewlibrary.eventBus.OttoEventDravitroLibraryMainActivityCall;
import kr.dravitro.webviewlibrary.eventBus.OttoEventAppFinish;
import kr.dravitro.webviewlibrary.eventBus.OttoEventAppLockCall;
import kr.dravitro.webviewlibrary.eventBus.OttoEventBusProvider;
import kr.dravitro.webviewlibrary.eventBus.OttoEventCameraCodeScanCall;
import kr.dravitro.webviewlibrary.eventBus.OttoEventDownloadFinish;
import kr.dravitro.webviewlibrary.eventBus.OttoEventForResult;
import kr.dravitro.webviewlibrary.eventBus.OttoEventMusicPlayerEvent;
import kr.dravitro.webviewlibrary.eventBus.OttoEventNetConnectivityChange;
import kr.dravitro.webviewlibrary.eventBus.OttoEventPhoneCalling;
import kr.dravitro.webviewlibrary.eventBus.OttoEventTouchIdConfirmCall;
import kr.dravitro.webviewlibrary.localDB.AM_DatabaseHelper;
import kr.dravitro.webviewlibrary.localDB.AmDatabaseConstantDefine;
import kr.dravitro.webviewlibrary.net.RetrofitThread_FileUpload;
import kr.dravitro.webviewlibrary.receiver_class.AmPasswordLockBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared parent for the library's activities. It holds the current fragment, the upload state and
 * the Sam menu state, and its public methods are what the fragments and the JavaScript bridge
 * call. Many methods cast m_context to Activity and read preferences through it, so they need it
 * set before they run.
 */
public class DravitroParentActivity extends AppCompatActivity {


    /**
     * Written only by callFileUpload, which stores a copy of the caller's DTO. The result cases
     * 3008 to 3012 and the upload callbacks read and change it, so they rely on callFileUpload
     * having run first in this instance.
     */
    private UploadFileInfoDTO m_objFileUploadDTO = null;

    /**
     * Despite its name, onCreate stores the activity itself here, not the application context.
     * Because the field is static, each newly created instance overwrites the previous value.
     */
    public static Context m_getApplicationContext = null;
    /**
     * Never assigned in this class. Dialogs, preferences, toasts, resource lookups and the
     * temp-folder helpers all read it, and several spots cast it to Activity, so it must hold the
     * running activity before those paths run.
     */
    public Context m_context = null;
    public String m_strClassNameOfChild = null;
    public boolean m_bFullScreenMode = false;
    public boolean m_bLifeCyclePauseFlag = false;
    public boolean m_bLifeCycleStartFlag = false;

    public boolean m_bBillingFlag = false;                          //결제 진행중...

    public boolean m_bRootingFlag = false;                       //루팅 체크

    /**
     * Reset to false when the user confirms either error popup built in networkErrorProcess.
     */
    public boolean m_bBtnDuplicationClickDenyFlag = false;          //App button click duplication deny scheme

    /**
     * Static, so one Sam object is shared by every instance of this activity. initKtSamLibrary
     * creates and starts it once, and appFinishProcess ends it and sets it back to null.
     */
    @SuppressLint("StaticFieldLeak")
    public static Sam m_objSamLib = null;
    /**
     * Name of the menu last opened through samMenuOpen. samMenuClose sets it to "", and
     * samMenuOpen closes the recorded menu before it opens a new one.
     */
    public static String m_SamOpenedMenu;
    /**
     * onRestart reopens this menu when the Sam feature is enabled; nothing in this class assigns
     * it.
     */
    public static String m_SamBeforeMenu;

    /**
     * When true, a granted storage permission sends message 1027 to the activity's own handler
     * instead of the current fragment's handler.
     */
    public boolean m_bEBookMode = false;         //이북뷰어

    //Fragment Layout ID
    public int m_nFragmentContainerLayoutID = -1;

    /**
     * The fragment treated as current. Message 1088 and each add...ToContainer method set it, and
     * every JavaScript, web-view and loading-bar helper below forwards to it or does nothing when
     * it is null.
     */
    public DravitroParentFragment m_objFragmentInActivity = null;

    /**
     * Static marker shared across instances: addFragment and replaceFragment set it to 1 when they
     * push onto the back stack, and removeFragment sets it to 2 before popping.
     */
    public static int m_nFragmentBackStackChangeStatus = -1;
    //1 = fragment added to back stack
    //2 = removeFragment

    public boolean m_bIsStartDisplayPopUp = false;        //App 실행시 팝업일 경우 true setting

    /**
     * Public entry point that lets other code trigger the same back handling as the device back
     * key, including the JavaScript interception in onBackPressed.
     */
    public void callBackPressed() {
        onBackPressed();
    }

    public boolean m_isBackground = false;       //App 백그라운드 표시 유무 flag
    /**
     * Gates both lock-screen event handlers: while false, lock and fingerprint events are ignored.
     * setAccountInfo sets it to true when the custom code is "login".
     */
    public boolean m_isLoginStatus = true;      //App 로그인 여부

    /**
     * When non-empty, statusBarColorChange parses this value with Color.parseColor and uses it in
     * place of the color passed by the caller.
     */
    public String m_strNotificationBarColor = null;          //statusBar Color change

    public AmCommLibConstantDefine.AppStatus m_enumAppStatus = AmCommLibConstantDefine.AppStatus.INVALID_VALUE; //App Life-Cycle Status

    ////////////////////////////////////////////////////////////////////////////
    //  EventBus Service Area
    //Otto 는 등록된 객체의 클래스에 선언된 @Subscribe 만 찾으므로, 대리 객체가 받아 가상 메소드로 전달한다
    private final Object m_objEventBusDelegate = new Object() {
        // Each subscriber here calls the same-named virtual method on the activity, so a subclass
        // override receives the event. The @Subscribe annotations on the activity's own methods
        // take effect only if the activity itself is registered, which this class never does.
        @Subscribe public void onEvent(OttoEventAppLockCall e) { ottoEventAppLockCallReceiver(e); }
        @Subscribe public void onEvent(OttoEventTouchIdConfirmCall e) { ottoEventTouchIdConfirmCallReceiver(e); }
        @Subscribe public void onEvent(OttoEventForResult e) { ottoEventForResult(e); }
        @Subscribe public void onEvent(OttoEventCameraCodeScanCall e) { ottoEventCameraCodeScanCallReceiver(e); }
        @Subscribe public void onEvent(OttoEventMusicPlayerEvent e) { ottoEventMusicPlayerEvent(e); }
        @Subscribe public void onEvent(OttoEventNetConnectivityChange e) { ottoEventNetConnectivityChange(e); }
        @Subscribe public void onEvent(OttoEventPhoneCalling e) { ottoEventPhoneCalling(e); }
        @Subscribe public void onEvent(OttoEventDownloadFinish e) { ottoEventFileDownloadFinish(e); }
        @Subscribe public void onEvent(OttoEventAppFinish e) { ottoEventApplicationFinish(e); }
        @Subscribe public void onEvent(OttoEventDravitroLibraryMainActivityCall e) { ottoEventLibraryMainActivityCall(e); }
    };

    /**
     * Exceptions from the bus are printed and swallowed, so a failed register leaves the activity
     * without events and with no other signal.
     */
    private void registerEventBus() {
        try {
            OttoEventBusProvider.getInstance().register(m_objEventBusDelegate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onDestroy; any exception from unregister, for example when reConnectedWidget
     * never ran, is printed and ignored.
     */
    private void unRegisterEventBus() {
        try {
            OttoEventBusProvider.getInstance().unregister(m_objEventBusDelegate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps run in a fixed order: store the instance and class name, start the Sam library if
     * enabled, tint the status bar, then set the StrictMode VM policy. Color.parseColor throws
     * IllegalArgumentException for a malformed theme color, so a bad preference value makes
     * onCreate fail.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //Super class call
        super.onCreate(savedInstanceState);

        m_getApplicationContext = this;
        m_strClassNameOfChild = this.getClass().getName();

        //Ktm-SAM 초기화
        initKtSamLibrary();

        //Status Bar Color Change
        statusBarColorChange(
                DravitroParentActivity.this,
                Color.parseColor(AppResourceIdPreferenceDTO.getAppTitlebarThemeColor(DravitroParentActivity.this)));

        this.setStrictMode();
    }

    /**
     * detectAll with only penaltyLog means VM policy violations, such as leaked closeables, are
     * written to the log and never crash the process.
     */
    private void setStrictMode() {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build()
        );
    }

    /**
     * Dispatches by request code. On RESULT_OK each code finishes its own pick, capture, crop,
     * upload or JavaScript step. Any other result code releases pending web-view callbacks or
     * reports a failure or cancel to JavaScript. All OK branches sit in one try/catch, so an
     * exception in any case is logged only in debug builds.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == Activity.RESULT_OK) {
            try {
                switch (requestCode) {
                    // Result of the web view's file chooser. The early return when no callback is
                    // waiting keeps a stray result from being delivered twice.
                    case 3004: {    //webview file upload function
                        if (mFilePathCallback == null) {
                            return;
                        }

                        // A camera that wrote to its output URI can return a null intent, so an
                        // empty one is built to carry the URI chosen by getResultUri.
                        if (intent == null) {
                            //Capture Image
                            intent = new Intent();
                        }

                        // No data means the camera path was used and getResultUri supplies it.
                        // When data is present the user picked an existing file, so the unused
                        // camera temp file named by mCameraPhotoPath is deleted.
                        if (intent.getData() == null) {
                            intent.setData(getResultUri(intent));
                        } else if (mCameraPhotoPath != null) {
                            File f = new File(mCameraPhotoPath);
                            CommFunc.deleteFile29(f.getName(), this);
                        }

                        // parseResult turns the intent's data into the Uri array the WebView
                        // expects. Clearing the callback afterwards lets the next chooser request
                        // register a new one.
                        mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                        mFilePathCallback = null;
                        break;
                    }
                    // Gallery image for a bridge upload. The picked content URI is turned into a
                    // file path with RealPathUtil and stored in the upload DTO; the original
                    // content URI is what the crop intent receives.
                    case 3008: {    //sdcard file upload
                        //null case work-around on some devices
                        if (intent == null) return;

                        try {
                            m_objFileUploadDTO.m_uriUploadFileUriAtDevice = Uri.parse(RealPathUtil.getRealPathFromURI(DravitroParentActivity.this, intent.getData()));
                            // When m_bIsCrop is true the picked file is uploaded as is. Otherwise
                            // a crop intent is requested, and its result comes back as 3010.
                            if (m_objFileUploadDTO.m_bIsCrop) {
                                fileUploadProcessingToServer();
                            } else {
                                Intent cropIntent = CommFunc.doCrop(DravitroParentActivity.this, true, intent.getData(), m_objFileUploadDTO);
                                if (cropIntent != null) startActivityForResult(cropIntent, 3010);
                                else fileUploadProcessingToServer();  //자르기 앱이 없으면 원본을 올린다
                            }
                        } catch (Exception e) {
                            if (DeviceInfo.DEBUGGING) e.printStackTrace();
                        }
                        break;
                    }
                    // Result of a lock or fingerprint screen started for JavaScript. The stored
                    // script has its {result} placeholder replaced with "success", and it is
                    // loaded on the UI thread. The stored script is then cleared so a later result
                    // cannot fire it again.
                    case 3016: {
                        try {
                            if (TextUtils.isEmpty(getJavascriptForIntentResult())) return;
                            final String result = getJavascriptForIntentResult().replace("{result}", "success");

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(result)) {
                                        if(getWebViewInstance() !=null)
                                            getWebViewInstance().loadUrl(result);
                                    }
                                    setJavascriptForIntentResult("");  //event javascript flag reset...
                                }
                            });
                        } catch (Exception e) {
                            if (DeviceInfo.DEBUGGING) e.printStackTrace();
                        }
                        break;
                    }
                    // Camera photo for a bridge upload. With m_bIsCrop true, the FileProvider URI
                    // prepared in doTakeCameraActionForImage is uploaded. Otherwise cropping uses
                    // the returned intent's data, and a null intent ends the case without
                    // uploading or calling the cancel script.
                    case 3009: {    //Take Picture action
                        try {
                            if (m_objFileUploadDTO.m_bIsCrop) {
                                fileUploadProcessingToServer();
                            } else {
                                if (intent == null) return;
                                Intent cropIntent = CommFunc.doCrop(DravitroParentActivity.this, false, intent.getData(), m_objFileUploadDTO);
                                if (cropIntent != null) startActivityForResult(cropIntent, 3010);
                                else fileUploadProcessingToServer();  //자르기 앱이 없으면 원본을 올린다
                            }
                        } catch (Exception e) {
                            if (DeviceInfo.DEBUGGING) e.printStackTrace();
                        }
                        break;
                    }
                    // Crop result. The cropped bitmap is read from the "data" extra and saved to a
                    // new temp JPEG, whose path becomes the upload URI. If the intent has no
                    // extras, nothing is uploaded.
                    case 3010: {    //Cropping action
                        try {
                            if (intent == null) return;
                            Bundle extras = intent.getExtras();
                            // Example: a cache folder path ending in a separator plus time
                            // 1700000000000 gives a name like tmp_1700000000000.jpg in that
                            // folder.
                            String strFilePathName = CommFunc.getTempCacheFileFolderFullPath(m_context) + "tmp_" + System.currentTimeMillis() + ".jpg";
                            if (extras != null) {
                                Bitmap photo = extras.getParcelable("data");
                                CommFunc.saveBitmapToFileCache(photo, strFilePathName);
                                m_objFileUploadDTO.m_uriUploadFileUriAtDevice = Uri.parse(strFilePathName);
                                fileUploadProcessingToServer();
                            }

                        } catch (Exception e) {
                            if (DeviceInfo.DEBUGGING) e.printStackTrace();
                        }
                        break;
                    }
                    // Video from the camera (3011) or the gallery (3012) share one path. A missing
                    // intent or missing data falls back to getResultUri, and the path is resolved
                    // and uploaded without cropping.
                    case 3011:      //video take a picture
                    case 3012: {    //from gallery
                        try {
                            if (intent == null) intent = new Intent();
                            if (intent.getData() == null) intent.setData(getResultUri(intent));
                            m_objFileUploadDTO.m_uriUploadFileUriAtDevice = Uri.parse(RealPathUtil.getRealPathFromURI(DravitroParentActivity.this, intent.getData()));
                            fileUploadProcessingToServer();
                            break;
                        } catch (Exception e) {
                            if (DeviceInfo.DEBUGGING) e.printStackTrace();
                            break;
                        }
                    }
                    // Pre-array chooser callback: the single picked URI is passed back, and the
                    // callback is cleared so it fires only once.
                    case 3003: {    //webview file upload from sdcard
                        if (mUploadMessage == null) return;
                        if (intent == null) return;
                        Uri result2 = intent.getData();
                        mUploadMessage.onReceiveValue(result2);
                        mUploadMessage = null;
                        break;
                    }
                }   //end of switch
            } catch (Exception e) {
                if (DeviceInfo.DEBUGGING) e.printStackTrace();
            }
        } else {
            // Cancelled or failed chooser. The camera temp file is deleted and both pending
            // callbacks get null, so the WebView is not left waiting on a callback and can open a
            // chooser again.
            if (requestCode == 3003 || requestCode == 3004) {
                try {
                    if (mCameraPhotoPath != null) {
                        File f = new File(mCameraPhotoPath);
                        CommFunc.deleteFile29(f.getName(), this);
                    }

                    if (mFilePathCallback != null) {
                        mFilePathCallback.onReceiveValue(null);
                        mFilePathCallback = null;
                    }
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                } catch (Exception e) {
                    if (DeviceInfo.DEBUGGING) e.printStackTrace();
                }
            } else if (requestCode == 3016) {
                // Same script as the success path, with {result} replaced by "failure"; an empty
                // stored script results in no call.
                final String result = getJavascriptForIntentResult().replace("{result}", "failure");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(result)) {
                            if(getWebViewInstance() !=null)
                                getWebViewInstance().loadUrl(result);
                        }
                        setJavascriptForIntentResult("");  //event javascript flag reset...
                    }
                });
            } else if (requestCode >= 3008 && requestCode <= 3012 && m_objFileUploadDTO != null) {
                // Cancel of a pick, capture or crop started by callFileUpload runs the DTO's
                // cancel script in the web view.
                callJavascriptForWebview(m_objFileUploadDTO.m_strJS_cancel);  //업로드할 파일 선택/촬영/자르기 취소
            }
        }
    } //end of onActivityResult

    /**
     * Decides which URI to report for a chooser result. An intent with a non-empty data string
     * wins. Otherwise, when a camera photo path is recorded, that path is parsed, so a camera
     * capture with no returned data still reports the photo. With neither, the result is null.
     */
    private Uri getResultUri(Intent data) {
        Uri result = null;
        if (data == null || TextUtils.isEmpty(data.getDataString())) {
            // If there is not data, then we may have taken a photo
            if (mCameraPhotoPath != null) {
                result = Uri.parse(mCameraPhotoPath);
            }
        } else {
            String filePath;
            filePath = data.getDataString();
            result = Uri.parse(filePath);
        }

        return result;
    }

    /**
     * Path of the camera photo offered to the web view chooser. It is read here for the URI
     * fallback and for temp-file deletion, but this class never assigns it.
     */
    public String mCameraPhotoPath = null;
    /**
     * Callback of the older single-URI file chooser (request 3003). It must receive exactly one
     * value, even null, before the next chooser can use it.
     */
    public ValueCallback<Uri> mUploadMessage = null;
    /**
     * Callback of the multi-URI file chooser (request 3004). Every result path hands it a value or
     * null and then clears it.
     */
    public ValueCallback<Uri[]> mFilePathCallback = null;

    /**
     * Opens the image picker for a bridge upload. The result arrives later as 3008, so clearing
     * the DTO's URI right after launching is safe: that handler fills it from the picked file.
     */
    public void doTakeGalleryActionForImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(intent, 3008);

        m_objFileUploadDTO.m_uriUploadFileUriAtDevice = null;
    }

    /**
     * Creates an empty temp JPEG in the cache folder and asks the camera to write into it through
     * a FileProvider URI. The same URI is kept in the upload DTO for the 3009 result. If file
     * creation fails, the error is only logged, and the intent is still launched with whatever URI
     * the DTO already holds.
     */
    public void doTakeCameraActionForImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File image = null;

        String fullPathToSave = CommFunc.getTempCacheFileFolderFullPath(m_context) +
                "tmp_" +
                System.currentTimeMillis() +
                ".jpg";
        try {
            image = new File(fullPathToSave);
            image.createNewFile();

            // The authority is the package name plus ".fileprovider", so the app's manifest must
            // declare a provider with exactly that authority covering the cache folder.
            m_objFileUploadDTO.m_uriUploadFileUriAtDevice =
                    FileProvider.getUriForFile(
                            this,
                            getApplicationContext().getPackageName() + ".fileprovider",
                            image);
            // Read and write grants let the camera app open the content URI that this app owns.
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (Exception e) {
            DravitroLog.e("함수(DravitroParentActivity::doTakeCameraActionForImage) :file create 오류 : " + e.getMessage());
        }

        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, m_objFileUploadDTO.m_uriUploadFileUriAtDevice);

        startActivityForResult(takePictureIntent, 3009);

    }

    /**
     * Opens the video picker on external media; the pick returns as 3012, which fills the upload
     * URI.
     */
    public void doTakeGalleryActionForVOD() {
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, 3012);

        m_objFileUploadDTO.m_uriUploadFileUriAtDevice = null;
    }

    /**
     * Starts video capture only when some app can handle it. With no camera app, nothing is
     * launched and no result or cancel script follows.
     */
    public void doTakeCameraActionForVOD() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takeVideoIntent, 3011);
        }
    }
    //---------------------------------------------------------------------------------------------

    @Override
    protected void onResume() {
        // On every resume, unless a lock screen is already blocking, a broadcast is sent that the
        // lock receiver registered in reConnectedWidget listens for. Sending it from each resume
        // lets the lock logic decide whether to show a password screen.
        super.onResume();

        // The blocking flag is set when a lock screen is started and keeps a second resume, for
        // example the one after returning from that screen, from asking again.
        if (!OttoEventBusProvider.isM_bBlocking()) {
            Intent appLockBroadcast = new Intent("com.dravitro.webview.library.ACTION_CALL_ONRESUME");
            appLockBroadcast.putExtra("intent send package name", AppSettingPreferenceDTO.getAppPackageName(DravitroParentActivity.this));
            DravitroParentActivity.this.sendBroadcast(appLockBroadcast);
        }

        //현재 Fragment 가 설정되지 않았으면 잠시 후 컨테이너에서 다시 찾는다.
        if (m_objFragmentInActivity == null) {
            // When no current fragment is known yet, message 1088 is sent after 2000 ms, giving
            // the fragment transaction time to run before the container is searched.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (m_objActivityBaseHandler == null)
                        m_objActivityBaseHandler = new BaseHandler(Looper.getMainLooper());
                    Message message = m_objActivityBaseHandler.obtainMessage(1088);
                    m_objActivityBaseHandler.sendMessage(message);
                }
            }, 2000);
        }
    }

    @Override
    protected void onRestart() {
        // Coming back from the stopped state reopens the Sam menu recorded in m_SamBeforeMenu, but
        // only when m_context is set, the feature is enabled and a name is recorded.
        super.onRestart();

        if (m_context != null) {
            if (AppSettingPreferenceDTO.isKtSamLibraryUsed(m_context)) {
                if (!TextUtils.isEmpty(m_SamBeforeMenu)) {
                    samMenuOpen(m_SamBeforeMenu);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered only by reConnectedWidget, so the null check keeps
        // unregisterReceiver from being called without a prior registration. The field is then
        // cleared.
        if (m_objAppLockReceiver != null) {
            DravitroParentActivity.this.unregisterReceiver(m_objAppLockReceiver);
            m_objAppLockReceiver = null;
        }

        unRegisterEventBus();

        super.onDestroy();
    }

    public void setWebViewTitle(String jsonParamStr) {

    } //-Webview Title Bar change

    /**
     * Opening a menu first closes the one recorded as open, so at most one menu is tracked. The
     * name is recorded even when the library object is null.
     */
    public void samMenuOpen(String strSamMenu) {
        DravitroLog.d("samMenuOpen" + " : " + strSamMenu);

        if (!AppSettingPreferenceDTO.isKtSamLibraryUsed(m_context)) {
            return;
        }

        if (!TextUtils.isEmpty(m_SamOpenedMenu)) {
            samMenuClose(m_SamOpenedMenu);
        }

        if (m_objSamLib != null) {
            m_objSamLib.openMenu(strSamMenu);
        }

        m_SamOpenedMenu = strSamMenu;
    }

    /**
     * Always resets the recorded menu to "", whether or not a library object exists to close it.
     */
    public void samMenuClose(String strSamMenu) {
        DravitroLog.d("samMenuClose");

        if (m_objSamLib != null) {
            m_objSamLib.closeMenu(strSamMenu);
        }

        m_SamOpenedMenu = "";
    }

    //////////////////////////////////////////////////////
    public BroadcastReceiver m_objAppLockReceiver = null;

    /**
     * Shared main-looper handler. Many methods create it on first use, so messages posted before
     * onResume or from callbacks still reach it.
     */
    public BaseHandler m_objActivityBaseHandler = null;

    /**
     * MUSIC PLAYER
     **/
    public AudioManager m_objAudioManagerForActivity = null;
    /**
     * Listener built by settingAudioFocusObjectForActivity; getAudioFocus and clearAudioFocus
     * reuse this same instance when they request and release focus.
     */
    public AudioManager.OnAudioFocusChangeListener m_objAfChangeListenerForActivity = null;

    /**
     * Handles the activity's numbered messages on the main thread. Codes that are not listed, such
     * as 1027 or 1085, fall through the switch and have no effect here.
     */
    public class BaseHandler extends Handler{
        /**
         * Builder and dialog are fields, so each new alert replaces the previous reference;
         * earlier dialogs stay shown until dismissed.
         */
        CAlertDialog.Builder alertDialog = null;
        CAlertDialog dialog = null;

        public BaseHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // msg.obj must be a Boolean, as sent by onDispProgressImage. The loading bar of
                // the current fragment is shown or hidden, and nothing happens without a fragment.
                case 1043: {    //file download progress bar display control
                    if (m_objFragmentInActivity != null && msg.obj != null)
                        m_objFragmentInActivity.dispLoadingBar((Boolean) msg.obj);
                    break;
                }
                // Converts the final-progress message into a bus event so subscribers, including
                // ottoEventFileDownloadFinish overrides, learn that downloading ended.
                case 1046: {    //file download progress finish
                    OttoEventBusProvider.getInstance().post(new OttoEventDownloadFinish());
                    break;
                }
                // Quit request. With the library preference set, a confirm dialog is shown, but
                // only while m_context is an activity that is not finishing. Without the
                // preference, the pending event script is reset and the app shuts down at once
                // through appFinishProcess.
                case 1005: {    //app quit alert
                    if (AppSettingPreferenceDTO.isLibraryIsAppPreferenceSetting(m_context)) {
                        if (DravitroParentActivity.this.m_context != null && !((Activity) DravitroParentActivity.this.m_context).isFinishing()) {
                            alertDialog = new CAlertDialog.Builder(DravitroParentActivity.this.m_context);
                            alertDialog.setTitle(AppSettingPreferenceDTO.getAppName(DravitroParentActivity.this.m_context));
                            alertDialog.setMessage(getResources().getString(R.string.str_alert_dialog_app_quit_q));
                            alertDialog.setCancelable(true);
                            // Cancel dismisses the dialog and restores full screen, since the
                            // dialog can bring back the system bars; the finish button goes
                            // through message 1008.
                            alertDialog.setLeftButton("취소", this::onFullscreenDismiss);
                            alertDialog.setRightButton("종료", this::onAppFinishDialogConfirm);
                            dialog = alertDialog.create();
                            dialog.setCancelable(true);
                            dialog.show();
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setEventJavascript("");  //event javascript flag reset...
                                appFinishProcess();
                            }  //end of runnable
                        }); //end of runOnUiThread
                    }
                    break;
                }
                // Network failure alert with a single finish button, built only while m_context is
                // a live activity.
                case 1009: {    //network fail alert
                    if (DravitroParentActivity.this.m_context != null && !((Activity) DravitroParentActivity.this.m_context).isFinishing()) {
                        alertDialog = new CAlertDialog.Builder(DravitroParentActivity.this.m_context);
                        alertDialog.setTitle(AppSettingPreferenceDTO.getAppName(DravitroParentActivity.this.m_context));
                        alertDialog.setMessage(getResources().getString(R.string.str_alert_dialog_network_fail_app_check_connect));
                        alertDialog.setRightButton("종료", this::onFinishDialogConfirm);
                        dialog = alertDialog.create();
                        dialog.show();
                    }
                    break;
                }
                // Final step of every exit path in this class: the posted OttoEventAppFinish
                // reaches ottoEventApplicationFinish, which calls finish().
                case 1008: {    //app finish
                    OttoEventBusProvider.getInstance().post(new OttoEventAppFinish());
                    break;
                }
                // Finds the current fragment again from the container. When the container id is
                // still -1, it is looked up by the resource name stored in preferences. The cast
                // assumes every fragment placed in that container is a DravitroParentFragment.
                case 1088: {    //set current fragment
                    FragmentManager fm = getSupportFragmentManager();

                    DravitroLog.e("devuser : DravitroParentActivity HANDLER_MSG_SET_CURRENT_FRAGMENT m_nFragmentContainerLayoutID is 001  " + m_nFragmentContainerLayoutID);
                    if (m_nFragmentContainerLayoutID == -1) {
                        m_nFragmentContainerLayoutID = getResources().getIdentifier(AppResourceIdPreferenceDTO.getAppFragmentContainerLayout(getBaseContext()), "id", AppSettingPreferenceDTO.getAppPackageName(getBaseContext()));
                        DravitroLog.e("devuser : DravitroParentActivity HANDLER_MSG_SET_CURRENT_FRAGMENT m_nFragmentContainerLayoutID is 002  " + m_nFragmentContainerLayoutID);
                    }

                    m_objFragmentInActivity = (DravitroParentFragment) fm.findFragmentById(m_nFragmentContainerLayoutID);

                    if (m_objFragmentInActivity != null && m_objFragmentInActivity.m_objWebViewExtraDTO != null) {
                        DravitroLog.e("devuser : DravitroParentActivity HANDLER_MSG_SET_CURRENT_FRAGMENT tag name is  " + m_objFragmentInActivity.m_objWebViewExtraDTO.m_strViewTagName);
                    }

                    break;
                }
                // Rooting alert. Confirming posts the finish event and also calls finish() on this
                // activity directly.
                case 1010: {    //rooting detected
                    if (DravitroParentActivity.this.m_context != null && !((Activity) DravitroParentActivity.this.m_context).isFinishing()) {
                        alertDialog = new CAlertDialog.Builder(DravitroParentActivity.this.m_context);
                        alertDialog.setTitle(AppSettingPreferenceDTO.getAppName(DravitroParentActivity.this.m_context));
                        alertDialog.setMessage(getResources().getString(R.string.app_rooting_warring));
                        alertDialog.setCancelable(true);
                        alertDialog.setLeftButton(getResources().getString(R.string.MSG_CONFIRM), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                OttoEventBusProvider.getInstance().post(new OttoEventAppFinish());

                                //어플리케이션 종료
                                finish();
                            }
                        });
                        dialog = alertDialog.create();
                        dialog.setCancelable(true);
                        dialog.show();
                    }
                    break;
                }
                // Re-applies full screen only if this activity is in full-screen mode; m_context
                // must be a DravitroParentActivity for the cast.
                case 1081: {    //make fullscreen
                    if (m_context != null && m_bFullScreenMode) {
                        CommFunc.makeFullscreen((DravitroParentActivity) m_context);
                    }
                    break;
                }
                // Sent after the page's back script returns return_value true. Setting the cancel
                // flag first makes the repeated onBackPressed skip the JavaScript check and go on
                // to normal back handling.
                case 1084: {    //back pressed emulation
                    setJavascriptDeviceCancelFlag(true);
                    onBackPressed();
                    break;
                }
            } //end of switch
        }  //end of handleMessage


        /**
         * Dismisses the quit dialog and, through onMakeFullscreen, re-hides the system bars when
         * full screen is enabled.
         */
        private void onFullscreenDismiss(DialogInterface dialog, int which) {
            if (dialog != null) {
                dialog.dismiss();
            }

            onMakeFullscreen();
        }

        /**
         * Queues message 1008 on the shared handler and then clears the pending event script.
         */
        private void onAppFinishDialogConfirm(DialogInterface dialog, int whichButton) {
            if (dialog != null) {
                dialog.dismiss();
            }

            Message message = Message.obtain();
            message.what = 1008;
            if (m_objActivityBaseHandler == null) {
                m_objActivityBaseHandler = new BaseHandler(Looper.getMainLooper());
            }
            m_objActivityBaseHandler.sendMessage(message);

            setEventJavascript("");  //event javascript flag reset...
        }

        /**
         * Same exit path as the quit confirm, without clearing the event script.
         */
        private void onFinishDialogConfirm(DialogInterface dialog, int whichButton) {
            if (dialog != null) {
                dialog.dismiss();
            }
            Message message = Message.obtain();
            message.what = 1008;
            if (m_objActivityBaseHandler == null) {
                m_objActivityBaseHandler = new BaseHandler(Looper.getMainLooper());
            }
            m_objActivityBaseHandler.sendMessage(message);
        }

    } //end of BaseHandler

    /**
     * Maps a server error code to local cleanup and a popup. strErrorCode must not be null, and
     * checks are by suffix except for E0250. The popup is shown only while m_context is a live
     * activity. Its confirm button either always exits, for the listed codes, or exits only when
     * the code ends with "AppFinish".
     */
    public void networkErrorProcess(String strErrorCode, String strErrorMessage) {
        boolean isUseErrAlert = true;

        // Device-change codes clear the saved device ID and user agent. With no message to show,
        // the activity finishes immediately, and the popup below is skipped because the message is
        // empty.
        if (strErrorCode.endsWith("E0417") || strErrorCode.endsWith("E0416")) {

            //장비 정보가 변경된 경우 사용자에게 메시지를 보여주고 앱을 종료 시킴.
            AppSettingPreferenceDTO.setDeviceID(DravitroParentActivity.this.m_context, "");
            AppSettingPreferenceDTO.setContentsBoxViewerUserAgent(DravitroParentActivity.this.m_context, "");

            if (TextUtils.isEmpty(strErrorMessage)) {
                ((Activity) DravitroParentActivity.this.m_context).finish();
            }
        } else if (strErrorCode.endsWith("E0254")) {
            //장비 정보가 변경된 경우 사용자에게 메시지를 보여주고 앱을 종료 시킴.
            AppSettingPreferenceDTO.setDeviceID(DravitroParentActivity.this.m_context, "");
            AppSettingPreferenceDTO.setContentsBoxViewerUserAgent(DravitroParentActivity.this.m_context, "");

            // E0254 always produces a popup: an empty server message is replaced by the app's own
            // string resource.
            if (TextUtils.isEmpty(strErrorMessage)) {
                strErrorMessage = getResources().getString(R.string.app_faked_message);
            }
        } else if (strErrorCode.equals("E0250")) {        //앱 실행 차단 단말일 경우
            // Blocked-device code: the server message, if any, is shown and confirming exits.
            isUseErrAlert = true;
        } else {
            // Any other code shows its message, if any, in the non-exiting popup below.
            isUseErrAlert = false;
        }

        String strAppName = AppSettingPreferenceDTO.getAppName(DravitroParentActivity.this.m_context);
        // Forced-exit popup. Confirming posts the finish event directly and also queues message
        // 1008.
        if (isUseErrAlert && !TextUtils.isEmpty(strErrorMessage)) { //show message and finish the app
            if (DravitroParentActivity.this.m_context != null && !((Activity) DravitroParentActivity.this.m_context).isFinishing()) {
                CAlertDialog.Builder errorPopup = new CAlertDialog.Builder(DravitroParentActivity.this.m_context);
                errorPopup.setTitle(strAppName);
                errorPopup.setMessage(strErrorMessage);
                errorPopup.setLeftButton(getResources().getString(R.string.MSG_CONFIRM), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        m_bBtnDuplicationClickDenyFlag = false;

                        //Application Force Shutdown
                        OttoEventBusProvider.getInstance().post(new OttoEventAppFinish());

                        Message message = Message.obtain();
                        message.what = 1008;
                        if (m_objActivityBaseHandler == null) {
                            m_objActivityBaseHandler = new BaseHandler(Looper.getMainLooper());
                        }
                        m_objActivityBaseHandler.sendMessage(message);
                    }
                });
                errorPopup.create().show();
            }
        } else if (!TextUtils.isEmpty(strErrorMessage)) {
            if (DravitroParentActivity.this.m_context != null && !((Activity) DravitroParentActivity.this.m_context).isFinishing()) {
                CAlertDialog.Builder errorPopup = new CAlertDialog.Builder(DravitroParentActivity.this.m_context);
                errorPopup.setTitle(strAppName);
                errorPopup.setMessage(strErrorMessage);
                errorPopup.setLeftButton(getResources().getString(R.string.MSG_CONFIRM), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        m_bBtnDuplicationClickDenyFlag = false;

                        // Example: a code ending in "AppFinish", given with a message, shows the
                        // popup and exits on confirm; a code such as "E9999" only closes the
                        // popup.
                        if (strErrorCode.endsWith("AppFinish")) {
                            Message message = Message.obtain();
                            message.what = 1008;
                            if (m_objActivityBaseHandler == null) {
                                m_objActivityBaseHandler = new BaseHandler(Looper.getMainLooper());
                            }
                            m_objActivityBaseHandler.sendMessage(message);
                        }
                    }
                });
                errorPopup.create().show();
            }
        }
    } //end of networkErrorProcess()

    /**
     * Cleanup before exit, in order: clear the viewer user agent, empty the temp cache folder,
     * close the open Sam menu and end the library, store the running version code as the last-exit
     * version, then queue message 1008 to finish.
     */
    public void appFinishProcess() {
        AppSettingPreferenceDTO.setContentsBoxViewerUserAgent(m_context, "");

        CommFunc.deleteFileAllInFolder(CommFunc.getTempCacheFileFolderFullPath(m_context));

        if (AppSettingPreferenceDTO.isKtSamLibraryUsed(m_context)) {
            if (!TextUtils.isEmpty(m_SamOpenedMenu)) {
                samMenuClose(m_SamOpenedMenu);
            }

            if (DravitroParentActivity.m_objSamLib != null) {
                DravitroParentActivity.m_objSamLib.end();
                DravitroParentActivity.m_objSamLib = null;
            }
        }

        // Saves the current version code so the next launch can compare against the version that
        // last exited.
        AppSettingPreferenceDTO.setAppLastExitVersionCode(m_context, AppSettingPreferenceDTO.getAppVersionCode(m_context));

        //Application Force Shutdown
        Message message = Message.obtain();
        message.what = 1008;
        if (m_objActivityBaseHandler == null) {
            m_objActivityBaseHandler = new BaseHandler(Looper.getMainLooper());
        }
        m_objActivityBaseHandler.sendMessage(message);
    }//end of appFinishProcess

    //WebView Common function
    public void callJavascriptForWebview(String strJavascript) {
        // Runs the script in the current fragment's web view; it is dropped silently when no
        // fragment is current.
        if (m_objFragmentInActivity != null)
            m_objFragmentInActivity.javascriptCallToServer(strJavascript);
    } //- callJavascriptForWebview

    //Bottom Frame moveTo function
    public void moveToNextBottomFrame(String frameString) {

    } //- moveToNextBottomFrame

    public void moveToCurrentBottomFrame(String frameString) {

    } //- moveToCurrentBottomFrame

    /**
     * Passing null with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, returning to the
     * container's root state.
     */
    public void moveToHome() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void changeBottomFrame(String frameTagName) {

    } //- changeBottomFrame

    public void changeBottomFrameBtnRight(String frameTagName) {

    } //- changeBottomFrameBtnRight

    public void onLabelPhoto(String customCode) {
    } //- onLabelPhoto

    public void switchContent(String frameId) {

    } //-Webview Content change

    /**
     * Sends 1081 only when both this activity's mode flag and the app-wide full-screen preference
     * are on; the handler checks the flag again before acting.
     */
    public void onMakeFullscreen() {
        if (m_bFullScreenMode) {
            if (AppSettingPreferenceDTO.isAppFullScreenMode(DravitroParentActivity.this)) {
                //Application Full-screen mode
                Message message = Message.obtain();
                message.what = 1081;
                if (m_objActivityBaseHandler == null) {
                    m_objActivityBaseHandler = new BaseHandler(Looper.getMainLooper());
                }
                m_objActivityBaseHandler.sendMessage(message);
            }
        }
    } //- onMakeFullscreen

    public void onInitializeAccountInfo(String customCode) {

    } //- onInitializeAccountInfo

    public void onAccountInfo(String customCode) {

    } //- onAccountInfo

    public void kakaoLogin(String customCode) {

    } //- kaKaoLogin

    public void togglePush(JSONObject jsonObject) {

    } //- togglePush

    public void setPushStatus(JSONObject jsonObject) {

    } //- setPushStatus

    //네트워크 사용료 안내 및 Intro 메시지 처리
    public void showNetworkFeeInfoAndIntroMsg() {
        // Shows the network fee notice unless its id "99999_NETWORK_FARE" is stored as "do not
        // show". The dialog holds a do-not-show checkbox and appears only when the display
        // preference is on and m_context is a live activity. If the id is already stored, the
        // preference is switched off instead.
        EventMsgInfDatabaseHelper msgTable = new EventMsgInfDatabaseHelper(m_context, null, 1);
        if (!msgTable.searchMessageNotDispId("99999_NETWORK_FARE", 0)) { //통신사 사용료 안내 미표시 등록이 있으면 표시하지 않음
            if (m_context != null && !((Activity) m_context).isFinishing()) {
                if (AppSettingPreferenceDTO.getNetUseAlertMsgDisp(m_context)) {
                    LinearLayout dialogLayoutView = new LinearLayout(m_context);
                    dialogLayoutView.setOrientation(LinearLayout.VERTICAL);

                    CheckBox chk = CAlertDialog.createCheckBox_DoNotDisp(m_context);
                    // The static flag is reset before showing, so a choice made in an earlier
                    // dialog does not carry into this one; the confirm handler reads it.
                    CAlertDialog.m_bNetAccessInfMessageDisp = false;
                    dialogLayoutView.setPadding(CommFunc.pixelFromDP(m_context, 10.0F), 0, 0, 0);
                    dialogLayoutView.addView(chk);

                    //AlertDialog Fragment call
                    String strAppName = AppSettingPreferenceDTO.getAppName(m_context);
                    String strMessage = getResources().getString(R.string.MSG_NETWORK_FOR_3G);
                    CAlertDialog.Builder errorPopup = new CAlertDialog.Builder(m_context);
                    errorPopup.setTitle(strAppName);
                    errorPopup.setMessage(strMessage);
                    errorPopup.setView(dialogLayoutView);
                    errorPopup.setRightButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // When do-not-show was chosen, the id is inserted only if it is not
                            // already present, which avoids duplicate rows. The display preference
                            // is switched off as well.
                            if (CAlertDialog.m_bNetAccessInfMessageDisp) { //다시 표시하지 않음을 체크한 경우
                                //통신사 사용료 안내하지 않는 메시지 및 id 등록여부 검색
                                EventMsgInfDatabaseHelper msgTable = new EventMsgInfDatabaseHelper(m_context, null, 1);
                                if (!msgTable.searchMessageNotDispId("99999_NETWORK_FARE", 0)) {
                                    //통신사 사용료 안내하지 않는 메시지 및 id 등록작업
                                    msgTable.insertNotDispMsgId("99999_NETWORK_FARE", 0);
                                }
                                AppSettingPreferenceDTO.setNetUseAlertMsgDisp(m_context, false);
                            }

                            dialog.dismiss();
                        }
                    });

                    errorPopup.create().show();
                }
            }
        } else {
            // Keeps the preference in line with the stored do-not-show id, so later checks can
            // stop on the preference alone.
            AppSettingPreferenceDTO.setNetUseAlertMsgDisp(m_context, false);
        }//end of if database result..
    }

    /**
     * Replaces the audio manager and focus listener. Transient and permanent focus loss both call
     * mediaPlayerPauseForActivity, while regaining focus is only logged. This must run before
     * getAudioFocus, which returns false while either field is null.
     */
    public void settingAudioFocusObjectForActivity() {
        if (m_objAudioManagerForActivity != null)
            m_objAudioManagerForActivity = null;
        if (m_objAfChangeListenerForActivity != null)
            m_objAfChangeListenerForActivity = null;

        //Audio focus setting
        m_objAudioManagerForActivity = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        m_objAfChangeListenerForActivity = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange) {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    //일시중지
                    mediaPlayerPauseForActivity();
                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    DravitroLog.d("DravitroParentActivity::AudioManager.AUDIOFOCUS_GAIN");

                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    DravitroLog.d("DravitroParentActivity::AudioManager.AUDIOFOCUS_LOSS");

                    mediaPlayerPauseForActivity();
                }
            } // - onAudioFocusChange
        };//- OnAudioFocusChangeListener
    }//- settingAudioFocusObjectForActivity

    public void mediaPlayerPauseForActivity() {

    } //-MediaPlayer Pause

    /**
     * Requests focus with the shared listener. Only AUDIOFOCUS_REQUEST_GRANTED counts as success,
     * so a failed or delayed request returns false, as does a call made before setup.
     */
    public boolean getAudioFocus() {
        DravitroLog.d("DravitroParentActivity::getAudioFocus  001");

        boolean bResult = false;
        int ret = -1;

        if (m_objAudioManagerForActivity != null && m_objAfChangeListenerForActivity != null) {
            DravitroLog.d("DravitroParentActivity::getAudioFocus  002");
            // API 26 and later need an AudioFocusRequest. Accepting delayed gain means the system
            // can answer with a delayed result and grant focus later through the listener.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioFocusRequest focusRequest =
                        new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                                .setAudioAttributes(new AudioAttributes.Builder()
                                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                        .setUsage(AudioAttributes.USAGE_MEDIA)
                                        .build())
                                .setAcceptsDelayedFocusGain(true)
                                .setOnAudioFocusChangeListener(m_objAfChangeListenerForActivity)
                                .build();
                ret = m_objAudioManagerForActivity.requestAudioFocus(focusRequest);
            } else {
                ret = m_objAudioManagerForActivity.requestAudioFocus(m_objAfChangeListenerForActivity,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }

            // Example: on API 26+ a request answered with AUDIOFOCUS_REQUEST_DELAYED does not
            // equal GRANTED, so the method returns false, even though focus may arrive later
            // through the listener.
            if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                bResult = true;
            } else {
                bResult = false;
            }
        }

        return bResult;
    } //- getAudioFocus

    /**
     * Releases focus held for the same listener instance; it does nothing if the audio manager was
     * never set up.
     */
    public void clearAudioFocus() {
        if (m_objAudioManagerForActivity != null)
            m_objAudioManagerForActivity.abandonAudioFocus(m_objAfChangeListenerForActivity);
    } //- clearAudioFocus

    public void httpFailError() {

    }

    public void onWebViewPageStarted() {
    }

    public void onWebViewPageFinished() {
    } //- onWebViewPageFinished

    public void closeCurrentFrame() {
        setEventJavascript("");  //event javascript flag reset...
    } //- closeCurrentFrame

    public void onUserDataUpdate(String customCode) {

    } // user update

    public void onJavaScriptEventForReturn() {

    }

    /**
     * clearApplicationUserData wipes all of this app's stored data, including preferences and
     * databases; finishAffinity then closes every activity in this task.
     */
    public void secessionMember() {   //탈퇴 처리...
        ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData();
        finishAffinity();
    }

    /**
     * When the permission is already held, the shared listener runs at once; otherwise the answer
     * arrives in onRequestPermissionsResult under code 9900.
     */
    public void writeExternalStoragePermission() {
        if (ContextCompat.checkSelfPermission(DravitroParentActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            permissionListener.onPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(DravitroParentActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    9900);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Answer to the storage request made by writeExternalStoragePermission, forwarded to the
        // same listener.
        if (requestCode == 9900) {
            // On API 33 and later, WRITE_EXTERNAL_STORAGE is no longer granted to apps, so the
            // request is treated as granted rather than reported as denied.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                //Write external storage permission not needed greater or equal than version 13
                permissionListener.onPermissionGranted();
            } else {
                if (ContextCompat.checkSelfPermission(DravitroParentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    permissionListener.onPermissionGranted();
                } else {
                    permissionListener.onPermissionDenied();
                }
            }
        } else if (9902 == requestCode ||
                1089 == requestCode) {
            // Codes 9902 and 1089 are handled as a cancelled chooser: the camera temp file is
            // deleted and both web view callbacks are released with null. If mCameraPhotoPath is
            // null, the File constructor throws, and the catch block skips the callback release.
            try {
                File f = new File(mCameraPhotoPath);
                CommFunc.deleteFile29(f.getName(), this);

                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            } catch (Exception e) {
                if (DeviceInfo.DEBUGGING) e.printStackTrace();
            }
        }
    }

    /**
     * Shared outcome of the storage permission check. A grant sends message 1027 to the e-book
     * activity handler or to the current fragment's handler; what 1027 then does is decided by the
     * handler that receives it. A denial closes the activity.
     */
    private final PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            Message message;

            // Nothing is sent when the chosen target handler does not exist yet, so a grant
            // arriving before it is created is lost.
            if (m_bEBookMode) {
                if (m_objActivityBaseHandler != null) {
                    message = Message.obtain();
                    message.what = 1027;
                    m_objActivityBaseHandler.sendMessage(message);
                }
            } else {
                if (m_objFragmentInActivity != null) {
                    if (m_objFragmentInActivity.m_objFragmentBaseHandler != null) {
                        message = Message.obtain();
                        message.what = 1027;

                        m_objFragmentInActivity.m_objFragmentBaseHandler.sendMessage(message);
                    }
                }
            }
        }

        @Override
        public void onPermissionDenied() {
            // Storage access is required for content, so denial shows a long toast and finishes
            // this activity.
            CommFunc.amToast(m_context, "앱 쓰기 권한을 허용해 주셔야 컨텐츠 사용이 가능합니다.\n컨텐츠뷰을 종료합니다.", Toast.LENGTH_LONG);
            DravitroParentActivity.this.finish();
        }
    };

    public void resetAppLockOptionFlag(String appLockMode) {
        //Handler 동작위한 부분.
    }

    public void setAppLockOptionFlag(String appLockFlag, int type_select) {
        //Handler 동작위한 부분.
    }

    /**
     * Opens the lock screen that the event's mode asks for. The static blocking flag in
     * OttoEventBusProvider keeps lock screens from stacking, and nothing happens while the user is
     * logged out. Mode -1 opens lock settings. Modes 0, 1 and 4 open password input with result
     * 3018; mode 4 needs a saved password. Mode 6 reports back to JavaScript through 3016. Any
     * other mode shows input only when a password exists.
     */
    @Subscribe
    public void ottoEventAppLockCallReceiver(OttoEventAppLockCall appLockCall) {
        if (OttoEventBusProvider.isM_bBlocking()) return;

        DravitroLog.e("OttoEventAppLockCallReceiver : Dravitro 001");
        if (!m_isLoginStatus) return;

        DravitroLog.e(">>>>>> : DravitroParentActivity::OttoEventAppLockCallReceiver    001");
        int nMode = appLockCall.getAppLockMode();
        if (nMode == -1) {  //잠금 설정 화면
            if (OttoEventBusProvider.isM_bBlocking()) return;
            Intent intent = new Intent(m_context, PasswordLockSettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else if (nMode == 0 || nMode == 1 || nMode == 4) {
            // Mode 4 needs a saved password; with none, the input screen would have nothing to
            // check against, so the event is ignored.
            if (nMode == 4 && TextUtils.isEmpty(AppSettingPreferenceDTO.getAppLockPassword(m_context)))
                return;

            if (OttoEventBusProvider.isM_bBlocking()) return;
            // The flag is set before the screen starts, so any lock event or resume broadcast that
            // arrives meanwhile is skipped. This class never clears it.
            OttoEventBusProvider.setM_bBlocking(true);

            Intent intent = new Intent(m_context, InputPasswordLockActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("input mode select", nMode);
            startActivityForResult(intent, 3018);
        } else if (nMode == 6) {    //webview 에서 호출, 결과를 javascript 로 전달
            // The old script is cleared first, so an event with no script leaves nothing behind
            // that a 3016 result could run.
            setJavascriptForIntentResult("");
            if (TextUtils.isEmpty(appLockCall.getJavascript())) return;
            setJavascriptForIntentResult(appLockCall.getJavascript());

            Intent intent = new Intent(m_context, InputPasswordLockActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("input mode select", nMode);
            startActivityForResult(intent, 3016);
        } else {
            // Remaining modes start the input screen without waiting for a result, and only when a
            // password is saved.
            if (OttoEventBusProvider.isM_bBlocking()) return;
            if (!TextUtils.isEmpty(AppSettingPreferenceDTO.getAppLockPassword(m_context))) {
                OttoEventBusProvider.setM_bBlocking(true);
                Intent intent = new Intent(m_context, InputPasswordLockActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("input mode select", nMode);
                startActivity(intent);  //비번잠금 화면 관련 분기 처리..
            }
        }

        DravitroLog.e("OttoEventAppLockCallReceiver : Dravitro 002");
    }

    //지문잠금 모드를 위한 이벤트버스 수신처리 작업
    @Subscribe
    public void ottoEventTouchIdConfirmCallReceiver(OttoEventTouchIdConfirmCall touchIdConfirmCall) {
        // Starts the fingerprint dialog only for mode 6, only while not blocked and only when
        // logged in, and its result returns as 3016.
        DravitroLog.e("OttoEventTouchIdConfirmCallReceiver : Dravitro 000");
        if (OttoEventBusProvider.isM_bBlocking()) return;

        DravitroLog.e("OttoEventTouchIdConfirmCallReceiver : Dravitro 001");
        if (!m_isLoginStatus) return;   //App 로그인 상태가 아닐 경우...

        DravitroLog.e(">>>>>> : DravitroParentActivity::OttoEventTouchIdConfirmCallReceiver    001");
        int nMode = touchIdConfirmCall.getAppLockMode();
        if (nMode == 6) {
            setJavascriptForIntentResult("");
            if (TextUtils.isEmpty(touchIdConfirmCall.getJavascript())) return;
            DravitroLog.e(">>>>>> : DravitroParentActivity::OttoEventTouchIdConfirmCallReceiver    002");

            // "__none__" starts the dialog without storing a script. The 3016 result then finds an
            // empty script and returns early, so JavaScript gets no success or failure call.
            if (!touchIdConfirmCall.getJavascript().equals("__none__")) //js = "__none__"이 아니면 javascript set
                setJavascriptForIntentResult(touchIdConfirmCall.getJavascript());

            Intent intent = new Intent(getApplicationContext(), AmFingerPrintDialogActivity.class);
            intent.putExtra("input mode select", 2); //mode 표시..
            startActivityForResult(intent, 3016);
        } else {
            DravitroLog.e("OttoEventTouchIdConfirmCallReceiver : Dravitro 003");
        }

        DravitroLog.e("OttoEventTouchIdConfirmCallReceiver : Dravitro 004");
    }

    /**
     * Sends message 1085 carrying the script to the current fragment's handler. With no fragment,
     * it goes to the activity handler, whose switch has no 1085 branch. Nothing is sent before the
     * activity handler exists.
     */
    public void setEventJavascript(String javascript) {
        if (m_objActivityBaseHandler == null) return;

        Message message = m_objActivityBaseHandler.obtainMessage(1085);

        message.obj = javascript;
        if (m_objFragmentInActivity == null) {
            m_objActivityBaseHandler.sendMessage(message);
        } else {
            if (m_objFragmentInActivity.m_objFragmentBaseHandler != null)
                m_objFragmentInActivity.m_objFragmentBaseHandler.sendMessage(message);
        }
    }  //- setEventJavascript

    @Subscribe
    public void ottoEventForResult(OttoEventForResult objCall) { //

    }

    @Subscribe
    public void ottoEventCameraCodeScanCallReceiver(OttoEventCameraCodeScanCall cameraCodeScanCall) {
        //QR코드 작업위한 이벤트 버스 수신처리
    }

    /**
     * Music player events are handed straight to the current fragment; they are dropped when none
     * is set.
     */
    @Subscribe
    public void ottoEventMusicPlayerEvent(OttoEventMusicPlayerEvent musicPlayerEvent) {
        DravitroLog.e("◆◆◆◆◆ :  DravitroParentActivity::OttoEvent_MusicPlayerEvent");
        if (m_objFragmentInActivity != null)
            m_objFragmentInActivity.ottoEventReceiverMusicPlayerEvent(musicPlayerEvent);
    }

    @Subscribe
    public void ottoEventNetConnectivityChange(OttoEventNetConnectivityChange change) {
        //네트워크의 변화가 생겼을 경우를 위한 이벤트 버스 수신처리
    }

    @Subscribe
    public void ottoEventPhoneCalling(OttoEventPhoneCalling call) {
        //전화가 걸려오는 경우 이벤트 수신처리 코드
    }


    @Subscribe
    public void ottoEventFileDownloadFinish(OttoEventDownloadFinish objCall) { //Intent Event

    }

    /**
     * Final receiver of every exit path here: message 1008 and the error popups post this event,
     * and it closes the activity.
     */
    @Subscribe
    public void ottoEventApplicationFinish(OttoEventAppFinish objCall) { //Intent Event
        DravitroLog.e("OttoEvent_ApplicationFinish : Dravitro 001");
        finish();
        DravitroLog.e("OttoEvent_ApplicationFinish : Dravitro 002");
    }

    @Subscribe
    public void ottoEventLibraryMainActivityCall(OttoEventDravitroLibraryMainActivityCall objCall) {
        //Intent Event for MainActivity call
    }

    /**
     * Starts the purchase flow of the InAppBilling singleton with this activity and the product
     * information URL.
     */
    public void jsonPlatformIAP(String strProductInfoUrl) {   //플랫폼 인앱결제 (결제 서비스로 전달)
        InAppBilling.getInstance(this).launchPurchaseFlow(this, strProductInfoUrl);
    } //- jsonPlatformIAP

    public void callPaymentApi(String jsonStrParam) {

    } //- callPaymentApi

    /**
     * Builds a plain-text share chooser from a JSON string with subject, type, msg, title and
     * link_url keys, using defaults when keys are absent. Invalid JSON is printed and ignored, so
     * nothing is shared.
     */
    public void snsInformationSharing(String args) {
        try {
            JSONObject jsonObject = new JSONObject(args);

            String subject = CommFunc.hasJsonCheck(jsonObject, "subject", "");
            String strType = CommFunc.hasJsonCheck(jsonObject, "type", "every");
            String strMessage = CommFunc.hasJsonCheck(jsonObject, "msg", "");
            String strTitle = CommFunc.hasJsonCheck(jsonObject, "title", "");
            String strLinkUrl = CommFunc.hasJsonCheck(jsonObject, "link_url", "");
            String shareBody = strMessage;

            // Only type "every", the default, appends the link. Example: msg "Hello" with link_url
            // "L" becomes "Hello", two newlines, then "L". Any other type shares the message
            // alone.
            if (strType.equals("every") && !TextUtils.isEmpty(strLinkUrl)) {
                shareBody = strMessage + "\n\n" + strLinkUrl;
            }
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.addCategory(Intent.CATEGORY_DEFAULT);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            sharingIntent.putExtra(Intent.EXTRA_TITLE, strTitle);

            sharingIntent.setType("text/plain");
            startActivity(Intent.createChooser(sharingIntent, AppSettingPreferenceDTO.getAppName(m_context) + " 공유"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty m_strNotificationBarColor takes precedence over the color passed in; a malformed
     * value makes Color.parseColor throw.
     */
    public void statusBarColorChange(Activity activity, int color) {
        int status_color = color;
        // Translucent status must be cleared and the bar-background flag added, otherwise
        // setStatusBarColor has no visible effect.
        if (!TextUtils.isEmpty(m_strNotificationBarColor)) {
            status_color = Color.parseColor(m_strNotificationBarColor);
        }

        Window window = activity.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(status_color);
    }

    /**
     * Back handling in two passes. When the page registered a back script, the first press only
     * runs it and returns. If the script answers return_value true, message 1084 sets the cancel
     * flag and calls back again, and the second pass skips the script check. Then the fragment tag
     * and back-stack depth decide between the quit dialog, removing the current fragment and the
     * default back behavior.
     */
    @Override
    public void onBackPressed() {
        DravitroLog.e("devuser: DravitroParentActivity::onBackPressed : 001");
        String strTagName = "";
        // Short-circuit: with the cancel flag set, the script check is not run at all, which is
        // how the repeated call from message 1084 gets through.
        if (!getJavascriptDeviceCancelFlag() && !checkJavascriptEvent_actionOnBackPressedCancel()) {
            return;
        }

        if (m_objFragmentInActivity != null) {
            strTagName = m_objFragmentInActivity.getTag();

            DravitroLog.e("devuser: DravitroParentActivity::onBackPressed : strTagName => " + strTagName);

            // Any tag containing "HOME" asks to quit through the dialog instead of popping,
            // whatever the back-stack depth.
            if (!TextUtils.isEmpty(strTagName) && strTagName.contains("HOME")) {
                DravitroLog.e("devuser: DravitroParentActivity::onBackPressed : 003");
                if (m_objActivityBaseHandler == null) {
                    m_objActivityBaseHandler = new BaseHandler(Looper.getMainLooper());
                }
                Message objMessage = m_objActivityBaseHandler.obtainMessage(1005);
                m_objActivityBaseHandler.sendMessage(objMessage);
                setJavascriptDeviceCancelFlag(false);    //onBackPressed()에 처리한 후 flag 초기화.

                return;
            } else if (getSupportFragmentManager().getBackStackEntryCount() == 1 && !TextUtils.isEmpty(strTagName) && strTagName != null &&
                    (strTagName.contains("normal activity") || strTagName.contains("normal webview"))) {
                // Last entry with a normal activity or web view tag: the fragment is removed and
                // the code falls through to super.onBackPressed and the flag reset below, instead
                // of returning.
                DravitroLog.e("devuser: DravitroParentActivity::onBackPressed : 004");
                removeFragment(m_objFragmentInActivity);
            } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                // More than one entry: only the current fragment is popped and removed, and the
                // activity stays open.
                DravitroLog.e("devuser: DravitroParentActivity::onBackPressed : 005");
                removeFragment(m_objFragmentInActivity);
                setJavascriptDeviceCancelFlag(false);    //onBackPressed()에 처리한 후 flag 초기화.

                return;
            } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                // Single entry with any other tag is treated like home: the quit dialog is shown
                // rather than emptying the container.
                DravitroLog.e("devuser: DravitroParentActivity::onBackPressed : 006");
                if (m_objActivityBaseHandler == null) {
                    m_objActivityBaseHandler = new BaseHandler(Looper.getMainLooper());
                }
                Message objMessage = m_objActivityBaseHandler.obtainMessage(1005);
                m_objActivityBaseHandler.sendMessage(objMessage);
                setJavascriptDeviceCancelFlag(false);    //onBackPressed()에 처리한 후 flag 초기화.

                return;
            }
        }

        // Reached with no current fragment, or with an empty back stack and a non-home tag; the
        // default behavior then runs and the cancel flag is reset.
        DravitroLog.e("devuser: DravitroParentActivity::onBackPressed : 007");
        super.onBackPressed();
        DravitroLog.e("devuser: DravitroParentActivity::onBackPressed : 008");
        setJavascriptDeviceCancelFlag(false);
    }

    /**
     * Fills the DTO with drawable ids for the twelve title-bar buttons, from setting to introduce.
     * Each id is looked up by the drawable name configured in preferences and the app's package
     * name. An unset name leaves -1, while a configured name with no matching drawable gives 0, as
     * getIdentifier returns 0 when nothing matches. The same DTO is changed in place and returned.
     */
    public WebViewExtraDTO setButtonResourceOfTitlebar(WebViewExtraDTO m_objWebViewExtraDTO) {
        final String pkgName = AppSettingPreferenceDTO.getAppPackageName(m_context);

        //Setting Button
        String strResourceIDForImage = AppResourceIdPreferenceDTO.getAppResourceSettingBtnWithWebview(m_context);
        int nResourceID = -1;
        //setup resource
        if (!TextUtils.isEmpty(strResourceIDForImage)) {
            nResourceID = m_context.getResources().getIdentifier(strResourceIDForImage, "drawable", pkgName);
        }
        m_objWebViewExtraDTO.m_nResourceID_SETTING_BUTTON = nResourceID;

        //Back Button
        strResourceIDForImage = AppResourceIdPreferenceDTO.getAppResourceBackBtnWithWebview(m_context);
        nResourceID = -1;
        //setup resource
        if (!TextUtils.isEmpty(strResourceIDForImage)) {
            nResourceID = m_context.getResources().getIdentifier(strResourceIDForImage, "drawable", pkgName);
        }
        m_objWebViewExtraDTO.m_nResourceID_BACK_BUTTON = nResourceID;

        //Close Button
        strResourceIDForImage = AppResourceIdPreferenceDTO.getAppResourceCloseBtnWithWebview(m_context);
        nResourceID = -1;
        //setup resource
        if (!TextUtils.isEmpty(strResourceIDForImage)) {
            nResourceID = m_context.getResources().getIdentifier(strResourceIDForImage, "drawable", pkgName);
        }
        m_objWebViewExtraDTO.m_nResourceID_CLOSE_BUTTON = nResourceID;

        //Home Button
        strResourceIDForImage = AppResourceIdPreferenceDTO.getAppResourceHomeBtnWithWebview(m_context);
        nResourceID = -1;
        //setup resource
        if (!TextUtils.isEmpty(strResourceIDForImage)) {
            nResourceID = m_context.getResources().getIdentifier(strResourceIDForImage, "drawable", pkgName);
        }
        m_objWebViewExtraDTO.m_nResourceID_HOME_BUTTON = nResourceID;

        //Edit Button
        strResourceIDForImage = AppResourceIdPreferenceDTO.getAppResourceEditBtnWithWebview(m_context);
        nResourceID = -1;
        //setup resource
        if (!TextUtils.isEmpty(strResourceIDForImage)) {
            nResourceID = m_context.getResources().getIdentifier(strResourceIDForImage, "drawable", pkgName);
        }
        m_objWebViewExtraDTO.m_nResourceID_EDIT_BUTTON = nResourceID;

        //Search Button
        strResourceIDForImage = AppResourceIdPreferenceDTO.getAppResourceSearchBtnWithWebview(m_context);
        nResourceID = -1;
        //setup resource
        if (!TextUtils.isEmpty(strResourceIDForImage)) {
            nResourceID = m_context.getResources().getIdentifier(strResourceIDForImage, "drawable", pkgName);
        }
        m_objWebViewExtraDTO.m_nResourceID_SEARCH_BUTTON = nResourceID;

        //Write Button
        strResourceIDForImage = AppResourceIdPreferenceDTO.getAppResourceWriteBtnWithWebview(m_context);
        nResourceID = -1;
        //setup resource
        if (!TextUtils.isEmpty(strResourceIDForImage)) {
            nResourceID = m_context.getResources().getIdentifier(strResourceIDForImage, "drawable", pkgName);
        }
        m_objWebViewExtraDTO.m_nResourceID_WRITE_BUTTON = nResourceID;

        //Complete Button
        strResourceIDForImage = AppResourceIdPreferenceDTO.getAppResourceCompleteBtnWithWebview(m_context);
        nResourceID = -1;
        //setup resource
        if (!TextUtils.isEmpty(strResourceIDForImage)) {
            nResourceID = m_context.getResources().getIdentifier(strResourceIDForImage, "drawable", pkgName);
        }
        m_objWebViewExtraDTO.m_nResourceID_COMPLETE_BUTTON = nResourceID;

        //Modify Button
        strResourceIDForImage = AppResourceIdPreferenceDTO.getAppResourceModifyBtnWithWebview(m_context);
        nResourceID = -1;
        //setup resource
        if (!TextUtils.isEmpty(strResourceIDForImage)) {
            nResourceID = m_context.getResources().getIdentifier(strResourceIDForImage, "drawable", pkgName);
        }
        m_objWebViewExtraDTO.m_nResourceID_MODIFY_BUTTON = nResourceID;

        //Register Button
        strResourceIDForImage = AppResourceIdPreferenceDTO.getAppResourceRegisterBtnWithWebview(m_context);
        nResourceID = -1;
        //setup resource
        if (!TextUtils.isEmpty(strResourceIDForImage)) {
            nResourceID = m_context.getResources().getIdentifier(strResourceIDForImage, "drawable", pkgName);
        }
        m_objWebViewExtraDTO.m_nResourceID_REGISTER_BUTTON = nResourceID;

        //Menu Button
        strResourceIDForImage = AppResourceIdPreferenceDTO.getAppResourceMenuBtnWithWebview(m_context);
        nResourceID = -1;
        //setup resource
        if (!TextUtils.isEmpty(strResourceIDForImage)) {
            nResourceID = m_context.getResources().getIdentifier(strResourceIDForImage, "drawable", pkgName);
        }
        m_objWebViewExtraDTO.m_nResourceID_MENU_BUTTON = nResourceID;

        //Introduce Button
        strResourceIDForImage = AppResourceIdPreferenceDTO.getAppResourceIntroduceBtnWithWebview(m_context);
        nResourceID = -1;
        //setup resource
        if (!TextUtils.isEmpty(strResourceIDForImage)) {
            nResourceID = m_context.getResources().getIdentifier(strResourceIDForImage, "drawable", pkgName);
        }
        m_objWebViewExtraDTO.m_nResourceID_INTRODUCE_BUTTON = nResourceID;

        return m_objWebViewExtraDTO;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    //  Fragment 처리 영역
    //  Activity에 종속된 Fragment 생성을 위해서는 DravitroParentFragment를 상속받은 클래스를 만들어 주어야 구현이 가능하다.

    public void addCartoonFragmentToContainer(ContentsInfoDTO cartoonInfo, boolean bIsBackStack) {
        // Adds a cartoon viewer tagged "cartoon" with the content info in its arguments, and makes
        // it the current fragment; a null info adds nothing.
        if (cartoonInfo == null) return;
        String strTagName = "cartoon";
        DravitroLog.e("DravitroParentActivity::replaceCartoonFragmentToContainer() Call   cartoon");

        CartoonViewerFragment objFragment = new CartoonViewerFragment();
        Bundle args = new Bundle();
        args.putSerializable("intent send DTO class", cartoonInfo);
        objFragment.setArguments(args);

        // The container id is resolved on first use from the layout name in preferences; later
        // calls reuse the cached id.
        if (m_nFragmentContainerLayoutID == -1) {
            //MainActivity cases Only execution
            m_nFragmentContainerLayoutID = m_context.getResources().getIdentifier(AppResourceIdPreferenceDTO.getAppFragmentContainerLayout(m_context), "id", AppSettingPreferenceDTO.getAppPackageName(m_context));
        }
        objFragment.m_objWebViewExtraDTO = null;

        m_objFragmentInActivity = (DravitroParentFragment) addFragment(objFragment, m_nFragmentContainerLayoutID, bIsBackStack, strTagName);
    }

    /**
     * Activity와 종속 관계에 있는 Fragment 생성 method
     *
     * DravitroParentActivity 는 replaceFragment와 addFragment 함수를 제공한다.
     *
     * @param fragment container 에 놓일 fragment
     * @param layoutIdContainerFragment fragment를 가지고 있게 될 container
     * @param bIsBackStack fragment backstack status
     * @param strTagName fragment tag
     * @return the added fragment, or null if fragment is null
     */
    public DravitroParentFragment addFragment(DravitroParentFragment fragment, int layoutIdContainerFragment, boolean bIsBackStack, String strTagName) {
        // Adds the fragment to the container under its tag, with an empty tag when none is given.
        // When the fragment manager has already saved state, the commit is skipped, yet the
        // fragment is still returned and callers still make it current. A null fragment returns
        // null.
        DravitroLog.e("devuser : DravitroParentActivity::AddFragment() 001");
        if (fragment == null) return null;
        DravitroLog.e("devuser : DravitroParentActivity::AddFragment() 002");
        if (TextUtils.isEmpty(strTagName)) {
            strTagName = "";
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // add, unlike replace, keeps earlier fragments in the container, so the back stack and
        // removeFragment decide which one shows.
        ft.add(layoutIdContainerFragment, fragment, strTagName);

        // The back-stack entry is unnamed, so entries can only be popped in order or all at once,
        // as moveToHome does.
        if (bIsBackStack) {
            m_nFragmentBackStackChangeStatus = 1;
            ft.addToBackStack(null);
            DravitroLog.e("devuser : DravitroParentActivity::AddFragment() 003");
        }

        // commit after onSaveInstanceState would throw IllegalStateException, so the transaction
        // is dropped instead.
        if (!fm.isStateSaved()) ft.commit();

        if (fragment.m_objWebViewExtraDTO != null) DravitroLog.e("devuser : DravitroParentActivity::AddFragment() >> m_strViewTagName : " + fragment.m_objWebViewExtraDTO.m_strViewTagName);

        return fragment;
    }

    /**
     * The tag chosen here drives onBackPressed: "HOME" brings up the quit dialog, while "normal
     * activity" lets the last entry be removed. The fragment is always added to the back stack.
     */
    public void addFragmentToContainer(DravitroParentFragment fragment, boolean bIsHome) {
        String strTagname;
        DravitroLog.e("replaceGalleryFragmentToContainer  001");
        if (m_nFragmentContainerLayoutID == -1) {
            //MainActivity cases Only execution
            m_nFragmentContainerLayoutID = m_context.getResources()
                    .getIdentifier(AppResourceIdPreferenceDTO.getAppFragmentContainerLayout(m_context), "id",
                            AppSettingPreferenceDTO.getAppPackageName(m_context));
        }

        strTagname = bIsHome?"HOME":"normal activity";
        DravitroParentFragment objFragment = addFragment(fragment, m_nFragmentContainerLayoutID, true, strTagname);
        m_objFragmentInActivity = objFragment;
    }

    /**
     * container 의 fragment 를 교체하는 method
     *
     * @param fragment fragment to be placed into the container
     * @param layoutIdContainerFragment root layout id of target fragment
     * @return Fragment
     */
    public Fragment replaceFragment(Fragment fragment, int layoutIdContainerFragment, boolean bIsBackStack, String strTagName) {
        // Like addFragment, but swaps out whatever occupies the container. It does not update
        // m_objFragmentInActivity, so callers that need the new fragment to be current must set it
        // themselves.
        DravitroLog.e("devuser : DravitroParentActivity::ReplaceFragment() 001");
        if (fragment == null) return null;
        DravitroLog.e("devuser : DravitroParentActivity::ReplaceFragment() 002");

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(layoutIdContainerFragment, fragment, strTagName);

        if (bIsBackStack) {
            m_nFragmentBackStackChangeStatus = 1;
            ft.addToBackStack(null);
        }

        if (!fm.isStateSaved()) ft.commit();

        return fragment;
    }

    /**
     * 백스택에 기 저장된 애니모비 프래그먼트를 삭제하는 method
     *
     * @param removeContainerFragment to be removed in class
     */
    public void removeFragment(DravitroParentFragment removeContainerFragment) {
        // Hides the soft keyboard for the focused view, pops the top back-stack entry, explicitly
        // removes the given fragment, and then asks message 1088 to find which fragment now sits
        // in the container. A null fragment does nothing.
        DravitroLog.e("DravitroParentActivity::removeFragment() Call");
        if (removeContainerFragment == null) return;

        //해당 View를 가져온다.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) DravitroParentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        FragmentManager fm = getSupportFragmentManager();

        DravitroLog.e("devuser : DravitroParentActivity::removeFragment() >> BackStackEntryCount 001 : " + fm.getBackStackEntryCount());
        DravitroLog.e("devuser : DravitroParentActivity::removeFragment() >> BackStackEntryCount 002 : " + removeContainerFragment.getTag());


        // The status is set before popping, so code that reacts to back-stack changes can tell a
        // removal from an addition.
        m_nFragmentBackStackChangeStatus = 2;
        fm.popBackStack();

        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(removeContainerFragment);

        if (!fm.isStateSaved()) ft.commit();

        if (m_objActivityBaseHandler == null) {
            m_objActivityBaseHandler = new BaseHandler(Looper.getMainLooper());
        }

        // The current fragment is not set directly, because the pop runs asynchronously; the
        // lookup runs later, from the handler's queue.
        Message objMessage = m_objActivityBaseHandler.obtainMessage(1088);
        m_objActivityBaseHandler.sendMessage(objMessage);
    }

    /**
     * Finds the fragment by tag name and sets its force pop flag
     *
     * @param strTagName Tag name of fragment to be removed
     */
    public void removeFlagSetOnFragment(final String strTagName) {
        // Marks the fragment with the given tag for forced pop 200 ms later, which gives pending
        // transactions time to attach it. A missing tag or fragment does nothing.
        if (TextUtils.isEmpty(strTagName)) return;
        DravitroLog.e("devuser : DravitroParentActivity::removeFragment2(String) Call 001");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentManager fragmentManager = getSupportFragmentManager();
                DravitroParentFragment objFragment = (DravitroParentFragment) fragmentManager.findFragmentByTag(strTagName);
                if (objFragment != null) objFragment.m_bFragmentForcePopFlag = true;
            }
        }, 200);
    }

    public void addVideoFragmentToContainer(MediaInfoDTO mediaInfo, boolean bIsBackStack) {
        // A video fragment tagged "vod" is added only when a stream URL is present; the media info
        // itself must not be null.
        if(TextUtils.isEmpty(mediaInfo.m_strMediaStreamURL)) return;
        String strTagName = "vod";
        VideoPlayerFragment objFragment = new VideoPlayerFragment();

        Bundle args = new Bundle();
        args.putSerializable("intent send DTO class", mediaInfo);
        objFragment.setArguments(args);

        if (m_nFragmentContainerLayoutID == -1) {
            //MainActivity cases Only execution
            m_nFragmentContainerLayoutID = m_context.getResources().getIdentifier(AppResourceIdPreferenceDTO.getAppFragmentContainerLayout(m_context), "id", AppSettingPreferenceDTO.getAppPackageName(m_context));
        }
        objFragment.m_objWebViewExtraDTO = null;

        m_objFragmentInActivity = (DravitroParentFragment) addFragment(objFragment, m_nFragmentContainerLayoutID, bIsBackStack, strTagName);
    }

    public void addMusicPlayFragmentToContainer(MediaInfoDTO mediaInfo, boolean bIsBackStack) {
        // m_nFreeMedia 2 needs a stream URL, 1 needs a non-empty local URL list, and any other
        // value adds nothing. The fragment is tagged "sound".
        if(mediaInfo.m_nFreeMedia == 2){    //streaming
            if(TextUtils.isEmpty(mediaInfo.m_strMediaStreamURL)) return;
        }
        else if(mediaInfo.m_nFreeMedia == 1){   //local file list
            if(mediaInfo.m_alMusicUrlList == null || mediaInfo.m_alMusicUrlList.size() <=0) return;
        }
        else{
            return;
        }

        String strTagName = "sound";
        MusicPlayFragment objFragment = new MusicPlayFragment();

        Bundle args = new Bundle();
        args.putSerializable("intent send DTO class", mediaInfo);
        objFragment.setArguments(args);

        if (m_nFragmentContainerLayoutID == -1) {
            //MainActivity cases Only execution
            m_nFragmentContainerLayoutID = m_context.getResources().getIdentifier(AppResourceIdPreferenceDTO.getAppFragmentContainerLayout(m_context), "id", AppSettingPreferenceDTO.getAppPackageName(m_context));
        }
        objFragment.m_objWebViewExtraDTO = null;

        m_objFragmentInActivity = (DravitroParentFragment) addFragment(objFragment, m_nFragmentContainerLayoutID, bIsBackStack, strTagName);
    }

    public void addWebViewFragmentToContainer(WebViewExtraDTO extraDTO) {
        if (extraDTO == null) return;
        DravitroLog.e("DravitroParentActivity::replaceWebviewFragmentToContainer() Call   ");
        // Button drawables are resolved before the DTO is copied into the arguments, so the
        // fragment receives the ids already filled in.
        extraDTO = setButtonResourceOfTitlebar(extraDTO);

        DravitroWebViewFragment objFragment = new DravitroWebViewFragment();

        Bundle args = new Bundle();
        args.putSerializable("intent webview extra DTO class", extraDTO);
        objFragment.setArguments(args);

        DravitroLog.e("devuser : DravitroParentActivity addWebviewFragmentToContainer m_nFragmentContainerLayoutID is 001  " + m_nFragmentContainerLayoutID);

        if (m_nFragmentContainerLayoutID == -1) {
            //MainActivity cases Only execution
            m_nFragmentContainerLayoutID = m_context.getResources().getIdentifier(AppResourceIdPreferenceDTO.getAppFragmentContainerLayout(m_context), "id", AppSettingPreferenceDTO.getAppPackageName(m_context));
            DravitroLog.e("devuser : DravitroParentActivity addWebviewFragmentToContainer m_nFragmentContainerLayoutID is 002  " + m_nFragmentContainerLayoutID);
        }

        // An untagged web view gets "normal webview-1", which onBackPressed treats as a removable
        // last entry. The DTO's own back-stack flag decides whether it is pushed.
        if (TextUtils.isEmpty(extraDTO.m_strViewTagName)) extraDTO.m_strViewTagName = "normal webview-1";
        objFragment.m_objWebViewExtraDTO = extraDTO;

        m_objFragmentInActivity = (DravitroParentFragment) addFragment(objFragment, m_nFragmentContainerLayoutID, extraDTO.m_bBackstack, extraDTO.m_strViewTagName);
    }

    public void addGalleryFragmentToContainer(String[] urlList, String[] nameList, String bgColor, boolean bIsBackStack) {
        // Images open in DravitroImageViewActivity rather than in a fragment. Both lists must be
        // non-empty, and the back-stack flag plays no part.
        if(urlList == null || urlList.length == 0) return;
        if(nameList == null || nameList.length == 0) return;

        Intent intent = new Intent(this, DravitroImageViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArray("photo_url_list", urlList);
        bundle.putStringArray("photo_title_list", nameList);
        bundle.putString("photo_bg", bgColor);
        intent.putExtra("intent send Bundle Object", bundle);
        startActivity(intent);
    }

    public void addFileDownloadFragmentToContainer(ArrayList<ContentsInfoDTO> list, String unzip_option, boolean bIsBackStack) {
        // Adds a download progress fragment for a non-empty list, with an empty tag; the unzip
        // option is passed only when given.
        if(list!=null && list.size()>0){
                FileDownloadProgressFragment objFragment = new FileDownloadProgressFragment();
                Bundle args = new Bundle();
                args.putSerializable("intent send DTO class", list);
                if (!TextUtils.isEmpty(unzip_option)) args.putString("option_unzip", unzip_option);

                objFragment.setArguments(args);

                if (m_nFragmentContainerLayoutID == -1) {
                    //MainActivity cases Only execution
                    m_nFragmentContainerLayoutID = m_context.getResources().getIdentifier(AppResourceIdPreferenceDTO.getAppFragmentContainerLayout(m_context), "id", AppSettingPreferenceDTO.getAppPackageName(m_context));
                }
                objFragment.m_objWebViewExtraDTO = null;

                m_objFragmentInActivity = (DravitroParentFragment) addFragment(objFragment, m_nFragmentContainerLayoutID, bIsBackStack, "");
        }
    }

    //Activity 로딩바 표시/숨김
    public void dispLoadingBarForActivity(boolean bIsDisp) {
        // Shows or hides the activity-level loading overlay. Both views must exist in the current
        // layout, otherwise nothing happens. The visibility checks make repeated calls harmless,
        // and the GIF is loaded only when the overlay becomes visible.
        if (isFinishing()) return;
        if (isDestroyed()) return;

        RelativeLayout progressLayout = (RelativeLayout) findViewById(R.id.ll_progressCircle);
        ImageView loadingImageView = (ImageView) findViewById(R.id.iv_loading);
        if (progressLayout != null && loadingImageView != null) {
            if (bIsDisp) {
                if (progressLayout.getVisibility() == View.VISIBLE) return;
                progressLayout.setVisibility(View.VISIBLE);
                loadingImageView.setVisibility(View.VISIBLE);

                String pkgName = AppSettingPreferenceDTO.getAppPackageName(m_context);
                int nResourceID = R.raw.default_loading;
                String strLoadingGifFile = AppResourceIdPreferenceDTO.getAppResourceAppLoadingGifFile(m_context);
                // A configured raw resource name replaces the default GIF only when getIdentifier
                // finds it, meaning a non-zero id; an unknown name keeps the default.
                if (!TextUtils.isEmpty(strLoadingGifFile) && !TextUtils.isEmpty(pkgName)) {
                    int configuredID = getResources().getIdentifier(strLoadingGifFile, "raw", pkgName);
                    if (configuredID != 0) nResourceID = configuredID;
                }
                Glide.with(m_context).load(Integer.valueOf(nResourceID)).into(loadingImageView);
            } else {
                if (progressLayout.getVisibility() != View.VISIBLE) return;
                loadingImageView.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
            }
        }
    } //- dispLoadingBarForActivity


    ////////////////////////////////////////////////////////////////////////////////////////////////

    public DravitroWebView getWebViewInstance() {
        // Null when no fragment is current, or when the fragment itself has no web view.
        return m_objFragmentInActivity == null ? null : m_objFragmentInActivity.getWebViewInstance();
    }

    ///////////////////////////////// Javascript 처리 부분 /////////////////////////////////////////
    public void setJavascriptForIntentResult(String javascript) {
        if (m_objFragmentInActivity != null)
            m_objFragmentInActivity.setJavascriptForIntentResult(javascript);
    } //- setJavascriptForIntentResult

    public void setJavascriptDeviceCancelFlag(boolean bCancel) {
        if (m_objFragmentInActivity != null)
            m_objFragmentInActivity.setJavascriptDeviceCancelFlag(bCancel);
    } //- setJavascriptDeviceCancelFlag

    public void setJavascriptEventDeviceCancel(String javascript) {
        if (m_objFragmentInActivity != null)
            m_objFragmentInActivity.setJavascriptEventDeviceCancel(javascript);
    }   //- setJavascriptEventDeviceCancel

    public String getJavascriptEventDeviceCancel() {
        if (m_objFragmentInActivity != null)
            return m_objFragmentInActivity.getJavascriptEventDeviceCancel();
        else
            return "";
    } //- getJavascriptEventDeviceCancel

    public boolean getJavascriptDeviceCancelFlag() {
        if (m_objFragmentInActivity != null)
            return m_objFragmentInActivity.getJavascriptDeviceCancelFlag();
        else
            return false;
    } // - getJavascriptDeviceCancelFlag

    /**
     * With a current fragment, its event script is the back script. With none,
     * getJavascriptEventDeviceCancel also returns "", so the result is always "".
     */
    public String getJavascriptEvent_actionOnBackPressedCancel() {
        if (m_objFragmentInActivity != null)
            return m_objFragmentInActivity.getEventJavascript();
        else {
            if (!TextUtils.isEmpty(getJavascriptEventDeviceCancel()))
                return getJavascriptEventDeviceCancel();
            else
                return "";
        }
    } //- getJavascriptEvent_actionOnBackPressedCancel

    /**
     * 뒤로가기 javascript 이벤트가 있으면 실행하고, 결과의 return_value 가 true 이면 뒤로가기를 다시 처리한다.
     *
     * @return true if back press can be processed now
     */
    public boolean checkJavascriptEvent_actionOnBackPressedCancel() {
        // Returns true when there is no back script or no web view, so the back press proceeds
        // now. Otherwise the script is evaluated asynchronously and false is returned. Only a JSON
        // answer whose return_value is true queues message 1084 to repeat the back press.
        String strJavascript = getJavascriptEvent_actionOnBackPressedCancel();
        if (!TextUtils.isEmpty(strJavascript) && getWebViewInstance() != null) {
            m_objFragmentInActivity.getWebViewInstance().evaluateJavascript(strJavascript, value -> {
                String strReturn = CommFunc.escapeJavaScriptFunctionParameter(value);
                try {
                    JSONObject jsonObject = new JSONObject(strReturn);
                    // A missing key, a false value or unparsable output leaves the back press
                    // consumed. Example: an answer of {"return_value":true} repeats it, while
                    // {"return_value":false} does not.
                    if (jsonObject.has("return_value") ? jsonObject.getBoolean("return_value") : false) {
                        if (m_objActivityBaseHandler == null)
                            m_objActivityBaseHandler = new BaseHandler(Looper.getMainLooper());
                        Message message = m_objActivityBaseHandler.obtainMessage(1084);
                        m_objActivityBaseHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
            return false;
        }
        return true;
    } //- checkJavascriptEvent_actionOnBackPressedCancel

    public String getJavascriptForIntentResult() {
        if (m_objFragmentInActivity != null)
            return m_objFragmentInActivity.getJavascriptForIntentResult();
        else
            return "";
    } //- getJavascriptForIntentResult

    /**
     * Always false at this level.
     */
    public boolean isCallNewFragment(WebViewExtraDTO extraDTO, boolean bIsSelectColorChange) {
        return false;
    }

    /**
     * 하드웨어의 Fingerprint
     * 사용 가능 확인하는 메소드
     *
     * @return true if it's usable. else it's not usable.
     */
    public boolean checkDeviceFingerPrintEnable() {
        // True only when the device has fingerprint hardware and at least one fingerprint is
        // enrolled; the helper is initialized with this activity first.
        FingerPrintHelper.init(this);
        boolean bIsHardware = FingerPrintHelper.isHardwareAvailable();
        boolean bIsFingerprintRegiterd = FingerPrintHelper.isFingerPrintRegistered();
        DravitroLog.d("하드웨어 체크 : " + FingerPrintHelper.isHardwareAvailable() + "지문등록 체크 : " + FingerPrintHelper.isFingerPrintRegistered());
        if (bIsHardware && bIsFingerprintRegiterd) {
            return true;
        }

        return false;
    } //-checkDeviceFingerPrintEnable

    public void callFileUpload(UploadFileInfoDTO uploadFileInfoDTO) {
        // The stored copy, not the caller's object, is what the result handlers and upload
        // callbacks later change and read.
        this.m_objFileUploadDTO = uploadFileInfoDTO.CopyObject();
        // Type "multiple" does nothing. Single uploads pick by file type "img" or "vod" and by
        // selection "album" or "live", so other combinations start nothing.
        if (m_objFileUploadDTO.m_strUploadType.equals("multiple")) {
            //다중 업로드는 처리하지 않음
        } else {
            if (uploadFileInfoDTO.m_strFileType.equals("img")) {
                if (uploadFileInfoDTO.m_strSelectionType.equals("album")) { //image gallery...
                    doTakeGalleryActionForImage();
                } else if (uploadFileInfoDTO.m_strSelectionType.equals("live")) { //image take picture...
                    doTakeCameraActionForImage();
                }
            } else if (uploadFileInfoDTO.m_strFileType.equals("vod")) {
                if (uploadFileInfoDTO.m_strSelectionType.equals("album")) { //video gallery...
                    doTakeGalleryActionForVOD();
                } else if (uploadFileInfoDTO.m_strSelectionType.equals("live")) { //video capture...
                    doTakeCameraActionForVOD();
                }
            }
        }
    } //- callFileUpload

    /**
     * Shows the fragment's loading bar and starts the upload thread with the stored DTO. Every
     * callback empties the temp cache folder, calls the matching script when it is set and hides
     * the loading bar. Failure and success also show the message as a toast, while error does not.
     */
    public void fileUploadProcessingToServer() {
        if (m_objFragmentInActivity != null)
            m_objFragmentInActivity.dispLoadingBar(true);
        RetrofitThread_FileUpload objThread = new RetrofitThread_FileUpload(this, m_objFileUploadDTO, new FileUploadCallback() {
            @Override
            public void onError(String errorMessage) {
                //delete all file in tmp_images folder
                CommFunc.deleteFileAllInFolder(CommFunc.getTempCacheFileFolderFullPath(m_context));

                // Error and failure both run the failure script, so the page hears the same result
                // either way.
                if (!TextUtils.isEmpty(m_objFileUploadDTO.m_strJS_failure)) {
                    callJavascriptForWebview(m_objFileUploadDTO.m_strJS_failure);
                }

                if (m_objFragmentInActivity != null)
                    m_objFragmentInActivity.dispLoadingBar(false);
            }

            @Override
            public void onFail(String errorMessage) {
                //delete all file in tmp_images folder
                CommFunc.deleteFileAllInFolder(CommFunc.getTempCacheFileFolderFullPath(m_context));

                CommFunc.amToast(m_context, errorMessage, Toast.LENGTH_SHORT);

                if (!TextUtils.isEmpty(m_objFileUploadDTO.m_strJS_failure)) {
                    callJavascriptForWebview(m_objFileUploadDTO.m_strJS_failure);
                }

                if (m_objFragmentInActivity != null)
                    m_objFragmentInActivity.dispLoadingBar(false);
            }

            @Override
            public void onSuccess(String successMessage) {
                //delete all file in tmp_images folder
                CommFunc.deleteFileAllInFolder(CommFunc.getTempCacheFileFolderFullPath(m_context));

                CommFunc.amToast(m_context, successMessage, Toast.LENGTH_SHORT);

                if (!TextUtils.isEmpty(m_objFileUploadDTO.m_strJS_success)) {
                    callJavascriptForWebview(m_objFileUploadDTO.m_strJS_success);
                }

                if (m_objFragmentInActivity != null)
                    m_objFragmentInActivity.dispLoadingBar(false);
            }
        });
        objThread.start();
    } //- fileUploadProcessingToServer

    /**
     * KTM-SAM 초기화 구현체
     *
     * 라이브러리 초기화 작업은 앱 시작시 최초 한번만 수행한다.
     */
    public void initKtSamLibrary() {
        if (!AppSettingPreferenceDTO.isKtSamLibraryUsed(DravitroParentActivity.this))
            return;

        //라이브러리 중복초기화가 발생하지 않도록 Single Ton Pattern으로 구현한다.
        if (m_objSamLib == null) {
            // Because the field is static, the library is created and started only once across all
            // instances, until appFinishProcess ends it. The app id and content-provider code are
            // fixed string literals, while version and market code come from preferences.
            m_objSamLib = Sam.getInstance(this, "SAM_APP_ID",
                    AppSettingPreferenceDTO.getAppVersion(this),
                    AppSettingPreferenceDTO.getKtSamMarketCode(this), "SAM_CP_CODE", false);
            m_objSamLib.start();
        }
    }

    public void setAccountInfo() {
        JSONObject jsonObject = null;

        // The account JSON travels in the slot that normally holds the intent-result script, so it
        // is read from there and cleared right after parsing, even when parsing fails.
        if (TextUtils.isEmpty(getJavascriptForIntentResult())) return;

        try {
            jsonObject = new JSONObject(getJavascriptForIntentResult());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setJavascriptForIntentResult("");

        if (jsonObject == null) return;
        String strID = CommFunc.getStringFromJSON(jsonObject, "account_info.account_id");
        // Stored account data is cleared only when a new account id is present; the remaining
        // fields are then saved only when non-empty.
        if (!TextUtils.isEmpty(strID)) {
            CommPreferenceReferenceDTO.setAccountInfoClear(m_context);

            CommPreferenceReferenceDTO.setAccountInfo_ID(m_context, strID);

            String strIDTYPE = CommFunc.getStringFromJSON(jsonObject, "account_info.account_id_type");
            if (!TextUtils.isEmpty(strIDTYPE)) {
                CommPreferenceReferenceDTO.setAccountInfo_type(m_context, strIDTYPE);
            }

            String strName = CommFunc.getStringFromJSON(jsonObject, "account_info.user_name");
            if (!TextUtils.isEmpty(strName)) {
                CommPreferenceReferenceDTO.setAccountInfo_Name(m_context, strName);
            }

            String strNickname = CommFunc.getStringFromJSON(jsonObject, "account_info.nickname");
            if (!TextUtils.isEmpty(strNickname)) {
                CommPreferenceReferenceDTO.setAccountInfo_Nickname(m_context, strNickname);
            }

            String strCompany = CommFunc.getStringFromJSON(jsonObject, "account_info.company");
            if (!TextUtils.isEmpty(strCompany)) {
                CommPreferenceReferenceDTO.setAccountInfo_Company(m_context, strCompany);
            }
        }//end of if

        // Example: custom_info.code "login" sets m_isLoginStatus to true, which lets the lock
        // events run; any other code leaves the status unchanged.
        String customCode = CommFunc.getStringFromJSON(jsonObject, "custom_info.code");
        if (customCode.equals("login")) {
            m_isLoginStatus = true;
        }
    } //- setAccountInfo

    public void webViewBridgeDbFileDownload(ArrayList<ContentsInfoDTO> downloadFile) {
        // Below API 29, the missing permission is requested and this call returns without
        // processing the list. Each remaining entry is checked against its condition: an existing
        // file is kept and reported as done, or deleted and queued for download. Entries with
        // invalid JSON or a file name leaving the database folder are skipped. An empty queue
        // posts the finish event at once.
        if (Build.VERSION.SDK_INT < 29 && ContextCompat.checkSelfPermission(DravitroParentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //쓰기권한
            writeExternalStoragePermission();
            return;
        }

        ArrayList<ContentsInfoDTO> alDownloadFile = new ArrayList<>();

        //DB파일 조건문 검색 후 다운로드 대상 선정
        for (int i = 0; i < downloadFile.size(); i++) {
            // download_condition is an optional query string; unparsable entry JSON skips the
            // entry entirely.
            String strTempJSON = "";
            try {
                JSONObject convertJSON = new JSONObject(downloadFile.get(i).m_strJsonObj);

                strTempJSON = CommFunc.hasJsonCheck(convertJSON, "download_condition", "");
            } catch (JSONException e) {
                if (DeviceInfo.DEBUGGING) e.printStackTrace();
                continue;
            }

            String strDatabaseFolder = AmDatabaseConstantDefine.getDefaultDatabaseFullPath(m_context);
            String strTargetFilePathName = strDatabaseFolder + downloadFile.get(i).m_strFileName;
            // Rejects names whose canonical path leaves the database folder, such as ones
            // containing "..", so the checks and deletions below stay inside that folder.
            if (!isPathInsideFolder(strDatabaseFolder, strTargetFilePathName)) {
                continue;
            }
            boolean bExistFile = CommFunc.isExistFile(strTargetFilePathName);
            // An existing file with no condition is always deleted and fetched again.
            if (bExistFile && (TextUtils.isEmpty(strTempJSON))) {
                CommFunc.deleteFile(strTargetFilePathName);
            } else if (bExistFile && !TextUtils.isEmpty(strTempJSON)) {
                AM_DatabaseHelper objDatabaseHelper = new AM_DatabaseHelper(m_context, downloadFile.get(i).m_strFileName);
                String strCheckValue = objDatabaseHelper.dbConditionCheckExec(strTempJSON);
                objDatabaseHelper.databaseClose();

                // The condition query returns "1" when the file must be replaced. Example: "0"
                // keeps the file and reports it as done, while "1" deletes it so that it is queued
                // below.
                if (!strCheckValue.equals("1")) {
                    webViewBridgeDbFileDownloadDone(downloadFile.get(i), true);
                    continue;
                } else {
                    CommFunc.deleteFile(strTargetFilePathName);
                }
            }

            // Checked again because the branches above may have deleted the file; only missing
            // files are downloaded.
            bExistFile = CommFunc.isExistFile(strTargetFilePathName);
            if (bExistFile) {
                webViewBridgeDbFileDownloadDone(downloadFile.get(i), true);
            } else {
                alDownloadFile.add(downloadFile.get(i));
            }
        }

        // Progress and completion come back through fileDownloadCallback; when nothing is queued,
        // the finish event is posted directly.
        if (alDownloadFile.size() > 0) {
            FileDownloadClass fileDownloadObject = new FileDownloadClass(this);
            fileDownloadObject.fileDownloadExec(fileDownloadCallback, alDownloadFile);
        } else {
            OttoEventBusProvider.getInstance().post(new OttoEventDownloadFinish());
        }
    }

    public void webViewBridgeDbFileDownloadDone(ContentsInfoDTO downloadInf, boolean isFileDownload) {
        // Reports one file's state to the page. The entry's JSON needs database, file_url and
        // javascript; a missing one, or a database path leaving the folder, stops the report. The
        // script's {RETURN} placeholder receives a JSON object on the UI thread.
        if (downloadInf == null || TextUtils.isEmpty(downloadInf.m_strJsonObj)) return;
        JSONObject convertJSON = null;
        try {
            convertJSON = new JSONObject(downloadInf.m_strJsonObj);

            String dbFileName = CommFunc.hasJsonCheck(convertJSON, "database", "");
            final String fileUrl = CommFunc.hasJsonCheck(convertJSON, "file_url", "");
            final String strJS = CommFunc.hasJsonCheck(convertJSON, "javascript", "");

            if (TextUtils.isEmpty(dbFileName) || TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(strJS))
                return;

            String strDatabaseFolder = AmDatabaseConstantDefine.getDefaultDatabaseFullPath(m_context);
            String strSaveFile = strDatabaseFolder + dbFileName; //sqlite db
            if (!isPathInsideFolder(strDatabaseFolder, strSaveFile))
                return;

            final boolean public_bIsFileSave = CommFunc.isExistFile(strSaveFile);
            // should_download is the inverse of isFileDownload. Example: an existing file reported
            // with true gives {"should_download":"0","download_result":"success"}.
            final boolean public_isFileDownload = !isFileDownload;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jo = new JSONObject();
                        jo.put("should_download", public_isFileDownload ? "1" : "0");
                        jo.put("download_result", public_bIsFileSave ? "success" : "failure");

                        String resultJSONString = jo.toString();
                        // Only the literal {RETURN} is replaced; a script without it is loaded
                        // unchanged.
                        String jsFunction = strJS.replace("{RETURN}", resultJSONString);

                        if (!TextUtils.isEmpty(jsFunction) && getWebViewInstance() != null) {
                            getWebViewInstance().loadUrl(jsFunction);
                        }
                    } catch (JSONException e) {
                        if (DeviceInfo.DEBUGGING) e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            if (DeviceInfo.DEBUGGING) e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, so symbolic links and ".." are resolved first. A separator is
     * added to the base, so a sibling folder whose name shares the prefix does not match. Example:
     * base /a/db with target /a/db/x.db gives true; /a/db/../x.db or /a/dbx/y.db give false. An
     * IOException gives false.
     */
    private static boolean isPathInsideFolder(String strFolder, String strFilePathName) {
        try {
            String strBase = new File(strFolder == null ? "" : strFolder).getCanonicalPath();
            String strTarget = new File(strFilePathName).getCanonicalPath();
            // The folder itself never counts as inside, because the target must extend past the
            // base plus its separator.
            return strTarget.startsWith(strBase.endsWith(File.separator) ? strBase : strBase + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Turns download progress into handler messages so the UI work runs on the main looper, and
     * shows the final message as a toast or dialog.
     */
    private final FileDownloadClass.CallbackEvent_Download fileDownloadCallback = new FileDownloadClass.CallbackEvent_Download() {
        @Override
        public void onDispProgressImage(boolean bIsDisp) {
            // The boolean is boxed into msg.obj; case 1043 casts it back to Boolean.
            Message objMessage = Message.obtain();
            objMessage.what = 1043;
            objMessage.obj = bIsDisp;
            if (m_objActivityBaseHandler == null)
                m_objActivityBaseHandler = new BaseHandler(Looper.getMainLooper());
            m_objActivityBaseHandler.sendMessage(objMessage);
        }

        @Override
        public void onProgressData(float fCurrentFileDownloadSizeValue, float currentFileSizeValue, int nCurrentIndexValue, int maxIndexValue) {
            // Completion is detected on the last file, index maxIndexValue - 1, when downloaded
            // bytes equal the file size. Example: 3 files, index 2, 1024 of 1024 bytes sends 1046;
            // index 1 does not.
            if (nCurrentIndexValue + 1 == maxIndexValue && fCurrentFileDownloadSizeValue == currentFileSizeValue) {
                Message objMessage = Message.obtain();
                objMessage.what = 1046;
                if (m_objActivityBaseHandler == null)
                    m_objActivityBaseHandler = new BaseHandler(Looper.getMainLooper());
                m_objActivityBaseHandler.sendMessage(objMessage);
            }
        }

        @Override
        public void onDone(boolean bIsSuccess, String strMessage, final boolean isToastMessage) {
            // An empty message shows nothing. Otherwise it appears as a short toast or, when
            // toasts are not requested, as a dialog shown only while m_context is a live activity.
            if (!TextUtils.isEmpty(strMessage)) {
                if (isToastMessage) {
                    CommFunc.amToast(m_context, strMessage, Toast.LENGTH_SHORT);
                } else {
                    if (m_context != null && !((Activity) m_context).isFinishing()) {
                        CAlertDialog.Builder alertDialog = new CAlertDialog.Builder(m_context);
                        alertDialog.setTitle(AppSettingPreferenceDTO.getAppName(m_context));
                        alertDialog.setMessage(strMessage);
                        alertDialog.setRightButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) dialog.dismiss();
                            }
                        });
                        alertDialog.create().show();
                    }
                }
            }
        }
    };

    /**
     * Must run before this activity receives lock, network or bus events: it is the only place the
     * receiver and the event bus are registered. Screen capture is blocked with FLAG_SECURE unless
     * DeviceInfo.DEBUGGING is set.
     */
    public void reConnectedWidget() {
        //디버깅이 아니면 화면 캡처 차단
        if (DeviceInfo.DEBUGGING) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // The null check keeps repeated calls from registering a second receiver. The filter
        // covers screen off, closing system dialogs, the library's resume and phone-calling
        // actions, and connectivity changes.
        if (m_objAppLockReceiver == null) {
            m_objAppLockReceiver = new AmPasswordLockBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            filter.addAction("com.dravitro.webview.library.ACTION_CALL_ONRESUME");
            filter.addAction("com.dravitro.webview.library.ACTION_PHONE_CALLING");
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // API 33 and later need an explicit export flag. RECEIVER_NOT_EXPORTED limits delivery
            // to broadcasts from this app, which covers the resume broadcast sent in onResume.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                registerReceiver(m_objAppLockReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            else
                registerReceiver(m_objAppLockReceiver, filter);
        }

        // Called on every invocation, so repeated calls attempt repeated bus registration; any
        // exception is swallowed inside registerEventBus.
        registerEventBus();
    } //- reConnectedWidget
}
