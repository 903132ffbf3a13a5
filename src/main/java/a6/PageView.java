/*
 * A reading view that shows book chapters in ChapterWebView pages and turns them by curl or slide
 * animations, routing touches to bookmarks, highlights, edge taps, selections or page turns. Touch
 * handling runs in two stages: handleSelectionEnd stores the tap position and sets touchEnded, and
 * onTouchEvent ignores all events until that flag is set. Layout passes drive loading. The first
 * onLayout initializes content and posts the initial load, and later passes redraw only after
 * onConfigurationChanged has set isConfigRedrawPending. Most public setters only store options, which the
 * layout, touch and bitmap code read later.
 */
package a6;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class PageView extends RelativeLayout implements GestureDetector.OnGestureListener,
        ScrollListener, MediaOverlayListener2, LinkClickListener {
    RelativeLayout frontLayout;
    /**
     * When set, the bookmark, highlight, edge-tap and selection checks in handleSelectionEnd are
     * all skipped.
     */
    boolean isAwaitingSettle;
    boolean isBusy2;
    private int bringDelayTime;
    int touchX;
    boolean hasBookPages;
    private double delayFactor;
    int touchY;
    boolean isAnimating;
    Bitmap backgroundLandscape;
    private ContentListener contentListener;
    Bitmap backgroundPortrait;
    private ResourceStore contentProvider;
    boolean globalPagingEnabled;
    ReaderCallbacks highlightStore;
    /**
     * Set by handleSelectionEnd. While false, onTouchEvent drops every event.
     */
    boolean touchEnded;
    int contentX;
    int chapterIndex;
    SelectionListener selectionListener;
    boolean globalPagingEnabled2;
    int contentY;
    ContentClickListener clickListener;
    BookmarkListener bookmarkListener;
    double deltaY;
    boolean blockTouch;
    boolean configChanged;
    BookModel bookData;
    double marginRatio;
    ImageView pageImage;
    public int bookId;
    RelativeLayout contentLayout;
    public HighlightHolder jsInterface;
    RelativeLayout bitmapLayout;
    /**
     * True while a curl drag is in progress. It is set on the first curl ACTION_MOVE and cleared
     * on ACTION_UP, and it also makes handleSelectionEnd return early.
     */
    boolean curlActive;
    public Highlight currentSelection;
    ChapterWebView currentWebView;
    TurnAnimation animationType;
    boolean ignoreTouch;
    /**
     * Horizontal drag delta, pressX minus the current x. A negative value means a left turn on
     * release.
     */
    int pendingDelay;
    ChapterWebView searchWebView;
    int activatingDelayTime;
    int lastPageIndex;
    private int animDurationA;
    boolean isBusy;
    SelectionView leftCurlView;
    Highlight currentRenderInfo;
    private int animDurationB;
    /**
     * Counts slide moves since the last scroll step and is compared against pagesPerView.
     */
    int flipStep;
    SelectionView canvasView;
    int pageCount;
    boolean userInput;
    private int animDurationC;
    View overlayView;
    boolean autoScan;
    int lastPageScanned;
    View bottomView;
    int curlMode;
    private int initialDelay;
    int displayPageCount;
    CurlTouchHandler curlView;
    /**
     * Fraction of the content width used for the two tap-to-turn edges together.
     * handleSelectionEnd gives half of it to each side.
     */
    float navigationAreaWidthRatio;
    boolean isScanning;
    int pressX;
    int pressY;
    public CountDownLatch loadLatch;
    int fontSizeIndex;
    private int cachedWidth;
    RelativeLayout backLayout;
    ViewMessageHandler bookModel;
    boolean isVisibleLayout = true;
    /**
     * Config used for the curl bitmaps built in getNextPageBitmap.
     */
    Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_4444;
    double swipeThreshold = 0.15;
    double flipThreshold = 0.1;
    double curlMidRatio = 0.5;
    boolean doublePagedLandscape = false;
    public String baseDirectory = "";
    public String bookBaseUrl = "";
    boolean fingerTraction = true;
    int backgroundColor = -1;
    int foregroundColor = -1;
    int fontSize = 0;
    String fontFamily2 = "";
    boolean layoutInitialized = false;
    MediaOverlayPlayer chapterListener = null;
    MediaOverlayListener mediaOverlayListener = null;
    ArrayList pageAnnotations = new ArrayList<>();
    boolean autoTurn = false;
    /**
     * Scale applied to curl bitmaps. A value of 0.5 renders a 1080x1920 layout into a 540x960
     * bitmap.
     */
    double curlQuality = 1.0;
    public boolean isFullScreen = false;
    public boolean drawHighlightOnFront = false;
    public int highlightColor = 572662306;
    private int lastPageId = -1;
    private int lastHeight = -1;
    public ArrayList bookmarks = new ArrayList<>();
    public String cssUnit = "px";
    public boolean directRead = false;
    public boolean animateTurn = true;
    int highlightPage = -1;
    boolean fullSearch = false;
    boolean isBookmarked = false;
    boolean delayOnEdge = true;
    boolean isShadowEnabled = true;
    boolean externalSynthesizer = false;
    double curlDepth = 3.0;
    public boolean isSystemSelecting = false;
    ActivityState loadState = ActivityState.Started;
    boolean isPageLoading = false;
    private boolean bookFontIgnored = true;
    private boolean imageAnimationEnabled = false;
    private double extractTextDelayFactor = 2.0;
    public ArrayList webViews = new ArrayList<>();
    private float animProgress = 1.0F;
    boolean bookStyleEnabled = true;
    /**
     * Set by onConfigurationChanged. The next onLayout consumes it to run the deferred redraw.
     */
    boolean isConfigRedrawPending = false;
    int pagesPerView = 1;
    boolean isMeasured = false;
    /**
     * Set when a move is treated as a scroll. The following ACTION_UP then skips the page turn.
     */
    boolean autoStartScan = false;
    boolean isLocalSearch = false;
    Runnable flipRunnable = new ScanCheckTask(this);
    boolean extractText = false;
    ArrayList pageFactorCorrections = new ArrayList<>();
    public boolean isLoadingPage = false;
    public boolean forceRedrawAfterTurn = false;
    boolean hasExtractedText = false;
    double edgeSwipeThreshold = 5.5;
    boolean autoAdjustContent = true;
    boolean fitToScreen = true;
    int lastGotoPage = -1;
    boolean isFlipLocked = false;
    boolean isLoading = false;
    String allowedChars = "qwertyuiopasdfghjklzxcvbnm./-?:=&";
    /**
     * Upper bound, in pixels, passed as the target height when background bitmaps are scaled in
     * setBackgroundForLandscape and setBackgroundForPortrait.
     */
    int maxBackgroundSize = 512;
    double pageRatioX = 0.0;
    public Handler pageHandler = new RefreshHandler(this);
    public Handler nodeHandler = new ReaderHandler(this);
    boolean isFirstOpen;

    /**
     * Resolves a finished tap in priority order: bookmark area, then highlight, then left or right
     * edge, then an existing selection, and finally a node-info request to the web view. The first
     * match posts its work to a Handler and returns. Setting touchEnded here is what lets
     * onTouchEvent process later events.
     */
    public void handleSelectionEnd(int x, int y) {
        touchX = x;
        touchY = y;
        contentX = toPageIndex(x);
        contentY = toContentY(y);
        resetTouchState();
        touchEnded = true;

        // Selection states, ignoreTouch, an active curl and blockTouch each end handling here,
        // after the position and touchEnded have already been recorded.
        if (isSystemSelectionActive()) {
            log("touchEnd will be passed and ignored because isSystemSelecting()  is true  #1  ###");
            return;
        } else if (isTouchSettled()) {
            log("touchEnd will be passed and ignored because isJustSystemSelected is true. #2  !!!!");
            return;
        } else if (ignoreTouch) {
            return;
        } else if (curlActive) {
            return;
        } else if (blockTouch) {
            return;
        } else {

            PageInfo currentPageInfo = getRenderer();
            if (!isAwaitingSettle && bookmarkListener != null && currentPageInfo != null) {
                // pageStep is one page's share of the whole book: 10 pages across 20 spine items
                // gives 1/200 = 0.005, so progress rises by about 0.00167 before the bookmark
                // lookup.
                double pageStep = 1.0F / (pageCount * bookData.spineItems.size());
                currentPageInfo.progress += pageStep * 0.333333;
                boolean wasBookmarked = bookmarkListener.isBookmarked(currentPageInfo);

                Rect rect = bookmarkListener.getBookmarkRect(wasBookmarked);
                // Widen the bookmark hit area by a few pixels on each side.
                int bookmarkHitMargin = 5;
                if (rect != null && new Rect(rect.left - bookmarkHitMargin, rect.top - bookmarkHitMargin,
                        rect.right + bookmarkHitMargin, rect.bottom + bookmarkHitMargin).contains(touchX, touchY)) {
                    // Posted rather than run directly, so the toggle happens after this touch
                    // handling returns.
                    new Handler().post(new BookmarkToggleRunnable(this, currentPageInfo, wasBookmarked));
                    return;
                }
            }

            if (!isAwaitingSettle) {
                Highlight highlight = findHighlightAt(touchX, touchY);
                if (highlight != null) {
                    new Handler().post(new HighlightTapTask(this, highlight));
                    return;
                }
            }

            int edgeDelay;
            // Edge turns after a bookmark wait 175 ms; otherwise they are posted with a 1 ms
            // delay.
            if (isBookmarked) {
                edgeDelay = 175;
            } else {
                edgeDelay = 1;
            }

            // A tap near the left or right edge turns the page.
            if (!isAwaitingSettle && !isSystemSelectionActive() && !isTouchSettled()) {
                // With a width of 1000 and navigationAreaWidthRatio of 0.2, each edge is 100 px wide. The
                // test uses pressX, not the x argument.
                int edgeWidth = (int) (contentLayout.getWidth() * navigationAreaWidthRatio) / 2;
                int tapX = this.pressX;
                if (tapX < edgeWidth) {
                    // When delayOnEdge is false, a left-edge tap falls through to the selection
                    // and node-info checks instead of turning the page.
                    if (delayOnEdge) {
                        new Handler().postDelayed(new PreviousPageRunnable(this), edgeDelay);
                        return;
                    }
                } else if (tapX > contentLayout.getWidth() - edgeWidth && delayOnEdge) {
                    new Handler().postDelayed(new NextPageRunnable(this), edgeDelay);
                    return;
                }
            }

            if (!isAwaitingSettle) {
                Point point = new Point(pressX, pressY);
                HighlightList selectionList = findSelectionAt(point);
                // Any non-empty selection at the point consumes the tap, even when no
                // HighlightHitTask is posted.
                if (selectionList != null && selectionList.size() != 0) {
                    Highlight annot = selectionList.get(0);
                    HighlightRectList selectionRects = highlightsFor(annot);
                    if (selectionRects != null && selectionRects.size() != 0) {
                        PageRegion selectionStart = selectionRects.getRect(0);
                        PageRegion selectionEnd = selectionRects.getRect(selectionRects.size() - 1);
                        if (!selectionStart.isEnabled && !selectionEnd.isEnabled && highlightStore != null) {
                            new Handler().post(new HighlightHitTask(this, annot, selectionStart, selectionEnd));
                        }
                    }
                    return;
                }
            }

            // The node lookup path depends on whether the web view reports ready.
            if (!isWebViewReady()) {
                requestNodeInfo(x, y);
            } else {
                requestNodeInfoAsync(x, y);
            }

        }
    }



















    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }





}
