/*
 * PageView is the reader's page container: a RelativeLayout that holds the chapter web views,
 * keeps the reader's display, paging, gesture and text-to-speech settings in fields, and receives
 * gesture, media overlay, scroll and link callbacks. Most setters only store a value that other
 * parts of the reader read later. A few push the value at once into the cached web views or speech
 * players. Page and layout state is built from shared fields such as bookData, pageCount,
 * pageIndexInChapter and contentLayout. Script calls go to currentWebView, so a chapter must be loaded
 * before they are made. updateViews and processRotation drive the layout and reload flow, posting
 * deferred tasks to the main thread's Handler.
 */
package app.reader;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Debug;
import android.os.Handler;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

public class PageView extends RelativeLayout implements GestureDetector.OnGestureListener, MediaOverlayListener2, ScrollListener, LinkClickListener {
    private int rotationDelayTime;
    boolean isAwaitingSettle;
    Highlight selectedHighlight;
    boolean globalPagingEnabled;
    boolean hasBookPages;
    Bitmap centerImage;
    private ScrollDirection direction2;
    Bitmap backgroundLandscape;
    Bitmap alternatePageImage;
    Timer autoTurnTimer;
    boolean isPageReady;
    ReaderCallbacks highlightStore;
    public Timer pagingTimer;
    PageMovedListener eventListener;
    int chapterIndex;
    SelectionListener selectionListener;
    boolean isLoaded;
    int currentPageIndex;
    PagingListener pagedListener;
    SearchListener searchListener;
    StateListener pageLayoutHelper;
    NavPoint pageModel;
    LoadState documentReader;
    double lastScrollPos;
    double deltaX;
    int pageIndexInChapter;
    boolean blockTouch;
    boolean isPageTurning;
    int chapterOffset;
    boolean chapterLoaded;
    BookModel bookData;
    boolean dragEnabled;
    double marginRatio;
    ImageView pageImage;
    public int bookId;
    RelativeLayout contentLayout;
    ChapterWebView currentWebView;
    TurnAnimation animationType;
    int columnCount;
    ChapterWebView searchWebView;
    SelectionView leftCurlView;
    String licenseKey;
    private int animDurationB;
    int pageCount;
    View bottomView;
    private int animDurationD;
    View overlayView;
    int displayPageCount;
    CurlTouchHandler curlView;
    float navigationAreaWidthRatio;
    private int globalSearchIndex;
    private int pageLoadStep;
    int pressY;
    int lastGotoPage;
    ViewMessageHandler bookModel;
    int scrollStep;
    int touchStartX;
    String pendingJs;
    private int fadeDuration;
    int touchStartY;
    public CountDownLatch scriptLatch;
    JsResultBridge frontJsBridge;
    private int loadDelayTime;
    ImageView overlayImage;
    private int animDurationA;
    /**
     * Default ratios. swipeThreshold is set through setHorizontalGapRatio, flipThreshold2 through
     * setVerticalGapRatio, and curlMidRatio through setMarginTopRatio, which clamps it to 0..1.
     * captureState copies the first two into the layout snapshot.
     */
    double swipeThreshold = 0.15;
    double curlMidRatio = 0.5;
    boolean doublePagedLandscape = false;
    boolean immersiveMode = false;
    int highlightIndex = -1;
    /**
     * A value of -1 already has all alpha bits set, so OR-ing it with 0xFF000000 in updateViews
     * leaves it unchanged.
     */
    int backgroundColor = -1;
    int foregroundColor = -1;
    int fontSize = 0;
    String fontFamily2 = "";
    int colorIndex = -1;
    public ArrayList highlightList = new ArrayList<>();
    MediaOverlayPlayer chapterListener = null;
    MediaOverlayListener mediaOverlayListener = null;
    VideoFullScreenListener searchResult = null;
    SpeechPlayer activeSpeechPlayer = null;
    ArrayList pageLinks = new ArrayList<>();
    ArrayList pageAnnotations = new ArrayList<>();
    double scaleFactor = 1.0;
    public int defaultTextColor = -12303292;
    public int highlightColor = 572662306;
    public ArrayList pageBitmaps = new ArrayList<>();
    private int selectedIndex = -1;
    public ArrayList bookmarks = new ArrayList<>();
    public boolean horizontalScroll = false;
    boolean globalOffset = false;
    int historyIndex = 0;
    boolean isActivating = false;
    boolean isTtsEnabled = false;
    Locale currentLocale = null;
    int deviceGrade = 1;
    boolean isShadowEnabled = true;
    boolean highlightRectsOptimized = true;
    boolean isEnabledFlag = true;
    private boolean imageAnimationEnabled = false;
    private boolean htmlBackgroundColorEnabled = true;
    public ArrayList webViews = new ArrayList<>();
    public ArrayList allScanViews = new ArrayList<>();
    private float animProgress = 1.0F;
    boolean autoSize = true;
    PagingMode pagingMode = PagingMode.PAGING_ESTIMATION;
    String fontFamily = "";
    int pagesPerView = 1;
    boolean autoAdjustContent = false;
    boolean isPageLoading = false;
    double lastDragX = 0.0;
    /**
     * Upper bound of the loop in setHTMLBackgroundColorEnabled, which indexes webViews from 0 to
     * cacheSize-1.
     */
    public int cacheSize = 6;
    ArrayList pageFactorCorrections = new ArrayList<>();
    double lastPagePosition = -1.0;
    String lastMessage = "";
    boolean isFirstLoad = true;
    boolean fitToScreen = true;
    boolean isCheckingSelection = false;
    /**
     * These three start at -1 so that detectDeviceGrade measures the device on its first call and
     * reuses the cached values after that.
     */
    int anchorPage = -1;
    int cachedCoreCount = -1;
    int cachedOSVersion = -1;
    int targetPageIndex = -1;
    double pageRatioX = 0.0;
    double edgeOffsetX = 0.0;
    boolean isAnimated = true;
    /**
     * Holds a reference back to this view, so the task can act on the view's state whenever it is
     * run.
     */
    Runnable pendingTask = new DeferredPageTask(this);
    boolean hasFirstLayout;
    boolean bookStyleEnabled = true;

    public void setGlobalPaging(boolean value) {
        setGlobalPagination(value);
    }

    public void setInternalServerIPAddress(String ip) {
        fontFamily = ip;
    }


    public void setStyleEnabled(boolean isStyleEnabled) {
       bookStyleEnabled = isStyleEnabled;
    }

    /**
     * Dragging stays off until LayoutTask runs after animDurationD milliseconds. The no-argument
     * Handler binds to the calling thread's Looper, so this must run on a looper thread such as
     * the UI thread.
     */
    void delayReady() {
        dragEnabled = false;
        new Handler().postDelayed(new LayoutTask(this), animDurationD);
    }

    /**
     * Returns true as soon as a HitRegion meets all three conditions: it is on the current page
     * (index equals pageIndexInChapter), it belongs to a different highlight, and it intersects
     * pageRect. Regions of the given highlight itself are skipped, so a highlight never collides
     * with itself.
     */
    boolean hasHighlightAt(Rect pageRect, Highlight highlight) {
        for (int i=0; i<highlightList.size(); i++) {
            HitRegion rect2 = (HitRegion) highlightList.get(i);
            if (rect2.index != pageIndexInChapter) continue;
            if (rect2.highlight.sameAs(highlight)) continue;
            if (!rect2.intersects(pageRect)) continue;
            return true;
        }
        return false;
    }

    /**
     * Builds the layout snapshot that findSavedState compares against pageBitmaps. A font name
     * containing "Book Fonts" is saved as empty text. In scroll mode the font size is multiplied
     * by 100, so size 15 gives flags 1500 instead of 15, and the two modes never match.
     * columnCount and rowCount receive contentLayout's width and height, so a layout pass must
     * have run first.
     */
    public LayoutState captureState() {
        LayoutState pageInfo = new LayoutState();
        pageInfo.bookCode = bookId;
        pageInfo.fontName = fontFamily2;
        if (pageInfo.fontName.contains("Book Fonts") == true) {
            pageInfo.fontName = "";
        }

        pageInfo.fontSize = isActivating == true ? fontSize * 100 : fontSize;
        pageInfo.colorIndex = colorIndex;
        pageInfo.isDoublePaged = isDoublePage();
        pageInfo.flipThreshold = flipThreshold2;
        pageInfo.swipeThreshold = swipeThreshold;
        pageInfo.doublePagedLandscape = doublePagedLandscape;
        pageInfo.width = contentLayout.getWidth();
        pageInfo.height = contentLayout.getHeight();
        return pageInfo;
    }

















}
