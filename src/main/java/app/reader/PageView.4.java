/*
 * Hosts a book's chapters in web views inside a RelativeLayout and turns taps, scroll positions
 * and script results into page turns, page numbers and progress reports. It keeps highlight
 * rectangles and notes in step with a highlight store, runs background paging scans that a search
 * can wait on, and switches media overlay calls between two players. Page state such as
 * pageIndexInChapter, pageCount, heightFactor and scrollOffset is shared by updatePageInfo, toPageIndex
 * and getMaxScroll. Most listener callbacks are posted through new Handler() tasks, so they run on
 * a later pass of the message loop. After destroy() the view must not be used, because web views
 * are destroyed, bitmaps are recycled and checkHistory is set to null.
 */
package app.reader;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PageView extends RelativeLayout implements GestureDetector.OnGestureListener, MediaOverlayListener2, ScrollListener, LinkClickListener {
    boolean searchFinished;
    RelativeLayout frontLayout;
    boolean isFirstLoad;
    boolean hasBookPages;
    /**
     * A value of zero or below means computeDelayFactor has not yet picked a factor, and that
     * method recomputes it on its next call.
     */
    private double delayFactor;
    RelativeLayout cacheHolder;
    Bitmap emptyBitmap;
    Bitmap centerImage;
    Bitmap backgroundLandscape;
    private ContentListener contentListener;
    Bitmap alternatePageImage;
    private ResourceStore contentProvider;
    Bitmap backgroundBitmap;
    Bitmap shadowBitmap;
    ReaderCallbacks highlightStore;
    public Timer autoTurnTimer;
    SelectionListener selectionListener;
    boolean isChapterSwitch;
    PagingListener pagedListener;
    ParElement leftFlipper;
    ParElement rightFlipper;
    int currentPage2;
    LoadState2 documentReader;
    DisplayMode displayMode;
    PageInfo pageAnimator;
    double lastScale;
    int pageIndexInChapter;
    boolean isLoaded;
    boolean configChanged;
    boolean chapterLoaded;
    BookModel bookData;
    private boolean chapterEnded;
    double touchStartX;
    double touchStartY;
    ImageView pageImage;
    public int bookId;
    RelativeLayout contentLayout;
    RelativeLayout bitmapLayout;
    String cacheDirectory;
    ChapterWebView currentWebView;
    BookmarkListener bookmarkListener;
    int pendingDelay;
    private int cachedWidth;
    SelectionView leftCurlView;
    int flipStep;
    SelectionView canvasView;
    int pageCount;
    private int cachedHeight;
    int pageLoadStep;
    boolean searchStopRequested;
    boolean isNavigating;
    int searchResultCount;
    int searchPosition;
    String searchKey;
    int searchChapter;
    RelativeLayout backLayout;
    boolean searchCanceled;
    boolean isVisibleLayout = true;
    public ErrorReporter bookSettingsHolder = new ErrorReporter(getContext());
    /**
     * ARGB_4444 uses two bytes per pixel, half of what ARGB_8888 needs, at the cost of colour
     * depth.
     */
    Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_4444;
    double swipeThreshold = 0.15;
    double flipThreshold = 0.1;
    double curlMidRatio = 0.5;
    BitmapPool pageBuffer = new BitmapPool();
    boolean doublePagedLandscape = false;
    public String bookBaseUrl = "";
    public String bookPath = "";
    boolean fingerTraction = true;
    int lastPageCheck = -1;
    int foregroundColor = -1;
    public HighlightRectList gestureHelper = new HighlightRectList(this);
    double scrollOffset = 0.0;
    double heightFactor = 0.0;
    ArrayList pageLinks = new ArrayList();
    ArrayList pageAnnotations = new ArrayList();
    public boolean drawHighlightOnFront = false;
    /**
     * -1 marks "not computed yet" for getNumberOfPagesInBook; the same sentinel scheme is used for
     * cachedPagesBeforeChapter below.
     */
    boolean isPageTurning = false;
    boolean isActivating = false;
    boolean isTtsEnabled = false;
    int deviceGrade = 1;
    boolean highlightRectsOptimized = true;
    double maxScaleFactor = 3.0;
    public boolean isSystemSelecting = false;
    boolean isPageLoading = false;
    private boolean imageAnimationEnabled = false;
    public ArrayList webViews = new ArrayList();
    public ArrayList allScanViews = new ArrayList();
    String fontFamily = "";
    double scrollPosition = 0.0;
    int lastTouchedPage = -1;
    ArrayList pendingPages = new ArrayList();
    Timer dragTimer = null;
    public Handler flipHandler = new OrientationHandler(this);
    public boolean isLoadingPage = false;
    public int pageFlipDirection = 0;
    Handler uiHandler = new ReaderMessageHandler(this);
    boolean isCoverHidden = false;
    boolean isCoverShowing = false;
    /**
     * Holds the last page reported by updatePageInfo, so the same page is not reported twice in a
     * row.
     */
    int activeLinkIndex = -1;
    ArrayList checkHistory = new ArrayList();
    boolean isCurlVisible = false;
    boolean isCurlFinished = false;
    int hoverPage = -1;
    int lastGotoPage = -1;
    Runnable resumeRunnable = new DelayedLayoutRunnable(this);








    public boolean isSwipeEnabled() {
        return true;
    }









    String unescapeUnicode(String s) {

        try {
            final Pattern UNI_PATTERN = Pattern.compile("\\\\u(\\p{XDigit}{4})");

            Matcher matcher = UNI_PATTERN.matcher(s);
            StringBuffer buf = new StringBuffer(s.length());
            while (matcher.find()) {
                String ch = String.valueOf((char) Integer.parseInt(
                        matcher.group(1), 16));
                matcher.appendReplacement(buf, Matcher.quoteReplacement(ch));
            }
            matcher.appendTail(buf);
            return buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }









    public boolean isPagingEnabled() {
        return autoSize;
    }

    /**
     * Returns the first region on the current page that contains the point, so where regions
     * overlap, the earlier entry in the list wins.
     */
    Highlight findHighlightAt(int x, int y) {
        for (int i = 0; i < this.highlightList.size(); i++) {

            HitRegion nd = (HitRegion) this.highlightList.get(i);

            if (nd.index == pageIndexInChapter && nd.contains(x, y)) {
                return nd.highlight;
            }
        }
        return null;
    }

    public int getPageCountOfChapter(int chapterIndex) {
        return countPages(getPagingInfo(chapterIndex));
    }



    /**
     * Chooses the player the same way getCurrentPageCount does, and does nothing when no playable
     * parallel exists.
     */
    void pauseParallel() {
        try {
            if (!hasPlayableParallel()) {
                return;
            }
            if (!isMediaOverlayActive()) {
                chapterListener.pause();
            } else {
                activeSpeechPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishSearch() {
        setDisplayMode(DisplayMode.NORMAL);
        searchFinished = true;
        // A stop requested while the search ran is carried out only here, after the finished flag
        // is set.
        if (searchStopRequested) {
            stopSearch();
        }
    }



    public void startSearch(String key) {
        // Every counter and flag is reset, so a new key starts from chapter 0, position 0.
        resetSearch();
        if (!chapterLoaded) {
            pinCurrentOrientation();
        }
        searchStopRequested = false;
        searchFinished = false;
        searchCanceled = false;
        this.searchKey = key;
        searchChapter = 0;
        searchPosition = 0;
        searchResultCount = 0;
        // paging is not done yet: scan first, the search continues afterwards
        if (!isPagingFinished()) {
            isNavigating = true;
            startScan();
            return;
        }
        continueSearch();
    }

    /**
     * A non-zero stored duration is returned as is. Otherwise end minus start is stored, for
     * example 1450 - 1000 = 450. A cached chapter on first load without a config change returns 0,
     * while the computed value stays stored.
     */
    long getLoadDuration(ChapterWebView webView) {
        long duration = webView.loadDuration;
        if (duration != 0L) {
            return duration;
        }
        webView.loadDuration = webView.loadEndTime - webView.loadStartTime;
        if (isCachedChapter(webView) && !isLoaded && !configChanged) {
            return 0L;
        }
        return webView.loadDuration;
    }

    /**
     * The first 16 characters are dropped. A shorter message throws, the exception is printed, and
     * nothing is logged.
     */
    void logFromScript(String message) {
        try {
            log(message.substring(16));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }






}
