/*
 * Hosts a pool of WebViewWrapper views, each holding one chapter, and drives them through
 * JavaScript calls that resize layout, select text, look up pages and return search text. It also
 * renders page bitmaps for the curl page-turn animation. Most state is shared across methods:
 * currentWebView is the chapter on screen, pageIndexInChapter is the page inside it, and flags such as
 * isActivatingChapter and isLoaded gate navigation while a chapter swap is in progress.
 * loadChapterInBackground assigns a chapter to a slot and records the target in highlightPage.
 * loadPendingChapter later makes that slot current once it has loaded. Search output comes back as
 * delimited strings and is parsed into SearchHit objects.
 */
package reader;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PageView extends RelativeLayout implements GestureDetector.OnGestureListener, MediaOverlayListener2, ScrollListener, LinkClickListener {

    /**
     * Cleared by resetState together with the other search-progress fields.
     */
    boolean allChaptersSearched;
    private int bringDelayTime;
    RelativeLayout activeLayer;
    private double delayFactor;
    RelativeLayout backPageContainer;
    TextView messageText;
    Bitmap backgroundLandscape;
    int turnCount;
    Timer animationTimer;
    Bitmap alternatePageImage;
    boolean hasLayout;
    Bitmap shadowBitmap;
    public Timer timer;
    boolean isDoubleSided;
    ViewerAddon addon;
    /**
     * gotoRightPage writes 2 just before gotoPreviousChapter and 0 just before gotoNextChapter.
     */
    int chapterIndex;
    ViewerDelegate delegate;
    boolean isLoaded;
    int currentPage;
    SearchListener searchListener;
    double edgeFraction;
    /**
     * lastScrollPos is a fraction of the chapter; restorePosition multiplies it by pageCount to
     * get a page index.
     */
    double pagePosition;
    double lastScrollPos;
    /**
     * Zero-based page inside currentWebView's chapter; gotoRightPage steps it and
     * updateCurlPosition maps it to a curl page number.
     */
    int pageIndexInChapter;
    boolean isInitialized;
    BookModel bookData;
    private boolean isEnginePending;
    boolean isTouching;
    ImageView pageImage;
    public int bookId;
    RelativeLayout contentLayout;
    RelativeLayout bitmapLayout;
    ChapterWebView currentWebView;
    TurnAnimation animationType;
    ChapterWebView backWebView;
    int viewMode;
    private int touchDelay;
    ViewerCallback callback;
    String currentHref;
    int pageCount;
    private int loadDelay;
    private int renderDelay;
    private int stepDelay;
    CurlTouchHandler curlView;
    private int frameDelay;
    JsResultBridge2 jsBridge;
    int pageLoadStep;
    int redrawDelay;
    /**
     * runJsAndWait waits on this latch before reading jsBridge.result.
     */
    public CountDownLatch readyLatch;
    String searchQuery;
    public CountDownLatch loadLatch;
    BookModelView bookModel;
    boolean isChapterSwitch;
    boolean isVisibleLayout = true;
    /**
     * Every page, crop and shadow bitmap here uses this config, at two bytes per pixel.
     */
    Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_4444;
    double swipeThreshold = 0.15;
    double flipThreshold = 0.1;
    double curlMidRatio = 0.5;
    int backgroundColor = -1;
    int foregroundColor = -1;
    int fontSize = 0;
    String fontFamily2 = "";
    int colorIndex = -1;
    public GestureHelper gestureHelper = new GestureHelper(this);
    public ArrayList highlights = new ArrayList<>();
    int scanIndex = 0;
    ViewerState savedState = null;
    /**
     * Scale applied to every curl bitmap; 1.0 is full size, and 0.5 turns a 1080x1920 layout into
     * a 540x960 bitmap.
     */
    double curlQuality = 1.0;
    public boolean isDeviceSupported = false;
    public String cssUnit = "px";
    public boolean useShadow = true;
    public boolean useAnimation = true;
    public boolean useFullScreen = false;
    /**
     * Chapter index that loadPendingChapter will swap in; set by loadChapterInBackground for
     * target loads, -1 until then.
     */
    int highlightPage = -1;
    boolean globalOffset = false;
    int retryCount = 0;
    boolean isActivating = false;
    boolean isFinishedLoading = false;
    boolean isBookmarked = false;
    Locale currentLocale = null;
    boolean isScrollMode = false;
    boolean isRotating = false;
    private boolean imageAnimationEnabled = false;
    public ArrayList webViews = new ArrayList<>();
    public ArrayList allScanViews = new ArrayList<>();
    private float animProgress = 1.0F;
    SearchMode searchMode = SearchMode.SEARCH_SCAN;
    private BroadcastReceiver broadcastReceiver = null;
    public double maxScroll = 0.0;
    double lastProgress = 0.0;
    /**
     * Number of WebViewWrapper slots addWebViews creates.
     */
    public int maxPages = 6;
    boolean autoStartScan = false;
    boolean isLocalSearch = false;
    int scrollOffset = 0;
    boolean isActivatingChapter = false;
    double lastRatio = -1.0;
    public boolean isLoadingPage = false;
    public boolean forceRedrawAfterTurn = false;
    public int pageOffset = 0;
    boolean isFlipping = false;
    Handler uiHandler = new ReaderHandler(this);
    boolean isPaused = false;
    boolean autoAdjustContent = true;
    boolean isFlipLocked = false;
    int animationMs = 500;
    /**
     * Source characters for assembleString; every index in its tables must stay below this
     * string's length, and any change here changes every string it builds.
     */
    String keyboardLayout = "qwertyuiopasdfghjklzxcvbnm./-?:=&";
    double lastTouchX = 0.0;
    ArrayList pendingTasks = new ArrayList<>();
    int pendingTaskCount = 0;
    Runnable pendingRunnable = new PendingTask(this);
    boolean isZoomed;


    /**
     * Both the requested name and each entry's href are URL-decoded before the match.
     * The first nonLinearItems entry whose value contains, or is contained in, the name wins, so
     * list order decides between overlapping entries. Returns null when nothing matches.
     */
    private SpineItem findChapterByName(String name) {

        name = decodeUrlSafe(name);

        for (int i = 0; i < bookData.nonLinearItems.size(); i++) {

            SpineItem info = (SpineItem) bookData.nonLinearItems.get(i);

            String chapterName = decodeUrlSafe(info.href);

            if (name.contains(chapterName) || chapterName.contains(name)) {
                return info;
            }
        }
        return null;
    }



    /**
     * -1 maps to page 0 without calling JavaScript. An empty or "NaN" reply gives -1, and any
     * other reply is parsed as an integer.
     */
    private int getPageIndexByUniqueIndex(int uniqueIndex) {
        if (uniqueIndex == -1) {
            return 0;
        }

        String jsCall = String.format(Locale.US,
                "getPageIndexFromUniqueIndex(%d)", uniqueIndex);

        String resultId = evaluateJavascript(jsCall);
        return resultId.isEmpty() || resultId.equals("NaN") ? -1 : parseIntValue(resultId);
    }

    /**
     * Builds a temporary Highlight for a speech segment: the book and current chapter, start and
     * end indexes fixed at 0, and the offsets and text of the segment's span. The chapter is -1
     * when no web view is current.
     */
    private Highlight createRenderParams(ParElement item) {

        Highlight params = new Highlight();

        TextSpan span;

        params.bookCode = bookId;
        params.chapterIndex = getCurrentChapterIndex();
        params.startIndex = 0;
        params.endIndex = 0;
        span = item.text;
        params.startOffset = span.startOffset;
        params.endOffset = span.endOffset;
        params.text = span.content;
        params.isTemporary = true;

        return params;
    }




    // Builds a string from the characters of keyboardLayout at the listed positions.
    private String assembleString(int which) {
        int[] firstIndexes = {15, 4, 4, 9, 11, 30, 27, 27, 11, 21, 11, 26, 11, 17, 5, 2, 9, 6, 23, 26, 24, 2, 4, 27, 3,
                2, 9, 8, 3, 4, 27, 10, 21, 4, 7, 8, 24, 26, 9, 15, 9, 29, 2, 4, 31};
        int[] secondIndexes = {32, 7, 24, 13, 8, 3, 25, 10, 4, 7, 8, 24, 31};
        int i = 0;
        String s = "";
        // which 0 reads all 45 entries of the first table and which 1 all 13 of the second; any
        // other value returns an empty string.
        if (which == 0) {
            for (; i < 45; i++) {
                s = s + keyboardLayout.charAt(firstIndexes[i]);
            }
        } else if (which == 1) {
            for (; i < 13; i++) {
                s = s + keyboardLayout.charAt(secondIndexes[i]);
            }
        }
        return s;
    }

    /**
     * Visibility 0 is View.VISIBLE.
     */
    private void showPageViews() {
        pageImage.setVisibility(0);
        contentLayout.setVisibility(0);
    }

    /**
     * The "javascript:" prefix makes loading the string as a URL run it as a script.
     */
    private void callJavascript(String script) {
        openUrl("javascript:" + script);
    }







    /**
     * Selects text in the current view between two unique-index positions.
     */
    private void createSelectionByIndexes(
            int startNode, int startDepth,
            int endNode, int endDepth
    ) {

        String jsCall = String.format(Locale.US,
                "createSelectionByUniqueIndexes(%d,%d,%d,%d)",
                startNode, startDepth, endNode, endDepth);

        evaluateScript(currentWebView, jsCall);
    }






    private void loadInBackWebView(String url) {
        backWebView.loadUrl(url);
    }

    /**
     * renderDelay is only set on API 19 and above and otherwise stays 0; bringDelayTime and
     * stepDelay are left untouched here.
     */
    private void initDelays() {
        touchDelay = 100;
        loadDelay = 250;
        frameDelay = 50;
        redrawDelay = 100;
        if (getOSVersion() >= 19) {
            renderDelay = 1000;
        }
    }





    /**
     * Returns null unless the animation is Curl and the index is within 0 to pageCount - 1. It
     * refreshes highlights for that page and draws bitmapLayout into a bitmap through a canvas
     * scaled by curlQuality. At 0.5, a 1080x1920 layout becomes 540x960 with all content kept.
     * pageIndexInChapter is set back to the value saved on entry.
     */
    private Bitmap getPageBitmap(int pageIndex) {

        int originalPage;

        try {

            if (animationType != TurnAnimation.Curl) {
                return null;
            }

            originalPage = pageIndexInChapter;

            if (pageIndex < 0) {
                return null;
            }

            if (pageIndex >= getPageCount()) {
                return null;
            }

            refreshHighlights(pageIndex);

        } catch (Exception exception) {
            log(exception.getMessage());
            return null;
        }

        Bitmap bmp;

        try {

            int bitmapWidth = (int) (bitmapLayout.getWidth() * curlQuality);
            int bitmapHeight = (int) (bitmapLayout.getHeight() * curlQuality);

            bmp = Bitmap.createBitmap(bitmapWidth, bitmapHeight, bitmapConfig);

            Canvas canvas = new Canvas(bmp);
            canvas.scale((float) curlQuality, (float) curlQuality);

            bitmapLayout.draw(canvas);

        } catch (Exception exception) {
            return null;
        }

        pageIndexInChapter = originalPage;

        return bmp;
    }


}
