package app.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Transparent layer over the page. With carets enabled it draws the current selection, its two
 * caret handles and the bookmark ribbon, and a handle can be dragged to move that end of the
 * selection; without carets it draws the highlights of the page and the icons of their notes.
 */
public class SelectionView extends View {
    BookView reader;
    /** Takes the caret lookups and the selection updates while a handle is dragged. */
    BookView selector;
    boolean caretsEnabled;
    boolean touchEnabled = true;
    boolean blank;
    public CaretPosition[] carets = new CaretPosition[2];
    public SelectionMode mode = SelectionMode.NONE;
    int touchX;
    int touchY;
    int dragIndex = -1;
    Bitmap bookmarkOnBitmap;
    Bitmap bookmarkOffBitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SelectionView(Context context) {
        super(context);
    }

    public void setReader(BookView reader) {
        this.reader = reader;
    }

    public void setSelector(BookView selector) {
        this.selector = selector;
    }

    public void setCaretsEnabled(boolean enabled) {
        this.caretsEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /** Shows the selection between the two carets now set, or hides it. */
    public void setSelectionActive(boolean active) {
        mode = active && carets[0] != null && carets[1] != null ? SelectionMode.NORMAL : SelectionMode.NONE;
        if (mode == SelectionMode.NORMAL) {
            carets[0].visible = carets[1].visible = true;
            orderCarets();
        }
        dragIndex = -1;
        invalidate();
    }

    /** Covers the page with the background until the view is cleared. */
    public void showBlank() {
        blank = true;
        invalidate();
    }

    public void clear() {
        carets[0] = carets[1] = null;
        mode = SelectionMode.NONE;
        dragIndex = -1;
        blank = false;
        invalidate();
    }

    /** The caret at the start of the selected text, whichever handle it is. */
    public CaretPosition getFirstCaret() {
        return carets[1] != null && carets[1].isStart ? carets[1] : carets[0];
    }

    public CaretPosition getLastCaret() {
        return getFirstCaret() == carets[0] ? carets[1] : carets[0];
    }

    // A caret is before another when its element comes first, or the same element at a lower offset.
    private void orderCarets() {
        CaretPosition a = carets[0];
        CaretPosition b = carets[1];
        a.isStart = a.uniqueIndex < b.uniqueIndex || (a.uniqueIndex == b.uniqueIndex && a.charOffset <= b.charOffset);
        b.isStart = !a.isStart;
    }

    /**
     * A press on a handle starts a drag; each move puts that caret on the character under the
     * finger and updates the selection (phase 1); the release ends it (phase 2). Other touches
     * pass through to the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        touchX = x;
        touchY = y;
        if (!touchEnabled || !caretsEnabled || mode == SelectionMode.NONE) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragIndex = -1;
                // With the handles close together both may be hit: the nearer one is taken.
                for (int i = 0; i < 2; i++) {
                    if (carets[i] != null && carets[i].contains(x, y) && (dragIndex < 0
                            || Math.hypot(carets[i].x - x, carets[i].y - y) < Math.hypot(carets[dragIndex].x - x, carets[dragIndex].y - y))) {
                        dragIndex = i;
                    }
                }
                return dragIndex >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragIndex < 0) return false;
                int index = dragIndex;
                selector.requestCaret(x, y, caret -> {
                    if (caret != null && carets[index] != null) {
                        carets[index].copyFrom(caret);
                        orderCarets();
                        selector.requestSelectedText(1);
                        invalidate();
                    }
                });
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragIndex < 0) return false;
                dragIndex = -1;
                selector.requestSelectedText(2);
                invalidate();
                return true;
        }
        return dragIndex >= 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (reader == null) return;
        if (blank) {
            canvas.drawColor(reader.backgroundColor);
            return;
        }
        if (!caretsEnabled) {
            drawHighlights(canvas);
            return;
        }
        if (mode == SelectionMode.NORMAL) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(reader.selectionColor);
            HighlightRectList rects = reader.annotationStore;
            for (int i = 0; rects != null && i < rects.size(); i++) {
                canvas.drawRect(rects.getRect(i).toRect(), paint);
            }
            drawCaret(canvas, getFirstCaret(), true);
            drawCaret(canvas, getLastCaret(), false);
        }
        drawBookmark(canvas);
    }

    private void drawHighlights(Canvas canvas) {
        HighlightRectList rects = reader.gestureHelper;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; rects != null && i < rects.size(); i++) {
            PageRegion region = rects.getRect(i);
            if (region.highlight == null || region.pageIndex != reader.pageIndexInChapter) continue;
            Rect rect = region.toRect();
            paint.setColor(region.highlight.color);
            canvas.drawRect(rect, paint);
            if (reader.highlightStore != null) {
                reader.highlightStore.onDrawHighlightRect(canvas, region.highlight, rect);
                Rect icon = reader.getNoteIconRect(i);
                if (icon != null) {
                    canvas.drawBitmap(reader.highlightStore.getNoteIconBitmapForColor(region.highlight.color, icon.width()), null, icon, null);
                }
            }
        }
    }

    // A caret is a bar along its character with a knob above the start and below the end.
    private void drawCaret(Canvas canvas, CaretPosition caret, boolean start) {
        if (caret == null || !caret.visible) return;
        Rect r = caret.rect != null ? caret.rect
                : new Rect(caret.x, caret.y - caret.height / 2, caret.x + caret.width, caret.y + caret.height / 2);
        int radius = Math.max(6, caret.height / 4);
        paint.setColor(Color.rgb(33, 150, 243));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(r.left - 2, r.top, r.left + 2, r.bottom, paint);
        canvas.drawCircle(r.left, start ? r.top - radius : r.bottom + radius, radius, paint);
        if (reader.highlightStore != null) {
            reader.highlightStore.onDrawCaret(canvas, caret);
        }
    }

    /**
     * The ribbon is drawn where the bookmark listener places it, solid red on a bookmarked page
     * and a faint shade of the page colour otherwise. Both bitmaps are kept until the reader drops
     * them on a colour change.
     */
    private void drawBookmark(Canvas canvas) {
        BookmarkListener listener = reader.bookmarkListener;
        if (listener == null || reader.bookData == null) return;
        boolean on = listener.isBookmarked(reader.getPageInformation());
        Rect rect = listener.getBookmarkRect(on);
        if (rect == null || rect.isEmpty()) return;
        Bitmap bitmap = on ? bookmarkOnBitmap : bookmarkOffBitmap;
        if (bitmap == null || bitmap.getWidth() != rect.width() || bitmap.getHeight() != rect.height()) {
            bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            if (on) {
                bitmap.eraseColor(Color.rgb(211, 47, 47));
            } else {
                bitmap.eraseColor(reader.backgroundColor);
                new Canvas(bitmap).drawColor(0x33000000);
            }
            if (on) bookmarkOnBitmap = bitmap;
            else bookmarkOffBitmap = bitmap;
        }
        canvas.drawBitmap(bitmap, rect.left, rect.top, null);
    }

    /** Shows the carets of the selection again. */
    public void showCarets() {
        for (CaretPosition caret : carets)
            if (caret != null) caret.visible = true;
        invalidate();
    }

    /** Hides the carets; the selection stays. */
    public void hideCarets() {
        for (CaretPosition caret : carets)
            if (caret != null) caret.visible = false;
        invalidate();
    }

    /** Ends the selection shown: neither it nor its carets are drawn; with clear the carets are dropped as well. */
    public void dismiss(boolean clear) {
        if (clear) {
            clear();
            return;
        }
        mode = SelectionMode.NONE;
        dragIndex = -1;
        hideCarets();
    }
}
