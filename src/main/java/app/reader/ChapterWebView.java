/*
 * WebView for one chapter that can freeze its scrolling, forward scroll changes to the reader,
 * invalidate itself through its parent, and route text-selection action modes through its own
 * callback. saveScrollPosition records the offsets and disables scrolling. While scrolling is
 * disabled, onScrollChanged snaps back to the saved offsets. restoreScrollPosition enables it
 * again and scrolls back to them.
 */
package app.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

class ChapterWebView extends WebView {
    public int chapterIndex;
    public BookView reader;
    Bitmap bitmap;
    public boolean ready;
    private ActionMode actionMode;

    Bitmap previewBitmap;
    View parentView;
    long lastInvalidate;
    Rect invalidateRect;
    double scaleFactor;
    public double zoomScale;
    public int pageCount;
    private ZoomButtonsController zoomController = null;

    public double defaultZoom = 1.0d;
    public int pageStart;
    public int pageEnd;

    long lastScrollTime = 0;

    long lastTouchTime = 0;

    long lastDrawTime = 0;

    LoadState state = LoadState.NONE;

    /**
     * False between saveScrollPosition and restoreScrollPosition; while false, onScrollChanged
     * pulls the view back to the saved offsets.
     */
    boolean scrollEnabled = true;

    int savedScrollX;
    int savedScrollY;
    /**
     * Counts snap-backs while scrolling is frozen; reaching the limit clears the reader's
     * selection.
     */
    int scrollCount = 0;

    int pendingScrolls = 0;

    int columnCount = 1;

    boolean loading = false;

    /** Set once the chapter's page is loaded in this view. */
    public boolean loaded;
    public int pageIndex;
    public int pageFactor;
    public double deltaX;
    public double documentWidth;
    public int documentPageCount;
    public double correctFactor;
    public long pagedTime;
    public long rotationStartTime;
    public long loadStartedAt;
    public long loadFinishedAt;
    public long pendingScrollTime = -1L;
    public long lastUpdateTime;
    public int flipFrames;
    public boolean visible;
    public Bitmap pageBitmap;
    public Bitmap cachedBitmap;
    public Bitmap cachedBitmapAlt;
    /** recycleBitmaps drops the cached bitmaps of the views that have this set. */
    public boolean needsRefresh;
    public Bitmap firstBitmap;
    public Bitmap secondBitmap;

    public ChapterWebView(Context context) {
        super(context);
    }

    final void logDebug(String message) {
        if (DebugLog.isEnabled()) {
            DebugLog.flush();
        }
    }

    /**
     * Freezes the view at its current offsets until restoreScrollPosition is called.
     */
    public void saveScrollPosition() {
        this.scrollEnabled = false;
        this.savedScrollX = computeHorizontalScrollOffset();
        this.savedScrollY = computeVerticalScrollOffset();
    }

    public void setReader(BookView reader) {
        this.reader = reader;
    }

    public void restoreScrollPosition() {
        // Scrolling is enabled before scrollTo, so the resulting onScrollChanged updates the
        // reader instead of snapping back.
        this.scrollEnabled = true;
        scrollTo(this.savedScrollX, this.savedScrollY);
    }

    public int getHorizontalOffset() {
        return computeHorizontalScrollOffset();
    }

    public int getVerticalRange() {
        return computeVerticalScrollRange();
    }

    /**
     * Reports the vertical scroll range instead of WebView's own content height.
     */
    @Override
    public int getContentHeight() {
        return getVerticalRange();
    }

    @Override // android.webkit.WebView, android.view.View
    public void invalidate() {
        super.invalidate();
        // The rect is allocated once and resized on every call, so it follows size changes.
        if (this.invalidateRect == null) {
            this.invalidateRect = new Rect(0, 0, getWidth(), getHeight());
        }
        this.invalidateRect.right = getWidth();
        this.invalidateRect.bottom = getHeight();
        // The parent is cached once found; while the view is detached, only the plain invalidate
        // runs.
        if (this.parentView == null) {
            this.parentView = (View) getParent();
        }
        if (this.parentView != null) {
            ((ViewGroup) this.parentView).invalidateChild(this, this.invalidateRect);
        }
    }

    @Override // android.webkit.WebView, android.view.View
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        // Example: with scrolling frozen, snap-backs 1 to 6 raise scrollCount to 6; the seventh
        // finds it above 5, calls unselectAll and resets it to 0.
        if (!this.scrollEnabled) {
            scrollTo(this.savedScrollX, this.savedScrollY);
            if (this.scrollCount > 5) {
                logDebug("scrollCount >10");
                this.reader.unselectAll();
                this.scrollCount = 0;
            } else {
                this.scrollCount++;
                logDebug("scrollCount " + this.scrollCount);
            }
        } else {
            this.reader.updatePageInfo(scrollX, scrollY);
        }
    }

    @Override // android.view.View
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // With no parent, no action mode starts and null is returned.
        if (getParent() == null) {
            return null;
        }
        // The caller's callback is ignored and replaced by an ActionModeCallback bound to this
        // view.
        this.actionMode = super.startActionMode(new ActionModeCallback(this));
        return this.actionMode;
    }

    @Override // android.view.View
    public ActionMode startActionMode(ActionMode.Callback callback, int mode) {
        if (getParent() == null) {
            return null;
        }
        this.actionMode = super.startActionMode(new ActionModeCallback(this), mode);
        return this.actionMode;
    }
}
