/*
 * Keeps account details, a setup flag, a device id, a push token and a push-notification switch as
 * key/value pairs in one private SharedPreferences file named "DravitroLib_NAME_TAG". Each getter
 * and setter opens that file by name and reads or writes a single key, so all values live side by
 * side and are visible to any code using the same file name and keys. String getters return "" for
 * a key that was never written. Setters use apply(), so the in-memory value changes at once and
 * the disk write happens in the background. Only the push token is transformed: it is encrypted
 * through AesCipherUtil on write and decrypted on read.
 */
package kr.dravitro.webviewlibrary.comm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

//////////////////////////////////////////////////////////////////////////////////////////////
//
// 클래스명	: CommPreferenceReferenceDTO
// 설명	: 환경설정 파일에 대한 참조 관련 처리
//
//////////////////////////////////////////////////////////////////////////////////////////////

public class CommPreferenceReferenceDTO {

    /////////////////////////////////////////////
    // Tag

    public final static String PREFERENCES_TAG_ACCOUNT_INFO_TYPE = "login account type"; // 로그인 타입
    /**
     * Each key is a plain string within the shared file. Changing a key's text leaves any
     * previously stored value unreachable under the new name.
     */
    public final static String PREFERENCES_TAG_ACCOUNT_INFO_ACCOUNT_ID = "login account id"; // 계정 아이디
    public final static String PREFERENCES_TAG_ACCOUNT_INFO_NICKNAME = "login account nickname"; // 별명
    public final static String PREFERENCES_TAG_ACCOUNT_INFO_COMPANY = "login account company"; // 소속
    public final static String PREFERENCES_TAG_ACCOUNT_INFO_NAME = "login account name"; // 이름

    /**
     * This key is read by getIsSetupCompleted and written by setIsSetupCompleted as a boolean.
     */
    public final static String AM_PREFERENCES_TAG_IS_SETUP_FOR_EPUB = "isSetup";

    public final static String AM_PREFERENCES_TAG_ANDROID_ID = "AndroidId"; // 장치 아이디
    /**
     * This key holds the push-notification switch as a boolean. getNoPushNotification returns true
     * for it when nothing was ever written.
     */
    public final static String AM_PREFERENCES_TAG_PUSH_NOTIFICATION = "PUSH_NOTIFICATION"; // 푸시 알림 설정
    public final static String AM_PREFERENCES_TAG_PUSH_TOKEN = "PUSH_TOKEN"; // 푸시 토큰

    /////////////////////////////////////////////
    // auto_login table

    public static String getAccountInfo_type(Context context) {
        // The "" default means a missing key and an explicitly stored "" read back the same, so
        // callers cannot tell a cleared account from one never set.
        SharedPreferences preferences_auto_login = context.getSharedPreferences("DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        return preferences_auto_login.getString(PREFERENCES_TAG_ACCOUNT_INFO_TYPE, "");
    }

    public static void setAccountInfo_type(Context context, String type) {
        SharedPreferences preferences_auto_login = context.getSharedPreferences("DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        preferences_auto_login.edit().putString(PREFERENCES_TAG_ACCOUNT_INFO_TYPE, type).apply();
    }

    public static String getAccountInfo_ID(Context context) {
        SharedPreferences preferences_auto_login = context.getSharedPreferences("DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        return preferences_auto_login.getString(PREFERENCES_TAG_ACCOUNT_INFO_ACCOUNT_ID, "");
    }
    public static void setAccountInfo_ID(Context context, String id) {
        SharedPreferences preferences_auto_login = context.getSharedPreferences("DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        preferences_auto_login.edit().putString(PREFERENCES_TAG_ACCOUNT_INFO_ACCOUNT_ID, id).apply();
    }

    public static String getAccountInfo_Nickname(Context context) {
        SharedPreferences preferences_auto_login = context.getSharedPreferences("DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        return preferences_auto_login.getString(PREFERENCES_TAG_ACCOUNT_INFO_NICKNAME, "");
    }
    public static void setAccountInfo_Nickname(Context context, String nick) {
        SharedPreferences preferences_auto_login = context.getSharedPreferences("DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        preferences_auto_login.edit().putString(PREFERENCES_TAG_ACCOUNT_INFO_NICKNAME, nick).apply();
    }

    public static String getAccountInfo_Company(Context context) {
        SharedPreferences preferences_auto_login = context.getSharedPreferences("DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        return preferences_auto_login.getString(PREFERENCES_TAG_ACCOUNT_INFO_COMPANY, "");
    }
    public static void setAccountInfo_Company(Context context, String company) {
        SharedPreferences preferences_auto_login = context.getSharedPreferences("DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        preferences_auto_login.edit().putString(PREFERENCES_TAG_ACCOUNT_INFO_COMPANY, company).apply();
    }

    public static String getAccountInfo_Name(Context context) {
        SharedPreferences preferences_auto_login = context.getSharedPreferences("DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        return preferences_auto_login.getString(PREFERENCES_TAG_ACCOUNT_INFO_NAME, "");
    }
    public static void setAccountInfo_Name(Context context, String name) {
        SharedPreferences preferences_auto_login = context.getSharedPreferences("DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        preferences_auto_login.edit().putString(PREFERENCES_TAG_ACCOUNT_INFO_NAME, name).apply();
    }

    /**
     * Clears the account by writing "" into each of the five account keys rather than removing
     * them, which the getters report the same as absent. Each setter calls apply() on its own
     * edit, so this is five separate commits, not one atomic change.
     */
    public static void setAccountInfoClear(Context context) {
        setAccountInfo_type(context, "");
        setAccountInfo_ID(context, "");
        setAccountInfo_Name(context, "");
        setAccountInfo_Nickname(context, "");
        setAccountInfo_Company(context, "");
    }

    /////////////////////////////////////////////
    // AnymasterEpubPreference

    public static boolean getIsSetupCompleted(Context context) {
        final SharedPreferences anymasterPreferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        // The default is false, so a fresh install reports setup as not completed until
        // setIsSetupCompleted(context, true) has run.
        return anymasterPreferences.getBoolean(AM_PREFERENCES_TAG_IS_SETUP_FOR_EPUB, false);
    }

    public static void setIsSetupCompleted(Context context, boolean isConfirmed) {
        final SharedPreferences anymasterPreferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        anymasterPreferences.edit().putBoolean(AM_PREFERENCES_TAG_IS_SETUP_FOR_EPUB, isConfirmed).apply();
    }

    /**
     * 장치 아이디 불러오기
     *
     * @param context : 상황
     * @return : 불러와진 문자열(없을 시 빈 문자열 반환)
     */
    public static String getAndroidID(final Context context) {
        final SharedPreferences anymasterPreferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        return anymasterPreferences.getString(AM_PREFERENCES_TAG_ANDROID_ID, "");
    }

    /**
     * 장치 아이디 저장하기
     *
     * @param context  : 상황
     * @param deviceId : 저장할 문자열
     */
    public static void setAndroidID(final Context context, final String deviceId) {
        // Null and "" are both stored as "", so a value written through this method never reads
        // back as null.
        final String deviceIdForStore = TextUtils.isEmpty(deviceId) ? "" : deviceId;
        final SharedPreferences anymasterPreferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = anymasterPreferences.edit();
        editor.putString(AM_PREFERENCES_TAG_ANDROID_ID, deviceIdForStore).apply();
    }

    /**
     * 푸시 토큰 불러오기
     *
     * @param context : 상황
     * @return : 복호화된 문자열(없거나 복호화 실패 시 빈 문자열 반환)
     */
    public static String getPushDeviceID(final Context context) {
        final String value;
        final SharedPreferences anymasterPreferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        final String tempValue = anymasterPreferences.getString(AM_PREFERENCES_TAG_PUSH_TOKEN, "");
        // An empty stored value means no token, or one cleared by setPushDeviceID. It is returned
        // as "" without touching the cipher.
        if (tempValue == null || TextUtils.isEmpty(tempValue))
            value = "";
        else {
            String decryptedData = "";
            try {
                // The stored text came from defaultEncrypt in setPushDeviceID, and its bytes are
                // passed back through defaultDecrypt. Any exception is swallowed and "" is
                // returned. The stack trace is printed only when DeviceInfo.DEBUGGING is set.
                decryptedData = AesCipherUtil.getInstance().defaultDecrypt(tempValue.getBytes());
            } catch (Exception e) {
                if (DeviceInfo.DEBUGGING)
                    e.printStackTrace();
            }
            value = decryptedData;
        }
        return value;
    }

    /**
     * 푸시 토큰 암호화하여 저장하기
     *
     * @param context      : 상황
     * @param deviceID : 저장할 문자열
     */
    public static void setPushDeviceID(final Context context, final String deviceID) {
        final String encryptdData;

        // An empty or null token is stored as "" without encryption. getPushDeviceID then returns
        // "" for it without attempting to decrypt.
        if(TextUtils.isEmpty(deviceID)) {
            final SharedPreferences anymasterPreferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
            anymasterPreferences.edit().putString(AM_PREFERENCES_TAG_PUSH_TOKEN, "").apply();
        }
        else {
            try {
                // If encryption throws, the putString below never runs. The previously stored
                // token stays unchanged, and the caller receives no error.
                encryptdData = AesCipherUtil.getInstance().defaultEncrypt(deviceID.getBytes());
                final SharedPreferences anymasterPreferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
                anymasterPreferences.edit().putString(AM_PREFERENCES_TAG_PUSH_TOKEN, encryptdData).apply();
            } catch (Exception e) {
                if (DeviceInfo.DEBUGGING)
                    e.printStackTrace();
            }
        }
    }

    /**
     * 푸시 노티 설정값을 불러온다. (저장된 값이 없으면 true)
     * @param context : 상황
     * @return : 저장된 푸시 노티 설정값
     */
    public static boolean getNoPushNotification(Context context) {
        final SharedPreferences anymasterPreferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        // The default is true, so when the switch was never written this returns true.
        // setNoPushNotification stores its enabled argument under the same key, and that stored
        // value is returned as is.
        return anymasterPreferences.getBoolean(AM_PREFERENCES_TAG_PUSH_NOTIFICATION, true);
    }

    /**
     * 푸시 노티 설정값을 저장한다.
     * @param context : 상황
     * @param enabled : 저장할 푸시 노티 설정값
     */
    public static void setNoPushNotification(Context context, boolean enabled) {
        final SharedPreferences preferences = context.getSharedPreferences("DravitroLib_NAME_TAG", Context.MODE_PRIVATE);
        preferences.edit().putBoolean(AM_PREFERENCES_TAG_PUSH_NOTIFICATION, enabled).apply();
    }

}
