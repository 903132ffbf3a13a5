/*
 * Hosts a book reader view that shows chapters in a pool of ChapterWebView instances and drives
 * them mostly through JavaScript calls. Link taps, page turns, search, highlights and layout all
 * go through those calls. Page turning supports a curl animation backed by captured page bitmaps,
 * a slide animation and a plain move. The helpers share several pieces of state: currentWebView,
 * turnAnimation, isGlobalPagination, the capturing flag and pageCache. Some steps depend on call
 * order; for example, preparePage only takes snapshots while preparePageWithCapture holds
 * capturing true, and resizeLayout needs the root layout already measured.
 */
package app.reader;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

/**
 * Implements the gesture, media, text-zoom and configuration callbacks so one object holds the
 * page state, the web view pool and the turning logic.
 */
public class BookView extends RelativeLayout implements GestureDetector.OnGestureListener, SlideMenuMediaPlayerListener, OnTextZoomChange, OnConfigurationChangedListener {
	boolean searchStopped;
	private int settleDelay;
	RelativeLayout backLayout;
	boolean isSearching;
	boolean selectionStarted;
	private int fadeDelay;
	RelativeLayout contentLayout;
	RelativeLayout overlayLayout;
	int lastTouchY;
	RelativeLayout frontLayout;
	TextView chapterTitleView;
	private ContentProvider contentProvider;
	int curlStartX;
	public PageContainer pageContainer;
	ReaderCallbacks highlightListener;
	public Timer pollTimer;
	StatusListener statusListener;
	boolean layoutDone;
	int savedChapterIndex;
	ReaderCallbacks linkListener;
	double pagePosition;
	LayoutSettings layoutSettings;
	double savedPagePosition;
	String pendingUrl;
	double lastScrollX;
	double lastScrollY;
	ImageView pageImage;
	public int bookCode;
	RelativeLayout rootLayout;
	public ReaderListener readerListener;
	String currentUrl;
	boolean curlActive;
	public Highlight currentHighlight;
	ChapterWebView currentWebView;
	boolean isTtsEnabled;
	ChapterWebView nextWebView;
	ChapterWebView previousWebView;
	int scrollDelay;
	int touchDownY;
	private int loadDelay;
	boolean isOverlayShown;
	SideView leftPage;
	String chapterTitle;
	private int reloadDelay;
	int touchDownX;
	SideView rightPage;
	int firstVisiblePage;
	private int chapterDelay;
	View leftEdge;
	private int pageDelay;
	View rightEdge;
	private int tickDelay;
	CurlView curlView;
	private int activateDelay;
	boolean isSelectionMode;
	private int rotateDelay;
	int shortDelay;
	int touchDelay;
	int touchX;
	String searchQuery;
	private int longDelay;
	int touchY;
	int searchChapterIndex;
	private int bringDelay;
	boolean searchPaused;
	private int shakeDelay;
	Timer delayTimer;
	/**
	 * ARGB_4444 stores 16 bits per pixel, half the memory of ARGB_8888.
	 */
	Bitmap.Config bcf = Bitmap.Config.ARGB_4444;
	/**
	 * Besides being passed to resizeLayout, this scales the horizontal margin in global
	 * pagination: 0.15 * 0.2 leaves 3% of the root width as margin, split between both sides.
	 */
	double swipeThreshold = 0.15;
	double flipThreshold = 0.1;
	public String baseDirectory = "";
	int themeIndex = -1;
	int lineSpacing = -1;
	boolean isPageLoading = false;
	public JsResultBridge jsBridge = new JsResultBridge(this);
	double globalPageHeight = 0.0;
	SelectionController selectionController = null;
	boolean isStopped = false;
	public boolean isSliding = false;
	/**
	 * The colour value is kept as given.
	 */
	public int handlerColor = 572662306;
	private int lastPageIndex = -1;
	public ArrayList bookmarks = new ArrayList<>();
	public String cssUnit = "px";
	public boolean useLegacyLayers = false;
	boolean searchResizePending = false;
	Locale currentLocale = null;
	float pageScaleY = 1.0F;
	double swipeSpeed = 6.0;
	public boolean highlightDisabled = false;
	boolean timerEnabled = true;
	boolean isRotated = false;
	boolean isResumed = false;
	/**
	 * Pool of chapter views; findPageView and resetWebViews scan only the first webViewCount
	 * entries, while releaseAllWebViews walks the whole list.
	 */
	public ArrayList webViews = new ArrayList<>();
	private float animProgress = 1.0F;
	SearchMode searchMode = SearchMode.SEARCH_SCAN;
	boolean isPageLocked = false;
	public double progress = 0.0;
	double targetScroll = 0.0;
	int pagesPerView = 1;
	public int maxWebViewCount = 6;
	int pendingChapterIndex = -1;
	double targetPosition = -1.0;
	boolean isTapPending = false;
	boolean autoAdjustContent = true;
	private boolean continuousCurling = true;
	int lastLinkPage = -1;
	boolean isPageMoving = false;
	String pendingScript = "";
	int highlightedIndex = -1;
	int cacheSize = 512;
	double lastProgress = 0.0;
	private Runnable hideCoverTask = new RefreshTask(this);

	/**
	 * Navigates from a tapped link. The href is taken from the text between "href=" and "&time",
	 * and the anchor is everything after the first '#'. Cases are tried in order: a listener veto,
	 * external http links, same-document anchors, a known chapter index, then a chapter looked up
	 * by URL. Taps are ignored entirely in global pagination.
	 */
	final void processLink(String url) {
		if (isGlobalPagination) {
			return;
		}
		// Clears the pending-tap flag first so the tap is not also treated as a plain page tap.
		isTapPending = false;
		String href = extractValue(url, "href=", "&time");
		String anchor = null;
		int hashIndex = href.indexOf('#');
		if (hashIndex != -1) {
			anchor = href.substring(hashIndex + 1, href.length());
		}
		ReaderCallbacks listener = linkListener;
		// The listener gets the tap position in web coordinates and can swallow the link before
		// any navigation happens.
		if (listener != null && listener.ignoreLink(toWebCoordinate(touchX), toWebCoordinate(touchY), href)) {
			return;
		}
		// Any href starting with "http" (including https) is only handed to the listener; the
		// reader itself never navigates to it.
		if (href.startsWith("http")) {
			if (linkListener != null) {
				new Handler().post(new ExternalLinkTask(this, href));
			}
			return;
		}
		// Internal links notify the listener asynchronously, but navigation below still proceeds.
		if (linkListener != null) {
			new Handler().post(new InternalLinkTask(this, href));
		}
		if (href.startsWith("#")) {
			// Without JavaScript paging the page index is resolved natively. Otherwise the current
			// web view computes it and PageIndexCallback receives the result later, so the jump
			// happens asynchronously.
			if (!useJavascriptPaging()) {
				jumpToPage(getPageIndexById(anchor));
			} else {
				// The anchor is escaped because it is placed inside a single-quoted JavaScript
				// string literal.
				String script = String.format(Locale.US, "getPageIndexById3('%s')", escapeScriptString(anchor));
				currentWebView.evaluateJavascript(script, new PageIndexCallback(this));
			}
			return;
		}
		int chapterIndex = findChapterIndex(href);
		if (chapterIndex != -1) {
			// A link into the chapter already shown only moves the page; it does not reload
			// anything.
			if (isSameChapter(chapterIndex, getChapterIndex())) {
				if (!useJavascriptPaging()) {
					jumpToPage(getPageIndexById(anchor));
				} else {
					String script = String.format(Locale.US, "getPageIndexById3('%s')", escapeScriptString(anchor));
					currentWebView.evaluateJavascript(script, new ChapterPageIndexCallback(this));
				}
				return;
			}
			// A link into another chapter goes through gotoPosition with the chapter index and the
			// anchor.
			PageLocation location = new PageLocation();
			location.chapterIndex = chapterIndex;
			location.anchor = anchor;
			gotoPosition(location);
			return;
		}
		SpineItem chapter = findChapterByUrl(href);
		if (chapter != null) {
			// The anchor is appended only when the chapter href has none of its own and the anchor
			// is non-empty; for example, "ch2.xhtml" with anchor "sec1" becomes "ch2.xhtml#sec1".
			pendingUrl = !chapter.href.contains("#") && (anchor != null && !anchor.isEmpty()) ? chapter.href + "#" + anchor : chapter.href;
			// LoadUrlTask is posted rather than run inline, so pendingUrl must be set before the
			// post.
			new Handler().post(new LoadUrlTask(this));
		}
	}

	private static String escapeScriptString(String value) {
		if (value == null) {
			return null;
		}
		// The 16 extra chars leave room for a few escapes before the builder has to grow.
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '\'' || c == '"') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == '\u2028' || c == '\u2029' || c == '<' || c == '>') {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// default timings in milliseconds
	private void initDelayTimes() {
		loadDelay = 1000;
		reloadDelay = 1000;
		chapterDelay = 500;
		pageDelay = 500;
		activateDelay = 1200;
		rotateDelay = 1200;
		shortDelay = 100;
		touchDelay = 200;
		longDelay = 2000;
		tickDelay = 50;
		settleDelay = 1500;
		bringDelay = 200;
		shakeDelay = 100;
		fadeDelay = 500;
		// A negative ratio is what resizeWebView sends unless transitionType is 2.
		resizeRatio = -1.0;
		scrollDelay = 500;
		// Runs after every default is assigned, so whatever it changes is not overwritten here.
		applyDelayTimes();
	}

	// maps the curl view's page to a page index, mirrored for right-to-left books
	private void moveToAdjacentPage(boolean backward) {
		// Each branch turns the curl view's page into a chapter page index. Going past either end
		// switches chapter instead, with transitionType 2 for previous and 0 for next, and
		// resetPaging runs first. For example, a left-to-right single page going backward from
		// curl page 1 gives -1, which loads the previous chapter.
		int pageIndex = curlView.getPageIndex();
		int pageCount = getPageCount();
		if (!isRTL()) {
			if (isDoublePaged()) {
				if (backward) {
					pageIndex -= 3;
					if (pageIndex < 0) {
						transitionType = 2;
						resetPaging();
						gotoPreviousChapter();
						return;
					}
				} else {
					pageIndex--;
					if (pageIndex > getPageCount() - 1) {
						transitionType = 0;
						resetPaging();
						gotoNextChapter();
						return;
					}
				}
			} else if (backward) {
				pageIndex -= 2;
				if (pageIndex < 0) {
					transitionType = 2;
					resetPaging();
					gotoPreviousChapter();
					return;
				}
			} else if (pageIndex > getPageCount() - 1) {
				transitionType = 0;
				resetPaging();
				gotoNextChapter();
				return;
			}
		} else if (isDoublePaged()) {
			if (backward) {
				pageIndex -= 3;
				pageIndex = pageCount - pageIndex - 1;
				if (pageIndex > getPageCount() - 1) {
					transitionType = 0;
					resetPaging();
					gotoNextChapter();
					return;
				}
			} else {
				pageIndex--;
				pageIndex = pageCount - pageIndex - 1;
				if (pageIndex < 0) {
					transitionType = 2;
					resetPaging();
					gotoPreviousChapter();
					return;
				}
			}
		} else {
			// Right-to-left single page: with 10 pages and curl page 3, the index becomes 2;
			// backward gives 10 - 2 = 8 and forward gives 10 - 2 - 2 = 6.
			pageIndex--;
			if (backward) {
				pageIndex = pageCount - pageIndex;
				if (pageIndex > getPageCount() - 1) {
					transitionType = 0;
					resetPaging();
					gotoNextChapter();
					return;
				}
			} else {
				pageIndex = pageCount - 2 - pageIndex;
				if (pageIndex < 0) {
					transitionType = 2;
					resetPaging();
					gotoPreviousChapter();
					return;
				}
			}
		}
		log("pi = " + pageIndex);
		setPageIndex(pageIndex);
	}


	/**
	 * Centres every layer in the root with margins from the two thresholds. With a 1000x2000 root
	 * and defaults: left = (int)(30)/2 = 15, top = 200/2 = 100, width = 970, height = 1800. It
	 * reads the measured root size, so it must run after layout.
	 */
	private void layoutForGlobalPagination() {
		if (!isGlobalPagination) {
			return;
		}
		int left = (int) (this.rootLayout.getWidth() * swipeThreshold * 0.2) / 2;
		int top = (int) (this.rootLayout.getHeight() * flipThreshold) / 2;
		int width = (int) (this.rootLayout.getWidth() * (1.0 - swipeThreshold * 0.2));
		int height = (int) (this.rootLayout.getHeight() * (1.0 - flipThreshold));
		layoutView(backLayout, left, top, width, height);
		layoutView(overlayLayout, left, top, width, height);
		layoutView(frontLayout, left, top, width, height);
		layoutView(previousWebView, left, top, width, height);
		layoutView(nextWebView, left, top, width, height);
		layoutView(contentLayout, left, top, width, height);
	}

	/**
	 * One-shot task 750 ms later; the field always points to the newest Timer. It does nothing
	 * when timerEnabled is false.
	 */
	private void startDelayTimer() {
		if (!timerEnabled) {
			return;
		}
		DelayTimerTask task = new DelayTimerTask(this);
		(delayTimer = new Timer()).schedule(task, 750L);
	}

	private void resetWebViews() {
		// A chapterIndex of -1 marks a pool entry as free, so findPageView matches none of them
		// for a real chapter.
		for (int i = 0; i < webViewCount; i++) {
			ChapterWebView webView = (ChapterWebView) webViews.get(i);
			webView.chapterIndex = -1;
			webView.loaded = false;
		}
	}




	private void applyHighlightStyle() {
		evaluateScript(currentWebView, "applyHighlightStyle()");
	}

	/**
	 * Returns the first non-skipped chapter whose status is 0, or null when every such chapter has
	 * another status.
	 */
	private SpineItem findUnsearchedChapter() {
		for (int i = 0; i < book.chapters.size(); i++) {
			if (!isChapterSkipped(i)) {
				SpineItem chapter = (SpineItem) book.chapters.get(i);
				if (chapter.status == 0) {
					return chapter;
				}
			}
		}
		return null;
	}

	private void startPollTimer() {
		pollTimer = new Timer();
		PollTask task = new PollTask(this);
		// First run after 100 ms, then every 100 ms until the timer is cancelled elsewhere.
		pollTimer.schedule(task, 100L, 100L);
	}

	/**
	 * Shrinks the page container by 10 px and restores it after shakeDelay (100 ms by default),
	 * which forces a relayout.
	 */
	private void shakeLayout() {
		log("shakeLayout is called");
		shakeView(pageContainer, 10, shakeDelay);
	}

	private LayoutSettings getLayoutSettings() {
		return layoutSettings;
	}

	/**
	 * Scrolls a chapter view to a page. The offset is computed in layout units, then multiplied by
	 * dpf to get pixels. lastScrollX/Y record the unscaled target for the current orientation.
	 */
	private void systemMovePage(ChapterWebView webView, int pageIndex) {
		if (webView == null) {
			return;
		}
		computePageFactor(webView);
		double dpf = getDPF();
		double pageFactor = getPageFactor();
		log("systemMovePage pageIndex " + pageIndex + "  pageFactor " + pageFactor + " dpf " + dpf);
		double position;
		if (!isGlobalPagination) {
			if (isRTL()) {
				if (!isVerticalWriting()) {
					isDoublePaged();
					// Horizontal right-to-left counts pages from the right end: contentWidth 3000
					// and pageFactor 1000 put page 0 at 2000.
					this.targetScroll = webView.contentWidth - pageFactor * (pageIndex + 1);
				} else {
					// Vertical writing pages along y by globalPageHeight instead of pageFactor.
					pageFactor = globalPageHeight;
					position = pageFactor * pageIndex;
					this.targetScroll = position;
				}
			} else {
				position = pageFactor * pageIndex;
				this.targetScroll = position;
			}
		} else if ((this.targetScroll = globalPageHeight * pageIndex) == 0.0) {
			position = 1.0;
			this.targetScroll = position;
		}
		if (!isGlobalPagination) {
			double scroll;
			if (!isRTL()) {
				scroll = this.targetScroll;
				webView.scrollTo((int) (scroll * dpf), 0);
				lastScrollX = this.targetScroll;
				lastScrollY = 0.0;
			} else if (isVerticalWriting()) {
				int horizontalShift = getHorizontalShift();
				webView.scrollTo(horizontalShift, (int) (this.targetScroll * dpf));
				lastScrollX = horizontalShift;
				lastScrollY = this.targetScroll;
			} else {
				// For right-to-left horizontal text the horizontal shift is added to the target
				// and kept in targetScroll.
				int horizontalShift = getHorizontalShift();
				scroll = this.targetScroll + horizontalShift;
				this.targetScroll = scroll;
				webView.scrollTo((int) (scroll * dpf), 0);
				lastScrollX = this.targetScroll;
				lastScrollY = 0.0;
			}
		} else {
			webView.scrollTo(0, (int) (this.targetScroll * dpf));
			lastScrollX = 0.0;
			lastScrollY = this.targetScroll;
		}
		// capturing is true only inside preparePageWithCapture, so snapshots are taken only on
		// that path.
		if (turnAnimation == TurnAnimation.Curl && capturing) {
			takeSnapshot(webView);
		}
	}

	/**
	 * Returns a new horizontally mirrored copy and leaves the source untouched; it returns null
	 * for a missing or recycled bitmap.
	 */
	private Bitmap flipBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		if (bitmap.isRecycled()) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.setScale(-1.0F, 1.0F);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
	}


	final void postProcessForSearch(String url) {
		try {
			log("postProcessForSearch for " + url);
			// The search script is injected first so that the resize or reload that follows can
			// use it.
			injectScript(ScriptSource.getSearchScript());
			if (searchResizePending) {
				resizeAllWebViews(false);
				log("resizeWebView for Search  Finished");
			} else {
				reloadForSearch();
			}
		} catch (Exception e) {
			log("postProcessForSearch failed for " + url + " : " + e);
		}
	}


	private boolean needsSpecialHandling() {
		String modelName = getModelName();
		getDeviceName();
		if (modelName.contains("SM-J710")) {
			return true;
		}
		if (modelName.contains("SM-G920S")) {
			return true;
		}
		return false;
	}




	/**
	 * Saves the page position and chapter together so they can be restored as a pair.
	 */
	private void savePosition() {
		savedPagePosition = pagePosition;
		savedChapterIndex = getChapterIndex();
	}


	/**
	 * Builds a highlight from the selection's offsets with both element indexes at 0. The page's
	 * getRects computes the rectangles, and RectsCallback receives them later together with the
	 * highlight and the selection.
	 */
	final void getHighlightRects(Highlight selection) {
		Highlight highlight = new Highlight();
		highlight.bookCode = bookCode;
		highlight.chapterIndex = getChapterIndex();
		highlight.startIndex = 0;
		Highlight range = selection.range;
		highlight.startOffset = range.startOffset;
		highlight.endIndex = 0;
		highlight.endOffset = range.endOffset;
		String script = String.format(Locale.US, "getRects(%d,%d,%d,%d)", Integer.valueOf(0), Integer.valueOf(highlight.startOffset),
				Integer.valueOf(highlight.endIndex), Integer.valueOf(highlight.endOffset));
		currentWebView.evaluateJavascript(script, new RectsCallback(this, this, highlight, selection));
	}

	/**
	 * Highlights are drawn between begin and end calls, then refreshed and styled once. It does
	 * nothing when there is no listener or the chapter has no highlights.
	 */
	private void drawChapterHighlights() {
		ReaderCallbacks listener = highlightListener;
		if (listener == null) {
			return;
		}
		HighlightList highlightsForChapter = listener.getHighlightsForChapter(getChapterIndex());
		if (highlightsForChapter.getSize() == 0) {
			return;
		}
		beginHighlightDrawing();
		for (int i = 0; i < highlightsForChapter.getSize(); i++) {
			drawHighlight(highlightsForChapter.getHighlight(i));
		}
		endHighlightDrawing();
		refreshHighlights();
		applyHighlightStyle();
	}


	private void releaseAllWebViews() {
		for (int i = 0; i < webViews.size(); i++) {
			releaseWebView((ChapterWebView) webViews.get(i));
		}
	}

	private void setupLayers() {
		// Hardware layers are used from API 19 on unless legacy layers are requested.
		if (!useLegacyLayers && getOSVersion() >= 19) {
			setupHardwareLayers();
		} else {
			setupSoftwareLayers();
		}
	}

	final boolean isContinuousCurling() {
		return continuousCurling;
	}


	// positions are compared as element index * 10000 + character offset
	private HighlightList getHighlightsAt(int elementIndex, int offset) {
		// Returns null when there is no listener, and an empty set when the chapter has no
		// highlights. For example, element 3 offset 25 gives 30025, which falls inside a highlight
		// from 2/900 (20900) to 3/40 (30040). The encoding assumes offsets stay below 10000.
		ReaderCallbacks listener = highlightListener;
		if (listener == null) {
			return null;
		}
		HighlightList highlightsForChapter = listener.getHighlightsForChapter(getChapterIndex());
		HighlightList result = new HighlightList();
		if (highlightsForChapter.getSize() == 0) {
			return result;
		}
		for (int i = 0; i < highlightsForChapter.getSize(); i++) {
			Highlight highlight = highlightsForChapter.getHighlight(i);
			long start = highlight.startIndex * 10000 + highlight.startOffset;
			long end = highlight.endIndex * 10000 + highlight.endOffset;
			long position = elementIndex * 10000 + offset;
			if (start <= position && end >= position) {
				result.addHighlight(highlight);
			}
		}
		return result;
	}

	/**
	 * Does nothing without a non-empty query. Scan mode moves on to the next chapter index; the
	 * other mode searches the current page again.
	 */
	private void continueSearch() {
		String query = this.searchQuery;
		if (query != null && !query.isEmpty()) {
			searchStopped = false;
			searchPaused = false;
			if (searchMode == SearchMode.SEARCH_SCAN) {
				searchChapterIndex++;
				searchNextChapter();
			} else {
				searchInCurrentPage();
			}
		}
	}



	/**
	 * Turns the page to the left. The call is refused while activating or during a system text
	 * selection, and when the left page is disabled. Curl starts at 25% of the width and half the
	 * height, and CurlLeftTask continues it after 165 ms. Slide goes straight only when a next
	 * page exists and the chapter is loaded; otherwise it sets isSliding and retries after 30 ms.
	 * Any other animation moves directly.
	 */
	final void curlToLeft() {
		log("curlToLeft called");
		String message;
		if (isActivating) {
			message = "isActivating is detected in curlToLeft().";
		} else if (!isSystemSelecting() && !isJustSystemSelected()) {
			if (!leftPage.enabled) {
				return;
			}
			TurnAnimation animation = this.turnAnimation;
			Handler handler;
			Runnable runnable;
			long delay;
			if (animation != TurnAnimation.Curl) {
				if (animation != TurnAnimation.Slide) {
					moveToLeft();
					return;
				}
				if (hasNextPage() && isChapterLoaded()) {
					slidePage(true);
					return;
				}
				isSliding = true;
				handler = new Handler();
				runnable = new SlideTask(this);
				delay = 30L;
				handler.postDelayed(runnable, delay);
				return;
			}
			if (curlAvailableFor(false)) {
				beginCurl();
				curlStartX = (int) (rootLayout.getWidth() * 0.25F);
				curlActive = true;
				curlView.autoFlip = true;
				hideControls();
				curlView.setFlipping(true);
				startCurlAt(curlStartX, getHeight() / 2);
				curlView.invalidate();
				handler = new Handler();
				runnable = new CurlLeftTask(this);
				delay = 165L;
				handler.postDelayed(runnable, delay);
				return;
			}
			message = "!curlAvailableFor(false) => returns";
		} else {
			message = "isSystemSelecting || isJustSystemSelected is detected.";
		}
		log(message);
	}




}
