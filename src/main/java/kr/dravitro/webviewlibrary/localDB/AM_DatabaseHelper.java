package kr.dravitro.webviewlibrary.localDB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.comm.DeviceInfo;
import kr.dravitro.webviewlibrary.comm.DravitroLog;

/**
 * databases 폴더의 SQLite DB 파일 하나를 열어 웹페이지(javascript)와 앱이 요청한 SQL 을 실행한다.
 *
 * javascript 가 넘기는 JSON :
 *   { "database" : DB 파일 이름, "query" : 실행할 SQL, "javascript" : 결과를 돌려줄 javascript }
 *   generalExec   : javascript 의 {result} 를 "success" / "failure" 로 바꾼다.
 *   generalSelect : javascript 의 {RETURN} 을 결과 행들의 JSON 배열 ([{"컬럼":"값",...},...]) 로 바꾼다.
 */
public class AM_DatabaseHelper {

    public static final String DEF_JSON_KEY_QUERY = "query";
    public static final String DEF_JSON_KEY_JAVASCRIPT = "javascript";

    private SQLiteDatabase m_objDatabase = null;

    public AM_DatabaseHelper(Context context, String strDatabaseFileName) {
        String strName = TextUtils.isEmpty(strDatabaseFileName) ? AmDatabaseConstantDefine.DEF_DEFAULT_DATABASE_NAME : strDatabaseFileName;
        String strPath = AmDatabaseConstantDefine.getDefaultDatabaseFullPath(context) + strName;
        try {
            m_objDatabase = SQLiteDatabase.openOrCreateDatabase(strPath, null);
        } catch (SQLiteException e) {
            DravitroLog.e("AM_DatabaseHelper : open fail " + strPath + " : " + e.getMessage());
            m_objDatabase = null;
        }
    }

    /**
     * 다운로드 조건 SQL 을 실행하고 결과 첫 행 첫 칸을 돌려준다 ("1" 이면 다시 내려받는다).
     * 결과가 없거나 실행할 수 없으면 "0".
     */
    public String dbConditionCheckExec(String strSql) {
        if (m_objDatabase == null || TextUtils.isEmpty(strSql)) return "0";
        Cursor cursor = null;
        try {
            cursor = m_objDatabase.rawQuery(strSql, null);
            if (cursor.moveToFirst() && cursor.getColumnCount() > 0 && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (SQLiteException e) {
            if (DeviceInfo.DEBUGGING) e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return "0";
    }

    /** 결과가 필요 없는 SQL 실행 (insert/update/delete/create ...). 성공하면 true */
    public boolean executeStrQuery(String strSql) {
        if (m_objDatabase == null || TextUtils.isEmpty(strSql)) return false;
        try {
            m_objDatabase.execSQL(strSql);
            return true;
        } catch (SQLiteException e) {
            if (DeviceInfo.DEBUGGING) e.printStackTrace();
            return false;
        }
    }

    /**
     * JSON 의 query 를 실행하고, javascript 의 {result} 에 "success"/"failure" 를 넣은 javascript: URL 을 돌려준다.
     * javascript 가 없으면 "".
     */
    public String generalExec(String strJson) throws JSONException {
        JSONObject jsonObject = new JSONObject(strJson);
        String strQuery = CommFunc.hasJsonCheck(jsonObject, DEF_JSON_KEY_QUERY, "");
        String strJavascript = CommFunc.hasJsonCheck(jsonObject, DEF_JSON_KEY_JAVASCRIPT, "");

        boolean bSuccess = executeStrQuery(strQuery);
        if (TextUtils.isEmpty(strJavascript)) return "";
        return toJavascriptUrl(strJavascript.replace("{result}", bSuccess ? "success" : "failure"));
    }

    /**
     * JSON 의 query(select) 결과를 JSON 배열로 만들어 javascript 의 {RETURN} 에 넣은 javascript: URL 을 돌려준다.
     * 실행할 수 없으면 빈 배열. javascript 가 없으면 "".
     */
    public String generalSelect(String strJson) throws JSONException {
        JSONObject jsonObject = new JSONObject(strJson);
        String strQuery = CommFunc.hasJsonCheck(jsonObject, DEF_JSON_KEY_QUERY, "");
        String strJavascript = CommFunc.hasJsonCheck(jsonObject, DEF_JSON_KEY_JAVASCRIPT, "");

        JSONArray rows = new JSONArray();
        if (m_objDatabase != null && !TextUtils.isEmpty(strQuery)) {
            Cursor cursor = null;
            try {
                cursor = m_objDatabase.rawQuery(strQuery, null);
                String[] columns = cursor.getColumnNames();
                while (cursor.moveToNext()) {
                    JSONObject row = new JSONObject();
                    for (int i = 0; i < columns.length; i++) {
                        row.put(columns[i], cursor.isNull(i) ? "" : cursor.getString(i));
                    }
                    rows.put(row);
                }
            } catch (SQLiteException e) {
                if (DeviceInfo.DEBUGGING) e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        if (TextUtils.isEmpty(strJavascript)) return "";
        // loadUrl 이 javascript: URL 의 % 를 풀어버리므로 데이터의 % 는 %25 로 넣는다.
        return toJavascriptUrl(strJavascript.replace("{RETURN}", rows.toString().replace("%", "%25")));
    }

    public void databaseClose() {
        if (m_objDatabase != null && m_objDatabase.isOpen()) {
            m_objDatabase.close();
        }
        m_objDatabase = null;
    }

    private static String toJavascriptUrl(String strJavascript) {
        if (strJavascript.startsWith("javascript:")) return strJavascript;
        return "javascript:" + strJavascript;
    }
}
