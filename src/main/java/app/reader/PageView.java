/*
 * Hosts an e-book reader inside a RelativeLayout: it owns a pool of ChapterWebView slots
 * (webViews, allScanViews), parses the book into a BookModel and drives JavaScript in those views
 * for search, caret lookup, footnotes and highlight rectangles. loadEpub sets up the book,
 * restores the saved position and then starts LoadTask; initReader must run first, since it
 * creates jsInterface and schedules StartupTask after initialDelay. Most methods share the chapter
 * from getChapterIndex2(), the page within it (currentPage3) and pageCount. Many operations run
 * either synchronously through a wait-for-script helper or through evaluateJavascript callbacks,
 * chosen by isWebViewReady().
 */
package app.reader;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.StrictMode;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class PageView extends RelativeLayout implements GestureDetector.OnGestureListener, MediaOverlayListener2, ScrollListener, LinkClickListener {
    private int rotationDelayTime;
    boolean isAwaitingSettle;
    ImageView leftEdgeShadow; // Left edge overlay
    ImageView navButtonRight; // Right edge overlay
    boolean hasBookPages;
    private double delayFactor;
    Timer autoFlipTimer;
    ReaderCallbacks highlightStore;
    ReaderListener eventListener;
    int chapterIndex;
    boolean isLoaded;
    PagingListener pagedListener;
    int fontSizeIndex;
    SearchListener searchListener;
    // Page fraction seen on the previous preload check.
    double edgeFraction;
    ContentClickListener clickListener;
    BookmarkListener bookmarkListener;
    double savedPosition;
    ScriptListener gestureHelper2;
    NavPoint pageModel;
    LoadState documentReader;
    double lastScrollPos;
    PageInfo pageAnimator;
    int currentPage3;
    boolean configChanged;
    boolean isBusy;
    boolean chapterLoaded;
    BookModel bookData;
    private boolean isEnginePending;
    boolean dragEnabled;
    double marginRatio;
    public int bookId;
    RelativeLayout contentLayout;
    public HighlightHolder jsInterface;
    ChapterWebView currentWebView;
    TurnAnimation animationType;
    ChapterWebView backWebView;
    ChapterWebView backWebView2;
    int lastPageIndex;
    boolean isPageTurning;
    SelectionHandle leftCurlView;
    Highlight currentRenderInfo;
    String licenseKey;
    int currentSearchIndex;
    SelectionHandle rightCurlView;
    int pageCount;
    boolean hasPendingPage;
    View bottomView;
    boolean isBusy2;
    View overlayView;
    int displayPageCount;
    private int initialDelay;
    int currentPage;
    CurlTouchHandler curlView;
    private int baseDelay;
    int pageLoadStep;
    int globalSearchIndex;
    public CountDownLatch readyLatch;
    String searchQuery;
    private int cachedWidth;
    ViewMessageHandler bookModel;
    /**
     * Pixel format for the blank bitmaps made by createBlankBitmap.
     */
    Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_4444;
    double swipeThreshold = 0.15;
    double flipThreshold = 0.1;
    public String baseDirectory = "";
    public String bookBaseUrl = "";
    int backgroundColor = Color.WHITE;
    int colorIndex = -1;
    public HighlightList gestureHelper = new HighlightList(this);
    public ArrayList highlightList = new ArrayList<>();
    int chapterIndex2 = 0;
    double zoomRatio = 0.0;
    boolean isFinishedLoading2 = false;
    MediaOverlayPlayer chapterListener = null;
    MediaOverlayListener mediaOverlayListener = null;
    ArrayList pageAnnotations = new ArrayList<>();
    /**
     * Scale applied to the real view size in createBlankBitmap; for example, 0.5 on a 1080x1920
     * view gives a 540x960 bitmap.
     */
    double curlQuality = 1.0;
    private int lastPageId = -1;
    public ArrayList bookmarks = new ArrayList<>();
    public boolean directRead = false;
    public boolean isLongPressEnabled = false;
    /**
     * Selects how loadEpub restores the position: 0 seeks to savedPosition as a fraction, 1 jumps
     * to pageModel, and any other value restores nothing.
     */
    int historyIndex = 0;
    boolean isDragging = false;
    float pageScaleY = 1.0f;
    int deviceGrade = 1;
    boolean externalSynthesizer = false;
    double curlRadius = 6.0;
    double curlDepth = 3.0;
    public boolean isSystemSelecting = false;
    ActivityState loadState = ActivityState.Started;
    boolean isPageLoading = false;
    private boolean imageAnimationEnabled = false;
    /**
     * Multiplier applied by firePageMovedEvent to its refresh delay while a media overlay is
     * active: 50 ms becomes 100 ms, and 250 ms becomes 500 ms.
     */
    private double delayFactor2 = 2.0;
    /**
     * Slots searched by findFarthestSlot when a chapter needs a view to reuse.
     */
    public ArrayList webViews = new ArrayList<>();
    /**
     * Read by index in updateVisibleSlots, so it must hold at least maxPages entries;
     * findVisibleSlot scans it in list order.
     */
    public ArrayList allScanViews = new ArrayList<>();
    private float animProgress = 1.0f;
    boolean autoSize = true; // auto size the font
    boolean isReloading = false;
    boolean isFlipCancellable = false;
    String fontFamily = "";
    boolean isAnimating2 = false;
    public int maxPages = 6;
    boolean isLocalSearch = false;
    int chapterLoadCount = 0;
    boolean isActivating2 = false;
    int pageFlipCount = 0;
    /**
     * Set by getCurlBitmap to the slot it looked up, and left null when no slot holds the previous
     * chapter.
     */
    ChapterWebView lastCapturedSlot = null;
    int lastChapter = -1;
    ArrayList bookmarks2 = new ArrayList<>();
    double lastDragX = -1.0;
    Timer dragTimer = null;
    private double dragSpeed = 0.0;
    private int lastDragDirection = 0;
    public int pageFlipDirection = 0;
    boolean isInitialized = false;
    boolean drawPending = false; // draw pending. event comes but waiting draw
    boolean isCoverHidden = false;
    boolean isCoverShowing = false;
    boolean allowPaging = true;
    int pendingChapterIndex = -1;
    int retryCount = 0;
    boolean isCurlVisible = false;
    int targetChapterIndex = -1;
    /**
     * Chapter index that preloadAdjacentPages loads in addition to its neighbours, or -1 for none.
     */
    int hoverPage = -1;
    int selectedChapterIndex = -1;
    long lastEventTime = 0L;
    boolean isFlipLocked = false;
    // Margin fractions used by getContentRect().
    double dragOffsetX = 0.0;
    double bottomMarginRatio = 0.0;
    double flingVelocityX = 0.0;
    double flingVelocityY = 0.0;
    /**
     * getContentRect uses this field as the top margin in single-page mode; edgeOffsetX and
     * chapterProgress give the left and right margins, and bottomMarginRatioLandscape gives the
     * bottom margin.
     */
    double pageRatioX = 0.0;
    double bottomMarginRatioLandscape = 0.0;
    double edgeOffsetX = 0.0;
    double chapterProgress = 0.0;
    boolean isSuspended;

    /**
     * Forces software rendering on the view only when getWebViewVersion() is below 44; on newer
     * versions the layer type is left as it is.
     */
    private void applySoftwareLayer(View view) {
        if (getWebViewVersion() < 44) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private boolean intsEqual(int i, int j) {
        return i == j;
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

        if (getChapterIndex2() <= 0) {
            return null;
        }
        ChapterWebView pageView = findPageView(getChapterIndex2() - 1);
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

    private void enableContentEditable() {
        evaluateScript(currentWebView, "setContentEditable()");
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
     * Order matters: jsInterface and the curl view's background are set before the view updates
     * run, and StartupTask is posted last, after initialDelay ms. Any exception stops the
     * remaining steps without being reported.
     */
    final void initReader() {
        try{
            registerErrorReceiver();
            log(DebugLog.getBuildInfo());
            setHapticFeedbackEnabled(false);
            clampScale();
            jsInterface = new HighlightHolder(this,this);
            DebugLog.mark("startInit at startime");
            if (chapterLoaded) {
                clearSelection2();
            }
            curlView.setBackgroundColor(backgroundColor);
            resetProgress();
            // Replaces the thread policy with one that permits network calls, so blocking network
            // work such as sendPingRequest is not flagged on this thread.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitNetwork().build());
            updateViews();
            hideNavigation();
            initialDelay = initialDelay * (1);
            new Handler().postDelayed(new StartupTask(this), initialDelay);

        }catch(Exception e){
        }
    }


    /**
     * Asks pagedListener for the layout of spine item i. On a non-null answer it stores the style,
     * replaces the item's content with the listener's text when that text is non-empty, sets count
     * to 2 and returns true. Returns false when there is no listener or no layout; an i outside
     * spineItems throws.
     */
    private boolean applyPagingInfo(int i) {
        if (pagedListener != null) {
            LayoutState info = buildPageInfo(i);
            LayoutState pageLayoutData = pagedListener.getPagingInformation(info);
            if (pageLayoutData != null) {
                SpineItem item = (SpineItem) bookData.spineItems.get(i);
                item.style = pageLayoutData;
                String pageData = pagedListener.getText(bookId, i);
                if (pageData != null && !pageData.isEmpty()) {
                    item.content = pageData;
                }
                item.count = 2;
                return true;
            }
        }
        return false;
    }

    /**
     * Sends one blocking GET whose URL joins two lookup keys, the fixed "01" and the encoded
     * platform info. The 300 ms connect and 500 ms read timeouts keep the call short; the response
     * is ignored and any exception is swallowed.
     */
    final void sendPingRequest() {
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            String info = buildPlatformInfo();
            String encoded = StringDecoder.getInstance().encode(info);
            String url = buildLookupKey(0) + "01" + buildLookupKey(1) + encoded;
            HttpGet httpGet = new HttpGet(url);
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 300);
            HttpConnectionParams.setSoTimeout(httpParameters, 500);
            httpClient = new DefaultHttpClient(httpParameters);
            httpClient.execute(httpGet);
        } catch (Exception x) {
            x.getMessage();
        }
    }

    /**
     * Maps the touch x to a page index and y to CSS pixels, then waits up to 1000 ms for the
     * script result. A null or empty reply gives null instead of a position.
     */
    private CaretPosition getCaretAt(int ix, int iY) {
        String script=String.format(Locale.US, "getCaret(%d,%d)",toPageIndex(ix),toCssPixels(iY));
        String indexInfo=runJsAndWait(script,1000);
        if(indexInfo==null||indexInfo.isEmpty()){
            return  null;
        }
        CaretPosition position=buildChapterPage(indexInfo);
        return position;
    }

    /**
     * Injects the version script before the layout is resized and the back view is moved to
     * position 0; any exception skips the remaining steps.
     */
    final void loadFirstPage() {
        try {
            evaluateJs(VersionInfo.getScript());
            resizeLayout3(false);
            movePageSystem(backWebView,0);
        }catch (Exception e){
            e.getMessage();
        }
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

    final void pauseRenderQueue() {
        leftCurlView.pause();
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
        double direction = (double) (currentPage3 + 1) / pageCount;
        boolean pageBefore=direction - edgeFraction<0;
        // The previous chapter loads only in the first third, when the position has moved backward
        // since the last check, and when no slot already holds it.
        if (direction <= 0.3333333432674408 && pageBefore&&findPageView(getChapterIndex2() - 1) == null) {
            bookModel.postDelayed(new IdleTask(this), 1L);
        }
        // The next chapter loads from one third onward, or at once for chapters under 3 pages;
        // with 10 pages, index 2 (0.3) waits and index 3 (0.4) triggers the load.
        if (direction >= 0.3333333432674408||pageCount<3) {
            int nextChapter = getChapterIndex2() + 1;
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

    /**
     * Backslashes are escaped before quotes, so the backslashes added for quotes are not doubled;
     * the keyword then sits safely inside the single-quoted JS string. A null keyword is formatted
     * as the text null.
     */
    private String buildSearchScript(String keyword) {
        String escaped = keyword == null ? null : keyword.replace("\\", "\\\\").replace("'", "\\'");
        String script = String.format(Locale.US,"findAll('%s')", escaped);
        String html=runScriptAndWait(script );
        return html;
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
        gestureHelper = new HighlightList(this);
        highlightList= new ArrayList();
        ReaderCallbacks manager=highlightStore;
        HighlightList highlights = manager.getHighlightsForChapter(getChapterIndex2());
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
                HighlightList rects=queryRects(highlight.startNode,highlight.startOffset,highlight.endNode,highlight.endOffset,true);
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

            // Asynchronous path: one getRects call per highlight, whose HighlightRectCallback
            // receives the results.
            for(int i=0;i<highlights.size();i++){
                highlight = highlights.get(i);
                script=String.format(Locale.US,
                        "getRects(%d,%d,%d,%d)",
                        highlight.startNode,
                        highlight.startOffset,
                        highlight.endNode,
                        highlight.endOffset
                );
                log("highlight script called");
                currentWebView.evaluateJavascript(script, new HighlightRectCallback(this,this,highlight));
            }

        }
    }

    private void loadChapterAsMain(int index) {
        log("loadChapterAsMain for "+index);

        // The true flag marks the chapter as the main one for the background load.
        loadChapterInBackground(index,true);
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
                        result.globalIndex=globalSearchIndex;
                        result.chapterIndex = pageLoadStep;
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
            // Asynchronous search runs in backWebView2, and SearchResultCallback receives the
            // results.
            backWebView2.evaluateJavascript(script,new SearchResultCallback(this));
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

    private int getTextLength(int id) {
        String script=String.format(Locale.US, "getElementTextLengthByUniqueIndex(%d)",id);
        String result=evaluateScript(script);
        int count=parseIntValue(result);
        return  count;
    }
    /**
     * Double-page mode scales the right and bottom margins by getWidth/getHeight, while
     * single-page mode uses the real size throughout. Example: a real width of 1000 with
     * edgeOffsetX and chapterProgress both 0.05 gives left 50 and right 950.
     */
    final Rect getContentRect() {
        Rect rect=new Rect();
        if(isDoublePage()){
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
     * Returns the first visible slot in list order, or null.
     */
    private ChapterWebView findVisibleSlot() {
        for (int i = 0; i < allScanViews.size(); i++) {
            ChapterWebView v = (ChapterWebView) allScanViews.get(i);
            if (v.visible) {
                return v;
            }
        }
        return null;
    }

    final  void handleUrlCommand(String url) {
        try {
            if (url == null || url.isEmpty()) {
                new Handler().post(new ClickDispatchTask(this));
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
                            new Handler().post(new AudioTask(this, mediaSource));
                        }
                        if(name.toLowerCase().contains("iframe")) {
                            prepareNextView();
                            shakeLayout3();
                            new Handler().post(new IframeTask(this, source));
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
                                currentWebView.evaluateJavascript(footnoteId, new FootnoteTask(this));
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

    private void disableContentEditable() {
        evaluateScript(currentWebView, "setContentUneditable()");
    }

    private void dispatchTapAt(int ix, int iy) {
        // Only an ACTION_DOWN is sent, so the curl view gets the press without a matching release.
        MotionEvent event = createMotionEvent(ix, iy, MotionEvent.ACTION_DOWN);
        if (event != null) {
            curlView.dispatchTouch(event);
        }
    }

    final void onResumeHook() {
    }

    /**
     * Edge strips are 8 px wide, or 12 px when the larger content dimension exceeds 800. The left
     * strip sits at x 0 and the right strip at content width minus the strip width, both at the
     * real height.
     */
    private void layoutEdgeOverlays() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int heightvalue = contentLayout.getHeight();
        int widthvalue = contentLayout.getWidth();
        if (heightvalue > widthvalue) {
            heightvalue = heightvalue;
        } else {
            heightvalue = widthvalue;
        }
        int navWidth = 8;
        if (heightvalue > 800) {
            navWidth = 12;
        }
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftEdgeShadow.setLayoutParams(params1);
        params1.leftMargin = 0;
        params1.topMargin = 0;
        params1.width = navWidth;
        params1.height = getRealHeight();
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        navButtonRight.setLayoutParams(params2);
        params2.leftMargin = contentLayout.getWidth() - navWidth;
        params2.topMargin = 0;
        params2.width = navWidth;
        params2.height = getRealHeight();
    }

    /**
     * A slot with slotIndex -1 is unassigned and returned at once. Otherwise the slot whose index
     * is farthest from l wins, with ties going to the earliest; for example, slots 3, 5 and 7 with
     * l=5 give slot 3. An empty list gives null.
     */
    private ChapterWebView findFarthestSlot(int l) {
        int dist = -100;
        ChapterWebView farthest = null;
        for (int i = 0; i < webViews.size(); i++) {
            ChapterWebView slot = (ChapterWebView) webViews.get(i);
            int j = slot.slotIndex;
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

    private void firePageMovedEvent() {
        log("processPageMovedEvent is called. ");
        // No event is built without a listener or while isEnginePending is set.
        if(eventListener!=null&&!isEnginePending) {
            PageInfo event = new PageInfo();
            event.bookId = this.bookId;
            event.chapterIndex = getChapterIndex2();
            event.pageIndex = currentPage3;
            event.chapterTitle = this.bookData.getSpineTitle(getChapterIndex2());
            event.totalChapters = this.bookData.spineItems.size();
            event.pagesInChapter = this.pageCount;
            // Chapters count as equal parts of the book: chapter 2, page 5 of 10 in an 8-chapter
            // book gives (2+0.5)/8 = 0.3125.
            event.bookProgress = (getChapterIndex2() + ((double) currentPage3 / pageCount)) / (double) event.totalChapters;
            event.pageRatio = (((double) currentPage3 / this.pageCount));
            pageAnimator = event;
            // Whole-book page numbers are filled only while paging runs and hasBookPages is false.
            if (isPagingRunning() && !hasBookPages) {
                event.bookPageIndex = getPageIndexInBook();
                event.bookPageCount = getNumberOfPagesInBook();
            }
            // The refresh delay is 50 ms, or 250 ms while the curl is visible; it is passed to
            // DelayedRefreshTask, which is itself posted after 5 ms.
            int postDelay20 = 50;
            if (isCurlVisible) {
                postDelay20 = 250;
            }
            if (isMediaOverlayActive()) {
                postDelay20 = (int) (postDelay20 * delayFactor2);

            }
            new Handler().postDelayed(new DelayedRefreshTask(this,postDelay20 ), 5);
        }
    }

    // Load epub file.

    final void loadEpub() {
        log("loadEPub");
        detectDeviceGrade();
        if(!chapterLoaded) {
            clearSelection2();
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
        dispatchSelectionChange(bookData);
        if(isFlipCancellable){
            bookData.useLocalAddress();
        }
        if(!fontFamily.isEmpty()){
            bookData.setHost(fontFamily);
        }
        bookData.fileName = bookBaseUrl;
        bookData.baseDirectory = baseDirectory;
        try {
            // Parse errors propagate to the caller, and then none of the later setup runs.
            bookData.parse2(DebugLog.getValidationLevel());
        } catch (Exception e1) {
            throw e1;
        }
        computeDelayFactor();
        ensureCacheDirectory();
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
            if (savedPosition < 0) {
                savedPosition = 0.0;
            }
            seekToFraction(savedPosition);
        } else if (historyIndex == 1) {
            goToPageById(pageModel);
        }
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
}
