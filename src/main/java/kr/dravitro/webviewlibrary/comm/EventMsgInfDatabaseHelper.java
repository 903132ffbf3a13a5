/*
 * SQLite store of message ids the user chose not to see again. Rows are keyed by id plus message
 * type, so one id can be suppressed separately for each type. insertNotDispMsgId records a pair
 * and searchMessageNotDispId checks for it. Each of them opens the database itself and closes it
 * before returning.
 */
package kr.dravitro.webviewlibrary.comm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * "다시 보지 않기" 를 선택한 안내/공지 메시지 id 를 기록하는 DB.
 * 메시지 종류(nMsgType)별로 구분한다 (예: 0 통신 요금 안내, 1000 서버 공지 대화상자).
 */
public class EventMsgInfDatabaseHelper extends SQLiteOpenHelper {

    /**
     * The file name is fixed here, while the schema version comes from the caller through the
     * constructor.
     */
    private static final String DATABASE_NAME = "event_msg_inf.db";
    private static final String TABLE_NAME = "not_disp_msg";
    private static final String COL_MSG_ID = "msg_id";
    private static final String COL_MSG_TYPE = "msg_type";
    private static final String COL_REG_TIME = "reg_time";

    public EventMsgInfDatabaseHelper(Context context, SQLiteDatabase.CursorFactory factory, int nVersion) {
        super(context, DATABASE_NAME, factory, nVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key allows only one row per (msg_id, msg_type) pair. reg_time
        // holds System.currentTimeMillis() at registration.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + COL_MSG_ID + " TEXT NOT NULL, "
                + COL_MSG_TYPE + " INTEGER NOT NULL, "
                + COL_REG_TIME + " INTEGER NOT NULL, "
                + "PRIMARY KEY (" + COL_MSG_ID + ", " + COL_MSG_TYPE + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Because the create statement uses IF NOT EXISTS, rerunning it on upgrade leaves an
        // existing table and its rows as they are.
        onCreate(db);
    }

    /** 다시 보지 않기로 등록된 메시지인지 */
    public boolean searchMessageNotDispId(String strMsgId, int nMsgType) {
        // A null id answers false without opening the database.
        if (strMsgId == null) return false;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            // Values are bound as selection arguments, with the type passed as its decimal string;
            // SELECT 1 only tests existence.
            cursor = db.rawQuery("SELECT 1 FROM " + TABLE_NAME + " WHERE " + COL_MSG_ID + " = ? AND " + COL_MSG_TYPE + " = ?",
                    new String[]{strMsgId, String.valueOf(nMsgType)});
            // moveToFirst is true exactly when at least one matching row exists.
            return cursor.moveToFirst();
        } finally {
            if (cursor != null) cursor.close();
            db.close();
        }
    }

    /** 다시 보지 않을 메시지로 등록한다 */
    public void insertNotDispMsgId(String strMsgId, int nMsgType) {
        if (strMsgId == null) return;
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(COL_MSG_ID, strMsgId);
            values.put(COL_MSG_TYPE, nMsgType);
            values.put(COL_REG_TIME, System.currentTimeMillis());
            // CONFLICT_REPLACE makes re-registering the same pair overwrite the row, refreshing
            // reg_time, instead of failing on the primary key.
            db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            db.close();
        }
    }
}
