package kr.dravitro.webviewlibrary.am_ebook.epub;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.IOException;

import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.comm.DravitroLog;

/**
 * E-book database (books, bookmarks, highlights, paging and item references). The tables are
 * created from the DDL files the app ships in assets/sql, one CREATE TABLE per file.
 */
public class SkyDatabase extends SQLiteOpenHelper {

    private static final String DEFAULT_DATABASE_NAME = "Books.db";
    private static final int DATABASE_VERSION = 1;
    private static final String[] DDL_FILES = {"sql/book.ddl", "sql/bookmark.ddl", "sql/highlight.ddl", "sql/paging.ddl", "sql/itemRef.ddl"};

    private final Context context;

    /**
     * @param databaseName the database file name; empty means the default one
     */
    public SkyDatabase(Context context, String databaseName) {
        super(context, TextUtils.isEmpty(databaseName) ? DEFAULT_DATABASE_NAME : databaseName, null, DATABASE_VERSION);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The DDL files use CREATE TABLE IF NOT EXISTS, so this adds only the missing tables.
        createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        for (String ddlFile : DDL_FILES) {
            try {
                db.execSQL(CommFunc.readAssetData(context, ddlFile));
            } catch (IOException e) {
                DravitroLog.e("SkyDatabase : cannot read " + ddlFile);
            }
        }
    }

    /** Runs one SQL statement the caller hands in (e.g. the DDL files). */
    public void execSQL(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    /** Deletes the bookmark with this code. */
    public void deleteBookmarkByCode(int code) {
        getWritableDatabase().delete("Bookmark", "Code = ?", new String[]{String.valueOf(code)});
    }
}
