/*
 * Hosts the reading view for one book, whose chapters are the ChapterInfo entries of
 * bookData.spineItems, and coordinates their web views, page metrics, search, highlights and audio
 * or speech playback. Page metrics arrive as "pagingEnd" messages from a chapter's script and are
 * parsed into pageFactor, pageGap and per-view page counts, while makePagingInformation turns the
 * current font and layout settings into the key used for stored page counts. Paging and scanning
 * are driven by timers and by the PagingListener, which can also supply stored paging data and
 * chapter text. A chapter whose count is 2 holds its extracted text. Search results become
 * Highlight objects kept in searchHighlights and searchHighlight before the target chapter is
 * loaded.
 */
package app.reader;

import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

public class PageView extends RelativeLayout implements GestureDetector.OnGestureListener, MediaOverlayListener2, ScrollListener, LinkClickListener {
    boolean searchCompleted;
    private int timerInterval;
    boolean isPaging;
    RelativeLayout frontContainer;
    RelativeLayout backPageContainer;
    private PageDelegate pageDelegate;
    int savedPosition;
    Timer pagingTimer;
    Timer loadTimer;
    public Timer autoTurnTimer;
    int pageLoadStep;
    PagingListener pagedListener;
    int globalSearchIndex;
    TouchHelper touchHelper;
    PageFlipper pageFlipper;
    SnapshotHelper snapshotHelper;
    PageIndicator pageIndicator;
    double deltaY;
    double deltaX;
    int currentChapterIndex;
    int savedPageIndex;
    boolean appendSearch;
    BookModel bookData;
    double startX;
    double startY;
    ImageView pageImage;
    public int bookId;
    RelativeLayout contentLayout;
    String cacheDirectory;
    ChapterWebView currentWebView;
    TurnAnimation animationType;
    private int pageOffset;
    SelectionView canvasView;
    Highlight searchHighlight;
    SelectionView leftCurlView;
    boolean stateOverridden;
    boolean overriddenState;
    View overlayView;
    int scrollMode;
    boolean searchCancelled;
    int searchOffset;
    PageSettings pageSettings;
    int searchResultCount;
    String searchQuery;
    int searchChapterIndex;
    boolean searchPaused;
    /**
     * When false, isScanComplete always reports an incomplete scan, so estimation paging falls
     * through to scanning.
     */
    boolean usePagingInfo = true;
    /**
     * This and flipThreshold are copied into every PagingInformation, so changing them changes
     * which stored page counts match.
     */
    double swipeThreshold = 0.15;
    double flipThreshold = 0.1;
    public String baseDirectory = "";
    boolean isFirstLoad = true;
    int hoverChapter = -1;
    int highlightChapter = -1;
    int fontSize = 0;
    String fontName = "";
    boolean isLayoutReady = false;
    /**
     * Entries are added through addSearchResult, which skips a range already recorded.
     */
    public ArrayList searchResults = new ArrayList<>();
    /**
     * Searched linearly by chapterIndex in findMediaOverlayPlayer and filled with parallels by
     * buildMediaOverlays.
     */
    ArrayList mediaOverlayPlayers = new ArrayList<>();
    /**
     * Read and then cleared by playFirstParallelInPage in speech mode, so it affects only the next
     * playback start.
     */
    public boolean fullScreen = false;
    public ArrayList searchHighlights = new ArrayList<>();
    public String cssUnit = "px";
    boolean isRestored = false;
    boolean isResized = false;
    Locale locale = null;
    float zoomScale = 1.0F;
    boolean enableSwipe = true;
    boolean enableAnimation = true;
    double maxZoom = 3.0;
    ActivityState readerStatus = ActivityState.Started;
    private float pixelRatio = 1.0F;
    SearchMode searchMode = SearchMode.SEARCH_SCAN;
    PagingMode pagingMode = PagingMode.PAGING_ESTIMATION;
    public boolean lockSwipe = false;
    public boolean lockTap = false;
    boolean showHighlights = true;
    private BroadcastReceiver broadcastReceiver = null;
    int retryCount = 0;
    boolean isCapturing = false;
    Bitmap snapshotBitmap = null;
    ChapterWebView previousWebView = null;
    ChapterWebView nextWebView = null;
    int snapshotChapter = -1;
    ArrayList pendingChapters = new ArrayList<>();
    boolean isIdle = true;
    Timer repeatTimer = null;
    public Handler flipHandler = new FlipHandler(this);
    String pendingScript = "";
    boolean allowFlip = true;
    boolean allowScroll = true;
    private boolean firstLayout = true;
    int lastChapterIndex = -1;
    boolean allowSelection = true;
    ArrayList loadedChapters = new ArrayList<>();
    boolean isRequestPending = false;
    /**
     * A value of -1 is treated as offset 0 when speech playback starts.
     */
    double lastScrollOffset = 0.0;
    int pagingChapterIndex = 0;
    int pagedChapterCount = 0;
    private Runnable refreshTask = new RefreshTask(this);

    /**
     * Does nothing when no speech player is attached.
     */
    public void dispatchSpeechEvent(TextSegment segment) {
        SpeechPlayer player = this.speechPlayer;
        if (player != null) {
            player.onSpeechEvent(segment);
        }
    }


    /**
     * The count is looked up for the current font, spacing and layout size, so it changes whenever
     * those settings change.
     */
    public int getPageCountOfChapter(int chapterIndex) {
        return getPageCount(buildPageInfoFor(chapterIndex, 0));
    }


    /**
     * Returns the first player registered for the chapter, or null when none matches or the list
     * access throws.
     */
    MediaOverlayPlayer findMediaOverlayPlayer(int chapterIndex) {
        int index = 0;
        while (true) {
            try {
                if (index >= this.mediaOverlayPlayers.size()) {
                    return null;
                }
                MediaOverlayPlayer player = (MediaOverlayPlayer) this.mediaOverlayPlayers.get(index);
                if (player.chapterIndex == chapterIndex) {
                    return player;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            index++;
        }
    }

    void requestClose() {
        closeReader();
    }


    /**
     * Returns null when decoding fails, so callers must check the result.
     */
    String decodeUrl(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    boolean isRecentlyUpdated() {
        long currentTimeMillis = System.currentTimeMillis();
        // True when the current web view's lastUpdateTime lies within 100 ms of now, in either
        // direction.
        return Math.abs(currentWebView.lastUpdateTime - currentTimeMillis) < 100L;
    }


    /**
     * A result is treated as a duplicate when a stored result whose chapterIndex equals
     * currentChapterIndex has the same range by isSameAs; the search stops at the first match.
     */
    void addSearchResult(SearchHit result) {
        int found = 0;
        for (int i = 0; i < searchResults.size(); i++) {
            SearchHit existing = (SearchHit) searchResults.get(i);
            if (existing.chapterIndex == currentChapterIndex && existing.range.isSameAs(result.range)) {
                found = 1;
                break;
            }
        }
        if (found == 0) {
            searchResults.add(result);
        }
    }



    /**
     * Cancels any running search and replaces all search highlights with one highlight for the
     * chosen location. The highlight spans a single node, because endIndex is set to the same node
     * index as startIndex. pageLoadStep is set before loadChapter, which then loads the location's
     * chapter.
     */
    public void gotoSearchResult(SearchHit location, int color) {
        cancelSearch();
        Highlight highlight = new Highlight();
        searchHighlights.clear();
        searchQuery.length();
        highlight.bookCode = bookId;
        int chapterIndex = highlight.chapterIndex = location.chapterIndex;
        int nodeIndex = highlight.startIndex = location.nodeIndex;
        highlight.startOffset = location.startOffset;
        highlight.endIndex = nodeIndex;
        highlight.endOffset = location.endOffset;
        highlight.color = color;
        highlight.isSearchResult = true;
        highlight.content = location.text;
        searchHighlight = highlight;
        pageLoadStep = 16;
        loadChapter(chapterIndex);
    }

    /**
     * Prepares each parallel of the active media overlay: its element id, an audio path with "../"
     * removed and joined to the content directory, and its page index. When a web view is ready
     * the page index is filled later by PageIndexCallback, so it may still be unset when this
     * method returns.
     */
    public void resolveParallelPages() {
        ArrayList parallels = mediaOverlayPlayer.parallels;
        for (int i = 0; i < parallels.size(); i++) {
            ParElement parallel = (ParElement) parallels.get(i);
            String elementId = extractId(parallel.textElement.source);
            parallel.elementId = elementId;
            if (parallel.audio.source.indexOf("../") != -1) {
                AudioInfo audio = parallel.audio;
                audio.source = audio.source.replace("../", "");
            }
            parallel.audio.fullPath = bookData.contentDirectory + "/" + parallel.audio.source;
            if (!isWebViewReady()) {
                getPageIndexById(elementId);
                parallel.pageIndex = getPageIndexById(elementId);
            } else {
                String script = String.format(Locale.US, "getPageIndexById3('%s')", elementId);
                currentWebView.evaluateJavascript(script, new PageIndexCallback(this, parallel));
            }
        }
    }

    /**
     * Adds up page counts chapter by chapter until the running total passes pageIndex. With counts
     * 5 and 8, pageIndex 7 fails the first check (7 < 5) and passes the second (7 < 13), giving
     * chapter 1. A page beyond the book, or a missing book or spine, yields 0.
     */
    public int getChapterIndexByPage(int pageIndex) {
        BookModel book = this.bookData;
        if (book != null && book.spineItems != null) {
            int pageSum = 0;
            for (int chapterIndex = 0; chapterIndex < this.bookData.spineItems.size(); chapterIndex++) {
                pageSum += getPageCount(buildPageInfoFor(chapterIndex, 0));
                if (pageIndex < pageSum) {
                    return chapterIndex;
                }
            }
        }
        return 0;
    }

    public void loadNextWebViewDelayed(ChapterWebView webView) {
        if (isWebViewReady()) {
            // A zero delay on the main looper runs StopPageTask on the main thread after the work
            // already queued there.
            new Handler(Looper.getMainLooper()).postDelayed(new StopPageTask(this, webView), 0L);
        }
    }

    /**
     * Ignored while paging runs or when no listener is set. Any earlier paging timer is cancelled.
     * When no chapter needs paging it returns before onPagingStarted, so the listener hears
     * nothing. Scan mode always scans, estimation mode scans unless the scan is already complete,
     * and normal mode polls with PagingTimerTask from 2 s on, every 100 ms.
     */
    public void startPaging() {
        if (isPaging) {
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
        pagingChapterIndex = 0;
        isPaging = true;
        PagingMode mode = pagingMode;
        if (mode != PagingMode.PAGING_SCAN) {
            if (mode != PagingMode.PAGING_ESTIMATION) {
                if (mode == PagingMode.PAGING_NORMAL) {
                    pagingTimer = new Timer();
                    PagingTimerTask task = new PagingTimerTask(this);
                    pagingTimer.schedule(task, 2000L, 100L);
                }
                return;
            }
            if (isScanComplete()) {
                return;
            }
        }
        startScanning();
    }

    /**
     * Fills each registered player with the parallels of its chapter's media overlay, giving each
     * its position, chapter and full audio path. Parallels are appended to the player's existing
     * list. An exception stops the work for all players that remain.
     */
    public void buildMediaOverlays() {
        try {
            String contentDirectory = bookData.contentDirectory;
            for (int i = 0; i < this.mediaOverlayPlayers.size(); i++) {
                MediaOverlayPlayer player = (MediaOverlayPlayer) this.mediaOverlayPlayers.get(i);
                int chapterIndex = player.chapterIndex;
                ChapterInfo chapter = (ChapterInfo) bookData.spineItems.get(chapterIndex);
                ArrayList list = bookData.getMediaOverlayOf(chapter).getParallels();
                for (int index = 0; index < list.size(); index++) {
                    ParElement parallel = (ParElement) list.get(index);
                    if (parallel.audio.source.indexOf("../") != -1) {
                        AudioInfo audio = parallel.audio;
                        audio.source = audio.source.replace("../", "");
                    }
                    parallel.audio.fullPath = contentDirectory + "/" + parallel.audio.source;
                    parallel.index = index;
                    parallel.chapterIndex = player.chapterIndex;
                    player.parallels.add(parallel);
                }
                log("creating mediaOverlay for chapter " + player.chapterIndex + " is complete.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void unselect() {
        runScript(currentWebView, "unselect()");
    }

    /**
     * Null or empty queries are ignored. Scan mode hands the query to searchByScan without
     * resetting any state. Otherwise the running search is cancelled, earlier results are cleared
     * unless appendSearch is set, and all counters restart at zero before startSearch.
     */
    public void search(String searchQuery) {
        if (searchQuery != null && !searchQuery.isEmpty()) {
            if (searchMode == SearchMode.SEARCH_SCAN) {
                searchByScan(searchQuery);
                return;
            }
            cancelSearch();
            if (!appendSearch) {
                clearSearchResults();
            }
            searchCancelled = false;
            searchCompleted = false;
            searchPaused = false;
            this.searchQuery = searchQuery;
            searchChapterIndex = 0;
            searchResultCount = 0;
            searchOffset = 0;
            startSearch();
        }
    }

    /**
     * When stateOverridden is set, the stored overriddenState is returned and computeState is
     * never called.
     */
    public boolean resolveState() {
        if (stateOverridden) {
            return overriddenState;
        }
        return computeState();
    }

    public void refresh() {
        updateLayout();
    }

    // Returns false when the turn would cross the book's edge, notifying it if needed.
    boolean canFlip(boolean toPrevious) {
        // Right-to-left reading swaps the directions, so there a forward turn is checked against
        // the first chapter. Short books block both edges while paging runs without calling
        // onBoundaryReached.
        if (isRightToLeft() ? !toPrevious : toPrevious) {
            if (isInFirstChapter() && isPaging && isShortBook) {
                return false;
            }
            if (isInFirstChapter() && isAtFirstPage()) {
                onBoundaryReached(false);
                return false;
            }
        } else {
            if (isInLastChapter() && isPaging && isShortBook) {
                return false;
            }
            if (isInLastChapter() && isAtLastPage()) {
                onBoundaryReached(true);
                return false;
            }
        }
        return true;
    }

}
