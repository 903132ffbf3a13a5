/*
 * Runs the page surface of a paginated book reader: a layout that holds chapter web views, page
 * bitmaps for turn animations, and selection and highlight state. A chapter loads into a back web
 * view. finalizeLoad then reads chapterIndex as a load mode and restores a position, jumps to an
 * anchor or the last page, or draws a highlight, and posts follow-up tasks with delays worked out
 * from the page count. Page layout is driven by resizeLayout script calls built from the font, gap
 * and margin fields. Selection results come back from scripts into handleSelection and
 * updateHighlightPosition, which fill in the active Highlight. A pool of cacheSize web views kept
 * in cacheHolder works as scan views.
 */
package reader;
import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PageView extends RelativeLayout implements GestureDetector.OnGestureListener,
		ReaderEventListener, MediaOverlayListener2, ScrollListener2 {
	boolean allChaptersSearched;
	RelativeLayout frontLayout;
	Highlight savedHighlight;
	RelativeLayout activeLayer;
	int touchX;
	private double delayFactor;
	RelativeLayout cacheHolder;
	int touchY;
	Bitmap frontBitmap;
	private PageRenderer renderer;
	Bitmap backgroundBitmap;
	Bitmap shadowBitmap;
	ReaderCallbacks highlightStore;
	public Timer pageTimer;
	boolean isBusy;
	PageEventListener eventListener;
	public Timer reloadTimer;
	boolean isLayoutDirty;
	/**
	 * Besides its name, finalizeLoad reads this as a load mode (0, 1, 2, 8, 16, 32 or 64), and
	 * setPosition sets it to 1 before loading another chapter.
	 */
	int chapterIndex;
	int currentPageIndex;
	PageNavigator pageNavigator;
	int currentPage2;
	MediaOverlay mediaOverlay;
	boolean isScrolling;
	PageIndexer pageIndexer;
	double scrollRatio;
	int savedScrollY;
	double lastScrollPos;
	SpeechEngine speechEngine;
	double zoomFactor;
	int pageIndexInChapter;
	boolean configChanged;
	boolean isPageTurning;
	BookModel bookData;
	double pageWidthRatio;
	ImageView coverImage;
	ImageView backImage;
	RelativeLayout contentLayout;
	String currentUrl;
	boolean isZoomed;
	public Highlight currentSelection;
	public HighlightRectList annotationStore;
	ChapterWebView currentWebView;
	TurnAnimation animationType;
	int scrollPosition;
	ChapterWebView searchWebView;
	int columnCount;
	String currentPageId;
	boolean isResizing;
	SelectionView leftCurlView;
	Highlight currentRenderInfo;
	String licenseKey;
	SelectionView canvasView;
	boolean isRestoring;
	private int lastWidth;
	int selectionColor;
	View customView;
	int searchIndex;
	boolean chapterEnded;
	private int flipDuration;
	WebChromeClient.CustomViewCallback customViewCallback;
	JsResultBridge frontJsBridge;
	int pressX;
	private int layoutVersion;
	int pressY;
	/**
	 * runScriptAndWait waits on this for at most 2000 ms, so a latch that has already counted down
	 * lets that method return at once.
	 */
	public CountDownLatch loadLatch;
	int currentChapter;
	RelativeLayout backLayout;
	boolean isChapterSwitch;
	ImageView overlayImage;
	/**
	 * Passed with verticalGapRatio and marginRatio as fixed arguments of every resizeLayout
	 * script; with Locale.US and %f, 0.15 is sent as 0.150000.
	 */
	double horizontalGapRatio = 0.15;
	double verticalGapRatio = 0.1;
	double marginRatio = 0.5;
	BitmapPool pageBuffer = new BitmapPool();
	/**
	 * finalizeLoad applies this colour when isDeviceSupported is set, instead of updating the load
	 * state.
	 */
	int backgroundColor = -1;
	int fontSize = 0;
	String fontFamily2 = "";
	/**
	 * Sent as the fifth resizeLayout argument.
	 */
	int colorIndex = -1;
	public HighlightRectList highlightRects = new HighlightRectList(this);
	int scanCount = 0;
	double scrollProgress = 0.0;
	PageCache pageCache = null;
	Searcher searcher = null;
	ContentSource contentSource = null;
	SpeechPlayer activeSpeechPlayer = null;
	/**
	 * finalizeLoad indexes this by chapter and casts the entry to SpeechPlayer, so it needs an
	 * entry at every chapter index that can be loaded.
	 */
	ArrayList pageLinks = new ArrayList<>();
	boolean isSearching = false;
	public boolean isDeviceSupported = false;
	public boolean isLongPressEnabled = false;
	boolean isAutoPlay = false;
	Locale locale = null;
	double swipeThreshold = 3.0;
	public boolean isSystemSelecting = false;
	public boolean isCompact = false;
	boolean isCoverShown = false;
	boolean isFlipping = false;
	private boolean htmlBackgroundColorEnabled = true;
	public ArrayList webViews = new ArrayList<>();
	public ArrayList allScanViews = new ArrayList<>();
	private float scaleFactor = 1.0F;
	boolean isAnimationEnabled = true;
	boolean isGestureEnabled = true;
	final Handler mainHandler = new MainHandler(this);
	boolean isPaging = false;
	SearchMode searchMode = SearchMode.SEARCH_SCAN;
	boolean isSearchCancelled = false;
	long lastTouchTime = 0L;
	private BroadcastReceiver broadcastReceiver = null;
	boolean isChapterLoaded = false;
	double lastProgress = 0.0;
	/**
	 * createScanViews creates exactly this many web views and refreshScanViews reads this many, so
	 * the value must not grow after the views are created.
	 */
	public int cacheSize = 6;
	boolean isPendingLayout = false;
	Handler uiHandler = new UiHandler(this);
	boolean isFirstOpen = false;
	double searchProgress = 0.0;
	boolean isSelectionStarted = false;
	private Runnable checkRunnable = new CheckTask(this);
	public Handler selectionHandler = new SelectionHandler(this);
	boolean hasFirstLayout;

	/**
	 * Fills the sixteenth resizeLayout slot in resizeScanView, where resizeLayout2 passes
	 * delayFactor.
	 */
	double fontScale = 5.5;

	boolean isCoverShowing = false;

	boolean autoAdjustContent = true;

	ArrayList scrollListeners2 = new ArrayList();
	boolean fitToScreen = true;
	boolean isCheckingSelection = false;
	boolean isDebugLogging = false;

	boolean isHandlingTap = false;
	boolean isCurlVisible = false;
	private int lastPageId = -1;
	/**
	 * Any unit containing "em" makes the layout scripts divide fontSize by 1000, so 1200 is sent
	 * as 1.2.
	 */
	public String cssUnit = "px";
	public boolean horizontalScroll = false;
	boolean globalOffset = false;
	int historyIndex = 0;
	/**
	 * Stays at -1 until finalizeLoad copies the load mode into it; mode 8 later skips the cover
	 * and layout refresh step.
	 */
	int lastClickedSlot = -1;
	boolean isFinishedLoading = false;
	boolean isBookmarked = false;

	// Maps a position across the whole book to a chapter and the ratio inside it.
	private void moveToPosition(double position) {
		// Example with 10 spine items and position 0.25: scaled is just over 2.5, so index 2 is
		// chosen with a ratio just over 0.5. A position of 1 or more gives the last chapter with
		// ratio 1.0, and a negative position gives chapter 0.
		int size = bookData.spineItems.size();
		double ratio = 1.0;
		if (position >= 1.0) {
			size--;
		} else {
			double scaled = size * ((position <= 0.0 ? 0.0 : position) + 4.999999987376214e-07);
			int index = (int) scaled;
			if (index >= size) {
				index = size - 1;
			}
			size = index < 0 ? 0 : index;
			ratio = scaled - size;
		}
		setPosition(ratio, size);
	}


	final void showWebView2(final ChapterWebView webView) {

		log("showWebView()");
		getWebViewVersion();

		if (webView == null)
			return;

		// The web view must be taken from its current parent before activeLayer can add it,
		// because an Android view can have only one parent at a time.
		moveWebViewToHolder();

		((ViewGroup) webView.getParent()).removeView(webView);
		activeLayer.addView(webView);
		activeLayer.invalidate();
		webView.postInvalidate();
		// Layer setup is applied only for web view version 44 or later.
		if (getWebViewVersion() >= 44)
			configureLayer(webView);
	}

	private void setPosition(final double ratio2, final int targetChapter) {
		lastScrollPos = ratio2;
		// Within the same chapter the page is restored in place and the curl bitmaps are rebuilt
		// for pageIndexInChapter. Otherwise mode 1 makes finalizeLoad call restorePosition once the
		// target chapter has loaded.
		if (getCurrentChapterIndex() == targetChapter) {
			restorePosition();
			pageBuffer.recycleBitmaps();
			prepareCurlPage(pageIndexInChapter);
			updateCurlPosition();
			return;
		} else {
			chapterIndex = 1;
			showCover();
			loadChapterAsMain(targetChapter);
			return;
		}
	}

	private String runScriptAndWait(String script) {
		// The result is read from frontJsBridge after the wait. If the wait times out or is
		// interrupted, the exception is swallowed and whatever the bridge holds at that moment is
		// returned.
		frontJsBridge.evaluate(script);
		try {
			loadLatch.await(2000, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
		}
		return frontJsBridge.result;
	}

	private void loadChapter(int chapterIndex) {
		// Marks the source busy before loadWebUrl sends the chapter URL to searchWebView.
		setPageSource(LoadState2.BUSY);
		loadWebUrl(getChapter(chapterIndex).url);
	}


	final void refreshBackground() {
		try {
			// Nothing is rebuilt when there is no page image, or while highlights are drawn on the
			// front or a drag is in progress.
			if (!hasPageImage())
				return;
			if ((drawHighlightOnFront) || (isDeviceSupported))
				return;

			if (backgroundBitmap != null) {
				backgroundBitmap.recycle();
			}
			if (shadowBitmap != null) {
				shadowBitmap.recycle();
			}
			// Old bitmaps are recycled before the new one is built. The same bitmap then goes to
			// both backImage and overlayImage and is kept as backgroundBitmap.
			Bitmap bitmap = buildPageBitmaps();
			resetImageView(backImage);
			backImage.setBackgroundResource(0);
			backImage.setImageBitmap(bitmap);
			backImage.invalidate();
			resetImageView(overlayImage);
			overlayImage.setBackgroundResource(0);
			overlayImage.setImageBitmap(bitmap);
			overlayImage.invalidate();
			if (backgroundBitmap != null) {
				backgroundBitmap.recycle();
			}
			backgroundBitmap = bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}






	private void requestNodeInfoAsync(int screenX, int screenY) {
		try {
			touchX = screenX;
			touchY = screenY;
			// X goes through toPageIndex and Y through toCssPixels. Each placeholder is then
			// replaced, so contents of 60 and 150 produce getNodeInformation(60,150), whose answer
			// goes to NodeCallback.
			contentX = toPageIndex(touchX);
			contentY = toCssPixels(touchY);
			String scriptCommand = "getNodeInformation(tx,ty)";
			scriptCommand = scriptCommand
					.replace("tx", String.valueOf(contentX)).replace("ty",
							String.valueOf(contentY));
			currentWebView.evaluateJavascript(scriptCommand,
					new NodeCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * findChapterIndex uses this as the exclusive upper bound for a valid page index.
	 */
	int pageCount;

	JsResultBridge2 jsBridge;
	public Handler flipHandler = new OrientationHandler(this);
	public boolean isLoadingPage = false;
	public boolean isPageChanging = false;
	boolean isInitialized = false;



	private void unregisterBroadcastReceiver() {
		// A failure to unregister is printed and ignored.
		try {
			if (broadcastReceiver != null) {
				getContext().unregisterReceiver(broadcastReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	// A scan view counts as ready once enough time has passed since it started loading.
	private boolean isScanViewReady(ChapterWebView scanView) {
		// A view that is missing or not loaded is never ready. The wait is contentSize/50 seconds,
		// doubled on low-end devices, so a size of 100 needs 2000 ms or 4000 ms. The absolute
		// difference keeps the check independent of which timestamp is later.
		boolean ready = false;
		if (scanView == null)
			return false;
		if ((scanView.isLoaded) == false)
			return false;
		long currentTimeMillis = System.currentTimeMillis();
		long timeDiff = Math.abs(scanView.loadTime - currentTimeMillis);
		long expectedInterval = (long) (((double) scanView.contentSize / 50) * 1000);

		if (isLowEndDevice())
			expectedInterval = (long) (expectedInterval * 2.0);

		if (timeDiff >= expectedInterval)
			ready = true;

		return ready;
	}

	Bitmap pageBitmap = null;

	int pageFlipCount = 0;
	int lastChapter = -1;

	int contentX;
	int contentY;


	public String baseDirectory = "";

	ArrayList pageFactorCorrections = new ArrayList();

	Timer dragTimer = null;


	public boolean drawHighlightOnFront = false;


	private void resizeLayout2(boolean useColumns) {
		String rtl = isRightToLeft() ? "true" : "false";
		String doublePaged = isDoublePaged() ? "true" : "false";
		String colDirection = useColumns ? "true" : "false";
		// The viewport is the content layout, or the active layer while activating, minus 10 px of
		// height.
		int viewportWidth = this.contentLayout.getWidth();
		int viewportHeight = this.contentLayout.getHeight() - 10;
		if (isActivating) {
			viewportWidth = activeLayer.getWidth();
			viewportHeight = activeLayer.getHeight() - 10;
		}
		// Assigns to the field, so the cleared family persists for later calls.
		if (fontFamily2.toLowerCase().contains("book fonts"))
			fontFamily2 = "";
		double actualFontSize = fontSize;
		if (cssUnit.contains("em")) {
			actualFontSize = actualFontSize / 1000.0;
		}
		String offsetCorrection = globalOffset ? "true" : "false";
		String vertical = bookData.cjkVertical ? "true" : "false";
		String isFixedLayout = isFixedLayoutMode() ? "true" : "false";
		String reflow = "false";
		if (false == isFinishedLoading) {
			reflow = "false";
		} else {
			reflow = "true";
		}
		String compat = "false";
		if (autoAdjustContent == false) {
			compat = "false";
		} else {
			compat = "true";
		}
		// The 20 values are positional and must match the script function's parameters in order.
		// Locale.US keeps the decimal separator a dot.
		String script = String
				.format(Locale.US,
						"resizeLayout(%d,%d,'%s',%f,%d,%f,%f,%s,%s,%s,%s,%s,%s,%s,%s,%f,%s,%d,%s,%f)",
						viewportWidth, viewportHeight, fontFamily2,
						actualFontSize, colorIndex, this.horizontalGapRatio,
						this.verticalGapRatio, doublePaged, colDirection, rtl,
						offsetCorrection, vertical, isFixedLayout, "false",
						reflow, delayFactor, compat, 0, "false",
						this.marginRatio);
		script = toUtf8(script);
		runJavascript(script);
	}





	private void loadFirstChapter() {
		loadChapterAt(0);
	}




	private void loadNextChapterOrFinish() {
		// Loading stops at the end of the spine or once everything has been searched. A pending
		// chapter switch clears its flags and marks the chapter ended without loading. Otherwise
		// the current chapter loads first and the counter is then advanced.
		if (currentChapter == bookData.spineItems.size()
				|| allChaptersSearched) {
			resetState();
		} else {
			if (isChapterSwitch) {
				allChaptersSearched = false;
				isChapterSwitch = false;
				chapterEnded = true;
			} else {
				loadChapter((currentChapter)++);
			}
		}
	}

	private void resizeScanView(ChapterWebView webView, boolean resizeImmediate) {
		String isRtl = isRightToLeft() ? "true" : "false";
		String isDoublePage = isDoublePaged() ? "true" : "false";
		// Same script as resizeLayout2, except the ninth slot carries resizeImmediate and the
		// sixteenth carries fontScale. It is sent to the given view rather than the current one.
		String useDelay = resizeImmediate ? "true" : "false";
		int webWidth2 = this.contentLayout.getWidth();
		int webHeight2 = this.contentLayout.getHeight() - 10;
		if (isActivating) {
			webWidth2 = activeLayer.getWidth();
			webHeight2 = activeLayer.getHeight() - 10;
		}
		if (fontFamily2.toLowerCase().contains("book fonts"))
			fontFamily2 = "";
		double actualFontSize = fontSize;
		if (cssUnit.contains("em")) {
			actualFontSize = actualFontSize / 1000.0;
		}
		String originMode = globalOffset ? "true" : "false";
		String vertical = bookData.cjkVertical ? "true" : "false";
		String layoutMode = isFixedLayoutMode() ? "true" : "false";
		String reflow = "false";
		if (false == isFinishedLoading) {
			reflow = "false";
		} else {
			reflow = "true";
		}
		String compat = "false";
		if (autoAdjustContent == false) {
			compat = "false";
		} else {
			compat = "true";
		}
		String script = String
				.format(Locale.US,
						"resizeLayout(%d,%d,'%s',%f,%d,%f,%f,%s,%s,%s,%s,%s,%s,%s,%s,%f,%s,%d,%s,%f)",
						webWidth2, webHeight2, fontFamily2, actualFontSize,
						colorIndex, this.horizontalGapRatio,
						this.verticalGapRatio, isDoublePage, useDelay, isRtl,
						originMode, vertical, layoutMode, "false", reflow,
						fontScale, compat, 0, "false", this.marginRatio);
		evaluateScript(webView, toUtf8(script));
	}



	private void evaluateJs(String script) {
		// Sends the script through loadUrl with the javascript: prefix, like evaluateScript but
		// without a target view.
		loadUrl("javascript:" + script);
	}

}
