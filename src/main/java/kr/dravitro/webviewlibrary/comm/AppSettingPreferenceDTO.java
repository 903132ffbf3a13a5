/*
 * Keeps the library's app settings in one private SharedPreferences file through static get/set
 * pairs, each reading or writing a single key. Flags and numbers are stored as plain booleans,
 * ints and floats. Most strings pass through AesCipherUtil when written and read, and several
 * getters return a fixed plain default while their key is absent. Fingerprint and app-lock
 * password state are kept per account as JSON arrays of small objects: the getters seed and extend
 * those arrays, while the setters only edit an array that already parses. Every write uses
 * apply(), so later calls in the same process see the new value at once while the disk write
 * happens in the background.
 */
package kr.dravitro.webviewlibrary.comm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static accessors over one private SharedPreferences file, "DravitroLib_NAME_TAG". Every getter
 * and setter here reads or writes that same file, so the tag constants below must stay unique
 * within it. Many string values are stored encrypted through AesCipherUtil and decrypted on read.
 */
public class AppSettingPreferenceDTO {
    /**
     * Each constant's string value is the stored key. Renaming a constant is harmless, but
     * changing its value makes values already saved under the old key unreachable, because every
     * getter only looks up the exact string.
     */
    public static final String AM_PREFERENCES_TAG_IS_LOG_DISP = "debugging mode";
    public static final String AM_PREFERENCES_TAG_DEVICE_ID = "DeviceId";
    public static final String AM_PREFERENCES_TAG_APP_FIRST_LAUNCH = "first_launch";
    public static final String AM_PREFERENCES_TAG_NET_USE_ALERT_MSG = "FlagNetUseAlertMsgDisp";
    public static final String AM_PREFERENCES_TAG_SCREEN_BRIGHTNESS = "screen brightness";
    public static final String AM_DEVELOP_APP_THE_LOUNGE = "com.calledor.ebridge";
    public static final String AM_PREFERENCES_TAG_APPLOCK_PREVENT_TIME_USED = "app lock prevent timer used";
    public static final String AM_PREFERENCES_TAG_APPLOCK_EXEC = "app lock exec";
    public static final String AM_PREFERENCES_TAG_PASSWORD_LOCK_INPUT_LENGTH = "PASSWORD_LOCK INPUT LENGTH";
    public static final String AM_PREFERENCES_TAG_PASSWORD_LOCK_PW_VALUE = "PASSWORD_LOCK_PW_VALUE";
    public static final String AM_PREFERENCES_TAG_PASSWORD_LOCK_TIMER_EXECUTING = "password lock timer executing";
    /**
     * The trailing space is part of the key, so any code that reads this entry must keep it
     * exactly, or it will miss values saved with it.
     */
    public static final String AM_PREFERENCES_TAG_DRAVITRO_SERVER_CODE = "dravitro server code ";
    public static final String AM_PREFERENCES_TAG_APP_CUSTOMER_CODE = "customer code";
    public static final String AM_PREFERENCES_TAG_APP_B2B_CODE = "B2B member code";
    public static final String AM_PREFERENCES_TAG_APP_NEED_PHONE_NUMBER = "app need phone number";
    public static final String AM_PREFERENCES_TAG_APP_PACKAGE_NAME = "app package name";
    public static final String AM_PREFERENCES_TAG_APP_NAME = "app name";
    public static final String AM_PREFERENCES_TAG_APP_VERSION = "dravitro formated app version";
    public static final String AM_PREFERENCES_TAG_APP_VERSION_CODE = "app version code";
    public static final String AM_PREFERENCES_TAG_APP_LAST_EXIT_VERSION_CODE = "app last exit version code";
    public static final String AM_PREFERENCES_TAG_APP_ROOT_URL = "app root url";
    public static final String AM_PREFERENCES_TAG_APP_SECURITY_ROOT_URL = "app security root url";
    public static final String AM_PREFERENCES_TAG_LIB_IS_APP = "Library is App";
    public static final String AM_PREFERENCES_TAG_IS_SETTING = "app setting";
    public static final String AM_PREFERENCES_TAG_CONTENTBOX_VIEWER_USER_AGENT = "contents box viewer used a User-Agent";
    public static final String AM_PREFERENCES_TAG_WEBVIEW_NAVI_BAR_TYPE = "webview navi bar type";
    public static final String AM_PREFERENCES_TAG_VIEWER_TYPE = "contents viewer type";
    public static final String AM_PREFERENCES_TAG_KT_SAM_LIB_USED = "kt sam library used";
    public static final String AM_PREFERENCES_TAG_KT_SAM_MARKET_CODE = "kt sam library market code";
    public static final String AM_PREFERENCES_TAG_IAP_LICENSE_KEY = "iap license key";
    public static final String AM_PREFERENCES_TAG_APPLICATION_CODE = "application code";
    public static final String AM_PREFERENCES_TAG_APP_MARKET = "app deploy market";
    public static final String AM_PREFERENCES_TAG_FULL_SCREEN_MODE = "app full screen mode";
    public static final String AM_PREFERENCES_TAG_FINGERPRINT_STATUS = "Fingerprint status";
    public static final String AM_PREFERENCES_TAG_EPUB_TTS = "sky epub tts option";
    public static final String AM_PREFERENCES_TAG_LOTTIE_STATUS = "AM_PREFERENCES_TAG_LOTTIE_STATUS";
    /**
     * Held only in memory for the life of the process and set back to "on" whenever the class
     * loads. No method here stores it in the preferences file.
     */
    public static String connectionCondition = "on";

    /**
     * Returns true only when the stored flag is true and CommFunc.isVerticalLongType(context) is
     * false. On a device where that check returns true, a stored true reads back as false, and the
     * stored flag itself is left unchanged.
     */
    public static boolean isAppFullScreenMode(Context context) {
        boolean isFullScreen = false;
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        isFullScreen = app_preferences.getBoolean(AM_PREFERENCES_TAG_FULL_SCREEN_MODE, false);
        if(isFullScreen){
            isFullScreen = !CommFunc.isVerticalLongType(context);
        }
        return isFullScreen;
    }

    /**
     * Stores the requested flag as given. isAppFullScreenMode may still report false for it, so
     * read the effective value back through that method rather than assuming it matches what was
     * passed here.
     */
    public static void setAppFullScreenMode(Context context, boolean isFullScreen) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putBoolean(AM_PREFERENCES_TAG_FULL_SCREEN_MODE, isFullScreen)
                .apply();
    }

    /**
     * Looks up accountId in the JSON array under AM_PREFERENCES_TAG_FINGERPRINT_STATUS and returns
     * true only when that entry's status text is exactly "y". Reading can write: an empty or
     * unparseable value is replaced by a one-entry array for accountId, and an account not yet
     * listed is appended with "n". accountId must not be null, because equals is called on it, and
     * every array element must be a JSON object for the cast in the loop.
     */
    public static boolean getFingerPrintStatus(Context context, String accountId) {

        boolean ret = false;
        // Starting status. It stays "n" for a new or unreadable account, and it is also the status
        // written into any entry this method creates.
        String isFinterPrintStatus = "n";
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        String strAppLockPwValue = app_preferences.getString(AM_PREFERENCES_TAG_FINGERPRINT_STATUS, "");
        // getString already defaults to "", so this only turns a null into "". Either way the
        // parse below throws and the seeding branch runs.
        if (TextUtils.isEmpty(strAppLockPwValue)) {
            strAppLockPwValue = "";
        }

        JSONArray arrayAccountInfo = null;

        try {
            // Empty or malformed text throws JSONException here. For example, both "" and "n" land
            // in the catch, while "[]" parses to an empty array and goes straight to the lookup.
            arrayAccountInfo = new JSONArray(strAppLockPwValue);
        } catch (JSONException e) {
            try {
                // Builds a one-entry seed array for accountId with status "n". Saving it replaces
                // the whole stored value, so whatever unparseable text was there is discarded.
                JSONObject accountObject = new JSONObject();
                accountObject.put("app lock account id", accountId);
                accountObject.put("finger print status", isFinterPrintStatus);

                arrayAccountInfo = new JSONArray();
                arrayAccountInfo.put(accountObject);
                // 신규 정보 저장하기
                strAppLockPwValue = arrayAccountInfo.toString();
                if (!TextUtils.isEmpty(strAppLockPwValue)) {
                    app_preferences.edit()
                            .putString(AM_PREFERENCES_TAG_FINGERPRINT_STATUS, strAppLockPwValue)
                            .apply();
                }
            } catch (JSONException ex) {
                if (DeviceInfo.DEBUGGING)
                    e.printStackTrace();
            }

        }

        // Null only when building the seed entry itself threw. The caller then gets false and
        // nothing further is read or written.
        if (arrayAccountInfo == null) {
            return false;
        } else {
            try {
                // 사용자 ID로 지문 상태 추출하기
                boolean bHavePassword = false;
                // Linear scan that stops at the first entry whose ID equals accountId, so any
                // later duplicate for the same ID is ignored. When the seeding branch has just
                // run, this finds the entry it added, and nothing is appended a second time.
                for (int i = 0; i < arrayAccountInfo.length(); i++) {
                    JSONObject objAccountInfo = (JSONObject) arrayAccountInfo.get(i);
                    if (accountId.equals(objAccountInfo.get("app lock account id"))) {
                        // toString also accepts a non-string status, but only the exact text "y"
                        // counts as enabled below. An entry missing either key makes get throw
                        // JSONException; the catch below absorbs it and the status stays "n".
                        isFinterPrintStatus = objAccountInfo.get("finger print status").toString();
                        bHavePassword = true;
                        break;
                    }

                }

                // Example: with stored [{"app lock account id":"a","finger print status":"y"}] and
                // accountId "b", nothing matches. {"b","n"} is appended, the two-entry array is
                // saved, and the call returns false.
                if (!bHavePassword) {
                    JSONObject accountObject = new JSONObject();
                    accountObject.put("app lock account id", accountId);
                    accountObject.put("finger print status", isFinterPrintStatus);
                    arrayAccountInfo.put(accountObject);

                    // 신규 정보 저장하기
                    strAppLockPwValue = arrayAccountInfo.toString();
                    if (!TextUtils.isEmpty(strAppLockPwValue)) {
                        app_preferences.edit()
                                .putString(AM_PREFERENCES_TAG_FINGERPRINT_STATUS, strAppLockPwValue)
                                .apply();
                    }
                }

            } catch (JSONException ex) {
                if (DeviceInfo.DEBUGGING)
                    ex.printStackTrace();
            }
        }

        // Comparison is case-sensitive, so a stored "Y" or "yes" reads as false.
        if (isFinterPrintStatus.equals("y")) {
            ret = true;
        }

        return ret;
    }

    /**
     * Maps the flag to "y" or "n", writes it into every entry whose ID equals accountId, and
     * appends a new entry when none match. It only changes anything when the stored text already
     * parses as a JSON array. On a fresh file "" throws, the text stays "", and nothing is
     * written, so a fingerprint getter must have seeded the array before this can take effect.
     */
    public static void setFingerPrintStatus(Context context, String accountId, boolean isCheckStatus) {

        String isFinterPrintStatus = "n";
        if (isCheckStatus) {
            isFinterPrintStatus = "y";
        }

        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        String strAppLockPwValue = app_preferences.getString(AM_PREFERENCES_TAG_FINGERPRINT_STATUS, "");

        try {
            JSONArray arrayAccountInfo = new JSONArray(strAppLockPwValue);
            // 사용자 ID로 지문 상태 변경하기
            boolean bHavePassword = false;
            // There is no break, so every duplicate entry for accountId is updated. The getters
            // read only the first match, so after this call all duplicates agree.
            for (int i = 0; i < arrayAccountInfo.length(); i++) {
                JSONObject objAccountInfo = (JSONObject) arrayAccountInfo.get(i);
                if (accountId.equals(objAccountInfo.get("app lock account id"))) {
                    objAccountInfo.put("finger print status", isFinterPrintStatus);
                    bHavePassword = true;
                }
            }

            if (!bHavePassword) {
                JSONObject accountObject = new JSONObject();
                accountObject.put("app lock account id", accountId);
                accountObject.put("finger print status", isFinterPrintStatus);
                arrayAccountInfo.put(accountObject);
            }

            // 신규 정보 저장하기
            strAppLockPwValue = arrayAccountInfo.toString();
        } catch (JSONException e) {
            // On a parse or key error the text read at the top is kept unchanged, and below it is
            // written back as-is if it is non-empty.
            if (DeviceInfo.DEBUGGING)
                e.printStackTrace();
        }

        // Skips the write when nothing was stored and parsing failed, so the key stays absent
        // rather than being set to an empty string.
        if (!TextUtils.isEmpty(strAppLockPwValue)) {
            app_preferences.edit()
                    .putString(AM_PREFERENCES_TAG_FINGERPRINT_STATUS, strAppLockPwValue)
                    .apply();
        }
    }

    /**
     * Does the same lookup and seeding as the two-argument overload, but keyed by the ID from
     * CommPreferenceReferenceDTO.getAccountInfo_ID, or "__default_id__" when that is empty. Both
     * overloads share one array, so passing "__default_id__" explicitly to the other overload
     * reads the same entry.
     */
    public static boolean getFingerPrintStatus(Context context) {

        boolean ret = false;
        String isFinterPrintStatus = "n";
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        String strAppLockPwValue = app_preferences.getString(AM_PREFERENCES_TAG_FINGERPRINT_STATUS, "");
        if (TextUtils.isEmpty(strAppLockPwValue)) {
            strAppLockPwValue = "";
        }

        String accountId = CommPreferenceReferenceDTO.getAccountInfo_ID(context);
        // 계정 ID 정보에 아무것도 아무 것도 없을 경우 default
        if (TextUtils.isEmpty(accountId)) {
            // Example: with an empty ID, every call reads and writes the entry whose "app lock
            // account id" is "__default_id__", so all callers without an ID share one status.
            accountId = "__default_id__";
        }

        JSONArray arrayAccountInfo = null;

        try {
            // The same parse-or-seed step as the explicit-ID overload. A seed written here uses
            // the resolved ID, not necessarily "__default_id__".
            arrayAccountInfo = new JSONArray(strAppLockPwValue);
        } catch (JSONException e) {
            try {
                JSONObject accountObject = new JSONObject();
                accountObject.put("app lock account id", accountId);
                accountObject.put("finger print status", isFinterPrintStatus);

                arrayAccountInfo = new JSONArray();
                arrayAccountInfo.put(accountObject);
                // 신규 정보 저장하기
                strAppLockPwValue = arrayAccountInfo.toString();
                if (!TextUtils.isEmpty(strAppLockPwValue)) {
                    app_preferences.edit()
                            .putString(AM_PREFERENCES_TAG_FINGERPRINT_STATUS, strAppLockPwValue)
                            .apply();
                }
            } catch (JSONException ex) {
                if (DeviceInfo.DEBUGGING)
                    e.printStackTrace();
            }

        }

        if (arrayAccountInfo == null) {
            return false;
        } else {
            try {
                // 사용자 ID로 지문 상태 추출하기
                boolean bHavePassword = false;
                // First match wins here too, so a duplicate entry that only a setter has touched
                // is never the one returned.
                for (int i = 0; i < arrayAccountInfo.length(); i++) {
                    JSONObject objAccountInfo = (JSONObject) arrayAccountInfo.get(i);
                    if (accountId.equals(objAccountInfo.get("app lock account id"))) {
                        isFinterPrintStatus = objAccountInfo.get("finger print status").toString();
                        bHavePassword = true;
                        break;
                    }

                }

                // Reading under a new ID persists an "n" entry. The array therefore grows by one
                // entry for each distinct ID ever read, even if no status is ever set for it.
                if (!bHavePassword) {
                    JSONObject accountObject = new JSONObject();
                    accountObject.put("app lock account id", accountId);
                    accountObject.put("finger print status", isFinterPrintStatus);
                    arrayAccountInfo.put(accountObject);

                    // 신규 정보 저장하기
                    strAppLockPwValue = arrayAccountInfo.toString();
                    if (!TextUtils.isEmpty(strAppLockPwValue)) {
                        app_preferences.edit()
                                .putString(AM_PREFERENCES_TAG_FINGERPRINT_STATUS, strAppLockPwValue)
                                .apply();
                    }
                }

            } catch (JSONException ex) {
                if (DeviceInfo.DEBUGGING)
                    ex.printStackTrace();
            }
        }

        if (isFinterPrintStatus.equals("y")) {
            ret = true;
        }

        return ret;
    }

    /**
     * Resolves the ID the same way as the one-argument getter, then follows the same update rules
     * as the explicit-ID setter: every matching entry changes, a missing entry is appended, and an
     * empty or unparseable stored value is left alone.
     */
    public static void setFingerPrintStatus(Context context, boolean isCheckStatus) {

        String isFinterPrintStatus = "n";
        if (isCheckStatus) {
            isFinterPrintStatus = "y";
        }

        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        // The ID is read fresh on each call, so if the account changes between a get and a set,
        // the two calls address different entries in the array.
        String accountId = CommPreferenceReferenceDTO.getAccountInfo_ID(context);
        // 계정 ID 정보에 아무것도 아무 것도 없을 경우 default
        if (TextUtils.isEmpty(accountId)) {
            accountId = "__default_id__";
        }

        String strAppLockPwValue = app_preferences.getString(AM_PREFERENCES_TAG_FINGERPRINT_STATUS, "");

        // Parsing fails on a fresh file, so this setter writes nothing until a fingerprint getter
        // has created the array.
        try {
            JSONArray arrayAccountInfo = new JSONArray(strAppLockPwValue);
            // 사용자 ID로 지문 상태 변경하기
            boolean bHavePassword = false;
            for (int i = 0; i < arrayAccountInfo.length(); i++) {
                JSONObject objAccountInfo = (JSONObject) arrayAccountInfo.get(i);
                if (accountId.equals(objAccountInfo.get("app lock account id"))) {
                    objAccountInfo.put("finger print status", isFinterPrintStatus);
                    bHavePassword = true;
                }
            }

            if (!bHavePassword) {
                JSONObject accountObject = new JSONObject();
                accountObject.put("app lock account id", accountId);
                accountObject.put("finger print status", isFinterPrintStatus);
                arrayAccountInfo.put(accountObject);
            }

            // 신규 정보 저장하기
            strAppLockPwValue = arrayAccountInfo.toString();
        } catch (JSONException e) {
            if (DeviceInfo.DEBUGGING)
                e.printStackTrace();
        }

        if (!TextUtils.isEmpty(strAppLockPwValue)) {
            app_preferences.edit()
                    .putString(AM_PREFERENCES_TAG_FINGERPRINT_STATUS, strAppLockPwValue)
                    .apply();
        }
    }

    /**
     * Plain boolean, not encrypted. getEpubTtsUsedOption reports false until this is called with
     * true.
     */
    public static void setEpubTtsUsedOption(final Context context, final boolean bUsed) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putBoolean(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_EPUB_TTS, bUsed)
                .apply();
    }

    public static boolean getEpubTtsUsedOption(final Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        boolean isExec = app_preferences.getBoolean(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_EPUB_TTS, false); // default = false
        return isExec;
    }

    // 비밀번호 잠금기능 설정사용 false
    public static void setAppLockExec(Context context, boolean bLock) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putBoolean(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_APPLOCK_EXEC, bLock)
                .apply();
    }

    public static boolean isAppLockExec(Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        boolean isExec = app_preferences.getBoolean(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_APPLOCK_EXEC, false); // default = false
        return isExec;
    }

    /**
     * A flag separate from AM_PREFERENCES_TAG_APPLOCK_EXEC; neither setter changes the other, and
     * both default to false.
     */
    public static void setAppLockPreventTimerUsed(Context context, boolean bUsed) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putBoolean(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_APPLOCK_PREVENT_TIME_USED, bUsed)
                .apply();
    }

    public static boolean isAppLockPreventTimerUsed(Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        boolean isTimerUsed = app_preferences.getBoolean(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_APPLOCK_PREVENT_TIME_USED, false); // default = false
        return isTimerUsed;
    }

    /**
     * Stored as-is. The getter's default is true, so the alert flag reads true until it is
     * explicitly set to false.
     */
    public static void setNetUseAlertMsgDisp(Context context, boolean bDisp) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putBoolean(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_NET_USE_ALERT_MSG, bDisp)
                .apply();
    }

    public static boolean getNetUseAlertMsgDisp(Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        boolean bIsAlert = app_preferences.getBoolean(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_NET_USE_ALERT_MSG, true); // default = true
        return bIsAlert;
    }

    /**
     * Null and empty both become "", so the key always holds a string once this runs. The ID is
     * stored without AesCipherUtil, unlike the codes further down.
     */
    public static void setDeviceID(Context context, String strDeviceID) {
        if (TextUtils.isEmpty(strDeviceID))
            strDeviceID = "";
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putString(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_DEVICE_ID, strDeviceID)
                .apply();
    }

    /**
     * Returns "" both when nothing was saved and when an empty ID was saved; callers cannot tell
     * these two cases apart.
     */
    public static String getDeviceID(Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        String strDeviceID = app_preferences.getString(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_DEVICE_ID, "");
        return strDeviceID;
    }

    /**
     * No range check: any int, including 0 or a negative, is stored and returned unchanged.
     */
    public static void setAppLockPasswordInputLength(Context context, int nInputLength) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putInt(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_PASSWORD_LOCK_INPUT_LENGTH, nInputLength)
                .apply();
    }

    /**
     * The default of 4 applies only while the key is absent. A stored value, even 0, is returned
     * instead.
     */
    public static int getAppLockPasswordInputLength(Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        int nLength = app_preferences.getInt(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_PASSWORD_LOCK_INPUT_LENGTH, 4);   // default = 4
        return nLength;
    }

    /**
     * Sets the password for the resolved ID (the account ID, or "__default_id__") inside the JSON
     * array under AM_PREFERENCES_TAG_PASSWORD_LOCK_PW_VALUE; the JSON text is saved without
     * AesCipherUtil. Unlike the explicit-ID overload, it returns without writing when nothing is
     * stored yet, so a getAppLockPassword call must have created the array first.
     */
    public static void setAppLockPassword(Context context, String password) {
        // Null becomes "". Clearing a password therefore stores an empty string in the entry
        // instead of removing the entry.
        if (TextUtils.isEmpty(password)) {
            password = "";
        }

        String accountId = CommPreferenceReferenceDTO.getAccountInfo_ID(context);
        // 계정 ID 정보에 아무것도 아무 것도 없을 경우 default
        if (TextUtils.isEmpty(accountId)) {
            accountId = "__default_id__";
        }

        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        String strAppLockPwValue = app_preferences.getString(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_PASSWORD_LOCK_PW_VALUE, "");
        // On a fresh file getString returns "", this whole block is skipped, and the key stays
        // absent.
        if (strAppLockPwValue != null && !strAppLockPwValue.isEmpty()) {
            try {
                JSONArray arrayAccountInfo = new JSONArray(strAppLockPwValue);
                // 사용자 ID로 패스워드 변경하기
                boolean bHavePassword = false;
                // Updates every matching entry, whereas the getters return only the first match.
                for (int i = 0; i < arrayAccountInfo.length(); i++) {
                    JSONObject objAccountInfo = (JSONObject) arrayAccountInfo.get(i);
                    if (accountId.equals(objAccountInfo.get("app lock account id"))) {
                        objAccountInfo.put("app lock password", password);
                        bHavePassword = true;
                    }
                }

                // Example: with the array [{"app lock account id":"__default_id__","app lock
                // password":""}], ID "u1" and password "1234", no entry matches. {"u1","1234"} is
                // appended and two entries are saved.
                if (!bHavePassword) {
                    JSONObject accountObject = new JSONObject();
                    accountObject.put("app lock account id", accountId);
                    accountObject.put("app lock password", password);
                    arrayAccountInfo.put(accountObject);
                }

                // 신규 정보 저장하기
                strAppLockPwValue = arrayAccountInfo.toString();
            } catch (JSONException e) {
                // If the stored text does not parse, the original text is written back unchanged
                // below. Only the getters replace such a value with a fresh array.
                if (DeviceInfo.DEBUGGING)
                    e.printStackTrace();
            }

            if (!TextUtils.isEmpty(strAppLockPwValue)) {
                app_preferences.edit()
                        .putString(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_PASSWORD_LOCK_PW_VALUE, strAppLockPwValue)
                        .apply();
            }
        }

    }

    /**
     * The same update as the one-argument overload, for an explicit accountId, which must not be
     * null. There is no non-empty guard, but on a fresh file "" fails to parse and nothing is
     * saved. An earlier getAppLockPassword call for any ID creates the array this method needs.
     */
    public static void setAppLockPassword(Context context, String accountId, String password) {
        if (TextUtils.isEmpty(password)) {
            password = "";
        }

        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        String strAppLockPwValue = app_preferences.getString(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_PASSWORD_LOCK_PW_VALUE, "");
        try {
            JSONArray arrayAccountInfo = new JSONArray(strAppLockPwValue);
            // 사용자 ID로 패스워드 변경하기
            boolean bHavePassword = false;
            for (int i = 0; i < arrayAccountInfo.length(); i++) {
                JSONObject objAccountInfo = (JSONObject) arrayAccountInfo.get(i);
                // No break, so every duplicate entry for accountId gets the new password.
                if (accountId.equals(objAccountInfo.get("app lock account id"))) {
                    objAccountInfo.put("app lock password", password);
                    bHavePassword = true;
                }
            }

            if (!bHavePassword) {
                JSONObject accountObject = new JSONObject();
                accountObject.put("app lock account id", accountId);
                accountObject.put("app lock password", password);
                arrayAccountInfo.put(accountObject);
            }

            // 신규 정보 저장하기
            strAppLockPwValue = arrayAccountInfo.toString();
        } catch (JSONException e) {
            // The text read at the top survives a parse failure unchanged and is rewritten below
            // only if it is non-empty.
            if (DeviceInfo.DEBUGGING)
                e.printStackTrace();
        }

        if (!TextUtils.isEmpty(strAppLockPwValue)) {
            app_preferences.edit()
                    .putString(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_PASSWORD_LOCK_PW_VALUE, strAppLockPwValue)
                    .apply();
        }

    }

    /**
     * Returns the password text of the first entry whose ID equals the resolved account ID. It
     * returns "" when the account is new, the array cannot be read, or the entry lacks a password
     * key. Like the fingerprint getters, it writes: an empty or unparseable array is replaced by a
     * one-entry array for the ID with an empty password, and an unknown ID is appended with an
     * empty password.
     */
    public static String getAppLockPassword(Context context) {
        String password = "";
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        String strAppLockPwValue = app_preferences.getString(AM_PREFERENCES_TAG_PASSWORD_LOCK_PW_VALUE, "");
        if (TextUtils.isEmpty(strAppLockPwValue)) {
            strAppLockPwValue = "";
        }

        String accountId = CommPreferenceReferenceDTO.getAccountInfo_ID(context);
        // 계정 ID 정보에 아무것도 아무 것도 없을 경우 default
        if (TextUtils.isEmpty(accountId)) {
            accountId = "__default_id__";
        }

        JSONArray arrayAccountInfo = null;

        try {
            arrayAccountInfo = new JSONArray(strAppLockPwValue);
        } catch (JSONException e) {
            try {
                // Reset so that both the seed entry and the return value are "".
                password = "";
                JSONObject accountObject = new JSONObject();
                accountObject.put("app lock account id", accountId);
                accountObject.put("app lock password", password);

                // Replaces the whole stored value, so any text that failed to parse is discarded
                // once this is saved.
                arrayAccountInfo = new JSONArray();
                arrayAccountInfo.put(accountObject);
                // 신규 정보 저장하기
                strAppLockPwValue = arrayAccountInfo.toString();
                if (!TextUtils.isEmpty(strAppLockPwValue)) {
                    app_preferences.edit()
                            .putString(AM_PREFERENCES_TAG_PASSWORD_LOCK_PW_VALUE, strAppLockPwValue)
                            .apply();
                }
            } catch (JSONException ex) {
                if (DeviceInfo.DEBUGGING)
                    e.printStackTrace();
            }

        }

        // Reachable only if building the seed entry itself threw.
        if (arrayAccountInfo == null) {
            return "";
        } else {
            try {
                // 사용자 ID로 패스워드 추출하기
                boolean bHavePassword = false;
                for (int i = 0; i < arrayAccountInfo.length(); i++) {
                    JSONObject objAccountInfo = (JSONObject) arrayAccountInfo.get(i);
                    if (accountId.equals(objAccountInfo.get("app lock account id"))) {
                        // toString means a non-string JSON value comes back as its text, for
                        // example a stored number 1234 is returned as "1234". A missing password
                        // key throws, the catch leaves password as "", and "" is returned.
                        password = objAccountInfo.get("app lock password").toString();
                        bHavePassword = true;
                        break;
                    }

                }

                // For a new ID, password is still "", so the appended entry records an empty
                // password and the call returns "". Example: ID "u2" on an array holding only "u1"
                // saves two entries and returns "".
                if (!bHavePassword) {
                    JSONObject accountObject = new JSONObject();
                    accountObject.put("app lock account id", accountId);
                    accountObject.put("app lock password", password);
                    arrayAccountInfo.put(accountObject);

                    // 신규 정보 저장하기
                    strAppLockPwValue = arrayAccountInfo.toString();
                    if (!TextUtils.isEmpty(strAppLockPwValue)) {
                        app_preferences.edit()
                                .putString(AM_PREFERENCES_TAG_PASSWORD_LOCK_PW_VALUE, strAppLockPwValue)
                                .apply();
                    }
                }

            } catch (JSONException ex) {
                if (DeviceInfo.DEBUGGING)
                    ex.printStackTrace();
            }
        }

        return password;
    }

    /**
     * Explicit-ID twin of the getter above, with the same seeding and appending writes; accountId
     * must not be null. Both overloads share one array, so they return the same result whenever
     * they are given the same ID string.
     */
    public static String getAppLockPassword(Context context, String accountId) {
        String password = "";
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        String strAppLockPwValue = app_preferences.getString(AM_PREFERENCES_TAG_PASSWORD_LOCK_PW_VALUE, "");
        if (TextUtils.isEmpty(strAppLockPwValue)) {
            strAppLockPwValue = "";
        }

        JSONArray arrayAccountInfo = null;

        try {
            arrayAccountInfo = new JSONArray(strAppLockPwValue);
        } catch (JSONException e) {
            // Seeds the array under the caller's accountId rather than a resolved one. A later
            // one-argument get with a different resolved ID then appends its own entry.
            try {
                password = "";
                JSONObject accountObject = new JSONObject();
                accountObject.put("app lock account id", accountId);
                accountObject.put("app lock password", password);

                arrayAccountInfo = new JSONArray();
                arrayAccountInfo.put(accountObject);
                // 신규 정보 저장하기
                strAppLockPwValue = arrayAccountInfo.toString();
                if (!TextUtils.isEmpty(strAppLockPwValue)) {
                    app_preferences.edit()
                            .putString(AM_PREFERENCES_TAG_PASSWORD_LOCK_PW_VALUE, strAppLockPwValue)
                            .apply();
                }
            } catch (JSONException ex) {
                if (DeviceInfo.DEBUGGING)
                    e.printStackTrace();
            }

        }

        if (arrayAccountInfo == null) {
            return "";
        } else {
            try {
                // 사용자 ID로 패스워드 추출하기
                boolean bHavePassword = false;
                for (int i = 0; i < arrayAccountInfo.length(); i++) {
                    JSONObject objAccountInfo = (JSONObject) arrayAccountInfo.get(i);
                    if (accountId.equals(objAccountInfo.get("app lock account id"))) {
                        password = objAccountInfo.get("app lock password").toString();
                        bHavePassword = true;
                        break;
                    }

                }

                if (!bHavePassword) {
                    JSONObject accountObject = new JSONObject();
                    accountObject.put("app lock account id", accountId);
                    accountObject.put("app lock password", password);
                    arrayAccountInfo.put(accountObject);

                    // 신규 정보 저장하기
                    strAppLockPwValue = arrayAccountInfo.toString();
                    if (!TextUtils.isEmpty(strAppLockPwValue)) {
                        app_preferences.edit()
                                .putString(AM_PREFERENCES_TAG_PASSWORD_LOCK_PW_VALUE, strAppLockPwValue)
                                .apply();
                    }
                }

            } catch (JSONException ex) {
                if (DeviceInfo.DEBUGGING)
                    ex.printStackTrace();
            }
        }

        return password;
    }

    /**
     * Stores the flag under AM_PREFERENCES_TAG_PASSWORD_LOCK_TIMER_EXECUTING, the same key
     * isAppLockError reads, with false as the default.
     */
    public static void setAppLockError(Context context, boolean bError) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putBoolean(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_PASSWORD_LOCK_TIMER_EXECUTING, bError)
                .apply();
    }

    public static boolean isAppLockError(Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        boolean isTimerRunning = app_preferences.getBoolean(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_PASSWORD_LOCK_TIMER_EXECUTING, false); // default = false
        return isTimerRunning;
    }

    /**
     * Null or empty input returns before any write, so an earlier code cannot be cleared through
     * this method. If defaultEncrypt throws, the exception is swallowed and "" is stored, which
     * getAppCustomerCode then returns as "".
     */
    public static void setAppCustomerCode(Context context, String strCustomerCode) {
        if (TextUtils.isEmpty(strCustomerCode)) {
            return;
        }

        String strEncodeCustomerCode = "";
        try {
            // getBytes() uses the platform default charset, which is UTF-8 on Android. The getter
            // decodes the stored text with the same call, so both sides must stay on the same
            // charset.
            strEncodeCustomerCode = AesCipherUtil.getInstance().defaultEncrypt(strCustomerCode.getBytes());
        } catch (Exception e) {
        }

        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putString(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_APP_CUSTOMER_CODE, strEncodeCustomerCode)
                .apply();

    }

    /**
     * Returns "" when the key is absent or stored empty, without calling defaultDecrypt. Otherwise
     * it returns whatever defaultDecrypt yields, or "" if that throws.
     */
    public static String getAppCustomerCode(Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        String strCustomerCode = "";
        String strEncodeCustomerCode = app_preferences.getString(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_APP_CUSTOMER_CODE, "");

        // 아무 것도 아무 것도 없는 경우는 레퍼런스로 이동하지 않는다.
        if (TextUtils.isEmpty(strEncodeCustomerCode))
            return strEncodeCustomerCode;

        if (strEncodeCustomerCode != null) {
            try {
                strCustomerCode = AesCipherUtil.getInstance().defaultDecrypt(strEncodeCustomerCode.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return strCustomerCode;
    }

    /**
     * Same write rules as setAppCustomerCode: empty input is ignored, and an encryption failure
     * stores "".
     */
    public static void setAppB2BMemberCode(Context context, String strB2BMemberCode) {
        if (TextUtils.isEmpty(strB2BMemberCode)) {
            return;
        }

        String strEncodeB2BMemberCode = "";
        try {
            strEncodeB2BMemberCode = AesCipherUtil.getInstance().defaultEncrypt(strB2BMemberCode.getBytes());
        } catch (Exception e) {
        }

        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putString(AM_PREFERENCES_TAG_APP_B2B_CODE, strEncodeB2BMemberCode)
                .apply();

    }

    /**
     * Same read rules as getAppCustomerCode. Decryption errors are printed whether or not
     * DeviceInfo.DEBUGGING is set.
     */
    public static String getAppB2BMemberCode(Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        String strB2BMemberCode = "";
        String strEncodeB2BMemberCode = app_preferences.getString(AM_PREFERENCES_TAG_APP_B2B_CODE, "");

        // 아무 것도 아무 것도 없는 경우는 레퍼런스로 이동하지 않는다.
        if (TextUtils.isEmpty(strEncodeB2BMemberCode))
            return strEncodeB2BMemberCode;

        if (strEncodeB2BMemberCode != null) {
            try {
                strB2BMemberCode = AesCipherUtil.getInstance().defaultDecrypt(strEncodeB2BMemberCode.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return strB2BMemberCode;
    }

    /**
     * Empty input is ignored, so the stored market stays as it was. If it was never set, the
     * getter keeps returning "G".
     */
    public static void setAppDeployMarket(Context context, String strMarketCode) {
        if (TextUtils.isEmpty(strMarketCode)) {
            return;
        }

        String strEncodeMarketCode = "";
        try {
            strEncodeMarketCode = AesCipherUtil.getInstance().defaultEncrypt(strMarketCode.getBytes());
        } catch (Exception e) {
        }

        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putString(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_APP_MARKET, strEncodeMarketCode)
                .apply();

    }

    /**
     * Three outcomes: an absent key gives "G"; a present but empty value, as after a failed
     * encryption, gives ""; otherwise the decrypted text, or "" when defaultDecrypt throws. A
     * decryption failure therefore does not fall back to "G".
     */
    public static String getAppDeployMarket(Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        // When the key is absent the plain default "G" is returned without calling defaultDecrypt.
        if (!app_preferences.contains(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_APP_MARKET))
            return "G";
        String strEncodeMarketCode = app_preferences.getString(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_APP_MARKET, "G");
        if (TextUtils.isEmpty(strEncodeMarketCode))
            return strEncodeMarketCode;

        String strMarketCode = "";
        if (strEncodeMarketCode != null) {
            try {
                strMarketCode = AesCipherUtil.getInstance().defaultDecrypt(strEncodeMarketCode.getBytes());
            } catch (Exception e) {
                if (DeviceInfo.DEBUGGING)
                    e.printStackTrace();
            }
        }
        return strMarketCode;
    }

    /**
     * Encrypted like the other codes. Empty input leaves both the stored value and the getter's
     * "1.0.0" fallback untouched.
     */
    public static void setDravitroServerCode(Context context, String strServerCode) {
        if (TextUtils.isEmpty(strServerCode)) {
            return;
        }

        String strEncodeServerCode = "";
        try {
            strEncodeServerCode = AesCipherUtil.getInstance().defaultEncrypt(strServerCode.getBytes());
        } catch (Exception e) {
        }

        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putString(AM_PREFERENCES_TAG_DRAVITRO_SERVER_CODE, strEncodeServerCode)
                .apply();

    }

    /**
     * Same three outcomes as getAppDeployMarket, with "1.0.0" as the value for an absent key and
     * "" after a decryption error.
     */
    public static String getDravitroServerCode(Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        // When the key is absent the plain default "1.0.0" is returned without calling defaultDecrypt.
        if (!app_preferences.contains(AM_PREFERENCES_TAG_DRAVITRO_SERVER_CODE))
            return "1.0.0";
        String strEncodeApploud = app_preferences.getString(AM_PREFERENCES_TAG_DRAVITRO_SERVER_CODE, "1.0.0");
        // 아무 것도 아무 것도 없는 경우는 레퍼런스로 이동하지 않는다.
        if (TextUtils.isEmpty(strEncodeApploud))
            return strEncodeApploud;
        String strServerCode = "";
        if (strEncodeApploud != null) {
            try {
                strServerCode = AesCipherUtil.getInstance().defaultDecrypt(strEncodeApploud.getBytes());
            } catch (Exception e) {
                if (DeviceInfo.DEBUGGING)
                    e.printStackTrace();
            }
        }
        return strServerCode;
    }

    /**
     * 디바이스 화면 밝기
     *
     * @param fBrightness
     */
    public static void setScreenBrightness(Context context, final float fBrightness) {
        // Stored as given, with no clamping, so getScreenBrightness returns exactly this float
        // once it has been set.
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putFloat(AM_PREFERENCES_TAG_SCREEN_BRIGHTNESS, fBrightness)
                .apply();
    }

    /**
     * 디바이스 화면 밝기값<br>
     *
     * @return 값이 없을 경우 기기의 현재 밝기 (기기 값도 없으면 0.6f)
     */
    public static float getScreenBrightness(Context context) {
        // Fallback used only when the system setting cannot be read.
        float fDeviceBrightness = 0.6f;
        try {
            // Settings.System.SCREEN_BRIGHTNESS is on a 0 to 255 scale, and float division by 255
            // maps it to 0 to 1. For example, 153 becomes 0.6, 255 becomes 1.0 and 0 becomes 0.0.
            fDeviceBrightness = (float) Settings.System.getFloat(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255;
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting is logged and the 0.6 fallback stays in place.
            DravitroLog.e("Error : SettingNotFoundException(" + e.getMessage() + ")");
        }

        // 설정값이 없을 경우 기기 밝기를 기본값으로 사용
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        // The device value is only the default: any stored brightness overrides it, though the
        // system setting is still queried on every call.
        float nBrightness = app_preferences.getFloat(AM_PREFERENCES_TAG_SCREEN_BRIGHTNESS, fDeviceBrightness);
        return nBrightness;
    }

    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed for
     * putBoolean.
     */
    public static void setFirstLaunchApp(Context context, Boolean bFirstLaunch) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putBoolean(AM_PREFERENCES_TAG_APP_FIRST_LAUNCH, bFirstLaunch)
                .apply();
    }

    /**
     * True until setFirstLaunchApp(false) has been saved, so a fresh install reads as a first
     * launch.
     */
    public static boolean getFirstLaunchApp(Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        return app_preferences.getBoolean(AM_PREFERENCES_TAG_APP_FIRST_LAUNCH, true);   // default = true
    }

    /**
     * Empty input is ignored, and an encryption failure stores "" in place of the package name.
     */
    public static void setAppPackageName(Context context, String strPackageName) {
        if (TextUtils.isEmpty(strPackageName)) {
            return;
        }

        String strEncode = "";
        try {
            strEncode = AesCipherUtil.getInstance().defaultEncrypt(strPackageName.getBytes());
        } catch (Exception e) {
        }

        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putString(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_APP_PACKAGE_NAME, strEncode)
                .apply();

    }

    /**
     * There is no default for an absent key: both a missing key and an empty stored value return
     * "", as does a decryption error.
     */
    public static String getAppPackageName(Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        String strEncode = app_preferences.getString(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_APP_PACKAGE_NAME, "");
        if (TextUtils.isEmpty(strEncode))
            return strEncode;

        String strDecode = "";
        if (strEncode != null) {
            try {
                strDecode = AesCipherUtil.getInstance().defaultDecrypt(strEncode.getBytes());
            } catch (Exception e) {
                if (DeviceInfo.DEBUGGING)
                    e.printStackTrace();
            }
        }
        return strDecode;
    }

    /**
     * Same write rules as setAppPackageName: empty input is ignored, and an encryption failure
     * stores "".
     */
    public static void setAppName(Context context, String strAppName) {
        if (TextUtils.isEmpty(strAppName)) {
            return;
        }

        String strEncode = "";
        try {
            strEncode = AesCipherUtil.getInstance().defaultEncrypt(strAppName.getBytes());
        } catch (Exception e) {
        }

        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putString(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_APP_NAME, strEncode)
                .apply();

    }

    /**
     * Same read rules as getAppPackageName; errors are printed only when DeviceInfo.DEBUGGING is
     * set.
     */
    public static String getAppName(Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        String strEncode = app_preferences.getString(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_APP_NAME, "");
        if (TextUtils.isEmpty(strEncode))
            return strEncode;

        String strDecode = "";
        if (strEncode != null) {
            try {
                strDecode = AesCipherUtil.getInstance().defaultDecrypt(strEncode.getBytes());
            } catch (Exception e) {
                if (DeviceInfo.DEBUGGING)
                    e.printStackTrace();
            }
        }
        return strDecode;
    }

    /**
     * Plain boolean, false until setNeedPhoneNumber(true) has been saved.
     */
    public static boolean isNeedPhoneNumber(Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        boolean isNeedPhoneNumber = app_preferences.getBoolean(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_APP_NEED_PHONE_NUMBER, false); // default = false
        return isNeedPhoneNumber;
    }

    public static void setNeedPhoneNumber(Context context, boolean bNeedPhoneNumber) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putBoolean(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_APP_NEED_PHONE_NUMBER, bNeedPhoneNumber)
                .apply();
    }

    /**
     * Stores the version string encrypted. Empty input keeps the current value, and the getter
     * falls back to "1.0.0" only while the key has never been written.
     */
    public static void setAppVersion(Context context, String strVersion) {
        if (TextUtils.isEmpty(strVersion)) {
            return;
        }

        String strEncode = "";
        try {
            strEncode = AesCipherUtil.getInstance().defaultEncrypt(strVersion.getBytes());
        } catch (Exception e) {
        }

        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);

        app_preferences.edit()
                .putString(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_APP_VERSION, strEncode)
                .apply();

    }

    /**
     * After a decryption error this returns "", not "1.0.0"; only a key that was never written
     * yields the default.
     */
    public static String getAppVersion(Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        // When the key is absent the plain default "1.0.0" is returned without calling defaultDecrypt.
        if (!app_preferences.contains(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_APP_VERSION))
            return "1.0.0";
        String strEncode = app_preferences.getString(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_APP_VERSION, "1.0.0");
        // 아무 것도 아무 것도 없는 경우는 레퍼런스로 이동하지 않는다.
        if (TextUtils.isEmpty(strEncode))
            return strEncode;

        String strDecode = "";
        if (strEncode != null) {
            try {
                strDecode = AesCipherUtil.getInstance().defaultDecrypt(strEncode.getBytes());
            } catch (Exception e) {
                if (DeviceInfo.DEBUGGING)
                    e.printStackTrace();
            }
        }
        return strDecode;
    }

    /**
     * The version code is a plain int in its own key, separate from the encrypted version string.
     * Nothing here keeps the two in step.
     */
    public static void setAppVersionCode(final Context context, final int nVersionCode) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putInt(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_APP_VERSION_CODE, nVersionCode)
                .apply();
    }

    /**
     * Returns 0 until a code has been set.
     */
    public static int getAppVersionCode(final Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        return app_preferences.getInt(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_APP_VERSION_CODE, 0); // default = 0
    }

    /**
     * Stored apart from AM_PREFERENCES_TAG_APP_VERSION_CODE. Both ints default to 0, so they
     * compare equal until either one is written.
     */
    public static void setAppLastExitVersionCode(final Context context, final int nVersionCode) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit().putInt(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_APP_LAST_EXIT_VERSION_CODE,
                nVersionCode).apply();
    }

    /**
     * Returns 0 until setAppLastExitVersionCode has been called.
     */
    public static int getAppLastExitVersionCode(final Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        return app_preferences.getInt(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_APP_LAST_EXIT_VERSION_CODE,
                0);
    }

    /**
     * Plain boolean under AM_PREFERENCES_TAG_LIB_IS_APP, false until set.
     */
    public static void setLibraryIsAppPreferenceSetting(Context context, boolean bLibraryIsApp) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putBoolean(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_LIB_IS_APP, bLibraryIsApp)
                .apply();
    }

    public static boolean isLibraryIsAppPreferenceSetting(Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        return app_preferences.getBoolean(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_LIB_IS_APP, false); // default = false
    }

    /**
     * Writes the AM_PREFERENCES_TAG_IS_SETTING flag that isAppPreferenceSetting reads back.
     */
    public static void setAppPreferenceSetting(Context context, boolean bIsSetting) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putBoolean(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_IS_SETTING, bIsSetting)
                .apply();
    }

    /**
     * Reads AM_PREFERENCES_TAG_IS_SETTING with a default of false.
     */
    public static boolean isAppPreferenceSetting(Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        boolean isKtSamLibraryUsed = app_preferences.getBoolean(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_IS_SETTING, false); // default = false
        return isKtSamLibraryUsed;
    }

    /**
     * Unlike the other encrypted setters, null or empty input is saved as "" rather than ignored.
     * This is the one string setter here that can clear its value.
     */
    public static void setContentsBoxViewerUserAgent(Context context, String strUserAgent) {
        if (TextUtils.isEmpty(strUserAgent)) {
            SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
            app_preferences.edit()
                    .putString(AM_PREFERENCES_TAG_CONTENTBOX_VIEWER_USER_AGENT, "")
                    .apply();
            return;
        }

        String strEncode = "";
        try {
            // A throw here leaves strEncode as "", which stores the same result as clearing.
            strEncode = AesCipherUtil.getInstance().defaultEncrypt(strUserAgent.getBytes());
        } catch (Exception e) {
        }

        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putString(AM_PREFERENCES_TAG_CONTENTBOX_VIEWER_USER_AGENT, strEncode)
                .apply();
    }

    /**
     * Cleared and never-set both return "" without calling defaultDecrypt.
     */
    public static String getContentsBoxViewerUserAgent(Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        String strEncode = app_preferences.getString(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_CONTENTBOX_VIEWER_USER_AGENT, "");
        // 아무 것도 아무 것도 없는 경우는 레퍼런스로 이동하지 않는다.
        if (TextUtils.isEmpty(strEncode))
            return strEncode;

        String strDecode = "";
        if (strEncode != null) {
            try {
                strDecode = AesCipherUtil.getInstance().defaultDecrypt(strEncode.getBytes());
            } catch (Exception e) {
                if (DeviceInfo.DEBUGGING) {
                    if (DeviceInfo.DEBUGGING)
                        e.printStackTrace();
                }
            }
        }
        return strDecode;
    }
    /**
     * Empty input is ignored, so the getter's "server" fallback persists until a non-empty type is
     * saved.
     */
    public static void setWebViewNaviBarType(Context context, String strNaviBarType) {
        if (TextUtils.isEmpty(strNaviBarType)) {
            return;
        }

        String strEncode = "";
        try {
            strEncode = AesCipherUtil.getInstance().defaultEncrypt(strNaviBarType.getBytes());
        } catch (Exception e) {
        }

        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putString(AM_PREFERENCES_TAG_WEBVIEW_NAVI_BAR_TYPE, strEncode)
                .apply();
    }

    /**
     * An absent key gives "server"; an empty stored value or a decryption error gives "". Errors
     * are printed whether or not DeviceInfo.DEBUGGING is set.
     */
    public static String getWebViewNaviBarType(Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        // When the key is absent the plain default "server" is returned without calling defaultDecrypt.
        if (!app_preferences.contains(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_WEBVIEW_NAVI_BAR_TYPE))
            return "server";
        String strEncode = app_preferences.getString(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_WEBVIEW_NAVI_BAR_TYPE, "server");
        // 아무 것도 아무 것도 없는 경우는 레퍼런스로 이동하지 않는다.
        if (TextUtils.isEmpty(strEncode))
            return strEncode;

        String strDecode = "";
        if (strEncode != null) {
            try {
                strDecode = AesCipherUtil.getInstance().defaultDecrypt(strEncode.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return strDecode;
    }
    
    /**
     * Empty input is ignored, and an encryption failure stores "", which the getter then returns
     * instead of "builtin_viewer".
     */
    public static void setViewerType(Context context, String strViewerType) {
        if (TextUtils.isEmpty(strViewerType)) {
            return;
        }

        String strEncode = "";
        try {
            strEncode = AesCipherUtil.getInstance().defaultEncrypt(strViewerType.getBytes());
        } catch (Exception e) {
        }

        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putString(AM_PREFERENCES_TAG_VIEWER_TYPE, strEncode)
                .apply();

    }

    /**
     * Same rules with "builtin_viewer" as the value for an absent key; a decryption error still
     * returns "".
     */
    public static String getViewerType(Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        // When the key is absent the plain default "builtin_viewer" is returned without calling defaultDecrypt.
        if (!app_preferences.contains(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_VIEWER_TYPE))
            return "builtin_viewer";
        String strEncode = app_preferences.getString(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_VIEWER_TYPE, "builtin_viewer");
        if (TextUtils.isEmpty(strEncode))
            return strEncode;

        String strViewerType = "";
        if (strEncode != null) {
            try {
                strViewerType = AesCipherUtil.getInstance().defaultDecrypt(strEncode.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return strViewerType;
    }
    
    /**
     * Encrypted under its own key, separate from AM_PREFERENCES_TAG_APP_MARKET, so the two market
     * values never overwrite each other.
     */
    public static void setKtSamMarketCode(Context context, String strMarketCode) {
        if (TextUtils.isEmpty(strMarketCode)) {
            return;
        }

        String strEncodeMarketCode = "";
        try {
            strEncodeMarketCode = AesCipherUtil.getInstance().defaultEncrypt(strMarketCode.getBytes());
        } catch (Exception e) {
        }

        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putString(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_KT_SAM_MARKET_CODE, strEncodeMarketCode)
                .apply();
    }

    /**
     * An absent key gives "4". The fallback is plain text and never passes through defaultDecrypt,
     * while a decryption error returns "".
     */
    public static String getKtSamMarketCode(Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        // When the key is absent the plain default "4" is returned without calling defaultDecrypt.
        if (!app_preferences.contains(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_KT_SAM_MARKET_CODE))
            return "4";
        String strEncodeMarketCode = app_preferences.getString(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_KT_SAM_MARKET_CODE, "4");
        if (TextUtils.isEmpty(strEncodeMarketCode))
            return strEncodeMarketCode;

        String strMarketCode = "";
        if (strEncodeMarketCode != null) {
            try {
                strMarketCode = AesCipherUtil.getInstance().defaultDecrypt(strEncodeMarketCode.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return strMarketCode;
    }
    
    /**
     * Plain boolean flag, false until set, and independent of the market code above.
     */
    public static void setKtSamLibraryUsed(Context context, boolean bUsed) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putBoolean(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_KT_SAM_LIB_USED, bUsed)
                .apply();
    }

    public static boolean isKtSamLibraryUsed(Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        boolean isKtSamLibraryUsed = app_preferences.getBoolean(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_KT_SAM_LIB_USED, false); // default = false
        return isKtSamLibraryUsed;
    }
    

    /**
     * Empty input is ignored, so an earlier key stays in place. An encryption failure stores "",
     * which the getter returns as "".
     */
    public static void setIapLicenseKey(Context context, String strIapLicenseKey) {
        if (TextUtils.isEmpty(strIapLicenseKey)) {
            return;
        }

        String strEncodeLicenseKey = "";
        try {
            strEncodeLicenseKey = AesCipherUtil.getInstance().defaultEncrypt(strIapLicenseKey.getBytes());
        } catch (Exception e) {
        }

        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putString(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_IAP_LICENSE_KEY, strEncodeLicenseKey)
                .apply();
    }

    /**
     * Reads AM_PREFERENCES_TAG_IAP_LICENSE_KEY. An absent or empty value returns ""; otherwise the
     * decrypted text, or "" on error.
     */
    public static String getIapLicenseKey(Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        String strEncodeMarketCode = app_preferences.getString(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_IAP_LICENSE_KEY, "");
        if (TextUtils.isEmpty(strEncodeMarketCode))
            return strEncodeMarketCode;

        String strMarketCode = "";
        if (strEncodeMarketCode != null) {
            try {
                strMarketCode = AesCipherUtil.getInstance().defaultDecrypt(strEncodeMarketCode.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return strMarketCode;
    }

    /**
     * Empty input is ignored, and an encryption failure stores "".
     */
    public static void setApplicationCode(Context context, String strApplicationCode) {
        if (TextUtils.isEmpty(strApplicationCode)) {
            return;
        }

        String strEncodeApplicationCode = "";
        try {
            strEncodeApplicationCode = AesCipherUtil.getInstance().defaultEncrypt(strApplicationCode.getBytes());
        } catch (Exception e) {
        }

        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putString(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_APPLICATION_CODE, strEncodeApplicationCode)
                .apply();
    }

    /**
     * An absent or empty value returns ""; a decryption error also returns "" and is printed only
     * when DeviceInfo.DEBUGGING is set.
     */
    public static String getApplicationCode(Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        String strEncodeApplicationCode = app_preferences.getString(AppSettingPreferenceDTO.AM_PREFERENCES_TAG_APPLICATION_CODE, "");
        if (TextUtils.isEmpty(strEncodeApplicationCode))
            return strEncodeApplicationCode; // 아무 것도 아무 것도 없는 경우는 레퍼런스로 이동하지 않는다.

        String strApplicationCode = "";
        if (strEncodeApplicationCode != null) {
            try {
                strApplicationCode = AesCipherUtil.getInstance().defaultDecrypt(strEncodeApplicationCode.getBytes());
            } catch (Exception e) {
                if (DeviceInfo.DEBUGGING)
                    e.printStackTrace();
            }
        }
        return strApplicationCode;
    }

    /**
     * Empty input is ignored. On an encryption failure the log line shows the still-empty result,
     * and "" is stored.
     */
    public static void setSecurityRootURL(Context context, String strApploud) {
        if (TextUtils.isEmpty(strApploud)) {
            return;
        }

        String strEncodeApploud = "";
        try {
            strEncodeApploud = AesCipherUtil.getInstance().defaultEncrypt(strApploud.getBytes());
        } catch (Exception e) {
            DravitroLog.e("devuser >> setSecurityRootURL::strAppSecurityRootURL(3) = " + strEncodeApploud);
        }

        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit()
                .putString(AM_PREFERENCES_TAG_APP_SECURITY_ROOT_URL, strEncodeApploud)
                .apply();
    }

    /**
     * An absent or empty value returns "" with no fallback URL. A decryption error also returns
     * "".
     */
    public static String getSecurityRootURL(Context context) {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        String strEncodeApploud = app_preferences.getString(AM_PREFERENCES_TAG_APP_SECURITY_ROOT_URL, "");
        // 아무 것도 아무 것도 없는 경우는 레퍼런스로 이동하지 않는다.
        if (TextUtils.isEmpty(strEncodeApploud))
            return strEncodeApploud;
        String strAppSecurityRootURL = "";
        if (strEncodeApploud != null) {
            try {
                strAppSecurityRootURL = AesCipherUtil.getInstance().defaultDecrypt(strEncodeApploud.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return strAppSecurityRootURL;
    }

    /**
     * Reads AM_PREFERENCES_TAG_LOTTIE_STATUS, false until setLottieControlApp(true) has been
     * saved.
     */
    public static boolean isAppControlLottie(final Context context)
    {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        return app_preferences.getBoolean(AM_PREFERENCES_TAG_LOTTIE_STATUS, false);
    }

    /**
     * Plain boolean write to the same key isAppControlLottie reads.
     */
    public static void setLottieControlApp(final Context context, final boolean bControl)
    {
        SharedPreferences app_preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Activity.MODE_PRIVATE);
        app_preferences.edit().putBoolean(AM_PREFERENCES_TAG_LOTTIE_STATUS, bControl).apply();
    }
}
