/*
 * Keeps an e-book reader's data in SQLite through SQLiteOpenHelper: books keyed by file name,
 * bookmarks and highlights per book, and cached chapter page counts per layout. When the database
 * file does not yet exist, the first request for a database handle calls onCreate, which runs each
 * asset DDL in turn. The public methods take a handle from the helper and convert between rows and
 * the reader's PageInfo, Highlight and LayoutState objects, storing some fields under columns with
 * other names. Bookmarks are deleted by their code, while highlights and paging rows are matched
 * on a compound key of their coordinates.
 */
package kr.dravitro.webviewlibrary.am_ebook.epub;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.reader.Highlight;
import app.reader.HighlightList;
import app.reader.LayoutState;
import app.reader.PageInfo;

import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.comm.DravitroLog;

/**
 * E-book database (books, bookmarks, highlights, paging and item references). The tables are
 * created from the DDL files the app ships in assets/sql, one CREATE TABLE per file.
 */
public class SkyDatabase extends SQLiteOpenHelper {

    /**
     * Used when the constructor gets a null or empty name, since TextUtils.isEmpty is true for
     * both.
     */
    private static final String DEFAULT_DATABASE_NAME = "Books.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database, which reruns
     * every DDL file.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * createTables runs these in array order.
     */
    private static final String[] DDL_FILES = {"sql/book.ddl", "sql/bookmark.ddl", "sql/highlight.ddl", "sql/paging.ddl", "sql/itemRef.ddl"};

    /**
     * The application context is kept rather than the caller's, so holding this helper does not
     * keep an Activity alive.
     */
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
        // SQLiteOpenHelper calls this only when the database file is first created.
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
                // SQLiteDatabase.execSQL runs a single statement, so each file must hold exactly
                // one. A SQLException from a malformed file is not caught, so it propagates out of
                // onCreate or onUpgrade.
                db.execSQL(CommFunc.readAssetData(context, ddlFile));
            } catch (IOException e) {
                // An unreadable file is only logged and the loop goes on, so the other tables are
                // still created and later queries on the skipped table fail.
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
        // The code is bound as a string argument; if no row has that code, nothing is deleted.
        getWritableDatabase().delete("Bookmark", "Code = ?", new String[]{String.valueOf(code)});
    }

    private static String now() {
        // Locale.US keeps the digits ASCII whatever the device locale; the time is in the device's
        // default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The code of the book stored under this file name; the book is added when it is new. */
    public int getBookCode(String fileName, String title) {
        // Writable because a new book may be inserted below.
        SQLiteDatabase db = getWritableDatabase();
        // The lookup uses only the file name, so a different title for a known file is neither
        // compared nor saved.
        try (Cursor c = db.rawQuery("SELECT BookCode FROM Book WHERE FileName = ?", new String[]{fileName})) {
            if (c.moveToFirst()) return c.getInt(0);
        }
        ContentValues values = new ContentValues();
        values.put("Title", title);
        values.put("FileName", fileName);
        values.put("LastRead", now());
        // insert returns the new row id, taken here as the BookCode and narrowed to int; it is -1
        // if the insert fails.
        return (int) db.insert("Book", null, values);
    }

    /** The book's last reading position (0..1 of the book). */
    public double getBookPosition(int bookCode) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT Position FROM Book WHERE BookCode = ?", new String[]{String.valueOf(bookCode)})) {
            // An unknown book code gives 0, the start of the book.
            return c.moveToFirst() ? c.getDouble(0) : 0;
        }
    }

    /**
     * Also stamps LastRead; an unknown bookCode updates no row.
     */
    public void setBookPosition(int bookCode, double position, boolean isFinished) {
        ContentValues values = new ContentValues();
        values.put("Position", position);
        values.put("IsFinished", isFinished ? 1 : 0);
        values.put("LastRead", now());
        getWritableDatabase().update("Book", values, "BookCode = ?", new String[]{String.valueOf(bookCode)});
    }

    public void insertBookmark(PageInfo pageInfo) {
        ContentValues values = new ContentValues();
        // bookId must hold the book's code here, whereas fetchBookmarkList fills that same field
        // with the bookmark's code.
        values.put("BookCode", pageInfo.bookId);
        values.put("ChapterIndex", pageInfo.chapterIndex);
        values.put("PagePositionInChapter", pageInfo.pagePositionInChapter);
        values.put("PagePositionInBook", pageInfo.pagePositionInBook);
        values.put("Description", pageInfo.chapterTitle);
        values.put("CreatedDate", now());
        getWritableDatabase().insert("Bookmark", null, values);
    }

    /** The code of the bookmark that lies on this page, or -1. */
    public int getBookmarkCode(PageInfo pageInfo) {
        // One page's share of the chapter: 10 pages give 0.1. A page count of zero gives 0, which
        // leaves only exact matches.
        double pageWidth = pageInfo.numberOfPagesInChapter > 0 ? 1.0 / pageInfo.numberOfPagesInChapter : 0;
        try (Cursor c = getReadableDatabase().rawQuery("SELECT Code, PagePositionInChapter FROM Bookmark WHERE BookCode = ? AND ChapterIndex = ?",
                new String[]{String.valueOf(pageInfo.bookId), String.valueOf(pageInfo.chapterIndex)})) {
            while (c.moveToNext()) {
                double position = c.getDouble(1);
                // Takes the first bookmark in [position, position + pageWidth). For a page at 0.3
                // of a 10-page chapter, a stored 0.35 matches but 0.4 and 0.29 do not; the
                // equality test is what still matches when pageWidth is 0.
                if (position == pageInfo.pagePositionInChapter
                        || (position >= pageInfo.pagePositionInChapter && position < pageInfo.pagePositionInChapter + pageWidth)) {
                    return c.getInt(0);
                }
            }
        }
        // No bookmark in this chapter falls on the page.
        return -1;
    }

    /** The book's bookmarks: bookId holds the bookmark's code, chapterTitle its description. */
    public ArrayList<PageInfo> fetchBookmarkList(int bookCode) {
        ArrayList<PageInfo> list = new ArrayList<>();
        // Sorting by PagePositionInBook returns the bookmarks in reading order.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT Code, ChapterIndex, PagePositionInChapter, PagePositionInBook, Description FROM Bookmark WHERE BookCode = ? ORDER BY PagePositionInBook",
                new String[]{String.valueOf(bookCode)})) {
            while (c.moveToNext()) {
                PageInfo pageInfo = new PageInfo();
                pageInfo.bookId = c.getInt(0);
                pageInfo.chapterIndex = c.getInt(1);
                pageInfo.pagePositionInChapter = c.getDouble(2);
                pageInfo.pagePositionInBook = c.getDouble(3);
                pageInfo.chapterTitle = c.getString(4);
                list.add(pageInfo);
            }
        }
        return list;
    }

    /**
     * Six coordinates identify a highlight, so two rows with the same book, chapter and range are
     * both hit by one update or delete.
     */
    private static final String HIGHLIGHT_MATCH = "BookCode = ? AND ChapterIndex = ? AND StartIndex = ? AND StartOffset = ? AND EndIndex = ? AND EndOffset = ?";

    private static String[] highlightKey(Highlight h) {
        return new String[]{String.valueOf(h.bookCode), String.valueOf(h.chapterIndex), String.valueOf(h.startIndex),
                String.valueOf(h.startOffset), String.valueOf(h.endIndex), String.valueOf(h.endOffset)};
    }

    /**
     * Holds only the editable fields, so updateHighlight never changes a row's key columns or
     * CreatedDate.
     */
    private static ContentValues highlightValues(Highlight h) {
        ContentValues values = new ContentValues();
        values.put("Color", h.color);
        values.put("Text", h.text);
        values.put("Note", h.note);
        values.put("IsNote", h.isNote ? 1 : 0);
        return values;
    }

    public void insertHighlight(Highlight h) {
        ContentValues values = highlightValues(h);
        values.put("BookCode", h.bookCode);
        values.put("ChapterIndex", h.chapterIndex);
        values.put("StartIndex", h.startIndex);
        values.put("StartOffset", h.startOffset);
        values.put("EndIndex", h.endIndex);
        values.put("EndOffset", h.endOffset);
        values.put("CreatedDate", now());
        getWritableDatabase().insert("Highlight", null, values);
    }

    public void updateHighlight(Highlight h) {
        // The row is found by h's current range; if those fields changed after loading, no row
        // matches and nothing is updated.
        getWritableDatabase().update("Highlight", highlightValues(h), HIGHLIGHT_MATCH, highlightKey(h));
    }

    public void deleteHighlight(Highlight h) {
        getWritableDatabase().delete("Highlight", HIGHLIGHT_MATCH, highlightKey(h));
    }

    /** The book's highlights, or one chapter's when chapterIndex is not negative. */
    public HighlightList fetchHighlights(int bookCode, int chapterIndex) {
        HighlightList list = new HighlightList();
        // Any negative chapterIndex, such as -1, selects every chapter; the WHERE text is always
        // one of two constants with values bound as arguments.
        String where = chapterIndex < 0 ? "BookCode = ?" : "BookCode = ? AND ChapterIndex = ?";
        String[] args = chapterIndex < 0 ? new String[]{String.valueOf(bookCode)} : new String[]{String.valueOf(bookCode), String.valueOf(chapterIndex)};
        // The ORDER BY returns highlights in document order: by chapter, then by start position.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT ChapterIndex, StartIndex, StartOffset, EndIndex, EndOffset, Color, Text, Note, IsNote FROM Highlight WHERE "
                + where + " ORDER BY ChapterIndex, StartIndex, StartOffset", args)) {
            while (c.moveToNext()) {
                Highlight h = new Highlight();
                // bookCode comes from the parameter, since it is not among the selected columns.
                h.bookCode = bookCode;
                h.chapterIndex = c.getInt(0);
                h.startIndex = c.getInt(1);
                h.startOffset = c.getInt(2);
                h.endIndex = c.getInt(3);
                h.endOffset = c.getInt(4);
                h.color = c.getInt(5);
                h.text = c.getString(6);
                h.note = c.getString(7);
                h.isNote = c.getInt(8) != 0;
                list.add(h);
            }
        }
        return list;
    }

    /**
     * A cached count is reused only when every layout value matches; a change such as font size 16
     * to 18 misses and getNumberOfPages returns -1.
     */
    private static final String PAGING_MATCH = "BookCode = ? AND ChapterIndex = ? AND FontName = ? AND FontSize = ? AND LineSpacing = ? AND Width = ? AND Height = ?"
            + " AND VerticalGapRatio = ? AND HorizontalGapRatio = ? AND IsPortrait = ? AND IsDoublePagedForLandscape = ?";

    /** Paging columns: VerticalGapRatio holds flipThreshold, HorizontalGapRatio swipeThreshold, IsPortrait !isDoublePaged. */
    private static String[] pagingKey(LayoutState p) {
        // The flags are bound as "0" or "1" to match the integers insertPagingInformation stores,
        // with isDoublePaged inverted for IsPortrait.
        return new String[]{String.valueOf(p.bookCode), String.valueOf(p.chapterIndex), p.fontName, String.valueOf(p.fontSize),
                String.valueOf(p.lineSpacing), String.valueOf(p.width), String.valueOf(p.height), String.valueOf(p.flipThreshold),
                String.valueOf(p.swipeThreshold), p.isDoublePaged ? "0" : "1", p.doublePagedLandscape ? "1" : "0"};
    }

    /** The stored page count of the chapter paged with the same appearance and size, or -1. */
    public int getNumberOfPages(LayoutState p) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT NumberOfPagesInChapter FROM Paging WHERE " + PAGING_MATCH, pagingKey(p))) {
            // -1 means no count is stored for this layout.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /** Stores the chapter's page count for its appearance, replacing an earlier count. */
    public void insertPagingInformation(LayoutState p) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting first keeps at most one row per key, so getNumberOfPages reads the latest
        // count.
        db.delete("Paging", PAGING_MATCH, pagingKey(p));
        ContentValues values = new ContentValues();
        values.put("BookCode", p.bookCode);
        values.put("ChapterIndex", p.chapterIndex);
        values.put("NumberOfPagesInChapter", p.numberOfPages);
        values.put("FontName", p.fontName);
        values.put("FontSize", p.fontSize);
        values.put("LineSpacing", p.lineSpacing);
        values.put("Width", p.width);
        values.put("Height", p.height);
        values.put("VerticalGapRatio", p.flipThreshold);
        values.put("HorizontalGapRatio", p.swipeThreshold);
        // Same inversion as pagingKey; the two must agree or the stored row never matches a
        // lookup.
        values.put("IsPortrait", p.isDoublePaged ? 0 : 1);
        values.put("IsDoublePagedForLandscape", p.doublePagedLandscape ? 1 : 0);
        db.insert("Paging", null, values);
    }
}
