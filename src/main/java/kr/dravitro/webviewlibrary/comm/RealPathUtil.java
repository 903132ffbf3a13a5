/*
 * Turns a Uri received from a picker into a file path the app can read. getRealPathFromURI returns
 * file paths as given and tries the MediaStore DATA column for content Uris. When that gives no
 * readable path, it falls back to copyToTempFile. copyToTempFile names the copy using
 * queryDisplayName and streams the content into the temp cache folder. The failures these methods
 * catch come back as "".
 */
package kr.dravitro.webviewlibrary.comm;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 갤러리 등에서 받은 Uri 를 기기 안의 파일 경로로 바꾼다.
 */
public class RealPathUtil {

    /**
     * Only static helpers, so no instances.
     */
    private RealPathUtil() {
    }

    /**
     * file:// Uri 는 그 경로, content:// Uri 는 MediaStore 의 파일 경로(_data).
     * 경로를 알 수 없으면(Android 10 이후 등) 내용을 임시 이미지 폴더(cache/tmp_images/)에 복사해 그 경로를 돌려준다.
     * 실패하면 "".
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (context == null || uri == null) return "";

        String strScheme = uri.getScheme();
        // A Uri without a scheme is treated as a plain path, e.g. "/sdcard/a.jpg" is returned
        // as-is.
        if (strScheme == null || ContentResolver.SCHEME_FILE.equals(strScheme)) {
            return uri.getPath() == null ? "" : uri.getPath();
        }

        if (ContentResolver.SCHEME_CONTENT.equals(strScheme)) {
            String strPath = queryDataColumn(context, uri);
            // The DATA path is used only if the file is readable, because the column can name a
            // path the app cannot open. Otherwise the content is copied.
            if (!TextUtils.isEmpty(strPath) && new File(strPath).canRead()) {
                return strPath;
            }
            return copyToTempFile(context, uri);
        }
        // Schemes other than file and content, such as http, are not handled and give "".
        return "";
    }

    private static String queryDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex returns -1 when the provider lacks the column, so that case and a
                // SQL NULL both fall through to "".
                int nIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (nIndex >= 0 && !cursor.isNull(nIndex)) return cursor.getString(nIndex);
            }
        } catch (Exception e) {
            if (DeviceInfo.DEBUGGING) e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return "";
    }

    private static String queryDisplayName(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                // getName keeps only the last path segment, so a display name like "a/b.jpg"
                // becomes "b.jpg" and the copy stays inside the temp folder.
                return new File(cursor.getString(0)).getName();
            }
        } catch (Exception e) {
            if (DeviceInfo.DEBUGGING) e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return "";
    }

    private static String copyToTempFile(Context context, Uri uri) {
        String strName = queryDisplayName(context, uri);
        if (TextUtils.isEmpty(strName)) strName = "upload.jpg";
        // The millisecond prefix keeps repeated uploads of the same name apart, e.g.
        // "up_<millis>_photo.jpg".
        File outFile = new File(CommFunc.getTempCacheFileFolderFullPath(context), "up_" + System.currentTimeMillis() + "_" + strName);

        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // A provider may return a null stream; that is reported as "" before any output file
            // is created.
            if (in == null) return "";
            out = new FileOutputStream(outFile);
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return outFile.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            if (DeviceInfo.DEBUGGING) e.printStackTrace();
            return "";
        } finally {
            // Both streams are closed independently, and close failures are ignored so one cannot
            // block the other.
            if (in != null) try { in.close(); } catch (IOException ignored) { }
            if (out != null) try { out.close(); } catch (IOException ignored) { }
        }
    }
}
