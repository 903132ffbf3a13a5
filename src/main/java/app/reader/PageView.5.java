/*
 * Runs a book reader as an Android layout that keeps the current chapter in a web view and pages
 * through it, answering page-position queries, selected text, curl-animation bitmaps, TTS and
 * media-overlay playback, and jumps to navigation points. Positions come from currentPage3 and
 * pageCount for the chapter on screen, plus per-chapter layout states held on the items of
 * bookData.spineItems. Text and coordinates are read by running script functions in
 * currentWebView, either through calls that return the script's result or through callback objects
 * that receive it later. Much of the work is posted to Handlers, so flags such as isSelecting,
 * isNavigating, hasBookPages and layoutInitialized decide what a later step does.
 */
package app.reader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

/**
 * Reader view that shows the chapters of a book and pages through them.
 */
public class PageView extends RelativeLayout implements GestureDetector.OnGestureListener,
        MediaOverlayListener2, ScrollListener, LinkClickListener {

    /**
     * When true, setPendingPageIndex ignores new values and getPageInformation leaves the
     * book-wide index fields unset; scheduleRedraw acts only when it is true.
     */
    boolean hasBookPages;
    RelativeLayout coverLayout;
    /**
     * The background image.
     */
    Bitmap backgroundBitmap;
    /**
     * Cancelled and cleared by scheduleRedraw before the cover task is posted.
     */
    Timer autoFlipTimer;
    Timer pagingTimer;
    /**
     * The landscape background image.
     */
    Bitmap backgroundLandscape;
    boolean isChapterLoading;
    /**
     * The auto turning timer.
     */
    public Timer autoTurnTimer;
    int transitionType;
    /**
     * Selection listener.
     */
    SelectionListener selectionListener;
    boolean isLoaded;
    PagingListener pagedListener;
    int fontSizeIndex;
    /**
     * The page loader.
     */
    PageLoader2 pageLoader;
    ExtraReader extraReader;
    LoadState2 documentReader;
    /**
     * Remembers the last page number passed to getCurlBitmap2.
     */
    int curlIndex;
    /**
     * The last page information, cached for the media overlay.
     */
    PageInfo pageAnimator;
    /**
     * Current page index within the chapter on screen; getPageIndexInBook and the progress
     * fractions in getPageInformation are built from it.
     */
    int currentPage3;
    boolean isSelecting;
    int pendingDelay;
    BookModel bookData;
    double counter;
    ImageView pageImage;
    /**
     * The book ID.
     */
    public int bookId;
    ImageView coverImage;
    RelativeLayout contentLayout;
    public Title title;
    RelativeLayout bitmapLayout;
    boolean isCoverHidden;
    public Highlight highlight;
    RelativeLayout menuLayer;
    public HighlightHolder highlightHolder;
    /**
     * The web view showing the current chapter.
     */
    ChapterWebView currentWebView;
    TurnAnimation animationType;
    ChapterWebView backWebView;
    int savedWidth;
    int savedHeight;
    String pendingElementId;
    private int scrollOffset;
    /**
     * Holds the two selection carets that getSelectedText and getSelectedText2 read.
     */
    SelectionView leftCurlView;
    SelectionView canvasView;
    /**
     * The number of pages in the current chapter.
     */
    int pageCount;
    View overlayView;
    int lastChapterId;
    HighlightRectList annotationStore;
    public CountDownLatch loadLatch;
    String startHash;
    public CountDownLatch readyLatch;
    BookmarkLayer bookmarkListener;
    /**
     * The timer used while TTS or the media overlay is playing.
     */
    Timer delayTimer;
    /**
     * ARGB_4444 stores each pixel in 16 bits.
     */
    Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_4444;
    double topMarginRatio = 0.15;
    double sideMarginRatio = 0.1;
    double scaleRatio = 0.5;
    /**
     * Cached page bitmaps.
     */
    BitmapPool pageBuffer = new BitmapPool();
    boolean immersiveMode = false;
    int lastChapterIndex = -1;
    int lastPageCheck = -1;
    int pendingChapterIndex = -1;
    String pendingHash = "";
    int lastPageIndex = -1;
    boolean layoutInitialized = false;
    PageHelper pageHelper = null;
    MediaOverlayPlayer chapterListener = null;
    MediaOverlayListener mediaOverlayListener = null;
    /**
     * getTTSMediaPlayer and stopTts accept null here, but updateTtsState calls it directly once a
     * media overlay is active.
     */
    SpeechPlayer activePage = null;
    /**
     * One TTS player per chapter.
     */
    ArrayList pageLinks = new ArrayList<>();
    /**
     * One media overlay player per chapter that has a media overlay.
     */
    ArrayList pageAnnotations = new ArrayList<>();
    boolean scanRequested = false;
    double zoomScale = 1.0;
    public boolean isFinishedLoading = false;
    public boolean horizontalScroll = false;
    private int lastScrollIndex = -1;
    public String fontUnit = "px";
    public boolean isCoverShown = false;
    boolean isReloading = false;
    boolean isNavigating = false;
    /**
     * The locale used by TTS.
     */
    Locale currentLocale = null;
    /**
     * The TTS pitch.
     */
    float pageScaleX = 1.0F;
    /**
     * The TTS speed rate.
     */
    float pageScaleY = 1.0F;
    /**
     * curlRadius and curlDepth are passed to every CaretPosition that buildChapterPage creates.
     */
    double curlRadius = 6.0;
    double curlDepth = 3.0;
    ActivityState loadState = ActivityState.Started;
    boolean isAutoTurning = false;
    boolean showIndicator = true;
    boolean hasError = false;
    private boolean useDefaultFont = true;
    private boolean bookFontIgnored = false;
    public ArrayList highlightList = new ArrayList<>();
    public ArrayList bookmarkList = new ArrayList<>();
    private float fontScale = 1.0F;
    boolean swipeEnabled = true;
    boolean swipeLocked = false;
    private BroadcastReceiver broadcastReceiver = null;
    boolean isRotating = false;
    boolean isResizing = false;
    boolean isScanFinished = false;
    /**
     * Page factor corrections for specific devices and layouts.
     */
    ArrayList bookmarks2 = new ArrayList<>();
    public boolean needsRefresh = false;
    String lastEvent = "";
    Handler bookModel = new ViewMessageHandler(this);
    boolean isTtsPaused = false;
    boolean skipUnescape = false;
    ArrayList scanQueue = new ArrayList<>();
    /**
     * Set in getScanScale to the first chapter whose measurement failed and not overwritten
     * afterwards.
     */
    int hoverPage = -1;
    /**
     * Fallback result of getScanScale when a fresh ratio cannot or should not be used.
     */
    double dragScale = 1.0;
    /**
     * Scanned page count behind the last ratio getScanScale returned; smaller scanned counts are
     * then answered with dragScale.
     */
    int lastGotoPage = -1;
    long lastTouchTime = 0L;
    boolean isTouching = false;
    int turnDuration = 500;
    /**
     * addHighlights passes this value to setMuted on every media overlay player it creates.
     */
    boolean isAnimated = true;
    boolean isScrollLocked = false;
    /**
     * Posted by scheduleRedraw on bookmarkListener.
     */
    private Runnable hideCoverTask = new PageTurnRunnable(this);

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
        for (int i = 0; i < this.bookmarks2.size(); i++) {
            PageState bm = (PageState) this.bookmarks2.get(i);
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
     * The page index for media overlay animator.
     *
     * @return The current page index.
     */
    @Override
    public int getPageIndexForMediaOverlay() {
        log("getPageIndexForMediaOverlay called");
        return currentPage3;
    }

    /**
     * The page index in the book: the pages of the chapters before the current one plus the current page.
     *
     * @return The page index in book.
     */
    public int getPageIndexInBook() {
        // Example: if the earlier chapters hold 40 pages and currentPage3 is 3, the result is 43.
        return getNumberOfPagesBeforeCurrentChapter()
                + currentPage3;
    }

    /**
     * The page index in Chapter.
     *
     * @return The page index in chapter.
     */
    public int getPageIndexInChapter() {
        return currentPage3;
    }

    /**
     * Builds the information of the current page and caches it for the media overlay.
     *
     * @return PageInfo
     */
    public PageInfo getPageInformation() {
        PageInfo result = new PageInfo();
        result.bookId = bookId;
        result.chapterIndex = getChapterIndex2();
        result.pageIndex = currentPage3;
        result.chapterTitle = bookData
                .getSpineTitle(getChapterIndex2());
        result.numberOfChapters = bookData.spineItems.size();
        result.numberOfPagesInChapter = pageCount;
        // Book progress gives every chapter an equal share whatever its length: chapter 2 of 10 on
        // page 5 of 20 gives (2 + 0.25) / 10 = 0.225.
        double prog1 = getChapterIndex2();
        // The numerator is a double, so a pageCount of 0 gives NaN or infinity here rather than an
        // exception.
        double prog2 = (double) currentPage3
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
     * The cached Information for Media Overlay only.
     *
     * @return The cached information.
     */
    public PageInfo getPageInformationForMediaOverlay() {
        return pageAnimator;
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

    /**
     * The scale for drawing rect in scanning mode.
     *
     * @return The scale.
     */
    public double getScanScale() {
        // First walks back from the current chapter looking for one with more than five pages;
        // reaching index 0 without a hit gives -1, and chapter 0 itself is never tested in this
        // loop.
        int fromIndex = getChapterIndex2();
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
        for (int i = getChapterIndex2(); i < bookData.spineItems
                .size(); i++) {
            if (getPageCountAt(i) > 5) {
                fromIndex = i;
                break;
            }
        }
        // With no long chapter in either direction, the current chapter is measured instead.
        if (fromIndex == -1) {
            fromIndex = getChapterIndex2();
        }
        // The chosen chapter is measured under the current layout and compared with the page count
        // recorded when it was scanned.
        LayoutState info = this.captureState();
        info.chapterIndex = fromIndex;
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
     * Gets the selected text.
     *
     * @return The text in selection.
     */
    public String getSelectedText() {
        // The carets can be in either order; the one flagged isStart gives the start element index
        // and character offset. The result is null while either caret is unset.
        final CaretPosition[] r = leftCurlView.carets;

        if (r[0] == null || r[1] == null)
            return null;
        if (r[0].isStart) {
            return this.getTextByUniqueIndexes2(r[0].elementIndex,
                    r[0].charOffset, r[1].elementIndex, r[1].charOffset);
        } else {
            return this.getTextByUniqueIndexes2(r[1].elementIndex,
                    r[1].charOffset, r[0].elementIndex, r[0].charOffset);
        }
    }

    /**
     * Gets the selected text, including the last character.
     *
     * @return The text in selection.
     */
    public String getSelectedText2() {
        final CaretPosition[] r = this.leftCurlView.carets;
        if (r[0] == null || r[1] == null) {
            return null;
        }
        // Same ordering as getSelectedText, but the end offset is moved one past the end caret, so
        // the character under it is included.
        if (r[0].isStart) {
            return this.getTextByUniqueIndexes2(r[0].elementIndex,
                    r[0].charOffset,
                    r[1].elementIndex,
                    r[1].charOffset + 1);
        }
        return this.getTextByUniqueIndexes2(r[1].elementIndex,
                r[1].charOffset,
                r[0].elementIndex,
                r[0].charOffset + 1);
    }

    /**
     * Gets the spine items list.
     *
     * @return The spine items.
     */
    public ArrayList getSpine() {
        return bookData.spineItems;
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
     * The Locale used by TTS
     *
     * @return the ttsLocale
     */
    public Locale getTTSLocale() {
        return currentLocale;
    }

    /**
     * Gets the media player of the active TTS player.
     *
     * @return The Media player.
     */
    public MediaPlayer getTTSMediaPlayer() {
        SpeechPlayer activePage = this.activePage;
        if (activePage != null)
            return activePage.getMediaPlayer();
        return null;
    }

    /**
     * The speed rate value for TTS
     *
     * @return the ttsSpeedRate
     */
    public float getTTSSpeedRate() {
        return pageScaleY;
    }

    /**
     * The text of the body of the current chapter.
     *
     * @return The body text, or an empty string.
     */
    public String getTextInBody() {
        String text = evaluateScript("getTextInBody()");
        if (text.length() == 0 || text.isEmpty()) {
            return "";
        }
        return text;
    }

    /**
     * The text from Page
     *
     * @return the pageText
     */
    public String getTextInPage() {
        String text = evaluateScript("getTextInPage()");
        if (text.length() == 0 || text.isEmpty()) {
            return "";
        }
        return text;
    }

    public float getTtsPitch() {
        return pageScaleX;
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

    @Override
    public void onTtsDone() {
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
            if (chapterArrayIndex == getChapterIndex2()) {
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

    /**
     * Clears the cache of the active TTS player.
     */
    public void stopTts() {
        if (activePage != null)
            activePage.clearCacheDir();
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

    public void cancelTtsTimer() {
        if (this.delayTimer != null) {
            this.delayTimer.cancel();
        }
        this.delayTimer = null;
    }

    /**
     * Creates a media overlay player for each chapter that has one.
     */
    public void addHighlights() {
        for (int i = 0; i < this.bookData.spineItems
                .size(); i++) {
            SpineItem chapter = (SpineItem) this.bookData
                    .spineItems.get(i);
            // Only loaded chapters get a player, each added to the end of pageAnnotations; calling
            // this again adds a second set.
            if (chapter.loaded) {
                MediaOverlayPlayer play = new MediaOverlayPlayer(
                        this.getContext());
                play.setListener(this);
                play.setMuted(this.isAnimated);
                play.chapterIndex = i;
                this.pageAnnotations.add(play);
            }
        }
    }

    public void reloadWebView() {
        this.currentWebView.saveScrollPosition();
    }

    public void refreshPage() {
        this.closeReader();
    }

    @Override
    public void onParallelsEnded() {
        if (this.mediaOverlayListener != null) {
            this.mediaOverlayListener
                    .onParallelsEnded();
        }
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
            this.storeLayoutState(chapter.style);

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
                if (!this.activePage.isStarted()) {
                    return;
                }
                if (getCurrentPageCount() == 0 && !isFirstPage()) {
                    gotoNextPage2();
                } else {
                    this.activePage.playNext();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onSelectionPositionChanged(final int left, final int top) {
        if (this.selectionListener != null) {
            // Only left and top are set, so right and bottom stay 0; the listener runs later
            // through a Handler on the calling thread's looper.
            final Rect r = new Rect();
            r.left = left;
            r.top = top;
            new Handler().post(new SelectionChangedTask(
                    this, r));
        }
    }

    void requestLayoutRefresh() {
        this.refreshLayout();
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

        this.bookmarkListener.postDelayed(
                this.hideCoverTask, 1);
    }

    public void onPageReady(int lastPage, String direction) {
        // Selections are saved by index after an ordinary page change but hidden during
        // navigation.
        if (!this.isNavigating) {
            this.saveSelectionByIndexes();
        } else {
            this.hideSelection();
        }
        if (this.highlight == null) {
            return;
        }
        String text = this.highlight.text;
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

    /**
     * Gets the bitmap of a page for the curl animation.
     *
     * @param num
     *            The curl page number.
     * @return The bitmap, or null if it is not available.
     */
    public Bitmap getCurlBitmap2(int num) {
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
            curl = this.cropLeftHalf2(curl);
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

    @Override
    public void onMetasReady(ArrayList metas) {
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
                this.curlRadius,
                this.curlDepth);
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
        info.elementIndex = offset;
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
        // A caret is rejected when elementIndex is zero or below or charOffset is negative, even
        // after every field has been parsed.
        if (info.elementIndex <= 0) {
            return null;
        } else if (info.charOffset < 0) {
            return null;
        }
        return info;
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
            int pages = getPageSpan(getLayoutState(i));
            sumOfPages += pages;
            if (chapterIndex < sumOfPages)
                return pages - (sumOfPages - chapterIndex);
        }
        return 0;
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

    public void shakeLayoutForFrame() {
        log("shakeLayoutForFrame");
        // Posts one PeriodicRefreshTask to run after 2 seconds.
        new Handler().postDelayed(
                new PeriodicRefreshTask(this),
                2000);
    }

    public void setPageSource(LoadState2 source) {
        this.documentReader = source;

        // The source is stored at once but handed on through a posted task only when a page loader
        // exists.
        if (this.pageLoader != null) {
            new Handler().post(new PageSourceTask(this,
                    source));
        }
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
        int index = bookData.navMap.getCount() - 1;
        NavPoint candidate = null;
        // The nav map is walked from the end, so the first point of the chapter whose element
        // starts at or before pageIndex is the latest such point. If none qualifies, candidate
        // ends as the chapter's earliest point in map order, so points on pages 3 and 7 with
        // pageIndex 1 give the page-3 point; it is null if the chapter has no point.
        for (; index >= 0; index--) {
            NavPoint navPoint = bookData.navMap.getItem(index);
            if (navPoint.chapterIndex == chapterIndex) {
                if (findPageIndexById(navPoint.elementId) <= pageIndex) {
                    return navPoint;
                }
                candidate = navPoint;
            }
        }
        return candidate;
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

    /**
     * Goes to a navigation point, loading its chapter first if needed.
     */
    public void gotoNavPoint(NavPoint navPoint) {
        try {
            // transitionType is set to 8 before any other step, even when the chapter index turns
            // out invalid.
            transitionType = 8;
            int chapterIndex = navPoint.chapterIndex;
            BookModel bookData = this.bookData;
            if (bookData != null) {
                ArrayList spineItems = bookData.spineItems;
                // Chapter indexes outside the spine are ignored without any result.
                if (spineItems != null && chapterIndex >= 0 && chapterIndex <= spineItems.size() - 1) {
                    // The element id is stored before branching; when the chapter differs, only
                    // loadChapter runs here and the id stays pending.
                    pendingElementId = navPoint.elementId;
                    if (getChapterIndex2() != chapterIndex) {
                        loadChapter(chapterIndex);
                        return;
                    }
                    // Without a ready web view, the page is looked up through findPageIndexById;
                    // otherwise the script's answer arrives in PageIndexCallback.
                    if (!isWebViewReady()) {
                        gotoPage(findPageIndexById(pendingElementId));
                        return;
                    }
                    String js = String.format(Locale.US, "getPageIndexById3('%s')", pendingElementId);
                    currentWebView.evaluateJavascript(js, new PageIndexCallback(this));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public boolean hasBook() {
        if (this.bookData == null) {
            return false;
        }
        // Reports the book's cjkVertical flag, and false when no book data is loaded.
        return this.bookData.cjkVertical;
    }

    SpineItem getChapter(int index) {
        return (SpineItem) this.bookData.spineItems.get(index);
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
}
