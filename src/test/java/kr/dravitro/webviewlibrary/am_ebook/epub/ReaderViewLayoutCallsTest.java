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
import org.robolectric.annotation.GraphicsMode;

import app.reader.BookModelTest;
import app.reader.CurlBookView;
import app.reader.PagingMode;
import app.reader.SpineItem;

/** The reader view's calls for its background, scan mode and font, on the e-book screen's reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderViewLayoutCallsTest {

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
        reader.onRightTap();
        ReaderScreenSupport.paged(ReaderScreenSupport.chapter(screen, "ch2.xhtml"), 2);
        assertNotNull(ReaderNavigationTest.at(screen, 1, 0));

        reader.setBackgroundForLandscape(filled(Color.RED));
        reader.setBackgroundForPortrait(filled(Color.BLUE));
        // The curl's page before the chapter's first page is the background, not a blank page.
        Bitmap page = reader.getCurlBitmap2(0);
        assertEquals(Color.RED, page.getPixel(page.getWidth() / 2, page.getHeight() / 2));
    }

    @Test
    public void theScanPagesEachChapterInAScanViewReportsItsCountAndEndsComplete() throws Exception {
        BookViewActivity screen = ReaderScreenSupport.open(BookModelTest.book());
        CurlBookView reader = screen.m_objReFlowableControl;
        ReaderScreenSupport.paged(ReaderScreenSupport.chapter(screen, "ch1.xhtml"), 4);
        reader.setPagingMode(PagingMode.PAGING_SCAN);
        reader.startScan();
        assertEquals(3, reader.getNumberOfChaptersToPaging());
        String[] files = {"ch1.xhtml", "ch2.xhtml", "chapter%20three.xhtml"};
        int[] counts = {4, 6, 5};
        for (int i = 0; i < files.length; i++) {
            WebView scanned = scanView(reader, files[i]);
            assertNotNull(files[i], scanned);
            ReaderScreenSupport.paged(scanned, counts[i]);
            // the scanned chapter's text, as engine.js gives it
            ReaderScreenSupport.answer(scanned, "getTextInBody()", "\"Room.\"");
        }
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
                if (url != null && url.split("[#?]")[0].endsWith("/" + file)) return (WebView) view;
            }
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
        assertTrue(script, script.startsWith("javascript:resizeLayout(") && script.contains("Georgia") && script.contains(",21.000000,"));
    }
}
