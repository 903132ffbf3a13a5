/*
 * Hosts an e-book reader view that stacks web views, page-image layers, selection views and a curl
 * touch handler, and relays touches and page turns between them. The constructor builds the whole
 * view tree once, and every later method relies on fields set there, chiefly currentWebView, the
 * webViews pool and leftCurlView. Page geometry and node details come from JavaScript functions
 * run inside the chapter web views: queryRects and highlightPageRect turn rectangles into
 * highlight regions, and requestNodeInfo resolves a touch point. Turning pages moves pageIndexInChapter
 * within a chapter and switches chapter only at its ends, and computeDelay sets how long to wait
 * after such changes.
 */
package app.reader;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Debug;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

/**
 * Implements the gesture, media-overlay, scroll and link-click listener interfaces so that the
 * gesture detector and helper objects can call back into this view.
 */
public class BookView extends RelativeLayout implements GestureDetector.OnGestureListener, MediaOverlayListener2, ScrollListener {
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
    public Timer refreshTimer;
    int contentX;
    /**
     * Set to 2 or 0 by gotoLeftPage just before it crosses into another chapter, and tested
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
    Highlight currentSelection;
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
     * Page index inside the current chapter. gotoLeftPage steps it and activateCurrentChapter
     * resets it to 0.
     */
    int pageIndexInChapter;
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
    ChapterWebView searchWebView;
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
    float navigationAreaWidthRatio;
    private int baseDelay;
    JsResultBridge2 jsBridge = new JsResultBridge2(this);
    boolean isMeasured;
    private int flipDuration;
    WebChromeClient.CustomViewCallback fullscreenCallback;
    JsResultBridge backJsBridge;
    int pageLoadStep;
    int columnCount;
    View customView;
    JsResultBridge frontJsBridge;
    int globalSearchIndex;
    int pressX;
    int scrollOffset;
    public CountDownLatch readyLatch;
    String searchQuery;
    private int maxDelay;
    int pressY;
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
    boolean hasActiveOverlay = false;
    MediaOverlayPlayer activeOverlayPlayer = null;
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
    boolean isTtsEnabled = false;
    boolean isMediaOverlayEnabled = false;
    Locale currentLocale = null;
    float fontScale = 1.0F;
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
    boolean isActivatingChapter = false;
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
    Handler caretRequestHandler = new ReaderMessageHandler(this);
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
    boolean isScanEnabled = true;
    boolean isScanComplete = false;
    ArrayList scanResults = new ArrayList<>();
    int scrollAnchorY = 0;
    int scrollAnchorX = 0;
    int scrollAnchorOffset = 0;
    Runnable resumeRunnable = new DelayedLayoutRunnable(this);
    private Runnable hideCoverTask = new RefreshTask(this);
    private ResourceStore contentHandler;
    /**
     * Given to BookLoader so loader messages come back to this view.
     */
    final Handler messageHandler = new MessageHandler(this);
    int backgroundColor = -1;
    public boolean isCompact = false;
    /**
     * A value of -1 makes getPageCount fall back to the view's pageTotal and then to the page
     * script.
     */
    int pageCount;
	boolean customStyleEnabled = false;
	double edgeSwipeThreshold = 5.5;
	boolean fixedFontSize = false;
	String fontName = "";
	int fontSize = 0;
	boolean isActivating = false;
	boolean isFirstOpen = true;
	boolean isGlobalPagination = false;
	boolean isJumping = false;
	/**
	 * Passed as the last argument of resizeLayout.
	 */
	double pageWidthRatio = 0.5;
	private double resizeRatio;
	int transitionType;
    int cachedCoreCount = -1;
    /**
     * The three device values stay at -1 until isLowEndDevice first reads them, and after that
     * they are reused.
     */
    int cachedCpuSpeed = -1;
    int cachedOSVersion = -1;
    boolean isShowingBookmarks = true;
	ChapterWebView				currentWebView2;
	boolean						forceRightToLeft	= false;
	// 1 = reload, 2 = previous chapter, 8 and 16 are handled in runFinal
	int							loadMode;
	private int					pagesBeforeChapter	= -1;
    boolean isLocalSearch = false;
    boolean fixedLayout = false;
    double heightFactor = 0.0;
    boolean isInitialized;
    private int lastPageId = -1;
    /**
     * Set from each "pagingEnd" message and used as the upper bound in scrollByStep and in the
     * right-to-left correction of adjustForCompensation.
     */
    double pageFactor = 0.0;
    int pageGap = 0;
    int pageWidth = 0;
    /**
     * Reset to -1 once the "pagingEnd" message for that chapter has been processed.
     */
    int requestedChapter = -1;
    boolean isBookmarked = false;
    public boolean isDeviceSupported = false;
	boolean isChapterJump = false;
	private int lastHeight;
    SpeechPlayer activeSpeechPlayer = null;
    boolean playOnText = false;
    PageMovedListener eventListener;
	ArrayList pageAnnotations = new ArrayList<>();
	/**
	 * cachePages sets its window to range pages around the current page, and jumpToPage resets it
	 * before re-caching.
	 */
	ArrayList pageLinks = new ArrayList<>();
    public ArrayList highlightList = new ArrayList();
	/**
	 * processCheckSelection keeps at most 100 waiters here and drops the oldest first.
	 */
	ArrayList selectionChecks = new ArrayList();
	public boolean				audioEnabled		= true;
	View						backBackground;
	View						frontBackground;
	/**
	 * These three flags decide which media kinds isMediaBlocked reports as blocked.
	 */
	public boolean				iframeEnabled		= true;
	boolean						needsRelayout;
	boolean						orientationLocked;
	/**
	 * Set by reload before any of its early returns, so it is true even when the reload does not
	 * go ahead.
	 */
	boolean						reloadPending;
	public boolean				videoEnabled		= true;
    double bottomMarginRatio = 0.0;
    double chapterProgress = 0.0;
    /**
     * Multiplier applied by firePageMovedEvent to its refresh delay while a media overlay is
     * active: 50 ms becomes 100 ms, and 250 ms becomes 500 ms.
     */
    private double extractTextDelayFactor = 2.0;
    double flingVelocityX = 0.0;
    double bottomMarginRatioLandscape = 0.0;
    MediaOverlayListener mediaOverlayListener = null;
    double pageRatioX = 0.0;
    /**
     * Scale applied to curl bitmaps; limitCurlQuality lowers it so the larger rendered side stays
     * within 1980 px.
     */
    double curlQuality = 1.0;
    public Timer reloadTimer;
    int scanChapterIndex;
	double dragScale = 1.0;
	boolean isCaching;
	boolean limitCache;
	boolean lowMemory;
	int restorePageIndex;
	boolean slowDevice;
	TurnAnimation turnAnimation;
	public int webViewCount = 6;
    double flingVelocityY = 0.0;
    boolean isPageAttached = true;
    boolean isLoading;
    double webViewScale = 0.0;
	private boolean capturing;
    public boolean isLongPressEnabled = false;
    boolean isMoving = false;
    public boolean isFullScreen = false;
    private int lastRenderedPage;
	boolean						pagingEnabled		= true;
    boolean swipeEnabled = true;
	/**
	 * Delay in ms before scheduleReveal posts ClearFlagTask.
	 */
	int animationMs = 500;
    boolean drawPending = false; // draw pending. event comes but waiting draw
    double scrollPosition = 0.0;
    public boolean directRead = false;
    boolean isFlipCancellable = false;
    /**
     * Filled by collectChaptersToPage; an empty list means no chapter needs new paging.
     */
    ArrayList chaptersToPage = new ArrayList<>();
    boolean isShortBook;
    boolean externalSynthesizer = false;
	float						speechPitch			= 1.0F;
    double savedPosition;
    int animationFrames = 30;
    int chapterLoadCount = 0;
    boolean delayOnEdge = true;
	double				dragDistance;
	int							maxScrollSteps		= 3;
    int flipCount = 0;
    boolean isNavigating = false;
	ActivityState loadState = ActivityState.Started;
    int retryCount = 0;
    ScriptListener scriptListener;
    boolean pagingOption = false;
	boolean						pageTurnPending		= false;
    /**
     * Holds LayoutState entries added by savePagedState.
     */
    public ArrayList pageBitmaps = new ArrayList<>();
    int lineSpacing = -1;
	/**
	 * getPageCount appends each PagingInformation it gets a page count for from pagedListener.
	 */
	public ArrayList			pagingCache			= new ArrayList<>();
    /**
     * parseSearchResult uses this value minus one as the chapter of a hit, so it points one past
     * the chapter being searched.
     */
    int searchChapterCursor;
    /** Counts the searches started; a chapter's results from an earlier one are dropped. */
    int searchSerial;
    int searchedCount;
    boolean hasFirstLayout;

    /**
     * setWillNotDraw(false) is needed because a ViewGroup skips its own onDraw by default.
     * initTimings runs before initViews builds the view tree.
     */
    ChapterWebView nextPageInfo = null;
    MediaOverlayPlayer chapterListener = null;
    double startPosition;
    private int refreshDelay;
    boolean playLastRequested = false;
    boolean isAnimated = true;
    public Highlight highlight;
    int chapterPageCount;
    private int cachedPagesInBook = -1;
    private int cachedPagesBeforeChapter = -1;
    ArrayList pageFactorCorrections = new ArrayList<>();
    Highlight parallelHighlight;
    int maxBackgroundSize = 512;
    long lastPagedTime = 0L;
    boolean isSelecting;
    boolean isScrollLocked = false;
    public boolean isRenderAllowed = true;
    boolean isLocked = false;
    boolean isFinishedLoading2 = false;
    boolean isEnabledFlag = true;
    private boolean isAnimationEnabled2 = true;
    public boolean isAnimationEnabled = true;
    public int highlightColor = 572662306;
    double flipThreshold2 = 0.1;
    int firstCharacterOffset = -1;
    public boolean customDrawHighlight = false;
    public boolean customDrawCaret = false;
    private boolean continuousCurling = true;
    boolean bookStyleEnabled = true;
    boolean autoSize = true;
    public boolean animateTurn = true;
    VideoFullScreenListener videoFullScreenListener = null;
    public Handler nodeHandler = new ReaderHandler(this);
    boolean skipUnescape = false;
    boolean systemSelectionEnabled = false;
	int pageOffset;
    boolean isConfigRedrawPending = false;
    boolean isDrawn = false;
    boolean isShadowEnabled = true;
    boolean selectionHidden = false;
    boolean touchEnded;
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
            String json = runJs(js);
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
            pageIndexInChapter = 0;
            // Overlay state is rebuilt only when no tap is being handled. activePageIndex is updated only when an overlay player
            // exists for the chapter.
            if (!isHandlingTap) {
                resetHighlightsExcept(getCurrentChapterIndex());
                MediaOverlayPlayer player = findScanItem(getCurrentChapterIndex());
                if (player != null) {
                    activeOverlayPlayer = player;
                    hasActiveOverlay = true;
                    activePageIndex = getCurrentChapterIndex();
                } else {
                    activeOverlayPlayer = null;
                    hasActiveOverlay = false;
                }
            }
            // Records which page the current web view holds. Page text is loaded here only when
            // the web view is not yet ready and the reader is at the start.
            loadedPageIndex = currentWebView.pageIndex;
            if (!isWebViewReady() && isAtFirstPage()) {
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
        pageImage.setOnTouchListener((v, event) -> onTouchEvent(event));

        bitmapLayout = new RelativeLayout(getContext());
        backImage = new ImageView(getContext());

        menuLayer = new RelativeLayout(getContext());
        cacheHolder = new RelativeLayout(getContext());
        backPageContainer = new RelativeLayout(getContext());

        searchWebView = new ChapterWebView(getContext());

        searchWebView.setBackgroundColor(Color.TRANSPARENT);
        searchWebView.setId(103);

        // JavaScript must be enabled because the reader calls page functions such as getRects. The
        // bridge is registered under its own interface name so page script can call back into
        // frontJsBridge.
        searchWebView.getSettings().setJavaScriptEnabled(true);
        searchWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

        frontJsBridge = new JsResultBridge(this);
        searchWebView.addJavascriptInterface(frontJsBridge, frontJsBridge.getInterfaceName());
        searchWebView.setWebViewClient(new ChapterWebViewClient(this));

        searchWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        searchWebView.setScrollbarFadingEnabled(true);

        searchWebView.setReader(this);
        searchWebView.setEnabled(false);
        searchWebView.setLongClickable(false);

        // The third argument to setWideViewPort is true only when getOSVersion reports below 19.
        // The same split is used for backWebView below.
        if(getOSVersion()>=19)
            setWideViewport(searchWebView, false, false);
        else
            setWideViewport(searchWebView, false, true);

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
        // The paging view lays chapters out to count their pages; it is never shown.
        backWebView.setVisibility(View.INVISIBLE);

        if(getOSVersion()>=19)
            setWideViewport(backWebView, false, false);
        else
            setWideViewport(backWebView, false, true);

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

        // backWebView is added after searchWebView, so it draws above it inside contentLayout.
        contentLayout.addView(searchWebView);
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

        fillParent(searchWebView);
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
     * it steps pageIndexInChapter, for example from page 3 to page 2 in left-to-right order. At the
     * chapter edge it sets chapterIndex and moves to the neighbouring chapter. resetScanViews runs
     * after every branch except the early return when isActivatingChapter is set.
     */
    final void gotoLeftPage() {
        if(isActivatingChapter) {
            log("isActivating is detected in gotoLeftPage()");
            return;
        }
        if(!isRightToLeft()) {
            if (pageIndexInChapter != 0)
                gotoPageInChapter(--pageIndexInChapter);
            else {
                if (isActivatingChapter)
                    return;
                chapterIndex = 2;
                goToPreviousPage();
            }
        }
        else
        {
            // In right-to-left order, page getPageCount()-1 is the last page, so only below it can
            // the index grow. At the last page control passes to gotoNextPage.
            if(pageIndexInChapter < getPageCount()-1)
                gotoPageInChapter(++pageIndexInChapter);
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
            if (view.chapterIndex != loadedSlot.chapterIndex) {
                view.chapterIndex = -1;
                view.pageIndex = -1;
                view.loadUrl("about:blank");
            }
            view.loaded = false;
        }
    }

    /**
     * True whenever getCurrentChapterIndex returns 0, whatever page inside that chapter is showing.
     */
    final boolean isFirstPage() {
        return getCurrentChapterIndex() == 0;
    }

    /**
     * Sets the default zoom on searchWebView only. Low density maps to CLOSE, medium to MEDIUM, and
     * every other density, high or above, to FAR.
     */
    private void applyZoomDensity()
    {
        switch(getResources().getDisplayMetrics().densityDpi)
        {
            case DisplayMetrics.DENSITY_LOW:
                searchWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                searchWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                break;

            default:
                searchWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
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
            shakeLayout();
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
        if(!hasHighlightsInChapter(getCurrentChapterIndex()))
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
     * region whose highlight is the same range of the same chapter.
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
            if(curRenderInfo != null && curRenderInfo.sameAs(renderInfo))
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

                HighlightRectList regionList = queryRects(renderInfo.startIndex, renderInfo.startOffset, renderInfo.endIndex, renderInfo.endOffset, true);
                for (int i = 0; i < regionList.size(); i++) {
                    regionList.getRect(i).highlight = renderInfo;
                }

                if (regionList.size() != 0)
                    gotoPageInChapter(regionList.getRect(0).pageIndex);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            // When the web view is ready, the rectangles arrive later in HighlightParseCallback,
            // so this method returns before any region exists.
            String js = String.format(Locale.US, "getRects(%d,%d,%d,%d)",
                    renderInfo.startIndex, renderInfo.startOffset, renderInfo.endIndex, renderInfo.endOffset);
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
        if(isDoublePaged() && isAtLastPage())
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

    /**
     * Places a child at x, y with the given size, as fillParent does for the whole area.
     */
    private void layoutView(View view, int x, int y, int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        view.setLayoutParams(params);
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
    final int getCurrentChapterIndex() {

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

    /**
     * Creates maxPages slots (six by default) into backPageContainer and allScanViews; nothing is
     * created while the layout is invisible.
     */
    private void addWebViews() {

        if (!isVisibleLayout) {
            return;
        }

        for (int i = 0; i < maxPages; i++) {
            ChapterWebView webView = createWebView();
            backPageContainer.addView(webView);
            allScanViews.add(webView);
        }

    }

    final void bringWebViewToFront() {
        // Removing and re-adding bitmapLayout re-attaches it as the last child before it is also
        // brought to the front.
        if (forceRedrawAfterTurn) {

            contentLayout.removeView(bitmapLayout);
            contentLayout.addView(bitmapLayout);

        }

        contentLayout.bringChildToFront(bitmapLayout);

        // isLoadingPage stays true until bringDelayTime ms have passed, which
        // initDelays leaves at its default.
        isLoadingPage = true;

        Handler delayHandler = new Handler();

        delayHandler.postDelayed(() -> isLoadingPage = false, bringDelayTime);
    }

    /**
     * Action code 1 is MotionEvent.ACTION_UP, so this sends a release at x, y to the curl view; a
     * null event is dropped.
     */
    final void dispatchTouch(int x, int y) {

        MotionEvent e = createMotionEvent(x, y, 1);
        if (e != null) {
            curlView.handleTouch(e);
        }

    }

    /**
     * Moves the scan position to the given chapter and schedules a scan on the current view; it
     * does nothing without one.
     */
    private void loadChapterAt(int chapterIndex2) {

        if (currentWebView == null) {
            return;
        }

        updateScanPosition(chapterIndex2, false);
        scheduleScanView(currentWebView);
    }

    /**
     * Needs isLoaded and no activation in progress. If the target slot has not finished loading,
     * it only posts a timer-resume task and returns. Otherwise it sets isActivatingChapter, which blocks
     * gotoRightPage and re-entry here. The outgoing view is scheduled for refresh before
     * currentWebView is replaced. The follow-up runnable is posted with no delay so it runs after
     * this method returns.
     */
    final void loadPendingChapter() {

        if (!isLoaded) {
            return;
        }

        if (isActivatingChapter) {

            return;
        }

        ChapterWebView pending = findPageView(highlightPage);
        if (pending == null) {

            return;
        }

        if (!pending.loaded) {
            pending.post(new ResumeTimersRunnable(this, pending));
            return;
        }

        isActivatingChapter = true;
        // the pending chapter is taken, so the timer does not activate it again
        highlightPage = -1;
        edgeFraction = 0.0;
        updateSelectedViews();

        if (currentWebView != null) {
            scheduleRefresh(currentWebView);
        }

        currentWebView = pending;
        pageCount = pending.pageCount;

        scheduleRender(currentWebView);

        resetPagePosition();

        bookModel.postDelayed(new PostLayoutTask(this), 0L);

    }

    /**
     * Applies the foreground colour first, then resizes without the resizing flag, and redraws
     * highlights only in double-sided mode. Errors are logged and not propagated.
     */
    final void postProcessWebView(ChapterWebView webView) {

        try {

            log("postProcess");

            applyForegroundColor(webView, foregroundColor);
            resizeWebView(webView, false);
            if (isDoubleSided) {
                drawHighlights();
            }

        } catch (Exception error) {

            log(error.getMessage());

        }

    }

    /**
     * Clears search progress and builds the finished result. The listener is notified through a
     * Handler on the calling thread's looper, so the callback runs after the current message
     * rather than inside this call.
     */
    final void resetState() {

        allChaptersSearched = false;
        isChapterSwitch = false;
        pageLoadStep = 0;
        searchQuery = "";

        SearchHit result = buildFinishedResult();

        if (searchListener != null) {

            Handler newHandler = new Handler();
            newHandler.post(new SearchFinishedTask(this, result));
        }

        if (!isInitialized) {
            setOrientationLock();
        }

    }

    /**
     * Waits up to timeout ms on readyLatch and swallows interruption. jsBridge.result is returned
     * whether or not the latch reached zero, so a timeout yields whatever the field holds. A latch
     * already at zero returns at once, so a fresh latch must be in place before each call.
     */
    private String runJsAndWait(String script, int timeout) {

        jsBridge.evaluate(toUtf8(script));
        try {
            readyLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception ex) {
        }

        return jsBridge.result;
    }

    /**
     * Applies updateLoadState to every slot in webViews in list order.
     */
    private void updateAllWebViews() {

        for (int i = 0; i < webViews.size(); i++) {
            updateLoadState((ChapterWebView) webViews.get(i));
        }

    }

    /**
     * Only acts for the Curl animation when both curlView and currentWebView exist. It converts
     * pageIndexInChapter into the curl view's page number, then refreshes highlights for the same page.
     */
    final void updateCurlPosition() {

        if (this.curlView == null) {
            return;
        }

        if (currentWebView == null) {
            return;
        }

        if (animationType != TurnAnimation.Curl) {
            return;
        }


        // Left to right, the curl page is one past the index, or two past in dual-page layout:
        // page 4 gives 5 or 6.
        if (!isRightToLeft()) {
            if (isDualPageLayout()) {
                if (curlView != null) {
                    curlView.setPage(pageIndexInChapter + 2);
                }
            } else {
                if (curlView != null) {
                    curlView.setPage(pageIndexInChapter + 1);
                }
            }
        } else {
            // Right to left counts from the end: with 10 pages and pageIndexInChapter 3, single layout
            // gives 7 and dual layout gives 8.
            int curlPage;
            if (isDualPageLayout()) {
                curlPage = getPageCount() - pageIndexInChapter + 1;
                if (curlView != null) {
                    curlView.setPage(curlPage);
                }
            } else {
                curlPage = getPageCount() - pageIndexInChapter;
                if (curlView != null) {
                    curlView.setPage(curlPage);
                }
            }
        }
        refreshHighlights(pageIndexInChapter);
    }

    /**
     * Only alpha is scaled, with rounding. For example, alpha 128 with factor 0.5 gives 64, and
     * the RGB channels are copied unchanged.
     */
    public int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Messages that are empty or lack "pagingEnd" are ignored. The page count is the text between
     * "numberOfPages=" and "&pageFactor", parsed as a double and truncated, so
     * "numberOfPages=12.0&pageFactor" gives 12. A non-numeric value throws NumberFormatException
     * to the caller before any state changes.
     */
    void handlePagingEnd(String rawMessage) {
        if (rawMessage.isEmpty() == true) {
            return;
        }

        if (rawMessage.contains("pagingEnd") == false) {
            return;
        }

        String numberString = extractBetween(rawMessage, "numberOfPages=", "&pageFactor");
        int number = (int)Double.parseDouble(numberString);
        LayoutState pageInfo = buildPageInfoFor(currentPageIndex, number);
        applyPagingInformation(pageInfo);
        isPageReady = false;
    }

    public boolean isDebuggerAttached() {
        return Debug.isDebuggerConnected();
    }

    /**
     * evaluateJavascript exists only from API level 19, and startTtsPlayback checks this before
     * calling it.
     */
    public boolean isWebViewReady() {
        if (getOSVersion() < 19) {
            return false;
        }
        return true;
    }

    public int offsetFromLeft(int offset) {
        return contentLayout.getLeft() + offset;
    }

    /**
     * The chapter index is read from currentWebView before any state changes, and the local
     * variable shadows the field of the same name. The reload proceeds only in the NORMAL or
     * ROTATING state and when hasBookPages is false; the state then becomes BUSY. lastScrollPos
     * moves by half of deltaX, so 100 with deltaX 40 becomes 120. Orientation is pinned unless
     * rotation is locked.
     */
    public void processRotation() {
        int chapterIndex = currentWebView.chapterIndex;

        log("processRotation");
        isLoaded = true;
        resetPageStates();
        if (documentReader != LoadState2.NORMAL && documentReader != LoadState2.ROTATING) return;
        if (hasBookPages == true) return;

        dragEnabled = true;
        setTouchEnabled(false);
        refreshState();
        if (documentReader == LoadState2.NORMAL || documentReader == LoadState2.ROTATING) {
            documentReader = LoadState2.BUSY;
            setPageSource(documentReader);
        }

        if (isDeviceSupported) {
            setPageBackgroundColor(backgroundColor);
        }

        isPageTurning = true;
        showCover();
        if (chapterLoaded == false) {
            pinCurrentOrientation();
        }
        lastScrollPos += (deltaX / 2.0);
        this.chapterIndex = 1;
        loadChapterAsMain(chapterIndex);
    }

    /**
     * leftCurlView must already exist, because it is called without a null check.
     */
    public void setTouchEnabled(boolean value) {
        this.isAnimationEnabled2 = value;
        leftCurlView.setTouchEnabled(value);
    }

    /**
     * The event is an ACTION_UP only, sent through this view's own dispatchTouchEvent at the given
     * coordinates. isAwaitingSettle is set before dispatch so that touch handling can see it, and
     * nothing is sent while blockTouch is true.
     */
    public void simulateTap(int transX, int transY) {
        cancelTtsTimer();
        cancelTtsTimer();
        if (blockTouch == true) return;
        isAwaitingSettle = true;
        MotionEvent touchEvent = createMotionEvent(transX, transY, MotionEvent.ACTION_UP);
        if (touchEvent != null) dispatchTouchEvent(touchEvent);
    }

    /**
     * Divides by the display factor from getDPF. With a factor of 2.0, an input of 300 gives 150.
     * If getDPF throws, the method returns -1.0 instead of propagating the exception.
     */
    public double toDocumentUnits(double value) {
        double scaleX = 1.0;
        try {
         scaleX = getDPF();
        } catch (Exception e) {
            return -1.0;
        }
        return value / scaleX;
    }

    String wrapScript(String script) {
        String jsCode = this.unescapeJsString(script);
        return jsCode;
    }

    /**
     * In paged right-to-left mode the value is first shifted back by pageFactor times the page
     * compensation, then every value is scaled by getDPF. With value 1200, pageFactor 600 and
     * compensation 1, the shifted value is 600 before scaling.
     */
    public double adjustForCompensation(double value) {
        return (isRightToLeft() && !isScrollMode ? value - pageFactor * getPageConpensation() : value) * getDPF();
    }

    /**
     * Parses as a double and truncates toward zero, so "12.9" gives 12. Values beyond the int
     * range saturate at the int limits, and NaN gives 0.
     */
    int parseIntValue(String value) {
        return (int) Double.parseDouble(value);
    }

    /**
     * Handles messages sent from a chapter's script. Only messages containing "pagingEnd" are
     * processed. Each field is cut out between its key and the next key, so the message must carry
     * gap, pageWidth, numberOfPages, pageFactor, correctFactor, time, documentWidth, heightFactor
     * and end in that order. Any parse failure is caught and printed, which leaves the fields
     * after the failing one unchanged.
     */
    void processSystemEvent(ChapterWebView webView, String value) {
        try {
            log("processSystemEvent for " + webView.chapterIndex);
            getChapterIndex();
            // A scan view's paging goes to the scan's own handler.
            if (allScanViews.contains(webView)) {
                processScanEvent(webView, value);
                return;
            }
            if (value.isEmpty()) {
                return;
            }
            if (value.contains("pagingEnd")) {
                pageGap = (int) Double.parseDouble(extractBetween(value, "gap=", "&pageWidth"));
                pageWidth = (int) Double.parseDouble(extractBetween(value, "pageWidth=", "&numberOfPages"));
                webView.pageCount = (int) Double.parseDouble(extractBetween(value, "numberOfPages=", "&pageFactor"));
                // The web view keeps a truncated integer copy, while the pageFactor field below
                // keeps the full double.
                webView.pageFactor = (int) Double.parseDouble(extractBetween(value, "pageFactor=", "&correctFactor"));
                log("skyWebView:" + webView.chapterIndex + ".numberOfPages is set to " + webView.pageCount);
                // Stores the chapter's page count under the current settings before the remaining
                // metrics are read.
                applyPagingInformation(buildPageInfoFor(webView.chapterIndex, webView.pageCount));
                if (webView.chapterIndex == requestedChapter) {
                    log("### chapterIndexRequestedForLoad " + requestedChapter + "is loaded and reset to -1");
                    requestedChapter = -1;
                }
                webView.deltaX = deltaX;
                String pfwText = extractBetween(value, "pageFactor=", "&correctFactor");
                double scale = getWebViewScale(webView);
                double pfw = Double.parseDouble(pfwText);
                double mainViewWidth = this.contentLayout.getWidth();
                double pfs = mainViewWidth / scale;
                double correctFactor = Double.parseDouble(extractBetween(value, "correctFactor=", "&time"));
                double documentWidth = 0.0;
                // Fixed-layout messages are not read for documentWidth, so such views always get
                // documentWidth 0 and documentPageCount 0.
                if (!fixedLayout) {
                    documentWidth = Double.parseDouble(extractBetween(value, "documentWidth=", "&heightFactor"));
                }
                webView.documentWidth = documentWidth;
                // Rounds up, so a partly filled page counts; documentWidth 3000 with pfw 600 gives
                // 5, and 3100 gives 6.
                webView.documentPageCount = (int) Math.ceil(documentWidth / pfw);
                heightFactor = Double.parseDouble(extractBetween(value, "heightFactor=", "&end"));
                // pfs is the container width in web coordinates. The reported factor is kept when
                // it lies within 1.0 of pfs, or within 2.0 for double pages; otherwise pfs is
                // used. With width 1080 and scale 1.8, pfs is 600, so a reported 600.5 is kept and
                // 610 is replaced by 600.
                if (!isDoublePaged() ? Math.abs(pfs - pfw) < 1.0 : Math.abs(pfs - pfw) < 2.0) {
                    pageFactor = pfw;
                } else {
                    pageFactor = pfs;
                }
                webView.correctFactor = correctFactor;
                // After a reload the shown chapter takes its new count at the same place, and the
                // book is paged again under the new appearance.
                if (webView == currentWebView && needsRelayout) {
                    needsRelayout = false;
                    pageCount = webView.pageCount;
                    restorePosition();
                    if (globalPagingEnabled)
                        startPaging();
                }
                log("chapterIndex " + webView.chapterIndex + " pageFactor " + pageFactor + " pfw " + pfw + " pfs " + pfs
                        + " mainView width " + mainViewWidth + " scale " + scale + " correctFactor " + correctFactor);
                // The view and this object share one timestamp of the latest paging.
                webView.pagedTime = this.lastPagedTime = System.currentTimeMillis();
                long pageCount = computePageCount(webView);
                long pageDelay = computeDelay(pageCount);
                long pageDelay2 = computeDelayAlt(pageCount);
                // Page text is loaded only when a web view is ready and the book has pages.
                if (isWebViewReady() && hasBookPages) {
                    loadPageText(webView);
                }
                getRemainingFlipDelay(webView);
                // With the curl animation the view is marked ready later by ScrollController,
                // posted after pageDelay; every other animation marks it ready and paginated at
                // once.
                if (this.animationType == TurnAnimation.Curl) {
                    new Handler().postDelayed(() -> {
                        webView.loaded = true;
                        webView.state = LoadState.PAGINATED;
                    }, pageDelay);
                } else {
                    webView.loaded = true;
                    webView.state = LoadState.PAGINATED;
                }
                if (webView.chapterIndex == getCurrentChapterIndex())
                    selectChapterPlayers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the page count of a scanned chapter once paging has ended.
     */
    void processScanEvent(final ChapterWebView webView, final String event) {
        // Only events carrying "pagingEnd" are handled; all others are ignored.
        if (!event.isEmpty()
                && event.contains("pagingEnd")) {
            int chapterIndex = webView.chapterIndex;
            if (chapterIndex < 0) {
                log("Invalid chapterIndex for Scan -1 is detected in processSystemEventForScan.");
                log(event);
                return;
            }
            SpineItem chapter = (SpineItem) this.bookData.spineItems.get(chapterIndex);
            if (chapter == null) {
                return;
            }
            // The page count sits between "numberOfPages=" and "&pageFactor" and is parsed as a
            // double and then truncated, so "12.0" gives 12.
            String temp = this
                    .extractBetween(event,
                            "numberOfPages=", "&pageFactor");

            final int pages = (int) Double
                    .parseDouble(temp);

            // The rebuilt layout state is set on the chapter and stored before the listener hears
            // of the scan, and the chapter's body text is processed last.
            chapter.style = this
                    .buildPageInfoFor(webView.chapterIndex, pages);
            this.applyPagingInformation(chapter.style);

            if (this.pagedListener != null) {
                this.pagedListener.onScanned(chapter);
            }
            processBodyTextForScan(webView);
            log("processSystemEventForScan for "
                    + webView.chapterIndex
                    + " is Finished !!!!!.");
        }
    }

    /**
     * Marks a chapter as scanned, taking its text from three sources in order. Text already held
     * by the chapter wins, then the listener's stored text. Only after both fail is the text
     * extracted by script, and then ScriptResultCallback finishes the work asynchronously. A
     * scanned chapter's view is marked loaded, so the scan takes it for the next chapter. With no
     * text and a web view that is not ready, the chapter stays unscanned.
     */
    void processBodyTextForScan(ChapterWebView webView) {
        String bodyContent = ((SpineItem) bookData.spineItems.get(webView.chapterIndex)).content;
        if (bodyContent == null || bodyContent.isEmpty()) {
            PagingListener listener = pagedListener;
            if (listener != null) {
                String text = listener.getText(bookId, webView.chapterIndex);
                if (text != null && !text.isEmpty()) {
                    log("processBodyTextForScan #2");
                    ((SpineItem) bookData.spineItems.get(webView.chapterIndex)).content = text;
                    ((SpineItem) bookData.spineItems.get(webView.chapterIndex)).count = 2;
                    onChapterReady(webView.chapterIndex);
                    webView.loaded = true;
                    return;
                }
                log("null or empty text is returned from pagingLister.getText()");
                log(" now retry to extract text from chapter ");
            }
            if (isWebViewReady()) {
                log("processBodyTextForScan #3 for chapterIndex " + webView.chapterIndex);
                webView.evaluateJavascript("getTextInBody()", new ScriptResultCallback(this, webView, webView));
            }
            return;
        }
        log("processBodyTextForScan #1");
        ((SpineItem) bookData.spineItems.get(webView.chapterIndex)).count = 2;
        onChapterReady(webView.chapterIndex);
        webView.loaded = true;
    }

    /**
     * Records when rotation began on the current view. Below SDK 19 the content is reloaded at
     * once; otherwise RescanTask runs after initialDelay ms.
     */
    final void beginRotation() {
        log("startRotation()");
        currentWebView.rotationStartTime = System.currentTimeMillis();
        int sdkVersion = getOSVersion();
        hideNavigation();
        updateViews();
        if(sdkVersion<19){
            reload();
            return ;
        }
        new Handler().postDelayed(new RescanTask(this), initialDelay);
    }

    /**
     * Gives a bitmap of the previous chapter for the curl animation. It is used only when
     * animation is enabled, the type is Curl and the chapter index is above 0; otherwise the
     * result is null. When the slot is missing, or its bitmap is null or recycled, it falls back
     * to buildPageBitmaps.
     */
    private Bitmap getCurlBitmap() {

        if (!isAnimationEnabled())
            return null;
        if (animationType != TurnAnimation.Curl) {
            return null;
        }

        if (getCurrentChapterIndex() <= 0) {
            return null;
        }
        ChapterWebView pageView = findPageView(getCurrentChapterIndex() - 1);
        lastCapturedSlot = pageView;
        if (pageView == null) {
            return buildPageBitmaps();
        }
        Bitmap bitmap2 = pageView.pageBitmap;
        if (bitmap2 == null) {
            return buildPageBitmaps();
        }
        if (bitmap2.isRecycled()) {
            return buildPageBitmaps();
        }
        return Bitmap.createBitmap(lastCapturedSlot.pageBitmap);
    }

    final  void handleUrlCommand(String url) {
        try {
            if (url == null || url.isEmpty()) {
                new Handler().post(new ClickDispatchTask(this));
                return;
            }
            log(url);
            // Each value is the text between its key and the next expected key, so the URL must
            // list name, source, mediaSource, hReference, hasVideo, hasFrame and end in that
            // order.
            String name = extractBetween(url, "name=", "&source");
            String source = extractBetween(url, "source=", "&mediaSource");
            String mediaSource = extractBetween(url, "mediaSource=", "&hReference");
            String hReference = extractBetween(url, "hReference=", "&hasVideo");
            String hasVideoString = extractBetween(url, "hasVideo=", "&hasFrame");
            String hasFrameString = extractBetween(url, "hasFrame=", "&end");
            boolean hasVideo = false;
            if (hasVideoString != null && !hasVideoString.isEmpty()) {
                hasVideo = hasVideoString.equalsIgnoreCase("true");
            }
            boolean hasFrame = hasFrameString != null && !hasFrameString.isEmpty() && hasFrameString.equalsIgnoreCase("true");
            // A missing name is treated as a tap on the html element.
            if (name == null || name.isEmpty()) {
                name = "html";
            }
            name = name.toLowerCase();

            // While isAwaitingSettle is set, the whole click is ignored; the flag is cleared
            // afterwards, so only one click is skipped.
            if (!isAwaitingSettle) {
                if (clickListener != null) {
                    boolean videoClick = name.toLowerCase().contains("video");
                    boolean audioClick = name.toLowerCase().contains("audio");
                    if (videoClick||name.toLowerCase().contains("audio")||name.toLowerCase().contains("iframe")) {
                        log("video routine #1");
                        if(name.toLowerCase().contains("video")){
                            log("video routine #2 hasVideo : " + hasVideo);
                            new Handler().post(new VideoClickTask(this, mediaSource));
                            // The cover is hidden and the next view prepared only when video is
                            // not blocked.
                            if(!isMediaBlocked("video")) {
                                prepareNextView();
                                isCoverHidden = true;
                            }
                        }
                        if(name.toLowerCase().contains("audio")) {
                            new Handler().post(() -> clickListener.onAudioClicked(offsetFromLeft(pressX), toViewY(pressY), mediaSource));
                        }
                        if(name.toLowerCase().contains("iframe")) {
                            prepareNextView();
                            shakeLayout();
                            new Handler().post(() -> clickListener.onIFrameClicked(offsetFromLeft(pressX), toViewY(pressY), source));
                        }
                    }
                    boolean imageClick= false;
                    // An image click needs a non-empty source without "caret" and a name
                    // containing img; it suppresses the plain ClickTask below.
                    if (source != null && !source.isEmpty()) {
                        if (!source.contains("caret")) {
                            if (name.contains("img")) {
                                imageClick = true;
                                new Handler().post(new ImageClickTask(this, source));
                            }
                        }
                    }

                    drawPending = false;
                    // On OS versions 16 to 18, link references are handled here, and drawPending
                    // marks that a redraw is awaited.
                    if (getOSVersion() >= 16 && getOSVersion() < 19) {
                        if (hReference != null && !hReference.isEmpty() && !hReference.equalsIgnoreCase("undefined")) {
                            drawPending = true;
                            prepareNextView();
                            handleLink(hReference);
                        }
                    }
                    if (hReference != null) {
                        // Footnote references have "javascript" removed and are run as script,
                        // then the method returns, skipping the refresh and the tap dispatch.
                        if (hReference.contains("showFootnote")) {
                            String footnoteId = hReference.replace("javascript", "");
                            if(!isWebViewReady()) {
                                evaluateScript(currentWebView, footnoteId);
                            }else  {
                                currentWebView.evaluateJavascript(footnoteId, null);
                            }
                            return;
                        }
                    }
                    // The refresh is delayed by cachedWidth ms.
                    new Handler().postDelayed(new ReaderRefreshTask(this), cachedWidth );
                    if(!imageClick) {
                        // The plain tap goes out only when the click was not on an image, audio or
                        // video and no system selection is active; iframe clicks still send it.
                        if (!audioClick && !videoClick && !isSystemSelecting) {
                            new Handler().post(new ClickTask(this));
                        }
                    }
                }
            }
            isAwaitingSettle = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Views are shown for any non-curl animation and after a configuration change. In other cases,
     * an invisible current view returns early without showing navigation.
     */
    final void hideCover() {
        log("hideCover");
        isCoverShowing = false;
        if (animationType != TurnAnimation.Curl) {
            showViews();
        }

        if (configChanged) { // on config changed.
            showViews();
        } else {
            if (currentWebView.getVisibility() == View.INVISIBLE) {
                return;
            }else {
                showNavigation();
            }
        }
        configChanged = false;
    }

    /**
     * Order matters: the curl view's background is set before the view updates
     * run, and loadEpub is posted last, after initialDelay ms. Any exception stops the
     * remaining steps without being reported.
     */
    final void initReader() {
        try{
            registerErrorReceiver();
            log(DebugLog.getBuildInfo());
            setHapticFeedbackEnabled(false);
            clampScale();
            DebugLog.mark("startInit at startime");
            if (chapterLoaded) {
                pinCurrentOrientation();
            }
            curlView.setBackgroundColor(backgroundColor);
            resetProgress();
            // Replaces the thread policy with one that permits network calls, so blocking network
            // work such as sendPingRequest is not flagged on this thread.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitNetwork().build());
            updateViews();
            hideNavigation();
            initialDelay = initialDelay * (1);
            new Handler().postDelayed(this::loadEpub, initialDelay);

        }catch(Exception e){
        }
    }

    /**
     * Injects the version script before the layout is resized and the back view is moved to
     * position 0; any exception skips the remaining steps.
     */
    final void loadFirstPage() {
        try {
            evaluateScript(backWebView, VersionInfo.getScript());
            resizeCurrentLayout(false);
            movePageSystem(backWebView,0);
        }catch (Exception e){
            e.getMessage();
        }
    }

    final void onResumeHook() {
    }

    final void pauseRenderQueue() {
        leftCurlView.clear();
    }

    // Schedules loading of the neighbouring chapters depending on the position in the current one.
    final void preloadAdjacentPages() {
        // Preloading is skipped while isLoaded or configChanged is set, before a book is parsed,
        // and while a highlight is on the page.
        if (isLoaded ) {
            return;
        }
        if (bookData == null) {
            return;
        }
        if (hasHighlightOnPage()) {
            return;
        }
        if (configChanged) {
            return;
        }
        // The share of the chapter reached, counting the current page; page index 2 of 10 gives
        // 0.3.
        double direction = (double) (pageIndexInChapter + 1) / pageCount;
        boolean pageBefore=direction - edgeFraction<0;
        // The previous chapter loads only in the first third, when the position has moved backward
        // since the last check, and when no slot already holds it.
        if (direction <= 0.3333333432674408 && pageBefore&&findPageView(getCurrentChapterIndex() - 1) == null) {
            bookModel.postDelayed(new IdleTask(this), 1L);
        }
        // The next chapter loads from one third onward, or at once for chapters under 3 pages;
        // with 10 pages, index 2 (0.3) waits and index 3 (0.4) triggers the load.
        if (direction >= 0.3333333432674408||pageCount<3) {
            int nextChapter = getCurrentChapterIndex() + 1;
            if (findPageView(nextChapter) == null) {
                bookModel.postDelayed(new PageTask(this,nextChapter), 1L);
            }
        }
        int hover = hoverPage;
        if(hover!=-1){
            if(findPageView(hover)==null) {
                bookModel.postDelayed(new ChapterLoadRunnable(this,hover),1L);
            }
        }
        // Saved so the next call can tell the direction of movement.
        edgeFraction = direction;
    }

    /////////////////////////////////////////////////////////////////////////////////
    ////////////////////////// HIGHLIGHTING AND PAGING MODULE //////////////////////////
    /////////////////////////////////////////////////////////////////////////////////
    final void reloadHighlights() {
        // lastScrollPos and chapterIndex are parked in dragSpeed and lastDragDirection and
        // restored below, so those two fields serve as temporary storage here.
        dragSpeed = lastScrollPos;
        lastDragDirection = chapterIndex;
        pageFlipDirection = currentWebView.getHorizontalOffset();
        gestureHelper = new HighlightRectList(this);
        highlightList= new ArrayList();
        ReaderCallbacks manager=highlightStore;
        HighlightList highlights = manager.getHighlightsForChapter(getCurrentChapterIndex());
        log("Dump Highlights for Searching ");
        // At chapterIndex 16, the current render highlight and all bookmarks are searched as well;
        // any other value empties bookmarks.
        if(chapterIndex==16){
            highlights.add(currentRenderInfo);
            for(Highlight h:(ArrayList<Highlight>) bookmarks){
                logHighlight(h);
                highlights.add(h);
            }
        }else{
            bookmarks.clear();
        }
        lastScrollPos = dragSpeed;
        chapterIndex = lastDragDirection;
        currentSearchIndex=0;
        curlDirection=highlights.size();
        Highlight highlight;
        // Synchronous path: rects for each highlight are fetched, tagged with their highlight and
        // gathered. The first null result returns at once, without finalizeLoad.
        if(!isWebViewReady()){
            for(int i=0;i<highlights.size();i++){
                highlight = highlights.get(i);
                HighlightRectList rects=queryRects(highlight.startIndex,highlight.startOffset,highlight.endIndex,highlight.endOffset,true);
                if(rects==null){
                    return ;
                }

                for(int j=0;j<rects.size();j++){
                    rects.getRect(j).highlight = highlight;
                }
                gestureHelper.addAll(rects);

            }
            finalizeLoad();
        }else {
            String script;

            // Asynchronous path: one getRects call per highlight; its rects, tagged with the
            // highlight, are kept for drawing as they arrive.
            for(int i=0;i<highlights.size();i++){
                highlight = highlights.get(i);
                script=String.format(Locale.US,
                        "getRects(%d,%d,%d,%d)",
                        highlight.startIndex,
                        highlight.startOffset,
                        highlight.endIndex,
                        highlight.endOffset
                );
                log("highlight script called");
                final Highlight stored = highlight;
                currentWebView.evaluateJavascript(script, value -> {
                    HighlightRectList rects = new HighlightRectList(value, this, true);
                    for (int j = 0; j < rects.size(); j++)
                        rects.getRect(j).highlight = stored;
                    gestureHelper.addAll(rects);
                    canvasView.invalidate();
                });
            }

        }
    }

    /**
     * Hands the platform info to the remote ping's stand-in; any exception is swallowed.
     */
    final void sendPingRequest() {
        try {
            String info = buildPlatformInfo();
            RemotePing.send(info);
        } catch (Exception x) {
            x.getMessage();
        }
    }

    /**
     * Makes the first maxPages slots fill the parent; an index beyond allScanViews' size throws.
     */
    private void updateVisibleSlots() {
        for (int i=0;i < maxPages;i++){
            ChapterWebView slot = (ChapterWebView) allScanViews.get(i);
            fillParent(slot);
        }
    }

    /**
     * Works even when no timer is set, and always turns isShowingBookmarks back on.
     */
    public void cancelTimer() {
        if (dragTimer != null)
            dragTimer.cancel();
        isShowingBookmarks = true;
        dragTimer = null;
    }

    public int getFirstPageIndex() {
        return 0;
    }

    public int getOSVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * For right-to-left content a ratio other than 1 is inverted against the fixed numerator, and
     * the result is then scaled by the page factor the page's paging reported. A left-to-right
     * ratio of 1 with a page factor of 800 returns 800.
     */
    public double getPageFactor() {
        double ratio = getPageFactorCorrectRatio();
        if (ratio != 1.0) {
            if (isRightToLeft())
                ratio = 1.000349998474121 / ratio;
        }
        ratio *= pageFactor;

        return ratio;
    }

    /**
     * Without a highlight store this answers false, even if the chapter has highlights.
     */
    boolean hasHighlightsInChapter(int chapterIndex) {
        if (highlightStore != null)
            return highlightStore.getHighlightsForChapter(chapterIndex).size() != 0;
        else return false;

    }

    @Override
    public boolean isDoublePaged() {
        // All three conditions must hold: landscape, double paging turned on, and no activation in
        // progress.
        return !isPortrait() && doublePagedLandscape && !isActivating;
    }

    /**
     * If any cached value is still -1, all three are read again. The checks run in order and the
     * first failing one is logged and decides the answer. For example, 8 cores at 1000 fail only
     * the speed test and count as low end.
     */
    public boolean isLowEndDevice() {
        if (cachedCpuSpeed == -1 || cachedCoreCount == -1 || cachedOSVersion == -1) {
            cachedCpuSpeed = getMaxCPUSpeed();
            cachedCoreCount = getCpuCount();
            cachedOSVersion = getOSVersion();
        }
        if (cachedOSVersion < Build.VERSION_CODES.JELLY_BEAN) {
            log("isLowSpeed osVerion<16");
            return true;
        }
        if (cachedCoreCount < 4) {
            log("isLowSpeed cores<4");
            return true;
        }
        if (cachedCpuSpeed < 1200) {
            log("isLowSpeed cpuSpeed<1200");
            return true;
        }
        return false;
    }

    /**
     * Always false for right-to-left content with book pages and on API 18 or lower. In every
     * other case it follows isTtsEnabled.
     */
    public boolean isMediaOverlayActive() {

        if (hasBook() && isRightToLeft()) return false;

        if (getOSVersion() <= Build.VERSION_CODES.JELLY_BEAN_MR2) return false;
        return isTtsEnabled;
    }

    @Override
    public void onLeftTap() {

        cancelTtsTimer();
        flipPage(false);
        if (isCoverShowing) return;
        refreshAfterScroll();
    }

    @Override
    public void onRightTap() {
        // A right tap turns forward and a left tap turns backward. The TTS timer is cancelled
        // first, and the after-scroll refresh is skipped while the cover is showing.
        cancelTtsTimer();
        flipPage(true);
        if (isCoverShowing) return;
        refreshAfterScroll();
    }

    public void refreshLayout() {
        curlToRight();
    }

    /**
     * Resumes every player in pageAnnotations except those owned by index. An exception stops the
     * loop, so players after the failing one are not resumed.
     */
    void resetHighlightsExcept(int index) {
        try {
            for (int i = 0; i < pageAnnotations.size(); i++) {
                MediaOverlayPlayer currentNode = (MediaOverlayPlayer) pageAnnotations.get(i);
                if (currentNode.chapterIndex == index) continue;
                currentNode.resumePlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Divides the x value by getDPF and truncates the result, so 1200 at 1.5 gives 800.
     * Right-to-left content without book pages is shifted by pageFactor times 3. Any exception
     * gives -1.
     */
    public int toPageIndex(int aWidth) {
        double cw = 0;
        try {
            cw = aWidth / getDPF();
            if (isRightToLeft() && !hasBook())
                cw += pageFactor*getPageConpensation();
        } catch (Exception e) {
            return -1;
        }
        return (int) cw;
    }

    public void updatePageInfo(int x, int y) {
        // Works only while activating. The result of toPageIndex is discarded, but the call still
        // updates scrollPosition through getDPF.
        if (!isActivating) return;
        toPageIndex(x);
        y = toCssPixels(y);

        int scrollHeight = toCssPixels(currentWebView.getVerticalRange());
        // Both values are truncated quotients. With heightFactor 600, y 1500 and a range of 4000,
        // this gives page 2 of 6.
        pageIndexInChapter = (int) (y / heightFactor);
        pageCount = (int) (scrollHeight / heightFactor);

        log("docHeight " + scrollHeight + " heightFactor " + heightFactor
                + " numberofPages " + pageCount);

        // Page 0 is always reported. Other pages are reported only when they differ from the last
        // reported page.
        if (pageIndexInChapter == 0 || pageIndexInChapter != activeLinkIndex) {

            PageInfo info = new PageInfo();
            info.bookId = bookId;
            info.chapterIndex = getCurrentChapterIndex();
            info.pageIndex = pageIndexInChapter;
            info.chapterTitle = bookData.getSpineTitle(getCurrentChapterIndex());
            info.numberOfChapters = bookData.spineItems.size();
            info.numberOfPagesInChapter = pageCount;
            double chapterFactor = (double) getCurrentChapterIndex();
            double pageRatio = (double) pageIndexInChapter / (double) pageCount;
            // Chapter 2, page 3 of 6 in a 10-chapter book gives (2 + 0.5) / 10 = 0.25.
            info.pagePositionInBook = (double) (chapterFactor + pageRatio)
                    / info.numberOfChapters;
            info.pagePositionInChapter = pageRatio;
            pageAnimator = info;
            // Book-wide page numbers are added only while paging runs and the book has no book
            // pages of its own.
            if (isPagingRunning() && !hasBookPages) {
                info.pageIndexInBook = getPageIndexInBook();
                info.numberOfPagesInBook = getNumberOfPagesInBook();
            }
            new Handler().post(new PageMovedTask2(this));

            activeLinkIndex = pageIndexInChapter;
        }

    }

    /**
     * Clears selection caret.
     */
    public void clearSelection() {
        this.leftCurlView.clear();
        this.canvasView.clear();
        // Both caret views are cleared at once, while the ReloadTask runs 300 ms later, after
        // isSelecting has already been reset.
        new Handler().postDelayed(new ReloadTask(
                this), 300);
        this.isSelecting = false;
    }

    /**
     * Gets the bitmap of a page for the curl animation.
     *
     * @param num
     *            The curl page number.
     * @return The bitmap, or null if it is not available.
     */
    public Bitmap getCurlPageBitmap(int num) {
        if (bookData == null) {
            return null;
        }
        if (this.animationType != TurnAnimation.Curl) {
            return null;
        }

        // For single pages num counts from 1; in right-to-left books the index is mirrored, so
        // with 10 pages num 1 maps to page 9.
        curlIndex = num;
        Bitmap curl = null;

        // Double pages subtract 2. Before the first page, getCurlBitmap supplies the image; past
        // the last page a fresh capture does; otherwise the cached page is used. The left half is
        // then cropped.
        if (isDoublePaged()) {
            int show = num - 2;
            if (isRightToLeft()) {
                show = this.getPageCount() - 1 - show;
            }
            if (show < 0) {
                curl = this.getCurlBitmap();
            }
            if (show > this.pageCount - 1) {
                curl = this.captureCurlBitmap(true);
            }
            if (curl == null) {
                BitmapHolder cache = this.pageBuffer
                        .findCached(show);
                // A page missing from pageBuffer gives null rather than a capture.
                if (cache == null) {
                    return null;
                }
                curl = cache.bitmap;
            }
            curl = this.cropRightHalf(curl);
        } else {
            int show = num - 1;
            if (isRightToLeft()) {
                show = this.getPageCount() - 1 - show;
            }
            if (show < 0) {
                return this.getCurlBitmap();
            }
            if (show > this.pageCount - 1) {
                return this.captureCurlBitmap(true);
            }
            BitmapHolder cache = this.pageBuffer
                    .findCached(show);
            if (cache == null) {
                return null;
            }
            curl = cache.bitmap;
        }
        return curl;
    }

    /**
     * The real height.
     *
     * @return The raw screen height in immersive mode, else the view height.
     */
    public int getRealHeight() {
        // In immersive mode the bars are hidden, so the full display height is used; otherwise it
        // is the view's own laid-out height.
        if (immersiveMode) {
            return getRawHeight();
        }
        return getHeight();
    }

    /**
     * Gets the selected text, including the last character.
     *
     * @return The text in selection.
     */
    public String getSelectedTextInclusive() {
        final CaretPosition[] r = this.leftCurlView.carets;
        if (r[0] == null || r[1] == null) {
            return null;
        }
        // Same ordering as getSelectedText, but the end offset is moved one past the end caret, so
        // the character under it is included.
        if (r[0].isStart) {
            return this.getTextBetweenUniqueIndexes(r[0].uniqueIndex,
                    r[0].charOffset,
                    r[1].uniqueIndex,
                    r[1].charOffset + 1);
        }
        return this.getTextBetweenUniqueIndexes(r[1].uniqueIndex,
                r[1].charOffset,
                r[0].uniqueIndex,
                r[0].charOffset + 1);
    }

    /**
     * The text from Page
     *
     * @return the pageText
     */
    public String getTextInPage() {
        String text = runJs("getTextInPage()");
        if (text == null || text.length() == 0 || text.isEmpty()) {
            return "";
        }
        return text;
    }

    /**
     * The WebView system version.
     *
     * @return The WebView system version.
     */
    public int getWebViewVersion() {
        try {
            String userAgent = this.currentWebView.getSettings()
                    .getUserAgentString();
            // Reads the two characters after "Chrome/" in the user agent, so "Chrome/96.0.4664"
            // gives 96; any exception, such as a non-numeric pair, falls through to -1.
            int chromeIndex = userAgent.indexOf("Chrome");
            String version = userAgent.substring(chromeIndex + 7,
                    chromeIndex + 9);
            return Integer.parseInt(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public boolean hasBook() {
        if (this.bookData == null) {
            return false;
        }
        // Reports the book's cjkVertical flag, and false when no book data is loaded.
        return this.bookData.cjkVertical;
    }

    /**
     * Loads the body text of the chapter shown in the given web view.
     *
     * @param webView
     *            The loaded WebView.
     */
    void loadPageText(final ChapterWebView webView) {
        // Text is sought in order: the content already cached on the spine item, then text from
        // pagedListener, which is cached on the item, and only then the page's script, whose
        // result goes to TextExtractCallback.
        String text = ((SpineItem) this.bookData.spineItems
                .get(webView.chapterIndex)).content;
        if (text != null && !text.isEmpty()) {
            return;
        } else if (pagedListener != null) {
            String parallels = this.pagedListener.getText(
                    bookId, webView.chapterIndex);

            text = parallels;
            if (text != null && !text.isEmpty()) {
                ((SpineItem) this.bookData.spineItems
                        .get(webView.chapterIndex)).content = text;
                return;
            }
        }

        // The script path runs only when the web view is ready; otherwise the chapter's content
        // stays empty until a later call.
        if (this.isWebViewReady()) {
            final String js = "getTextInBody()";
            webView.evaluateJavascript(js,
                    new TextExtractCallback(
                            this, webView, webView));
        }
    }

    public void refreshPage() {
        this.closeReader();
    }

    /** Ends a turn that was let go: the page shows again as it stands. */
    void closeReader() {
        refreshView(currentWebView);
    }

    public void reloadWebView() {
        this.currentWebView.saveScrollPosition();
    }

    public void scheduleRedraw() {
        if (!this.hasBookPages) {
            return;
        }
        // Any pending auto-flip timer is cancelled, and then hideCoverTask is posted on
        // bookmarkListener with a 1 ms delay, so it runs after the current message.
        if (this.autoFlipTimer != null) {
            this.autoFlipTimer.cancel();
        }
        this.autoFlipTimer = null;

        new Handler().postDelayed(
                this.hideCoverTask, 1);
    }

    /**
     * Shows Toast message in debug mode.
     *
     * @param str
     *            What to show up.
     */
    public void showToast(String str) {
        // Toasts appear only while DebugLog is enabled.
        if (DebugLog.isEnabled()) {
            Toast.makeText(getContext(), str,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hands the text of each chapter to its TTS player.
     */
    public void syncTtsParallels() {
        try {
            int nums = this.bookData.spineItems
                    .size();
            // Players are fetched by chapter index, and any exception, including a missing entry,
            // ends the whole pass.
            for (int i = 0; i < nums; i++) {
                SpeechPlayer parallels = (SpeechPlayer) this.pageLinks
                        .get(i);

                if (!parallels.parallelsReady) {
                    SpineItem chapter = (SpineItem) this.bookData.spineItems
                            .get(i);

                    // The pass stops at the first chapter not yet ready whose count is not 2,
                    // setting isScrollLocked; later chapters wait for another call.
                    if (chapter.count != 2) {
                        this.isScrollLocked = true;
                        return;
                    }

                    String text = chapter.content;
                    // A chapter without text stays not ready and is tried again on the next call.
                    if (text != null && !text.isEmpty()) {
                        ArrayList items = null;
                        // Segments come from mediaOverlayListener when one is set; otherwise the
                        // player gets null items.
                        if (this.mediaOverlayListener != null) {
                            items = this.mediaOverlayListener
                                    .makeParallelsForTTS(
                                            i,
                                            chapter.content);
                        }
                        parallels.setText(
                                chapter.content,
                                this.bookId, i, 0,
                                items);
                        parallels.parallelsReady = true;
                    } else {
                        parallels.parallelsReady = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int toCssPixels(int value) {
        double scale;
        // Divides by the device pixel factor and truncates, so 300 with a factor of 2.0 gives 150;
        // any exception from getDPF gives -1.
        try {
            scale = getDPF();
            return (int) ((double) value / scale);
        } catch (Exception e) {
            return -1;
        }
    }

    public double toDevicePixels(double value) {
        return value * getDPF();
    }

    public MotionEvent createMotionEvent(int x, int y, int action) {
        // Down time and event time are both now and the meta state is 0; the event comes from
        // MotionEvent.obtain, so the caller owns it.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    /**
     * Does nothing without highlightStore; the JavaScript result comes back asynchronously to
     * EvaluateCallback, which receives the highlight.
     */
    public void fetchRectsForTts(Highlight highlight) {
        if (highlightStore == null)
            return;
        String text = highlight.text;
        if (text != null && text != "" && text.length() != 0) {
            // For page 3 of 10 in chapter 2 of a 5-chapter book this gives 0.3 in the chapter and
            // (2 + 0.3) / 5 = 0.46 in the book; a page count of 0 gives Infinity or NaN, because
            // the division is done in double.
            highlight.pagePositionInChapter = (double) pageIndexInChapter / getPageCount();
            highlight.pagePositionInBook = (getCurrentChapterIndex() + (double) pageIndexInChapter / getPageCount()) / bookData.spineItems.size();
            // The two positions are stored before this check, so an empty node range still updates
            // them.
            if (highlight.endOffset <= highlight.startOffset)
                return;
            // The first and third arguments are always 0; only the node numbers come from the
            // highlight.
            String script = String.format(Locale.US, "getRectsForTTS(%d,%d,%d,%d)", 0, highlight.startOffset, 0, highlight.endOffset);
            currentWebView.evaluateJavascript(script, new EvaluateCallback(this, this, highlight));
        }
    }

    public CaretPosition findTextRange(String s) {
        // Only the text between the "#####" and "&#####" markers is parsed as a caret.
        return buildChapterPage(extractBetween(s, "#####", "&#####"));
    }

    /**
     * Loads the previous chapter as the main view with loadMode 2; in the first chapter it only
     * schedules a repaint, and any exception is printed and swallowed.
     */
    public void goToPreviousPage() {
        try {
            BookModel book = this.bookData;
            if (book == null || book.spineItems == null)
                return;
            int chapterIndex = currentWebView.chapterIndex;
            if (chapterIndex != 0) {
                loadMode = 2;
                loadChapterAsMain(chapterIndex - 1);
            } else {
                scheduleRepaint(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * forceRightToLeft overrides the book; with no book loaded the answer is false.
     */
    public boolean isRightToLeft() {
        if (forceRightToLeft)
            return true;
        BookModel book = this.bookData;
        if (book == null)
            return false;
        return book.rightToLeft;
    }

    /**
     * Stores the touch-down x in pressX and y in pressY, clears several flags and schedules
     * the timer task unless isBookmarked is set.
     */
    public void setViewport(int x, int y) {
        cancelTtsTimer();
        isNightMode = false;
        isAwaitingSettle = false;
        pressX = x;
        pressY = y;
        ignoreTouch = false;
        if (!isBookmarked)
            scheduleTimerTask();
    }

    public int toViewY(int i) {
        // Turns a y measured inside contentLayout into this view's coordinates by adding the
        // layout's top offset.
        return this.contentLayout.getTop() + i;
    }

    /**
     * Performs the same sum as pagesBefore for the current chapter and stores it in
     * pagesBeforeChapter; each getPageSpan call may query pagedListener.
     */
    public void updatePageCount() {
        int chapterIndex = getCurrentChapterIndex();
        int pages = 0;
        for (int i = 0; i < chapterIndex; i++)
            pages += getPageSpan(buildPageInfoFor(i, 0));
        pagesBeforeChapter = pages;
    }

    private void createScanViews() {
        jsBridge = new JsResultBridge2(this);
        // The views go into webViews and cacheHolder only; allScanViews is not filled here.
        for (int i = 0; i < cacheSize; i++) {
            ChapterWebView scanView = createWebView();
            ChapterWebView webView = scanView;
            cacheHolder.addView(webView);
            webViews.add(webView);
        }
    }

    private void evaluateScript(ChapterWebView webView, String script) {
        // The javascript: prefix makes loadScript run the text as script instead of navigating.
        String scripts = "javascript:" + script;
        loadScript(webView, scripts);
    }

    final void finalizeLoad() {
        long pdInfo;

        // Any exception aborts the remaining steps without a log, so none of the later delayed
        // tasks get posted.
        try {
            // The chapter is shown: the reader is ready (as runFinal reports NORMAL).
            setPageSource(LoadState2.NORMAL);
            // As ReaderRefreshTask2 does: whole-book paging, or else the scan when it starts by
            // itself and is not complete, starts once a chapter is shown.
            if (!hasBookPages && pagedListener != null && globalPagingEnabled)
                new Handler().post(this::startPaging);
            else if (!hasBookPages && pagedListener != null && !isScanComplete() && autoStartScan)
                new Handler().post(this::startScan);
            logDeviceInfo();

            if (getOSVersion() >= 19)
                requestPageIndexes(currentWebView.chapterIndex);

            if (!htmlBackgroundColorEnabled)
                removeBackgroundColor(currentWebView);

            isLoadingPage = false;

            log("finalProcess !!!!!!");

            isCurlVisible = true;

            if (isDeviceSupported) {
                setPageBackgroundColor(backgroundColor);
            } else
                updateLoadState(currentWebView);

            // Stops the sentence timer of the previous chapter's player, then starts the one at
            // the current chapter index and records that index in currentPage2. When
            // isDebugLogging is set, ResumeStateTask runs after 100 ms instead.
            if (!isDebugLogging) {
                selectChapterPlayers();
            } else {
                new Handler().postDelayed(new ResumeStateTask(this), 100);
            }

            if (isHandlingTap)
                new Handler().postDelayed(new ResumeRunnable(this), 100);

            // Two delays come from the page count: pdInfo delays the layout refresh and finalDelay
            // delays ReaderWrapper.
            long totalPages = computePageCount(currentWebView);
            pdInfo = computeAnimationDelay(totalPages);
            long finalDelay = computeDelayAlt(totalPages);

            // A configuration change, first layout or page turn replaces finalDelay with
            // flipDuration scaled by delayFactor, so 400 and 1.5 give 600 ms. Animations other
            // than curl always use 10 ms.
            if (configChanged || (hasFirstLayout) || isPageTurning) {
                finalDelay = (long) (((long) flipDuration) * delayFactor);
            }

            if (animationType != TurnAnimation.Curl)
                finalDelay = 10;

            lastClickedSlot = chapterIndex;

            // Mode 1 also restores the position once more after 1 s on first open. Mode 2 sets
            // isChapterJump before going to the last page. Values outside the listed cases skip
            // this step.
            switch (lastClickedSlot) {
            case 0:
                restorePage();
                break;
            case 1:
                restorePosition();

                if (isFirstOpen) {
                    new Handler().postDelayed(this::restorePosition, 1000);
                    isFirstOpen = false;
                }
                break;
            case 2:
                isChapterJump = true;
                gotoLastPage();
                break;
            case 8:
                // Without a ready web view the anchor is resolved in Java. Otherwise the page
                // index comes back through PageIndexCallback.
                if (!isWebViewReady()) {
                    jumpToPage(findChapterIndex(currentPageId));
                } else {
                    // Backslashes are escaped before single quotes so the id can sit inside the
                    // quoted script literal; doing it the other way round would double the
                    // backslashes added for quotes. For example, it's becomes it\'s. A null id
                    // reaches the script as null.
                    String pageId = currentPageId == null ? null
                            : currentPageId.replace("\\", "\\\\").replace("'", "\\'");
                    String jumpScript = String.format(Locale.US,
                            "getPageIndexById3('%s')", pageId);
                    currentWebView.evaluateJavascript(jumpScript,
                            new PageIndexCallback(this));
                }
                break;
            case 16:
                // Right-to-left pages defer the redraw by 100 ms. Mode 32 also defers on version
                // 18 or lower.
                if (isRightToLeft())
                    new Handler().postDelayed(new PageRefreshTask(this), 100);
                else
                    highlightPageRect(currentRenderInfo);
                break;
            case 32:
                if (isRightToLeft() || getOSVersion() <= 18)
                    new Handler().postDelayed(() -> highlightPageRect(currentRenderInfo), 1);
                else
                    highlightPageRect(currentRenderInfo);
                break;
            case 64:
                gotoFirstAvailablePage();
                break;
            }

            if (!(isSwipeEnabled()) && !(isUnsupportedDevice()))
                shakeLayout();

            new Handler().postDelayed(() -> {
            if (bookData != null)
                resizeWebView(currentWebView, true);
        }, 10);

            activeLayer.invalidate();
            getWebViewVersion();
            // On quirky devices the refresh delay is always 500 ms.
            if (checkDeviceQuirks())
                pdInfo = 500;

            // Without a first layout, the cover is hidden and the render queue paused right away.
            if (lastClickedSlot != 8) {
                if (hasFirstLayout) {
                    new Handler().postDelayed(new RefreshLayoutTask(this),
                            pdInfo);
                } else {
                    hideCover();
                    pauseRenderQueue();
                }
            }

            if (eventListener != null)
                new Handler().post(new PageMovedTask2(this));

            // FinalizeHighlightsTask is posted last, after finalDelay.
            new Handler().postDelayed(new FinalizeHighlightsTask(this), finalDelay);
            // Activation ends with the refresh that follows finalDelay (ReaderRefreshTask2's last
            // step, activatingDelayTime later); until then no page turns.
            new Handler().postDelayed(() -> isActivatingChapter = false, finalDelay + activatingDelayTime);
        } catch (Exception e) {
        }
    }

    public void gotoPage(int index) {
        // The index is recorded before the chapter URL is loaded.
        currentPageIndex = index;
        loadWebUrl(getChapter(index).url);
    }

    final void handleSelection(int phase, Highlight range,
            HighlightRectList selRects) {
        // A missing range or no rectangles ends the selection. If a system selection is active, it
        // is hidden, a touch is simulated on the current view and a page-moved event fires.
        if (range == null || selRects == null || selRects.size() == 0) {
            if (isSystemSelectionActive() == true) {
                hideSelection();
                simulateTouch(currentWebView);
                firePageMovedEvent();
            }
            return;
        }

        String info = range.text;

        // The pattern is a literal backslash-n pair written twice, not newline characters. On the
        // last page, such text is treated like an empty selection.
        if (isAtLastPage() && (info.endsWith("\\n\\n"))) {
            if (isSystemSelectionActive() == true) {
                hideSelection();
                simulateTouch(currentWebView);
                firePageMovedEvent();
            }
            return;
        }

        // The first and last rectangles serve as the start and end handles passed to the posted
        // tasks.
        PageRegion startRect = selRects.getRect(0);
        PageRegion endRect = selRects.getRect(selRects.size() - 1);

        currentSelection = range;
        annotationStore = selRects;

        if (!isBookmarked) {
            if (leftCurlView.mode == SelectionMode.NORMAL) {
            } else {
                log("Not Normal Selection");
            }
        }

        // Phase 0 posts the selection-started task and phase 2 reports the end of the selection. Any other
        // phase only stores the range and rectangles.
        switch (phase) {
        case 0:
            new Handler().post(new SelectionStartedTask(this, range, startRect,
                    endRect));
            break;
        case 2:
            new Handler().post(() -> selectionListener.selectionEnded(range, startRect.toRect(), endRect.toRect()));
            break;
        }
    }

    final ArrayList parseSearchResults(String raw) {
        ArrayList items = null;
        // Null or empty input returns null rather than an empty list.
        if (raw != null && !raw.isEmpty() && raw.length() != 0) {
            // END is appended before splitting on =====, so a=====b yields a and bEND. Segments
            // that parse to null, or that duplicate an earlier hit, are dropped.
            raw += "END";
            String[] lines = raw.split("=====");
            if (lines.length == 0)
                return null;
            items = new ArrayList();
            for (int i = 0; i < lines.length; i++) {
                SearchHit hit = parseSearchResult(lines[i]);
                if (hit != null && !(containsHighlight(items, hit))) {
                    items.add(hit);
                }
            }
        }
        return items;
    }

    final void processCheckSelection(String s) {
        // The value between isSelected= and &end decides. For example, isSelected=true&end turns
        // on both isSystemSelecting and isCompact, and any other value clears both at once.
        String isSelected = extractBetween(s, "isSelected=", "&end");
        boolean systemSelectionDetected = isSelected.contains("true");
        if (systemSelectionDetected) {
            log("isSystemSelecting set to true in processCheckSelection");
            isSystemSelecting = true;
            isCompact = true;
        } else {
            isCompact = false;
            if (true == isSystemSelecting) {
                isSystemSelecting = false;
                log("mismatchCount exceeds 5, isSystemSelecting is fourced to sync to isSystemSelectingByCheck as false. !!!");
            }
        }

        // Removing before adding keeps the list at 100 entries at most.
        if (selectionChecks.size() > 99)
            selectionChecks.remove(0);
        SelectionWaiter waiter = new SelectionWaiter(this, s);
        selectionChecks.add(waiter);
    }

    private void refreshScanViews() {
        for (int i = 0; i < cacheSize; i++) {
            ChapterWebView resultItem = (ChapterWebView) webViews.get(i);
            fillParent(resultItem);
        }
    }

    final void requestCarets() {
        // With no ready web view, the caret script runs synchronously with a 500 ms limit and its
        // result goes straight to showSearchSpread. Otherwise StringValueCallback receives it
        // asynchronously.
        isPageChanging = true;
        String script2 = String.format(Locale.US, "getCarets(%d,%d)",
                toPageIndex(pressX), toCssPixels(pressY));
        if (!isWebViewReady()) {
            String searchData = runJsAndWait(script2, 500);
            showSearchSpread(searchData);
            return;
        }
        currentWebView.evaluateJavascript(script2,
                new StringValueCallback(this));
    }

    private void resetScanViews() {
        Iterator iterator = bookData.spineItems.iterator();
        // Zeroes the count of every spine item. It then marks each scan view loaded but not
        // assigned to any chapter (chapter and page -1, zoom -1.0), so later code treats it as
        // free.
        while (iterator.hasNext()) {
            ((SpineItem) iterator.next()).count = 0;
        }
        for (int i = 0; i < allScanViews.size(); i++) {
            ChapterWebView scanView = (ChapterWebView) allScanViews.get(i);
            scanView.loaded = true;
            log("scanView " + scanView.chapterIndex + " is reset to  -1");
            scanView.chapterIndex = -1;
            scanView.pageIndex = -1;
            scanView.zoomScale = -1.0;
        }
    }

    /**
     * On the last spine item this only calls scheduleRepaint(false). Otherwise it resets
     * chapterIndex to 0 and loads the following chapter. Exceptions, including a null
     * currentWebView, are printed and swallowed.
     */
    public void gotoNextPage() {
        try {
            if ((bookData == null) || (bookData.spineItems == null)) {
                return;
            }
            if (currentWebView.chapterIndex == bookData.spineItems.size() - 1) {
                scheduleRepaint(false);
            } else {
                chapterIndex = 0;
                int i = 1 + currentWebView.chapterIndex;
                loadChapterAsMain(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Jumps to the page inside the current chapter when the highlight is in it. Otherwise it
     * stores the highlight in currentRenderInfo, sets chapterIndex, and loads the highlight's
     * chapter.
     */
    public void gotoPageByHighlight(Highlight highlight) {
        int targetChapter = highlight.chapterIndex;
        if (getCurrentChapterIndex() == targetChapter) {
            log("gotoPageByHighlight #1");
            int targetPage = findPageIndex(highlight);
            jumpToPage(targetPage);
        } else {
            log("gotoPageByHighlight #2");
            currentRenderInfo = highlight;
            chapterIndex = 32;
            loadChapterAsMain(highlight.chapterIndex);
        }
    }

    /**
     * Ignored while the layout is hidden. Otherwise it clears the selection and scan state and
     * restarts the timer.
     */
    public void rescan() {
        if (!isVisibleLayout) {
            return;
        }
        log("reScan !!!!!!!!!!!!!!!!!!!!!!! ###");
        pinCurrentOrientation();
        resetScanStates();
        startTimer();
        isLocalSearch = false;
        isAnimating = true;
    }

    /**
     * Clears the stored page id and height, using -1 as the unset value.
     */
    public void resetSavedPosition() {
        lastPageId = -1;
        lastHeight = -1;
    }

    /**
     * Rebuilds currentSelection from a key=value string by reading the text between known markers. The
     * offsets are parsed as doubles and truncated, so "12.0" gives 12. A null text clears
     * currentSelection. Any parse or lookup failure also leaves it null instead of half-filled. Node
     * indices are always 0, so only offsets within the chapter are kept.
     */
    void restoreSelection(String text) {
        try {
            currentSelection = new Highlight();
            if (text == null) {
                currentSelection = null;
                return;
            }
            int h1 = (int) Double.parseDouble(extractBetween(text, "startOffset=", "&endIndex"));
            int end = (int) Double.parseDouble(extractBetween(text, "endOffset=", "&text"));
            String str1 = extractBetween(text, "text=", "&endselection");
            currentSelection.bookCode = bookId;
            currentSelection.chapterIndex = getCurrentChapterIndex();
            currentSelection.startIndex = 0;
            currentSelection.startOffset = h1;
            currentSelection.endIndex = 0;
            currentSelection.endOffset = end;
            currentSelection.text = str1;
        } catch (Exception e) {
            currentSelection = null;
            e.printStackTrace();
        }
    }

    final void gotoPageInChapter(int page) {
        pageIndexInChapter = page;
        // Forcing a zero count to 1 keeps the lastScrollPos division below from dividing by zero.
        if (pageCount == 0) {
            pageCount = 1;
            log("this.numberOfPages is set to 1 to avoid 0 in gotoPage");
        }

        if (page >= pageCount) {
            page = pageCount - 1;
        }

        hideSelection();

        // Example: page 3 of 12 gives 0.25.
        lastScrollPos = (double) pageIndexInChapter / (double) pageCount;

        // The chapter is reloaded at the page unless checkDeviceQuirks is true, there is no turn
        // animation and the flip is not locked. Only in that case is the page moved in place.
        if (!checkDeviceQuirks() || animationType != TurnAnimation.None || isFlipLocked == true) {
            loadChapterAt(page);
        } else {
            // Without an animation the page is moved inside the current view.
            movePageIn(currentWebView, page);
            canvasView.invalidate();
        }

        chapterIndex = 4;

        // The page-moved event is raised only when neither activation nor double-sided mode is
        // active.
        if (isActivating == false && isDoubleSided == false) {
            firePageMovedEvent();
        }
    }

    /**
     * Example: with pageCount 10 this is true once pageIndexInChapter reaches 9.
     */
    private boolean isAtLastPage() {
        return pageIndexInChapter >= (pageCount - 1);
    }

    /**
     * Parses commands shaped like "x=120&y=340&type=0&end": that example posts ClickTask2 at (120,
     * 340). Type 1 turns left, type 2 turns right, and other types are ignored. The command is
     * handled only while activating and when a clickListener is set.
     */
    final void processSystemClick(String command) {
        if (!isActivating) {
            return;
        }

        if (this.clickListener == null) {
            return;
        }

        log("processSystemClick is called with command " + command);

        int x = parseIntValue(extractBetween(command, "x=", "&y"));
        int y = parseIntValue(extractBetween(command, "y=", "&type"));
        int type = parseIntValue(extractBetween(command, "type=", "&end"));

        if (type == 0) {
            Handler handler = new Handler();
            handler.post(new ClickTask2(this, x, y));
        } else if (type == 1) {
            gotoLeftPage();
        } else if (type == 2) {
            gotoRightPage();
        }
    }

    /**
     * Resetting the cache before re-caching drops bitmaps that belong to the old neighbourhood.
     * isJumping is set here and is not cleared by this method.
     */
    final void jumpToPage(int pageIndex) {
        isJumping = true;
        setPageIndex(pageIndex);
        cachePages(pageIndex);
        updateDisplay();
    }

    /**
     * evaluateJavascript results come back as JSON, so a string result such as "\"12\"" has its
     * quotes stripped before parsing to 12. Non-numeric text throws NumberFormatException.
     */
    final int parseQuotedInt(String value) {
        return Integer.parseInt(value.replaceAll("\"", ""));
    }

    /**
     * Sends the full layout state to the page's resizeLayout function. Locale.US keeps %f output
     * with a '.' decimal separator, which JavaScript needs. setFontUnit is sent first so the size
     * that follows is read in the right unit.
     */
    final void resizeWebView(ChapterWebView webView, boolean forced) {
        log("resizeWebView for " + webView.chapterIndex + "  !!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        Locale locale = Locale.US;
        evaluateScript(webView, String.format(locale, "setFontUnit('%s')", cssUnit));
        boolean rtl = isRightToLeft();
        String adjustValue = "true";
        String rtlValue = rtl ? "true" : "false";
        String doublePagedValue = isDoublePaged() ? "true" : "false";
        String forcedValue = forced ? "true" : "false";
        int width = this.contentLayout.getWidth();
        // 10 px are kept off the measured height; in global pagination the content layout's size
        // is used instead of the root's.
        int height = this.contentLayout.getHeight() - 10;
        if (isGlobalPagination) {
            width = contentLayout.getWidth();
            height = contentLayout.getHeight() - 10;
        }
        // A name containing "book fonts" is cleared in the field itself, so the empty name also
        // persists for later calls.
        if (fontName.toLowerCase().contains("book fonts")) {
            fontName = "";
        }
        double size = fontSize;
        // With em units the stored size is scaled down: 1200 becomes 1.2.
        if (cssUnit.contains("em")) {
            size /= 1000.0;
        }
        String customStyleValue = customStyleEnabled ? "true" : "false";
        String fixedLayoutValue = bookData.fixedLayout ? "true" : "false";
        String landscapeValue = isLandscapeMode() ? "true" : "false";
        String fixedFontValue;
        if (!fixedFontSize) {
            fixedFontValue = "false";
        } else {
            fixedFontValue = "true";
        }
        if (!autoAdjustContent) {
            adjustValue = "false";
        }
        double ratio = resizeRatio;
        // transitionType 2 is set when moving back to the previous chapter, and then
        // edgeSwipeThreshold replaces resizeRatio.
        if (transitionType == 2) {
            ratio = edgeSwipeThreshold;
        }
        String script = wrapScript(String.format(locale,
                "resizeLayout(%d,%d,'%s',%f,%d,%f,%f,%s,%s,%s,%s,%s,%s,%s,%s,%f,%s,%d,%s,%f)", Integer.valueOf(width),
                Integer.valueOf(height), fontName, Double.valueOf(size), Integer.valueOf(lineSpacing), Double.valueOf(this.swipeThreshold),
                Double.valueOf(flipThreshold), doublePagedValue, forcedValue, rtlValue, customStyleValue, fixedLayoutValue, landscapeValue, "false", fixedFontValue, Double.valueOf(ratio), adjustValue, Integer.valueOf(0),
                "false", Double.valueOf(curlMidRatio)));
        getOSVersion();
        evaluateScript(webView, script);
    }

    /**
     * Lays the view out inside the content rect with its height reduced by offset.
     * RestoreLayoutTask puts it back after delay ms.
     */
    private void shakeView(View view, int offset, int delay) {
        if (view == null) {
            return;
        }
        Rect rect = getContentRect();
        layoutView(view, rect.left, rect.top, rect.width(), rect.height() - offset);
        new Handler().postDelayed(() -> layoutView(view, rect.left, rect.top, rect.width(), rect.height()), delay);
    }

    private void vibrate(int duration) {
        if (!isVibrationEnabled()) {
            return;
        }
        try {
            // "vibrator" is the Context.VIBRATOR_SERVICE key. On OS version 10 and below the
            // hasVibrator check is skipped; any exception is printed instead of thrown.
            Vibrator vibrator = (Vibrator) getContext().getSystemService("vibrator");
            if (getOSVersion() <= 10 || vibrator.hasVibrator()) {
                vibrator.vibrate(duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Color ints are ARGB. Non-negative values (alpha byte below 0x80) restore the page's own
     * color. Negative values, which include every fully opaque color, are stored in
     * foregroundColor and sent as hex through toHexColor.
     */
    private void applyForegroundColor(ChapterWebView view, int color) {
        String script;
        if (color >= 0) {
            script = "restoreForegroundColor()";
        } else {
            foregroundColor = color;
            script = String.format(Locale.US, "setForegroundColor('%s')", toHexColor(color));
        }
        evaluateScript(view, script);
    }

    private void gotoLastPage() {
        // The returned count is discarded; the call is made only for its effect before
        // getPageCount is read.
        getNumberOfPagesInChapter();
        int lastPage = getPageCount() - 1;
        this.gotoPageInChapter(lastPage);
    }

    /**
     * 1 is Configuration.ORIENTATION_PORTRAIT.
     */
    final boolean isPortrait() {
        return getResources().getConfiguration().orientation == 1;
    }

    /**
     * The returned value is isCompact; isSystemSelecting only affects what is logged.
     */
    final boolean isSystemSelectionActive() {
        try {
            if (this.isSystemSelecting) {
                log("isSystemSelecting() returns true #1");
            }

            if (this.isCompact) {
                log("isSystemSelecting() returns true #2");
            }

            return this.isCompact;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Round-trips the string through UTF-8 bytes. Any exception, including a NullPointerException
     * for null content, leaves data null, so null is returned.
     */
    private String toUtf8(String content) {
        String data = null;

        try {
            data = new String(content.getBytes("UTF-8"), "UTF-8");
        } catch (Exception e) {

        }

        return data;
    }

    /**
     * Returns a blank bitmap in backgroundColor if either background image is missing or recycled,
     * or if scaling fails. Otherwise it scales the chosen image to the real size times curlQuality
     * and copies out the content rectangle. As a side effect it also replaces shadowBitmap. If an
     * exception occurs, whatever bitmap existed at that moment is returned, which may be null.
     */
    private Bitmap buildPageBitmaps() {

        Bitmap bitmap = null;

        try {

            double curlDepth = curlQuality;
            int color = backgroundColor;

            if (backgroundLandscape == null) {
                bitmap = createBlankBitmap(color);
                return bitmap;
            } else if (backgroundLandscape.isRecycled()) {
                bitmap = createBlankBitmap(color);
                return bitmap;
            }

            if (alternatePageImage == null) {
                bitmap = createBlankBitmap(color);
                return bitmap;
            } else if (alternatePageImage.isRecycled()) {
                bitmap = createBlankBitmap(color);
                return bitmap;
            }

            // Determine which image to scale based on layout
            Bitmap sourceBitmap = isDoublePaged() ? alternatePageImage : backgroundLandscape;

            // Calculate scaled dimensions
            int width = (int) (getRealWidth() * curlDepth);
            int height = (int) (getRealHeight() * curlDepth);

            Bitmap scaled = Bitmap.createScaledBitmap(sourceBitmap, width, height, true);

            if (scaled == null) {
                bitmap = createBlankBitmap(color);
                return bitmap;
            }

            Rect cropRect = getContentRect();

            // Create resized background bitmap
            int contentWidth = (int) (cropRect.width() * curlDepth);
            int contentHeight = (int) (cropRect.height() * curlDepth);
            bitmap = Bitmap.createBitmap(contentWidth, contentHeight, bitmapConfig);

            Paint paint = new Paint();
            Canvas canvas = new Canvas(bitmap);
            // The negative offset moves the crop origin to 0,0: with left 40 and quality 0.5, the
            // image is drawn at x -20.
            int xOffset = (int) (-cropRect.left * curlDepth);
            int yOffset = (int) (-cropRect.top * curlDepth);
            canvas.drawBitmap(scaled, xOffset, yOffset, paint);

            // Create shadow bitmap
            int shadowWidth = (int) (cropRect.width() * curlDepth);
            int shadowHeight = (int) (25.0 * curlDepth);
            // shadowBitmap is a field overwritten on every call; it is the content width by 25 px,
            // both scaled by curlQuality.
            shadowBitmap = Bitmap.createBitmap(shadowWidth, shadowHeight, bitmapConfig);

            Canvas shadowCanvas = new Canvas(shadowBitmap);
            int shadowYOffset = (int) ((-scaled.getHeight() - 25) * curlDepth);
            shadowCanvas.drawBitmap(scaled, 0.0F, shadowYOffset, paint);

            // Clean up original scaled bitmap
            if (!scaled.isRecycled()) {
                scaled.recycle();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Uses the first occurrence of each token and returns the text after the end of beginToken up
     * to finishToken: "a[b]c" with "[" and "]" gives "b". It returns null for null or empty
     * arguments, or when finishToken comes before the end of beginToken, which includes a missing
     * finishToken. Exceptions give null.
     */
    private String extractBetween(String raw, String beginToken, String finishToken) {

        try {

            if (
                    raw == null || raw.length() == 0 ||
                            beginToken == null || beginToken.length() == 0 ||
                            finishToken == null || finishToken.length() == 0
            ) {
                return null;
            }

            int branch = raw.indexOf(beginToken);
            int branch2 = raw.indexOf(finishToken);
            branch += beginToken.length();

            if (branch > branch2) {
                return null;
            }

            if (branch < 0) {
                return null;
            }

            String result = raw.substring(branch, branch2);
            return result;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Counts the cpuN entries under the CPU sysfs directory. If the listing
     * is unreadable, listFiles returns null and the resulting exception falls back to 1.
     */
    private int getCpuCount() {
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(file -> Pattern.matches("cpu[0-9]+", file.getName()));
            return files.length;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * The field check keeps the receiver from being registered twice; the receiver stays in
     * broadcastReceiver.
     */
    private void registerErrorReceiver() {

        if (broadcastReceiver != null) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.skytree.epub.SKYINTERNALERROR");
        broadcastReceiver = new InternalErrorReceiver(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            getContext().registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            getContext().registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Gathers view size and display settings into one resizeLayout(...) JavaScript call. Its 20
     * arguments are positional and must stay in the order of the format string. Locale.US keeps
     * decimals written with a dot whatever the device locale. Booleans go in as bare true/false
     * literals and the font family as a single-quoted string.
     */
    private void resizeCurrentLayout(boolean isResizing) {

        boolean isRightToLeft = isRightToLeft();
        String isCjk2 = isRightToLeft ? ("true") : ("false");
        String isDualPage = isDualPageLayout() ? ("true") : ("false");
        String isResizing2 = isResizing ? ("true") : ("false");
        String isDynamicState;
        double fontSize2 = (double) fontSize;

        double viewWidth;
        double viewHeight;

        String globalOffsetAsString;
        String chapterOffsetAsString;
        String pageOffsetAsString;

        // While activating, the size comes from activeLayer instead of contentLayout; 10 px are
        // taken off the height either way.
        if (isActivating == true) {
            viewHeight = activeLayer.getHeight() - 10;
            viewWidth = activeLayer.getWidth();
        } else {
            viewHeight = contentLayout.getHeight() - 10;
            viewWidth = contentLayout.getWidth();
        }

        // This clears the field itself, so later calls and loadChapterInBackground also see an
        // empty family.
        if (fontName.toLowerCase().contains("book fonts")) {
            fontName = "";
        }

        // For em units the stored size is read as thousandths: 1200 becomes 1.2.
        if (cssUnit.contains("em")) {
            fontSize2 = (double) fontSize / 1000.0;
        }

        if (globalOffset) {
            globalOffsetAsString = "true";
        } else {
            globalOffsetAsString = "false";
        }

        if (bookData.cjkVertical) {
            chapterOffsetAsString = "true";
        } else {
            chapterOffsetAsString = "false";
        }

        if (isFixedLayout()) {
            pageOffsetAsString = "true";
        } else {
            pageOffsetAsString = "false";
        }

        if (isFinishedLoading == false) {
            isDynamicState = "false";
        } else {
            isDynamicState = "true";
        }

        String isAutoAdjust;

        if (autoAdjustContent == false) {
            isAutoAdjust = "false";
        } else {
            isAutoAdjust = "true";
        }

        String finalScript = String.format(Locale.US,
                "resizeLayout(%d,%d,'%s',%f,%d,%f,%f,%s,%s,%s,%s,%s,%s,%s,%s,%f,%s,%d,%s,%f)",
                (int) viewWidth,
                (int) viewHeight,
                fontName,
                fontSize2,
                colorIndex,
                swipeThreshold,
                flipThreshold,
                isDualPage,
                isResizing2,
                isCjk2,
                globalOffsetAsString,
                chapterOffsetAsString,
                pageOffsetAsString,
                "false",
                isDynamicState,
                delayFactor,
                isAutoAdjust,
                0,
                "false",
                curlMidRatio
        );

        String finalResult = toUtf8(finalScript);
        evaluateScript(currentWebView, finalResult);
    }

    /**
     * Rebuilds the page from the saved fraction, rounding down and clamping to the last page. With
     * 20 pages, 0.5 gives page 10 and 1.0 gives 20, which is clamped to 19. isFlipLocked is set
     * before the jump.
     */
    final void restorePosition() {

        isEnginePending = false;

        int count = this.pageCount;

        pageIndexInChapter = (int) (count * lastScrollPos);
        if (pageIndexInChapter >= count) {
            pageIndexInChapter = count - 1;
        }

        isFlipLocked = true;

        gotoPageInChapter(pageIndexInChapter);

    }

    /**
     * Hides the scan view on an unsupported device. isDeviceSupported takes the opposite of that test,
     * so when this runs over many views the last call decides the flag.
     */
    private void updateLoadState(ChapterWebView holder) {

        boolean unsupported = isUnsupportedDevice();

        if (unsupported) {
            hideScanView(holder);
        }

        isDeviceSupported = !unsupported;
    }

    /**
     * Builds the key that identifies paging results for one chapter under the current settings.
     */
    LayoutState buildPageInfoFor(int chapterIndex, int numberOfPages) {
        LayoutState info = new LayoutState();
        info.bookCode = bookId;
        info.chapterIndex = chapterIndex;
        info.fontName = fontName;
        // Any font name containing "Book Fonts" is stored as empty.
        if (info.fontName.contains("Book Fonts"))
            info.fontName = "";
        // Fixed-layout books store the size scaled by 100; a fontSize of 3 is stored as 300.
        info.fontSize = fixedLayout ? fontSize * 100 : fontSize;
        info.lineSpacing = lineSpacing;
        info.colorIndex = colorIndex;
        info.isDoublePaged = isDoublePaged();
        info.flipThreshold = flipThreshold;
        info.swipeThreshold = swipeThreshold;
        info.numberOfPages = numberOfPages;
        info.doublePagedLandscape = doublePagedLandscape;
        info.pagingOption = pagingOption;
        // The size comes from contentLayout, so it is 0 before that layout has been measured.
        info.width = contentLayout.getWidth();
        info.height = contentLayout.getHeight();
        return info;
    }

    /**
     * Matching is by case-insensitive substring, so "<VIDEO src=…>" is blocked when videoEnabled
     * is false; a null argument throws.
     */
    boolean isMediaBlocked(String str) {
        return (str.toLowerCase().contains("iframe") && !iframeEnabled) ||
                (str.toLowerCase().contains("video") && !videoEnabled) ||
                (str.toLowerCase().contains("audio") && !audioEnabled);
    }

    /**
     * Starts a full reload; the work continues in ReloadTask and later runFinal.
     */
    public void reload() {
        log("reload");
        reloadPending = true;
        prepareReload(currentWebView2);
        LoadState2 state = documentReader;
        // Only NORMAL or ROTATING states may reload; a book with fixed pages never reloads here.
        if (state != LoadState2.NORMAL && state != LoadState2.ROTATING)
            return;
        if (hasBookPages)
            return;
        isLoading = true;
        setTouchEnabled(false);
        hideContent();
        state = documentReader;
        // The earlier return makes this check always true here, so the state becomes BUSY.
        if (state == LoadState2.NORMAL || state == LoadState2.ROTATING) {
            documentReader = LoadState2.BUSY;
            setPageSource(documentReader);
        }
        needsRelayout = true;
        scanChapterIndex = -1;
        dragScale = 1.0;
        // Scan estimates are reset: scanChapterIndex -1, dragScale 1.0 and a fresh scan.
        resetScan();
        if (!orientationLocked)
            lockOrientation();
        // Modes 2 (previous chapter) and 8 survive the reload; every other mode becomes 1.
        if (loadMode != 2 && loadMode != 8)
            loadMode = 1;
        lastScrollPos += deltaX / 2.0;
        // A configuration change selects animDurationB as the delay, otherwise animDurationA.
        int delay = configChanged ? animDurationB : animDurationA;
        if (isCurlVisible)
            setPageBackgroundColor(backgroundColor);
        new Handler().postDelayed(new ReloadTask(this), delay);
        new Handler().postDelayed(this::relayoutChapters, delay);
    }

    /** The reload's layout pass: the loaded chapter views are laid out again under the current appearance. */
    void relayoutChapters() {
        resetPageStates();
        for (Object view : webViews) {
            if (((ChapterWebView) view).chapterIndex >= 0)
                resizeWebView((ChapterWebView) view, true);
        }
        showViews();
        setTouchEnabled(true);
        isLoading = false;
        setPageSource(LoadState2.NORMAL);
    }

    public void scheduleRender(ChapterWebView wrapper) {
        // Posting with zero delay to the main looper runs RenderCheckTask after the message now
        // being handled; nothing is scheduled unless JavaScript selection is in use.
        if (usesJavascriptSelection()) {
            new Handler(Looper.getMainLooper()).postDelayed(wrapper::invalidate, 0L);
        }
    }

    /**
     * Logs its notice on every call, whatever the state of the background image.
     */
    public void setPageBackgroundColor(int color) {
        log("changeBackgroundColor is available only when background image is not set.");
        this.backgroundColor = color;
        // OR-ing 0xff000000 forces full alpha, so 0x336699 becomes the opaque 0xFF336699.
        frontBackground.setBackgroundColor(color | 0xff000000);
        backBackground.setBackgroundColor(this.backgroundColor | 0xff000000);
        // Cached page bitmaps of every web view wrapper and the curl view's bookmark bitmaps are
        // cleared because they were drawn with the previous colour.
        for (int i = 0; i < webViews.size(); i++) {
            ChapterWebView wrapper = (ChapterWebView) webViews.get(i);
            wrapper.cachedBitmap = null;
            wrapper.cachedBitmapAlt = null;
        }
        SelectionView curlView = this.leftCurlView;
        curlView.bookmarkOffBitmap = null;
        curlView.bookmarkOnBitmap = null;
    }

    private String buildPlatformInfo() {
        String device = "device=" + getDeviceName();
        String model = "model=" + getModelName();
        String os = String.format(Locale.US, "os=%d", getOSVersion());
        String app = "application=" + getApplicationName();
        String key = "key=" + licenseKey;
        String skyEpub = "skyepub ref=" + LayoutScripts.getReference();
        String title = "title=" + bookData.title;
        // A colon-separated list of key=value parts, so a colon inside the title cannot be told
        // apart from a separator.
        return "platform=Android:" + device + ":" + model + ":" + os + ":"
                + skyEpub + ":" + key + ":" + app + ":" + title
                + ":format=reflowable";
    }

    private int findChapterIndex(String pageId) {
        // A null or empty id falls back to the first page index.
        if (pageId == null || pageId.length() == 0 || pageId.isEmpty()) {
            return getFirstPageIndex();
        }
        // On version 19 or later, the id is matched without case against the anchors of TOC
        // entries in the current chapter, and the first match's page index wins. Earlier versions
        // ask findPageIndexById and send results outside 0 to pageCount-1 to the first page.
        if (getOSVersion() >= 19) {
            for (int i = 0; i < bookData.tocTree.size(); i++) {
                NavPoint tocItem = bookData.tocTree.get(i);
                if ((tocItem.spineIndex == getCurrentChapterIndex())
                        && (pageId.equalsIgnoreCase(tocItem.fragment))) {
                    return tocItem.pageIndex;
                }
            }
            return getFirstPageIndex();
        } else {
            int pageLocation = getPageIndexById(pageId);
            if (pageLocation < 0 || pageLocation >= pageCount) {
                pageLocation = getFirstPageIndex();
            }
            return pageLocation;
        }
    }

    private void logHighlight(Highlight hl) {
        // Fields are joined by colons: chapter, start index, start offset, end index, end offset,
        // text.
        log("Highlight " + hl.chapterIndex + ":" + hl.startIndex + ":"
                + hl.startOffset + ":" + hl.endIndex + ":" + hl.endOffset + ":"
                + hl.text);
    }

    private void movePageIn(ChapterWebView view, int pageCount) {
        String script = String.format(Locale.US, "movePage(%d);", pageCount);
        evaluateScript(view, script);
    }

    final void prepareNextView() {
        if (currentWebView == null)
            return;
        // Skipped without a current view, in horizontal scroll, or on version 10 or lower;
        // otherwise long press is enabled before the layer is configured.
        if (horizontalScroll)
            return;
        if ((getOSVersion() <= 10))
            return;
        this.isLongPressEnabled = true;
        configureLayer(currentWebView);
    }

    private void scheduleScanView(ChapterWebView webView) {
        // The touch is sent first, and ViewCheckTask inspects the view 300 ms later.
        sendTouchForWebView(webView);
        new Handler().postDelayed(() -> updateLoadState(webView), 300);
    }

    private void showCover() {
        log("showCover");

        isCoverShowing = true;

        // Curl setup runs only without a configuration change, on version 19 or later, and with
        // the curl animation; in every other case the overlays are hidden.
        if (!configChanged && getOSVersion() > 18) {
            if (animationType == TurnAnimation.Curl)
                startCurlSetup();
        } else {
            hideOverlays();
        }
    }

    private void startTimer() {
        if (reloadTimer != null) reloadTimer.cancel();
        reloadTimer = new Timer();
        ReaderTimerTask task = new ReaderTimerTask(this);
        // PollTask first runs after 100 ms and then every 500 ms on the Timer's own background
        // thread, not the UI thread.
        reloadTimer.schedule(task, 100, 500);
    }

    private void updateScanPosition(int effect, boolean enabled) {
        if (currentWebView == null) {
            return;
        } else {
            // Both overlay views are redrawn after the scan view moves; the enabled argument is
            // not read.
            movePageSystem(currentWebView, effect);
        }

        leftCurlView.invalidate();
        canvasView.invalidate();
    }

    private void updateSelectedViews() {
        if (!isWebViewReady())
            return;
        // Only non-null views already marked loaded are scheduled.
        for (int slot = 0; slot < webViews.size(); slot++) {
            ChapterWebView item = (ChapterWebView) webViews.get(slot);
            if (item != null && false != item.loaded)
                scheduleChapterLoad(item);
        }
    }

    /**
     * Curl-only. The window is one page either side, or two when double-paged or when none of
     * limitCache, lowMemory and slowDevice is set. For page 5 with range 2, pages 3 to 7 are
     * cached, then the current page is prepared with a snapshot. isCaching stays true for the
     * whole pass.
     */
    final void cachePages(int pageIndex) {
        if (currentWebView == null) {
            return;
        }
        if (animationType != TurnAnimation.Curl) {
            return;
        }
        int range = 1;
        isCaching = true;
        if (isDoublePaged() || !limitCache && !lowMemory && !slowDevice) {
            range = 2;
        }
        for (int index = pageIndex - range; index <= pageIndex + range; index++) {
            renderPage(index);
        }
        preparePageWithCapture(pageIndex);
        isCaching = false;
    }

    /**
     * Returns the first pool entry showing the chapter, or null when none of the first
     * webViewCount entries has it loaded.
     */
    private ChapterWebView findPageView(int chapterIndex) {
        for (int i = 0; i < webViewCount; i++) {
            ChapterWebView webView = (ChapterWebView) webViews.get(i);
            if (webView.chapterIndex == chapterIndex) {
                return webView;
            }
        }
        return null;
    }

    /**
     * Reads the cpufreq time_in_state file, whose lines are "frequency time". Only frequencies
     * with non-zero time count, and dividing by 1000 turns kHz into MHz; for example, "1800000
     * 523" gives 1800. It returns -1 when the file cannot be read or no frequency was used.
     */
    public static int getMaxCPUSpeed() {
        int maxSpeed = -1;
        try (RandomAccessFile file = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state",
                    "r")) {
            while (true) {
                String line = file.readLine();
                if (line == null) {
                    return maxSpeed;
                }
                String[] parts = line.split("\\s+");
                assert parts.length == 2;
                if (Integer.parseInt(parts[1]) > 0) {
                    int speed = Integer.parseInt(parts[0]) / 1000;
                    if (speed > maxSpeed) {
                        maxSpeed = speed;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return maxSpeed;
    }

    private void restorePage() {
        // A start position (a share of the chapter) goes to its nearest page, the last at most.
        if (startPosition > 0)
            restorePageIndex = Math.min((int) Math.round(pageCount * startPosition), pageCount - 1);
        gotoPageInChapter(restorePageIndex);
        restorePageIndex = 0;
        startPosition = 0;
    }

    public void cancelTtsTimer() {
        if (this.delayTimer != null) {
            this.delayTimer.cancel();
        }
        this.delayTimer = null;
    }

    SpineItem getChapter(int index) {
        return (SpineItem) this.bookData.spineItems.get(index);
    }

    /**
     * The page factor correction for the current device and layout.
     *
     * @return The correction ratio, 1.0 if none applies.
     */
    public double getPageFactorCorrectRatio() {
        // Every entry is tested, without stopping at the first hit, so when several match, the
        // last one in list order wins. An entry matches when its text is "*" or appears in the
        // model or device name, its startOffset equals the current DPF exactly and its pageInfo is
        // the same orientation.
        double newScale = this.getDPF();
        ScreenOrientation info = this.getBookLayout();
        double factor = 1.0;
        for (int i = 0; i < this.pageFactorCorrections.size(); i++) {
            PageState bm = (PageState) this.pageFactorCorrections.get(i);
            String model = this.getModelName();
            String dev = this.getDeviceName();
            if ((bm.text.equalsIgnoreCase("*") || model.contains(bm.text)
                    || dev.contains(bm.text)) && newScale == bm.startOffset
                    && info == bm.pageInfo) {
                factor = bm.scale;
            }
        }
        // With no matching entry, or one whose scale is exactly 1.0, the web view's own pageFactor
        // is used only when it lies strictly between 0.99 and 1.1; for example 1.05 is returned,
        // while 1.2 leaves 1.0.
        if (factor == 1.0) {
            double pageFactor = currentWebView.pageFactor;
            if (pageFactor < 1.1 && pageFactor > 0.99) {
                factor = pageFactor;
            }
        }
        return factor;
    }

    /**
     * The page index in the book: the pages of the chapters before the current one plus the current page.
     *
     * @return The page index in book.
     */
    public int getPageIndexInBook() {
        // Example: if the earlier chapters hold 40 pages and pageIndexInChapter is 3, the result is 43.
        return getNumberOfPagesBeforeCurrentChapter()
                + pageIndexInChapter;
    }

    /**
     * The real height of the device.
     *
     * @return The real height.
     */
    public int getRawHeight() {
        // The context must be an Activity or the cast throws; getRealMetrics reports the full
        // display, including system bars, not just the app window.
        Activity ac = (Activity) getContext();
        DisplayMetrics mMetrics = new DisplayMetrics();
        Display wm = ac.getWindowManager()
                .getDefaultDisplay();
        wm.getRealMetrics(mMetrics);
        return mMetrics.heightPixels;
    }

    /**
     * Checks the device against known models.
     *
     * @return True if horizontal scrolling is off or the device is in the first list.
     */
    public boolean isUnsupportedDevice() {
        // With horizontal scrolling off, the device counts as unsupported at once.
        if (!this.horizontalScroll) {
            return true;
        }
        // A name in the first list turns horizontal scrolling off and reports unsupported; a name
        // in the second list also turns it off, but this call still returns false.
        String[] vs = {"SHV-E210S", "SHV-E300L",
                "SHW-M480W", "mako"};
        String[] hs = {"SHW-M250L", "crespo",
                "SHW-M380W", "grouper", "flo"};
        String device = this.getModelName();
        String dev = this.getDeviceName();
        for (String v : vs) {
            if (v.equalsIgnoreCase(device)
                    || v.equalsIgnoreCase(dev)) {
                this.horizontalScroll = false;
                return true;
            }
        }
        for (String h : hs) {
            if (h.equalsIgnoreCase(device)
                    || h.equalsIgnoreCase(dev)) {
                this.horizontalScroll = false;
                break;
            }
        }
        // After a match in the second list horizontalScroll is false, so the next call returns
        // true at the first check.
        return false;
    }

    public void setPageSource(LoadState2 source) {
        this.documentReader = source;

    }

    /**
     * Returns true when the model name contains either listed marker. Every path clears
     * isFlipLocked, so the result only reports the match.
     */
    private boolean checkDeviceQuirks() {
        String name = getModelName();
        if (name.contains("SHV-E250")) {
            isFlipLocked=false;
            return true;
        }else if(name.contains("LGM-V300-EXCLUDE")){
            log("V30 detected");
            isFlipLocked=false;
            return true;
        }
        isFlipLocked=false;
        return false;
    }

    /**
     * Half the delay is capped at 1500, baseDelay is added, the sum is capped at 800 and then
     * scaled by delayFactor. Example: delay 1000 with baseDelay 200 gives 500+200=700, and a
     * factor of 1.5 gives 1050.
     */
    private long computeDelayAlt(long delay) {
        int i = (int) (delay / 2);
        if (i >= 1500) {
            i = 1500;
        }
        i = baseDelay + i;
        if (i >= 800) {
            i = 800;
        }
        return (int) (i * delayFactor);
    }

    private void firePageMovedEvent() {
        log("processPageMovedEvent is called. ");
        // No event is built without a listener or while isEnginePending is set.
        if(eventListener!=null&&!isEnginePending) {
            PageInfo event = new PageInfo();
            event.bookId = this.bookId;
            event.chapterIndex = getCurrentChapterIndex();
            event.pageIndex = pageIndexInChapter;
            event.chapterTitle = this.bookData.getSpineTitle(getCurrentChapterIndex());
            event.numberOfChapters = this.bookData.spineItems.size();
            event.numberOfPagesInChapter = this.pageCount;
            // Chapters count as equal parts of the book: chapter 2, page 5 of 10 in an 8-chapter
            // book gives (2+0.5)/8 = 0.3125.
            event.pagePositionInBook = (getCurrentChapterIndex() + ((double) pageIndexInChapter / pageCount)) / (double) event.numberOfChapters;
            event.pagePositionInChapter = (((double) pageIndexInChapter / this.pageCount));
            pageAnimator = event;
            // Whole-book page numbers are filled only while paging runs and hasBookPages is false.
            if (isPagingRunning() && !hasBookPages) {
                event.pageIndexInBook = getPageIndexInBook();
                event.numberOfPagesInBook = getNumberOfPagesInBook();
            }
            // The refresh delay is 50 ms, or 250 ms while the curl is visible; it is passed to
            // DelayedRefreshTask, which is itself posted after 5 ms.
            int postDelay20 = 50;
            if (isCurlVisible) {
                postDelay20 = 250;
            }
            if (isMediaOverlayActive()) {
                postDelay20 = (int) (postDelay20 * extractTextDelayFactor);

            }
            new Handler().postDelayed(new DelayedRefreshTask(this,postDelay20 ), 5);
        }
    }

    /**
     * Double-page mode scales the right and bottom margins by getWidth/getHeight, while
     * single-page mode uses the real size throughout. Example: a real width of 1000 with
     * edgeOffsetX and chapterProgress both 0.05 gives left 50 and right 950.
     */
    final Rect getContentRect() {
        Rect rect=new Rect();
        if(isDoublePaged()){
            rect.left=(int)(this.getRealWidth()*flingVelocityX);
            rect.right=(int)(this.getRealWidth()-this.getWidth()*flingVelocityY);
            rect.top=(int)(this.getRealHeight()*dragOffsetX);
            rect.bottom=(int)(this.getRealHeight()-this.getHeight()*bottomMarginRatio);
        }else {
            rect.left=(int)(this.getRealWidth()*edgeOffsetX);
            rect.right=(int)(this.getRealWidth()-this.getRealWidth()*chapterProgress);
            rect.top=(int)(this.getRealHeight()*pageRatioX);
            rect.bottom=(int)(this.getRealHeight()-this.getRealHeight()*bottomMarginRatioLandscape);
        }
        return  rect;
    }

    /**
     * Converts flipFrames to milliseconds at 50 frames per second, so 25 frames gives 500 ms, or
     * 1000 ms on a low-end device. Returns 0 when the slot is not visible or when the time since
     * its lastUpdateTime has already reached that delay.
     */
    private long getRemainingFlipDelay(ChapterWebView pageView) {
        if (!pageView.visible) {
            return 0;
        }
        long curTime = System.currentTimeMillis();
        long dt = Math.abs(pageView.lastUpdateTime - curTime);
        long delay = (long) (((double)pageView.flipFrames / 50) * 1000);
        if (isLowEndDevice()) {
            delay *= 2; // flip delay for low end device.
        }
        if (dt >= delay) {
            return 0;
        }
        return (long) (dt - delay);

    }

    private void loadChapterAsMain(int index) {
        log("loadChapterAsMain for "+index);

        // The true flag marks the chapter as the main one for the background load.
        loadChapterInBackground(index,true);
    }

    /**
     * getContext() must be an Activity, or the cast throws. The previously requested orientation
     * is saved in chapterOffset before the activity is pinned to the way it is physically held
     * now. In portrait, rotation 90 or 180 selects reverse portrait. In landscape, rotation 0 or
     * 90 selects normal landscape and any other rotation selects reverse landscape. Any other
     * configuration orientation leaves the request unchanged.
     */
    public void pinCurrentOrientation() {
        Activity activity = (Activity)getContext();
        int current = activity.getRequestedOrientation();
        chapterOffset = current;
        int orientation = getResources().getConfiguration().orientation;
        switch(orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                WindowManager portraitWm = activity.getWindowManager();
                int rotation2 = portraitWm .getDefaultDisplay().getRotation();
                if (rotation2 == Surface.ROTATION_90 || rotation2 == Surface.ROTATION_180) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                WindowManager landscapeWm = activity.getWindowManager();
                int rotation = landscapeWm.getDefaultDisplay().getRotation();
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                break;
        }
    }

    /**
     * Two hits count as equal when their page index, start index and end index all match. Any
     * other fields are ignored.
     */
    boolean containsHighlight(ArrayList list, SearchHit hit) {
        for (int i=0; i<list.size(); i++) {
            SearchHit hit2 = (SearchHit)list.get(i);
            if (hit2.pageIndex != hit.pageIndex) continue;
            if (hit2.startOffset != hit.startOffset) continue;
            if (hit2.endOffset != hit.endOffset) continue;
            return true;
        }
        return false;
    }

    public boolean isVibrationEnabled() {
        return isPageAttached;
    }

    /**
     * bookData and currentWebView must be set. TOC entries of the given chapter that have an
     * element id get their page index later, asynchronously, through IntValueCallback. Entries
     * without an id are set to page 0 at once.
     */
    public void requestPageIndexes(int fixedChapterIndex) {
        for(int i1=0; i1<bookData.tocTree.size(); i1++) {
            NavPoint tocItem = bookData.tocTree.get(i1);
            if (tocItem.spineIndex != fixedChapterIndex) continue;
            if (tocItem.fragment != null && tocItem.fragment.isEmpty() == false) {
                String jsCode = String.format(Locale.US, "getPageIndexById3('%s')", tocItem.fragment);
                currentWebView.evaluateJavascript(jsCode, new IntValueCallback(this, tocItem));
            } else {
                tocItem.pageIndex = 0;
            }
        }
    }

    /**
     * parallelsReady stops the text from being loaded twice. Text already cached in the chapter is
     * used directly. Otherwise the listener's text is cached in the chapter and used. If neither
     * has text, it is fetched from the page body asynchronously on API 19 and above. Below API 19
     * with no text available, nothing is set.
     */
    void startTtsPlayback() {

        ChapterWebView webView = currentWebView;
        SpeechPlayer player = activeSpeechPlayer;
        if (player.parallelsReady == true) return;
        SpineItem chapter = (SpineItem) bookData.spineItems.get(webView.chapterIndex);
        if (chapter.content == null || chapter.content.isEmpty() == true) {
            if (pagedListener != null) {
                String chapterText = pagedListener.getText(bookId, webView.chapterIndex);
                if (chapterText != null && chapterText.isEmpty() == false) {
                    chapter.content = chapterText;
                    MediaOverlayListener listener = mediaOverlayListener;
                    ArrayList parallels = null;
                    if (listener != null) parallels = listener.makeParallelsForTTS(webView.chapterIndex, chapterText);
                    player.setText(chapter.content, bookId, webView.chapterIndex, 0, parallels);
                    player.parallelsReady = true;
                    return;
                }
            }

            if (isWebViewReady() == true) {
                String jsTtsCode = "getTextInBody()";
                TtsTextCallback callback = new TtsTextCallback(this, webView);
                webView.evaluateJavascript(jsTtsCode, callback);
                return;
            }
        } else {
            ArrayList parallels = null;
            MediaOverlayListener listener = mediaOverlayListener;
            if (listener != null) parallels = listener.makeParallelsForTTS(webView.chapterIndex, chapter.content);
            player.setText(chapter.content, bookId, webView.chapterIndex, 0, parallels);
            player.parallelsReady = true;
            return;
        }
    }

    /**
     * Fixed-layout books are forced to no turn animation and normal paging before anything is laid
     * out. Backgrounds are made opaque by OR-ing in full alpha. setImageResource(0) clears any
     * resource image before the bitmap is set. setupPageTurn runs at once, before the
     * ProcessingTask posted for 10 ms later.
     */
    public void updateViews() {

        if (isFixedLayout() == true) {
            animationType = TurnAnimation.None;
            pagingMode = PagingMode.PAGING_NORMAL;
        }

        resetImageView(pageImage);
        overlayView.setBackgroundColor(0xFF000000 | backgroundColor);
        bottomView.setBackgroundColor(0xFF000000 | backgroundColor);
        if (isDoublePaged() == false) {
            pageImage.setImageResource(0);
            pageImage.setImageBitmap(backgroundLandscape);
        } else {
            pageImage.setImageResource(0);
            pageImage.setImageBitmap(alternatePageImage);
        }

        Rect content = getContentRect();
        double w = (double)content.width();

        double scaleValue = getDPF();
        String deviceName = getDeviceName();
        String modelName = getModelName();
        modelName.contains("N920");

        layoutView(contentLayout, content.left, content.top, (int)w, content.height());
        log("mainView width "+(double)contentLayout.getWidth());

        layoutCurlPages();

        new Handler().postDelayed(() -> {
            if (bookData != null)
                resizeWebView(currentWebView, true);
        }, 10);

        setupPageTurn();
    }

    /**
     * The scale is also written into scrollPosition, so each call refreshes that field.
     * toPageIndex divides by this value.
     */
    public double getDPF() {
        double chapterScale = chapterScale(currentWebView);
        scrollPosition = chapterScale;
        return chapterScale;
    }

    /**
     * Any chapter with 0 pages makes the method return 0 without caching, so later calls sum
     * again. Only a full sum is cached. Missing book data or an exception gives -1.
     */
    public int getNumberOfPagesInBook() {
        try {
            int cached = this.cachedPagesInBook;
            if (cached != -1) {
                return cached;
            }
            if (bookData != null && bookData.spineItems != null) {
                int total = 0;
                for (int i = 0; i < bookData.spineItems.size(); i++) {
                    int pages = getPageSpan(buildPageInfoFor(i, 0));
                    if (pages == 0) {
                        return 0;
                    }
                    total += pages;
                }
                this.cachedPagesInBook = total;
                return total;
            }
        } catch (Exception e) {}
        return -1;
    }

    /**
     * A constant 3 that toPageIndex multiplies by pageFactor for right-to-left content without
     * book pages.
     */
    public int getPageConpensation() {
        return 3;

    }

    /**
     * Chapters left in state 1 go back to 0, and getNumberOfChaptersToPaging counts them again.
     */
    void resetScanStates() {
        for (int i = 0; i < bookData.spineItems.size(); i++) {
            SpineItem chInfo = (SpineItem) bookData.spineItems.get(i);
            if (chInfo.count == 1) {
                log("scanState of itemRef is reset from 1 to 0 for chapter " + i);
                chInfo.count = 0;
            }
        }
    }

    /**
     * Nothing is posted when no eventListener is set. The flag picks the success task or the
     * failed-move task, and either one runs after the current call returns.
     */
    public void scheduleRepaint(boolean forward) {
        if (eventListener == null) return;
        if (forward) {
            new Handler().post(() -> eventListener.onPageMoved(pageAnimator));
        } else {
            new Handler().post(new FailedMoveTask(this));
        }

    }

    public void simulateTouch(ChapterWebView webView) {
        if (webView == null) {
            return;
        }
        MotionEvent event = createMotionEvent(200, 50, 0);
        if (event != null) {
            webView.onTouchEvent(event);
        }
        // The release task runs 200 ms after the synthetic event, so the web view sees a press
        // followed by a release.
        new Handler().postDelayed(new TouchInjectTask(this, webView), 200);
    }

    /**
     * A null view gives 1.0 and leaves webViewScale unchanged; otherwise the view's scale is
     * cached in webViewScale.
     */
    public double getWebViewScale(ChapterWebView webView) {
        if (webView == null) {
            return 1.0;
        }
        return webViewScale = webView.getScale();
    }

    /**
     * True when some loaded-view entry matches highlightPage but its loaded flag is still false.
     */
    boolean hasHighlightOnPage() {
        for (int i = 0; i < webViews.size(); i++) {
            ChapterWebView wInfo = (ChapterWebView) webViews.get(i);
            if (wInfo.chapterIndex == highlightPage && !wInfo.loaded) {
                return true;
            }
        }
        return false;
    }

    public void logDeviceInfo() {
        String msg = "Model : " + Build.MODEL + "     " +
                "Device : " + Build.DEVICE + "     " +
                "Product : " + Build.PRODUCT + "     " +
                "DPF : " + getDPF() + "     " +
                "BookLayout : " + getBookLayoutString();
        log(msg);
    }

    /**
     * Builds a bitmap at the real view size times curlQuality and fills it with bgColor. If
     * creation throws, as for a zero width, the result is null.
     */
    private Bitmap createBlankBitmap(int bgColor) {
        Bitmap bmp=null;
        try {
            bmp = Bitmap.createBitmap((int) (getRealWidth() * curlQuality), (int) (getRealHeight()  * curlQuality), bitmapConfig);
            bmp.eraseColor(bgColor);
        }catch (Exception e){
        }
        return bmp;
    }

    public String getApplicationName() {
        int stringId = getContext().getApplicationInfo().labelRes;
        return getContext().getString(stringId);
    }

    public String getBookLayoutString() {
        ScreenOrientation bookLayout = getBookLayout();
        if (bookLayout == ScreenOrientation.PORTRAIT) {
            return "BookLayout.PORTRAIT";
        }
        if (bookLayout == ScreenOrientation.LANDSCAPE_DOUBLE_PAGED) {
            return "BookLayout.LANDSCAPE_DOUBLE_PAGED";
        }
        return "BookLayout.LANDSCAPE_SINGLE_PAGED";
    }

    public String getDeviceName() {
        return Build.DEVICE;
    }

    public String getModelName() {
        return Build.MODEL;
    }

    /**
     * Once computed, the sum is returned even after the chapter changes, unless the field is set
     * back to -1. At chapter 3, chapters 0 to 2 with 10, 12 and 8 pages give 30.
     */
    public int getNumberOfPagesBeforeCurrentChapter() {
        int cached = this.cachedPagesBeforeChapter;
        if (cached != -1) {
            return cached;
        }
        int chapterIndex = getCurrentChapterIndex();
        int total = 0;
        for (int i = 0; i < chapterIndex; i++) {
            total += getPageSpan(buildPageInfoFor(i, 0));
        }
        this.cachedPagesBeforeChapter = total;
        return total;
    }

    public int getNumberOfPagesInChapter() {
        return pageCount;
    }

    /**
     * Gets the real width of device.
     *
     * @return The raw screen width in immersive mode, else the display width.
     */
    @SuppressWarnings("deprecation")
    public int getRealWidth() {
        if (immersiveMode) {
            return getRawWidth();
        }
        // Outside immersive mode the width comes from the resource display metrics rather than the
        // view, unlike getRealHeight.
        return getResources().getDisplayMetrics().widthPixels;
    }

    private void hideScanView(ChapterWebView view) {
        if (view == null)
            return;
        // Alpha 1 gives a nearly transparent background that is not fully zero.
        view.setBackgroundColor(Color.argb(1, 0, 0, 0));
        fixLayerType();
    }

    /**
     * Ignores indexes outside the spine and does nothing when webViews is empty.
     * imageAnimationEnabled is true only for a non-empty font family other than "book fonts". A
     * target load records the chapter in highlightPage for loadPendingChapter. A slot that already
     * holds the chapter is reused without reloading. Otherwise the farthest slot is reassigned,
     * marked unloaded, time-stamped, loaded and stripped of its cached bitmaps and search results.
     */
    private void loadChapterInBackground(int index, boolean isTarget) {

        try {

            if (bookData == null || bookData.spineItems == null || index < 0 || index > bookData.spineItems.size() - 1) {
                return;
            }

            if (webViews.size() == 0) {
                return;
            }

            if (!isTarget) {
                log("loadChapterInBackground is called for " + index);
            }

            if (fontName.toLowerCase().contains("book fonts")) {

                imageAnimationEnabled = false;

            } else if (fontName.isEmpty()) {

                imageAnimationEnabled = false;

            } else {
                imageAnimationEnabled = true;
            }

            if (isTarget) {
                isLoaded = true;
                highlightPage = index;

                if (currentPage != getCurrentChapterIndex() - 1) {
                    setPageSource(LoadState2.LOADING);
                }
                showCover();
            }

            ChapterWebView wrapper = findPageView(index);

            if (wrapper != null) {

                // A target slot gets pendingScrollTime -1; a non-target slot is put on standby
                // instead.
                if (isTarget == true) {
                    wrapper.pendingScrollTime = -1L;
                } else {
                    standbyView(wrapper);
                }

                return;
            }

            ChapterWebView view = findFarthestSlot(index);
            view.chapterIndex = index;
            view.loaded = false;

            String path = getChapter(index).url;

            if (isTarget == true) {
                view.pendingScrollTime = -1L;
                isMoving = false;
            } else {
                standbyView(view);
            }

            view.loadStartedAt = System.currentTimeMillis();

            loadScript(view, path);

            clearFirstBitmap(view);
            clearSecondBitmap(view);
            clearSearchResults();

        }

        catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * The flag must be set before preparePage and cleared after it, so only this path's scrolls
     * take snapshots.
     */
    private void preparePageWithCapture(int pageIndex) {
        capturing = true;
        preparePage(pageIndex);
        capturing = false;
    }

    /**
     * Runs only when isLongPressEnabled is set and the API level is below 19. It feeds an
     * ACTION_DOWN at (10,10) straight into the web view, then TouchSimulationRunnable runs 200 ms
     * later on the calling thread's Looper.
     */
    public void sendTouchForWebView(ChapterWebView wv) {
        if (wv == null) return;
        if (isLongPressEnabled == false) return;
        if (getOSVersion() >= 19) return;
        MotionEvent touchEvent = createMotionEvent(10, 10, MotionEvent.ACTION_DOWN);
        if (touchEvent != null) wv.onTouchEvent(touchEvent);

        new Handler().postDelayed(new TouchSimulationRunnable(this, wv), 200);
    }

    /**
     * Only for curl animation: resumes through onResumeHook, then refreshes the views 50 ms later.
     */
    private void startCurlSetup() {
        if (animationType != TurnAnimation.Curl) {
            return;
        }

        onResumeHook();

        Handler handler = new Handler();
        handler.postDelayed(new ViewRefreshTask2(this), 50L);
    }

    /**
     * A slot with chapterIndex -1 is unassigned and returned at once. Otherwise the slot whose index
     * is farthest from l wins, with ties going to the earliest; for example, slots 3, 5 and 7 with
     * l=5 give slot 3. An empty list gives null.
     */
    private ChapterWebView findFarthestSlot(int l) {
        int dist = -100;
        ChapterWebView farthest = null;
        for (int i = 0; i < webViews.size(); i++) {
            ChapterWebView slot = (ChapterWebView) webViews.get(i);
            int j = slot.chapterIndex;
            if (j == -1) {
                return slot;
            }
            int v = Math.abs(j - l);
            if (v > dist) {
                dist = v;
                farthest = slot;
            }
        }
        return farthest;
    }

    /**
     * Runs once per setting of isLongPressEnabled: only with a current view, an OS version above
     * 10 and the flag set; the flag is cleared before the software layer is applied.
     */
    private void fixLayerType() {
        if (currentWebView == null) {
            return;
        }
        if (getOSVersion() <= 10) {
            return;
        }
        if (!isLongPressEnabled) {
            return;
        }
        isLongPressEnabled = false;
        applySoftwareLayer(currentWebView);
    }

    /**
     * Portrait takes precedence over everything else. Landscape is double paged only when
     * isDoublePaged also finds doublePagedLandscape set and isActivating clear.
     */
    public ScreenOrientation getBookLayout() {
        ScreenOrientation bookLayout = ScreenOrientation.PORTRAIT;
        if (isPortrait()) {
            bookLayout = ScreenOrientation.PORTRAIT;
        } else {
            if (isDoublePaged()) {
                bookLayout = ScreenOrientation.LANDSCAPE_DOUBLE_PAGED;
            } else {
                bookLayout = ScreenOrientation.LANDSCAPE_SINGLE_PAGED;
            }
        }
        return bookLayout;
    }

    /**
     * The real width of the device.
     *
     * @return The real width.
     */
    public int getRawWidth() {
        Activity ac = (Activity) getContext();
        DisplayMetrics mMetrics = new DisplayMetrics();
        Display wm = ac.getWindowManager()
                .getDefaultDisplay();
        wm.getRealMetrics(mMetrics);
        return mMetrics.widthPixels;
    }

    private void standbyView(ChapterWebView standbyView2) {
        if (standbyView2 == null)
            return;
        // A view that is already first in frontLayout is left untouched.
        if (frontLayout.getChildAt(0) == standbyView2)
            return;
        log("standbyWebView is called");

        // Recycles the spare view, moves this one into frontLayout and makes it visible, then puts
        // the three views on software layers on version 11 or later.
        recycleSpareWebView();
        ((ViewGroup) standbyView2.getParent()).removeView(standbyView2);
        frontLayout.addView(standbyView2);
        standbyView2.setVisibility(View.VISIBLE);

        if (getOSVersion() > 10) {
            applySoftwareLayer(standbyView2);
            applySoftwareLayer(frontLayout);
            applySoftwareLayer(backLayout);
        }

        refreshView(standbyView2);

    }

    /**
     * Forces software rendering on the view only when getWebViewVersion() is below 44; on newer
     * versions the layer type is left as it is.
     */
    private void applySoftwareLayer(View view) {
        if (getWebViewVersion() < 44) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * invalidate marks the view dirty at once, and postInvalidate also queues a redraw through the
     * view's message queue.
     */
    public void refreshView(View view) {
        view.invalidate();
        view.postInvalidate();
    }

    private void setWideViewport(ChapterWebView webView, boolean enabled, boolean overviewSame) {
        WebSettings settings;
        // When overviewSame is false, overview mode is set to the opposite of the wide-viewport
        // setting.
        if (!overviewSame) {
            webView.getSettings().setUseWideViewPort(enabled);
            settings = webView.getSettings();
            enabled ^= true;
        } else {
            webView.getSettings().setUseWideViewPort(enabled);
            settings = webView.getSettings();
        }
        settings.setLoadWithOverviewMode(enabled);
    }

    private void removeBackgroundColor(ChapterWebView webView) {
        evaluateScript(webView, "removeBackgroundColor();");
    }

    /**
     * Runs only for the curl animation, since only it keeps these captures. Recycling frees the
     * pixels at once, and nulling the field keeps later code from drawing a recycled bitmap.
     */
    private void clearFirstBitmap(ChapterWebView webView) {
        if (webView == null) {
            return;
        }
        if (animationType == TurnAnimation.Curl) {
            Bitmap bitmap = webView.firstBitmap;
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    webView.firstBitmap.recycle();
                    log("skyWebView " + webView.chapterIndex + " first is recycled !!!!!!!!!!!!!!!!!!! in clear....");
                }
                webView.firstBitmap = null;
            }
        }
    }

    /**
     * Same rule as clearFirstBitmap, for the second capture: recycle, then null the field.
     */
    private void clearSecondBitmap(ChapterWebView webView) {
        if (webView == null) {
            return;
        }
        if (animationType == TurnAnimation.Curl) {
            Bitmap bitmap = webView.secondBitmap;
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    webView.secondBitmap.recycle();
                }
                webView.secondBitmap = null;
            }
        }
    }

    public boolean isFixedLayout() {
        return fixedLayout;
    }

    /**
     * The -1 chapterIndex and pageCount mark the slot as unassigned until loadChapterInBackground
     * fills it. The background is transparent so layers beneath show through, and every slot gets
     * the same id, 101. JavaScript and the jsBridge interface are turned on so page scripts can
     * report results. Long-press follows isBookmarked. Of the two plugin-state calls, ON_DEMAND is
     * the one that stays in effect.
     */
    private ChapterWebView createWebView() {

        ChapterWebView webView = new ChapterWebView(getContext());
        webView.chapterIndex = -1;
        webView.loadStartedAt = 0L;
        webView.loadFinishedAt = 0L;
        webView.pageCount = -1;

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setId(101);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // A video played full screen is handed to the host's VideoFullScreenListener.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                fullscreenCallback = callback;
                if (videoFullScreenListener != null)
                    videoFullScreenListener.onVideoEntersFullScreen(view);
            }

            @Override
            public void onHideCustomView() {
                fullscreenCallback = null;
                if (videoFullScreenListener != null)
                    videoFullScreenListener.onVideoExitsFromFullScreen();
            }
        });
        webView.setWebViewClient(new ReaderWebViewClient(this));

        JsResultBridge2 bridge = this.jsBridge;
        webView.addJavascriptInterface(bridge, bridge.getInterfaceName());

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        webView.setReader(this);

        webView.setFocusable(false);
        if (!isBookmarked) {
            webView.setLongClickable(false);
        } else {
            webView.setLongClickable(true);
        }

        webView.setFocusableInTouchMode(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        settings = webView.getSettings();
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setDomStorageEnabled(true);
        try {
            WebSettings.class.getMethod("setAppCacheEnabled", boolean.class).invoke(settings, true);
        } catch (Exception e) {
        }
        settings.setDatabaseEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);

        settings.setDefaultTextEncodingName("UTF-8");

        webView.setOnLongClickListener(new ReaderLongClickListener(this));
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (this.getOSVersion() >= android.os.Build.VERSION_CODES.O) {
            RendererPriorityUtil.setRendererPriority(webView, WebView.RENDERER_PRIORITY_BOUND, false);
            RendererPriorityUtil.setRendererPriority(webView, WebView.RENDERER_PRIORITY_IMPORTANT, false);

        }

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // API 19 and above passes false as the last wide-viewport flag, older versions pass true.
        if (this.getOSVersion() >= 19) {
            setWideViewport(webView, false, false);
        } else {
            setWideViewport(webView, false, true);
        }

        return webView;

    }

    /**
     * Does nothing but log while isActivatingChapter is set. Right to left, a right turn goes backward:
     * from page 0 it moves to the previous chapter, otherwise it decrements. Left to right, it
     * needs a loaded current view: on the last page it moves to the next chapter, otherwise it
     * increments. Both paths then schedule a reveal. Example: with 12 pages, page 10 goes to 11
     * and page 11 goes to the next chapter.
     */
    final void gotoRightPage() {

        String message;

        if (!isActivatingChapter) {

            int targetPage;

            if (isRightToLeft()) {

                targetPage = pageIndexInChapter;

                if (targetPage == 0) {
                    if (isActivatingChapter) {
                        return;
                    }
                    chapterIndex = 2;
                    turnToPreviousChapter();
                } else {
                    targetPage--;
                    pageIndexInChapter = targetPage;
                    gotoPageInChapter(targetPage);
                }

                scheduleReveal();
                return;
            }

            ChapterWebView webView = currentWebView;
            int totalPages = getPageCount();
            int pageCount = webView.pageCount;

            if (webView.loaded) {

                log("gotoRightPage is called on chapterIndex:" + webView.chapterIndex + " pageIndex:" + pageIndexInChapter
                        + " of numberOfPages:" + totalPages);

                targetPage = pageIndexInChapter;

                // The pre-decrement compares against the last valid index, pageCount - 1.
                if (targetPage >= --totalPages) {
                    chapterIndex = 0;
                    log("gotoNextChapter is called inside gotoRightPage !!!!");
                    gotoNextChapter();
                } else {
                    targetPage++;
                    pageIndexInChapter = targetPage;
                    gotoPageInChapter(targetPage);
                }

                scheduleReveal();
                return;
            }

            message = "chapterIndex " + getCurrentChapterIndex() + " is not loaded yet. !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! ";

        } else {
            message = "isActivating is detected in gotoRightPage()";
        }

        log(message);
    }

    /**
     * Turns one page forward using the configured animation. It does nothing while activating,
     * while a selection or touch is settling, or when leftCurlView has touch disabled.
     */
    final void curlToRight() {
        log("curlToRight called");

        if (isActivatingChapter) {
            log("isActivating is detected in curlToRight().");
            return;
        }

        boolean systemSelecting = isSystemSelectionActive() ||
                isTouchSettled();

        if (systemSelecting) {
            log("isSystemSelecting || isJustSystemSelected is detected.");
            return;
        }

        if (leftCurlView.touchEnabled == false) {
            return;
        }

        if (animationType == TurnAnimation.Curl) // Curl animation
        {
            if (handleTurnDirection(true) == false) {
                log("!curlAvailableFor(true) => returns");
                return;
            }

            // Example: with a content width of 1000 the curl starts 400 px in, so a tap is
            // dispatched at x 600 and one third of the height. The curl animation then runs 165 ms
            // later.
            curlStartX = (int) (contentLayout.getWidth() * 0.4F);

            stopScanTimer();

            curlActive = true;

            startCurlSetup();

            curlView.setFlipping(true);

            int dragX = contentLayout.getWidth() - curlStartX;
            int dragY = contentLayout.getHeight() / 3;

            dispatchTapAt(dragX, dragY);
            curlView.invalidate();

            Handler handler = new Handler();
            handler.postDelayed(() -> {
                curlActive = false;
                gotoRightPage();
            }, 165L);
        }
        else if (animationType == TurnAnimation.Slide) // Slide animation
        {
            // At the last page of the last chapter a slide only schedules a repaint, because there
            // is no page to move to.
            boolean isLastPage = isLastChapter() && isAtLastPage();

            if (isLastPage) {
                scheduleRepaint(false);
                return;
            }

            // The value ends as 15, so ZoomOwner runs 15 ms later with isFullScreen already set.
            int delay = 0;

            if (delay <= 0) {
                isFullScreen = true;
                delay = 15;
            }

            Handler handler = new Handler();
            handler.postDelayed(() -> {
                isFullScreen = false;
                gotoRightPage();
            }, delay);
        }
        else // No animation
        {
            gotoRightPage();
        }
    }

    /**
     * The script function used depends on whether the API level is below 19. An empty result
     * yields -1.
     */
    private int getPageIndexById(String onlineId) {
        String script = "";

        if (getOSVersion() < 19) {
            script = String.format(Locale.US, "getPageIndexById2('%s')", onlineId);
        } else {
            script = String.format(Locale.US, "getPageIndexById3('%s')", onlineId);
        }

        String value = runJs(script);

        if (value == null || value.isEmpty() || value.length() == 0) {
            return -1;
        }

        return parseIntValue(value);
    }

    /**
     * Resolves the count in three steps: the cached field, then the view's pageTotal, then the
     * page script. A script result that is null, empty, "NaN" or "undefined" yields -1. When the
     * field is -1, currentWebView must not be null.
     */
    private int getPageCount() {
        if (this.pageCount != -1) {
            return this.pageCount;
        }

        ChapterWebView view = this.currentWebView;

        if (view.pageCount != -1) {
            return view.pageCount;
        }

        String data = runJs("getTotalPageCount()");
        if (data == null || data.isEmpty() || "NaN".equals(data) || "undefined".equals(data)) {
            return -1;
        }

        return parseIntValue(data);
    }

    public void scheduleRefresh(ChapterWebView wrapper) {
        // Same scheduling rule as scheduleRender, but posts RefreshCheckTask.
        if (usesJavascriptSelection()) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> refreshView(wrapper), 0L);
        }
    }

    public void shakeLayout() {
        log("shakeLayout is called");
        shakeView(contentLayout, 1, lastRenderedPage);
    }

    public boolean isSwipeEnabled() {
        return isShadowEnabled;
    }

    public boolean isPagingEnabled() {
        return pagingEnabled;
    }

    private void dispatchTapAt(int ix, int iy) {
        // Only an ACTION_DOWN is sent, so the curl view gets the press without a matching release.
        MotionEvent event = createMotionEvent(ix, iy, MotionEvent.ACTION_DOWN);
        if (event != null) {
            curlView.handleTouch(event);
        }
    }

    final boolean isLastChapter() {
        // True only for the final entry of bookData.spineItems.
        return getChapterIndex() == bookData.spineItems.size() - 1;
    }

    /**
     * Every script result read through here uses runJsAndWait with a fixed wait argument of 1000.
     */
    private String runJs(String script) {
        return runJsAndWait(script, 1000);
    }

    private void scheduleReveal() {
        // The flag stays set until ClearFlagTask runs, animationMs (500 by default) later.
        isCoverShown = true;
        new Handler().postDelayed(new ClearFlagTask(this), animationMs);
    }

    public void stopScanTimer() {
        Timer timer = scanTimer;
        if (timer != null)
            timer.cancel();
        // Marks a scan as pending whether or not a timer was running.
        hasPendingScan = true;
        scanTimer = null;
    }

    public int getChapterIndex() {
        return getCurrentChapterIndex();
    }

    private void loadWebUrl(String url) {
        // Chapters always load into searchWebView, never directly into currentWebView.
        searchWebView.loadUrl(url);
    }

    public void setInternalServerIPAddress(String ip) {
        fontFamily = ip;
    }

    final void loadEpub() {
        log("loadEPub");
        detectDeviceGrade();
        if(!chapterLoaded) {
            pinCurrentOrientation();
        }
        // Both the book URL and the base directory must be set, or nothing loads.
        if (bookBaseUrl.isEmpty() || baseDirectory.isEmpty()) {
            return;
        }
        // One trailing slash is removed so later paths can be joined with a separator.
        if (baseDirectory.endsWith("/")) {
            baseDirectory = baseDirectory.substring(0, baseDirectory.length() - 1);
        }

        bookData = new BookModel(getContext(), directRead);
        if(isFlipCancellable){
            bookData.useLocalAddress();
        }
        if(!fontFamily.isEmpty()){
            bookData.setHost(fontFamily);
        }
        bookData.fileName = bookBaseUrl;
        bookData.baseDirectory = baseDirectory;
        try {
            // A parse error ends loading here, and none of the later setup runs.
            startBookLoader();
            bookData.parse2(bookLoader.getPort());
        } catch (Exception e1) {
            // parse2 has broadcast the error to the internal error receiver
            log(e1.getMessage());
            return;
        }
        computeDelayFactor();
        makeCacheDirectory();
        addHighlights();
        initTtsPages();
        updateShortBookFlag();
        // LoadTask runs asynchronously while the cover is shown and the remaining data is prepared
        // on this thread.
        new LoadTask(this).execute(new Void[]{null, null});
        showCover();
        scanByExternalData();
        syncTtsParallels();
        createMediaOverlays();
        if (historyIndex == 0) {
            // A negative saved fraction is clamped to the start of the book.
            if (startPosition < 0) {
                startPosition = 0.0;
            }
            seekToFraction(startPosition);
        } else if (historyIndex == 1) {
            goToPageById(pageModel);
        }
    }

    /**
     * Creates a media overlay player for each chapter that has one.
     */
    public void addHighlights() {
        for (int i = 0; i < this.bookData.spineItems
                .size(); i++) {
            SpineItem chapter = (SpineItem) this.bookData
                    .spineItems.get(i);
            // Only chapters with a media overlay get a player, each added to the end of
            // pageAnnotations; calling this again adds a second set.
            if (chapter.hasMediaOverlay) {
                MediaOverlayPlayer play = new MediaOverlayPlayer(
                        this.getContext());
                play.setListener(this);
                play.setMuted(this.isAnimated);
                play.chapterIndex = i;
                this.pageAnnotations.add(play);
            }
        }
    }

    /**
     * Runs once per view: a positive cached factor returns at once. The factor depends on
     * deviceGrade and reading direction, so grade 1 gives 0.5 for left-to-right and 0.75 for
     * right-to-left. A grade outside 0 to 2 leaves the old non-positive value in place, so the
     * next call tries again.
     */
    void computeDelayFactor() {
        double delayFactor = this.delayFactor;
        if (delayFactor > 0) return;
        if (!bookData.rightToLeft) {

            switch (deviceGrade) {
                case 0: {
                    delayFactor = 1.0;
                    break;
                }
                case 1: {
                    delayFactor = 0.5;
                    break;
                }
                case 2: {
                    delayFactor = 0.25;
                    break;
                }
            }
        } else {
            switch (deviceGrade) {
                case 0: {
                    delayFactor = 1.0;
                    break;
                }
                case 1: {
                    delayFactor = 0.75;
                    break;
                }
                case 2: {
                    delayFactor = 0.5;
                    break;
                }
            }
        }
        this.delayFactor = delayFactor;
        log("computed delayFactor " + delayFactor);
    }

    /**
     * The probes run only while a cached value is still -1. The grade is 0 when the OS level is
     * below 16, there are fewer than 4 cores, or the max CPU speed is below 1200. Otherwise it is
     * 1, raised to 2 by 8 or more cores or a speed of at least 1500. Example: 4 cores at 1400
     * gives 1; 4 cores at 1600 gives 2.
     */
    public void detectDeviceGrade() {
        if (anchorPage == -1 || cachedCoreCount == -1 || cachedOSVersion == -1) {
            anchorPage = getMaxCPUSpeed();
            cachedCoreCount = getCpuCount();
            cachedOSVersion = getOSVersion();
        }
        if (cachedOSVersion < 16) {
            deviceGrade = 0;
            return;
        }
        if (cachedCoreCount < 4) {
            deviceGrade = 0;
            return;
        }
        if (anchorPage < 1200) {
            deviceGrade = 0;
            return;
        }
        deviceGrade = 1;
        if (cachedCoreCount == 4) deviceGrade = 1;
        if (cachedCoreCount >= 8 || anchorPage >= 1500) deviceGrade = 2;
        log("deviceGrade "+deviceGrade);
    }

    /**
     * Appends without clearing; a second call leaves the first set at indices 0..n-1, and
     * onChapterReady keeps reading those.
     */
    public void initTtsPages() {
        int count = bookData.spineItems.size();
        for (int i = 0; i < count; i++) {
            SpeechPlayer state = new SpeechPlayer(getContext(), cacheDirectory);
            state.setPitch(speechPitch);
            state.setSpeechRate((float) speechRate);
            state.setMuted(externalSynthesizer);
            state.setListener(this);
            state.parallelsReady = false;
            // Wake mode is set only on OS versions above 16.
            if (getOSVersion() > 16)
                state.setWakeMode(1);
            Locale locale = currentLocale;
            if (locale == null)
                locale = new Locale(bookData.language);
            state.setLocale(locale);
            pageLinks.add(state);
        }
    }

    /**
     * Uses data from the PagingListener instead of rendering chapters. If collectChaptersToPage
     * leaves nothing to page, stored paging matches the current settings and each chapter's scan
     * info is built from it; a chapter that fails is only logged. Otherwise the listener must
     * return one PagingInformation per spine item; a null list or a size mismatch returns at once,
     * before the final log line.
     */
    public void scanByExternalData() {
        if (pagedListener != null) {
            collectChaptersToPage();
            int size = chaptersToPage.size();
            int i = 0;
            if (size == 0) {
                log("Exactly same paging informations are found and will be used as scan information.");
                for (; i < bookData.spineItems.size(); i++) {
                    if (!constructScanInfo(i)) {
                        log("failed to construct scan info based on same external data for chapter " + i);
                    }
                }
            } else {
                ArrayList anyPagingInformations = pagedListener.getAnyPagingInformations(bookId, bookData.spineItems.size());
                if (anyPagingInformations == null) {
                    return;
                }
                if (anyPagingInformations.size() != bookData.spineItems.size()) {
                    return;
                }
                log("Similar paging informations are found and will be used to estimate scan information.");
                for (; i < bookData.spineItems.size(); i++) {
                    SpineItem chapter = (SpineItem) bookData.spineItems.get(i);
                    // Each chapter takes the entry at its own index, so the listener's list must
                    // follow spine order.
                    chapter.style = (LayoutState) anyPagingInformations.get(i);
                    String text = pagedListener.getText(bookId, i);
                    if (text != null && !text.isEmpty()) {
                        chapter.content = text;
                    } else {
                        log("Null text is retrieved from external data for chapter  " + i);
                    }
                    // The chapter is marked as scanned even when no text was returned, which
                    // leaves its previous content in place.
                    chapter.count = 2;
                }
            }
        }
        log("scanByExternalData finished");
    }

    void updateShortBookFlag() {
        // Books with fewer than three spine items count as short; canFlip then blocks edge turns
        // while paging runs.
        isShortBook = bookData.spineItems.size() < 3;
    }

    @Override
    public boolean onDown(MotionEvent paramMotionEvent) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /** The page's answer about the node at the tap goes to handleUrlCommand. */
    private void requestNodeInfoAsync(int screenX, int screenY) {
        try {
            touchX = screenX;
            touchY = screenY;
            contentX = toPageIndex(touchX);
            contentY = toCssPixels(touchY);
            String script = String.format(Locale.US, "getNodeInformation(%d,%d)", contentX, contentY);
            currentWebView.evaluateJavascript(script, value -> handleUrlCommand(unescapeJsString(value)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            if (Math.abs(e1.getY() - e2.getY()) > 250) {
                DebugLog.d("SWIPE_MAX_OFF_PATH");
                return false;
            }
            // right to left swipe
            if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
                DebugLog.d("Left Swipe");
            } else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
                DebugLog.d("Right Swipe");
            } else if (e1.getY() - e2.getY() > 120 && Math.abs(velocityY) > 200) {
                DebugLog.d("Swipe up");
            } else if (e2.getY() - e1.getY() > 120 && Math.abs(velocityY) > 200) {
                DebugLog.d("Swipe down");
            } else {
                DebugLog.d("Not Handled onFling");
            }
        } catch (Exception e) {
            DebugLog.d("Exception " + e.getMessage() + "in  onFling");
        }
        return true;
    }

    @Override
    public void onRefreshed() {
        // The view is moved back to the current page before the after-scroll refresh, so that the
        // refresh works on the restored position.
        gotoPageInChapter(pageIndexInChapter);
        refreshAfterScroll();
    }

    @Override
    public void onScrollStart() {
        // A curl that starts without a selection has no carets to report.
        if (selectionListener != null && leftCurlView.getFirstCaret() != null) {
            requestSelectedText(2);
        }
    }

    @Override
    public void onLoadFailed() {
        if (selectionListener != null) {
            requestSelectedText(0);
        }
    }

    @Override
    public boolean onPageTurnRequested(boolean forward) {
        return handleTurnDirection(forward);
    }

    /**
     * Asks the page for the caret at a point of the view, as getCaret does, but the answer (null
     * when there is none) comes back through the callback instead of a wait.
     */
    void requestCaret(int x, int y, android.webkit.ValueCallback<CaretPosition> callback) {
        currentWebView.evaluateJavascript(String.format(Locale.US, "getCaret(%d,%d)",
                Integer.valueOf(toPageIndex(x)), Integer.valueOf(toCssPixels(y))), value -> callback.onReceiveValue(buildChapterPage(value)));
    }

    @Override
    public CaretPosition getCaret(int x, int y) {
        String result = runJsAndWait(String.format(Locale.US, "getCaret(%d,%d)",
                Integer.valueOf(toPageIndex(x)), Integer.valueOf(toCssPixels(y))), 500);
        if (result != null && !result.isEmpty()) {
            return buildChapterPage(result);
        }
        log("result is invalid, returing null");
        return null;
    }

    @Override
    public void onFailedToMove(boolean forward) {
    }

    /**
     * Builds a highlight from the curl view's carets and hands it with the action to the selection
     * handling; the JavaScript path completes asynchronously in SelectedTextCallback.
     */
    public void requestSelectedText(int action) {
        Highlight highlight = new Highlight();
        int startIndex = this.leftCurlView.getFirstCaret().uniqueIndex;
        int startOffset = this.leftCurlView.getFirstCaret().charOffset;
        int endIndex = this.leftCurlView.getLastCaret().uniqueIndex;
        int endOffset = this.leftCurlView.getLastCaret().charOffset;
        highlight.bookCode = bookId;
        highlight.chapterIndex = getCurrentChapterIndex();
        highlight.startIndex = startIndex;
        highlight.endIndex = endIndex;
        highlight.startOffset = startOffset;
        highlight.endOffset = endOffset;
        if (!usesJavascriptSelection()) {
            highlight.text = normalizeText(getSelectedTextInclusive());
            // Without JavaScript selection the text and rectangles are fetched synchronously.
            handleSelection(action, highlight, queryRects(startIndex, startOffset, endIndex, endOffset, false));
        } else {
            SelectionView curlView = this.leftCurlView;
            if (curlView.mode != SelectionMode.NORMAL) {
                CaretPosition[] carets = curlView.carets;
                log(String.format("%s %s", carets[0].visible ? "visible" : "hidden", !carets[1].visible ? "hidden" : "visible"));
            }
            CaretPosition[] carets = this.leftCurlView.carets;
            CaretPosition first = carets[0];
            // the caret flagged first marks the start of the selected range
            String script = first.isStart
                    ? String.format(Locale.US, "getTextByUniqueIndexes(%d,%d,%d,%d)", first.uniqueIndex,
                            this.leftCurlView.carets[0].charOffset, this.leftCurlView.carets[1].uniqueIndex, this.leftCurlView.carets[1].charOffset + 1)
                    : String.format(Locale.US, "getTextByUniqueIndexes(%d,%d,%d,%d)", carets[1].uniqueIndex,
                            this.leftCurlView.carets[1].charOffset, this.leftCurlView.carets[0].uniqueIndex, this.leftCurlView.carets[0].charOffset + 1);
            currentWebView.evaluateJavascript(script, value -> {
                highlight.text = normalizeText(wrapScript(value));
                currentWebView.evaluateJavascript(String.format(Locale.US, "getRects(%d,%d,%d,%d)", startIndex, startOffset, endIndex, endOffset),
                        rects -> handleSelection(action, highlight, new HighlightRectList(rects, this, false)));
            });
        }
    }

    /**
     * cacheDirectory is set in every case. Returns true only when the directory is created by this
     * call; an existing directory or a failed mkdirs both give false.
     */
    public boolean makeCacheDirectory() {
        String name = bookBaseUrl.replace(".epub", "");
        cacheDirectory = baseDirectory + "/" + name + "/caches";
        File file = new File(cacheDirectory);
        return !file.exists() ? file.mkdirs() : false;
    }

    /**
     * Like goToPreviousPage, but first stops auto turning and is skipped while pageTurnPending is
     * set; it sets that flag and does not clear it.
     */
    public void turnToPreviousChapter() {
        try {
            BookModel book = this.bookData;
            if (book == null || book.spineItems == null)
                return;
            if (pageTurnPending)
                return;
            stopAutoTurn();
            int chapterIndex = currentWebView.chapterIndex;
            if (chapterIndex != 0) {
                pageTurnPending = true;
                loadMode = 2;
                loadChapterAsMain(chapterIndex - 1);
            } else {
                scheduleRepaint(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sources are tried in order: a saved count (unless hasBookPages), then getPageCount, then an
     * estimate in PAGING_ESTIMATION mode.
     */
    int getPageSpan(LayoutState info) {
        if (!hasBookPages) {
            LayoutState saved = findSavedState(info);
            if (saved != null) {
                int pages = saved.numberOfPages;
                // A saved entry with 0 pages is not used; the lookup falls through to
                // getPageCount.
                if (pages != 0)
                    return pages;
            }
        }
        int pages = getPageCount(info);
        if (pagingMode == PagingMode.PAGING_ESTIMATION && isActivating && pages == 0) {
            dragScale = getScanScale();
            int estimated = ((SpineItem) bookData.spineItems.get(info.chapterIndex)).style.numberOfPages;
            // With a scan scale of 0.8 and a style count of 12, this gives (int)9.6 = 9, and the
            // result is never below 1.
            pages = (int) (dragScale * estimated);
            if (pages < 1)
                pages = 1;
        }
        return pages;
    }

    /**
     * Returns the first saved state whose layout matches pageInfo per sameLayout, or null when
     * none matches.
     */
    LayoutState findSavedState(LayoutState pageInfo) {
        for (int i = 0; i<pageBitmaps.size(); i++) {
            LayoutState pageInfo2 = (LayoutState)pageBitmaps.get(i);
            if (pageInfo2.sameLayout(pageInfo) == false) continue;
            return pageInfo2;
        }

        return null;
    }

    /**
     * The scale for drawing rect in scanning mode.
     *
     * @return The scale.
     */
    public double getScanScale() {
        // First walks back from the current chapter looking for one with more than five pages;
        // reaching index 0 without a hit gives -1, and chapter 0 itself is never tested in this
        // loop.
        int fromIndex = getCurrentChapterIndex();
        while (true) {
            if (fromIndex <= 0) {
                fromIndex = -1;
                break;
            }
            if (getPageCountAt(fromIndex) > 5) {
                break;
            }
            fromIndex--;
        }
        // The forward search from the current chapter overrides any backward hit, so a later long
        // chapter is preferred: with the current chapter 4, chapters 4 and 5 short, and chapters 2
        // and 6 long, the result is 6.
        for (int i = getCurrentChapterIndex(); i < bookData.spineItems
                .size(); i++) {
            if (getPageCountAt(i) > 5) {
                fromIndex = i;
                break;
            }
        }
        // With no long chapter in either direction, the current chapter is measured instead.
        if (fromIndex == -1) {
            fromIndex = getCurrentChapterIndex();
        }
        // The chosen chapter is measured under the current layout and compared with the page count
        // recorded when it was scanned.
        LayoutState info = buildPageInfoFor(fromIndex, 0);
        int tempCount = measurePageCount(info);

        // A failed measurement records the chapter in hoverPage only the first time and keeps the
        // previous dragScale.
        if (tempCount <= 0) {
            if (hoverPage == -1) {
                hoverPage = fromIndex;
            }
            return dragScale;
        }
        int scannedCount = getChapter(fromIndex).style.numberOfPages;
        double newScale = 1.0;
        if (tempCount == scannedCount) {
            return 1.0;
        }
        // A scanned count lower than the one behind the last ratio is answered with dragScale.
        // Otherwise the ratio is measured over scanned, so 30 measured against 24 scanned gives
        // 1.25, and lastGotoPage becomes 24.
        if (scannedCount < lastGotoPage) {
            return dragScale;
        }
        // A scanned count of zero leaves the ratio at 1.0 instead of dividing by zero.
        if (scannedCount != 0) {
            newScale = (double) tempCount / scannedCount;
        }

        if (newScale == 0.0)
            log("scale is miscalculated");

        lastGotoPage = scannedCount;
        return newScale;
    }

    /**
     * Linear search of spine styles by chapterIndex; returns 0 when none matches.
     */
    public int getPageCountAt(int chapter) {
        for (int i = 0; i < bookData.spineItems.size(); i++) {
            LayoutState info = ((SpineItem) bookData.spineItems.get(i)).style;

            if (info.chapterIndex == chapter)
                return info.numberOfPages;
        }

        return 0;
    }

    /**
     * Returns a saved count when one exists; otherwise it asks pagedListener, writes the answer
     * into info and appends info to pagingCache.
     */
    public int getPageCount(LayoutState info) {
        LayoutState saved = findSavedState(info);
        int pages;
        if (saved != null) {
            pages = saved.numberOfPages;
        } else {
            PagingListener listener = pagedListener;
            if (listener != null) {
                // The host answers -1 for a layout it has no count for.
                pages = info.numberOfPages = Math.max(0, listener.getNumberOfPagesForPagingInformation(info));
                pagingCache.add(info);
            } else {
                // Without a listener it returns 0 and caches nothing, so a later call asks again.
                pages = 0;
            }
        }
        return pages;
    }

    // Parses "uniqueIndex#####startOffset#####endOffset#####pageIndex#####nodeName#####text".
    private SearchHit parseSearchResult(String result) {

        try {

            // "end", "not_found" and empty replies mean no hit and return null, as do replies with
            // fewer than six fields or any parse exception.
            if (result != null && !result.isEmpty() && !result.equalsIgnoreCase("end")
                    && !result.equalsIgnoreCase("not_found") && result.length() != 0) {

                String[] parts = result.split("#####");
                if (parts.length < 6) {
                    return null;
                }

                SearchHit hit = new SearchHit();
                hit.text = decodeText(parts[5]);
                hit.nodeName = parts[4];
                hit.uniqueIndex = parseIntValue(parts[0]);
                hit.startOffset = parseIntValue(parts[1]);
                hit.endOffset = parseIntValue(parts[2]);
                int chapter = hit.chapterIndex = searchChapterCursor - 1;
                hit.chapterTitle = bookData.getSpineTitle(chapter);
                hit.hitNumber = searchedCount;
                hit.chapterHitNumber = pageLoadStep;

                // A NaN page index from the script is stored as page 0.
                if (parts[3].equals("NaN")) {
                    hit.pageIndex = 0;
                } else {
                    hit.pageIndex = parseIntValue(parts[3]);
                }

                int pages = this.chapterPageCount;
                if (pages != 0) {
                    hit.pagePositionInChapter = (double) hit.pageIndex / pages;
                } else {
                    hit.pagePositionInChapter = 0.0;
                }

                // Book position is chapter plus chapter fraction over the spine size: chapter 3,
                // page 4 of 8, with 10 spine items gives (3 + 0.5) / 10 = 0.35.
                hit.pagePositionInBook = (hit.chapterIndex + hit.pagePositionInChapter) / bookData.spineItems.size();
                hit.numberOfPagesInChapter = this.chapterPageCount;
                hit.numberOfChaptersInBook = bookData.spineItems.size();
                return hit;
            }

        } catch (Exception e) {
        }

        return null;
    }

    private boolean isAtFirstPage() {
        return (pageIndexInChapter) == 0;
    }

    /**
     * Example: chapter 2 of 10 at page 5 of 20 gives (2 + 5/20) / 10 = 0.225. A zero page or
     * chapter count gives 0.0.
     */
    public double getBookProgress(int channelIndex) {
        if (this.bookData == null || this.bookData.spineItems == null) {
            return 0.0;
        }

        int chapterIndex = chapterIndexForPosition(channelIndex);
        int chapterPageIndex = getChapterPageOffset(channelIndex);
        int totalChapterPages = getPagesInChapter(chapterIndex);
        int totalChapterCount = this.getNumberOfChapters();

        double chapterProgress = 0.0;

        if (totalChapterPages != 0 && totalChapterCount != 0) {
            chapterProgress = chapterIndex + (double) chapterPageIndex / totalChapterPages;
            chapterProgress = chapterProgress / totalChapterCount;
        }

        return chapterProgress;
    }

    /**
     * Starts playback at the current page once something playable exists. The parallel highlight
     * is refreshed before playback starts. The media overlay simply plays; speech either plays the
     * last parallel when requested or starts at the first character offset, and the request flag
     * is cleared after either choice.
     */
    void playFirstParallelInPage() {
        try {
            if (!hasPlayableParallel()) {
                return;
            }
            log("playFirstParallelInPage is called");
            // Reading aloud waits for the chapter's text when the page has not given it yet.
            if (isMediaOverlayActive() && !activeSpeechPlayer.parallelsReady) {
                startTtsPlayback();
                playOnText = !activeSpeechPlayer.parallelsReady;
                if (playOnText)
                    return;
            }
            int fco = this.firstCharacterOffset;
            if (fco == -1) {
                fco = 0;
            }
            log("playFirstParallelInPage fco " + fco);
            refreshParallelHighlight();
            if (!isMediaOverlayActive()) {
                chapterListener.syncToPage();
            } else {
                if (playLastRequested) {
                    log("playLastParallel is called ");
                    activeSpeechPlayer.playLast();
                } else {
                    log("before calling playParallelsAfterOffset " + fco);
                    activeSpeechPlayer.playFromOffset(fco);
                }
                playLastRequested = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void changeElementColor(String color, String elementId) {
        // The script takes the element id first and the color second, the reverse of this method's
        // parameter order.
        String script = String.format(Locale.US, "changeElementColorById('%s','%s');", elementId, color);
        evaluateScript(currentWebView, script);
    }

    /**
     * The colour is stored for later use, and only web views that are visible get it applied now.
     */
    public void setColorScheme(int colorBlack) {
        foregroundColor = colorBlack;

        int f = 0;
        while (f < webViews.size()) {
            ChapterWebView scanView = (ChapterWebView) webViews.get(f);
            if (scanView.visible)
                applyForegroundColor(scanView, colorBlack);
            f++;
        }
    }

    /**
     * Only the first rectangle whose highlight matches is changed. An empty or null text clears
     * hasNote but keeps the old note string. The store task is given the caller's highlight, not
     * the matched copy, and the note refresh waits twice refreshDelay, so 300 becomes 600 ms. When
     * nothing matches, nothing is posted.
     */
    public void setHighlightNote(final Highlight ann, final String parseText) {
        for (int i = 0; i < gestureHelper.size(); i++) {
            Highlight h2 = gestureHelper.getRect(i).highlight;
            if (!h2.sameAs(ann)) continue;
            if (parseText == null || parseText.length() == 0) {
                h2.isNote = false;
            } else {
                h2.note = parseText;
                h2.isNote = true;
            }
            if (highlightStore != null)
                new Handler().post(new HighlightUpdateTask(this, ann));
            new Handler().postDelayed(new RepaintTask(this), refreshDelay * 2);

            break;
        }
    }

    public String getCoverURL() {
        return bookData.getCoverUrl();
    }

    public BookModel getBook() {
        return bookData;
    }

    public void relayoutPages() {
        clearSelection();
    }

    public ItemList getNavPoints() {
        return bookData.tocTree;
    }

    public int getNumberOfChaptersInBook() {
        return bookData.spineItems.size();
    }

    public String getChapterPath(int chapterIndex1) {
        return bookData.getSpineTitle(chapterIndex1);
    }

    public int getEndIndexInPage() {
        // Keeps calling the script, passing a 30 ms wait each time, until a non-empty result comes
        // back, and blocks the caller until then.
        String script = String.format(Locale.US, "getEndIndexInPage()");
        String result;
        do {
            result = runJsAndWait(script, 30);

            if (result != null && !result.isEmpty()) {
                break;
            }

        } while (true);
        if (result.isEmpty()) return -1;
        return parseIntValue(result);
    }

    /**
     * Teardown order matters: the view is locked first, then the current web view is paused and
     * either blanked or switched to chapter 0 depending on isCoverHidden. Every web view is then
     * paused, blanked, emptied and destroyed before the list is cleared. Any exception is printed
     * and swallowed, which leaves the later steps undone.
     */
    public void destroy() {
        try {
            unregisterBroadcastReceiver();
            isLocked = true;
            log("destory() called");

            scheduleRefresh(currentWebView);
            if (currentWebView != null) {
                currentWebView.onPause();
                if (!isCoverHidden)
                    currentWebView.loadUrl("about:blank");
                else loadChapterAsMain(0);
            }
            DebugLog.flush();
            if (autoTurnTimer != null) {
                autoTurnTimer.cancel();

                autoTurnTimer = null;
            }
            if (reloadTimer != null) reloadTimer.cancel();
            if (webViews != null) {
                for (int i = 0; i < webViews.size(); i++) {
                    ChapterWebView webView = (ChapterWebView) webViews.get(i);
                    webView.onPause();
                    webView.loadUrl("about:blank");
                    setWebViewPaused(webView, true);
                    webView.removeAllViews();
                    webView.destroy();
                }
                webViews.clear();
            }
            if (bitmapLayout != null) {

                bitmapLayout.removeAllViews();
            }
            if (backLayout != null) {
                backLayout.removeAllViews();
            }
            if (contentLayout != null) {

                contentLayout.removeAllViews();
            }
            if (contentProvider != null) {

                contentProvider = null;
            }
            // The overlay player is released only once loading has finished.
            if (isFinishedLoading2) {
                if (chapterListener != null) {

                    chapterListener.releasePlayer();
                }
            }
            if (!chapterLoaded) {

                setOrientationLock();
            }
            if (pageBuffer != null) {
                pageBuffer.recycleAll();
            }
            // Each bitmap is recycled only if it exists and is not already recycled, so a bitmap
            // shared or recycled elsewhere is left alone.
            if ((emptyBitmap != null) && !emptyBitmap.isRecycled()) {

                emptyBitmap.recycle();
            }
            if ((centerImage != null) && !centerImage.isRecycled()) {

                centerImage.recycle();
            }
            if ((backgroundLandscape != null) && !backgroundLandscape.isRecycled()) {

                backgroundLandscape.recycle();
            }
            if ((alternatePageImage != null) && !alternatePageImage.isRecycled()) {

                alternatePageImage.recycle();
            }
            if ((backgroundBitmap != null) && !backgroundBitmap.isRecycled()) {

                backgroundBitmap.recycle();
            }
            if ((shadowBitmap != null) && !shadowBitmap.isRecycled()) {

                shadowBitmap.recycle();
            }
            for (int i = 0; i < pageLinks.size(); i++) {
                SpeechPlayer linkitem = (SpeechPlayer) pageLinks.get(i);

                linkitem.release();
            }
            pageLinks.clear();


            activeSpeechPlayer = null;
            checkHistory.clear();
            // From here on checkHistory is null, so any later call that touches it would throw.
            checkHistory = null;
            stopTimer();
            scheduleRedraw();
            cancelPendingTask();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Follows the same matching rule as setHighlightNote, but the repaint waits a single
     * refreshDelay.
     */
    public void setHighlightColor(Highlight ann, int color) {

        for (int i = 0; i < gestureHelper.size(); i++) {
            Highlight h2 = gestureHelper.getRect(i).highlight;
            if (!h2.sameAs(ann)) continue;
            h2.color = color;
            if (highlightStore != null)
                new Handler().post(new HighlightUpdateTask(this, ann));
            new Handler().postDelayed(new RepaintTask(this), refreshDelay);
            break;

        }

    }

    /**
     * With no store the method returns before anything else, so the rectangles stay. Otherwise the
     * matching rectangles are removed at once, while the store deletion runs later, and both views
     * are invalidated so the removal shows.
     */
    public void deleteHighlight(final Highlight highlight) {
        if (highlightStore == null) return;
        new Handler().post(() -> highlightStore.onHighlightDeleted(highlight));
        gestureHelper.removeMatching(highlight);
        leftCurlView.postInvalidate();
        canvasView.postInvalidate();
        clearSelection();
    }

    /**
     * Only the first rectangle's bounds are returned, so a highlight spanning several lines
     * reports its first line.
     */
    public Rect getHighlightBounds(Highlight highlight) {
        HighlightRectList rects = getHighlightRects(highlight);
        if (rects == null || rects.size() == 0) return null;

        return rects.getRect(0).toRect();
    }

    /**
     * The page index in Chapter.
     *
     * @return The page index in chapter.
     */
    public int getPageIndexInChapter() {
        return pageIndexInChapter;
    }

    /**
     * Builds the information of the current page and caches it for the media overlay.
     *
     * @return PageInfo
     */
    public PageInfo getPageInformation() {
        PageInfo result = new PageInfo();
        result.bookId = bookId;
        result.chapterIndex = getCurrentChapterIndex();
        result.pageIndex = pageIndexInChapter;
        result.chapterTitle = bookData
                .getSpineTitle(getCurrentChapterIndex());
        result.numberOfChapters = bookData.spineItems.size();
        result.numberOfPagesInChapter = pageCount;
        // Book progress gives every chapter an equal share whatever its length: chapter 2 of 10 on
        // page 5 of 20 gives (2 + 0.25) / 10 = 0.225.
        double prog1 = getCurrentChapterIndex();
        // The numerator is a double, so a pageCount of 0 gives NaN or infinity here rather than an
        // exception.
        double prog2 = (double) pageIndexInChapter
                / pageCount;
        result.pagePositionInBook = (prog1 + prog2) / result.numberOfChapters;
        result.pagePositionInChapter = prog2;
        // The object is cached before the book-wide fields are set, but since it is the same
        // instance, those fields also show through getPageInformationForMediaOverlay.
        pageAnimator = result;
        // Book-wide index and count are filled only while paging runs and hasBookPages is false;
        // otherwise they keep PageInfo's defaults.
        if (isPagingRunning() && !hasBookPages) {
            result.pageIndexInBook = getPageIndexInBook();
            result.numberOfPagesInBook = getNumberOfPagesInBook();
        }
        return result;
    }

    /**
     * Gets the index of the first word in the page. Retries until the script returns a value.
     *
     * @return The first word index in Current Page.
     */
    public int getStartIndexInPage() {
        String js = String.format(Locale.US,
                "getStartIndexInPage()");
        // Reruns the script, passing 30 to runJsAndWait, until a non-empty result arrives, then
        // parses that result as an integer.
        while (true) {
            String result = this.runJsAndWait(js, 30);

            if (result != null && !result.isEmpty()) {
                if (result.isEmpty()) {
                    return -1;
                }
            } else {
                continue;
            }

            return parseIntValue(result);
        }
    }

    /**
     * Calculates the chapter and page for a position in the book.
     *
     * @param position
     *            The position in the book as a fraction.
     * @return The info for the position.
     */
    public PageInfo getPageInfoForFraction(final double position) {
        try {
            PageInfo iForCal = new PageInfo();
            final int spines = this.bookData.spineItems
                    .size();
            // The fraction is spread evenly over chapters: with 8 chapters, 0.3 gives 2.4, which
            // is chapter 2 at offset 0.4 into it.
            final double chapterIndex = position * spines;
            int chapterArrayIndex = (int) chapterIndex;
            // The index is clamped so that positions of 1.0 or more land in the last chapter and
            // negative ones in the first; the offset is taken against the clamped index, so 1.0
            // with 8 chapters gives offset 1.0.
            if (chapterArrayIndex >= spines) {
                chapterArrayIndex = spines - 1;
            }
            if (chapterArrayIndex < 0) {
                chapterArrayIndex = 0;
            }
            final double offset = chapterIndex
                    - chapterArrayIndex;
            int showPageIndex = -1;
            int pageCount = -1;
            // Page numbers are known only for the chapter on screen; with 20 pages and offset 0.4
            // that is page 8, and for other chapters both fields stay -1.
            if (chapterArrayIndex == getCurrentChapterIndex()) {
                showPageIndex = (int) (getPageCount() * offset);
                pageCount = getPageCount();
            }

            String title = this.bookData
                    .getSpineTitle(chapterArrayIndex);
            iForCal.bookId = this.bookId;
            iForCal.chapterIndex = chapterArrayIndex;
            iForCal.numberOfChapters = spines;
            iForCal.pageIndex = showPageIndex;
            iForCal.numberOfPagesInChapter = pageCount;
            iForCal.chapterTitle = title;
            iForCal.pagePositionInBook = position;
            iForCal.pagePositionInChapter = offset;

            // Any exception, such as absent book data, ends in a null result.
            return iForCal;
        } catch (Exception e) {
        }
        return null;
    }

    public void markInteracted() {
        this.isCoverShown = true;
    }

    void updateTtsState() {
        try {
            if (!this.hasPlayableParallel()) {
                return;
            }
            // With no media overlay active, chapterListener plays its previous segment. Otherwise
            // the started TTS player either moves to the next page, when the current page count is
            // 0 and this is not the first page, or plays its next item.
            if (!this.isMediaOverlayActive()) {
                this.chapterListener.playPrevious();
            } else {
                if (!this.activeSpeechPlayer.isStarted()) {
                    return;
                }
                if (getCurrentPageCount() == 0 && !isFirstPage()) {
                    gotoNextPage();
                } else {
                    this.activeSpeechPlayer.playNext();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public void onPageReady(int lastPage, String direction) {
        // Selections are saved by index after an ordinary page change but hidden during
        // navigation.
        if (!this.isNavigating) {
            this.saveSelectionByIndexes();
        } else {
            this.hideSelection();
        }
        if (this.currentSelection == null) {
            return;
        }
        String text = this.currentSelection.text;
        // The highlight is redrawn only for real text, with the literal string "null" treated as
        // empty; postInvalidate lets both caret views redraw from any thread.
        if (!text.equalsIgnoreCase("null") && !text.isEmpty() && text.length() != 0) {
            this.updateHighlightPosition(lastPage, direction);
            this.refreshHighlights();
            this.unselectAll();
            this.canvasView.postInvalidate();
            this.leftCurlView.postInvalidate();
        }
    }

    boolean canNavigate() {
        // Requires a playable parallel and then either the ready state or an active media overlay.
        if (!hasPlayableParallel()) {
            return false;
        }
        if (isReady()) {
            return true;
        }
        if (isMediaOverlayActive()) {
            return true;
        }
        return false;
    }

    /**
     * Converts a page index in the book to the page index in its chapter.
     *
     * @param chapterIndex
     *            The page index in the book.
     * @return The page index in its chapter.
     */
    public int getChapterPageOffset(int chapterIndex) {
        // Takes a page index in the whole book and sums chapter spans: with spans of 10 and 15,
        // book page 12 gives 15 - (25 - 12) = 2 in the second chapter; past the last page it
        // returns 0.
        int sumOfPages = 0;
        for (int i = 0; i < bookData.spineItems.size(); i++) {
            int pages = getPageSpan(buildPageInfoFor(i, 0));
            sumOfPages += pages;
            if (chapterIndex < sumOfPages)
                return pages - (sumOfPages - chapterIndex);
        }
        return 0;
    }

    public void setPendingPageIndex(int value) {
        // Ignored when hasBookPages is set; the reload runs only after layout is initialized, and
        // before that the value waits in lastPageIndex.
        if (this.hasBookPages)
            return;
        this.lastPageIndex = value;
        if (this.layoutInitialized) {
            reload();
        }
    }

    public void setGlobalOffset(boolean value) {
        globalOffset = value;
    }

    public void setGlobalPagination(boolean state) {
        globalPagingEnabled = state;
    }

    public void setHapticFeedback(boolean enabled) {
        try {
            boolean haptic = Settings.System.getInt(this.getContext().getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED) != 0;
            String message = "Set Haptic : " + haptic;
            Settings.System.putInt(this.getContext().getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, enabled ? 1 : 0);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setHighlightListener(ReaderCallbacks listener) {
        highlightStore = listener;
    }

    public void setHorizontalGapRatio(double ratio) {
        swipeThreshold = ratio;
    }

    /**
     * Immersive full-screen flags first appeared in API level 19, so on older systems the flag is
     * forced to false whatever the argument.
     */
    public void setImmersiveMode(boolean useImmersiveMode) {
        immersiveMode = useImmersiveMode;
        if (getOSVersion() < 19) {
            immersiveMode = false;
        }

    }

    public void setLineSpacing(int px) {
        colorIndex = px;
    }

    public void setLongClickEnabled(boolean enabled) {
       isEnabledFlag = enabled;
    }

    public void setMaxSizeForBackground(int maxSize) {
        maxBackgroundSize = maxSize;
    }

    public void setMediaOverlayListener(MediaOverlayListener listener) {
        mediaOverlayListener = listener;
    }

    public void setNavigationAreaWidthRatio(float ratio) {
        navigationAreaWidthRatio = ratio;
    }

    public void setPageMovedListener(PageMovedListener listener) {
        eventListener = listener;
    }

    /**
     * The mode is stored before the checks because needsSpecialHandling and updateCurlPosition may
     * read animationType. The curl mode turns horizontal scrolling off only when special handling
     * applies. Curl placement and selection clearing run here only while hasFirstLayout is false.
     */
    public void setPageTransition(TurnAnimation mode) {
        this.animationType = mode;
        if (needsSpecialHandling() == true) {
            if (animationType == TurnAnimation.Curl) {
                horizontalScroll = false;
            }
        }
        if (hasFirstLayout == false) {
            updateCurlPosition();
            if (mode == TurnAnimation.Curl) {
                clearSelection();
            }
        }
    }

    /**
     * The previous center image is recycled unless it already is, so this view owns the bitmap it
     * holds. A caller must not draw the old bitmap after handing over a new one.
     */
    public void setPagesCenterImage(Bitmap image) {
        if (centerImage != null && !centerImage.isRecycled()) {
            centerImage.recycle();
        }

        centerImage = image;
    }

    public void setPagesStackImage(Bitmap image) {
        // Not implemented.
    }

    public void setPagingListener(PagingListener listener) {
        pagedListener = listener;
    }

    public void setRTL(boolean enabled) {
        forceRightToLeft = enabled;
    }

    public void setRawTextRequired(boolean enabled) {
        isCheckingSelection = enabled;
    }

    /**
     * The flag is kept in chapterLoaded. When true, pinCurrentOrientation pins the activity to its
     * current physical orientation. processRotation also pins orientation on each rotation reload
     * while the flag is false.
     */
    public void setRotationLocked(boolean enabled) {
        chapterLoaded = enabled;
        if (enabled == true) {
            pinCurrentOrientation();

        } else {
            setOrientationLock();
        }
    }

    public void setScriptListener(ScriptListener listener) {
        scriptListener = listener;
    }

    public void setScrollMode(boolean isScrollMode) {
        isActivating = isScrollMode;
    }

    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    public void setSelectionColor(int color) {
        highlightColor = color;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public void setSelectorColor(int color) {
        defaultTextColor = color;
    }

    public void setSendingEventsToAudioEnabled(boolean animdelayOnEdgeOnPhone) {
      animateTurn = animdelayOnEdgeOnPhone;
    }

    public void setSendingEventsToIFrameEnabled(boolean enabled) {
        isAnimationEnabled = enabled;
    }

    public void setSendingEventsToVideoEnabled(boolean isImageAnimationEnabled) {
        isRenderAllowed = isImageAnimationEnabled;
    }

    public void setSequenceBasedForMediaOverlay(boolean isSequenceBasedForMediaOverlay) {
        isAnimated = isSequenceBasedForMediaOverlay;
    }

    public void setSigilStyleEnabled(boolean isSigilStyleEnabled) {
        autoSize = isSigilStyleEnabled;
    }

    /**
     * historyIndex records which kind of start position was set last: 0 after a numeric position
     * (here or in setStartPositionInBook), 1 after a ChapterItem.
     */
    public void setStartPosition(double position) {
        startPosition = position;
        historyIndex = 0;
    }

    public void setStartPosition(NavPoint tocItem) {
        pageModel = tocItem;
        historyIndex = 1;
    }

    public void setStartPositionInBook(double startPosition) {
        this.startPosition = startPosition;
        historyIndex = 0;
    }

    public void setStateListener(StateListener listener) {
        pageLayoutHelper= listener;
    }

    /**
     * The argument is overridden to false on API level 18 and below.
     */
    public void setSystemSelectionEnabled(boolean systemSelectionEnabled) {
        if (getOSVersion() <= 18){
            systemSelectionEnabled = false;
        }
        isBookmarked = systemSelectionEnabled;
    }

    public void setTTSEnabled(boolean ttsEnabled) {
       isTtsEnabled = ttsEnabled;
    }

    public void setTTSLanguage(Locale locale) {
        currentLocale = locale;
        for (int i = 0; i < pageLinks.size(); i++)
            ((SpeechPlayer) pageLinks.get(i)).setLocale(locale);
    }

    /**
     * The pitch is stored for later use and also applied at once to every non-null SpeechPlayer
     * already in pageLinks. setTTSSpeedRate follows the same pattern.
     */
    public void setTTSPitch(float pitch) {
       speechPitch = pitch;
       for(int i=0; i<pageLinks.size(); i++) {
           SpeechPlayer player = (SpeechPlayer)pageLinks.get(i);
           if (player == null) continue;
           player.setPitch(speechPitch);
       }
    }

    public void setTTSSpeedRate(float speedRate) {
       speechRate = speedRate;
       for(int i=0; i<pageLinks.size(); i++) {
           SpeechPlayer player = (SpeechPlayer)pageLinks.get(i);
           if (player == null) continue;
           player.setSpeechRate(speedRate);
       }
    }

    public void setUserSelectEnabled(boolean enabled) {
        if (enabled == true) evaluateScript(currentWebView, "setUserSelectEnabled(true)");
        else evaluateScript(currentWebView, "setUserSelectEnabled(false)");
    }

    public void setVerticalGapRatio(double ratio) {
      flipThreshold2 = ratio;
    }

    public void setVibrationEnabled(boolean vibrationEnabled) {
        isPageAttached = vibrationEnabled;
    }

    public void setVideoListener(VideoFullScreenListener listener) {
        videoFullScreenListener = listener;
    }

    /**
     * Returns null until a book is set. Position in the book is the chapter index plus the
     * fraction of the chapter, divided by the chapter count. Example: chapter 2, page 3 of 10, 5
     * chapters gives pageValue 0.3 and (2 + 0.3) / 5 = 0.46. Because the division is done in
     * double, a pageCount of 0 yields Infinity or NaN rather than an exception.
     */
    public PageInfo buildPageInfo2(int currentPage) {
        if (bookData == null) return null;
        PageInfo pageInfo = new PageInfo();
        pageInfo.bookId = bookId;
        pageInfo.chapterIndex = getCurrentChapterIndex();
        pageInfo.pageIndex = currentPage;
        pageInfo.numberOfChapters = bookData.spineItems.size();
        pageInfo.numberOfPagesInChapter = pageCount;
        double chapterIndex = getCurrentChapterIndex();
        double pageValue = (double)currentPage / (double)pageCount;
        pageInfo.pagePositionInBook = (chapterIndex + pageValue) / (double)pageInfo.numberOfChapters;   // Progress as float value.
        pageInfo.pagePositionInChapter = pageValue; // Progress in chapter as float value.
        return pageInfo;
    }

    int getSpineIndex() {
        return pageIndexInChapter;
    }

    public String getNodeNameAtUniqueIndex(int index) {
        String jsCode = String.format(Locale.US, "getNodeNameByUniqueIndex(%d);", index);
        String elementName = evaluateScriptForResult(jsCode);
        return elementName;
    }

    /**
     * Playback is always stopped first. Nothing more happens when no playable parallel exists.
     * Otherwise, the chapterListener player is released when the media overlay is not active, and
     * activeSpeechPlayer is stopped when it is.
     */
    void advanceReading() {
        stopMediaPlayback();
        if (hasPlayableParallel() == false) return;
        if (isMediaOverlayActive() == false) {
            chapterListener.releasePlayer();
        } else {
            activeSpeechPlayer.stopPlayer();
        }
    }

    void restoreChangedElementColor(){
        evaluateScript(currentWebView, "restoreElementColor();");
    }

    public void setFontOptions(String name, int size) {
        fontName = name;
        this.fontSize = size;
    }

    /**
     * Returns false when no playable parallel exists. Otherwise it reports chapterListener's
     * playing state when the media overlay is not active, and activeSpeechPlayer's paused state when it
     * is.
     */
    boolean hasMoreText() {
         if (hasPlayableParallel() == false) {
             return false;
         }

         if (isMediaOverlayActive() == false) {
             return chapterListener.isPlaying();
         }

         return activeSpeechPlayer.isPaused();
     }

    public boolean hasPendingElements() {
       if (this.bookmarks.size() == 0) return false;
       return true;
    }

    public String getNodeNameAt(int x, int y) {
        String jsCode = String.format(Locale.US, "document.elementFromPoint(%d,%d).nodeName", x, y);
        String elementName = runJsAndWait(jsCode, 200);
        return elementName;
    }

    /**
     * The action depends on reading direction: left-to-right goes to the chapter end, and
     * right-to-left resumes paging.
     */
    public void handleBackPress() {
        if (isRightToLeft() == false) {
            goToChapterEnd();
        } else {
            resumePaging();
        }
    }

    /**
     * Returns a new bitmap of half the width and full height. The source is drawn shifted left by
     * half its width, so an 800x600 input yields a 400x600 bitmap holding source columns 400 to
     * 799. It returns null for a null, recycled or zero-width input.
     */
    private Bitmap cropRightHalf(Bitmap bitmap) {

        if (bitmap == null) {
            return null;
        }

        if (bitmap.isRecycled()) {
            return null;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int w2 = w / 2;
        int h2 = h;

        if (w == 0) {
            return null;
        }

        Bitmap resizedBitmap = Bitmap.createBitmap(w2, h2, bitmapConfig);

        Paint paint = new Paint();
        Canvas canvas = new Canvas(resizedBitmap);
        canvas.drawBitmap(bitmap, -w / 2, 0, paint);

        return resizedBitmap;
    }

    /**
     * Only produces a bitmap for the Curl animation with animation enabled. It returns a copy of
     * the next or previous page bitmap, so the caller owns a bitmap separate from the source.
     * Exceptions are logged and give null.
     */
    private Bitmap captureCurlBitmap(boolean forward) {

        Bitmap copy = null;

        try {

            if (!isAnimationEnabled()) {
                return null;
            }

            if (animationType != TurnAnimation.Curl) {
                return null;
            }

            isDoublePaged();

            copy = Bitmap.createBitmap(getNextPageBitmap(forward));

        } catch (Exception exception) {
            log(exception.getMessage());

        }
        return copy;
    }

    public void stopMediaPlayback() {

        String jsCode = "stopMedia();";
        evaluateScript(currentWebView, jsCode);

    }

    public boolean getPagesReady() {
        return hasBookPages;
    }

    public void setBookStyleEnabled(boolean isBookStyleEnabled) {
        bookStyleEnabled = isBookStyleEnabled;
    }

    public void setBookmarkListener(BookmarkListener listener) {
        bookmarkListener = listener;
    }

    public void setClickListener(ContentClickListener listener) {
        clickListener = listener;
    }

    public void setContinuousCurling(boolean isContinuousCurling) {
        continuousCurling = isContinuousCurling;
    }

    public void setCurlQuality(double curlQuality) {
        this.curlQuality = curlQuality;
    }

    public void setCustomDrawCaret(boolean isCustomDrawCaret) {
        customDrawCaret = isCustomDrawCaret;
    }

    public void setCustomDrawHighlight(boolean isCustomDrawHighlight) {
        customDrawHighlight = isCustomDrawHighlight;
    }

    public void setDirectRead(boolean directRead) {
        this.directRead = directRead;
    }

    public void setDoublePagedForLandscape(boolean isDoublePagedLandscape) {
        doublePagedLandscape = isDoublePagedLandscape;
    }

    public void setDrawingHighlightOnFront(boolean isDrawHighlightOnFront) {
        drawHighlightOnFront = isDrawHighlightOnFront;
    }

    public void setExtractText(boolean isExtractText) {
        extractText = isExtractText;
    }

    public void setFingerTractionForSlide(boolean isFingerTraction) {
        fingerTraction = isFingerTraction;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /**
     * Ignored while the book is paged; before layout is initialized the size is only stored for
     * the next load.
     */
    public void setFontSize(int size) {
        if (hasBookPages)
            return;
        this.fontSize = size;
        if (layoutInitialized) {
            reload();
        }
    }

    public void setFontUnit(String fontUnit) {
        cssUnit = fontUnit;
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public void setFullSearch(boolean isFullSearch) {
        fullSearch = isFullSearch;
    }

    /**
     * Calls WebView.onPause or onResume through reflection. Any failure to find or invoke the
     * method is swallowed, so pausing is best-effort.
     */
    private void setWebViewPaused(WebView view, boolean pause) {
        try {
            Class classType = Class.forName("android.webkit.WebView");
            Method method = classType.getMethod(pause ? "onPause" : "onResume", (Class[]) null);
            method.invoke(view, (Object[]) null);
        } catch (Exception e) {

        }
    }

    /**
     * Cancels and drops the timer, so later calls do nothing further.
     */
    public void stopTimer() {
        if (autoTurnTimer != null) {
            autoTurnTimer.cancel();
        }

        autoTurnTimer = null;
    }

    /**
     * With text to speech on (isMediaOverlayActive) the chapter's speech player plays; otherwise
     * the chapter's media overlay player, when it has one.
     */
    boolean hasPlayableParallel() {
        return isMediaOverlayActive() ? activeSpeechPlayer != null : chapterListener != null;
    }

    /**
     * Adds the current parallel highlight, then drops every temporary highlight. The loop runs
     * backward so removing an entry does not shift the entries still to be checked. Both drawing
     * views are then invalidated.
     */
    public void refreshParallelHighlight() {
        Highlight highlight = parallelHighlight;
        HighlightRectList rects = highlight != null ? getHighlightRects(highlight) : null;
        // An answer without rectangles marks nothing.
        if (rects != null) {
            for (int i = 0; i < rects.size(); i++)
                rects.getRect(i).highlight = highlight;
            gestureHelper.addAll(rects);
        }
        for (int i = gestureHelper.size() - 1; i >= 0; i--) {
            if (gestureHelper.getRect(i).highlight.isTemporary) {
                gestureHelper.removeAt(i);
            }
        }
        leftCurlView.postInvalidate();
        canvasView.postInvalidate();
    }

    public int getNumberOfChapters() {
        return bookData.spineItems.size();
    }

    /**
     * Returns the parallel index, not a page count, from whichever player isMediaOverlayActive
     * selects: activeSpeechPlayer when active, chapterListener otherwise.
     */
    int getCurrentPageCount() {
        if (isMediaOverlayActive()) {
            return activeSpeechPlayer.getParallelIndex();
        } else {
            return chapterListener.getParallelIndex();
        }
    }

    /**
     * Returns the next chapter's page as a bitmap for the curl animation, or null when not
     * curling, on the last chapter, when no view exists for the next chapter, or on any exception.
     * A cached, unrecycled pageBitmap is reused. Otherwise backLayout is drawn at curlQuality
     * scale.
     */
    public Bitmap getNextPageBitmap(boolean isDoublePaged) {
        try {
            if (animationType != TurnAnimation.Curl) {
                return null;
            }

            int lastSpine = bookData.spineItems.size() - 1;
            if (getCurrentChapterIndex() >= lastSpine) {
                return null;
            }

            nextPageInfo = findPageView(getCurrentChapterIndex() + 1);

            if (nextPageInfo == null) {
                return null;
            }


            if (this.isDoublePaged()) {
                // When the next view is not ready, a bitmap from makeBitmaps is used instead. In
                // double-paged layout it is cached only when the isDoublePaged argument is false.
                if (!isScanViewReady(nextPageInfo) && !isDoublePaged) {
                    nextPageInfo.pageBitmap = makeBitmaps();
                    return nextPageInfo.pageBitmap;
                }
            } else if (!isScanViewReady(nextPageInfo)) {
                return makeBitmaps();
            }

            Bitmap pageBitmap = nextPageInfo.pageBitmap;
            if (pageBitmap != null && !pageBitmap.isRecycled()) {
                return nextPageInfo.pageBitmap;
            }

            if (hasPageImage()) {
                movePageSystem(nextPageInfo, 0);

                refreshView(nextPageInfo);
                frontLayout.invalidate();
                backLayout.invalidate();


                Bitmap bm = Bitmap.createBitmap((int) (bitmapLayout.getWidth() * curlQuality), (int) (bitmapLayout.getHeight() * curlQuality), bitmapConfig);
                Canvas canvas = new Canvas(bm);

                canvas.scale((float) curlQuality, (float) curlQuality);


                backLayout.draw(canvas);

                // The cache keeps a separate copy, so recycling the returned bitmap does not
                // invalidate the cached one.
                nextPageInfo.pageBitmap = bm.copy(bitmapConfig, true);

                log("nextWebView " + nextPageInfo.chapterIndex);

                return bm;
            }

            return makeBitmaps();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Selects the same bitmap that updateViews shows: alternatePageImage in double-page mode,
     * otherwise backgroundLandscape.
     */
    public boolean hasPageImage() {
        if (isDoublePaged() == true) {
            if (alternatePageImage != null) return true;
            return false;
        }

        if (backgroundLandscape != null) return true;
        return false;
    }

    /**
     * Updates the length of a matching saved state or appends the new one. The listener is
     * notified in both cases.
     */
    void applyPagingInformation(LayoutState layoutState) {
        LayoutState found = findSavedState(layoutState);
        if (found != null) {
            found.numberOfPages = layoutState.numberOfPages;
        } else {
            pageBitmaps.add(layoutState);
        }
        cachedPagesInBook = -1;

        if (pagedListener != null) {
            pagedListener.onPaged(layoutState);
        }
    }

    /** The result reported when a search ends: no chapter, no hit, the number of chapters. */
    SearchHit buildFinishedResult() {
        SearchHit result = new SearchHit();
        result.chapterIndex = -1;
        result.pageIndex = -1;
        result.numberOfChaptersInBook = getNumberOfChapters();
        return result;
    }

    /** Returns the chapter that holds the given page of the book, counting each chapter's span. */
    int chapterIndexForPosition(int pageIndexInBook) {
        int sum = 0;
        for (int i = 0; i < bookData.spineItems.size(); i++) {
            sum += getPageSpan(buildPageInfoFor(i, 0));
            if (pageIndexInBook < sum)
                return i;
        }
        return bookData.spineItems.size() - 1;
    }

    /** The number of pages of a chapter, as getPageSpan gives it. */
    public int getPagesInChapter(int chapterIndex) {
        return getPageSpan(buildPageInfoFor(chapterIndex, 0));
    }

    /** The chapter view's scale: its page factor, 1 when it has none. */
    double chapterScale(ChapterWebView webView) {
        if (webView == null || webView.pageFactor <= 0)
            return 1.0;
        return webView.pageFactor;
    }

    /** Keeps the font scale within its bounds. */
    void clampScale() {
        if (fontScale < 0.5F) fontScale = 0.5F;
        if (fontScale > 3.0F) fontScale = 3.0F;
    }

    void clearSearchResults() {
        scanResults.clear();
    }

    /** Fills chaptersToPage with the chapters that have no stored page count for the current settings. */
    void collectChaptersToPage() {
        chaptersToPage.clear();
        if (bookData == null || bookData.spineItems == null)
            return;
        for (int i = 0; i < bookData.spineItems.size(); i++) {
            if (getPageCount(buildPageInfoFor(i, 0)) == 0)
                chaptersToPage.add(Integer.valueOf(i));
        }
    }

    /** Builds a chapter's paging information from the host's stored page count; false when there is none. */
    boolean constructScanInfo(int chapterIndex) {
        if (pagedListener == null)
            return false;
        LayoutState info = buildPageInfoFor(chapterIndex, 0);
        int pages = pagedListener.getNumberOfPagesForPagingInformation(info);
        if (pages <= 0)
            return false;
        info.numberOfPages = pages;
        applyPagingInformation(info);
        return true;
    }

    /** The number of pages the view holds, never below 1. */
    long computePageCount(ChapterWebView webView) {
        if (webView == null || webView.pageCount < 1)
            return 1;
        return webView.pageCount;
    }

    /** The layout refresh waits longer for longer chapters: 10 ms a page, at most 1000 ms. */
    long computeAnimationDelay(long pageCount) {
        return Math.min(1000L, Math.max(0L, pageCount * 10L));
    }

    /** Gives the chapter view a software layer so that it can be drawn into page bitmaps. */
    void configureLayer(ChapterWebView webView) {
        if (webView != null)
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    TextView createTextView() {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /** Search replies carry the found text URI-encoded. */
    String decodeText(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** Draws the highlights of the current chapter on the current page. */
    void drawHighlights() {
        refreshHighlights(pageIndexInChapter);
    }

    /** Runs a script on the current chapter view and returns its result, or "" when there is none. */
    String evaluateScriptForResult(String script) {
        String result = runJsAndWait(script, 500);
        return result == null ? "" : result;
    }

    /** The second caret of a carets reply: the text between "&#####" and "&#####FIN". */
    CaretPosition findPageByText(String s) {
        return buildChapterPage(extractBetween(s, "&#####", "&#####FIN"));
    }

    /** The media overlay player of the given chapter, or null. */
    MediaOverlayPlayer findScanItem(int chapterIndex) {
        for (int i = 0; i < pageAnnotations.size(); i++) {
            MediaOverlayPlayer player = (MediaOverlayPlayer) pageAnnotations.get(i);
            if (player.chapterIndex == chapterIndex)
                return player;
        }
        return null;
    }

    /** Turns one page: forward to the right page, else to the left one (the chapter changes at its ends). */
    void flipPage(boolean forward) {
        if (forward)
            gotoRightPage();
        else
            gotoLeftPage();
    }

    /** The rectangles of a highlight in the current chapter view. */
    HighlightRectList getHighlightRects(Highlight highlight) {
        return queryRects(highlight.startIndex, highlight.startOffset, highlight.endIndex, highlight.endOffset, false);
    }

    /** Goes to the last page of the current chapter. */
    void goToChapterEnd() {
        gotoPageInChapter(pageCount - 1);
    }

    /** Goes to the chapter of a table-of-contents entry, and to its element's page once it is loaded. */
    public void goToPageById(NavPoint navPoint) {
        if (navPoint == null)
            return;
        pageModel = navPoint;
        currentPageId = navPoint.fragment;
        // Once loaded, the chapter goes to its element's page (load mode 8).
        if (!navPoint.fragment.isEmpty())
            chapterIndex = 8;
        loadChapterAsMain(navPoint.spineIndex);
    }

    /** Goes to the first page of the current chapter. */
    void gotoFirstAvailablePage() {
        gotoPageInChapter(getFirstPageIndex());
    }

    void gotoNextChapter() {
        if (getCurrentChapterIndex() + 1 < getNumberOfChapters())
            loadChapterAsMain(getCurrentChapterIndex() + 1);
    }

    void hideNavigation() {
        if (chapterTitleView != null)
            chapterTitleView.setVisibility(View.INVISIBLE);
    }

    void showNavigation() {
        if (chapterTitleView != null)
            chapterTitleView.setVisibility(View.VISIBLE);
    }

    void hideContent() {
        contentLayout.setVisibility(View.INVISIBLE);
    }

    void showViews() {
        contentLayout.setVisibility(View.VISIBLE);
    }

    void hideOverlays() {
        if (curlView != null)
            curlView.setVisibility(View.INVISIBLE);
        if (leftCurlView != null)
            leftCurlView.setVisibility(View.INVISIBLE);
    }

    boolean isAnimationEnabled() {
        return isAnimationEnabled && animationType != TurnAnimation.None;
    }

    /** Two pages side by side: the double-paged landscape setting in a landscape view. */
    boolean isDualPageLayout() {
        return isDoublePaged();
    }

    boolean isLandscapeMode() {
        return getWidth() > getHeight();
    }

    /** Whole-book paging is on; the page counts are complete once it is not running (hasBookPages). */
    public boolean isPagingRunning() {
        return globalPagingEnabled;
    }

    boolean isReady() {
        return documentReader == LoadState2.NORMAL;
    }

    boolean isScanViewReady(ChapterWebView webView) {
        return webView != null && webView.loaded;
    }

    /**
     * The current chapter's speech and media overlay players become the active ones; the old
     * speech player's sentence timer stops, the new one's starts, and with text to speech on the
     * chapter's text is loaded for it.
     */
    void selectChapterPlayers() {
        if (activeSpeechPlayer != null)
            activeSpeechPlayer.stopSentenceTimer();
        activeSpeechPlayer = (SpeechPlayer) pageLinks.get(getCurrentChapterIndex());
        chapterListener = findScanItem(getCurrentChapterIndex());
        if (chapterListener != null)
            resolveParallelPages();
        activeSpeechPlayer.startSentenceTimer();
        currentPage2 = getCurrentChapterIndex();
        if (isMediaOverlayActive())
            startTtsPlayback();
    }

    void lockOrientation() {
        orientationLocked = true;
    }

    /** Measures a chapter under the given layout: its stored count, else the listener's. */
    int measurePageCount(LayoutState info) {
        return getPageSpan(info);
    }

    /** Moves the given view to a page without animation effect when effect is 0. */
    void movePageSystem(ChapterWebView webView, int pageIndex) {
        movePageIn(webView, pageIndex);
    }

    /** Selected text keeps single spaces and no line breaks. */
    String normalizeText(String text) {
        if (text == null)
            return "";
        return text.replaceAll("\\s+", " ").trim();
    }

    /** The chapter's highlights are kept with their pages, so a page shows its own once redrawn. */
    void refreshHighlights(int pageIndex) {
        canvasView.invalidate();
        leftCurlView.invalidate();
    }

    void refreshHighlights() {
        refreshHighlights(pageIndexInChapter);
    }

    void refreshPages() {
        for (int i = 0; i < webViews.size(); i++)
            ((ChapterWebView) webViews.get(i)).invalidate();
    }

    void refreshState() {
        updateLoadState(currentWebView);
    }

    void resetImageView(ImageView imageView) {
        imageView.setImageBitmap(null);
        imageView.setVisibility(View.INVISIBLE);
    }

    void resetPagePosition() {
        pageIndexInChapter = 0;
        lastScrollPos = 0;
    }

    void resetPageStates() {
        pageBitmaps.clear();
        cachedPagesInBook = -1;
        cachedPagesBeforeChapter = -1;
    }

    void resetScan() {
        scanChapterIndex = -1;
        resetScanStates();
    }

    void setPageIndex(int pageIndex) {
        pageIndexInChapter = pageIndex;
    }

    void updateDisplay() {
        firePageMovedEvent();
        invalidate();
    }

    void stopAutoTurn() {
        if (autoTurnTimer != null) {
            autoTurnTimer.cancel();
            autoTurnTimer = null;
        }
    }

    /** Text selection runs through the page's script on API 19 and above. */
    boolean usesJavascriptSelection() {
        return getOSVersion() >= 19;
    }

    void setOrientationLock() {
        orientationLocked = isRotationLocked;
    }

    void unselectAll() {
        clearSelection();
    }

    void hideSelection() {
        clearSelection();
    }

    final void searchInChapter() {
        // pageLoadStep counts hits within this chapter, while globalSearchIndex keeps counting
        // across chapters. Hits are numbered only when a searchListener exists.
        pageLoadStep =0;
        if(!isWebViewReady()){
            String indexInfo= buildSearchScript(searchQuery);
            ArrayList searchResults=parseSearchResults(indexInfo);
            if(searchResults!=null){
                for(int i=0;i<searchResults.size();i++){
                    SearchHit result=(SearchHit) searchResults.get(i);
                    // Hits whose node is html or body are dropped.
                    if(searchListener!=null && result!=null&&!result.nodeName.toLowerCase().equals("html") && !result.nodeName.toLowerCase().equals("body")){
                        globalSearchIndex++;
                        pageLoadStep++;
                        result.hitNumber=globalSearchIndex;
                        result.chapterHitNumber = pageLoadStep;
                        searchListener.onKeySearched(result);
                    }

                }
            }
            SearchHit result=buildFinishedResult();
            if(searchListener!=null){
                searchListener.onSearchFinishedForChapter(result);
            }

        }else {
            String keyword = searchQuery == null ? null : searchQuery.replace("\\", "\\\\").replace("'", "\\'");
            String script=String.format(Locale.US,"findAll('%s')", keyword);
            // Asynchronous search runs in searchWebView, and SearchResultCallback receives the
            // results.
            searchWebView.evaluateJavascript(script,new SearchResultCallback(this));
        }
    }

    /**
     * Loads the layout engine into a chapter view and adds the per-chapter extras. engineState
     * becomes ENGINELOADED only if every step succeeds; an exception leaves it unchanged and is
     * logged.
     */
    final void injectEngineScripts(final ChapterWebView view) {
        try {
            isEnginePending = false;
            String script = LayoutScripts.getLayoutScript();

            // For a right-to-left book the placeholder "REPLACE=1" in the script is swapped for
            // the vertical flag.
            if (this.isRightToLeft() &&
                    this.hasBook()) {
                script = script.replace("REPLACE=1", "this.isVertical = true;");
            }

            evaluateScript(view, script);

            if (this.systemSelectionEnabled) {
                String js = "setSystemSelectionEnabled(true);";
                evaluateScript(view, js);
            }

            if (this.scriptListener != null) {
                int chapter = getCurrentChapterIndex();
                String data = this.scriptListener.getScript(chapter);

                if (data != null) {
                    evaluateScript(view, data);
                }
            }

            view.state = LoadState.ENGINELOADED;
        } catch (Exception ex) {
            log(ex.getMessage());
        }
    }

    /** True when a turn in that direction can be drawn as a curl: a next or previous page exists. */
    boolean handleTurnDirection(boolean forward) {
        if (forward)
            return !(isAtLastPage() && isLastChapter());
        return !(isAtFirstPage() && getCurrentChapterIndex() == 0);
    }

    /** The curl needs its own handling where the view has no hardware-drawn page bitmaps. */
    boolean needsSpecialHandling() {
        return getOSVersion() >= 19;
    }

    /** Puts the curl view over the content area, shown only for the curl transition. */
    void layoutCurlPages() {
        if (curlView == null)
            return;
        layoutView(curlView, contentLayout.getLeft(), contentLayout.getTop(), contentLayout.getWidth(), contentLayout.getHeight());
        curlView.setVisibility(animationType == TurnAnimation.Curl ? View.VISIBLE : View.INVISIBLE);
    }

    /** The curl shows the current page. */
    void setupPageTurn() {
        updateCurlPosition();
    }

    void scheduleChapterLoad(ChapterWebView webView) {
        new Handler().post(() -> scheduleRender(webView));
    }

    /** Scrolls the current chapter view to the page. */
    void preparePage(int pageIndex) {
        movePageIn(currentWebView, pageIndex);
    }

    /** Remembers where the view stands so that the reload comes back to it. */
    void prepareReload(ChapterWebView webView) {
        if (webView != null && webView.pageCount > 0)
            savedPosition = getPageInformation().pagePositionInBook;
    }

    /** The long-press timer: a finger held still for the long-press time asks the page for the carets under it. */
    void scheduleTimerTask() {
        delayTimer = new Timer();
        delayTimer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                caretRequestHandler.sendEmptyMessage(0);
            }
        }, android.view.ViewConfiguration.getLongPressTimeout());
    }

    /** Book-wide paging continues from the first chapter left to page. */
    void startPagingTimer() {
        if (isPagingRunning())
            new Handler().postDelayed(this::resumePaging, 100);
    }

    Timer pagingTimer;

    /**
     * Ignored while paging runs or when no listener is set. Any earlier paging timer is cancelled.
     * When no chapter needs paging it returns before onPagingStarted, so the listener hears
     * nothing. The paging timer polls from 2 s on, every 100 ms. The scan that the estimation and
     * scan modes would start is not in the build, so every mode pages chapter by chapter.
     */
    public void startPaging() {
        if (hasBookPages) {
            return;
        }
        if (pagedListener == null) {
            return;
        }
        Timer timer = pagingTimer;
        if (timer != null) {
            timer.cancel();
        }
        pagingTimer = null;
        collectChaptersToPage();
        if (chaptersToPage.size() == 0) {
            return;
        }
        clearSearchResults();
        pagedListener.onPagingStarted(bookId);
        hasBookPages = true;
        pagingTimer = new Timer();
        pagingTimer.schedule(new TimerTask() {
            public void run() {
                post(BookView.this::pageNextChapter);
            }
        }, 2000L, 100L);
    }

    /**
     * One tick of whole-book paging: while the paging view has a chapter it waits for its
     * pagingEnd; else it loads the next chapter left into it, or ends the paging when none is left.
     */
    void pageNextChapter() {
        if (isPageReady || pagingTimer == null)
            return;
        if (chaptersToPage.isEmpty()) {
            pagingTimer.cancel();
            pagingTimer = null;
            hasBookPages = false;
            pagedListener.onPagingFinished(bookId);
            firePageMovedEvent();
            return;
        }
        isPageReady = true;
        currentPageIndex = ((Integer) chaptersToPage.remove(0)).intValue();
        backWebView.loadUrl(getChapter(currentPageIndex).url);
    }

    void startPeriodicTimer() {
        startTimer();
    }

    void resumePaging() {
        if (!chaptersToPage.isEmpty())
            loadChapterInBackground(((Integer) chaptersToPage.get(0)).intValue(), false);
    }

    /** Delays start from their defaults. */
    void initTimings() {
        delayFactor = 1.0;
        extractTextDelayFactor = 2.0;
    }

    /** The back view is shown at its natural size. */
    void applyMainZoom() {
        backWebView.getSettings().setTextZoom(100);
    }

    void cancelPendingTask() {
        stopScanTimer();
    }

    /**
     * Fills each registered player with the parallels of its chapter's media overlay, giving each
     * its position and full audio path on the content server. An exception stops the work for all
     * players that remain.
     */
    void createMediaOverlays() {
        try {
            for (int i = 0; i < pageAnnotations.size(); i++) {
                MediaOverlayPlayer player = (MediaOverlayPlayer) pageAnnotations.get(i);
                SpineItem chapter = (SpineItem) bookData.spineItems.get(player.chapterIndex);
                ArrayList list = bookData.parseSpineBody(chapter).getParallels();
                for (int index = 0; index < list.size(); index++) {
                    ParElement parallel = (ParElement) list.get(index);
                    parallel.audio.source = parallel.audio.source.replace("../", "");
                    parallel.audio.fullPath = bookData.contentDir + "/" + parallel.audio.source;
                    parallel.index = index;
                    player.items.add(parallel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Follows a link: an internal one moves to its chapter and element, an external one is reported. */
    void handleLink(String href) {
        if (href.startsWith("systemevent:"))
            href = decodeText(extractBetween(href + "&", "href=", "&"));
        if (clickListener != null && href.startsWith("http") && !href.contains("127.0.0.1")) {
            clickListener.onLinkClicked(0, 0, href);
            return;
        }
        String path = href;
        String fragment = null;
        int hash = href.indexOf('#');
        if (hash >= 0) {
            path = href.substring(0, hash);
            fragment = href.substring(hash + 1);
        }
        // The link is relative to the chapter it is in, item.href to the package document.
        try {
            path = decodeText(new java.net.URL(new java.net.URL(getChapter(getCurrentChapterIndex()).url), path).getPath());
        } catch (java.net.MalformedURLException e) {
        }
        for (int i = 0; i < bookData.spineItems.size(); i++) {
            SpineItem item = (SpineItem) bookData.spineItems.get(i);
            if (path.isEmpty() && i == getCurrentChapterIndex() || !path.isEmpty() && path.endsWith(decodeText(item.href))) {
                currentPageId = fragment;
                if (i == getCurrentChapterIndex())
                    jumpToPage(findChapterIndex(fragment));
                else {
                    // Once loaded, the chapter goes to its element's page (load mode 8).
                    if (fragment != null)
                        chapterIndex = 8;
                    loadChapterAsMain(i);
                }
                return;
            }
        }
    }

    void resetProgress() {
        progress = 0.0;
        lastProgress = 0.0;
    }

    void unregisterBroadcastReceiver() {
        if (broadcastReceiver == null)
            return;
        getContext().unregisterReceiver(broadcastReceiver);
        broadcastReceiver = null;
    }

    /** A blank page bitmap in the background colour. */
    Bitmap makeBitmaps() {
        return createBlankBitmap(backgroundColor);
    }

    /** System events of the search view: its paging end and its messages. */
    void handleSystemEvent(String url) {
        processSystemEvent(searchWebView, url);
    }

    /** When the search view has a chapter, the engine goes in and the chapter is searched. */
    void postProcessSearch(String url) {
        if (url.contains("about:blank"))
            return;
        injectEngineScripts(searchWebView);
        new Handler().post(new LayoutTask(this));
    }

    /** A swipe ends: to the left turns forward, to the right backward. */
    void handleTouchEnd(int x, int y) {
        flipPage(x < pressX);
    }

    /** Fonts of the book are filtered when a font of the reader is chosen. */
    boolean hasPagesLoaded() {
        return !fontName.isEmpty() && !fontName.toLowerCase().contains("book fonts");
    }

    /** Reading speech starts from the page: text to speech is on. */
    boolean isAtStart() {
        return isTtsEnabled;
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

    /** Moves the current chapter view to a page from the curl. */
    void prepareCurlPage(int pageIndex) {
        cachePages(pageIndex);
        if (curlView != null)
            curlView.setPage(pageIndex);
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

            BitmapHolder cached = pageBuffer.findCached(startPageIndex);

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
                pageBuffer.add(holder);
                pageIndexInChapter = page;
            } catch (Exception ex) {
                log(ex.getMessage());
            }

        } catch (Exception ex) {
            log(ex.getMessage());
        }
    }

    /**
     * Gives each parallel of the chapter's media overlay the page of its text element. When a web
     * view is ready the page index is filled later by ChapterIndexCallback.
     */
    public void resolveParallelPages() {
        ArrayList parallels = chapterListener.items;
        for (int i = 0; i < parallels.size(); i++) {
            ParElement parallel = (ParElement) parallels.get(i);
            String elementId = elementIdOf(parallel);
            if (!isWebViewReady()) {
                parallel.pageIndex = getPageIndexById(elementId);
            } else {
                String script = String.format(Locale.US, "getPageIndexById3('%s')", elementId);
                currentWebView.evaluateJavascript(script, new ChapterIndexCallback(this, parallel));
            }
        }
    }

    /** Asks the page for the rectangles of the sentence being read, which are drawn as a temporary highlight. */
    void requestPageRects(ParElement parallel) {
        if (parallel == null)
            return;
        Highlight highlight = new Highlight();
        highlight.chapterIndex = getCurrentChapterIndex();
        highlight.text = parallel.text.text;
        highlight.startOffset = parallel.text.startOffset;
        highlight.endOffset = parallel.text.endOffset + 1;
        highlight.isTemporary = true;
        refreshParallelHighlight();
        fetchRectsForTts(highlight);
    }

    /** Pauses reading aloud, or the media overlay when text to speech is off. */
    public void pauseTts() {
        if (!hasPlayableParallel())
            return;
        if (!isMediaOverlayActive())
            chapterListener.pausePlayer();
        else
            activeSpeechPlayer.pausePlayer();
    }

    /** Resumes reading aloud, or replays the current parallel of the media overlay. */
    public void resumeTts() {
        if (!hasPlayableParallel())
            return;
        if (!isMediaOverlayActive())
            chapterListener.playParallel(chapterListener.getParallelIndex());
        else
            activeSpeechPlayer.resumePlayer();
    }

    void scheduleUpdate() {
        new Handler().postDelayed(this::updateViews, 100);
    }

    void scrollByOffset(int offset) {
        currentWebView.scrollBy(offset, 0);
    }

    /** Shows a chapter: it becomes the current one and loads. */
    void showPage(int chapterIndex) {
        loadChapterAsMain(chapterIndex);
    }

    /**
     * Backslashes are escaped before quotes, so the backslashes added for quotes are not doubled;
     * the keyword then sits safely inside the single-quoted JS string. A null keyword is formatted
     * as the text null.
     */
    private String buildSearchScript(String keyword) {
        String escaped = keyword == null ? null : keyword.replace("\\", "\\\\").replace("'", "\\'");
        String script = String.format(Locale.US,"findAll('%s')", escaped);
        String html=runJsAndWait(script, 500);
        return html;
    }

    /** Loads a URL, or runs a "javascript:" text, in the view. */
    void loadScript(ChapterWebView webView, String url) {
        if (webView != null)
            webView.loadUrl(url);
    }

    /** Goes to a fraction of the book: its chapter, and the page at the rest of the fraction. */
    public void seekToFraction(double fraction) {
        PageInfo info = getPageInfoForFraction(fraction);
        if (info == null)
            return;
        if (info.chapterIndex == getCurrentChapterIndex() && pageCount > 0 && info.pageIndex >= 0)
            gotoPageInChapter(info.pageIndex);
        else {
            // the chapter opens at the rest of the fraction (restorePage, once it is paged)
            startPosition = fraction * getNumberOfChapters() - info.chapterIndex;
            this.chapterIndex = 0;
            loadChapterAsMain(info.chapterIndex);
        }
    }

    @Override
    public void addMediaOverlay(ParElement pl) {
        if (this.mediaOverlayListener != null) {
            mediaOverlayListener.onParallelEnded(pl);
        }
    }

    @Override
    public void removeMediaOverlay(ParElement pl) {
        // The page follows the parallel that starts to the page of its text.
        if (!isMediaOverlayActive() && pl.pageIndex != pageIndexInChapter)
            gotoPageInChapter(pl.pageIndex);

        if (mediaOverlayListener != null) {
            if (!isMediaOverlayActive()) {
                mediaOverlayListener.onParallelStarted(pl);
            } else {
                leftFlipper = pl;
                rightFlipper = pl;

                nodeHandler.obtainMessage(1).sendToTarget();
            }

        }

    }

    /**
     * The page index for media overlay animator.
     *
     * @return The current page index.
     */
    @Override
    public int getPageIndexForMediaOverlay() {
        log("getPageIndexForMediaOverlay called");
        return pageIndexInChapter;
    }

    /**
     * Forwards a synthesis-to-file request to the media overlay listener.
     */
    @Override
    public void setOverlayHighlight(TextSegment parallels) {
        if (mediaOverlayListener != null) {
            mediaOverlayListener.onSynthesisToFileRequested(parallels);
        }
    }

    /**
     * Unescapes a string returned by a script.
     */
    String unescapeJsString(String s) {
        // With skipUnescape set, the input is returned untouched, null included.
        if (skipUnescape) {
            return s;
        }
        // Null or empty input gives null.
        if (s != null && !s.isEmpty()) {
            // One quote is stripped from each end, since evaluateJavascript hands back results
            // encoded as JSON strings.
            if (s.startsWith("\"")) {
                s = s.substring(1);
            }
            if (s.endsWith("\"")) {
                s = s.substring(0, s.length() - 1);
            }
            if (s.contains("\\u")) {
                String decoded = decodeUnicode(s);
                if (decoded != null && decoded.length() != 0) {
                    s = decoded;
                }
            }
            // Common backslash escapes then become their characters, and non-breaking-space
            // escapes become plain spaces.
            return s.replace("\\b", "\b").replace("\\f", "\f").replace("\\n", "\n").replace("\\r", "\r")
                    .replace("\\t", "\t").replace("\\\"", "\"").replace("\\'", "'").replace("\\\\u00A0", " ")
                    .replace("u00A0", " ").replace("u003C", "<").replaceAll("u([0-9A-F]{4})", "U$0")
                    .replaceAll("Uu", "\\\\u");
        }
        return null;
    }

	private void updateHighlightPosition(int phase, String sentenceInfo) {
		// Does nothing without a highlight store or when the active selection text is null or
		// empty.
		if (highlightStore == null)
			return;
		String selectText = currentSelection.text;
		if (selectText == null || selectText == "" || selectText.length() == 0) {
			return;
		}
		int externalStart;
		int externalEnd;
		// Offsets come from the carets of leftCurlView unless isBookmarked is set; in that case
		// they come from the stored highlight.
		if (!isBookmarked) {
			int firstIndex = leftCurlView.getFirstCaret().uniqueIndex;
			int firstOffset = leftCurlView.getFirstCaret().charOffset;
			int lastIndex = leftCurlView.getLastCaret().uniqueIndex;
			int lastOffset = leftCurlView.getLastCaret().charOffset;
			externalStart = leftCurlView.getFirstCaret().coc;
			externalEnd = leftCurlView.getLastCaret().coc;
		} else {
			Highlight current = currentSelection;
			int startIndex = current.startIndex;
			externalStart = current.startOffset;
			externalEnd = current.endOffset;
		}

		Highlight targetHighlight = currentSelection;
		// The phase argument is stored as the highlight colour.
		targetHighlight.color = phase;

		// Example: page 5 of 20 in chapter 3 of a 10-item spine gives 0.25 within the chapter and
		// (3 + 0.25) / 10 = 0.325 within the book.
		targetHighlight.pagePositionInChapter = (double) pageIndexInChapter / getPageCount();

		double adjustedPages = getCurrentChapterIndex()
				+ (double) pageIndexInChapter / getPageCount();
		double totalChapters = adjustedPages / bookData.spineItems.size();
		targetHighlight.pagePositionInBook = totalChapters;

		// A note is attached only when sentence text is given, and an existing note is otherwise
		// left as it is.
		if (sentenceInfo != null && sentenceInfo.length() != 0) {
			targetHighlight.isNote = true;
			targetHighlight.note = sentenceInfo;
		}

		// In global-offset mode the index pair is zeroed and only the absolute caret offsets
		// locate the highlight.
		if (globalOffset) {
			targetHighlight.startIndex = 0;
			targetHighlight.endIndex = 0;
			targetHighlight.startOffset = externalStart;
			targetHighlight.endOffset = externalEnd;
		}

		updatePageList(targetHighlight);
	}

	private void saveSelectionByIndexes() {
		evaluateScript(currentWebView, "saveSelectionByUniqueIndexes();");
	}

    /**
     * Asks the page script for the text between two unique-index positions and returns the reply
     * unparsed.
     */
    private String getTextBetweenUniqueIndexes(
            int startNode, int startDepth,
            int endNode, int endDepth
    ) {

        String jsCall = String.format(Locale.US,
                "getTextByUniqueIndexes(%d,%d,%d,%d)",
                startNode, startDepth, endNode, endDepth);

        return runJsAndWait(jsCall, 500);
    }

    @Override
    public String postProcessText(String text) {
        return mediaOverlayListener != null
                ? mediaOverlayListener.postProcessText(text)
                : null;
    }

    /** Turns each backslash-u escape of four hex digits into its character; null when one is malformed. */
    String decodeUnicode(String s) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < s.length()) {
            if (s.startsWith("\\u", i) && i + 6 <= s.length()) {
                try {
                    out.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                } catch (NumberFormatException e) {
                    return null;
                }
                i += 6;
            } else {
                out.append(s.charAt(i++));
            }
        }
        return out.toString();
    }

    /**
     * A highlight placed on the page is handed to the store, and the selection's rects become its
     * own: each is tagged with it and kept for drawing. The page index is stamped only when system
     * selection is on or the selection view is in NORMAL mode.
     */
    void updatePageList(Highlight highlight) {
        if (highlightStore == null)
            return;
        new Handler().post(new HighlightInsertedRunnable(this, highlight));
        HighlightRectList annotations = this.annotationStore;
        for (int i = 0; annotations != null && i < annotations.size(); i++) {
            PageRegion annotation = annotations.getRect(i);
            if (this.systemSelectionEnabled || this.leftCurlView.mode == SelectionMode.NORMAL)
                annotation.pageIndex = this.pageIndexInChapter;
            annotation.highlight = highlight;
        }
        if (annotations != null)
            this.gestureHelper.addAll(annotations);
    }

    /**
     * The Locale used by TTS
     *
     * @return the ttsLocale
     */
    public Locale getTTSLocale() {
        return currentLocale;
    }

    /**
     * The speed rate value for TTS
     *
     * @return the ttsSpeedRate
     */
    public float getTTSSpeedRate() {
        return (float) speechRate;
    }

    public float getTtsPitch() {
        return speechPitch;
    }

    /**
     * Gets the media player of the active TTS player.
     *
     * @return The Media player.
     */
    public MediaPlayer getTTSMediaPlayer() {
        SpeechPlayer activeSpeechPlayer = this.activeSpeechPlayer;
        if (activeSpeechPlayer != null)
            return activeSpeechPlayer.getMediaPlayer();
        return null;
    }

    /**
     * Clears the cache of the active TTS player.
     */
    public void stopTts() {
        if (activeSpeechPlayer != null)
            activeSpeechPlayer.clearCacheDir();
    }

    /**
     * The cached Information for Media Overlay only.
     *
     * @return The cached information.
     */
    public PageInfo getPageInformationForMediaOverlay() {
        return pageAnimator;
    }

    public MediaPlayer getMediaOverlayMediaPlayer() {
        if (chapterListener != null) return chapterListener.getPlayer();
        return null;
    }

    /**
     * The wake mode is not stored, so only players already in pageLinks receive it.
     */
    public void setTTSWakeMode(int ttsWakeMode) {
        for(int i=0; i<pageLinks.size(); i++) {
            SpeechPlayer player = (SpeechPlayer)pageLinks.get(i);
            if (player == null) continue;
            player.setWakeMode(ttsWakeMode);
        }
    }

    public void setExternalSynthesizerEnabled(boolean isExternalSynthesizer) {
        externalSynthesizer = isExternalSynthesizer;
    }

    /**
     * Going to Paused records in isLoading whether playback was running. Speech is checked when a
     * media overlay is active; otherwise chapterListener is checked.
     */
    public void setActivityState(ActivityState state) {
        loadState = state;

        if (state == ActivityState.Paused) {
            isLoading = false;
            if (isMediaOverlayActive()) {
                if (activeSpeechPlayer.isStarted()) {
                    isLoading = true;
                }
            } else if (chapterListener != null && chapterListener.isActive()) {
                isLoading = true;
            }
        }
    }

    public ActivityState getActivityState() {
        return loadState;
    }

    public void stopSpeech() {
        SpeechPlayer player = this.activeSpeechPlayer;
        if (player != null) {
            player.stopPlayer();
        }
    }

    public void highlightParallel(ParElement parallel, int color) {
        // A parallel of a media overlay names its element and has no offsets: the page colours
        // the element.
        String elementId = elementIdOf(parallel);
        if (parallel.text.startOffset < 0 && !elementId.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> changeElementColor(toHexColor(color), elementId));
            return;
        }
        Highlight highlight = makeHighlight(parallel);
        highlight.color = color;
        parallelHighlight = highlight;
        // The main looper draws parallelHighlight instead of the caller's thread.
        new Handler(Looper.getMainLooper()).post(this::refreshParallelHighlight);
    }

    /** A highlight over the text of a parallel in the current chapter. */
    Highlight makeHighlight(ParElement parallel) {
        Highlight highlight = new Highlight();
        highlight.chapterIndex = getCurrentChapterIndex();
        highlight.text = parallel.text.text;
        highlight.startOffset = parallel.text.startOffset;
        highlight.endOffset = parallel.text.endOffset + 1;
        return highlight;
    }

    /**
     * Builds speech parallels for a chapter at most once, and only while a media overlay is
     * active.
     */
    public void onChapterReady(int chapterIndex) {
        try {
            if (!isMediaOverlayActive())
                return;
            SpeechPlayer state = (SpeechPlayer) pageLinks.get(chapterIndex);
            // parallelsReady makes the method return early once a chapter has its text.
            if (state.parallelsReady)
                return;
            SpineItem item = (SpineItem) bookData.spineItems.get(chapterIndex);
            String content = item.content;
            if (content != null && !content.isEmpty()) {
                MediaOverlayListener listener = this.mediaOverlayListener;
                // Without a mediaOverlayListener the player receives null parallels.
                ArrayList parallels = listener != null ? listener.makeParallelsForTTS(chapterIndex, item.content) : null;
                state.setText(item.content, bookId, chapterIndex, 0, parallels);
                state.parallelsReady = true;
            } else {
                // Empty content leaves the flag false, so a later call for this chapter tries
                // again.
                state.parallelsReady = false;
            }
        } catch (Exception e) {
            // Any failure, such as a chapter index beyond pageLinks before initTtsPages has run,
            // is printed and swallowed.
            e.printStackTrace();
        }
    }

    public void loadChapterPage(ParElement element, int chapterIndex) {
        goToChapter(element, chapterIndex);
    }

    /**
     * Finds the last navigation point of a chapter that starts at or before a page.
     *
     * @param chapterIndex
     *            The chapter index.
     * @param pageIndex
     *            The page index in the chapter.
     * @return The navigation point, or the first one of the chapter, or null.
     */
    public NavPoint findNavPoint(int chapterIndex, int pageIndex) {
        int index = bookData.tocTree.size() - 1;
        NavPoint candidate = null;
        // The nav map is walked from the end, so the first point of the chapter whose element
        // starts at or before pageIndex is the latest such point. If none qualifies, candidate
        // ends as the chapter's earliest point in map order, so points on pages 3 and 7 with
        // pageIndex 1 give the page-3 point; it is null if the chapter has no point.
        for (; index >= 0; index--) {
            NavPoint navPoint = bookData.tocTree.get(index);
            if (navPoint.spineIndex == chapterIndex) {
                if (getPageIndexById(navPoint.fragment) <= pageIndex) {
                    return navPoint;
                }
                candidate = navPoint;
            }
        }
        return candidate;
    }

    /**
     * Goes to a navigation point, loading its chapter first if needed.
     */
    public void gotoNavPoint(NavPoint navPoint) {
        try {
            // The load mode is set to 8 before any other step, even when the chapter index turns
            // out invalid.
            this.chapterIndex = 8;
            int chapterIndex = navPoint.spineIndex;
            BookModel bookData = this.bookData;
            if (bookData != null) {
                ArrayList spineItems = bookData.spineItems;
                // Chapter indexes outside the spine are ignored without any result.
                if (spineItems != null && chapterIndex >= 0 && chapterIndex <= spineItems.size() - 1) {
                    // The element id is stored before branching; when the chapter differs, only
                    // the chapter load runs here and the id stays pending for finalizeLoad.
                    currentPageId = navPoint.fragment;
                    if (getCurrentChapterIndex() != chapterIndex) {
                        loadChapterAsMain(chapterIndex);
                        return;
                    }
                    // Without a ready web view, the page is looked up through getPageIndexById;
                    // otherwise the script's answer arrives in PageIndexCallback.
                    if (!isWebViewReady()) {
                        jumpToPage(findChapterIndex(currentPageId));
                        return;
                    }
                    String js = String.format(Locale.US, "getPageIndexById3('%s')", currentPageId);
                    currentWebView.evaluateJavascript(js, new PageIndexCallback(this));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NavPoint getCurrentNavPoint() {
        return findNavPoint(currentWebView.chapterIndex, pageIndexInChapter);
    }

    /**
     * pageGap / 4 uses integer division. With pageFactor 800, pageCount 5 and pageGap 10,
     * the result is 3200 + 2 = 3202.
     */
    public int getMaxScroll() {
        return (int) (pageFactor * (pageCount - 1) +
                pageGap / 4);
    }

    /**
     * Left-to-right content always gets 0. For right-to-left with book pages, portrait on API N or
     * later shifts by 110, except for chapter 0 with at most two pages. Without book pages, API N
     * or later shifts by 25. For example, a right-to-left book in portrait on API 26 at chapter 3
     * gets 110.
     */
    public int getHorizontalShift() {
        int offset = 0;
        if (isRightToLeft()) {
            if (hasBook()) {
                if (isPortrait() && getOSVersion() != 23 &&
                        getOSVersion() >= Build.VERSION_CODES.N) {

                    int currentChapter = getCurrentChapterIndex();
                    int pageCnt = getPageCount();
                    if (currentChapter == 0 && pageCnt <= 2)
                    {
                    }
                    else {
                        offset = 110;
                    }
                }
            } else {


                if (getOSVersion() >= Build.VERSION_CODES.N) {
                    offset = 25;
                }
            }
        }

        return offset;
    }

    public double scrollStep = 0.0;

    /**
     * Scrolls horizontally by half the given step. With step 40 and pageFactor 600 the view
     * scrolls 20 px; when the half step reaches or exceeds pageFactor in magnitude, pageFactor is
     * used instead, so one call never moves farther than one page factor.
     */
    public void scrollByStep(int step) {
        double abs = Math.abs(scrollStep = step * 0.5);
        double limit = pageFactor;
        if (abs >= limit) {
            scrollStep = scrollStep < 0 ? -limit : limit;
        }
        currentWebView.scrollBy((int) scrollStep, 0);
    }

    /**
     * Right-to-left books close through curlToRight, the mirror of closeReader.
     */
    public void handleClose() {
        if (!isRightToLeft()) {
            closeReader();
        } else {
            curlToRight();
        }
    }

    boolean pageTurnLocked;

    public boolean isPageTurnLocked() {
        return pageTurnLocked;
    }

    public void setNavigationAreaEnabled(boolean enabled) {
        delayOnEdge = enabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        isShadowEnabled = swipeEnabled;
    }

    /**
     * Returns the text after the first '#', so "ch1.html#p4" gives "p4", and "" when there is
     * none.
     */
    public String extractFragment(String uri) {
        int index = uri.indexOf('#');
        String fragment = new String();
        if (index != -1) {
            fragment = uri.substring(index + 1, uri.length());
        } else {
            fragment = "";
        }
        return fragment;
    }

    int fixedOrientation;

    public void applyOrientation() {
        ((Activity) getContext()).setRequestedOrientation(orientationLocked ? fixedOrientation : -1);
    }

    /**
     * Works like gotoSearchResult, but also turns every listed location in the same chapter into a
     * search highlight, which reloadHighlights marks with the location once the chapter is loaded
     * (mode 16). Their text is not set. A null list adds nothing.
     */
    public void gotoSearchResults(SearchHit location, ArrayList list, int color) {
        searchSerial++;
        bookmarks.clear();
        Highlight highlight = new Highlight();
        searchQuery.length();
        highlight.bookCode = bookId;
        highlight.chapterIndex = location.chapterIndex;
        int nodeIndex = highlight.startIndex = location.uniqueIndex;
        highlight.startOffset = location.startOffset;
        highlight.endIndex = nodeIndex;
        highlight.endOffset = location.endOffset;
        highlight.color = color;
        highlight.isSearchResult = true;
        highlight.text = location.text;
        currentRenderInfo = highlight;
        chapterIndex = 16;
        if (list != null) {
            for (SearchHit other : (ArrayList<SearchHit>) list) {
                if (other.chapterIndex != highlight.chapterIndex) {
                    continue;
                }
                Highlight otherHighlight = new Highlight();
                otherHighlight.bookCode = bookId;
                otherHighlight.chapterIndex = other.chapterIndex;
                int otherNodeIndex = otherHighlight.startIndex = other.uniqueIndex;
                otherHighlight.startOffset = other.startOffset;
                otherHighlight.endIndex = otherNodeIndex;
                otherHighlight.endOffset = other.endOffset;
                otherHighlight.color = color;
                otherHighlight.isSearchResult = true;
                bookmarks.add(otherHighlight);
            }
        }
        loadChapterAsMain(highlight.chapterIndex);
    }

    /**
     * Removes search highlights from the back so indexes stay valid. The refresh depends on the
     * list size before removal, so it also runs when highlights exist but none came from a search.
     */
    public void removeSearchHighlights() {
        int count = gestureHelper.size();
        for (int i = count - 1; i >= 0; i--) {
            if (gestureHelper.getRect(i).highlight.isSearchResult) {
                gestureHelper.removeAt(i);
            }
        }
        bookmarks.clear();
        if (count != 0) {
            refreshHighlights();
        }
    }

    /**
     * Reads the last touch point of canvasView, then hands a 50 by 30 rect there to the selection
     * listener as the selection's changed rects, 250 ms later on a Handler bound to the calling
     * thread's looper.
     */
    public void refreshSelectionDelayed() {
        SelectionView view = this.canvasView;
        int x = view.touchX;
        int y = view.touchY;
        Rect rect = new Rect();
        rect.left = x;
        rect.top = y;
        int right = rect.right = x + 50;
        int bottom = rect.bottom = y + 30;
        Rect rect1 = new Rect();
        rect1.left = x;
        rect1.top = y;
        rect1.right = right;
        rect1.bottom = bottom;
        new Handler().postDelayed(() -> selectionListener.selectionChanged(null, rect, rect1), 250L);
    }

    /**
     * The selection data is the text between the markers "&#####" and "&#####FIN".
     */
    public Highlight parseSelection(String value) {
        restoreSelection(extractBetween(value, "&#####", "&#####FIN"));
        return currentSelection;
    }

    public void requestSelectionInformation(int requestCode) {
        // The answer arrives asynchronously in HighlightTextCallback2, which receives requestCode
        // to tell requests apart.
        currentWebView.evaluateJavascript("getSelectionInformation()", new HighlightTextCallback2(this, this, requestCode));
    }

    public void onSelectionPositionChanged(final int left, final int top) {
        if (this.selectionListener != null) {
            // Only left and top are set, so right and bottom stay 0; the listener runs later
            // through a Handler on the calling thread's looper, with no range and no second rect.
            final Rect r = new Rect();
            r.left = left;
            r.top = top;
            new Handler().post(() -> selectionListener.selectionChanged(null, r, null));
        }
    }

    public void selectionCancelled() {
        if (selectionListener != null) {
            unselectAll();
            selectionListener.selectionCancelled();
        }
    }

    public void showCarets() {
        leftCurlView.showCarets();
    }

    public void hideCarets() {
        leftCurlView.hideCarets();
    }

    public void dismissSelection() {
        SelectionView curlView = this.leftCurlView;
        if (curlView.mode != SelectionMode.NONE) {
            curlView.dismiss(false);
        }
        // The highlight menu is cleared only while isBookmarked is set.
        if (isBookmarked) {
            selectionCancelled();
        }
    }

    @Override
    public void clearOverlays() {
        if (this.mediaOverlayListener != null) {
            this.mediaOverlayListener
                    .onParallelsEnded();
        }
    }

    @Override
    public void setOverlayList(ArrayList metas) {
    }

	public String getNodeText(int uniqueIndex) {
		// Blocks until runJsAndWait returns the script's string result.
		return runJsAndWait(String.format(Locale.US, "getNodeTextByUniqueIndex(%d)", uniqueIndex), 500);
	}

    /** Plays the next parallel of the media overlay. */
    public void advanceMediaOverlay() {
        if (chapterListener != null)
            chapterListener.playNext();
    }

    /** The paging information of a chapter under the current settings, with its known page count. */
    public LayoutState buildPageInfo(int chapterIndex) {
        LayoutState info = buildPageInfoFor(chapterIndex, 0);
        info.numberOfPages = getPageSpan(info);
        return info;
    }

    /** A page can be turned once the chapter is paged and no turn is running. */
    public boolean canTurnPage() {
        return !isAnimating && pageCount > 0;
    }

    public void clearPendingPage() {
        lastPageIndex = -1;
    }

    public void closeBook() {
        destroy();
    }

    /** The page of the book at a fraction of its pages. */
    public int getPageForProgress(double progress) {
        int pages = getNumberOfPagesInBook();
        int page = (int) (progress * pages);
        return Math.max(0, Math.min(page, pages - 1));
    }

    /** The bounds of a highlight's first line. */
    public Rect getSelectionRect(Highlight highlight) {
        return getHighlightBounds(highlight);
    }

    /** Goes to the chapter of a parallel of the media overlay, and to its element's page there. */
    public void goToChapter(ParElement parallel, int chapterIndex) {
        leftFlipper = parallel;
        NavPoint element = new NavPoint();
        element.spineIndex = chapterIndex;
        element.fragment = elementIdOf(parallel);
        gotoNavPoint(element);
    }

    /** The chapter element a parallel's text names: the fragment of its source. */
    static String elementIdOf(ParElement parallel) {
        return parallel.text.source.substring(parallel.text.source.indexOf('#') + 1);
    }

    /** Goes to a page of the book. */
    public void goToPage(int pageIndexInBook) {
        int chapterIndex = chapterIndexForPosition(pageIndexInBook);
        int page = getChapterPageOffset(pageIndexInBook);
        if (chapterIndex == getCurrentChapterIndex())
            gotoPageInChapter(page);
        else {
            // the chapter opens at the page (restorePage, once it is paged)
            restorePageIndex = page;
            this.chapterIndex = 0;
            loadChapterAsMain(chapterIndex);
        }
    }

    public boolean hasNextPage() {
        return !(isAtLastPage() && isLastChapter());
    }

    public void invalidateLayout() {
        layoutInitialized = false;
        requestLayout();
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    /** The chapter scrolls instead of turning pages. */
    public boolean isScrollable() {
        return horizontalScroll;
    }

    public void previousPage() {
        goToPreviousPage();
    }

    /** Page counts are taken again under the current settings. */
    public void recalculatePages() {
        resetPageStates();
        reload();
    }

    void releaseResources() {
        stopTimer();
        unregisterBroadcastReceiver();
    }

    public void reloadWithDelay(int delay, String reason) {
        log("reload in " + delay + " ms: " + reason);
        new Handler().postDelayed(this::reload, delay);
    }

    public void removePendingPages() {
        chaptersToPage.clear();
    }

    public void resetLayout() {
        layoutInitialized = false;
        resetPageStates();
        requestLayout();
    }

    public void resetPaging() {
        resetPageStates();
        collectChaptersToPage();
    }

    /** Searches the book for the text; hits reach the search listener. */
    public void searchText(String text) {
        if (text == null || text.isEmpty())
            return;
        searchQuery = text;
        globalSearchIndex = 0;
        searchChapterCursor = 0;
        searchSerial++;
        searchNextChapter();
    }

    /** Loads the next chapter into the search view, or ends the search after the last one. */
    void searchNextChapter() {
        if (searchChapterCursor >= getNumberOfChapters()) {
            resetState();
            return;
        }
        loadWebUrl(getChapter(searchChapterCursor++).url);
    }

    /**
     * Stops the search and loads the hit's chapter; once loaded (mode 16) it turns to the hit's
     * page, where the hit is marked in the given colour. The mark spans one element: the end index
     * is the start's.
     */
    public void gotoSearchResult(SearchHit hit, int color) {
        searchSerial++;
        Highlight highlight = new Highlight();
        highlight.bookCode = bookId;
        highlight.chapterIndex = hit.chapterIndex;
        highlight.startIndex = highlight.endIndex = hit.uniqueIndex;
        highlight.startOffset = hit.startOffset;
        highlight.endOffset = hit.endOffset;
        highlight.color = color;
        highlight.isSearchResult = true;
        highlight.text = hit.text;
        currentRenderInfo = highlight;
        chapterIndex = 16;
        loadChapterAsMain(hit.chapterIndex);
    }

    /**
     * A tap on the page, in this order: the bookmark corner toggles the page's bookmark through
     * the bookmark listener, a highlight reports its hit, a tap near the left or right edge turns
     * the page, and any other tap asks the page for the node under it. A selection, a curl or a
     * blocked touch ends handling first. Setting touchEnded here lets onTouchEvent process later
     * events.
     */
    public void handleSelectionEnd(int x, int y) {
        touchX = x;
        touchY = y;
        contentX = toPageIndex(x);
        contentY = toCssPixels(y);
        cancelTtsTimer();
        touchEnded = true;
        if (isSystemSelectionActive() || isTouchSettled() || ignoreTouch || curlActive || blockTouch)
            return;

        PageInfo currentPageInfo = getPageInformation();
        if (!isAwaitingSettle && bookmarkListener != null && currentPageInfo != null) {
            // A third of one page's share of the book is added before the lookup: 10 pages across
            // 20 spine items add 0.333333 / 200.
            double pageStep = 1.0F / (pageCount * bookData.spineItems.size());
            currentPageInfo.pagePositionInBook += pageStep * 0.333333;
            boolean wasBookmarked = bookmarkListener.isBookmarked(currentPageInfo);
            Rect rect = bookmarkListener.getBookmarkRect(wasBookmarked);
            // The hit area is the ribbon widened by 5 pixels on each side.
            int margin = 5;
            if (rect != null && new Rect(rect.left - margin, rect.top - margin, rect.right + margin, rect.bottom + margin).contains(touchX, touchY)) {
                // Posted, so the toggle happens after this touch handling returns; the ribbon is
                // drawn again for the new state.
                new Handler().post(() -> {
                    bookmarkListener.onBookmarkHit(currentPageInfo, wasBookmarked);
                    leftCurlView.invalidate();
                });
                return;
            }
        }

        if (!isAwaitingSettle && highlightStore != null) {
            for (int i = 0; gestureHelper != null && i < gestureHelper.size(); i++) {
                Rect icon = getNoteIconRect(i);
                if (icon != null && icon.contains(touchX, touchY)) {
                    new Handler().post(new NoteIconHitTask(this, gestureHelper.getRect(i).highlight));
                    return;
                }
            }
            HighlightRectList regions = findHighlightAt(touchX, touchY);
            if (regions.size() != 0) {
                new Handler().post(new HighlightHitTask(this, regions.getRect(0).highlight, regions.getRect(0), regions.getRect(regions.size() - 1)));
                return;
            }
        }

        // Edge turns after a bookmark wait 175 ms, otherwise 1 ms. The edge test uses pressX,
        // the x of the touch's start, not the x argument.
        int edgeDelay = isBookmarked ? 175 : 1;
        if (!isAwaitingSettle && delayOnEdge) {
            int edgeWidth = (int) (contentLayout.getWidth() * navigationAreaWidthRatio) / 2;
            if (pressX < edgeWidth) {
                new Handler().postDelayed(this::onLeftTap, edgeDelay);
                return;
            } else if (pressX > contentLayout.getWidth() - edgeWidth) {
                new Handler().postDelayed(this::onRightTap, edgeDelay);
                return;
            }
        }
        // The node lookup path depends on whether the web view reports ready.
        if (!isWebViewReady())
            requestNodeInfo(x, y);
        else
            requestNodeInfoAsync(x, y);
    }

    /**
     * The note icon of the region at the index, or null: only the first region on the current page
     * of a highlight with a note has one. It has the size the highlight listener gives and stands
     * above the region's end.
     */
    Rect getNoteIconRect(int index) {
        PageRegion region = gestureHelper.getRect(index);
        if (region.highlight == null || !region.highlight.isNote || region.pageIndex != pageIndexInChapter || highlightStore == null)
            return null;
        if (index > 0 && gestureHelper.getRect(index - 1).highlight == region.highlight && gestureHelper.getRect(index - 1).pageIndex == pageIndexInChapter)
            return null;
        Rect size = highlightStore.getNoteIconRect(getWidth(), getHeight());
        Rect rect = region.toRect();
        return size == null ? null : new Rect(rect.right, rect.top - size.height(), rect.right + size.width(), rect.top);
    }

    /** The drawn rectangles on the current page of the highlight under the point, or none. */
    HighlightRectList findHighlightAt(int x, int y) {
        HighlightRectList found = new HighlightRectList(this);
        Highlight hit = null;
        for (int i = 0; gestureHelper != null && i < gestureHelper.size(); i++) {
            PageRegion region = gestureHelper.getRect(i);
            if (region.highlight != null && region.pageIndex == pageIndexInChapter && region.toRect().contains(x, y) && hit == null)
                hit = region.highlight;
        }
        for (int i = 0; hit != null && i < gestureHelper.size(); i++) {
            if (gestureHelper.getRect(i).highlight == hit && gestureHelper.getRect(i).pageIndex == pageIndexInChapter)
                found.add(gestureHelper.getRect(i));
        }
        return found;
    }

    /** The book's code and its number of chapters, as the host stores them. */
    public void setBookInfo(String bookCode, int numberOfChapters) {
        this.bookId = Integer.parseInt(bookCode);
    }

    public void setPageOffset(int offset) {
        pageOffset = offset;
    }

    public void setZoomLevel(double level) {
        zoomFactor = level;
    }

    /** Page counting starts again at a chapter, keeping the search hit it comes from. */
    public void startPagingAt(SearchHit hit, int chapterIndex) {
        chaptersToPage.clear();
        chaptersToPage.add(Integer.valueOf(chapterIndex));
        resumePaging();
    }

    /** Page counting of the listed chapters. */
    public void startPagingWithList(SearchHit hit, ArrayList<Integer> chapters, int from) {
        chaptersToPage.clear();
        for (int i = from; i < chapters.size(); i++)
            chaptersToPage.add(chapters.get(i));
        resumePaging();
    }

    /** Leaves the scrolling layout for turned pages. */
    public void switchToNormalLayout() {
        horizontalScroll = false;
        reload();
    }

    public void toggleTurnDirection() {
        forceRightToLeft = !forceRightToLeft;
        reload();
    }

    /**
     * Parses a caret position from a script result.
     *
     * @param from
     *            The script result.
     * @return The caret position, or null if there is none.
     */
    CaretPosition buildChapterPage(final String from) {
        // The input is a query-like string in which each value sits between its key and the start
        // of the next key, such as from "left=" up to "&rig".
        if (from == null || from.isEmpty()) {
            return null;
        }
        if (from.contains("nomatch")) {
            log("nomatch found !!!");
            return null;
        }
        if (!from.contains("left")) {
            return null;
        }

        CaretPosition info = new CaretPosition(
                this.upperRatio,
                this.lowerRatio);
        // The horizontal edges go through adjustForCompensation while top and bottom go through
        // toDevicePixels; the width is right minus left after adjustment.
        final int left = this
                .parseIntValue(this.extractBetween(from,
                        "left=", "&rig"));
        info.x = (int) this
                .adjustForCompensation(left);
        final int right = this
                .parseIntValue(this.extractBetween(from,
                        "right=", "&top"));
        info.width = (int) this
                .adjustForCompensation(right)
                - info.x;
        final int top = this
                .parseIntValue(this.extractBetween(from,
                        "top=", "&bot"));
        int transformedTop = (int) this
                .toDevicePixels(top);
        final int bottom = this.parseIntValue(
                this.extractBetween(from, "bottom=",
                        "&cha"));
        int transformedBottom = (int) this
                .toDevicePixels(bottom);
        info.height = transformedBottom - transformedTop;
        // y is the vertical centre: top 100 and bottom 140 give a height of 40 and a y of 120.
        info.y = transformedTop
                + info.height / 2;

        final String replaced = this.wrapScript(this
                .extractBetween(from, "char=", "&ind"));
        info.character = replaced;
        final int offset = this.parseIntValue(this
                .extractBetween(from, "index=", "&off"));
        info.uniqueIndex = offset;
        final int c = this.parseIntValue(this
                .extractBetween(from, "offset=", "&tot"));
        info.charOffset = c;
        final int total = this
                .parseIntValue(this.extractBetween(from,
                        "totallength=", "&coc"));
        info.totalLength = total;
        final int d = this
                .parseIntValue(this.extractBetween(from,
                        "coc=", "&end"));
        info.coc = d;

        // The caret rect is square, as wide as it is tall, starting at x and centred on y.
        info.rect = new Rect(info.x, info.y
                - info.height / 2, info.x + info.height, info.y
                + info.height / 2);
        // A caret is rejected when uniqueIndex is zero or below or charOffset is negative, even
        // after every field has been parsed.
        if (info.uniqueIndex <= 0) {
            return null;
        } else if (info.charOffset < 0) {
            return null;
        }
        return info;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        super.dispatchDraw(canvas);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setPageSource(LoadState2.ROTATING);

        configChanged = true;
        isConfigRedrawPending = true;
        resetProgress();
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            log("onDetachedFromWindow() called");
            super.onDetachedFromWindow();
            // destroy runs on every detach. Its exceptions are printed and do not propagate out of
            // the detach.
            destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        long currentTime = initialDelay;
        Runnable runnable;

        if (!layoutInitialized) {
            updateViews();
            layoutInitialized = true;
            isFirstOpen = true;
            runnable = new RefreshTask(this);
        } else {
            if (!this.isConfigRedrawPending) {
                return;
            }
            if (isSystemSelectionActive()) {
                hideSelection();
                redrawCurrent();
                selectionHidden = true;
            }
            showCover();
            // Cleared before posting, so further layout passes during the delay do not queue more
            // redraws.
            this.isConfigRedrawPending = false;
            currentTime = computeDelay(computePageCount(currentWebView));
            runnable = new DeferredRedrawTask(this);
        }
        new Handler().postDelayed(runnable, currentTime);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        if (bookData == null) {
            return false;
        }

        if (!touchEnded) {
            log("onTouchEvent will be skipped for !isTouchEnded");
            return false;

        }

        // Returns true, not false, so the gesture stays consumed during a selection.
        if (isSystemSelectionActive() || isTouchSettled()) {
            log("onTouchEvent will be skipped for isSystemSelecting || isJustSystemSelected is true.");
            return true;
        }

        int x = (int) event.getX();
        int y = (int) event.getY();

        int touchAction = event.getAction();

        switch (touchAction) {

            case MotionEvent.ACTION_UP:
                if (isRecentlyScrolled()) {
                    return true;
                }


                // A gesture that was treated as a scroll sets isDrawn. It is read and cleared here
                // so that one scroll suppresses only one turn.
                boolean isTouch1 = isDrawn;

                isDrawn = false;
                if (!isTouch1) {
                    if (animationType == TurnAnimation.Curl && curlActive && isMeasured) {
                        if (curlView != null) {
                            curlView.handleTouch(event);
                        }
                        curlActive = false;
                    } else if (animationType == TurnAnimation.Slide) {
                        // In slide mode on a single-page layout, a left release calls closeReader
                        // and a right release calls curlToRight. Multi-page layouts use the
                        // page-turn methods instead.
                        boolean leftSwipe = pendingDelay < 0;

                        if (isDoublePaged()) {
                            if (leftSwipe) {
                                log("gotoLeftPage is called inside onTouchEvent # 1");
                                gotoLeftPage();
                            } else {
                                log("gotoRightPage is called inside onTouchEvent # 2");
                                gotoRightPage();
                            }
                        } else {
                            if (leftSwipe) {

                                log("curlToLeft is called inside onTouchEvent # 3");
                                closeReader();
                            } else {
                                log("curlToRight is called inside onTouchEvent # 4");
                                curlToRight();
                            }
                        }
                        isFullScreen = false;
                    } else {
                        boolean leftSwipe = this.pendingDelay < 0;
                        if (leftSwipe) {
                            gotoLeftPage();
                        } else {
                            gotoRightPage();
                        }
                    }
                    isMeasured = false;
                }


                break;
            case MotionEvent.ACTION_DOWN:
                isMeasured = false;
                lastPageScanned = x;
                displayPageCount = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Move handling stops here when isShadowEnabled is false, so neither curl nor
                // slide animates.
                if (!isShadowEnabled) {
                    return true;
                }
                if (isRecentlyScrolled()) {
                    isDrawn = true;
                    break;
                } else if (isDrawn) {
                    break;
                }


                isMeasured = true;

                pendingDelay = this.pressX - x;
                if (animationType == TurnAnimation.Curl) {
                    if (!curlActive) {
                        // The curl view first needs a synthetic ACTION_DOWN at the current point,
                        // because its real down event was never forwarded. Later moves pass the
                        // real event.
                        startCurlSetup();
                        MotionEvent mup = createMotionEvent(x, y, MotionEvent.ACTION_DOWN);

                        if (curlView != null && mup != null) {
                            curlView.handleTouch(mup);
                        }
                        curlActive = true;

                    } else {


                        if (curlView != null) {
                            curlView.handleTouch(event);
                        }

                    }
                    return true;

                }


                if (animationType == TurnAnimation.Slide) {

                    isFullScreen = true;
                    canvasView.invalidate();
                    isBusy = false;
                    double diff = Math.abs(lastPageIndex - x);


                    // A move of more than 10 px since the previous move counts as a real drag.
                    if (diff > 10) {
                        isBusy = true;
                    } else {
                        isBusy = false;
                    }


                    // Scrolls only every pagesPerView moves, and only while dragging. Drags past
                    // the first page of the first chapter or the last page of the last chapter
                    // return false.
                    if (this.flipStep >= this.pagesPerView && isBusy) {
                        this.flipStep = 0;
                        boolean isLeft;

                        isDoublePaged();

                        if (pendingDelay < 0) {
                            isLeft = true;
                        } else {
                            isLeft = false;
                        }


                        if (isFirstPage() && isAtFirstPage() && isLeft) {
                            return false;
                        }

                        if (isLastChapter() && isAtLastPage() && !isLeft) {
                            return false;
                        }

                        if (isDoublePaged()) {
                            int currentPageIndex = this.toPageIndex(pendingDelay);
                            this.scrollByOffset(currentPageIndex);
                        }
                    }

                    flipStep++;
                    lastPageIndex = x;
                }
                break;
        }
        return true;
    }

	public void redrawCurrent() {
		simulateTouch(currentWebView2);
	}

    /** Touches go to the chapter's own scrolling in the scrolling layout. */
    boolean isRecentlyScrolled() {
        return horizontalScroll;
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Moved in from the slices: page background, paging mode and scan, timing
    // options, fonts and layout, content.
    /////////////////////////////////////////////////////////////////////////////////

    public void setBackgroundForLandscape(Bitmap page) {
        // A null or recycled bitmap recycles the stored backgrounds and clears this one.
        if (page == null || page.isRecycled()) {
            recycleBitmaps();
            page = null;
        } else {
            // Scale the bitmap down to at most maxBackgroundSize pixels high, keeping its aspect ratio
            final int maxSize = maxBackgroundSize;
            final int height = page.getHeight();
            // targetSize is the smaller of maxBackgroundSize and the bitmap height. For a 1000x1500
            // page and 512, the result is 341x512, since 1000*512/1500 = 341.
            final int targetSize = maxSize > height ? height : maxSize;
            if (this.backgroundLandscape != null && !this.backgroundLandscape.isRecycled()) {
                this.backgroundLandscape.recycle();
            }
            final int newWidth = page.getWidth() * targetSize / page.getHeight();
            final Bitmap scaled = Bitmap.createScaledBitmap(page, newWidth, targetSize, true);
            // The input bitmap is recycled, so callers must not reuse it.
            page.recycle();
            page = scaled;
        }
        backgroundLandscape = page;
    }

    public void setBackgroundForPortrait(Bitmap page) {
        // Same scaling and recycling as setBackgroundForLandscape, stored for portrait.
        if (page == null || page.isRecycled()) {
            recycleBitmaps();
            page = null;
        } else {
            // Scale the bitmap down to at most maxBackgroundSize pixels high, keeping its aspect ratio
            final int maxSize = maxBackgroundSize;
            final int height = page.getHeight();
            final int targetSize = maxSize > height ? height : maxSize;
            if (this.alternatePageImage != null && !this.alternatePageImage.isRecycled()) {
                this.alternatePageImage.recycle();
            }
            final int newWidth = page.getWidth() * targetSize / page.getHeight();
            final Bitmap scaled = Bitmap.createScaledBitmap(page, newWidth, targetSize, true);
            page.recycle();
            page = scaled;
        }
        alternatePageImage = page;
    }

    /**
     * The flag is stored first, so views that are filled later still see the new value even when
     * no web views exist yet. The loop expects webViews to hold at least cacheSize entries. Any
     * exception, including a short list, is caught and printed, and only the views reached before
     * it get updated.
     */
    public void setHTMLBackgroundColorEnabled(boolean state) {
        try {
            htmlBackgroundColorEnabled = state;
            if (webViews == null || webViews.size() == 0) {
                return;
            }
            for (int i = 0; i < cacheSize; i++) {
                ChapterWebView wv = (ChapterWebView) webViews.get(i);
                if (wv == null) continue;
                if (htmlBackgroundColorEnabled == false) {
                    removeBackgroundColor(wv);
                } else {
                    restoreBackgroundColor(wv);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreBackgroundColor(ChapterWebView view) {
        String script = "restoreBackgroundColor();";
        evaluateScript(view, script);
    }

    public Bitmap getEmptyBackgroundBitmap() {
        if (backgroundBitmap != null) {
            return backgroundBitmap;
        }
        return null;
    }

    /**
     * Drops the background bitmaps and clears all three image views; only wrappers flagged
     * needsRefresh lose their cached bitmaps.
     */
    public void recycleBitmaps() {
        backgroundLandscape = null;
        alternatePageImage = null;
        backgroundBitmap = null;
        backImage.setBackgroundResource(0);
        overlayImage.setBackgroundResource(0);
        pageImage.setBackgroundResource(0);
        backImage.setImageBitmap(null);
        overlayImage.setImageBitmap(null);
        pageImage.setImageBitmap(null);

        for (int i = 0; i < webViews.size(); i++) {
            ChapterWebView wrapper = (ChapterWebView) webViews.get(i);

            if (wrapper.needsRefresh) {
                wrapper.cachedBitmap = null;
                wrapper.cachedBitmapAlt = null;
            }
        }
    }

    boolean fitToScreen = true;
    /**
     * When false, isScanComplete always reports an incomplete scan, so estimation paging falls
     * through to scanning.
     */
    boolean usePagingInfo = true;

    public void setPagingMode(PagingMode mode) {
        pagingMode = mode;
    }

    public void setAutoResize(boolean enabled) {
       fitToScreen = enabled;
    }

    public void setAutoStartScan(boolean isAutoStatScan) {
        autoStartScan = isAutoStatScan;
    }

    /**
     * Calls stopTimer, then posts flipRunnable on bookModel to run after one second.
     */
    public void scheduleScan() {
        final int postDelayedTime = 1000;
        stopTimer();
        bookModel.postDelayed(this.flipRunnable, postDelayedTime);
    }

    /**
     * Scrolls 100 px and straight back, leaving the position unchanged. The axis is vertical when
     * hasBook is true and horizontal otherwise. Curl mode skips this entirely.
     */
    public void nudgeScroll() {

        if (animationType == TurnAnimation.Curl) {
            return;
        }

        int scrollThreshold = 100;
        if (hasBook()) {
            currentWebView.scrollBy(0, scrollThreshold);
            currentWebView.scrollBy(0, -scrollThreshold);
        } else {
            currentWebView.scrollBy(scrollThreshold, 0);
            currentWebView.scrollBy(-scrollThreshold, 0);
        }

    }

    public void startScan() {
        // Returns early when the layout is hidden or a scan is already running. The flag is set
        // only after the timer starts.
        if (!isVisibleLayout) return;
        if (isAnimating) return;
        log("startScan !!!!!!!!!!");
        if (pagedListener != null)
            pagedListener.onScanStarted(bookId);
        pinCurrentOrientation();
        resetScanViews();
        // The scan's timer is the one stopTimer cancels (scheduleScan, once every chapter has
        // been visited): it loads the next chapter into a free scan view every 500 ms.
        autoTurnTimer = new Timer();
        autoTurnTimer.schedule(new TimerTask() {
            public void run() {
                post(BookView.this::loadNextScanPage);
            }
        }, 100L, 500L);
        isAnimating = true;

    }

    /**
     * Counts chapters whose scanState is still 0, which are the ones resetScanStates can return to
     * this count.
     */
    public int getNumberOfChaptersToPaging() {
        int count = 0;
        for (int i = 0; i < bookData.spineItems.size(); i++) {
            if (((SpineItem) bookData.spineItems.get(i)).count == 0) {
                count++;
            }
        }
        return count;
    }

    // true when every chapter already holds its scanned text (status 2)
    public boolean isScanComplete() {
        // Without paging information the scan counts as incomplete, which makes startPaging in
        // estimation mode start a scan.
        if (!usePagingInfo) {
            return false;
        }
        // An empty spine passes the loop and counts as complete.
        for (int i = 0; i < bookData.spineItems.size(); i++) {
            if (((SpineItem) bookData.spineItems.get(i)).count != 2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts loading one unvisited chapter for scanning, skipping while the main content loads or
     * while a scan load is already running.
     */
    public void loadNextScanPage() {
        if (isLoading) {
            log("processScanLoading is skipped because isLoading = true !!!!!!!!");
            return;
        }
        if (isLocalSearch)
            return;
        // The flag is set before the search, so a call that arrives meanwhile returns at the check
        // above.
        isLocalSearch = true;
        SpineItem item = findUnvisitedEntry();
        if (item == null) {
            scheduleScan();
            return;
        }

        ChapterWebView wrapper = findVisibleSlot();

        if (wrapper != null)
            wrapper.postDelayed(new ChapterScanTask(this, item, wrapper), 1L);
        else {
            // With no free web view slot the flag is cleared, so a later call can try again.
            isLocalSearch = false;
            logScanViews();
        }
    }

    /** The first chapter the scan has not visited yet (count 0), or null. */
    private SpineItem findUnvisitedEntry() {
        for (int i = 0; i < bookData.spineItems.size(); i++) {
            SpineItem item = (SpineItem) bookData.spineItems.get(i);
            if (item.count == 0)
                return item;
        }
        return null;
    }

    /**
     * Returns the first free slot in list order (loaded, as resetScanViews leaves a scan view and
     * its pagingEnd leaves it again), or null.
     */
    private ChapterWebView findVisibleSlot() {
        for (int i = 0; i < allScanViews.size(); i++) {
            ChapterWebView v = (ChapterWebView) allScanViews.get(i);
            if (v.loaded) {
                return v;
            }
        }
        return null;
    }

    private void logScanViews() {
        for (int i = 0; i < allScanViews.size(); i++) {
            ChapterWebView scanView = (ChapterWebView) allScanViews.get(i);
            log("** scanView NO " + i + " is allocated to chapter "
                    + scanView.chapterIndex + " and isLoaded : "
                    + scanView.loaded);
        }
    }

    public void finishPaging() {
        // Restores the NORMAL source state and marks a chapter switch.
        setPageSource(LoadState2.NORMAL);
        isChapterSwitch = true;
    }

    /**
     * With chapter spans 10 and 12, pagesBefore(2) is 22; pagesBefore(0) is 0.
     */
    public int pagesBefore(int chapter) {
        int pages = 0;
        for (int i = 0; i < chapter; i++)
            pages += getPageSpan(buildPageInfo(i));
        return pages;
    }

    /**
     * Maps a fraction of the whole book to a global page index, treating every chapter as an equal
     * share of the book.
     */
    public int globalPageIndexFor(double position) {
        int chapter = bookData.spineItems.size();
        double fraction = 1.0;
        // A position of 1.0 or more selects the last chapter with fraction 1.0, giving
        // pagesBefore(last) plus the whole page count of that chapter.
        if (position >= 1.0) {
            chapter--;
        } else {
            // small epsilon keeps exact chapter boundaries from rounding down
            double scaled = chapter * ((position <= 0.0 ? 0.0 : position) + 4.999999987376214e-07);
            int index = (int) scaled;
            if (index >= chapter)
                index = chapter - 1;
            chapter = index < 0 ? 0 : index;
            log("ci " + chapter);
            fraction = scaled - chapter;
        }
        int before = pagesBefore(chapter);
        // The result is pagesBefore(chapter) plus the truncated fraction of that chapter's pages,
        // e.g. 22 + (int)(10 * 0.4) = 26.
        return (int) (getPagesInChapter(chapter) * fraction) + before;
    }

    public boolean isGlobalPaging() {
        return globalPagingEnabled;
    }

    private int fadeDuration;
    private int timerInterval;
    boolean autoTurn = false;

    public void setActivatingDelayTime(int activatingDelayTime) {
        this.activatingDelayTime = activatingDelayTime;
    }

    public void setBringDelayTime(int bringDelayTime) {
        this.bringDelayTime = bringDelayTime;
    }

    public void setDelayFactor(double delayFactor) {
        if (this.delayFactor <= 0) {
            this.delayFactor = 1.0D;
        }
        this.delayFactor = delayFactor;
    }

    /**
     * This value is stored in edgeSwipeThreshold.
     */
    public void setDelayFactorForLastPageOfPreviousChapter(double delay) {
        edgeSwipeThreshold = delay;
    }

    public void setExtractTextDelayFactor(double delayFactor) {
        extractTextDelayFactor = delayFactor;
    }

    /**
     * Stored in animDurationC.
     */
    public void setFinalDelayTime(int finalDelayTime) {
        animDurationC = finalDelayTime;
    }

    public void setForceRedrawAfterTurningPage(boolean forceRedrawAfterTurn) {
        this.forceRedrawAfterTurn = forceRedrawAfterTurn;
    }

    public void setRecalcDelayTime(int delayTime) {
        fadeDuration = delayTime;
    }

    public void setReloadDelayTime(int delayTime) {
        animDurationA = delayTime;
    }

    public void setReloadDelayTimeForRotation(int delayTime) {
        animDurationB = delayTime;
    }

    public void setRotationDelayTime(int delayTime) {
        rotationDelayTime = delayTime;
    }

    public void setRotationFactor(float degree) {
        animProgress = degree;
    }

    /**
     * Cancels any running repeat timer first, so only one AutoScrollTask is ever scheduled from
     * here. timerInterval is used both as the first delay and as the period; for 500 the task runs
     * at 500 ms and then every 500 ms. Timer.schedule rejects a non-positive period, so
     * timerInterval must be greater than zero.
     */
    public void startRepeatTimer() {
        cancelTimer();
        int interval = timerInterval;
        isShowingBookmarks = false;
        this.dragTimer = new Timer();
        AutoScrollTask task = new AutoScrollTask(this);
        Timer timer = this.dragTimer;
        long delay;
        long period = delay = interval;
        timer.schedule(task, delay, period);
    }

    public boolean isAutoPlayMode() {
        return autoTurn;
    }

    public boolean isAnimated() {
        return isVisibleLayout;
    }

    private boolean useDefaultFont = true;

    /**
     * Changes are ignored while paging runs. Before layout is ready the values are only stored and
     * take effect with the next pagination.
     */
    public void setFont(String fontName, int fontSize) {
        if (hasBookPages) {
            return;
        }
        this.fontName = fontName;
        this.fontSize = fontSize;
        if (layoutInitialized) {
            reload();
        }
    }

    /**
     * @return True if the book's own font is not used.
     */
    public boolean isBookFontOverridden() {
        // Either flag alone is enough to report the book's font as overridden.
        if (bookFontIgnored)
            return true;
        if (useDefaultFont)
            return true;

        return false;
    }

    public void setBookFontEnabled(boolean isBookFontEnabled) {
        bookFontIgnored = !isBookFontEnabled;
    }

    public void setBookFontIgnored(boolean isBookFontIgnored) {
        bookFontIgnored = isBookFontIgnored;
    }

    public void setAutoAdjustContent(boolean isAutoAdjusted) {
        autoAdjustContent = isAutoAdjusted;
    }

    /**
     * Clamps to the closed range 0..1. For example, -0.2 becomes 0.0, 1.3 becomes 1.0 and 0.4 is
     * kept.
     */
    public void setMarginTopRatio(double ratio) {
        curlMidRatio = ratio;
        if (curlMidRatio < 0.0) {
            curlMidRatio = 0.0;
        } else if (curlMidRatio >= 1.0) {
            curlMidRatio = 1.0;
        }
    }

    public void setHighlightRectsOptimized(boolean optimized) {
        highlightRectsOptimized = optimized;
    }

    private ContentListener contentListener;

    /**
     * Gets the spine items list.
     *
     * @return The spine items.
     */
    public ArrayList getSpine() {
        return bookData.spineItems;
    }

    /**
     * The text of the body of the current chapter.
     *
     * @return The body text, or an empty string.
     */
    public String getTextInBody() {
        String text = evaluateScriptForResult("getTextInBody()");
        if (text.length() == 0 || text.isEmpty()) {
            return "";
        }
        return text;
    }

    public int getDensityDPI() {
        return getResources().getDisplayMetrics().densityDpi;
    }

    public void setContentListener(ContentListener listener) {
        contentListener = listener;
    }

    /**
     * Each call appends a new PageState to pageFactorCorrections, with no check for an equal entry, so
     * duplicates are kept.
     */
    public void addPageFactorCorrection(String chapterPath, double pos, ScreenOrientation screenOrientation, double timestamp) {
        PageState mark = new PageState();
        mark.text = chapterPath;
        mark.startOffset = pos;
        mark.pageInfo = screenOrientation;
        mark.scale = timestamp;
        pageFactorCorrections.add(mark);
    }

    public void shakeLayoutForFrame() {
        log("shakeLayoutForFrame");
        // Posts one PeriodicRefreshTask to run after 2 seconds.
        new Handler().postDelayed(
                new PeriodicRefreshTask(this),
                2000);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {

        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
    }
}
