/*
 * Hosts an e-book reader inside a RelativeLayout: it owns a pool of ChapterWebView slots
 * (webViews, allScanViews), parses the book into a BookModel and drives JavaScript in those views
 * for search, caret lookup, footnotes and highlight rectangles. loadEpub sets up the book,
 * restores the saved position and then starts LoadTask; initReader must run first, since it
 * creates jsInterface and schedules StartupTask after initialDelay. Most methods share the chapter
 * from getCurrentChapterIndex(), the page within it (pageIndexInChapter) and pageCount. Many operations run
 * either synchronously through a wait-for-script helper or through evaluateJavascript callbacks,
 * chosen by isWebViewReady().
 */
package app.reader;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.StrictMode;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class PageView extends RelativeLayout implements GestureDetector.OnGestureListener, MediaOverlayListener2, ScrollListener, LinkClickListener {
    private int rotationDelayTime;
    boolean isAwaitingSettle;
    ImageView leftEdgeShadow; // Left edge overlay
    ImageView navButtonRight; // Right edge overlay
    boolean hasBookPages;
    private double delayFactor;
    Timer autoFlipTimer;
    ReaderCallbacks highlightStore;
    ReaderListener eventListener;
    int chapterIndex;
    boolean isLoaded;
    PagingListener pagedListener;
    int fontSizeIndex;
    SearchListener searchListener;
    // Page fraction seen on the previous preload check.
    double edgeFraction;
    ContentClickListener clickListener;
    BookmarkListener bookmarkListener;
    ScriptListener scriptListener;
    NavPoint pageModel;
    LoadState documentReader;
    double lastScrollPos;
    PageInfo pageAnimator;
    int pageIndexInChapter;
    boolean configChanged;
    boolean isBusy;
    boolean chapterLoaded;
    BookModel bookData;
    private boolean isEnginePending;
    boolean dragEnabled;
    double marginRatio;
    public int bookId;
    RelativeLayout contentLayout;
    public HighlightHolder jsInterface;
    ChapterWebView currentWebView;
    TurnAnimation animationType;
    ChapterWebView backWebView;
    ChapterWebView searchWebView;
    int lastPageIndex;
    boolean isPageTurning;
    SelectionHandle leftCurlView;
    Highlight currentRenderInfo;
    String licenseKey;
    int currentSearchIndex;
    SelectionHandle rightCurlView;
    int pageCount;
    boolean hasPendingPage;
    View bottomView;
    boolean isBusy2;
    View overlayView;
    int displayPageCount;
    private int initialDelay;
    int currentPage;
    CurlTouchHandler curlView;
    private int baseDelay;
    int pageLoadStep;
    int globalSearchIndex;
    public CountDownLatch readyLatch;
    String searchQuery;
    private int cachedWidth;
    ViewMessageHandler bookModel;
    /**
     * Pixel format for the blank bitmaps made by createBlankBitmap.
     */
    Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_4444;
    double swipeThreshold = 0.15;
    double flipThreshold = 0.1;
    public String baseDirectory = "";
    public String bookBaseUrl = "";
    int backgroundColor = Color.WHITE;
    int colorIndex = -1;
    public HighlightList gestureHelper = new HighlightList(this);
    public ArrayList highlightList = new ArrayList<>();
    int chapterIndex2 = 0;
    double zoomRatio = 0.0;
    boolean isFinishedLoading2 = false;
    MediaOverlayPlayer chapterListener = null;
    MediaOverlayListener mediaOverlayListener = null;
    ArrayList pageAnnotations = new ArrayList<>();
    /**
     * Scale applied to the real view size in createBlankBitmap; for example, 0.5 on a 1080x1920
     * view gives a 540x960 bitmap.
     */
    double curlQuality = 1.0;
    private int lastPageId = -1;
    public ArrayList bookmarks = new ArrayList<>();
    public boolean isLongPressEnabled = false;
    /**
     * Selects how loadEpub restores the position: 0 seeks to savedPosition as a fraction, 1 jumps
     * to pageModel, and any other value restores nothing.
     */
    int historyIndex = 0;
    boolean isTtsEnabled = false;
    float pageScaleY = 1.0f;
    int deviceGrade = 1;
    double curlRadius = 6.0;
    double curlDepth = 3.0;
    public boolean isSystemSelecting = false;
    ActivityState loadState = ActivityState.Started;
    boolean isPageLoading = false;
    private boolean imageAnimationEnabled = false;
    /**
     * Slots searched by findFarthestSlot when a chapter needs a view to reuse.
     */
    public ArrayList webViews = new ArrayList<>();
    /**
     * Read by index in updateVisibleSlots, so it must hold at least maxPages entries;
     * findVisibleSlot scans it in list order.
     */
    public ArrayList allScanViews = new ArrayList<>();
    private float animProgress = 1.0f;
    boolean autoSize = true; // auto size the font
    boolean isReloading = false;
    boolean isFlipCancellable = false;
    String fontFamily = "";
    public int maxPages = 6;
    boolean isActivatingChapter = false;
    int pageFlipCount = 0;
    /**
     * Set by getCurlBitmap to the slot it looked up, and left null when no slot holds the previous
     * chapter.
     */
    ChapterWebView lastCapturedSlot = null;
    int lastChapter = -1;
    ArrayList pageFactorCorrections = new ArrayList<>();
    double lastDragX = -1.0;
    Timer dragTimer = null;
    private double dragSpeed = 0.0;
    private int lastDragDirection = 0;
    public int pageFlipDirection = 0;
    boolean isInitialized = false;
    boolean isCoverHidden = false;
    boolean isCoverShowing = false;
    boolean allowPaging = true;
    int pendingChapterIndex = -1;
    int retryCount = 0;
    boolean isCurlVisible = false;
    int targetChapterIndex = -1;
    /**
     * Chapter index that preloadAdjacentPages loads in addition to its neighbours, or -1 for none.
     */
    int hoverPage = -1;
    int selectedChapterIndex = -1;
    long lastEventTime = 0L;
    boolean isFlipLocked = false;
    // Margin fractions used by getContentRect().
    double dragOffsetX = 0.0;
    double flingVelocityY = 0.0;
    /**
     * getContentRect uses this field as the top margin in single-page mode; edgeOffsetX and
     * chapterProgress give the left and right margins, and bottomMarginRatioLandscape gives the
     * bottom margin.
     */
    double pageRatioX = 0.0;
    double bottomMarginRatioLandscape = 0.0;
    double edgeOffsetX = 0.0;
    boolean isSuspended;


    private boolean intsEqual(int i, int j) {
        return i == j;
    }




    private void enableContentEditable() {
        evaluateScript(currentWebView, "setContentEditable()");
    }




    /**
     * Asks pagedListener for the layout of spine item i. On a non-null answer it stores the style,
     * replaces the item's content with the listener's text when that text is non-empty, sets count
     * to 2 and returns true. Returns false when there is no listener or no layout; an i outside
     * spineItems throws.
     */
    private boolean applyPagingInfo(int i) {
        if (pagedListener != null) {
            LayoutState info = buildPageInfo(i);
            LayoutState pageLayoutData = pagedListener.getPagingInformation(info);
            if (pageLayoutData != null) {
                SpineItem item = (SpineItem) bookData.spineItems.get(i);
                item.style = pageLayoutData;
                String pageData = pagedListener.getText(bookId, i);
                if (pageData != null && !pageData.isEmpty()) {
                    item.content = pageData;
                }
                item.count = 2;
                return true;
            }
        }
        return false;
    }


    /**
     * Maps the touch x to a page index and y to CSS pixels, then waits up to 1000 ms for the
     * script result. A null or empty reply gives null instead of a position.
     */
    private CaretPosition getCaretAt(int ix, int iY) {
        String script=String.format(Locale.US, "getCaret(%d,%d)",toPageIndex(ix),toCssPixels(iY));
        String indexInfo=runJsAndWait(script,1000);
        if(indexInfo==null||indexInfo.isEmpty()){
            return  null;
        }
        CaretPosition position=buildChapterPage(indexInfo);
        return position;
    }










    private int getTextLength(int id) {
        String script=String.format(Locale.US, "getElementTextLengthByUniqueIndex(%d)",id);
        String result=evaluateScript(script);
        int count=parseIntValue(result);
        return  count;
    }


    private void disableContentEditable() {
        evaluateScript(currentWebView, "setContentUneditable()");
    }



    /**
     * Edge strips are 8 px wide, or 12 px when the larger content dimension exceeds 800. The left
     * strip sits at x 0 and the right strip at content width minus the strip width, both at the
     * real height.
     */
    private void layoutEdgeOverlays() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int heightvalue = contentLayout.getHeight();
        int widthvalue = contentLayout.getWidth();
        if (heightvalue > widthvalue) {
            heightvalue = heightvalue;
        } else {
            heightvalue = widthvalue;
        }
        int navWidth = 8;
        if (heightvalue > 800) {
            navWidth = 12;
        }
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftEdgeShadow.setLayoutParams(params1);
        params1.leftMargin = 0;
        params1.topMargin = 0;
        params1.width = navWidth;
        params1.height = getRealHeight();
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        navButtonRight.setLayoutParams(params2);
        params2.leftMargin = contentLayout.getWidth() - navWidth;
        params2.topMargin = 0;
        params2.width = navWidth;
        params2.height = getRealHeight();
    }



    // Load epub file.



}
