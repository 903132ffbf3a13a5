/*
 * Runs statements and queries on local database files, and queues database downloads, each driven
 * by a JSON string from the page. execute and selectDatabase open an AM_DatabaseHelper for the
 * named file, pass it the raw JSON, close it, and hand any non-empty result to the WebView on the
 * UI thread through ShowResultRunnable or BufferWriteTask. requestDatabaseDownload instead passes
 * a one-entry list to the activity's download routine. The static runLoadUrl and runLoadBuffer let
 * other classes reach the private loaders.
 */
package app.jsbridge;

import android.text.TextUtils;

import java.util.ArrayList;

import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.dto_class.ContentsInfoDTO;
import kr.dravitro.webviewlibrary.localDB.AM_DatabaseHelper;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 로컬 데이터베이스 제어 JavaScript 인터페이스
 * DB 다운로드, 실행, 조회 처리
 */
public class DatabaseBridge {

    /**
     * Owning screen, which supplies the context, the UI thread and the WebView; execute,
     * selectDatabase and requestDatabaseDownload each return at once when it is null.
     */
    private final DravitroParentActivity activity;

    public DatabaseBridge(DravitroParentActivity activity) {
        this.activity = activity;
    }

    public void execute(final String json_obj) {
        if (activity == null) return;
        String resultHtml = "";
        try {
            JSONObject obj = new JSONObject(json_obj);
            // default.db is the fallback name given to hasJsonCheck; the helper then receives the
            // raw JSON string, not the parsed object.
            String db_name = CommFunc.hasJsonCheck(obj, "database", "default.db");
            if (!TextUtils.isEmpty(db_name)) {
                AM_DatabaseHelper dbHelper = new AM_DatabaseHelper(activity.m_context, db_name);
                resultHtml = dbHelper.generalExec(json_obj);
                dbHelper.databaseClose();
            }
        } catch (JSONException e) {
            // A malformed string leaves resultHtml empty, so the check below returns without
            // posting anything.
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(resultHtml)) return;

        // WebView calls must be made on the UI thread, so the result is posted there rather than
        // loaded from the calling thread.
        activity.runOnUiThread(new ShowResultRunnable(this, resultHtml));
    }

    /**
     * Static entry that lets code outside this class reach the private loadUrl2 of a given bridge.
     */
    public static void runLoadUrl(DatabaseBridge b, String s) {
        b.loadUrl2(s);
    }

    /**
     * Same flow as execute but through generalSelect, with the text wrapped in a StringBuffer for
     * BufferWriteTask; the numbered log lines show how far a call got.
     */
    public void selectDatabase(final String json_obj) {
        DravitroLog.e("devuser : AM_LocalDataManagementBridge::JsonGeneralSelect start 001");
        if (activity == null) return;
        DravitroLog.e("devuser : AM_LocalDataManagementBridge::JsonGeneralSelect start 002");
        String resultHtml = "";
        try {
            JSONObject obj = new JSONObject(json_obj);
            String db_name = CommFunc.hasJsonCheck(obj, "database", "default.db");
            DravitroLog.e("devuser : AM_LocalDataManagementBridge::JsonGeneralSelect start 003");
            if (!TextUtils.isEmpty(db_name)) {
                DravitroLog.e("devuser : AM_LocalDataManagementBridge::JsonGeneralSelect start 004");
                AM_DatabaseHelper dbHelper = new AM_DatabaseHelper(activity.m_context, db_name);
                DravitroLog.e("devuser : AM_LocalDataManagementBridge::JsonGeneralSelect start 005");
                resultHtml = dbHelper.generalSelect(json_obj);
                dbHelper.databaseClose();
            }
        } catch (JSONException e) {
            DravitroLog.e("devuser : AM_LocalDataManagementBridge::JsonGeneralSelect JSONException : " + e.getMessage());
            e.printStackTrace();
        }
        DravitroLog.e("devuser : AM_LocalDataManagementBridge::JsonGeneralSelect start 006");
        if (TextUtils.isEmpty(resultHtml)) return;

        // select 구문에서 JSONObject 결과를 가져와서 WebView append
        final StringBuffer bufferJavascript = new StringBuffer(resultHtml);
        activity.runOnUiThread(new BufferWriteTask(this, bufferJavascript));
    }

    /**
     * Static entry to the private loadBuffer, the counterpart of runLoadUrl.
     */
    public static void runLoadBuffer(DatabaseBridge b, StringBuffer s) {
        b.loadBuffer(s);
    }

    /**
     * Queues one database file for download; both "database" and "file_url" must be non-empty, or
     * the call returns quietly. For example, {"database":"a.db","file_url":"u"} yields one entry
     * with category database, file name a.db, download URL u and the full JSON text.
     */
    public void requestDatabaseDownload(String json_obj) {

        ContentsInfoDTO contentsInfo = null;
        String strFileUrl = "";
        String strDatabaseName = "";
        if (this.activity == null || TextUtils.isEmpty(json_obj)) {
            return;
        }

        try {
            JSONObject obj = new JSONObject(json_obj);
            String defaultString = "";

            strDatabaseName = CommFunc.hasJsonCheck(obj, "database", defaultString);
            strFileUrl = CommFunc.hasJsonCheck(obj, "file_url", defaultString);

            if (TextUtils.isEmpty(strDatabaseName) || TextUtils.isEmpty(strFileUrl)) {
                return;
            }

            contentsInfo = new ContentsInfoDTO();
            contentsInfo.m_strCategory = "database";
            contentsInfo.m_strJsonObj = json_obj;
            if (!TextUtils.isEmpty(strFileUrl)) {
                contentsInfo.m_strFileDownloadURL = strFileUrl;
            }
            if (!TextUtils.isEmpty(strDatabaseName)) {
                contentsInfo.m_strFileName = strDatabaseName;
            }

            ArrayList<ContentsInfoDTO> arrInfo = new ArrayList<ContentsInfoDTO>();
            arrInfo.add(contentsInfo);

            activity.webViewBridgeDbFileDownload(arrInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the text through WebView.loadUrl, skipping a missing WebView or empty text; activity
     * itself is assumed non-null, which execute checks before posting.
     */
    private void loadUrl2(String url) {
        if (activity.getWebViewInstance() != null && !TextUtils.isEmpty(url)) {
            activity.getWebViewInstance().loadUrl(url);
        }
    }

    /**
     * Same guards as loadUrl2; the buffer's text is handed to loadUrl unchanged and then logged.
     */
    private void loadBuffer(StringBuffer bufferJavascript) {
        if (activity.getWebViewInstance() != null && !TextUtils.isEmpty(bufferJavascript.toString())) {
            activity.getWebViewInstance().loadUrl(bufferJavascript.toString());
            DravitroLog.e("devuser : AM_LocalDataManagementBridge::JsonGeneralSelect start bufferJavascript.toString() =>" + bufferJavascript.toString());
        }
    }

}
