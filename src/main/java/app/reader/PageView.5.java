/*
 * Runs a book reader as an Android layout that keeps the current chapter in a web view and pages
 * through it, answering page-position queries, selected text, curl-animation bitmaps, TTS and
 * media-overlay playback, and jumps to navigation points. Positions come from pageIndexInChapter and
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
    ExtraReader extraReader;
    LoadState2 documentReader;
    /**
     * Remembers the last page number passed to getCurlPageBitmap.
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
    int pageIndexInChapter;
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
    private int scrollOffset;
    /**
     * Holds the two selection carets that getSelectedText and getSelectedTextInclusive read.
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
    SpeechPlayer activeSpeechPlayer = null;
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
    /**
     * The TTS speed rate.
     */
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
    boolean swipeLocked = false;
    private BroadcastReceiver broadcastReceiver = null;
    boolean isRotating = false;
    boolean isResizing = false;
    boolean isScanFinished = false;
    /**
     * Page factor corrections for specific devices and layouts.
     */
    public boolean needsRefresh = false;
    String lastEvent = "";
    Handler bookModel = new ViewMessageHandler(this);
    boolean isTtsPaused = false;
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
    /**
     * Posted by scheduleRedraw on bookmarkListener.
     */
    private Runnable hideCoverTask = new PageTurnRunnable(this);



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
            return this.getTextBetweenUniqueIndexes(r[0].uniqueIndex,
                    r[0].charOffset, r[1].uniqueIndex, r[1].charOffset);
        } else {
            return this.getTextBetweenUniqueIndexes(r[1].uniqueIndex,
                    r[1].charOffset, r[0].uniqueIndex, r[0].charOffset);
        }
    }





    void requestLayoutRefresh() {
        this.refreshLayout();
    }







}
