/*
 * Static helpers that report the device's network state, carrier name, model, a stored ANDROID_ID,
 * an app-made serial and free external storage, and join them into the parameter string appended
 * to a User-Agent. The network checks all go through getActiveNetworkInfo, so a null Context or a
 * missing ConnectivityManager reads as not connected. getCommParameter pulls values from the
 * app-setting preferences and from getDevice_sn. getDevice_sn creates and saves a serial on first
 * use, so building the string can write to preferences. DEBUGGING is a shared static flag that
 * RealPathUtil also reads before printing stack traces.
 */
package kr.dravitro.webviewlibrary.comm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * 기기 정보 (네트워크 상태, 모델, 기기 식별값, User-Agent 에 붙이는 공통 파라미터)
 */
public class DeviceInfo {

    /** true 면 로그와 stack trace 를 남긴다 (AppConfig 에서 설정) */
    public static boolean DEBUGGING = false;

    /** User-Agent 의 " Dravitro/<버전> " 에 쓰는 라이브러리(브리지) 버전 */
    public static final String DEF_BRIDGE_VERSION = "2.0";

    /** 서버에 알리는 OS 코드 (Android) */
    public static final String DEF_OS_CODE = "07";

    /**
     * Every member is static, so the class is never instantiated.
     */
    private DeviceInfo() {
    }

    ////////// 네트워크 ///////////////////////////////////////////////////////////////////////////

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // A null Context yields null, which every caller below treats as "no network" rather than
        // failing.
        if (context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return null;
        return cm.getActiveNetworkInfo();
    }

    /** 네트워크에 연결되어 있는지 */
    public static boolean getNetConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /** 연결 종류 : "W" Wi-Fi(이더넷 포함), "3" 모바일 데이터, "" 연결 없음 */
    public static String getNetConnectedType(Context context) {
        // Each check fetches the active network again. Wi-Fi is tested first, so an active
        // Ethernet link also gives "W". Any other connected type, such as Bluetooth, falls through
        // to "".
        if (getTellConnectedWifi(context)) return "W";
        if (getTellConnectedMobile3G(context)) return "3";
        return "";
    }

    /** Wi-Fi(또는 이더넷)로 연결되어 있는지 */
    public static boolean getTellConnectedWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) return false;
        // Ethernet is deliberately grouped with Wi-Fi, so a wired connection is reported the same
        // way as Wi-Fi.
        return info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET;
    }

    /** 모바일 데이터(3G/LTE 등)로 연결되어 있는지 */
    public static boolean getTellConnectedMobile3G(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) return false;
        return info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** 통신사 이름 (없으면 "") */
    public static String getStringNetworkOperator(Context context) {
        // Returns "" instead of null on every failure path, so callers can append the result
        // directly.
        if (context == null) return "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) return "";
        String strName = tm.getNetworkOperatorName();
        return strName == null ? "" : strName;
    }

    ////////// 기기 ///////////////////////////////////////////////////////////////////////////////

    /** ANDROID_ID (한 번 읽으면 저장해 두고 그 값을 쓴다) */
    public static String getStrAndroidId(Context context) {
        if (context == null) return "";
        // A previously saved value wins; Settings.Secure is only queried when nothing non-empty
        // has been stored.
        String strId = CommPreferenceReferenceDTO.getAndroidID(context);
        if (!TextUtils.isEmpty(strId)) return strId;
        strId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null result is normalised to "". Only a non-empty id is saved, so an empty read is
        // retried on the next call instead of being cached.
        if (strId == null) strId = "";
        if (!TextUtils.isEmpty(strId)) CommPreferenceReferenceDTO.setAndroidID(context, strId);
        return strId;
    }

    public static String getModel() {
        // Build.MODEL is guarded so the User-Agent never receives the text "null".
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /**
     * 앱이 쓰는 기기 시리얼 (서버와 맞추는 값). 저장된 값이 없으면(처음 또는 기기 변경으로 지워진 경우)
     * 새로 만들어 저장한다.
     */
    public static String getDevice_sn(Context context) {
        if (context == null) return "";
        // The stored serial is reused as long as it is non-empty. A missing or cleared value makes
        // a fresh one, so the id changes whenever that preference is wiped.
        String strDeviceSn = AppSettingPreferenceDTO.getDeviceID(context);
        if (TextUtils.isEmpty(strDeviceSn)) {
            // A random UUID with its four hyphens removed leaves 32 hex characters, e.g.
            // 8-4-4-4-12 groups become one 32-character run.
            strDeviceSn = UUID.randomUUID().toString().replace("-", "");
            AppSettingPreferenceDTO.setDeviceID(context, strDeviceSn);
        }
        return strDeviceSn;
    }

    /** 외부 저장소의 남은 용량 (byte). 외부 저장소가 없으면 -1 */
    public static long getAvailableExternalMemorySize() {
        // Anything other than MEDIA_MOUNTED, including read-only mounts, reports -1.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return -1;
        }
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Free bytes are available blocks times block size, computed in long, e.g. 1,000,000
            // blocks × 4096 bytes = 4,096,000,000, which would overflow an int.
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (IllegalArgumentException e) {
            // StatFs rejects an unusable path with IllegalArgumentException; that case also maps
            // to -1.
            return -1;
        }
    }

    ////////// User-Agent ///////////////////////////////////////////////////////////////////////////

    /**
     * 웹뷰/서버 요청의 User-Agent 뒤에 붙이는 공통 파라미터.
     * 형식 : " Dravitro/<브리지버전> key=value;key=value;..."
     */
    public static String getCommParameter(Context context) {
        StringBuilder sb = new StringBuilder();
        // The " Dravitro/<version> " prefix is written even when Context is null, so callers
        // always get at least that much.
        sb.append(" Dravitro/").append(DEF_BRIDGE_VERSION).append(" ");
        if (context == null) return sb.toString();

        // Width and height come from the current display metrics, so they follow the screen size
        // at call time.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Row order here fixes the order of the output. Each row is {key constant, value}, and
        // preference-backed values may be null.
        String[][] params = {
                {AmCommLibConstantDefine.USER_AGENT_PARAMETER_CUSTOMER_CODE, AppSettingPreferenceDTO.getAppCustomerCode(context)},
                {AmCommLibConstantDefine.USER_AGENT_PARAMETER_BRIDGE, DEF_BRIDGE_VERSION},
                {AmCommLibConstantDefine.USER_AGENT_PARAMETER_SERVICEAPP, AppSettingPreferenceDTO.getAppVersion(context)},
                {AmCommLibConstantDefine.USER_AGENT_PARAMETER_DEVICE_SN, getDevice_sn(context)},
                {AmCommLibConstantDefine.USER_AGENT_PARAMETER_APP_CODE, AppSettingPreferenceDTO.getApplicationCode(context)},
                {AmCommLibConstantDefine.USER_AGENT_PARAMETER_MODEL_NAME, getModel()},
                {AmCommLibConstantDefine.USER_AGENT_PARAMETER_OS_VERSION, Build.VERSION.RELEASE},
                {AmCommLibConstantDefine.USER_AGENT_PARAMETER_OS, DEF_OS_CODE},
                {AmCommLibConstantDefine.USER_AGENT_PARAMETER_DEVICE_LX, String.valueOf(dm.widthPixels)},
                {AmCommLibConstantDefine.USER_AGENT_PARAMETER_DEVICE_LY, String.valueOf(dm.heightPixels)},
                {AmCommLibConstantDefine.USER_AGENT_PARAMETER_MARKET, AppSettingPreferenceDTO.getAppDeployMarket(context)},
                {AmCommLibConstantDefine.USER_AGENT_PARAMETER_NAVI_BAR_TYPE, AppSettingPreferenceDTO.getWebViewNaviBarType(context)},
                {AmCommLibConstantDefine.USER_AGENT_PARAMETER_VIEWER_TYPE, AppSettingPreferenceDTO.getViewerType(context)},
        };
        // ";" goes only between entries, never before the first or after the last.
        for (int i = 0; i < params.length; i++) {
            if (i > 0) sb.append(";");
            // Key and value are concatenated with nothing between them, so any separator has to be
            // part of the key constant itself. A null value becomes empty; e.g. rows
            // {"a=","x"},{"b=",null} produce "a=x;b=".
            sb.append(params[i][0]).append(params[i][1] == null ? "" : params[i][1]);
        }
        return sb.toString();
    }
}
