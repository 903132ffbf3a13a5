/*
 * Presents the BookView API under its own public type, and almost every override passes its
 * arguments unchanged to the parent and returns the parent's result untouched. State, listeners
 * and any order of calls the parent requires therefore stay exactly as in BookView. Only a few
 * members add anything: setBookCode writes the inherited bookId field directly, applyZoomLevel
 * reaches the parent's setZoomLevel under another name, setBookPath catches and prints any
 * exception from the parent, and a float overload of setStartPositionInBook sits beside the double
 * one. Because each override ends in a super call, code inside BookView that calls these methods
 * through dynamic dispatch still gets the parent's behaviour.
 */
package app.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Book view that exposes the {@link BookView} API, mostly by delegating straight to the parent implementation.
 */
public class CurlBookView extends BookView {
    /**
     * Passes only the context to the parent constructor. The class declares no fields of its own,
     * so nothing else needs setting up here.
     */
    public CurlBookView(Context context) {
        super(context);
    }

    /**
     * Hands the context and book id to the parent constructor unchanged. setBookCode can later
     * overwrite the inherited bookId field without going through the parent.
     */
    public CurlBookView(Context context, int bookId) {
        super(context, bookId);
    }

    /**
     * Like the plain overrides that follow, this forwards the same argument and returns the
     * parent's value as is. Range checks and the handling of out-of-range or negative indexes are
     * whatever BookView does.
     */
    @Override
    public double getBookProgress(int i) {
        return super.getBookProgress(i);
    }

    @Override
    public void setPageBackgroundColor(int color) {
        super.setPageBackgroundColor(color);
    }

    @Override
    public void fetchRectsForTts(Highlight hl) {
        super.fetchRectsForTts(hl);
    }

    @Override
    public int getPageForProgress(double progress) {
        return super.getPageForProgress(progress);
    }

    @Override
    public String getNodeText(int i) {
        return super.getNodeText(i);
    }

    @Override
    public void resetLayout() {
        super.resetLayout();
    }

    @Override
    public void recalculatePages() {
        super.recalculatePages();
    }

    @Override
    public boolean isAnimating() {
        return super.isAnimating();
    }

    /**
     * goToPreviousPage and previousPage are separate parent methods, and this class forwards each
     * without change. Any difference between them lies in BookView, so choose one by the parent's
     * behaviour.
     */
    @Override
    public void goToPreviousPage() {
        super.goToPreviousPage();
    }

    @Override
    public boolean hasNextPage() {
        return super.hasNextPage();
    }

    @Override
    public boolean isRightToLeft() {
        return super.isRightToLeft();
    }

    /**
     * The delay and reason reach the parent unchanged; this override adds no scheduling or
     * validation of the delay value.
     */
    @Override
    public void reloadWithDelay(int delay, String reason) {
        super.reloadWithDelay(delay, reason);
    }

    @Override
    public void invalidateLayout() {
        super.invalidateLayout();
    }

    @Override
    public void setOrientationLock() {
        super.setOrientationLock();
    }

    @Override
    public void goToChapter(ParElement parElement, int currentNodeIndex2) {
        super.goToChapter(parElement, currentNodeIndex2);
    }

    @Override
    public void previousPage() {
        super.previousPage();
    }

    @Override
    public void closeBook() {
        super.closeBook();
    }

    @Override
    public Rect getSelectionRect(Highlight highlight) {
        return super.getSelectionRect(highlight);
    }

    @Override
    public void reload() {
        super.reload();
    }

    @Override
    public void goToPage(int i) {
        super.goToPage(i);
    }

    @Override
    public void setPageOffset(int i) {
        super.setPageOffset(i);
    }

    @Override
    public boolean isPagingRunning() {
        return super.isPagingRunning();
    }

    /**
     * Package-private in both classes, so only code in app.reader can call this release step. The
     * override keeps that narrower visibility rather than widening it to public.
     */
    @Override
    void releaseResources() {
        super.releaseResources();
    }

    /**
     * Returns the parent's LayoutState unchanged, and this override makes no copy. buildPageInfo2
     * further down is a distinct parent method returning PageInfo, not an overload of this one.
     */
    @Override
    public LayoutState buildPageInfo(int i) {
        return super.buildPageInfo(i);
    }

    @Override
    public void playFirstParallelInPage() {
        super.playFirstParallelInPage();
    }

    @Override
    public void clearPendingPage() {
        super.clearPendingPage();
    }

    @Override
    public boolean isScrollable() {
        return super.isScrollable();
    }

    @Override
    public void startPagingAt(SearchHit searchHit, int i) {
        super.startPagingAt(searchHit, i);
    }

    @Override
    public void removePendingPages() {
        super.removePendingPages();
    }

    @Override
    public int chapterIndexForPosition(int bookPosition) {
        return super.chapterIndexForPosition(bookPosition);
    }

    /**
     * The list is handed to the parent as the same reference, so later changes the caller makes to
     * it are visible to whatever the parent keeps.
     */
    @Override
    public void startPagingWithList(SearchHit searchHit, ArrayList<Integer> arrayList, int i) {
        super.startPagingWithList(searchHit, arrayList, i);
    }

    @Override
    public void setBookInfo(String bookCode2, int length) {
        super.setBookInfo(bookCode2, length);
    }

    @Override
    public void toggleTurnDirection() {
        super.toggleTurnDirection();
    }

    @Override
    public void searchText(String text) {
        super.searchText(text);
    }

    @Override
    public boolean canTurnPage() {
        return super.canTurnPage();
    }

    @Override
    public void changeElementColor(String id, String color) {
        super.changeElementColor(id, color);
    }

    @Override
    public void resetPaging() {
        super.resetPaging();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public int getPagesInChapter(int r) {
        return super.getPagesInChapter(r);
    }

    @Override
    public Rect getHighlightBounds(Highlight rect) {
        return super.getHighlightBounds(rect);
    }

    @Override
    public void relayoutPages() {
        super.relayoutPages();
    }

    @Override
    public void setColorScheme(int i) {
        super.setColorScheme(i);
    }

    @Override
    public void advanceMediaOverlay() {
        super.advanceMediaOverlay();
    }

    @Override
    public void deleteHighlight(Highlight highlight) {
        super.deleteHighlight(highlight);
    }

    @Override
    public String getChapterPath(int i) {
        return super.getChapterPath(i);
    }

    @Override
    public void switchToNormalLayout() {
        super.switchToNormalLayout();
    }

    @Override
    public void refreshLayout() {
        super.refreshLayout();
    }

    @Override
    public boolean isMediaOverlayActive() {
        return super.isMediaOverlayActive();
    }

    @Override
    public void setHighlightColor(Highlight rect, int i) {
        super.setHighlightColor(rect, i);
    }

    /**
     * Not an override: it gives the parent's setZoomLevel a second name, so either call runs the
     * same parent logic. The value v is not clamped or checked here.
     */
    public void applyZoomLevel(double v) {
        super.setZoomLevel(v);
    }

    @Override
    public boolean isDoublePaged() {
        return super.isDoublePaged();
    }

    @Override
    public void setHighlightNote(Highlight highlight, String note) {
        super.setHighlightNote(highlight, note);
    }

    @Override
    public BookModel getBook() {
        return super.getBook();
    }

    @Override
    public int getChapterIndex() {
        return super.getChapterIndex();
    }

    @Override
    public String getCoverURL() {
        return super.getCoverURL();
    }

    @Override
    public int getEndIndexInPage() {
        return super.getEndIndexInPage();
    }

    @Override
    public ItemList getNavPoints() {
        return super.getNavPoints();
    }

    @Override
    public int getNumberOfChaptersInBook() {
        return super.getNumberOfChaptersInBook();
    }

    @Override
    public int getNumberOfPagesInBook() {
        return super.getNumberOfPagesInBook();
    }

    @Override
    public int getNumberOfPagesInChapter() {
        return super.getNumberOfPagesInChapter();
    }

    @Override
    public int getPageIndexInBook() {
        return super.getPageIndexInBook();
    }

    @Override
    public int getPageIndexInChapter() {
        return super.getPageIndexInChapter();
    }

    @Override
    public PageInfo getPageInformation() {
        return super.getPageInformation();
    }

    @Override
    public int getStartIndexInPage() {
        return super.getStartIndexInPage();
    }

    @Override
    public int getWebViewVersion() {
        return super.getWebViewVersion();
    }

    @Override
    public PageInfo getPageInfoForFraction(double fraction) {
        return super.getPageInfoForFraction(fraction);
    }

    @Override
    public void clearSelection() {
        super.clearSelection();
    }

    @Override
    public void refreshPage() {
        super.refreshPage();
    }

    @Override
    public void markInteracted() {
        super.markInteracted();
    }

    @Override
    public void updateTtsState() {
        super.updateTtsState();
    }

    /**
     * Package-private like releaseResources, so this step to the chapter end can only be called
     * from within app.reader.
     */
    @Override
    void goToChapterEnd() {
        super.goToChapterEnd();
    }

    @Override
    public void onPageReady(int idx, String url) {
        super.onPageReady(idx, url);
    }

    @Override
    public boolean canNavigate() {
        return super.canNavigate();
    }

    @Override
    public int getChapterPageOffset(int page) {
        return super.getChapterPageOffset(page);
    }

    @Override
    public void goToPageById(NavPoint navPoint) {
        super.goToPageById(navPoint);
    }

    @Override
    public boolean hasBook() {
        return super.hasBook();
    }

    @Override
    public void setPendingPageIndex(int pending) {
        super.setPendingPageIndex(pending);
    }

    @Override
    public void stopMediaPlayback() {
        super.stopMediaPlayback();
    }

    @Override
    public void gotoPageByHighlight(Highlight hl) {
        super.gotoPageByHighlight(hl);
    }

    @Override
    public void gotoNextPage() {
        super.gotoNextPage();
    }

    @Override
    public boolean getPagesReady() {
        return super.getPagesReady();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void setBaseDirectory(String baseDirectory) {
        super.setBaseDirectory(baseDirectory);
    }

    /**
     * Assigns the inherited bookId directly and calls no parent method, so nothing beyond the
     * field write happens in this call. No value is rejected: zero or negative ids are stored as
     * given.
     */
    public void setBookCode(int bookCode) {
        this.bookId = bookCode;
    }

    @Override
    public void setBookName(String name) {
        super.setBookName(name);
    }

    /**
     * Any Exception the parent throws, checked or unchecked, is caught and only printed. The
     * caller gets no sign that setting the path failed and carries on with whatever state the
     * parent left. Throwables that are not Exceptions, such as Errors, still propagate.
     */
    @Override
    public void setBookPath(String codePath) {
        try {
            super.setBookPath(codePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setBookStyleEnabled(boolean b) {
        super.setBookStyleEnabled(b);
    }

    @Override
    public void setBookmarkListener(BookmarkListener bookmarkListener2) {
        super.setBookmarkListener(bookmarkListener2);
    }

    @Override
    public void setClickListener(ContentClickListener clickListener2) {
        super.setClickListener(clickListener2);
    }


    @Override
    public void setContentListener(ContentListener contentListener2) {
        super.setContentListener(contentListener2);
    }

    @Override
    public void setContentProvider(ResourceStore resourceStore) {
        super.setContentProvider(resourceStore);
    }

    @Override
    public void setContinuousCurling(boolean t) {
        super.setContinuousCurling(t);
    }

    @Override
    public void setCurlQuality(double quality) {
        super.setCurlQuality(quality);
    }

    @Override
    public void setCustomDrawCaret(boolean test) {
        super.setCustomDrawCaret(test);
    }

    @Override
    public void setCustomDrawHighlight(boolean test) {
        super.setCustomDrawHighlight(test);
    }

    @Override
    public void setDirectRead(boolean b) {
        super.setDirectRead(b);
    }

    @Override
    public void setDoublePagedForLandscape(boolean value) {
        super.setDoublePagedForLandscape(value);
    }

    @Override
    public void setDrawingHighlightOnFront(boolean on) {
        super.setDrawingHighlightOnFront(on);
    }

    @Override
    public void setExtractText(boolean b) {
        super.setExtractText(b);
    }

    @Override
    public void setFingerTractionForSlide(boolean isFingerDragEnabled) {
        super.setFingerTractionForSlide(isFingerDragEnabled);
    }

    /**
     * The parameter name is only a label; any font name string is forwarded unchanged.
     */
    @Override
    public void setFontName(String arimo) {
        super.setFontName(arimo);
    }

    @Override
    public void setFontSize(int fontSize2) {
        super.setFontSize(fontSize2);
    }

    @Override
    public void setFontUnit(String fontUnit2) {
        super.setFontUnit(fontUnit2);
    }

    @Override
    public void setForegroundColor(int color) {
        super.setForegroundColor(color);
    }

    @Override
    public void setFullSearch(boolean fullSearch2) {
        super.setFullSearch(fullSearch2);
    }

    @Override
    public void setGlobalOffset(boolean value) {
        super.setGlobalOffset(value);
    }

    @Override
    public void setGlobalPagination(boolean globalPagination) {
        super.setGlobalPagination(globalPagination);
    }

    @Override
    public void setHapticFeedback(boolean b) {
        super.setHapticFeedback(b);
    }

    @Override
    public void setHighlightListener(ReaderCallbacks highlightStore2) {
        super.setHighlightListener(highlightStore2);
    }

    @Override
    public void setHorizontalGapRatio(double v) {
        super.setHorizontalGapRatio(v);
    }

    @Override
    public void setImmersiveMode(boolean immersiveMode2) {
        super.setImmersiveMode(immersiveMode2);
    }

    /**
     * Forwards the layout params unchanged. Any relayout that follows is the work of the parent
     * chain through super, not of this class.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    /**
     * The key string is passed through as given; nothing is stored or checked in this class.
     */
    @Override
    public void setLicenseKey(String licenseKey2) {
        super.setLicenseKey(licenseKey2);
    }

    @Override
    public void setLineSpacing(int lineSpacing2) {
        super.setLineSpacing(lineSpacing2);
    }

    @Override
    public void setLongClickEnabled(boolean enabled) {
        super.setLongClickEnabled(enabled);
    }

    @Override
    public void setMaxSizeForBackground(int maxSizeForBackground2) {
        super.setMaxSizeForBackground(maxSizeForBackground2);
    }

    @Override
    public void setMediaOverlayListener(MediaOverlayListener mediaOverlayListener2) {
        super.setMediaOverlayListener(mediaOverlayListener2);
    }

    @Override
    public void setNavigationAreaWidthRatio(float f) {
        super.setNavigationAreaWidthRatio(f);
    }

    @Override
    public void setPageMovedListener(PageMovedListener pageMovedListener2) {
        super.setPageMovedListener(pageMovedListener2);
    }

    @Override
    public void setPageTransition(TurnAnimation pageTransition2) {
        super.setPageTransition(pageTransition2);
    }

    @Override
    public void setPagesCenterImage(Bitmap pagesCenterImage2) {
        super.setPagesCenterImage(pagesCenterImage2);
    }

    @Override
    public void setPagesStackImage(Bitmap pagesStackImage2) {
        super.setPagesStackImage(pagesStackImage2);
    }

    @Override
    public void setPagingListener(PagingListener p) {
        super.setPagingListener(p);
    }

    @Override
    public void setRTL(boolean rtl2) {
        super.setRTL(rtl2);
    }

    @Override
    public void setRawTextRequired(boolean required) {
        super.setRawTextRequired(required);
    }

    @Override
    public void setRotationLocked(boolean rotationLocked) {
        super.setRotationLocked(rotationLocked);
    }

    @Override
    public void setScriptListener(ScriptListener scriptListener2) {
        super.setScriptListener(scriptListener2);
    }

    @Override
    public void setScrollMode(boolean b) {
        super.setScrollMode(b);
    }

    @Override
    public void setSearchListener(SearchListener searchListener2) {
        super.setSearchListener(searchListener2);
    }

    @Override
    public void setSelectionColor(int color) {
        super.setSelectionColor(color);
    }

    @Override
    public void setSelectionListener(SelectionListener selectionListener2) {
        super.setSelectionListener(selectionListener2);
    }

    @Override
    public void setSelectorColor(int color) {
        super.setSelectorColor(color);
    }

    @Override
    public void setSendingEventsToAudioEnabled(boolean b) {
        super.setSendingEventsToAudioEnabled(b);
    }

    @Override
    public void setSendingEventsToIFrameEnabled(boolean b) {
        super.setSendingEventsToIFrameEnabled(b);
    }

    @Override
    public void setSendingEventsToVideoEnabled(boolean b) {
        super.setSendingEventsToVideoEnabled(b);
    }

    @Override
    public void setSequenceBasedForMediaOverlay(boolean enabled) {
        super.setSequenceBasedForMediaOverlay(enabled);
    }

    @Override
    public void setSigilStyleEnabled(boolean sigilEnabled) {
        super.setSigilStyleEnabled(sigilEnabled);
    }

    /**
     * setStartPosition(double), setStartPosition(NavPoint) and setStartPositionInBook(double) are
     * distinct parent methods. Java picks among them by name and argument type at compile time,
     * and each is forwarded unchanged.
     */
    @Override
    public void setStartPosition(double position) {
        super.setStartPosition(position);
    }

    @Override
    public void setStartPosition(NavPoint startPosition2) {
        super.setStartPosition(startPosition2);
    }

    @Override
    public void setStartPositionInBook(double position) {
        super.setStartPositionInBook(position);
    }

    /**
     * Not annotated as an override. A caller passing a float resolves to this method as the exact
     * match. Inside, the float goes to a parent float overload if BookView declares one; otherwise
     * Java widens it to double and the double version above runs.
     */
    public void setStartPositionInBook(float position) {
        super.setStartPositionInBook(position);
    }

    @Override
    public void setStateListener(StateListener stateListener2) {
        super.setStateListener(stateListener2);
    }

    @Override
    public void setSystemSelectionEnabled(boolean b) {
        super.setSystemSelectionEnabled(b);
    }

    @Override
    public void setTTSEnabled(boolean enabled) {
        super.setTTSEnabled(enabled);
    }

    @Override
    public void setTTSLanguage(Locale language) {
        super.setTTSLanguage(language);
    }

    @Override
    public void setTTSPitch(float pitch) {
        super.setTTSPitch(pitch);
    }

    @Override
    public void setTTSSpeedRate(float speedRate) {
        super.setTTSSpeedRate(speedRate);
    }

    @Override
    public void setUserSelectEnabled(boolean b) {
        super.setUserSelectEnabled(b);
    }

    @Override
    public void setVerticalGapRatio(double v) {
        super.setVerticalGapRatio(v);
    }

    @Override
    public void setVibrationEnabled(boolean enabled) {
        super.setVibrationEnabled(enabled);
    }

    @Override
    public void setVideoListener(VideoFullScreenListener videoListener2) {
        super.setVideoListener(videoListener2);
    }

    /**
     * Returns the parent's PageInfo unchanged. It is a separate method from buildPageInfo, which
     * yields a LayoutState for the same kind of integer argument.
     */
    @Override
    public PageInfo buildPageInfo2(int i) {
        return super.buildPageInfo2(i);
    }

    @Override
    public int getSpineIndex() {
        return super.getSpineIndex();
    }

    @Override
    public String getNodeNameAtUniqueIndex(int uniqueIndex) {
        return super.getNodeNameAtUniqueIndex(uniqueIndex);
    }

    @Override
    public void advanceReading() {
        super.advanceReading();
    }

    @Override
    public void restoreChangedElementColor() {
        super.restoreChangedElementColor();
    }

    /**
     * The family and weight are forwarded as a pair in one call, so the parent receives both
     * together rather than through separate setters.
     */
    @Override
    public void setFontOptions(String fontFamily2, int fontWeight2) {
        super.setFontOptions(fontFamily2, fontWeight2);
    }

    @Override
    public void pinCurrentOrientation() {
        super.pinCurrentOrientation();
    }

    @Override
    public boolean hasMoreText() {
        return super.hasMoreText();
    }

    @Override
    public boolean hasPendingElements() {
        return super.hasPendingElements();
    }

    @Override
    public String getNodeNameAt(int x, int y) {
        return super.getNodeNameAt(x, y);
    }

    /**
     * Back-press handling is left entirely to the parent; this override adds no consumption or
     * early return of its own.
     */
    @Override
    public void handleBackPress() {
        super.handleBackPress();
    }
}
