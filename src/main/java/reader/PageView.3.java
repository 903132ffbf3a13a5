/*
 * Displays a book as chapter web views inside a layered RelativeLayout, turning pages with curl or
 * other animations and keeping page bitmaps for them. It converts between book-wide fractions,
 * chapter indices and page numbers, using PagingInformation counts from pagingCache or
 * pagedListener, or estimates while chapters are still being scanned. It also searches chapter
 * text, reads selections and highlight rectangles through JavaScript in the current web view, and
 * drives per-chapter speech through PageState objects or a ChapterPlayer. A reload switches
 * documentReader to BUSY, records the reason in loadMode and posts a ReloadTask, and runFinal
 * later restores NORMAL and picks how loading finishes.
 */
package reader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

/**
 * Most fields below are shared state read and written by the delayed tasks and handlers posted
 * from these methods, so their values can change between the scheduling of a task and its run.
 */
public class PageView extends RelativeLayout implements GestureDetector.OnGestureListener, MediaOverlayListener2, ScrollListener, LinkClickListener {

	private int					touchX;
	boolean						isAwaitingSettle;
	Highlight					pendingHighlight;
	RelativeLayout				backPageContainer;
	int							startX;
	boolean						hasBookPages;
	RelativeLayout				activeLayer;
	int							startY;
	boolean						isRenderReady;
	RelativeLayout				cacheHolder;
	Bitmap						backgroundLandscape;
	private JsResultBridge		frontJsBridge;
	Bitmap						alternatePageImage;
	Timer						scanTimer;
	Bitmap						backgroundBitmap;
	boolean						hasPendingScan;
	boolean						isTurning;
	boolean						isLocked;
	ReaderCallbacks				highlightStore;
	public Timer				autoTurnTimer;
	boolean						isNightMode;
	public Timer				pageRenderTimer;
	int							pageWidth;
	PagingListener				pagedListener;
	ParElement					leftFlipper;
	int							pageHeight;
	SearchListener				searchListener;
	ParElement					rightFlipper;
	StateListener				stateListener;
	boolean						isRotating;
	int							pageMargin;
	ContentListener				contentListener;
	LoadState					documentReader;
	double						lastScrollPos;
	PageInfo					pageAnimator;
	double						deltaX;
	int							pageIndexInChapter;
	boolean						configChanged;
	BookModel					bookData;
	boolean						isLoading;
	double						scrollRatio;
	ImageView					pageImage;
	public int					bookId;
	ImageView					backImage;
	RelativeLayout				contentLayout;
	public PageRenderer			pageRenderer;
	String						cacheDirectory;
	public Highlight			currentSelection;
	public HighlightRectList	annotationStore;
	TurnAnimation				animationType;
	boolean						ignoreTouch;
	ChapterWebView				backWebView;
	int							turnCount;
	ChapterWebView				searchWebView;
	private int					animDurationA;
	CurlView					leftCurlView;
	private int					animDurationB;
	int							totalPageCount;
	int							searchPageCount;
	private int					flipDuration;
	int							chapterHitCount;
	PageTouchHandler			touchHandler;
	int							totalHitCount;
	int							pressX;
	String						searchQuery;
	int							pressY;
	public CountDownLatch		loadLatch;
	ScanView					scanView;
	boolean						isChapterSwitch;
	private int					touchY;
	ImageView					overlayImage;
	/**
	 * ARGB_4444 stores 16 bits per pixel, half the memory of ARGB_8888, at the cost of colour
	 * depth.
	 */
	Bitmap.Config				bitmapConfig		= Bitmap.Config.ARGB_4444;
	/**
	 * Both thresholds are copied into every PagingInformation that buildPageInfoFor creates.
	 */
	double						swipeThreshold		= 0.15;
	double						flipThreshold		= 0.1;
	BitmapPool					pageBuffer			= new BitmapPool();
	boolean						doublePagedLandscape = false;
	/**
	 * -1 as an int is 0xFFFFFFFF, which is opaque white once setPageBackgroundColor applies the alpha
	 * mask.
	 */
	int							backgroundColor		= -1;
	/**
	 * When percentFontSize is set, buildPageInfoFor stores this value multiplied by 100.
	 */
	int							fontSize			= 0;
	String						fontFamily2			= "";
	int							colorIndex			= -1;
	boolean						layoutInitialized	= false;
	public HighlightRectList	highlightRects		= new HighlightRectList(this);
	boolean						globalPaging		= false;
	MediaOverlayPlayer				chapterListener		= null;
	MediaOverlayListener		mediaOverlayListener = null;
	PageState					activeSpeechPlayer			= null;
	/**
	 * Holds one PageState per spine item, in spine order; initTtsPages fills it and onChapterReady
	 * reads it by chapter index.
	 */
	ArrayList					pageLinks			= new ArrayList<>();
	ArrayList					loadedChapters		= new ArrayList<>();
	double						zoomScale			= 1.0;
	public boolean				isCurlVisible		= false;
	private int					lastChapterIndex	= -1;
	public boolean				verticalMode		= false;
	public boolean				fixedLayout			= false;
	boolean						isPageSearching		= false;
	boolean						isBookmarked		= false;
	Locale						currentLocale		= null;
	float						speechRate			= 1.0F;
	boolean						isVisibleLayout		= true;
	boolean						externalSynthesizer	= false;
	ActivityState					playState			= ActivityState.Started;
	private boolean				autoFit				= true;
	private boolean				isZoomed			= false;
	public ArrayList			webViews			= new ArrayList<>();
	private float				flipSpeed			= 1.0F;
	private boolean				scrollEnabled		= true;
	boolean						showShadow			= true;
	/**
	 * Only in PAGING_ESTIMATION mode may getPageSpan return an estimate for a chapter that has no
	 * count yet.
	 */
	PagingMode					pagingMode			= PagingMode.PAGING_ESTIMATION;
	long						lastTapTime			= 0L;
	boolean						isScrolling			= false;
	public int					cacheSize			= 6;
	boolean						isScanLoading		= false;
	long						scanDelay			= 1000L;
	boolean						autoTurn			= false;
	ArrayList					pendingTasks		= new ArrayList<>();
	public Handler				mainHandler			= new MainHandler(this);
	Handler						scanHandler			= new ScanHandler(this);
	boolean						isSearching			= false;
	boolean						isScanned			= false;
	boolean						firstLoad			= true;
	boolean						isPaused			= false;
	int							lastGotoPage		= -1;
	/**
	 * getPageSpan overwrites this with the scan scale when it estimates, and reload resets it to
	 * 1.0.
	 */
	double						dragScale			= 1.0;
	int							scanChapterIndex	= -1;
	double						scanProgress		= 0.0;
	ArrayList					unpagedChapters		= new ArrayList<>();
	int							retryCount			= 0;
	Runnable					refreshRunnable		= new RefreshTask(this);



	/**
	 * Finishes a chapter load: it reports NORMAL to stateListener, refreshes layout and highlight
	 * rectangles, then picks a finishing path from loadMode.
	 */
	void runFinal() {
		StateListener listener = stateListener;
		if (listener != null)
			listener.onStateChanged(LoadState.NORMAL);
		long renderTime = estimateRenderTime(currentWebView2);
		this.contentLayout.invalidate();
		// Right-to-left books and OS versions up to 18 get an extra refreshLayout here.
		if (isRightToLeft() || getOSVersion() <= 18)
			refreshLayout();
		highlightRects.update();
		if (isRightToLeft())
			adjustDelay(renderTime);
		long delay = adjustDelay(renderTime);
		log("runFinal #1 cdt " + delay);
		// A chapter with highlights always ends in FinalizeTask after the computed delay, whatever
		// loadMode holds.
		if (!hasHighlightsInChapter(getCurrentChapterIndex())) {
			int mode = loadMode;
			// Mode 16 also goes to FinalizeTask, mode 8 continues through ReloadContinuation after
			// 200, and every other mode finishes at once.
			if (mode != 16) {
				if (mode == 8) {
					log("runFinal case #3");
					// The no-argument Handler binds to the calling thread's Looper, so this must
					// run on a thread that has one, such as the main thread.
					new Handler().postDelayed(new ReloadContinuation(this), 200L);
					return;
				}
				log("runFinal case #4");
				finishLoading();
				return;
			}
		}
		new Handler().postDelayed(new FinalizeTask(this), delay);
	}

	/**
	 * The duration is a quarter of the estimated render time, clamped to 1200..3600 and then
	 * scaled by flipSpeed.
	 */
	long computeFlipDuration() {
		// The division by 10 is integer division on a long: 8000 gives 800 * 2.5 = 2000, inside
		// the range, while 2000 gives 500, which is raised to 1200.
		long duration = (long) (estimateRenderTime(currentWebView2) / 10L * 2.5);
		// flipDuration keeps the clamped value before flipSpeed is applied; only the return value
		// is scaled.
		flipDuration = (int) duration;
		if (flipDuration < 1200) {
			flipDuration = 1200;
			duration = 1200;
		}
		if (flipDuration > 3600) {
			flipDuration = 3600;
			duration = 3600;
		}
		return (int) (duration * flipSpeed);
	}

	/**
	 * Builds a new list holding only the rectangles of the given highlight that lie on
	 * pageIndexInChapter, the page now shown.
	 */
	HighlightRectList highlightsFor(Highlight highlight) {
		HighlightRectList rects = new HighlightRectList(this);
		for (int i = 0; i < highlightRects.size(); i++) {
			PageRegion rect = highlightRects.getRect(i);
			if (rect.highlight.matches(highlight) && rect.pageIndex == pageIndexInChapter) {
				rects.add(rect);
			}
		}
		return rects;
	}




	/**
	 * Does nothing without playable parallels; otherwise it resumes the current chapter's
	 * PageState while a media overlay is active and chapterListener in all other cases.
	 */
	void resumeTts() {
		if (!hasPlayableParallel())
			return;

		if (!isMediaOverlayActive()) {
			chapterListener.resumePlaying();
		} else {
			activeSpeechPlayer.resumePlaying();
		}
	}

	/**
	 * Uses the same gate and dispatch rule as resumeTts.
	 */
	void pauseTts() {
		if (!hasPlayableParallel())
			return;

		if (!isMediaOverlayActive()) {
			chapterListener.pausePlaying();
		} else {
			activeSpeechPlayer.pausePlaying();
		}
	}

	/**
	 * Reports false when no playable parallel exists, without asking either player.
	 */
	boolean isSpeaking() {
		if (!hasPlayableParallel())
			return false;

		if (!isMediaOverlayActive()) {
			return chapterListener.isPlaying();
		}
		return activeSpeechPlayer.isPlaying();
	}





	void handleSearchEvent(String str) {
		// Only "pagingEnd" event strings are handled; all others are ignored.
		if (!str.isEmpty() && str.contains("pagingEnd")) {
			log("processSystemEventForSearch");
			// The count is parsed as a double and truncated, so "numberOfPages=12.0&pageFactor"
			// gives 12.
			searchPageCount = (int) Double.parseDouble(extractBetween(str, "numberOfPages=", "&pageFactor"));
			movePageSystem(searchWebView, 0);
			delayReady();
		}
	}

	public void setScanScale(double scanScale) {
		seekToFraction(scanScale);
	}




	public void notifyAndRefresh(int code, String message) {
		reportMessage(code, message);
		// The refresh runs 300 after the report, through a Handler on the calling thread.
		new Handler().postDelayed(new DelayedRefreshTask(this), 300L);
	}

	/**
	 * Reports every case-insensitive match in one chapter's raw content to searchListener;
	 * totalHitCount keeps growing across chapters while chapterHitCount restarts at 0.
	 */
	void searchInChapter(int chapter) {
		try {
			chapterHitCount = 0;
			SpineItem item = (SpineItem) bookData.spineItems.get(chapter);
			if (item != null) {
				String content = item.content;
				if (content != null) {
					ArrayList positions = findAllOccurrences(content, searchQuery);
					for (int i = 0; i < positions.size(); i++) {
						int position = (Integer) positions.get(i);
						totalHitCount++;
						chapterHitCount++;
						SearchHit result = new SearchHit();
						// The snippet reaches up to 50 characters on each side: a match at 10 in
						// 200 characters gives the range 0..60.
						int start = position - 50;
						if (start < 0)
							start = 0;
						int end = position + 50;
						// end is clamped to length - 1 and substring's end is exclusive, so a
						// snippet that reaches the end omits the last character.
						if (end > content.length() - 1)
							end = content.length() - 1;
						result.snippet = content.substring(start, end);
						result.elementId = "";
						result.uniqueIndex = 0;
						result.startIndex = position;
						// endIndex is inclusive: a 4-letter match at 10 ends at 13.
						result.endIndex = position + searchQuery.length() - 1;
						result.chapterIndex = chapter;
						result.chapterTitle = bookData.chapterTitle(chapter);
						// Page fields are -1 because search works on content that has not been
						// paginated.
						result.pageIndex = -1;
						result.pageIndexInBook = -1;
						result.numberOfChapters = bookData.spineItems.size();
						result.pagePositionInChapter = 0.0;
						result.numberOfSearched = totalHitCount;
						result.numberOfSearchedInChapter = chapterHitCount;
						// The book position is the chapter's start alone, e.g. chapter 3 of 10
						// gives 0.3.
						result.pagePositionInBook = (double) (result.chapterIndex + 0) / bookData.spineItems.size();
						SearchListener listener = searchListener;
						if (listener != null) {
							int total = totalHitCount;
							int inChapter = chapterHitCount;
							result.numberOfSearched = total;
							result.numberOfSearchedInChapter = inChapter;
							listener.onKeySearched(result);
						}
					}
					return;
				}
			}
			return;
		} catch (Exception e) {
			// A null searchQuery or a bad chapter index ends here, printed and swallowed.
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds unpagedChapters from scratch; skipped entirely when hasBookPages is set.
	 */
	void collectUnpagedChapters() {
		if (hasBookPages)
			return;
		unpagedChapters.clear();
		for (int i = 0; i < bookData.spineItems.size(); i++) {
			LayoutState info = currentPageInfo();
			info.chapterIndex = i;
			// In PAGING_ESTIMATION mode getPageSpan may return an estimate, so such chapters are
			// not listed.
			if (getPageSpan(info) == 0)
				unpagedChapters.add(Integer.valueOf(i));
		}
	}

	/**
	 * Collects non-overlapping, case-insensitive match positions: "aaaa" with query "aa" gives 0
	 * and 2.
	 */
	ArrayList findAllOccurrences(String text, String query) {
		ArrayList list = new ArrayList<>();
		// An empty query would step by zero and find index 0 forever, so it returns an empty list.
		if (query.isEmpty())
			return list;
		for (int index = text.toLowerCase().indexOf(query.toLowerCase()); index >= 0; index = text.toLowerCase()
				.indexOf(query.toLowerCase(), index + query.length())) {
			System.out.println("Index : " + index);
			list.add(new Integer(index));
		}
		return list;
	}

	public void clearWebViewSelection() {
		currentWebView2.clearSelection();
	}


	public Rect getSelectionRect(Highlight highlight) {
		HighlightRectList rects = highlightsFor(highlight);

		// Returns the last rectangle of the highlight on the current page, or null when it has
		// none there.
		if (rects != null && rects.size() != 0)
			return rects.getRect(rects.size() - 1).toRect();

		return null;
	}




	/**
	 * Ignored for books with fixed pages; before layout is initialized the size is only stored for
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

	/**
	 * Supplies curl bitmaps only for Curl animation once curl is ready; index is 1-based, so index
	 * 1 maps to page 0.
	 */
	public Bitmap pageBitmapForCurl(int index) {
		if (bookData == null)
			return null;
		if (animationType != TurnAnimation.Curl)
			return null;
		if (isCurlReady()) {
			int page = index - 1;
			if (isRightToLeft())
				page = getPageCount() - 1 - page;
			Bitmap bitmap;
			if (page < 0) {
				bitmap = firstPageBitmap();
			} else {
				bitmap = null;
			}
			// Pages below 0 use firstPageBitmap and pages at or past totalPageCount use
			// lastPageBitmap; other pages come from pageBuffer.
			if (page >= totalPageCount) {
				bitmap = lastPageBitmap(false);
			}
			if (bitmap == null) {
				CachedPage cached = pageBuffer.get(page);
				// A page missing from the buffer yields null, not a placeholder.
				if (cached == null)
					return null;
				bitmap = cached.bitmap;
			}
			return scaleForCurl(decorateBitmap(bitmap));
		}
		return null;
	}

	void moveToPage(int page) {
		gotoPage(page);
	}
}
