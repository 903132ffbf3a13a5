/*
 * Carries out requests from the web page's JavaScript bridge. Most methods parse a JSON payload
 * and read its "javascript" callback template. They then read or change the app-lock, fingerprint,
 * push or network state, fill placeholders such as {status} in the template, and pass the finished
 * script to the fragment's javascriptCallToServer. Other requests are forwarded to receiver
 * methods on the activity, posted to the event bus, or wrapped in Runnable objects and run with
 * runOnUiThread. The public static invoke methods let other classes reach the private handlers
 * through an instance. The fragment is read once at construction, and every callback send checks
 * it for null first.
 */
package app.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import kr.dravitro.webviewlibrary.am_applock.PasswordLockSettingActivity;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.comm.CommPreferenceReferenceDTO;
import kr.dravitro.webviewlibrary.comm.DeviceInfo;
import kr.dravitro.webviewlibrary.eventBus.OttoEventAppFinish;
import kr.dravitro.webviewlibrary.eventBus.OttoEventAppLockCall;
import kr.dravitro.webviewlibrary.eventBus.OttoEventBusProvider;
import kr.dravitro.webviewlibrary.eventBus.OttoEventCameraCodeScanCall;
import kr.dravitro.webviewlibrary.eventBus.OttoEventTouchIdConfirmCall;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;
import kr.dravitro.webviewlibrary.view.DravitroParentFragment;
import kr.dravitro.webviewlibrary.view.CAlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeHandler {

    /**
     * Host activity. It supplies the context for preferences, the UI thread for posting work, and
     * the receiver methods that several handlers forward to.
     */
    final DravitroParentActivity activity;
    /**
     * Taken from activity.m_objFragmentInActivity when the handler is built and never refreshed,
     * so it may be null. Every handler that sends a script skips the send in that case.
     */
    private final DravitroParentFragment fragment;

    public JsBridgeHandler(DravitroParentActivity activity) {
        this.activity = activity;
        this.fragment = activity.m_objFragmentInActivity;
    }

    /**
     * If a lock password is saved, the payload's callback goes to the activity as an app-lock
     * event of type 6. If none is saved, the lock option is flagged with code 200 for the saved
     * account ID. An empty callback or an empty account ID ends the call without action.
     */
    private void handleAppLockOption(String json) {
        final String savedPassword = AppSettingPreferenceDTO.getAppLockPassword(activity);
        if (!TextUtils.isEmpty(savedPassword)) {
            DravitroLog.d("암호 잠금이 설정되어 있다면 암호 잠금을 변경할 수 있는 화면을 호출한다.");
            try {
                JSONObject jsonObj = new JSONObject(json);
                String callback = CommFunc.hasJsonCheck(jsonObj, "javascript", "");
                if (TextUtils.isEmpty(callback)) {
                    return;
                }
                OttoEventAppLockCall event = new OttoEventAppLockCall(6, callback);
                activity.ottoEventAppLockCallReceiver(event);
            } catch (JSONException e) {
                if (DeviceInfo.DEBUGGING) {
                    e.printStackTrace();
                }
            }
        } else {
            final String savedUserId = CommPreferenceReferenceDTO.getAccountInfo_ID(activity.m_context);
            if (!TextUtils.isEmpty(savedUserId)){
                activity.setAppLockOptionFlag(savedUserId, 200);
            }
        }
    }

    /**
     * Only the callback is required. An empty target_type is still passed to the scan event as an
     * empty string.
     */
    private void requestCodeScan(String json) {
        DravitroLog.d("QR Code / Bar Code 스켄이 필요한 경우 호출한다.");
        try {
            JSONObject jsonObj = new JSONObject(json);
            String targetType = CommFunc.hasJsonCheck(jsonObj, "target_type", "");
            String callback = CommFunc.hasJsonCheck(jsonObj, "javascript", "");
            if (TextUtils.isEmpty(callback)) {
                return;
            }
            OttoEventCameraCodeScanCall event = new OttoEventCameraCodeScanCall(targetType, callback);
            activity.ottoEventCameraCodeScanCallReceiver(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves home only when "action" is exactly "ShowLounge". Any other value, or a missing one,
     * does nothing.
     */
    private void handleShowLounge(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            String action = CommFunc.hasJsonCheck(jsonObj, "action", "");
            if (!TextUtils.isEmpty(action) && action.equals("ShowLounge")) {
                activity.moveToHome();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void shareSnsInformation(String json) {
        activity.snsInformationSharing(json);
    }

    /**
     * Does nothing unless an app-lock password is saved. The fingerprint confirmation is then
     * raised as an event of type 6 that carries the callback.
     */
    private void confirmTouchId(String json) {
        final String savedPassword2 = AppSettingPreferenceDTO.getAppLockPassword(activity);
        if (!TextUtils.isEmpty(savedPassword2)) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                String callback = CommFunc.hasJsonCheck(jsonObj, "javascript", "");
                if (TextUtils.isEmpty(callback)) {
                    return;
                }
                OttoEventTouchIdConfirmCall event = new OttoEventTouchIdConfirmCall(6, callback);
                activity.ottoEventTouchIdConfirmCallReceiver(event);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Public static bridges to the private handlers, so a class holding a JsBridgeHandler can call
     * them without further access.
     */
    public static void invokeShowLounge(JsBridgeHandler element, String callback) {
        element.handleShowLounge(callback);
    }

    public static void invokeAppLockOption(JsBridgeHandler element, String callback) {
        element.handleAppLockOption(callback);
    }

    public static void invokeCodeScan(JsBridgeHandler element, String callback) {
        element.requestCodeScan(callback);
    }

    public static void invokeAppLockStatus(JsBridgeHandler element) {
        element.postAppLockStatus();
    }

    public static void invokePasswordSettings(JsBridgeHandler element) {
        element.openPasswordLockSettings();
    }

    public static void invokeTouchIdConfirm(JsBridgeHandler element, String callback) {
        element.confirmTouchId(callback);
    }

    public static void invokeShareSns(JsBridgeHandler element, String params) {
        element.shareSnsInformation(params);
    }

    public static void invokeAppFinish() {
        postAppFinish();
    }

    /**
     * Posts a lock event on the shared event bus instead of calling the activity directly. Type 1
     * means a password exists, so the lock can be changed; type 0 means it does not, so initial
     * setup is needed.
     */
    private void postAppLockStatus() {
        final String savedPassword = AppSettingPreferenceDTO.getAppLockPassword(activity);
        if (!TextUtils.isEmpty(savedPassword)) {
            DravitroLog.d("암호 잠금이 설정되어 있다면 암호 잠금을 변경할 수 있는 화면을 호출한다.");
            OttoEventBusProvider.getInstance().post(new OttoEventAppLockCall(1));
        } else {
            DravitroLog.d("암호 잠금이 설정되어 있지 않으면 암호 잠금 초기 세팅 화면을 호출한다.");
            OttoEventBusProvider.getInstance().post(new OttoEventAppLockCall(0));
        }
    }

    /**
     * Static because it uses no handler state, only the shared event bus.
     */
    private static void postAppFinish() {
        OttoEventBusProvider.getInstance().post(new OttoEventAppFinish());
    }

    /**
     * SINGLE_TOP together with REORDER_TO_FRONT brings an existing settings screen forward instead
     * of stacking a new one. NO_USER_ACTION keeps the current activity's onUserLeaveHint from
     * firing.
     */
    private void openPasswordLockSettings() {
        Intent intent = new Intent(activity, PasswordLockSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    /**
     * Flips the stored fingerprint flag and reports the new state. On a device without fingerprint
     * support the status is "na" and the flag is left alone. Otherwise the flag is inverted. For
     * example, stored false with a lock password set becomes true and reports "on". Without a lock
     * password the flag is forced false, "off" is reported, and a toast explains why.
     */
    public void toggleTouchIdStatus(String payload) {
        String status = "off";
        String jValue = "";

        DravitroLog.d("Touch ID 설정 상태를 on/off 토글  called : " + payload);
        try {
            JSONObject jsonObj = new JSONObject(payload);
            jValue = CommFunc.hasJsonCheck(jsonObj, "javascript", "");
            if(TextUtils.isEmpty(jValue))
                return;
        } catch (JSONException e) {
            if (DeviceInfo.DEBUGGING) {
                e.printStackTrace();
            }
            // Unlike reportTouchIdUsage, a malformed payload ends this call, so nothing is written
            // or sent.
            return;
        }

        if(!activity.checkDeviceFingerPrintEnable()) {
            status = "na";
        } else {
            boolean isChangeFingerPrintStatus;

            isChangeFingerPrintStatus = !AppSettingPreferenceDTO.getFingerPrintStatus(activity.m_context);
            String statusValue = isChangeFingerPrintStatus ? "on" : "off";

            // Fingerprint unlock is only allowed together with an app-lock password, so the toggle
            // is overridden to off when no password is stored.
            if (TextUtils.isEmpty(AppSettingPreferenceDTO.getAppLockPassword(activity.m_context))) {
                isChangeFingerPrintStatus = false;
                statusValue = "off";

                CommFunc.amToast(activity.m_context, "앱잠금 사용설정이 되어있지 않습니다.\n앱잠금 설정과 함께 사용할 수 있는 기능입니다.", Toast.LENGTH_SHORT);
            }

            // The preference is written before the fragment check below. The new state is
            // therefore kept even when no script can be sent.
            AppSettingPreferenceDTO.setFingerPrintStatus(activity.m_context, isChangeFingerPrintStatus);
            status = statusValue;
        }

        if (fragment == null || TextUtils.isEmpty(status))
            return;

        // With a template such as "cb('{status}')" and status "on", the script sent is "cb('on')".
        jValue = jValue.replace("{status}", status);
        fragment.javascriptCallToServer(jValue);
    }

    /**
     * Hands the payload to a PageCallTaskC and runs it on the UI thread. Nothing is done on the
     * calling thread.
     */
    public void scheduleFingerprintToggle(String payload) {
        this.activity.runOnUiThread(new PageCallTaskC(this, payload));
    }

    /**
     * Reports the fingerprint state without changing it. The status is "na" when the device lacks
     * support; otherwise it is "on" or "off" from the stored flag.
     */
    public void reportTouchIdUsage(String payload) throws JSONException {
        String status = "off";
        String jValue = "";

        DravitroLog.d("touch id 사용 유/무 상태 전달 called : " + payload);
        try {
            JSONObject jsonObj = new JSONObject(payload);
            jValue = CommFunc.hasJsonCheck(jsonObj, "javascript", "");
            if (TextUtils.isEmpty(jValue))
                return;
        } catch (JSONException e) {
            if (DeviceInfo.DEBUGGING) {
                e.printStackTrace();
            }
        }

        if (!activity.checkDeviceFingerPrintEnable())
            status = "na";
        else {
            boolean enabled = AppSettingPreferenceDTO.getFingerPrintStatus(activity.m_context);
            status = enabled ? "on" : "off";
        }

        if (fragment == null || TextUtils.isEmpty(status))
            return;

        jValue = jValue.replace("{status}", status);
        fragment.javascriptCallToServer(jValue);
    }

    /**
     * Reports "on" when an app-lock password is stored and "off" otherwise. The lock setting
     * itself is only read.
     */
    public void reportPasswordLockStatus(String payload) throws JSONException {
        DravitroLog.d("PasswordLockStatus called : " + payload);

        JSONObject jsonObj = new JSONObject(payload);
        String jValue = CommFunc.hasJsonCheck(jsonObj, "javascript", "");

        if (!TextUtils.isEmpty(AppSettingPreferenceDTO.getAppLockPassword(activity.m_context))) {
            DravitroLog.d("Lock on");
            jValue = jValue.replace("{status}", "on");
        } else {
            DravitroLog.d("Lock off");
            jValue = jValue.replace("{status}", "off");
        }

        if (fragment != null) {
            fragment.javascriptCallToServer(jValue);
        }

    }

    /**
     * Behaves the same as reportPasswordLockStatus: reads the password, substitutes on or off, and
     * sends the result if the fragment exists.
     */
    public void reportPasswordLockStatusState(String payload) throws JSONException {
        DravitroLog.d("PasswordLockStatus called : " + payload);
        JSONObject jsonObj = new JSONObject(payload);
        String jValue = CommFunc.hasJsonCheck(jsonObj, "javascript", "");

        if (!TextUtils.isEmpty(AppSettingPreferenceDTO.getAppLockPassword(activity.m_context))) {
            DravitroLog.d("Lock on");
            jValue = jValue.replace("{status}", "on");
        } else {
            DravitroLog.d("Lock off");
            jValue = jValue.replace("{status}", "off");
        }

        if (fragment != null) {
            fragment.javascriptCallToServer(jValue);
        }
    }

    /**
     * For one fixed package name, the whole JSON goes to activity.setPushStatus. For any other
     * package, the status comes from the no-push flag. The flag is inverted, so false reports "on"
     * and true reports "off". An empty callback sends nothing.
     */
    public void applyPushStatus(String payload) throws JSONException {
        JSONObject jsonObj = new JSONObject(payload);
        String packageName = AppSettingPreferenceDTO.getAppPackageName(activity);

        if (packageName.equals("com.calledor.ebridge")) {
            activity.setPushStatus(jsonObj);
        } else {
            final String replaceWord;
            if (!CommPreferenceReferenceDTO.getNoPushNotification(activity)) {
                String jValue = CommFunc.hasJsonCheck(jsonObj, "javascript", "");

                if (TextUtils.isEmpty(jValue))
                    return;
                replaceWord = jValue.replace("{status}", "on");
            } else {
                String jValue3 = CommFunc.hasJsonCheck(jsonObj, "javascript", "");

                if (TextUtils.isEmpty(jValue3))
                    return;
                replaceWord = jValue3.replace("{status}", "off");
            }

            if (fragment != null) {
                fragment.javascriptCallToServer(replaceWord);
            }
        }
    }

    /**
     * Reports and flags the opposite of the current lock state but does not itself clear or store
     * a password. For example, with a password saved, "{status}" becomes "off" and
     * resetAppLockOptionFlag runs for the account. Without one, "on" is reported and the flag is
     * set with code 100. An empty account ID skips the flag call but still sends the script.
     */
    public void togglePasswordLock(String payload) throws JSONException {
        DravitroLog.d("TogglePasswordLock called : " + payload);

        JSONObject jsonObj = new JSONObject(payload);
        String jValue = CommFunc.hasJsonCheck(jsonObj, "javascript", "");
        if (TextUtils.isEmpty(jValue))
            return;

        if (!TextUtils.isEmpty(AppSettingPreferenceDTO.getAppLockPassword(activity.m_context))) {
            DravitroLog.d("Lock on -> off");
            jValue = jValue.replace("{status}", "off");
            final String userData = CommPreferenceReferenceDTO.getAccountInfo_ID(activity.m_context);
            if (!TextUtils.isEmpty(userData)) {
                activity.resetAppLockOptionFlag(userData);
            }
        } else {
            DravitroLog.d("Lock off -> on");
            jValue = jValue.replace("{status}", "on");
            final String userData2 = CommPreferenceReferenceDTO.getAccountInfo_ID(activity.m_context);
            if (!TextUtils.isEmpty(userData2)) {
                activity.setAppLockOptionFlag(userData2, 100);
            }
        }

        if (fragment != null) {
            fragment.javascriptCallToServer(jValue);
        }
    }

    /**
     * Inverts the no-push flag and reports the new push state. Setting the flag to true means push
     * is off. For example, a stored false is written as true and "off" is reported. For the fixed
     * package name, the JSON goes to activity.togglePush instead.
     */
    public void togglePushStatus(String payload) throws JSONException {
        JSONObject jsonObj = new JSONObject(payload);
        String packageName = AppSettingPreferenceDTO.getAppPackageName(activity);
        if (packageName.equals("com.calledor.ebridge")) {
            activity.togglePush(jsonObj);
        } else {
            String javascriptCallback = CommFunc.hasJsonCheck(jsonObj, "javascript", "");

            if (TextUtils.isEmpty(javascriptCallback))
                return;

            final String replaceWord;
            if (!CommPreferenceReferenceDTO.getNoPushNotification(activity)) {
                CommPreferenceReferenceDTO.setNoPushNotification(activity, true);
                replaceWord = javascriptCallback.replace("{status}", "off");
            } else {
                CommPreferenceReferenceDTO.setNoPushNotification(activity, false);
                replaceWord = javascriptCallback.replace("{status}", "on");
            }

            if (fragment != null) {
                fragment.javascriptCallToServer(replaceWord);
            }
        }
    }

    /**
     * Forwards the raw JSON to the activity unchanged.
     */
    public void handleAccountInfo(String json) {
        DravitroLog.d("JsonAccountInfo called : " + json);
        this.activity.onAccountInfo(json);
    }

    public void refreshUi(String json) {
        this.activity.runOnUiThread(new AppLockStatusRunnable(JsBridgeHandler.this));
    }

    /**
     * When "msg" is present, shows a dialog. Its OK button first returns "server_url" to the
     * server, if there is one, and then calls onInitializeAccountInfo with the original JSON.
     * Without a message, no dialog is shown and onInitializeAccountInfo is not called. An empty
     * URL clears the viewer user agent; otherwise the URL is returned.
     */
    public void showInitializeAccountInfo(String json) throws JSONException {
        DravitroLog.d("InitializeAccountInfo called : " + json);

        JSONObject jsonObj = new JSONObject(json);
        final String title = CommFunc.hasJsonCheck(jsonObj, "title", "");
        final String message = CommFunc.hasJsonCheck(jsonObj, "msg", "");
        final String returnServerUrl = CommFunc.hasJsonCheck(jsonObj, "server_url", "");

        if (!TextUtils.isEmpty(message)) {
            // Skip the popup when the activity is gone or finishing
            if (activity.m_context == null || ((Activity) activity.m_context).isFinishing()) {
                return;
            }

            // The dialog is built on the calling thread; only create() and show() run through
            // runOnUiThread below.
            CAlertDialog.Builder dialog = new CAlertDialog.Builder(activity.m_context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setLeftButton("확인", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null)
                        dialog.dismiss();
                    if (!TextUtils.isEmpty(returnServerUrl) && fragment != null) {
                        fragment.returnUrlToServer(returnServerUrl);
                    }
                    activity.onInitializeAccountInfo(json);
                }
            });

            activity.runOnUiThread(() -> dialog.create().show());
        } else {
            if (TextUtils.isEmpty(returnServerUrl)) {
                AppSettingPreferenceDTO.setContentsBoxViewerUserAgent(activity.m_context, "");
            } else {
                if (fragment != null) {
                    fragment.returnUrlToServer(returnServerUrl);
                }
            }
        }
    }

    /**
     * Clears the stored device ID and viewer user agent before anything else, so they are cleared
     * even when the popup is later skipped. Without a message, the app finishes at once through
     * AppFinishRunnable. With one, a dialog is shown whose OK button goes to ExitDialogListener.
     */
    public void initializeApp(String json) throws JSONException {
        DravitroLog.d("InitializeApp called : " + json);
        JSONObject jsonObj = new JSONObject(json);
        final String title = CommFunc.hasJsonCheck(jsonObj, "title", "");
        final String message = CommFunc.hasJsonCheck(jsonObj, "msg", "");

        AppSettingPreferenceDTO.setDeviceID(activity.m_context, "");
        AppSettingPreferenceDTO.setContentsBoxViewerUserAgent(activity.m_context, "");

        if (TextUtils.isEmpty(message)) {
            activity.runOnUiThread(new AppFinishRunnable());
        } else {
            // Skip the popup when the activity is gone or finishing
            if (activity.m_context == null || ((Activity) activity.m_context).isFinishing()) {
                return;
            }

            CAlertDialog.Builder dialog = new CAlertDialog.Builder(activity.m_context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setLeftButton("확인", new ExitDialogListener(JsBridgeHandler.this));

            activity.runOnUiThread(() -> dialog.create().show());
        }
    }

    /**
     * Maps the active network onto two flags. Mobile or WiMAX gives network "on" and wifi "off".
     * Wi-Fi gives network "off" and wifi "on". Any other type, or no active network, gives "off"
     * for both. For example, "f('{network}','{wifi}')" on Wi-Fi becomes "f('off','on')".
     */
    public void reportNetworkStatus(String payload) throws JSONException {
        DravitroLog.d("NetworkStatus call strJsonObj : " + payload);

        JSONObject jsonObj = new JSONObject(payload);
        String jValue = CommFunc.hasJsonCheck(jsonObj, "javascript", "");
        if (TextUtils.isEmpty(jValue))
            return;

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        final String status;
        final String wifi;

        if (info != null) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_WIMAX:
                    status = "on";
                    wifi = "off";
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    status = "off";
                    wifi = "on";
                    break;
                default:
                    status = "off";
                    wifi = "off";
                    break;
            }
        } else {
            status = "off";
            wifi = "off";
        }

        // Read from a static field on AppSettingPreferenceDTO, not from the payload.
        final String connectionCondition = AppSettingPreferenceDTO.connectionCondition;

        String javascipt = jValue.replace("{network}", status).replace("{wifi}", wifi).replace("{connection_condition}", connectionCondition);
        DravitroLog.d(javascipt);

        if (fragment != null) {
            fragment.javascriptCallToServer(javascipt);
        }
    }

    public void refreshLounge(String json) {
        this.activity.runOnUiThread(new PasswordSettingsRunnable(JsBridgeHandler.this));
    }

    public void dispatchContactsTask(String json) {
        this.activity.runOnUiThread(new AppLockOptionRunnable(JsBridgeHandler.this, json));
    }

    /**
     * Passes the raw JSON to the fragment. Nothing happens when the fragment is null.
     */
    public void requestPhoneNumFromContact(String json) throws JSONException {
        DravitroLog.d("연락처에서 전번 가져오기 called : " + json);
        if (fragment != null) {
            fragment.getPhoneNumFromContact(json);
        }
    }

    public void handleViewCall(String json) {
        this.activity.runOnUiThread(new PageCallTask(JsBridgeHandler.this, json));
    }

    /**
     * Sends mail only when "title" and "msg" are both non-empty and "receiver_email" exists as a
     * non-empty array. Each entry is turned into a string, so a two-element array gives two
     * receivers. If the key holds something other than an array, getJSONArray throws JSONException
     * to the caller.
     */
    public void sendEmail(String json) throws JSONException {
        DravitroLog.d("SendEmail called : " + json);
        JSONObject jsonObj = new JSONObject(json);
        final String title = CommFunc.hasJsonCheck(jsonObj, "title", "");
        final String message = CommFunc.hasJsonCheck(jsonObj, "msg", "");

        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
            String receiver[] = null;

            if (jsonObj.has("receiver_email")) {
                JSONArray list = jsonObj.getJSONArray("receiver_email");
                int size = list.length();
                if (size == 0) {
                    return;
                } else {
                    receiver = new String[size];

                    for (int i = 0; i < receiver.length; ++i) {
                        receiver[i] = list.get(i).toString();
                    }
                }

                CommFunc.sendEmail(activity.m_context, receiver, title, message);
            }
        }
    }

    /**
     * Forwards the raw JSON to the activity's user-data handler.
     */
    public void updateUserData(String json) {
        activity.onUserDataUpdate(json);
    }

    public void handleUserDataRequest(String json) {
        this.activity.runOnUiThread(new PageCallTaskD(JsBridgeHandler.this, json));
    }

    public void handleJsonRequest(String json) {
        this.activity.runOnUiThread(new ShareSnsRunnable(JsBridgeHandler.this, json));
    }
}
