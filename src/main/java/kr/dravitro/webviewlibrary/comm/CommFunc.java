/*
 * Static helpers shared across the library: reading values out of JSON, URIs and
 * evaluateJavascript results; toasts and dialogs shown on the main thread; screen size and system
 * bar control; package and process queries; URL name and extension parsing plus a HEAD request;
 * cache-folder paths, recursive delete and size; and byte, hex and MD5 conversions. Apart from a
 * constant hex table the class keeps no state, so calls need no order, but several build on one
 * another: makeFileNameFromURL chains getFileNameInURL, getUrlPath, toURLDecode and
 * convertStringToMD5, and the delete methods recurse through each other. Many return a fallback
 * ("", false, 0 or a default) for null or empty input instead of throwing.
 */
package kr.dravitro.webviewlibrary.comm;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Locale;

import kr.dravitro.webviewlibrary.dto_class.ContentsInfoDTO;
import kr.dravitro.webviewlibrary.dto_class.UploadFileInfoDTO;
import kr.dravitro.webviewlibrary.view.CAlertDialog;

/**
 * 라이브러리 전체에서 쓰는 공통 함수 모음 (JSON, 파일, 화면, 문자열 변환 등)
 */
public class CommFunc {

    /** 이미지 업로드/자르기 임시 파일을 두는 캐시 하위 폴더 (file_paths.xml 의 cache-path 와 같다) */
    public static final String DEF_TEMP_IMAGE_FOLDER_NAME = "tmp_images";

    /**
     * The private constructor keeps the class from being instantiated; every member is static.
     */
    private CommFunc() {
    }

    ////////// JSON ///////////////////////////////////////////////////////////////////////////////

    /**
     * JSON 에 key 가 있고 값이 null 이 아니면 그 값을 문자열로, 아니면 기본값을 돌려준다.
     */
    public static String hasJsonCheck(JSONObject jsonObject, String strKey, String strDefault) {
        // Checking has() and isNull() first makes an explicit JSON null give strDefault rather
        // than a string form of the null.
        if (jsonObject == null || strKey == null || !jsonObject.has(strKey) || jsonObject.isNull(strKey)) {
            return strDefault;
        }
        // Non-string values are converted to text, e.g. {"size":12} with key size returns "12".
        return jsonObject.optString(strKey, strDefault);
    }

    /**
     * "a.b.c" 처럼 점으로 이어진 경로의 값을 문자열로 돌려준다. 없으면 "" (null 을 돌려주지 않는다)
     */
    public static String getStringFromJSON(JSONObject jsonObject, String strPath) {
        if (jsonObject == null || TextUtils.isEmpty(strPath)) return "";
        // Every key but the last steps one nested object down, e.g. path "a.b.c" on
        // {"a":{"b":{"c":5}}} enters a, then b, then reads c as "5"; a missing or non-object step
        // returns "".
        String[] keys = strPath.split("\\.");
        JSONObject current = jsonObject;
        for (int i = 0; i < keys.length - 1; i++) {
            current = current.optJSONObject(keys[i]);
            if (current == null) return "";
        }
        String strLastKey = keys[keys.length - 1];
        if (!current.has(strLastKey) || current.isNull(strLastKey)) return "";
        return current.optString(strLastKey, "");
    }

    /**
     * evaluateJavascript 결과값(JSON 으로 인코딩된 값)을 원래 문자열로 되돌린다.
     * 예) "\"{\\\"return_value\\\":true}\"" -> {"return_value":true}, null -> ""
     */
    public static String escapeJavaScriptFunctionParameter(String strValue) {
        if (strValue == null) return "";
        String strTrim = strValue.trim();
        // The JavaScript words null and undefined mean no value and map to "".
        if (strTrim.equals("null") || strTrim.equals("undefined")) return "";
        if (strTrim.length() >= 2 && strTrim.startsWith("\"") && strTrim.endsWith("\"")) {
            try {
                // Wrapping the quoted value in brackets lets the JSON parser undo its escapes,
                // e.g. "a\"b" becomes a"b; if parsing fails, only the outer quotes are removed.
                return new JSONArray("[" + strTrim + "]").getString(0);
            } catch (JSONException e) {
                return strTrim.substring(1, strTrim.length() - 1);
            }
        }
        // Unquoted results such as numbers or true come back unchanged apart from trimming.
        return strTrim;
    }

    /**
     * Uri 의 query 파라미터 값. 없거나 비어 있으면 기본값
     */
    public static String hasQueryParameter(Uri uri, String strKey, String strDefault) {
        if (uri == null || strKey == null) return strDefault;
        String strValue;
        try {
            // getQueryParameter throws UnsupportedOperationException for non-hierarchical URIs
            // such as mailto:, which is treated like a missing parameter.
            strValue = uri.getQueryParameter(strKey);
        } catch (UnsupportedOperationException e) {
            return strDefault;
        }
        // An empty value, as in ?id= , falls back to strDefault just like an absent key.
        return TextUtils.isEmpty(strValue) ? strDefault : strValue;
    }

    /**
     * 입력 형식(inputType)에 맞는 정규식으로 값을 검사한다. 맞지 않으면 안내 토스트를 띄우고 false.
     */
    public static boolean regexCheck(Context context, String strInputType, String strValue) {
        String strRegex = getRegularInputTextPattern(strInputType);
        if (strRegex == null) return true;   // general_text 등 검사하지 않는 형식
        // A null value never matches, and matches() needs the whole string to fit the pattern, not
        // just part of it.
        boolean bMatch = strValue != null && strValue.matches(strRegex);
        if (!bMatch && context != null) {
            amToast(context, "입력 형식이 올바르지 않습니다.", Toast.LENGTH_SHORT);
        }
        return bMatch;
    }

    /**
     * Maps each dialog input-type constant to its pattern constant; an unknown or null type yields
     * null, which regexCheck treats as "no check".
     */
    private static String getRegularInputTextPattern(String strInputType) {
        if (strInputType == null) return null;
        switch (strInputType) {
            case AmCommLibConstantDefine.DIALOG_EDIT_TEXT_TYPE_ALPHABET: return AmCommLibConstantDefine.REGULAR_INPUT_TEXT_ALPHABET;
            case AmCommLibConstantDefine.DIALOG_EDIT_TEXT_TYPE_ALPHA_NUMERIC: return AmCommLibConstantDefine.REGULAR_INPUT_TEXT_ALPHA_NUMERIC;
            case AmCommLibConstantDefine.DIALOG_EDIT_TEXT_TYPE_ALPHA_NUMERIC_2: return AmCommLibConstantDefine.REGULAR_INPUT_TEXT_ALPHA_NUMERIC_2;
            case AmCommLibConstantDefine.DIALOG_EDIT_TEXT_TYPE_ALPHA_NUMERIC_3: return AmCommLibConstantDefine.REGULAR_INPUT_TEXT_ALPHA_NUMERIC_3;
            case AmCommLibConstantDefine.DIALOG_EDIT_TEXT_TYPE_ASCII: return AmCommLibConstantDefine.REGULAR_INPUT_TEXT_INTEGER_ASCII;
            case AmCommLibConstantDefine.DIALOG_EDIT_TEXT_TYPE_AUTH_NUM: return AmCommLibConstantDefine.REGULAR_INPUT_TEXT_AUTH_NUM;
            case AmCommLibConstantDefine.DIALOG_EDIT_TEXT_TYPE_EMAIL_ADDRESS: return AmCommLibConstantDefine.REGULAR_INPUT_TEXT_EMAIL_ADDRESS;
            case AmCommLibConstantDefine.DIALOG_EDIT_TEXT_TYPE_FLOAT: return AmCommLibConstantDefine.REGULAR_INPUT_TEXT_FLOAT;
            case AmCommLibConstantDefine.DIALOG_EDIT_TEXT_TYPE_FLOAT_POSITIVE: return AmCommLibConstantDefine.REGULAR_INPUT_TEXT_FLOAT_POSITIVE;
            case AmCommLibConstantDefine.DIALOG_EDIT_TEXT_TYPE_INTEGER: return AmCommLibConstantDefine.REGULAR_INPUT_TEXT_INTEGER;
            case AmCommLibConstantDefine.DIALOG_EDIT_TEXT_TYPE_INTEGER_POSITIVE: return AmCommLibConstantDefine.REGULAR_INPUT_TEXT_INTEGER_POSITIVE;
            case AmCommLibConstantDefine.DIALOG_EDIT_TEXT_TYPE_PASSWORD_AN6: return AmCommLibConstantDefine.REGULAR_INPUT_TEXT_PASSWORD_AN6;
            case AmCommLibConstantDefine.DIALOG_EDIT_TEXT_TYPE_PASSWORD_AN8: return AmCommLibConstantDefine.REGULAR_INPUT_TEXT_PASSWORD_AN8;
            case AmCommLibConstantDefine.DIALOG_EDIT_TEXT_TYPE_PASSWORD_ANS6: return AmCommLibConstantDefine.REGULAR_INPUT_TEXT_PASSWORD_ANS6;
            case AmCommLibConstantDefine.DIALOG_EDIT_TEXT_TYPE_PASSWORD_ANS8: return AmCommLibConstantDefine.REGULAR_INPUT_TEXT_PASSWORD_ANS8;
            case AmCommLibConstantDefine.DIALOG_EDIT_TEXT_TYPE_PHONE_NUM: return AmCommLibConstantDefine.REGULAR_INPUT_TEXT_PHONE_NUM;
            default: return null;
        }
    }

    public static String toURLDecode(String strValue) {
        if (TextUtils.isEmpty(strValue)) return "";
        try {
            // Turns %xx escapes into UTF-8 text and + into a space; a malformed escape such as a
            // lone % throws IllegalArgumentException, and the input is then returned undecoded.
            return URLDecoder.decode(strValue, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return strValue;
        }
    }

    ////////// 메시지 ///////////////////////////////////////////////////////////////////////////////

    /** 토스트는 항상 메인 스레드에서 띄운다. */
    public static void amToast(final Context context, final String strMessage, final int nDuration) {
        if (context == null || strMessage == null) return;
        // A toast needs a Looper thread, so calls from a worker thread are posted to the main
        // looper instead of being shown directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, strMessage, nDuration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, strMessage, nDuration).show();
                }
            });
        }
    }

    /** 확인 버튼 하나만 있는 안내 대화상자 */
    public static void messageNotify(Context context, String strMessage, Activity activity) {
        // No dialog is built for a finishing activity, whose window may already be going away.
        if (context == null || activity == null || activity.isFinishing()) return;
        CAlertDialog.Builder builder = new CAlertDialog.Builder(activity);
        builder.setTitle(AppSettingPreferenceDTO.getAppName(context));
        builder.setMessage(strMessage == null ? "" : strMessage);
        builder.setCancelable(true);
        builder.setLeftButton(context.getString(kr.dravitro.webviewlibrary.R.string.MSG_CONFIRM), new CommFuncClickListener());
        // The builder is filled on the calling thread, and only create() and show() run through
        // runOnUiThread, so this method may be called from any thread.
        activity.runOnUiThread(() -> builder.create().show());
    }

    /** CommFuncClickListener 에서 호출 : 어느 버튼이든 대화상자를 닫는다. */
    public static void onDialogDismiss(DialogInterface dialog, int nWhich) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void showDownloadUrlError(Context context) {
        amToast(context, "다운로드 주소에 연결할 수 없습니다.", Toast.LENGTH_SHORT);
    }

    public static void sendEmail(Context context, String[] receivers, String strTitle, String strMessage) {
        if (context == null) return;
        // ACTION_SENDTO with a bare mailto: URI narrows the chooser to apps that handle e-mail;
        // the receivers travel in EXTRA_EMAIL rather than in the URI.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, receivers == null ? new String[0] : receivers);
        intent.putExtra(Intent.EXTRA_SUBJECT, strTitle == null ? "" : strTitle);
        intent.putExtra(Intent.EXTRA_TEXT, strMessage == null ? "" : strMessage);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If no app can take the intent, startActivity throws and the user gets a toast
            // instead.
            context.startActivity(Intent.createChooser(intent, "E-mail"));
        } catch (Exception e) {
            amToast(context, "메일을 보낼 수 있는 앱이 없습니다.", Toast.LENGTH_SHORT);
        }
    }

    ////////// 화면 ///////////////////////////////////////////////////////////////////////////////

    public static void makeFullscreen(Activity activity) {
        if (activity == null) return;
        // FLAG_FORCE_NOT_FULLSCREEN would override FLAG_FULLSCREEN, so it is cleared as well.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /** 시스템 내비게이션바(와 상태바) 표시/숨김 */
    public static void dispShowSystemNavigationBar(Activity activity, boolean bShow) {
        if (activity == null) return;
        View decorView = activity.getWindow().getDecorView();
        if (bShow) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            // IMMERSIVE_STICKY keeps the bars hidden after the user swipes them in briefly,
            // instead of the first touch bringing them back.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public static int pixelFromDP(Context context, float fDp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 10 dp at density 2.625 is 26.25, giving 26.
        return Math.round(fDp * density);
    }

    /** 픽셀 크기를 dp 크기로 바꾼다. */
    public static float convDipSizeFromPixelSize(Context context, float fPixel) {
        float density = context.getResources().getDisplayMetrics().density;
        // A zero density leaves the value as it is rather than dividing by zero; e.g. 300 px at
        // density 2 gives 150 dp.
        return density == 0 ? fPixel : fPixel / density;
    }

    /** 화면이 16:9 보다 세로로 긴 기기(18:9 등)인지 */
    public static boolean isVerticalLongType(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int nLong = Math.max(dm.widthPixels, dm.heightPixels);
        int nShort = Math.min(dm.widthPixels, dm.heightPixels);
        // A zero short side would divide by zero, so such a screen is reported as not long.
        if (nShort <= 0) return false;
        // Uses long side over short side so orientation does not matter; the 0.01 margin keeps an
        // exact 16:9 screen (1920x1080 gives 1.777…) out, while 2160x1080 gives 2.0 and counts as
        // long.
        return ((float) nLong / (float) nShort) > (16.0f / 9.0f) + 0.01f;
    }

    ////////// 앱 / 시스템 ///////////////////////////////////////////////////////////////////////////

    public static boolean isAppInstalled(Context context, String strPackageName) {
        if (context == null || TextUtils.isEmpty(strPackageName)) return false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is not found, which is
            // the false case.
            context.getPackageManager().getPackageInfo(strPackageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 앱이 사용자에게 보이지 않는 상태(백그라운드)인지 */
    public static boolean isBackground(Context context) {
        // Without a context, activity manager or process list the app is reported as background.
        if (context == null) return true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return true;
        java.util.List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return true;
        String strPackageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only foreground-importance processes count, and the app is in the foreground if its
            // package is in any such process's package list.
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String pkg : info.pkgList) {
                    if (pkg.equals(strPackageName)) return false;
                }
            }
        }
        return true;
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    /** 이 앱의 마켓(Play 스토어) 주소 */
    public static String getAppMarketUrl(Context context) {
        return "market://details?id=" + context.getPackageName();
    }

    /** 설치된 APK 파일의 MD5 (소문자 hex). 읽지 못하면 "" */
    public static String getApkFileChecksumByMD5(Context context) {
        if (context == null) return "";
        // getPackageCodePath gives the path of the installed base APK file.
        String strApkPath = context.getPackageCodePath();
        if (TextUtils.isEmpty(strApkPath)) return "";
        FileInputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(strApkPath);
            byte[] buf = new byte[8192];
            int n;
            // Streams the file in 8 KB blocks so the whole APK is never held in memory at once.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return convertToHex(md.digest());
        } catch (Exception e) {
            if (DeviceInfo.DEBUGGING) e.printStackTrace();
            return "";
        } finally {
            // The stream is closed on every path, including after a read or digest failure.
            if (in != null) try { in.close(); } catch (IOException ignored) { }
        }
    }

    /** assets 의 텍스트 파일 내용 */
    public static String readAssetData(Context context, String strAssetPath) throws IOException {
        InputStream in = context.getAssets().open(strAssetPath);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Bytes are gathered first and decoded once as UTF-8, so a multi-byte character split
            // across two 4 KB reads stays intact.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // The asset stream is closed even when reading throws; the IOException still reaches
            // the caller.
            in.close();
        }
    }

    ////////// URL ///////////////////////////////////////////////////////////////////////////////

    /** 앱 안의 페이지(file://)인지 */
    public static boolean isLocalWebPage(String strUrl) {
        return strUrl != null && strUrl.trim().toLowerCase(Locale.ROOT).startsWith("file://");
    }

    private static String getUrlPath(String strUrl) {
        if (strUrl == null) return "";
        String strPath = strUrl;
        int nCut = strPath.indexOf('#');
        if (nCut >= 0) strPath = strPath.substring(0, nCut);
        nCut = strPath.indexOf('?');
        if (nCut >= 0) strPath = strPath.substring(0, nCut);
        return strPath;
    }

    /** URL 경로의 마지막 이름 (query 제외). 예) http://a/b/c.zip?x=1 -> c.zip */
    public static String getFileNameInURL(String strUrl) {
        String strPath = getUrlPath(strUrl);
        int nSlash = strPath.lastIndexOf('/');
        String strName = (nSlash >= 0) ? strPath.substring(nSlash + 1) : strPath;
        return toURLDecode(strName);
    }

    /** URL 로 겹치지 않는 파일 이름을 만든다 : URL 의 MD5 + URL 의 확장자 */
    public static String makeFileNameFromURL(String strUrl) {
        if (TextUtils.isEmpty(strUrl)) return "";
        String strName = getFileNameInURL(strUrl);
        int nDot = strName.lastIndexOf('.');
        // The extension is kept only if the dot is neither first nor last: "c.zip" keeps .zip,
        // while ".hidden" and "c." get none. The MD5 covers the whole URL, query included, so URLs
        // that differ only in their query get different names.
        String strExt = (nDot > 0 && nDot < strName.length() - 1) ? strName.substring(nDot) : "";
        return convertStringToMD5(strUrl) + strExt;
    }

    /** URL(또는 파일 이름)이 주어진 확장자로 끝나는지 (대소문자 무시, query 제외) */
    public static boolean checkExtension(String strUrl, String strExtension) {
        if (TextUtils.isEmpty(strUrl) || TextUtils.isEmpty(strExtension)) return false;
        return getUrlPath(strUrl).toLowerCase(Locale.ROOT).endsWith("." + strExtension.toLowerCase(Locale.ROOT));
    }

    /** 암호화 컨텐츠 파일 이름인지 (*.enc, *.ctzs, *.epubs) */
    public static boolean isEncryptByFileName(String strFileName) {
        return checkExtension(strFileName, "enc") || checkExtension(strFileName, "ctzs") || checkExtension(strFileName, "epubs");
    }

    /**
     * URL 에 HEAD 요청을 보내 응답 헤더 값을 얻는다. 없거나 실패하면 "" (실패시 안내 토스트).
     * 네트워크를 쓰므로 메인 스레드가 아닌 곳에서 호출한다.
     */
    public static String findAppointedHeaderInfo(Context context, String strUrl, String strHeaderName) {
        HttpURLConnection conn = null;
        try {
            // Method, timeouts and user agent must be set before connect(); the 10 s limits apply
            // to connecting and to reading separately.
            conn = (HttpURLConnection) new URL(strUrl).openConnection();
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            String strUserAgent = AppSettingPreferenceDTO.getContentsBoxViewerUserAgent(context);
            if (!TextUtils.isEmpty(strUserAgent)) conn.setRequestProperty("User-Agent", strUserAgent);
            conn.connect();
            // getHeaderField returns null for an absent header, which is returned as "".
            String strValue = conn.getHeaderField(strHeaderName);
            return strValue == null ? "" : strValue;
        } catch (Exception e) {
            if (DeviceInfo.DEBUGGING) e.printStackTrace();
            // On failure a CommFuncRunnable built with the context is posted to the main looper;
            // the finally block disconnects in every case.
            if (context != null) new Handler(Looper.getMainLooper()).post(new CommFuncRunnable(context));
            return "";
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    ////////// 파일 / 폴더 ///////////////////////////////////////////////////////////////////////////

    /** 앱 캐시 폴더 경로 (끝에 "/" 포함) */
    public static String getCacheFileFolderFullPath(Context context) {
        // The trailing separator lets callers append a name directly, as SkySetting does with
        // "ebook".
        return context.getCacheDir().getAbsolutePath() + File.separator;
    }

    /** 업로드용 임시 이미지 폴더 (cache/tmp_images/). 없으면 만든다. */
    public static String getTempCacheFileFolderFullPath(Context context) {
        String strPath = getCacheFileFolderFullPath(context) + DEF_TEMP_IMAGE_FOLDER_NAME + File.separator;
        File folder = new File(strPath);
        // mkdirs also creates any missing parent folders.
        if (!folder.exists()) folder.mkdirs();
        return strPath;
    }

    /** 폴더가 있으면 true, 없으면 만들어 보고 그 결과 */
    public static boolean isExistAppCacheFolder(String strFolderPath) {
        if (TextUtils.isEmpty(strFolderPath)) return false;
        File folder = new File(strFolderPath);
        if (folder.isDirectory()) return true;
        // If the path exists as a plain file, isDirectory is false and mkdirs cannot create it, so
        // the result is false.
        return folder.mkdirs();
    }

    /** 경로에서 파일 이름을 뺀 폴더 경로 (끝에 "/" 포함) */
    public static String getRemoveFileName(String strFilePath) {
        if (strFilePath == null) return "";
        int nSlash = strFilePath.lastIndexOf(File.separatorChar);
        // Keeps the separator, e.g. /a/b/c.zip gives /a/b/; a path with no separator gives "".
        return (nSlash >= 0) ? strFilePath.substring(0, nSlash + 1) : "";
    }

    /**
     * 압축 파일 경로로 압축 해제 폴더 경로를 만든다 : 경로 끝의 파일 이름에서 확장자를 떼고 "/" 를 붙인다.
     * 예) /cache/cartoon/abc.zip , abc.zip -> /cache/cartoon/abc/
     */
    public static String getFullPathFolderNameForUnzip(String strFilePath, String strFileName) {
        if (strFilePath == null) return "";
        String strFolder = strFilePath;
        // The extension is cut only when the path really ends with that file name and the name has
        // a dot after its first character; otherwise the path stays as it is, e.g. /c/abc with
        // name abc.zip becomes /c/abc/.
        if (!TextUtils.isEmpty(strFileName) && strFolder.endsWith(strFileName)) {
            int nDot = strFileName.lastIndexOf('.');
            if (nDot > 0) {
                strFolder = strFolder.substring(0, strFolder.length() - strFileName.length()) + strFileName.substring(0, nDot);
            }
        }
        // A trailing separator is added when missing so callers can append entry names.
        if (!strFolder.endsWith(File.separator)) strFolder += File.separator;
        return strFolder;
    }

    public static boolean isExistFile(String strFilePath) {
        if (TextUtils.isEmpty(strFilePath)) return false;
        return new File(strFilePath).exists();
    }

    public static boolean deleteFile(String strFilePath) {
        if (TextUtils.isEmpty(strFilePath)) return false;
        File file = new File(strFilePath);
        // Returns false both when the file is absent and when delete fails.
        return file.exists() && file.delete();
    }

    /**
     * (Android 10 이후) 카메라 촬영 파일은 앱 전용 외부 폴더(Pictures)에 있으므로 이름으로 지운다.
     */
    public static boolean deleteFile29(String strFileName, Context context) {
        if (TextUtils.isEmpty(strFileName) || context == null) return false;
        // getExternalFilesDir can return null when shared storage is unavailable.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) return false;
        File file = new File(dir, strFileName);
        return file.exists() && file.delete();
    }

    /** 폴더 안의 파일/하위 폴더를 모두 지운다 (폴더 자체는 남긴다) */
    public static void deleteFileAllInFolder(String strFolderPath) {
        if (TextUtils.isEmpty(strFolderPath)) return;
        // listFiles returns null when the path is not a readable directory, and then nothing is
        // deleted.
        File[] files = new File(strFolderPath).listFiles();
        if (files == null) return;
        for (File f : files) {
            // Subfolders go through deleteDirectory, which empties them by calling back into this
            // method before removing them, so the recursion reaches every level.
            if (f.isDirectory()) deleteDirectory(f.getAbsolutePath());
            else f.delete();
        }
    }

    /** 폴더와 그 안의 모든 것을 지운다 */
    public static boolean deleteDirectory(String strFolderPath) {
        if (TextUtils.isEmpty(strFolderPath)) return false;
        File folder = new File(strFolderPath);
        if (!folder.exists()) return false;
        deleteFileAllInFolder(strFolderPath);
        // File.delete fails on a non-empty folder, so its contents are removed first; the result
        // tells only whether the folder itself was deleted.
        return folder.delete();
    }

    /** 폴더 안 파일들의 전체 크기 (byte, 하위 폴더 포함) */
    public static long folderMemoryCheck(String strFolderPath) {
        if (TextUtils.isEmpty(strFolderPath)) return 0;
        return folderSize(new File(strFolderPath));
    }

    private static long folderSize(File file) {
        // A file adds its length and a folder sums its children recursively; a missing path or
        // unreadable folder counts as 0.
        if (file.isFile()) return file.length();
        File[] files = file.listFiles();
        if (files == null) return 0;
        long lTotal = 0;
        for (File f : files) lTotal += folderSize(f);
        return lTotal;
    }

    /**
     * 다운로드할 컨텐츠들의 전체 크기 (byte). 서버가 준 JSON(m_strJsonObj)의 filesize 를 더하고,
     * JSON 이 없는 항목은 m_strFileSize 를 쓴다.
     */
    public static float getWholeDownloadFileSize(ArrayList<ContentsInfoDTO> contentsList) throws JSONException {
        float fTotal = 0;
        if (contentsList == null) return 0;
        for (ContentsInfoDTO dto : contentsList) {
            if (dto == null) continue;
            String strSize = dto.m_strFileSize;
            if (!TextUtils.isEmpty(dto.m_strJsonObj)) {
                // The JSON's DEF_JSON_KEY_FILE_SIZE value takes the place of m_strFileSize when
                // present and not null; a malformed m_strJsonObj throws JSONException out of this
                // method.
                strSize = hasJsonCheck(new JSONObject(dto.m_strJsonObj), AmCommLibConstantDefine.DEF_JSON_KEY_FILE_SIZE, strSize);
            }
            if (TextUtils.isEmpty(strSize)) continue;
            try {
                // Values that are not numbers are skipped; e.g. "1024", "" and "2048.5" add up to
                // 3072.5.
                fTotal += Float.parseFloat(strSize.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return fTotal;
    }

    public static void saveBitmapToFileCache(Bitmap bitmap, String strFilePathName) {
        if (bitmap == null || TextUtils.isEmpty(strFilePathName)) return;
        FileOutputStream out = null;
        try {
            File file = new File(strFilePathName);
            File parent = file.getParentFile();
            // Missing parent folders are created so the output stream can be opened.
            if (parent != null && !parent.exists()) parent.mkdirs();
            out = new FileOutputStream(file);
            // Always written as JPEG at quality 100 whatever the file's extension, so any alpha
            // channel is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            if (DeviceInfo.DEBUGGING) e.printStackTrace();
        } finally {
            if (out != null) try { out.close(); } catch (IOException ignored) { }
        }
    }

    /**
     * 이미지 자르기 Intent. 갤러리(bFromGallery)면 받은 Uri, 카메라면 DTO 에 둔 촬영 파일 Uri 를 자른다.
     * 결과는 extras "data" (Bitmap) 로 돌아온다. 처리할 앱이 없으면 null.
     */
    public static Intent doCrop(Activity activity, boolean bFromGallery, Uri uriData, UploadFileInfoDTO uploadFileInfoDTO) {
        Uri uriSource = uriData;
        // For a camera shot the Uri stored in the DTO is used in place of uriData when it is set.
        if (!bFromGallery && uploadFileInfoDTO != null && uploadFileInfoDTO.m_uriUploadFileUriAtDevice != null) {
            uriSource = uploadFileInfoDTO.m_uriUploadFileUriAtDevice;
        }
        if (uriSource == null) return null;

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uriSource, "image/*");
        // The crop app needs read permission on the source Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // Asks for a square 1:1 crop scaled to 500x500 pixels, returned inline as a Bitmap rather
        // than written to a file.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        // resolveActivity returns null when no installed app handles the crop action, so the
        // caller gets null instead of an intent that would fail to start.
        if (activity == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            return null;
        }
        return intent;
    }

    ////////// 변환 ///////////////////////////////////////////////////////////////////////////////

    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    /** byte 배열 -> 소문자 hex 문자열 */
    public static String bin2hex(byte[] data) {
        if (data == null) return "";
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Each byte gives two characters, high nibble first; masking with 0x0F undoes sign
            // extension, e.g. byte -1 (0xFF) gives "ff" and 0x0A gives "0a".
            out[i * 2] = HEX_CHARS[(data[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX_CHARS[data[i] & 0x0F];
        }
        return new String(out);
    }

    /** byte 배열 -> 소문자 hex 문자열 (해시값 표시용) */
    public static String convertToHex(byte[] data) {
        return bin2hex(data);
    }

    public static String convertStringToMD5(String strValue) {
        if (strValue == null) return "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Hashes the UTF-8 bytes into 32 hex characters; an unavailable MD5 digest yields "".
            return convertToHex(md.digest(strValue.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /** data[nOffset..nOffset+3] 을 big-endian int 로 읽는다 */
    public static int convByteToInt(byte[] data, int nOffset) {
        // Each byte is masked to 0..255 before shifting so a negative byte does not spread sign
        // bits; e.g. 00 00 01 02 gives 258. Four bytes must exist from nOffset on.
        return ((data[nOffset] & 0xFF) << 24)
                | ((data[nOffset + 1] & 0xFF) << 16)
                | ((data[nOffset + 2] & 0xFF) << 8)
                | (data[nOffset + 3] & 0xFF);
    }

    /** data[nOffset..nOffset+nLength) 를 문자열(UTF-8)로 읽는다. 범위를 벗어나면 "" */
    public static String convByteToString(byte[] data, int nOffset, int nLength) {
        // The range check keeps new String from throwing; e.g. a 10-byte array with offset 8 and
        // length 4 returns "".
        if (data == null || nOffset < 0 || nLength <= 0 || nOffset + nLength > data.length) return "";
        return new String(data, nOffset, nLength, StandardCharsets.UTF_8);
    }
}
