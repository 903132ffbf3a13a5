package app.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Host hooks for highlight storage, drawing and hit handling.
 */
public interface ReaderCallbacks {

    /**
     * Returns the highlights for the given chapter.
     */
    HighlightList getHighlightsForChapter(int chapterIndex);

    /**
     * Called when a highlight is inserted.
     */
    void onHighlightInserted(Highlight highlight);

    /**
     * Called when a highlight is updated.
     */
    void onHighlightUpdated(Highlight highlight);

    /**
     * Called when a highlight is deleted.
     */
    void onHighlightDeleted(Highlight highlight);

    /**
     * Called to draw a highlight rectangle.
     */
    void onDrawHighlightRect(Canvas canvas, Highlight highlight, Rect rect);

    /**
     * Called when the user hits a highlight.
     */
    void onHighlightHit(Highlight highlight, int x, int y, Rect rect, Rect iconRect);

    /**
     * Returns the Rect of the note icon.
     */
    Rect getNoteIconRect(int viewWidth, int viewHeight);

    /**
     * Returns the bitmap to draw for the note icon.
     */
    Bitmap getNoteIconBitmapForColor(int color, int iconSize);

    /**
     * Called to draw the text caret.
     */
    void onDrawCaret(Canvas canvas, CaretPosition caret);

    /**
     * Called when the user hits the note icon on a highlight.
     */
    void onNoteIconHit(Highlight highlight);
}
