/*
 * Hosts an e-book reader view that stacks web views, page-image layers, selection views and a curl
 * touch handler, and relays touches and page turns between them. The constructor builds the whole
 * view tree once, and every later method relies on fields set there, chiefly currentWebView, the
 * webViews pool and leftCurlView. Page geometry and node details come from JavaScript functions
 * run inside the chapter web views: queryRects and highlightPageRect turn rectangles into
 * highlight regions, and requestNodeInfo resolves a touch point. Turning pages moves currentPage3
 * within a chapter and switches chapter only at its ends, and computeDelay sets how long to wait
 * after such changes.
 */
package app.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

/**
 * Implements the gesture, media-overlay, scroll and link-click listener interfaces so that the
 * gesture detector and helper objects can call back into this view.
 */
public class BookView extends RelativeLayout implements GestureDetector.OnGestureListener, MediaOverlayListener2, ScrollListener, LinkClickListener {
    boolean allChaptersSearched;
    private int rotationDelayTime;
    RelativeLayout frontLayout;
    boolean isAwaitingSettle;
    Highlight pageRect;
    ImageView leftEdgeShadow;
    boolean globalPagingEnabled;
    private int bringDelayTime;
    RelativeLayout activeLayer;
    int touchX;
    ImageView navButtonRight;
    boolean hasBookPages;
    /**
     * Multiplier applied as the last step of computeDelay, so 1.0 leaves the computed wait
     * unchanged and 0 reduces it to zero.
     */
    private double delayFactor;
    RelativeLayout cacheHolder;
    int touchY;
    Bitmap emptyBitmap;
    boolean isAnimating;
    RelativeLayout backPageContainer;
    Bitmap centerImage;
    private BookLoader bookLoader;
    TextView chapterTitleView;
    Bitmap backgroundLandscape;
    private ContentListener contentListener;
    int curlStartX;
    Timer autoFlipTimer;
    Bitmap alternatePageImage;
    private ResourceStore contentProvider;
    Timer scanTimer;
    Bitmap backgroundBitmap;
    boolean hasPendingScan;
    Bitmap shadowBitmap;
    boolean isPaintingCurl;
    boolean isPageReady;
    public PageCounterView pageCounterView;
    ReaderCallbacks highlightStore;
    public Timer autoTurnTimer;
    boolean isNightMode;
    boolean isDoubleSided;
    ProgressListener progressListener;
    public Timer refreshTimer;
    int contentX;
    /**
     * Set to 2 or 0 by gotoLeftPage2 just before it crosses into another chapter, and tested
     * against 8 and 16 in computeDelay to lengthen the wait.
     */
    int chapterIndex;
    SelectionListener selectionListener;
    boolean isLoaded;
    int contentY;
    int currentPageIndex;
    PagingListener pagedListener;
    ParElement leftFlipper;
    int currentPage;
    SearchListener searchListener;
    ParElement rightFlipper;
    int currentPage2;
    ChapterGroup activePage2;
    boolean isAutoScrolling;
    double edgeFraction;
    int activePageIndex;
    StateListener pageLayoutHelper;
    ContentClickListener clickListener;
    double scaleRatio;
    BookmarkListener bookmarkListener;
    NavPoint pageModel;
    LoadState2 documentReader;
    int curlIndex;
    double lastScrollPos;
    PageInfo pageAnimator;
    double deltaX;
    double deltaY;
    /**
     * Page index inside the current chapter. gotoLeftPage2 steps it and activateCurrentChapter
     * resets it to 0.
     */
    int currentPage3;
    boolean blockTouch;
    boolean configChanged;
    boolean hasContent;
    String errorMessage;
    boolean isPageTurning;
    int chapterOffset;
    boolean chapterLoaded;
    BookModel bookData;
    private boolean isEnginePending;
    boolean dragEnabled;
    double marginRatio;
    double lastScale;
    ImageView pageImage;
    public int bookId;
    ImageView backImage;
    RelativeLayout contentLayout;
    public HighlightHolder jsInterface;
    RelativeLayout bitmapLayout;
    String cacheDirectory;
    boolean curlActive;
    public Highlight activePage3;
    RelativeLayout menuLayer;
    public HighlightRectList annotationStore;
    /**
     * The web view whose pageIndex and script state the chapter and highlight methods use.
     * initViews points it at the first entry of webViews.
     */
    ChapterWebView currentWebView;
    TurnAnimation animationType;
    boolean ignoreTouch;
    ChapterWebView backWebView;
    int pendingDelay;
    ChapterWebView backWebView2;
    GestureDetector gestureDetector;
    int activatingDelayTime;
    int lastPageIndex;
    ReaderTouchView emptyPageView;
    String currentPageId;
    private int animDurationA;
    boolean isBusy;
    SelectionView leftCurlView;
    Highlight currentRenderInfo;
    String licenseKey;
    private int animDurationB;
    int flipStep;
    int currentSearchIndex;
    SelectionView canvasView;
    int loadedPageIndex;
    boolean hasPendingPage;
    private int animDurationC;
    int pagesPerView;
    View bottomView;
    int curlDirection;
    boolean isBusy2;
    private int animDurationD;
    int lastPageScanned;
    View overlayView;
    int pageFlipDirection;
    private int initialDelay;
    int displayPageCount;
    CurlTouchHandler curlView;
    float edgeFraction2;
    private int baseDelay;
    ScanPager jsBridge;
    boolean isMeasured;
    private int flipDuration;
    WebChromeClient.CustomViewCallback fullscreenCallback;
    JsResultBridge backJsBridge;
    int pageLoadStep;
    int columnCount;
    View customView;
    JsResultBridge frontJsBridge;
    int globalSearchIndex;
    int linkIndex;
    int scrollOffset;
    public CountDownLatch readyLatch;
    String searchQuery;
    private int maxDelay;
    int scrollOffset2;
    public CountDownLatch loadLatch;
    int currentChapter;
    private int cachedWidth;
    RelativeLayout backLayout;
    ViewMessageHandler bookModel;
    boolean isChapterSwitch;
    private int pageLoadCount;
    ImageView overlayImage;
    Timer delayTimer;
    boolean isVisibleLayout = true;
    public ErrorReporter bookSettingsHolder = new ErrorReporter(getContext());
    /**
     * Config for bitmaps made by cropLeftHalf. ARGB_4444 stores 16 bits per pixel, half the memory
     * of ARGB_8888, at lower colour depth.
     */
    Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_4444;
    double swipeThreshold = 0.15;
    double flipThreshold = 0.1;
    double curlMidRatio = 0.5;
    BitmapPool pageBuffer = new BitmapPool();
    boolean doublePagedLandscape = false;
    public String baseDirectory = "";
    public String bookBaseUrl = "";
    boolean immersiveMode = false;
    boolean fingerTraction = true;
    int lastPageCheck = -1;
    int lastChapterCheck = -1;
    int foregroundColor = -1;
    int savedPageIndex = -1;
    int startOffset = 0;
    String fontFamily2 = "";
    int colorIndex = -1;
    boolean layoutInitialized = false;
    /**
     * Highlight regions, each tied to a page index. findPageIndex searches this list to map a
     * Highlight back to the page it was drawn on.
     */
    public HighlightRectList gestureHelper = new HighlightRectList(this);
    public ArrayList pageRects = new ArrayList<>();
    int scrollStartX = 0;
    int scrollStartY = 0;
    double dragStartX = 0.0;
    double dragStartY = 0.0;
    OverlayEntry pendingOverlayEntry = null;
    boolean hasActiveOverlay = false;
    MediaOverlayPlayer activeOverlayPlayer = null;
    OverlayParser overlayParser = null;
    AudioPlayer audioPlayer = null;
    PlaybackController playbackController = null;
    ArrayList pendingOverlays = new ArrayList<>();
    ArrayList playedOverlays = new ArrayList<>();
    boolean isSpeaking = false;
    double speechRate = 1.0;
    public boolean showPageNumbers = false;
    public boolean keepScreenOn = false;
    public boolean drawHighlightOnFront = false;
    public int defaultTextColor = Color.DKGRAY;
    public int selectionColor = 0x22222222;
    public ArrayList bookmarks = new ArrayList<>();
    private int selectionStart = -1;
    private int selectionEnd = -1;
    public ArrayList highlights = new ArrayList<>();
    public ArrayList notes = new ArrayList<>();
    public String cssUnit = "px";
    public boolean horizontalScroll = false;
    public boolean verticalScroll = false;
    public boolean showSelectionMenu = true;
    public boolean allowTextSelection = true;
    public boolean allowPageTurn = true;
    public boolean isRotationLocked = false;
    int highlightPage = -1;
    boolean globalOffset = false;
    int historyIndex = 0;
    boolean fullSearch = false;
    boolean isFinishedLoading = false;
    boolean isPaused = false;
    boolean isDragging = false;
    boolean isMediaOverlayEnabled = false;
    Locale currentLocale = null;
    float fontScale = 1.0F;
    float lineSpacing = 1.0F;
    boolean isLeftToRight = true;
    int deviceGrade = 1;
    boolean highlightRectsOptimized = true;
    boolean isGlobalPaging = true;
    boolean isSystemSelecting = false;
    double upperRatio = 6.0;
    double lowerRatio = 3.0;
    public boolean isSearching = false;
    public boolean isScanning = false;
    ActivityState loaded3 = ActivityState.Started;
    boolean isCoverShown = false;
    boolean isFirstLoad = true;
    boolean isPageLoading = false;
    boolean isReloading = false;
    private boolean bookFontIgnored = true;
    private boolean imageAnimationEnabled = false;
    private double sizeRatio = 2.0;
    private boolean htmlBackgroundColorEnabled = true;
    /**
     * Pool of chapter web views. resetOtherWebViews walks its first cacheSize entries, so the list
     * must hold at least that many.
     */
    public ArrayList webViews = new ArrayList<>();
    public ArrayList allScanViews = new ArrayList<>();
    private float animProgress = 1.0F;
    private boolean autoFit = true;
    boolean autoAdjustContent = true;
    boolean showShadow = true;
    final Handler layoutHandler = new LayoutHandler(this);
    boolean isScrollMode = false;
    SearchMode searchMode = SearchMode.SEARCH_SCAN;
    boolean isSearchCanceled = false;
    PagingMode pagingMode = PagingMode.PAGING_ESTIMATION;
    public boolean isPagingFinished = false;
    public boolean isPagingStarted = false;
    boolean isVisible = true;
    boolean isPaging = false;
    private int pagingRetryCount = 0;
    long lastFlipTime = 0L;
    long lastTapTime = 0L;
    long lastScanTime = 0L;
    boolean isTapPending = false;
    String fontFamily = "";
    private BroadcastReceiver broadcastReceiver = null;
    boolean isReceiverRegistered = false;
    public double progress = 0.0;
    double lastProgress = 0.0;
    int zoomLevel = 1;
    boolean isZooming = false;
    boolean isZoomed = false;
    double zoomScale = 0.0;
    public int cacheSize = 6;
    public int maxPages = 6;
    boolean autoStartScan = false;
    boolean isScanPaused = false;
    int pageScanNeeded = 0;
    int maxScanPerCall = 30;
    long scanInterval = 1000L;
    int scanRetryCount = 0;
    int maxScanRetries = 3;
    Runnable flipRunnable = new ScanCheckTask(this);
    boolean extractText = false;
    boolean isActivating2 = false;
    int pageH = 0;
    boolean isCapturing = false;
    Bitmap leftSnapshot = null;
    Bitmap rightSnapshot = null;
    int pageFlipCount = 0;
    ChapterWebView lastCapturedSlot = null;
    ChapterWebView curPageInfo = null;
    int leftCaptureIndex = -1;
    int rightCaptureIndex = -1;
    ArrayList chapterIds = new ArrayList<>();
    double lastScrollRatio = -1.0;
    boolean isFirstDraw = true;
    Timer dragTimer = null;
    public Handler flipHandler = new OrientationHandler(this);
    public boolean isLoadingPage = false;
    public boolean forceRedrawAfterTurn = false;
    public boolean isPageChanging = false;
    private double dragSpeed = 0.0;
    private int lastDragDirection = 0;
    public int pageFlipDirection2 = 0;
    boolean isInitialized2 = false;
    String pendingJs2 = "";
    Handler uiHandler2 = new ReaderMessageHandler(this);
    boolean isCoverHidden = false;
    boolean isCoverLoaded = false;
    String lastSearchTerm = null;
    double flingThreshold = 5.5;
    boolean isCoverShowing = false;
    boolean showCover = true;
    boolean isFlingEnabled = true;
    boolean isCheckingSelection = false;
    boolean isDebugLogging = false;
    boolean isHandlingTap = false;
    private boolean isTouchAllowed = true;
    int activeLinkIndex = -1;
    boolean isRenderReady = true;
    /**
     * History of SelectionWaiter entries that isTouchSettled reads from newest to oldest.
     */
    ArrayList checkHistory = new ArrayList<>();
    int tapCount = 0;
    int anchorPage = -1;
    int selectionPage = -1;
    int selectionChapter = -1;
    boolean isCurlVisible = false;
    int lastClickedSlot = -1;
    boolean isClickHandled = false;
    int hoverPage = -1;
    double zoomFactor = 1.0;
    int lastGotoPage = -1;
    long lastActionTime = 0L;
    boolean isLongPressed = false;
    boolean isFlipLocked = false;
    String lastLinkHref = "";
    int dragPage = -1;
    int scanDelay = 500;
    String urlCharacters = "qwertyuiopasdfghjklzxcvbnm./-?:=&";
    boolean isUrlCheckEnabled = false;
    int maxTextLength = 512;
    double dragOffsetX = 0.0;
    double dragOffsetY = 0.0;
    double flingVelocityX2 = 0.0;
    double flingVelocityY2 = 0.0;
    double edgeOffsetX = 0.0;
    double edgeOffsetY = 0.0;
    double startX = 0.0;
    double startY = 0.0;
    public Handler scanHandler = new ScanHandler(this);
    boolean isScanEnabled = true;
    boolean isScanComplete = false;
    ArrayList scanResults = new ArrayList<>();
    int scrollAnchorY = 0;
    int scrollAnchorX = 0;
    int scrollAnchorOffset = 0;
    Runnable resumeRunnable = new DelayedLayoutRunnable(this);
    private Runnable hideCoverTask = new PageTurnRunnable(this);
    public Handler pageEventHandler = new PageEventHandler(this);
    private ResourceStore contentHandler;
    /**
     * Given to BookLoader so loader messages come back to this view.
     */
    final Handler messageHandler = new MessageHandler(this);
    boolean hasFirstLayout;

    /**
     * setWillNotDraw(false) is needed because a ViewGroup skips its own onDraw by default.
     * initTimings runs before initViews builds the view tree.
     */
    public BookView(Context context) {
        super(context);
        setWillNotDraw(false);

        layoutInitialized = false;
        hasFirstLayout = true;

        drawHighlightOnFront = false;
        initTimings();
        initViews();
    }

    /**
     * Same as the one-argument constructor, except it stores the given foreground colour and sets
     * drawHighlightOnFront to true. Without this constructor the colour stays at its field
     * default.
     */
    public BookView(Context context, int foregroundColor) {
        super(context);
        setWillNotDraw(false);

        layoutInitialized = false;
        hasFirstLayout = true;

        drawHighlightOnFront = true;
        this.foregroundColor = foregroundColor;

        initTimings();
        initViews();
    }

    /**
     * Masking with 0xFFFFFF drops the alpha byte, and %06x pads with zeros to six lowercase
     * digits, so 0xFF00FF00 gives "00ff00". Locale.US keeps the digits ASCII.
     */
    private String toHexColor(int color) {
        return String.format(Locale.US, "%06x", color & 0xFFFFFF);
    }

    /**
     * Runs the page's getRects over the given box through evaluateScript and parses the JSON into
     * regions. For example (10,20,300,40) sends "getRects(10,20,300,40)". An empty or null reply,
     * or any exception, returns null, so callers must check for it.
     */
    final HighlightRectList queryRects(int x0, int y0, int x1, int y1, boolean applyHighlight) {
        try {
            String js = String.format(Locale.US, "getRects(%d,%d,%d,%d)", x0, y0, x1, y1);
            String json = evaluateScript(js);
            if (json == null || json.isEmpty()) return null;
            return new HighlightRectList(json, this, applyHighlight);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Resets saved position, touch and page index for the chapter now in currentWebView. Any
     * exception is printed and swallowed, which skips the steps after the throwing line.
     */
    private void activateCurrentChapter() {
        try {
            resetSavedPosition();
            setTouchEnabled(false);
            currentPage3 = 0;
            // Overlay state is rebuilt only when no tap is being handled. pendingOverlayEntry is
            // cleared on both branches, and activePageIndex is updated only when an overlay player
            // exists for the chapter.
            if (!isHandlingTap) {
                resetHighlightsExcept(getChapterIndex2());
                MediaOverlayPlayer player = findScanItem(getChapterIndex2());
                if (player != null) {
                    activeOverlayPlayer = player;
                    pendingOverlayEntry = null;
                    hasActiveOverlay = true;
                    activePageIndex = getChapterIndex2();
                } else {
                    activeOverlayPlayer = null;
                    pendingOverlayEntry = null;
                    hasActiveOverlay = false;
                }
            }
            if (isMediaOverlayEnabled && !isDebugLogging) {
                PlaybackController controller = this.playbackController;
                if (controller != null) {
                    controller.pause();
                }
            }
            // Records which page the current web view holds. Page text is loaded here only when
            // the web view is not yet ready and the reader is at the start.
            loadedPageIndex = currentWebView.pageIndex;
            if (!isWebViewReady() && isAtStart()) {
                loadPageText(currentWebView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds every child view in a fixed order. Views added later draw above earlier ones, so the
     * addView order here sets the z-order of the layers.
     */
    private void initViews() {
        contentLayout = new RelativeLayout(getContext());

        pageImage = new ImageView(getContext());
        pageImage.setOnTouchListener(new ImageTouchListener(this));

        bitmapLayout = new RelativeLayout(getContext());
        backImage = new ImageView(getContext());

        menuLayer = new RelativeLayout(getContext());
        cacheHolder = new RelativeLayout(getContext());
        backPageContainer = new RelativeLayout(getContext());

        backWebView2 = new ChapterWebView(getContext());

        backWebView2.setBackgroundColor(Color.TRANSPARENT);
        backWebView2.setId(103);

        // JavaScript must be enabled because the reader calls page functions such as getRects. The
        // bridge is registered under its own interface name so page script can call back into
        // frontJsBridge.
        backWebView2.getSettings().setJavaScriptEnabled(true);
        backWebView2.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

        frontJsBridge = new JsResultBridge(this);
        backWebView2.addJavascriptInterface(frontJsBridge, frontJsBridge.getInterfaceName());
        backWebView2.setWebViewClient(new ChapterWebViewClient(this));

        backWebView2.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        backWebView2.setScrollbarFadingEnabled(true);

        backWebView2.setReader(this);
        backWebView2.setEnabled(false);
        backWebView2.setLongClickable(false);

        // The third argument to setWideViewPort is true only when getOSVersion reports below 19.
        // The same split is used for backWebView below.
        if(getOSVersion()>=19)
            setWideViewPort(backWebView2, false, false);
        else
            setWideViewPort(backWebView2, false, true);

        applyZoomDensity();

        backWebView = new ChapterWebView(getContext());

        backWebView.setBackgroundColor(Color.TRANSPARENT);
        backWebView.setId(102);

        backWebView.getSettings().setJavaScriptEnabled(true);
        backWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

        backJsBridge = new JsResultBridge(this);
        backWebView.addJavascriptInterface(backJsBridge, backJsBridge.getInterfaceName());
        backWebView.setWebViewClient(new ContentWebViewClient(this));

        backWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        backWebView.setScrollbarFadingEnabled(true);

        backWebView.setReader(this);
        backWebView.setEnabled(false);
        backWebView.setLongClickable(false);

        if(getOSVersion()>=19)
            setWideViewPort(backWebView, false, false);
        else
            setWideViewPort(backWebView, false, true);

        applyMainZoom();

        leftCurlView = new SelectionView(getContext());
        leftCurlView.setId(68040);
        leftCurlView.setSelector(this);
        leftCurlView.setReader(this);
        leftCurlView.setCaretsEnabled(true);

        canvasView = new SelectionView(getContext());
        canvasView.setId(68041);
        canvasView.setSelector(this);
        canvasView.setReader(this);
        canvasView.setCaretsEnabled(false);

        overlayView = new View(getContext());
        bottomView = new View(getContext());

        pageCounterView = new PageCounterView(getContext());

        activeLayer = new RelativeLayout(getContext());
        bookModel = new ViewMessageHandler(this);

        // backWebView is added after backWebView2, so it draws above it inside contentLayout.
        contentLayout.addView(backWebView2);
        contentLayout.addView(backWebView);
        addView(overlayView);
        addView(pageImage);

        addWebViews();
        createScanViews();

        // This relies on addWebViews having filled webViews. An empty list would throw
        // IndexOutOfBoundsException here.
        currentWebView = (ChapterWebView) webViews.get(0);

        backLayout = new RelativeLayout(getContext());
        overlayImage = new ImageView(getContext());
        frontLayout = new RelativeLayout(getContext());

        backLayout.addView(overlayImage);
        backLayout.addView(frontLayout);

        // pageCounterView is added last to bitmapLayout, so it draws above the back image, canvas,
        // active layer and left curl view.
        bitmapLayout.addView(bottomView);
        bitmapLayout.addView(backImage);
        bitmapLayout.addView(canvasView);
        bitmapLayout.addView(activeLayer);
        bitmapLayout.addView(leftCurlView);
        bitmapLayout.addView(pageCounterView);

        contentLayout.addView(backPageContainer);
        contentLayout.addView(cacheHolder);

        curlView = new CurlTouchHandler(getContext());
        curlView.setSlotProvider(new PageSlotProvider(this));
        curlView.setScrollListener(new PageScrollListener(this));

        curlView.setReader(this);
        curlView.setId(7575);

        contentLayout.addView(backLayout);

        contentLayout.addView(bitmapLayout);
        contentLayout.addView(curlView);
        leftEdgeShadow = new ImageView(getContext());
        contentLayout.addView(leftEdgeShadow);
        navButtonRight = new ImageView(getContext());
        contentLayout.addView(navButtonRight);
        emptyPageView = new ReaderTouchView(getContext());
        emptyPageView.setReader(this);
        addView(emptyPageView);
        // contentLayout goes above emptyPageView, and menuLayer is added after both so it is
        // topmost apart from the chapter title view added next.
        addView(contentLayout);
        addView(menuLayer);

        chapterTitleView = createTextView();
        chapterTitleView.setBackgroundColor(Color.WHITE);
        chapterTitleView.setVisibility(View.INVISIBLE);
        addView(chapterTitleView);

        fillParent(emptyPageView);
        fillParent(contentLayout);
        fillParent(bitmapLayout);
        fillParent(backImage);

        refreshScanViews();
        updateVisibleSlots();

        fillParent(backWebView2);
        fillParent(backWebView);
        fillParent(canvasView);
        fillParent(leftCurlView);
        fillParent(pageCounterView);
        fillParent(chapterTitleView);

        fillParent(curlView);
        fillParent(menuLayer);

        // Narrow strips along the left and right edges of the page
        layoutView(leftEdgeShadow, 0, 0, 12, getRealHeight());
        layoutView(navButtonRight, getWidth() - 12, 0, 12, getRealHeight());

        fillParent(pageImage);
        fillParent(overlayImage);
        fillParent(activeLayer);
        fillParent(cacheHolder);
        fillParent(backPageContainer);
        fillParent(frontLayout);
        fillParent(backLayout);
        // FIT_XY stretches each bitmap to the view's bounds without keeping its aspect ratio, so
        // snapshots cover the page area exactly.
        leftEdgeShadow.setScaleType(ImageView.ScaleType.FIT_XY);
        navButtonRight.setScaleType(ImageView.ScaleType.FIT_XY);
        pageImage.setScaleType(ImageView.ScaleType.FIT_XY);
        backImage.setScaleType(ImageView.ScaleType.FIT_XY);
        overlayImage.setScaleType(ImageView.ScaleType.FIT_XY);

        updateAllWebViews();

        refreshPages();
        startPeriodicTimer();

        // Created last, with this view as listener, so gesture callbacks reach a fully built view
        // tree.
        gestureDetector = new GestureDetector(this);
    }

    /**
     * Walks checkHistory from newest to oldest. The first entry older than 1000 ms ends the scan
     * with false, and the first recent entry that was selected returns true. For example, a newest
     * entry that is recent but unselected, followed by a stale one, gives false. An empty history
     * also gives false.
     */
    private boolean isTouchSettled() {
        try {
            for (int i = checkHistory.size() - 1; i >= 0; i--) {
                SelectionWaiter hp = (SelectionWaiter) checkHistory.get(i);
                if (!hp.isRecent(1000L))
                    return false;
                if (hp.wasSelected()) {
                    log("isJustSelected() detected");
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * "Left" means back in left-to-right books and forward in right-to-left ones. Inside a chapter
     * it steps currentPage3, for example from page 3 to page 2 in left-to-right order. At the
     * chapter edge it sets chapterIndex and moves to the neighbouring chapter. resetScanViews runs
     * after every branch except the early return when isActivating2 is set.
     */
    final void gotoLeftPage2() {
        if(isActivating2) {
            log("isActivating is detected in gotoLeftPage()");
            return;
        }
        if(!isRightToLeft()) {
            if (currentPage3 != 0)
                gotoPage2(--currentPage3);
            else {
                if (isActivating2)
                    return;
                chapterIndex = 2;
                goToPreviousPage();
            }
        }
        else
        {
            // In right-to-left order, page getPageCount()-1 is the last page, so only below it can
            // the index grow. At the last page control passes to gotoNextPage.
            if(currentPage3 < getPageCount()-1)
                gotoPage2(++currentPage3);
            else {
                chapterIndex = 0;
                gotoNextPage();
            }
        }

        resetScanViews();
    }

    /**
     * Keeps the raw touch point, converts x through toPageIndex and y through toCssPixels, and
     * asks the page's getNodeInformation for those values. runJsAndWait is given 500 as its wait
     * limit, and whatever it returns goes to handleUrlCommand. Exceptions are printed and ignored.
     */
    private void requestNodeInfo(int x, int y) {
        try {
            touchX = x;
            touchY = y;
            contentX = toPageIndex(touchX);
            contentY = toCssPixels(touchY);

            String js = String.format(Locale.US, "getNodeInformation(%d,%d)", contentX, contentY);
            String ret = runJsAndWait(js, 500);

            handleUrlCommand(ret);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    // Blanks every cached web view that holds a chapter other than the given one
    private void resetOtherWebViews(ChapterWebView loadedSlot)
    {
        // Only the first cacheSize views are checked. Views holding loadedSlot's chapter keep
        // their chapter and pageIndex, while every other view is set to -1/-1 and loads
        // about:blank. Every view, including matches and loadedSlot itself, has loaded cleared.
        // For example, with cacheSize 6 and two views on loadedSlot's chapter, four are blanked.
        for(int i=0;i<cacheSize;i++) {
            ChapterWebView view = (ChapterWebView) webViews.get(i);
            if (view.chapter != loadedSlot.chapter) {
                view.chapter = -1;
                view.pageIndex = -1;
                view.loadUrl("about:blank");
            }
            view.loaded = false;
        }
    }

    /**
     * True whenever getChapterIndex2 returns 0, whatever page inside that chapter is showing.
     */
    final boolean isFirstPage() {
        return getChapterIndex2() == 0;
    }

    /**
     * Sets the default zoom on backWebView2 only. Low density maps to CLOSE, medium to MEDIUM, and
     * every other density, high or above, to FAR.
     */
    private void applyZoomDensity()
    {
        switch(getResources().getDisplayMetrics().densityDpi)
        {
            case DisplayMetrics.DENSITY_LOW:
                backWebView2.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                backWebView2.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                break;

            default:
                backWebView2.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
                break;
        }
    }

    /**
     * Both caret positions must be found for the keyword. Only then is the layout shaken, touch
     * ignored, a 100 vibration requested and the two carets installed as an active selection on
     * leftCurlView. If either is missing, ignoreTouch is cleared instead. isPageChanging is
     * cleared in both cases.
     */
    final void showSearchSpread(final String keyword)
    {
        CaretPosition rangeTop = findTextRange(keyword);
        CaretPosition rangeBottom = findPageByText(keyword);

        if(rangeTop == null || rangeBottom == null)
            ignoreTouch = false;
        else {
            shakeLayout2();
            ignoreTouch = true;
            vibrate(100);
            leftCurlView.carets[0] = rangeTop;
            leftCurlView.carets[1] = rangeBottom;
            leftCurlView.setSelectionActive(true);
        }
        isPageChanging = false;

        // In curl mode bitmapLayout, which holds the selection views, is raised above the curl
        // handler so the selection shows.
        if (animationType == TurnAnimation.Curl)
            contentLayout.bringChildToFront(bitmapLayout);
    }

    /**
     * Returns null for a null, recycled or zero-width source. Otherwise the target is half the
     * width, using integer division so 801 gives 400, and full height. Drawing the source at the
     * origin clips away everything right of that width. The source is left untouched.
     */
    private Bitmap cropLeftHalf(Bitmap source)
    {
        if(source == null)
            return null;
        if(source.isRecycled())
            return null;
        if(source.getWidth()==0)
            return null;
        Bitmap target = Bitmap.createBitmap(source.getWidth()/2, source.getHeight(), bitmapConfig);

        Paint paint = new Paint();
        Canvas canvas = new Canvas(target);
        canvas.drawBitmap(source, 0, 0, paint);

        return target;
    }

    // Wait time for the current chapter, scaled by delayFactor
    private long computeDelay(long targetDelay)
    {
        long delay;
        // Without highlights in the chapter, targetDelay is ignored. The base is 300 when
        // globalOffset is set and 200 otherwise, plus 200 when a debugger is attached.
        if(!hasHighlightsInChapter(getChapterIndex2()))
        {
            if(globalOffset)
                delay = 300L;
            else
                delay = 200L;
            if(isDebuggerAttached())
                delay += 200L;
        }
        else
        {
            // With highlights, a targetDelay under 100 becomes 250. The target then replaces the
            // 250 default only if it is at most 200 or at least 600, after which 600–999 clamps to
            // 600 and 1000 or more to 1000. For example 150→150, 400→250, 800→600, 5000→1000 and
            // 50→250.
            delay = 250L;
            if(targetDelay < 100L)
                targetDelay = 250L;
            if(targetDelay <= 200L || targetDelay >= 600L)
                delay = targetDelay;
            if(delay >= 600L && delay < 1000L)
                delay = 600L;
            if(delay >= 1000L)
                delay = 1000L;
        }
        // These additions come after the clamp, so the total can pass 1000. For example 1000 + 800
        // + 1000 gives 2800 before scaling.
        if(chapterIndex==8) {
            log("delay for HASH 800");
            delay += 800L;
        }
        if(chapterIndex==16) {
            log("delay for Search 1500");
            delay += 800L;
        }
        if(isLowEndDevice()) {
            log("delay for LowSpeed 1000");
            delay += 1000L;
        }
        // The scaled value is truncated to int and widened back to long, dropping any fraction.
        // For example 250 × 1.5 gives 375.
        return (int)(delay * delayFactor);
    }

    /**
     * A positive stored pageIndex wins outright, so 0 counts as unknown. Otherwise it looks for a
     * region whose highlight has the same chapter and exactly equal left, right, top and bottom.
     * An empty list or no match falls back to getFirstPageIndex.
     */
    private int findPageIndex(Highlight renderInfo)
    {
        if(renderInfo.pageIndex > 0)
            return renderInfo.pageIndex;

        if(gestureHelper == null || gestureHelper.size() == 0)
            return getFirstPageIndex();

        for(int i=0;i<gestureHelper.size();i++)
        {
            PageRegion region = gestureHelper.getRect(i);
            Highlight curRenderInfo = region.highlight;
            if(curRenderInfo.chapter == renderInfo.chapter
                    && curRenderInfo.left == renderInfo.left
                    && curRenderInfo.right == renderInfo.right
                    && curRenderInfo.top == renderInfo.top
                    && curRenderInfo.bottom == renderInfo.bottom)
                return region.pageIndex;
        }

        return getFirstPageIndex();
    }

    private void highlightPageRect(Highlight renderInfo)
    {
        // When the web view is not ready, this path works synchronously. It loads chapter 0,
        // queries the rectangles with highlighting applied, links every region back to renderInfo,
        // and jumps to the page of the first region.
        if(!isWebViewReady()) {
            try {
                loadChapterAt(0);

                HighlightRectList regionList = queryRects(renderInfo.left, renderInfo.top, renderInfo.right, renderInfo.bottom, true);
                for (int i = 0; i < regionList.size(); i++) {
                    regionList.getRect(i).highlight = renderInfo;
                }

                if (regionList.size() != 0)
                    gotoPage2(regionList.getRect(0).pageIndex);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            // When the web view is ready, the rectangles arrive later in HighlightParseCallback,
            // so this method returns before any region exists.
            String js = String.format(Locale.US, "getRects(%d,%d,%d,%d)",
                    renderInfo.left, renderInfo.top, renderInfo.right, renderInfo.bottom);
            currentWebView.evaluateJavascript(js, new HighlightParseCallback(this, this, renderInfo));
        }
    }

    /**
     * Moves the first child of frontLayout into cacheHolder. removeAllViews must come first
     * because addView throws when the view still has a parent. Any further children of frontLayout
     * are removed but not moved.
     */
    private void recycleSpareWebView() {
        if(frontLayout.getChildCount() > 0)
        {
            ChapterWebView webview = (ChapterWebView) frontLayout.getChildAt(0);
            frontLayout.removeAllViews();
            cacheHolder.addView(webview);
        }
    }

    /**
     * In double-page mode at the last page, the content layout is shaken as feedback. The paging
     * timer starts in every case.
     */
    final void refreshAfterScroll() {
        if(isDoublePage() && isAtLastPage())
        {
            shakeView(contentLayout, 1, 10);
        }
        startPagingTimer();
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    // Validates the format and checksums of the license key.
    private boolean checkSearchReady() {
        // These flags are set before any check runs, so isBusy2 ends up true only when every check
        // below passes.
        hasPendingPage = true;
        isBusy2 =false;
        if (this.licenseKey == null) {
            return false;
        }
        // The expected shape is 19 characters: four groups of four characters separated by hyphens
        // at positions 4, 9 and 14.
        if (this.licenseKey.length() != 19) {
            return false;
        }
        if (this.licenseKey.charAt(4) != '-') {
            return false;
        }
        if (this.licenseKey.charAt(9) != '-') {
            return false;
        }
        if (this.licenseKey.charAt(14) != '-') {
            return false;
        }
        String substring = this.licenseKey.substring(0, 4);
        String substring2 = this.licenseKey.substring(5, 9);
        String substring3 = this.licenseKey.substring(10, 14);
        String substring4 = this.licenseKey.substring(15, 19);
        int parseHex = parseHex(substring);
        int parseHex2 = parseHex(substring2);
        int parseHex3 = parseHex(substring3);
        int parseHex4 = parseHex(substring4);
        // A group that parseHex cannot read gives -1 and rejects the key.
        if (parseHex == -1 || parseHex2 == -1 || parseHex3 == -1 || parseHex4 == -1) {
            return false;
        }
        if (parseHex % 1277 != 1) {
            return false;
        }
        // The threshold i is 732 unless the second group's residue exceeds it, in which case the
        // residue is used; a residue of 3 is treated as 732. The key is rejected when
        // getDateCode() is more than 100 above the threshold.
        int variableNumber = parseHex2 % 2087;
        int i = 732;
        if (variableNumber == 3) {
            variableNumber = 732;
        }
        if (variableNumber > 732) {
            i = variableNumber;
        }
        if (DebugLog.getDateCode() - i > 100) {
            return false;
        }
        if (parseHex3 % 2837 != 0) {
            return false;
        }
        if (parseHex4 % 3323 > 5) {
            return false;
        }
        isBusy2 =true;
        return true;
    }

    /**
     * Drops one trailing slash, so "/books/" becomes "/books".
     */
    public void setBaseDirectory(String path) {
        baseDirectory = path;
        String baseUrl = baseDirectory;

        if (baseUrl.endsWith("/")) {
            baseDirectory = baseDirectory.substring(0, path.length() - 1);
        }
    }

    /**
     * Splits at the last separator into a directory and a file name. With no separator, the
     * directory substring throws before either field is assigned, so both keep their old values.
     */
    public void setBookPath(String bookPath) {
        try {
            int lastSlashIndex = bookPath.lastIndexOf(File.separator);
            String fileName = bookPath.substring(lastSlashIndex + 1);
            String filePath = bookPath.substring(0, lastSlashIndex);
            bookBaseUrl = fileName;
            baseDirectory = filePath;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBookName(String bookName) {
        bookBaseUrl = bookName;
    }

    public void setContentProvider(ResourceStore resourceProvider) {
        contentProvider = resourceProvider;
    }

    final void log(String message) {
        if (message == null) {
            return;
        }
        if (Config.isDebug()) {}
    }

    private void fillParent(View view) {
        new RelativeLayout.LayoutParams(-2, -2);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        // Rules 9 and 10 are ALIGN_PARENT_LEFT and ALIGN_PARENT_TOP, and -1 is TRUE. Width and
        // height of -1 mean MATCH_PARENT.
        params.addRule(9, -1);
        params.addRule(10, -1);
        params.width = -1;
        params.height = -1;
        view.setLayoutParams(params);
    }

    /**
     * When both a content provider and a content handler are set, the handler-based loader
     * replaces the provider one and is the one started. Failures are caught and logged.
     */
    private void startBookLoader() {
        try {
            TextProcessor listener = new BookResourceFilter(this);
            int priority = Config.getPriority();
            if (contentProvider != null) {
                bookLoader = new BookLoader(priority, messageHandler, baseDirectory, contentProvider, listener);
            }
            ResourceStore handler = contentHandler;
            if (handler != null) {
                // Only the exact DefaultContentHandler class receives the context; subclasses do
                // not.
                if (handler.getClass() == DefaultContentHandler.class) {
                    ((DefaultContentHandler) contentHandler).setContext(getContext());
                }
                bookLoader = new BookLoader(priority, messageHandler, baseDirectory, contentHandler, listener);
            }
            bookLoader.start();
        } catch (Exception e) {
            log(e.getMessage());
        }
    }

    /**
     * Returns -1 when no web view is current, so callers such as createRenderParams can receive
     * -1.
     */
    final int getChapterIndex2() {

        int result = -1;
        if (currentWebView != null) {
            result = currentWebView.chapterIndex;
        }

        return result;
    }

    /**
     * Returns -1 for text that is not hex, but "-1" also parses to -1, and "ffffffff" exceeds int
     * range and so also yields -1.
     */
    public int parseHex(String s) {
        try {
            return Integer.parseInt(s, 16);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
