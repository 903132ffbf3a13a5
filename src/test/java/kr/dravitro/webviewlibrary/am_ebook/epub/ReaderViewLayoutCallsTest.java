/*
 * Robolectric tests that open the e-book screen through ReaderScreenSupport, give each chapter
 * WebView a page count, then call the curl reader's layout setters. Each test checks one of three
 * things: a pixel of the drawn curl page, the paging rows the screen records, or the javascript
 * URL last loaded into a chapter view. The page counts handed to paged decide which positions
 * exist and what the later assertions expect. Native graphics mode gives real Bitmap pixels to
 * read back.
 */
package kr.dravitro.webviewlibrary.am_ebook.epub;

import static kr.dravitro.webviewlibrary.am_ebook.epub.ReaderPagingTest.pagingRows;
import static kr.dravitro.webviewlibrary.am_ebook.epub.ReaderPagingTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import app.reader.BookModelTest;
import app.reader.CurlBookView;
import app.reader.PagingMode;
import app.reader.SpineItem;

/** The reader view's calls for its background, scan mode, font, top margin and farthest scroll, on the e-book screen's reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderViewLayoutCallsTest {

    /**
     * Fills a 60x90 bitmap with one colour, so a single pixel read back, such as the centre one,
     * tells which background was drawn.
     */
    static Bitmap filled(int color) {
        Bitmap bitmap = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void theLandscapeBackgroundIsDrawnIntoThePageBeforeAChapter() throws Exception {
        BookViewActivity screen = ReaderScreenSupport.open(BookModelTest.book());
        CurlBookView reader = screen.m_objReFlowableControl;
        ReaderScreenSupport.paged(ReaderScreenSupport.chapter(screen, "ch1.xhtml"), 1);
        assertNotNull(ReaderNavigationTest.at(screen, 0, 0));
        // With ch1 laid out as one page, a single right tap moves to chapter index 1, page 0,
        // which the next assertion checks.
        reader.onRightTap();
        ReaderScreenSupport.paged(ReaderScreenSupport.chapter(screen, "ch2.xhtml"), 2);
        assertNotNull(ReaderNavigationTest.at(screen, 1, 0));

        // The two backgrounds get different colours, so the red centre pixel shows the landscape
        // one, not the portrait one, fills the page.
        reader.setBackgroundForLandscape(filled(Color.RED));
        reader.setBackgroundForPortrait(filled(Color.BLUE));
        // The curl's page before the chapter's first page is the background, not a blank page.
        Bitmap page = reader.getCurlPageBitmap(0);
        assertEquals(Color.RED, page.getPixel(page.getWidth() / 2, page.getHeight() / 2));
    }

    @Test
    public void theScanPagesEachChapterInAScanViewReportsItsCountAndEndsComplete() throws Exception {
        BookViewActivity screen = ReaderScreenSupport.open(BookModelTest.book());
        CurlBookView reader = screen.m_objReFlowableControl;
        ReaderScreenSupport.paged(ReaderScreenSupport.chapter(screen, "ch1.xhtml"), 4);
        reader.setPagingMode(PagingMode.PAGING_SCAN);
        reader.startScan();
        // One chapter is queued for each of the three spine files listed below.
        assertEquals(3, reader.getNumberOfChaptersToPaging());
        String[] files = {"ch1.xhtml", "ch2.xhtml", "chapter%20three.xhtml"};
        int[] counts = {4, 6, 5};
        for (int i = 0; i < files.length; i++) {
            WebView scanned = scanView(reader, files[i]);
            assertNotNull(files[i], scanned);
            // Each scan view gets its own page count, so 4, 6 and 5 come back from pagingRows as
            // "0=4 1=6 2=5" once the queue is empty.
            ReaderScreenSupport.paged(scanned, counts[i]);
            // the scanned chapter's text, as engine.js gives it
            ReaderScreenSupport.answer(scanned, "getTextInBody()", "\"Room.\"");
        }
        // Lets the main looper run for half a second so the posted scan results are handled before
        // the checks.
        run(500);
        assertEquals("0=4 1=6 2=5", pagingRows(screen));
        assertEquals(0, reader.getNumberOfChaptersToPaging());
        assertTrue(reader.isScanComplete());
        for (Object chapter : reader.getBook().spineItems) assertEquals(2, ((SpineItem) chapter).count);
    }

    /** The reader's scan view once it has loaded the chapter, within 10 s. */
    static WebView scanView(CurlBookView reader, String file) throws InterruptedException {
        return ReaderScreenSupport.await(() -> {
            for (Object view : reader.allScanViews) {
                String url = shadowOf((WebView) view).getLastLoadedUrl();
                // Drops any fragment or query before matching, and the leading slash keeps a name
                // like "xch1.xhtml" from matching "ch1.xhtml".
                if (url != null && url.split("[#?]")[0].endsWith("/" + file)) return (WebView) view;
            }
            // A null result means no scan view has loaded this file yet.
            return null;
        });
    }

    @Test
    public void aNewFontLaysTheBookOutAgainWithIt() throws Exception {
        BookViewActivity screen = ReaderAppearanceTest.pagedBook();
        WebView chapter = ReaderAppearanceTest.firstChapter;
        screen.m_objReFlowableControl.setFont("Georgia", 21);
        run(1000);
        String script = shadowOf(chapter).getLastLoadedUrl();
        // The size reaches the script with six decimals, so 21 appears as ",21.000000,". The font
        // name and the resizeLayout call must be present too.
        assertTrue(script, script.startsWith("javascript:resizeLayout(") && script.contains("Georgia") && script.contains(",21.000000,"));
    }

    @Test
    public void aTopMarginRatioReachesThePagesLayout() throws Exception {
        BookViewActivity screen = ReaderAppearanceTest.pagedBook();
        WebView chapter = ReaderAppearanceTest.firstChapter;
        screen.m_objReFlowableControl.setMarginTopRatio(0.3);
        // setFont starts the relayout, and the ratio set just before it becomes the script's last
        // argument: 0.3 is written as "0.300000".
        screen.m_objReFlowableControl.setFont("Palatino", 19);
        run(1000);
        String script = shadowOf(chapter).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:resizeLayout(") && script.endsWith(",0.300000)"));
    }

    /** A chapter view at scale 1, as a laid-out page is (Robolectric's WebView has scale 0). */
    @Implements(WebView.class)
    public static class UnscaledWebView extends ShadowWebView {
        @Implementation
        protected float getScale() {
            return 1f;
        }
    }

    @Test
    @Config(shadows = UnscaledWebView.class)
    public void theFarthestScrollIsThePagesBeforeTheLastTimesThePageFactorAndAQuarterOfTheGap() throws Exception {
        BookViewActivity screen = ReaderScreenSupport.open(BookModelTest.book());
        CurlBookView reader = screen.m_objReFlowableControl;
        WebView chapter = ReaderScreenSupport.chapter(screen, "ch1.xhtml");
        int width = reader.getWidth();
        // The page-finished call is made before the paging event, in the same order as a real
        // load.
        shadowOf(chapter).getWebViewClient().onPageFinished(chapter, shadowOf(chapter).getLastLoadedUrl());
        // The event reports 3 pages, a gap of 8 and a pageFactor equal to the reader's width.
        shadowOf(chapter).getWebViewClient().shouldOverrideUrlLoading(chapter, "systemevent:pagingEnd?gap=8&pageWidth=480&numberOfPages=3"
                + "&pageFactor=" + width + "&correctFactor=1&time=1&documentWidth=" + (3 * width) + "&heightFactor=800&end");
        assertEquals(3, ReaderNavigationTest.at(screen, 0, 0).numberOfPagesInChapter);
        // With 2 pages before the last, times a pageFactor equal to the width, plus a quarter of
        // the gap of 8 (that is, 2), a width of 480 gives 962.
        assertEquals(width * 2 + 2, reader.getMaxScroll());
    }
}
