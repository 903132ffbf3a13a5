/*
 * Carries out requests from web page JavaScript on the Android side. Each public method parses a
 * JSON string and reads its fields through CommFunc.hasJsonCheck with defaults, then returns early
 * when a required field is empty. Otherwise it starts an activity, shows a dialog, calls
 * JavaScript back in the fragment, or hands a DTO to the owning activity. Work that touches the UI
 * is wrapped in small Runnable or listener classes and posted with runOnUiThread. The shown
 * classes of that kind call back in through the public static wrappers. The activity and fragment
 * are taken once at construction and shared by all methods.
 */
package app.jsbridge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.comm.DeviceInfo;
import kr.dravitro.webviewlibrary.dto_class.ContentsInfoDTO;
import kr.dravitro.webviewlibrary.dto_class.UploadFileInfoDTO;
import kr.dravitro.webviewlibrary.eventBus.OttoEventAppFinish;
import kr.dravitro.webviewlibrary.eventBus.OttoEventBusProvider;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;
import kr.dravitro.webviewlibrary.view.DravitroParentFragment;
import kr.dravitro.webviewlibrary.view.CAlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActionBridge {

    /**
     * Public and static, so every bridge instance and any other class see one value; within this
     * class it is only ever cleared, through clearUrlMoveNextActivity.
     */
    public static String m_strUrlMoveNextActivity = "";

    private final DravitroParentActivity activity;
    private final DravitroParentFragment fragment;

    /**
     * The fragment reference is copied from the owner at this moment, so a fragment the activity
     * attaches later is not seen by this bridge.
     */
    public AppActionBridge(DravitroParentActivity owner) {
        this.activity = owner;
        this.fragment = owner.m_objFragmentInActivity;
    }

    /**
     * The public static methods from here to startCustomUrlOrMarket only forward to private
     * members. When the target is an instance method, they take the bridge as an argument, so
     * helper classes can reach it.
     */
    public static void requestAppFinish() {
        postAppFinishEvent();
    }

    public static void handleSecessionConfirm(AppActionBridge bridge, DialogInterface dialogInterface, int which) {
        bridge.onSecessionConfirm(dialogInterface, which);
    }

    public static void launchIntent(AppActionBridge bridge, Intent intent) {
        bridge.doLaunchIntent(intent);
    }

    public static void startIntent(AppActionBridge bridge, Intent intent) {
        bridge.doStartIntent(intent);
    }

    public static void startActivitySafe(AppActionBridge bridge, Intent intent) {
        bridge.doStartActivitySafe(intent);
    }

    public static void handleInstallConfirm(AppActionBridge bridge, String packageName, DialogInterface dialogInterface, int which) {
        bridge.onInstallConfirm(packageName, dialogInterface, which);
    }

    public static void clearUrlMoveNextActivity() {
        resetUrlMoveNextActivity();
    }

    public static void onDismissClick(DialogInterface dialogInterface, int which) {
        dismissDialog(dialogInterface, which);
    }

    public static void startCustomUrlOrMarket(AppActionBridge bridge, Intent intent, String marketUrl) {
        bridge.startActivityOrOpenMarket(intent, marketUrl);
    }

    // 앱 종료 이벤트를 전달한다.
    private static void postAppFinishEvent() {
        // Posts an OttoEventAppFinish on the singleton bus; subscribers registered there handle
        // it.
        OttoEventBusProvider.getInstance().post(new OttoEventAppFinish());
    }

    private static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * doStartIntent, doLaunchIntent and doStartActivitySafe each just call activity.startActivity,
     * so an ActivityNotFoundException reaches whoever called them.
     */
    private void doStartIntent(Intent intent) {
        activity.startActivity(intent);
    }

    // 커스텀 URL 실행에 실패하면 마켓 URL을 연다.
    private void startActivityOrOpenMarket(Intent intent, String marketUrl) {
        // If no app handles the custom URL scheme, this falls back to an ACTION_VIEW of the market
        // URL. With an empty market URL the failure is swallowed and nothing opens, and an
        // exception from the fallback start is not caught here.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (!TextUtils.isEmpty(marketUrl)) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
                activity.startActivity(marketIntent);
            }
        }
    }

    // 마켓의 앱 상세 페이지로 이동한다.
    private void onInstallConfirm(String packageName, DialogInterface dialogInterface, int which) {
        // The dialog is dismissed first when present; a null dialog lets this run without one.
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The launch is queued on the UI thread through LaunchIntentRunnable, which comes back
        // into doStartActivitySafe.
        activity.runOnUiThread(new LaunchIntentRunnable(this, intent));
    }

    private static void resetUrlMoveNextActivity() {
        m_strUrlMoveNextActivity = "";
    }

    private void onSecessionConfirm(DialogInterface dialogInterface, int which) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        // secessionMember runs on the UI thread, only after the dialog has been closed.
        activity.runOnUiThread(new SecessionRunnable(activity));
    }

    private void doLaunchIntent(Intent intent) {
        activity.startActivity(intent);
    }

    private void doStartActivitySafe(Intent intent) {
        activity.startActivity(intent);
    }

    /**
     * Both custom_url and market_url must be non-empty or the request is ignored; malformed JSON
     * throws JSONException before anything runs.
     */
    public void openCustomUrlOrMarket(String jsonData) throws JSONException {
        JSONObject jsonObj = new JSONObject(jsonData);
        final String custom_url = CommFunc.hasJsonCheck(jsonObj, "custom_url", "");
        final String return_market_url = CommFunc.hasJsonCheck(jsonObj, "market_url", "");

        if (TextUtils.isEmpty(custom_url) || TextUtils.isEmpty(return_market_url))
            return;

        Intent mIntentUrlScheme = new Intent(Intent.ACTION_VIEW);
        // setFlags replaces any earlier flags, leaving CLEAR_TOP alone.
        mIntentUrlScheme.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntentUrlScheme.setData(Uri.parse(custom_url));

        // The intent and the fallback market URL travel together to CustomUrlRunnable, which runs
        // on the UI thread.
        activity.runOnUiThread(new CustomUrlRunnable(this, mIntentUrlScheme, return_market_url));
    }

    /**
     * 웹에서 지정된 App을 실행해 준다.
     *
     * @param jsonData JSON 요청 데이터
     * @throws JSONException
     */
    public void runAppByPackage(String jsonData) throws JSONException {
        DravitroLog.d("RunAppByPackage called");
        DravitroLog.d("RunAppByPackage called strJsonObj : " + jsonData);

        // Without start_activity_name the app is opened through its launcher intent. With it, the
        // named activity is started as a component, and every key in arg_list becomes a string
        // extra. For example, arg_list {"id":"7"} yields extra id=7 plus user_agent.
        JSONObject jsonObj = new JSONObject(jsonData);
        final String package_name = CommFunc.hasJsonCheck(jsonObj, "package_name", "");
        String activity_name = "n";     // :custom activity name - 항상 이 사양이 적용되지는 않을 수 있으나, 이 항목이 없다면 'n'으로 지정한다.
        JSONObject myjsonobject = null;
        Iterator<String> iteratorObj = null;
        if (TextUtils.isEmpty(package_name))
            return;

        // When start_activity_name is present, arg_list must be too, or get throws JSONException.
        // It may be a nested object or a string holding JSON, since both are turned into text and
        // reparsed.
        if (jsonObj.has("start_activity_name")) {
            activity_name = jsonObj.get("start_activity_name").toString();
            DravitroLog.d("RunAppByPackage called start_activity_name : " + activity_name);

            // 보내질 argument의 수 만큼 추가된다.
            String arg_list = jsonObj.get("arg_list").toString();

            myjsonobject = new JSONObject(arg_list);
            DravitroLog.d("RunAppByPackage arg_list.length : " + myjsonobject.length());
            iteratorObj = myjsonobject.keys();
        }

        // 설치유무를 체크한다.
        if (CommFunc.isAppInstalled(activity.m_context, package_name)) {
            Intent intent = null;

            // An explicit start_activity_name of "n" takes the launcher path just as a missing one
            // does, and the parsed arguments go unused.
            if (activity_name.equals("n")) {
                // 설치된 App을 실행시킨다.
                intent = activity.getPackageManager().getLaunchIntentForPackage(package_name);
            }
            else {
                ComponentName componentName = new ComponentName(package_name, activity_name);

                intent = new Intent(Intent.ACTION_MAIN);
                // NEW_TASK together with CLEAR_TASK starts the target in a fresh task, clearing
                // whatever task it had.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // NO_USER_ACTION keeps this launch from counting as a user action, so
                // onUserLeaveHint is not called on the activity being left.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.setComponent(componentName);

                // iteratorObj is non-null here: this branch needs a start_activity_name, and
                // reading it also set the iterator.
                for (; iteratorObj.hasNext(); ) {
                    String return_javascript = iteratorObj.next();
                    intent.putExtra(return_javascript, myjsonobject.get(return_javascript).toString());
                }

                // userAgent도 넘겨주자
                intent.putExtra("user_agent", DeviceInfo.getCommParameter(activity.m_context));
            }
            // The launch itself happens on the UI thread, inside IntentLaunchTask.
            activity.runOnUiThread(new IntentLaunchTask(this, intent));
        }
        else { // 미설치된 경우 - 설치 여부를 묻는 Dialog창이 호출된다.
            // m_context is cast to Activity, so it must be one. The install prompt is skipped when
            // the context is null or finishing, which avoids showing a dialog on a closing
            // activity.
            if (activity.m_context == null || ((Activity) activity.m_context).isFinishing())
                return;
            CAlertDialog.Builder dialog = new CAlertDialog.Builder(activity.m_context);
            dialog.setTitle(AppSettingPreferenceDTO.getAppName(activity.m_context));
            dialog.setMessage(activity.getResources().getString(R.string.str_alert_dialog_not_install_app));
            // OK goes to AppDialogButtonListener with the package name, while No only dismisses
            // the dialog.
            dialog.setRightButton(activity.getResources().getString(R.string.str_alert_dialog_button_caption_ok), new AppDialogButtonListener(this, package_name));
            dialog.setLeftButton(activity.getResources().getString(R.string.str_alert_dialog_button_caption_no), new DismissClickListener());

            // The dialog is built on the calling thread, but create and show run on the UI thread.
            activity.runOnUiThread(() -> dialog.create().show());
        }
    }//public void runAppByPackage(String jsonData)throws JSONException

    /**
     * 알림창 띄우기
     *
     * @param jsonData JSON 요청 데이터
     * @throws JSONException
     */
    public void showAlertDialog(String jsonData) throws JSONException {
        // msg 구성
        JSONObject jsonObj = new JSONObject(jsonData);
        // title
        final String return_title = CommFunc.hasJsonCheck(jsonObj, "title", "");
        final String return_msg = CommFunc.hasJsonCheck(jsonObj, "msg", "");

        // Title and message may be empty; only a missing or finishing context stops the dialog.
        if (activity.m_context == null || ((Activity) activity.m_context).isFinishing())
            return;

        CAlertDialog.Builder dialog = new CAlertDialog.Builder(activity.m_context);
        dialog.setTitle(return_title);
        dialog.setMessage(return_msg);
        // 버튼
        dialog.setLeftButton(activity.getResources().getString(R.string.str_alert_dialog_button_caption_ok), new SecessionClickListener(this));

        // Create and show run on the UI thread. The single button uses SecessionClickListener, so
        // pressing it dismisses the dialog and then runs the activity's secessionMember on the UI
        // thread.
        activity.runOnUiThread(() -> dialog.create().show());
    }

    /**
     * 지정된 마켓 페이지로 연결시켜준다.
     *
     * @param jsonData JSON 요청 데이터
     * @throws JSONException
     */
    public void installAppFromMarket(String jsonData) throws JSONException {
        DravitroLog.d("AppInstall strJsonobj : " + jsonData);
        JSONObject jsonObj = new JSONObject(jsonData);
        String market_url = CommFunc.hasJsonCheck(jsonObj, "market_url", "");
        if (TextUtils.isEmpty(market_url)) return;

        // The market URL is rewrapped as {"html_url": market_url} and sent through openHtmlUrl.
        // There it gets the same network check, ACTION_VIEW launch and delayed AppStartTask.
        JSONObject sendJsonObj = new JSONObject();
        sendJsonObj.put("html_url", market_url);

        openHtmlUrl(sendJsonObj.toString());
    }//public void installAppFromMarket(String jsonData) throws JSONException

    /**
     * Passes the javascript field unchanged to the fragment's javascriptCallToServer; an empty
     * field does nothing.
     */
    public void callJavascript(String jsonData) throws JSONException {
        JSONObject jsonObj = new JSONObject(jsonData);
        final String remote_javascript =  CommFunc.hasJsonCheck(jsonObj, "javascript", "");

        if (TextUtils.isEmpty(remote_javascript)) return;
        fragment.javascriptCallToServer(remote_javascript);
    }

    /**
     * jsonData is not read; the only effect is a ReloadRunnable posted to the UI thread.
     */
    public void exitApp(String jsonData) throws JSONException {
        activity.runOnUiThread(new ReloadRunnable());
    }

    /**
     * 웹페이지 html URL을 열어 준다.
     *
     * @param jsonData JSON 요청 데이터
     * @throws JSONException
     */
    public void openHtmlUrl(String jsonData) throws JSONException {
        // With no network the user is notified and the request stops before jsonData is parsed, so
        // malformed JSON throws only when online.
        if (!DeviceInfo.getNetConnected(activity.m_context)) {
            CommFunc.messageNotify(activity.m_context, activity.m_context.getResources().getString(R.string.str_alert_dialog_network_fail_app_check_connect), activity);
            return;
        }

        JSONObject jsonObj = new JSONObject(jsonData);
        final String html_url = CommFunc.hasJsonCheck(jsonObj, "html_url", "");

        if (TextUtils.isEmpty(html_url))
            return;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(html_url));
        activity.runOnUiThread(new IntentRunnable(this, intent));
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one. AppStartTask then runs on that thread about 800 ms after the view intent
        // was queued.
        new Handler().postDelayed(new AppStartTask(), 800);
    }//public void openHtmlUrl(String jsonData) throws JSONException

    /**
     * 전달된 패키지가 설치되어 있는지 알수 있다.
     *
     * @param jsonData JSON 요청 데이터
     * @throws JSONException
     */
    public void checkAppExistence(String jsonData) throws JSONException {
        // 전달받은 문자열을 그대로 적용시킨다.
        JSONObject jsonObj = new JSONObject(jsonData);

        // Both package_name and javascript are required. The reply replaces every {existence} in
        // the script with yes or no; for example, check('{existence}') becomes check('yes') when
        // the package is installed.
        String package_name = CommFunc.hasJsonCheck(jsonObj, "package_name", "");
        String remote_javascript = CommFunc.hasJsonCheck(jsonObj, "javascript", "");

        if ( TextUtils.isEmpty(package_name) ||  TextUtils.isEmpty(remote_javascript) )
            return;

        String return_value = "";
        if (CommFunc.isAppInstalled(activity.m_context, package_name) == false)
            return_value = "no";
        else
            return_value = "yes";

        if (TextUtils.isEmpty(return_value)) return;

        remote_javascript = remote_javascript.replace("{existence}", return_value);

        if (fragment == null) return;
        fragment.javascriptCallToServer(remote_javascript);
    }

    /**
     * 파일업로드를 한다.
     *
     * @param jsonData JSON 요청 데이터
     * @throws JSONException
     */
    public void uploadFile(String jsonData) throws JSONException {
        DravitroLog.d("JsonFileUpload called : " + jsonData);
        // Copies the top-level fields and the nested argument_list fields into an
        // UploadFileInfoDTO, which goes to the activity's callFileUpload. Missing fields become
        // empty strings, except network_option, which defaults to ignore_network.
        UploadFileInfoDTO fileUploadInfoClass = new UploadFileInfoDTO();

        JSONObject jsonObj = new JSONObject(jsonData);
        fileUploadInfoClass.m_strFileType = CommFunc.hasJsonCheck(jsonObj, "file_type", "");
        fileUploadInfoClass.m_strSelectionType = CommFunc.hasJsonCheck(jsonObj, "selection_type", "");
        fileUploadInfoClass.m_strUploadServerURL = CommFunc.hasJsonCheck(jsonObj, "upload_server_url", "");
        fileUploadInfoClass.m_strFileTagName = CommFunc.hasJsonCheck(jsonObj, "file_tag_name", "");
        fileUploadInfoClass.m_strUploadType = CommFunc.hasJsonCheck(jsonObj, "upload_type", "");
        fileUploadInfoClass.m_strNetworkOption = CommFunc.hasJsonCheck(jsonObj, "network_option", "ignore_network");
        fileUploadInfoClass.m_strJS_cancel = CommFunc.hasJsonCheck(jsonObj, "js_cancel", "");
        fileUploadInfoClass.m_strJS_success = CommFunc.hasJsonCheck(jsonObj, "js_success", "");
        fileUploadInfoClass.m_strJS_failure = CommFunc.hasJsonCheck(jsonObj, "js_failure", "");

        // ---- argument list
        JSONObject jsonInnerArr = jsonObj.getJSONObject("argument_list");

        // argument_list must be present as an object, or getJSONObject throws JSONException and
        // nothing is uploaded. Its upload_type is stored separately from the top-level one.
        fileUploadInfoClass.m_strArgResponseType = CommFunc.hasJsonCheck(jsonInnerArr, "response_type", "");
        fileUploadInfoClass.m_strArgDeviceSn = CommFunc.hasJsonCheck(jsonInnerArr, "device_sn", "");
        fileUploadInfoClass.m_strArgUploadGroup = CommFunc.hasJsonCheck(jsonInnerArr, "upload_group", "");
        fileUploadInfoClass.m_strArgBbsFileType = CommFunc.hasJsonCheck(jsonInnerArr, "uploadfile__bbs_file_type", "");
        fileUploadInfoClass.m_strArgContentType = CommFunc.hasJsonCheck(jsonInnerArr, "uploadfile__content_type", "");
        fileUploadInfoClass.m_strArgDispName = CommFunc.hasJsonCheck(jsonInnerArr, "uploadfile__display_name", "");
        fileUploadInfoClass.m_strArgSubFolder = CommFunc.hasJsonCheck(jsonInnerArr, "uploadfile__sub_folder", "");
        fileUploadInfoClass.m_strArgUploadType = CommFunc.hasJsonCheck(jsonInnerArr, "upload_type", "");

        fileUploadInfoClass.m_strArgBbsFieldName = CommFunc.hasJsonCheck(jsonInnerArr, "uploadfile__bbs_file_field_name", "");
        fileUploadInfoClass.m_strArgBbsTypeUid = CommFunc.hasJsonCheck(jsonInnerArr, "uploadfile__bbs_file_type_uid", "");
        fileUploadInfoClass.m_strArgMultipleParentUid = CommFunc.hasJsonCheck(jsonInnerArr, "uploadfile__parent_uid", "");

        fileUploadInfoClass.m_strArgRepresentativeArgs = CommFunc.hasJsonCheck(jsonInnerArr, "representative_arguments", "");

        activity.callFileUpload(fileUploadInfoClass);
    }//public void uploadFile(String jsonData)

    /**** 다운로드 문서 뷰어 실행 ****/
    public void openDocumentViewer(String jsonData) throws JSONException {
        // Only file_url is required. mime_type and market_url may be empty and are passed through
        // to the fragment's callDocumentViewer, and nothing happens without a fragment.
        JSONObject jsonObj = new JSONObject(jsonData);
        String file_url = CommFunc.hasJsonCheck(jsonObj, "file_url", "");
        if (TextUtils.isEmpty(file_url)) return;

        String mime_type = CommFunc.hasJsonCheck(jsonObj, "mime_type", "");
        String market_url = CommFunc.hasJsonCheck(jsonObj, "market_url", "");
        if (fragment != null) {
            fragment.callDocumentViewer(file_url, mime_type, market_url);
        }
    }

    /**
     * 미디어 파일을 다운로드 하여 준다.
     *
     * @param jsonData JSON 요청 데이터
     * @throws JSONException
     */
    public void downloadFiles(String jsonData) throws JSONException {
        // 전달받은 문자열을 그대로 적용시킨다.
        DravitroLog.d("JsonFileDownload called : " + jsonData);

        // One ContentsInfoDTO is built per file_list entry, and all of them are queued in a single
        // call to addFileDownloadFragmentToContainer.
        String category = "";
        String unzip = "";
        int total_file_count = 0;
        String file_name = "";
        String file_url = "";
        String app_storage_file_name = "";
        String file_checksum = "";
        String file_size = "";
        ContentsInfoDTO itemContentsInfoDTO = null;
        ArrayList<ContentsInfoDTO> arrContentsInfoDTO = new ArrayList<ContentsInfoDTO>();

        // 전달받은 문자열을 그대로 적용시킨다.
        JSONObject jsonObj = new JSONObject(jsonData);
        category = CommFunc.hasJsonCheck(jsonObj, "usage", "");
        unzip = CommFunc.hasJsonCheck(jsonObj, "unzip", "");

        JSONArray jsonArr = jsonObj.getJSONArray("file_list");

        // file_count, when given, overrides the array length. A value above it makes jsonArr.get
        // throw JSONException partway, a smaller one takes only the first entries, and a
        // non-numeric one throws NumberFormatException.
        String strAry = CommFunc.hasJsonCheck(jsonObj, "file_count", "");
        // 지정된 값이 없으면 array의 갯수로
        if (TextUtils.isEmpty(strAry))
            total_file_count = jsonArr.length();
        else
            total_file_count = Integer.parseInt(strAry);

        for (int i = 0; i < total_file_count; i++) {
            // Each entry is turned into text and reparsed, so an entry that is a string holding
            // JSON also works.
            JSONObject jsonInnerArr = new JSONObject(jsonArr.get(i).toString());
            // Any usage other than cartoon, matched ignoring case, is stored as ebook.
            itemContentsInfoDTO = new ContentsInfoDTO();

            // cartoon or ebook
            if (category.equalsIgnoreCase("cartoon"))
                itemContentsInfoDTO.m_strCategory = "cartoon";
            else
                itemContentsInfoDTO.m_strCategory = "ebook";

            // Empty fields are not assigned, leaving whatever default the DTO has.
            file_name = CommFunc.hasJsonCheck(jsonInnerArr, "file_name", "");
            if (!TextUtils.isEmpty(file_name))
                itemContentsInfoDTO.m_strTitle = file_name;
            file_url = CommFunc.hasJsonCheck(jsonInnerArr, "file_url", "");
            if (!TextUtils.isEmpty(file_url))
                itemContentsInfoDTO.m_strFileDownloadURL = file_url;
            app_storage_file_name = CommFunc.hasJsonCheck(jsonInnerArr, "app_storage_file_name", "");
            if (!TextUtils.isEmpty(app_storage_file_name)) {
                // One unsafe storage name aborts the whole request: nothing is queued, not even
                // the entries already built.
                if (!isPlainFileName(app_storage_file_name)) {
                    DravitroLog.d("JsonFileDownload invalid app_storage_file_name : " + app_storage_file_name);
                    return;
                }
                itemContentsInfoDTO.m_strFileName = app_storage_file_name;
            }
            file_checksum = CommFunc.hasJsonCheck(jsonInnerArr, "md5_checksum", "");
            if (!TextUtils.isEmpty(file_checksum))
                itemContentsInfoDTO.m_strFileMD5CheckSum = file_checksum;
            file_size = CommFunc.hasJsonCheck(jsonInnerArr, "filesize", "");
            if (!TextUtils.isEmpty(file_size))
                itemContentsInfoDTO.m_strFileSize = file_size;

            arrContentsInfoDTO.add(itemContentsInfoDTO);
        }//for( int i=0; i < total_file_count; i++ )

        // The unzip value is passed on as the raw string from the request.
        activity.addFileDownloadFragmentToContainer(arrContentsInfoDTO, unzip, true);
    }//public void downloadFiles(String jsonData)

    // 저장 파일 이름이 폴더 구분자나 상위 폴더 참조 없이 단일 파일 이름인지 확인한다.
    private static boolean isPlainFileName(String name) {
        // For example, book.epub passes, while ../book.epub, a/b, a\b and .. are rejected. An
        // empty name would pass, but callers check only non-empty names.
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0
                && !name.equals(".") && !name.equals("..");
    }

}
