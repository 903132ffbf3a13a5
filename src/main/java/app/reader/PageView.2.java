/*
 * Hosts a paged book reader built on chapter WebViews and drives them almost entirely by injecting
 * JavaScript through evaluateScript and runJs. Navigation (gotoPageInChapter, gotoLastPage, curlToRight)
 * updates pageIndexInChapter and lastScrollPos, then either reloads the chapter view or moves the page
 * inside the current view. Curl turns draw pages into bitmaps held in pageBitmapCache. Highlights
 * are applied as script selections page by page and kept as PageRegion entries in gestureHelper
 * for hit-testing. Search walks chapter text from bookData.spineItems and reports hits to
 * searchListener. Every Handler here is created on the calling thread's Looper, so deferred
 * runnables run on whichever thread made the call.
 */
package app.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

public class PageView extends RelativeLayout implements GestureDetector.OnGestureListener, MediaOverlayListener2, ScrollListener, LinkClickListener {
    boolean allChaptersSearched;
    RelativeLayout overlayLayout;
    boolean pendingRefresh;
    ImageView leftEdgeShadow;
    boolean scanStarted;
    RelativeLayout activeLayer;
    ImageView navButtonRight;
    /**
     * Multiplies the delay in calculateDelay before the result is clamped to 50..200.
     */
    private double delayFactor;
    RelativeLayout cacheHolder;
    int turnCount;
    private CurlController curlController;
    TextView chapterTitleView;
    int curlStartX;
    ReaderCallbacks highlightStore;
    boolean isDoubleSided;
    public Timer autoTurnTimer;
    int chapterIndex;
    ReaderResources readerResources;
    boolean layoutReady;
    PagedListener pagedListener;
    SearchListener searchListener;
    ContentClickListener clickListener;
    ScriptListener scriptListener;
    int scanPageIndex;
    /**
     * Fraction of the chapter reached, set to pageIndexInChapter / pageCount by gotoPageInChapter and
     * gotoScanPage and used by jumpToNextScanPage to restore position.
     */
    double lastScrollPos;
    /**
     * Zero-based page within the current chapter; isAtFirstPage and isAtLastPage compare it with 0
     * and pageCount - 1.
     */
    int pageIndexInChapter;
    BookModel bookData;
    private boolean isEnginePending;
    ImageView pageImage;
    RelativeLayout contentLayout;
    public ReaderOptions readerOptions;
    RelativeLayout bitmapLayout;
    boolean curlActive;
    public Highlight currentHighlight;
    public HighlightRectList annotationStore;
    ChapterWebView currentWebView;
    TurnAnimation animationType;
    ChapterWebView backWebView;
    private int lastWidth;
    SelectionView leftCurlView;
    String pendingHref;
    SelectionView canvasView;
    boolean searchActive;
    private int viewWidth;
    int pageOffset;
    /**
     * Post-incremented on every lookup attempt in jumpToNextScanPage, including attempts that find
     * no page.
     */
    int nextScanIndex;
    private int viewHeight;
    View overlayView;
    int selectionStart;
    private int offsetX;
    int selectionEnd;
    CurlView curlView;
    OverlayController overlayController;
    boolean chapterEnded;
    WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Per-chapter hit counter in searchChapter; createSearchFinishedHit reports it as
     * chapterHitNumber.
     */
    int pageLoadStep;
    View customView;
    PageRenderer pageRenderer;
    /**
     * Running hit counter across all chapters, reported as hitNumber.
     */
    int globalSearchIndex;
    public CountDownLatch loadLatch;
    String searchQuery;
    private int offsetY;
    public CountDownLatch scanLatch;
    int currentChapter;
    private int touchStartX;
    boolean isChapterSwitch;
    private int touchStartY;
    Timer scanTimer;
    public ErrorReporter bookSettingsHolder = new ErrorReporter(getContext());
    /**
     * Used both for curl page bitmaps in renderPage and for the copy made in cacheLastPageBitmap.
     */
    Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_4444;
    double edgeRatio = 0.15;
    double marginRatio = 0.1;
    double centerRatio = 0.5;
    /**
     * Curl page bitmaps keyed by page index; renderPage returns early for any page already held
     * here.
     */
    BitmapCache pageBitmapCache = new BitmapCache();
    int foregroundColor = -1;
    boolean pagesLoaded = false;
    /**
     * Highlight rectangles filled by addHighlight and searched by findPageAt when the reader is
     * not double-sided.
     */
    public HighlightRectList gestureHelper = new HighlightRectList(this);
    double lastProgress = 0.0;
    BookLoader bookLoader = null;
    ChapterLoader chapterLoader = null;
    ArrayList pendingItems = new ArrayList<>();
    boolean pageChanged = false;
    public boolean isScrolling = false;
    public int primaryColor = -12303292;
    public int overlayColor = 572662306;
    public ArrayList chapterList = new ArrayList<>();
    public ArrayList resultList = new ArrayList<>();
    public boolean shadowEnabled = true;
    public boolean zoomEnabled = true;
    public boolean horizontalScroll = false;
    boolean isActivating = false;
    boolean selectionChanged = false;
    public boolean isSystemSelecting = false;
    LoadState2 readerState = LoadState2.Started;
    boolean initialized = false;
    public ArrayList pageBitmaps = new ArrayList<>();
    private float scaleFactor = 1.0F;
    private boolean firstLoad = true;
    boolean canTurn = true;
    SearchMode scanMode = SearchMode.SEARCH_SCAN;
    boolean isScanning = false;
    double lastPosition = 0.0;
    int pagesPerScreen = 1;
    public int horizontalGap = 6;
    public int verticalGap = 6;
    int swipeThreshold = 30;
    boolean isActivatingChapter = false;
    Bitmap cachedBitmap = null;
    int pendingPage = -1;
    double lastDragX = -1.0;
    public int scanProgress = 0;
    boolean isPaused = false;
    String lastScript = "";
    Handler uiHandler = new ReaderHandler(this);
    boolean autoResize = true;
    int turnDirection = 0;
    int targetPage = -1;
    boolean isFlipLocked = false;
    int targetChapter = -1;
    int textureSize = 512;
    double touchX = 0.0;
    double touchY = 0.0;
    double lastTouchX = 0.0;
    double lastTouchY = 0.0;

    /**
     * Example: on a 2560 px tall screen maxQuality is 1980 / 2560, about 0.773, so a curlQuality
     * of 1.0 drops to 0.773. On screens of 1980 px or less the cap stays 1.0. The quality is only
     * ever lowered here, never raised.
     */
    private void limitCurlQuality() {
        int bigDimension = Math.max(getRealWidth(), getRealHeight());
        double maxQuality = 1.0;

        if (bigDimension > 1980) {
            maxQuality = (double) 1980 / bigDimension;
        }

        if (this.curlQuality > maxQuality) {
            this.curlQuality = maxQuality;
        }
    }

    /**
     * Does nothing while busy. The left shadow is shown only in double-page mode, while the right
     * nav button is always shown. bringToFront keeps both above the page layers.
     */
    private void showEdgeOverlays() {
        if (isBusy()) {
            return;
        }

        layoutEdgeOverlays();

        if (isDoublePaged()) {
            leftEdgeShadow.setVisibility(VISIBLE);
            leftEdgeShadow.bringToFront();
        }

        navButtonRight.setVisibility(VISIBLE);
        navButtonRight.bringToFront();
    }



    /**
     * Tries at most five consecutive unique indexes until one maps to a page. If all five miss,
     * the position is restored from lastScrollPos in the current chapter instead of jumping.
     */
    private void jumpToNextScanPage() {
        int page = -1;
        int safety = 0;

        while ((page == -1) && (safety < 5)) {
            page = getPageIndexByUniqueIndex(nextScanIndex++);
            safety++;
        }

        if (page == -1) {
            setPosition(lastScrollPos, getCurrentChapterIndex());
            return;
        }

        jumpToPage(page);
    }

    /**
     * The view keeps this same params object, so the margins and size set after setLayoutParams
     * are used at its next layout pass.
     */
    final void setViewLayout(
            View view, int left, int top, int width, int height) {
        RelativeLayout.LayoutParams searchLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        lp.leftMargin = left;
        lp.topMargin = top;
        lp.width = width;
        lp.height = height;
    }

    /**
     * Returns without effect when there is no highlightStore.
     */
    private void addHighlight(Highlight highlight) {
        if (this.highlightStore == null) {
            return;
        }

        // The insertion runnable is queued on this thread's Looper, so it runs only after this
        // method has returned.
        Handler handler = new Handler();
        handler.post(new HighlightInsertedRunnable(this, highlight));

        logHighlight(highlight);

        HighlightRectList annotations = this.annotationStore;
        // Each pending region is tagged with the highlight and then copied into gestureHelper,
        // which lets findPageAt hit-test it. The page index is stamped only when system selection
        // is on or leftCurlView is in NORMAL mode; otherwise the region keeps its own page index.
        for (int i = 0; i < annotations.size(); i++) {
            PageRegion annotation = annotations.getRect(i);

            if (this.systemSelectionEnabled || this.leftCurlView.mode == SelectionMode.NORMAL) {
                annotation.pageIndex = this.pageIndexInChapter;
            }
            annotation.highlight = highlight;
        }

        this.gestureHelper.addAll(annotations);
    }


    /**
     * The 10 ms delay lets the current message finish before RefreshRunnable runs.
     */
    final void scheduleRefresh() {
        Handler handler = new Handler();
        handler.postDelayed(new RefreshRunnable(this), 10L);
    }



    /**
     * Splits a highlight that crosses pages into one selection per page, because a script
     * selection is made on a single page at a time.
     */
    private void applyHighlight(Highlight highlight) {
        int beginPage = highlight.startPage;
        int endPage = highlight.endPage;
        int beginOffset = highlight.startOffset;
        int endOffset = highlight.endOffset;
        int color = highlight.color;

        // Example: pages 2 to 4 with offsets 10 and 30 select page 2 from 10 to its text length
        // and page 3 from 0 to its length, each colored inside the loop. Page 4 is then selected
        // from 0 to 30.
        if (beginPage != endPage) {
            int currentPage = beginPage;
            int currentBegin = beginOffset;

            do {
                createSelectionByIndexes(currentPage, currentBegin, currentPage, getTextLength(currentPage));
                highlightSelection(color);
                currentPage++;
                currentBegin = 0;
            } while (currentPage < endPage);

            createSelectionByIndexes(endPage, 0, endPage, endOffset);
        } else {
            createSelectionByIndexes(beginPage, beginOffset, endPage, endOffset);
        }

        // This call colors the last selection made above, either the final page of a multi-page
        // highlight or the single-page selection.
        highlightSelection(color);
    }

    /**
     * Prepares a view for scanning by injecting the layout script, resizing it for scan mode and
     * moving it to page 0. Exceptions are caught here and not rethrown.
     */
    final void postProcessForScan(ChapterWebView view) {
        try {
            log("postProcessForScan for " + view.chapterName + " is Started.");

            String script = LayoutScripts.getLayoutScript();
            evaluateScript(view, script);

            resizeScanView(view, false);
            movePageSystem(view, 0);
        } catch (Exception ex) {
            String data = ex.getMessage();
        }
    }

    /**
     * Keeps a copy of the chapter's last page as the view's background bitmap. This happens only
     * for a loaded current view with curl animation enabled.
     */
    final void cacheLastPageBitmap() {
        if (this.currentWebView == null) {
            return;
        }

        if (this.currentWebView.loaded == false) {
            return;
        }

        if (isAnimationEnabled() == false) {
            return;
        }

        if (this.animationType != TurnAnimation.Curl) {
            return;
        }

        Bitmap source = getPageBitmap(this.currentWebView.pageCount - 1);
        if (source != null) {
            // copy creates a separate mutable bitmap in bitmapConfig, so the stored background no
            // longer depends on the cached source.
            this.currentWebView.backgroundBitmap = source.copy(this.bitmapConfig, true);
        }
    }

    private void requestPageRender(int page) {
        renderPage(page);
    }


    private void setupShadowImage(ImageView imageView) {
        // Nothing is applied to the image view.
    }

    /**
     * A null view is ignored, and load errors are printed rather than thrown.
     */
    private void loadUrlInView(
            ChapterWebView view, String url) {
        try {
            if (view != null) {
                view.loadUrl(url);
                view.refreshDrawableState();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 120 and 160 dpi are the low and medium density buckets; every other density uses FAR.
     */
    private void applyDefaultZoom(ChapterWebView view) {
        int densityDpi = getResources().getDisplayMetrics().densityDpi;

        if (densityDpi == 120) // 0.75
        {
            view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == 160) // 1
        {
            view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else // 1.5 or others
        {
            view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
    }

    /**
     * Moves only the first child of activeLayer into cacheHolder. removeAllViews must come first
     * because a view can have only one parent, and addView throws otherwise.
     */
    private void moveActiveViewToCache() {
        if (activeLayer.getChildCount() > 0) {
            ChapterWebView view = (ChapterWebView) activeLayer.getChildAt(0);
            activeLayer.removeAllViews();
            cacheHolder.addView(view);
        }
    }

    /**
     * Updates the length of a matching saved state or appends the new one. The listener is
     * notified in both cases.
     */
    private void savePagedState(LayoutState layoutState) {
        LayoutState found = findSavedState(layoutState);
        if (found != null) {
            found.numberOfPages = layoutState.numberOfPages;
        } else {
            pageBitmaps.add(layoutState);
        }

        if (pagedListener != null) {
            pagedListener.onPaged(layoutState);
        }
    }

    /**
     * Builds a scrollable, multi-line, black-on-white text view showing the text from
     * bookSettingsHolder.
     */
    private TextView createInfoTextView() {
        TextView textView = new TextView(getContext());
        textView.setMovementMethod(new ScrollingMovementMethod());
        textView.setTextColor(Color.BLACK);
        textView.setBackgroundColor(Color.WHITE);
        textView.setSingleLine(false);
        textView.setPadding(100, 250, 100, 200);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        String data = bookSettingsHolder.getDisplayText();

        textView.setText(data);

        return textView;
    }



    /**
     * 1 and 2 are View.LAYER_TYPE_SOFTWARE and LAYER_TYPE_HARDWARE, so horizontal scrolling
     * renders in software.
     */
    private void applyLayerType(View view) {
        int type = horizontalScroll ? 1 : 2;
        view.setLayerType(type, null);
    }

    /**
     * JavaScript must be enabled because all paging, selection and highlighting goes through
     * evaluateScript. The view is disabled and not long-clickable so that touches reach the
     * reader, not the page. Wide-viewport options differ from API level 19 onward.
     */
    private ChapterWebView createWebView() {
        ChapterWebView view = new ChapterWebView(getContext());
        view.setBackgroundColor(0);
        view.setId(107);
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        view.setWebViewClient(new ChapterWebViewClient(this));
        view.setScrollBarStyle(0);
        view.setScrollbarFadingEnabled(true);
        view.setReader(this);
        view.setEnabled(false);
        view.setLongClickable(false);

        if (getOSVersion() >= 19) {
            setWideViewPort(view, false, false);
        } else {
            setWideViewPort(view, false, true);
        }

        return view;
    }

    /**
     * Applies the same density-to-zoom mapping as applyDefaultZoom, but to backWebView.
     */
    private void applyBackViewZoom() {
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        if (densityDpi == 120) // 0.75
        {
            this.backWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == 160) // 1
        {
            this.backWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else // 1.5 or others
        {
            this.backWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
    }

    /**
     * Color indexes 0 to 4 map to fixed color strings; any other index sends an empty string to
     * the script.
     */
    private void highlightSelection(int color) {
        String outputColor = "";
        switch (color) {
            case 0:
                outputColor = "#fffc00";
                break;
            case 1:
                outputColor = "#8bff93";
                break;
            case 2:
                outputColor = "#94e5ff";
                break;
            case 3:
                outputColor = "#ffa8a8";
                break;
            case 4:
                outputColor = "#c9a2ff";
                break;
        }
        String script = String.format(Locale.US, "highlightSelection2('%s')", outputColor);
        evaluateScript(this.currentWebView, script);
    }


    /**
     * INVISIBLE hides both layers but keeps their space in the layout.
     */
    private void hidePageLayers() {
        this.pageImage.setVisibility(View.INVISIBLE);
        this.contentLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Writes the text, padded with newlines, both to the title view and to the log.
     */
    final void appendDebugText(String text) {
        chapterTitleView.append(" \n");
        chapterTitleView.append(text);
        chapterTitleView.append(" \n");
        log("\n");
        log(text);
        log("\n");
    }


    /**
     * Matches on the last path segment. A spine item matches when its own last segment occurs in
     * the decoded url and the url's last segment starts with it. For example, "ch1.html#p3"
     * matches an item ending in "ch1.html". The first match wins, and -1 means no item matched.
     */
    private int findSpineIndex(String url) {
        String data = decodeUrlSafe(url);
        String[] parts = data.split("/");
        String currentHref = parts[parts.length - 1];

        for (int i = 0; i < this.bookData.spineItems.size(); i++) {
            String[] parts2 = decodeUrlSafe(((SpineItem) this.bookData.spineItems.get(i)).href).split("/");
            String part3 = parts2[parts2.length - 1];
            if (data.contains(part3) && currentHref.startsWith(part3)) {
                return i;
            }
        }

        return -1;
    }

    private void showBlankPage() {
        this.leftCurlView.showBlank();
    }

    /**
     * Returns the scroll position to 0 and lastDragX to -1, its initial value.
     */
    private void resetScrollState() {
        this.scrollPosition = 0.0D;
        this.lastDragX = -1.0D;
    }

    /**
     * Hides the shadow and nav button, but leaves them unchanged while busy.
     */
    private void hideEdgeOverlays() {
        if (isBusy()) {
            return;
        }

        leftEdgeShadow.setVisibility(INVISIBLE);
        navButtonRight.setVisibility(INVISIBLE);
    }


    /**
     * Maps a raw delay onto a small band. Example: 90 becomes 30^1.025, about 32.66, truncated to
     * 32; with a delayFactor of 2 it becomes 64, which is returned. Example: 900 becomes about
     * 346, which falls in the 100..400 band and becomes 50.
     */
    private long calculateDelay(long delay) {
        int newDelay = (int) Math.pow((double) (delay / 3), 1.025);

        if (newDelay < 0) {
            newDelay = 0;
        }

        if (newDelay >= 100 &&
                newDelay <= 400) {
            newDelay = 50;
        }

        if (newDelay > 400 &&
                newDelay < 600) {
            newDelay = 300;
        }

        if (newDelay >= 600) {
            newDelay = 450;
        }

        // The compound assignment casts the product back to int, and the two clamps below keep
        // every result within 50..200.
        newDelay *= delayFactor;
        if (newDelay < 50) {
            newDelay = 50;
        }

        if (newDelay > 200) {
            newDelay = 200;
        }

        return newDelay;
    }

    /**
     * Like gotoPageInChapter it guards against a zero page count, but it does not clamp the page; it
     * positions the scan view rather than the reading view.
     */
    private void gotoScanPage(int page) {
        pageIndexInChapter = page;
        if (pageCount == 0) {
            pageCount = 1;
            log("this.numberOfPages is set to 1 to avoid 0 in gotoPage");
        }

        lastScrollPos = (double) pageIndexInChapter / (double) pageCount;

        updateScanPosition(page, true);
    }

    /**
     * Clearing the field after cancel makes later calls do nothing.
     */
    private void cancelCurlController() {
        if (this.curlController != null) {
            this.curlController.cancel();
            this.curlController = null;
        }
    }

    /**
     * Builds the marker hit sent after a chapter is searched, carrying the running global and
     * per-chapter counts.
     */
    final SearchHit createSearchFinishedHit() {
        SearchHit result = new SearchHit();
        result.text = "Search Finished";
        result.chapterIndex = currentChapter;
        result.chapterTitle = bookData.getSpineTitle(result.chapterIndex);
        result.hitNumber = globalSearchIndex;
        result.chapterHitNumber = pageLoadStep;

        return result;
    }


    /**
     * In double-sided mode the point is turned into a caret, and the highlights at that column and
     * row are returned. Otherwise the first unselected region with a highlight on the current page
     * containing the point is returned. When nothing is found the result is null.
     */
    private HighlightList findPageAt(Point point) {
        if (isDoubleSided) {
            CaretPosition location = this.getCaretAt(point.x, point.y);
            if (location != null) {
                return getHighlightsAt(location.column, location.row);
            }
        } else {
            HighlightList selection = new HighlightList();

            for (int i = 0; i < this.gestureHelper.size(); i++) {
                PageRegion patch = this.gestureHelper.getRect(i);
                if (patch.pageIndex == pageIndexInChapter &&
                        !patch.isSelected &&
                        patch.highlight != null &&
                        patch.toRect().contains(point.x, point.y)) {
                    selection.add(patch.highlight);
                    return selection;
                }
            }
        }

        return null;
    }

    /**
     * Same as gotoLastPage, then ResetFlagTask runs 250 ms later.
     */
    final void gotoLastPageDelayed() {
        getNumberOfPagesInChapter();
        int lastPage = getPageCount() - 1;
        gotoPageInChapter(lastPage);
        Handler handler = new Handler();
        handler.postDelayed(new ResetFlagTask(this), 250L);
    }


    /**
     * Draws bitmapLayout into a bitmap for a curl page and caches it. Pages out of range, pages
     * already cached, or runs without curl animation are skipped.
     */
    private void renderPage(int startPageIndex) {
        try {
            if (animationType != TurnAnimation.Curl) {
                return;
            }

            // pageIndexInChapter is captured before refreshHighlights and written back once the bitmap
            // is cached.
            int page = pageIndexInChapter;

            if (startPageIndex < 0) {
                return;
            }

            if (startPageIndex >= getPageCount()) {
                return;
            }

            BitmapHolder cached = pageBitmapCache.findCached(startPageIndex);

            if (cached != null) {
                return;
            }

            refreshHighlights(startPageIndex);

            Bitmap bitmap = null;

            try {
                // Example: a 1080x1920 layout at quality 0.75 gives an 810x1440 bitmap. The canvas
                // scale lets the full-size layout draw into it. If creation or drawing fails,
                // nothing is cached.
                bitmap = Bitmap.createBitmap((int) (bitmapLayout.getWidth() * this.curlQuality),
                        (int) (bitmapLayout.getHeight() * this.curlQuality), this.bitmapConfig);
                Canvas c = new Canvas(bitmap);
                c.scale((float) this.curlQuality, (float) this.curlQuality);
                bitmapLayout.draw(c);
            } catch (Exception e) {
                return;
            }

            try {
                BitmapHolder holder = new BitmapHolder(startPageIndex, bitmap);
                pageBitmapCache.add(holder);
                pageIndexInChapter = page;
            } catch (Exception ex) {
                log(ex.getMessage());
            }

        } catch (Exception ex) {
            log(ex.getMessage());
        }
    }

    final void preloadChapter(int chapterIndex) {
        loadChapterInBackground(chapterIndex, false);
    }


    /**
     * Searches one chapter's raw text for searchQuery and reports each hit. During a chapter
     * switch it only sets chapterEnded and returns. Once all chapters are searched, or
     * currentChapter reaches the spine size, it calls resetState instead. Exceptions are printed.
     */
    void searchChapter() {
        try {
            if (isChapterSwitch) {
                chapterEnded = true;
                return;
            }

            if (!allChaptersSearched && (currentChapter != this.bookData.spineItems.size())) {
                pageLoadStep = 0;
                SpineItem chapterInfo = (SpineItem) this.bookData.spineItems.get(currentChapter);

                if (chapterInfo != null) {
                    String content = chapterInfo.content;

                    if (content != null) {
                        ArrayList<Integer> indexes = indexesOf(content, searchQuery);

                        for (int i = 0; i < indexes.size(); i++) {
                            int startIndex = indexes.get(i);

                            globalSearchIndex++;
                            pageLoadStep++;

                            SearchHit subHit = new SearchHit();

                            // Example: a hit at 20 in a 500-character text with query "cat" gives
                            // snippet indexes 0 to 70 and an endOffset of 22. The end is clamped
                            // to length - 1.
                            int previousSpan = startIndex - 50;
                            if (previousSpan < 0) {
                                previousSpan = 0;
                            }

                            int nextSpan = startIndex + 50;
                            if (nextSpan > content.length() - 1) {
                                nextSpan = content.length() - 1;
                            }

                            subHit.text = content.substring(previousSpan, nextSpan);
                            subHit.prefix = "";
                            subHit.matchType = 0;
                            subHit.startOffset = startIndex;
                            subHit.endOffset = startIndex + searchQuery.length() - 1;
                            subHit.chapterIndex = currentChapter;
                            subHit.chapterTitle = this.bookData.getSpineTitle(subHit.chapterIndex);
                            subHit.pageIndex = -1;
                            subHit.endPage = -1;
                            subHit.chapterCount = this.bookData.spineItems.size();
                            subHit.score = 0.0d;
                            subHit.hitNumber = globalSearchIndex;
                            subHit.chapterHitNumber = pageLoadStep;
                            // Progress is the chapter's start fraction, so chapter 3 of 12 gives
                            // 0.25 for every hit in it.
                            subHit.progress = (double) (subHit.chapterIndex + 0) / (double) this.bookData.spineItems.size();

                            if (searchListener != null) {
                                subHit.hitNumber = globalSearchIndex;
                                subHit.chapterHitNumber = pageLoadStep;

                                searchListener.onKeySearched(subHit);
                            }
                        }

                        // Sent after all hits, even when the chapter had none.
                        SearchHit finishedHit = createSearchFinishedHit();
                        if (searchListener != null) {
                            searchListener.onSearchFinishedForChapter(finishedHit);
                        }
                    }
                }
            } else {
                resetState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
