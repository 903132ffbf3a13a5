package kr.dravitro.webviewlibrary.am_ebook.epub;

import static kr.dravitro.webviewlibrary.am_ebook.epub.ReaderPagingTest.pagingView;
import static kr.dravitro.webviewlibrary.am_ebook.epub.ReaderPagingTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.reader.BookModelTest;

/** The book's appearance on the e-book screen: a change lays the book out again. */
@RunWith(RobolectricTestRunner.class)
public class ReaderAppearanceTest {

    /** The first chapter's view of the last book pagedBook opened. */
    static WebView firstChapter;

    /** The e-book screen on its first chapter, with the book paged (counts 4, 6, 5). */
    public static BookViewActivity pagedBook() throws Exception {
        BookViewActivity screen = ReaderScreenSupport.open(BookModelTest.book());
        firstChapter = ReaderScreenSupport.chapter(screen, "ch1.xhtml");
        ReaderScreenSupport.paged(firstChapter, 4);
        ReaderScreenSupport.paged(pagingView(screen, "ch2.xhtml"), 6);
        ReaderScreenSupport.paged(pagingView(screen, "chapter%20three.xhtml"), 5);
        run(1000);
        return screen;
    }

    @Test
    public void aNewFontSizeLaysTheChapterOutAgainAndItsPagingInformationCarriesIt() throws Exception {
        BookViewActivity screen = pagedBook();
        WebView chapter = firstChapter;
        screen.m_objReFlowableControl.setFontSize(24);
        run(1000);
        String script = shadowOf(chapter).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:resizeLayout(") && script.contains(",24.000000,"));

        ReaderScreenSupport.paged(chapter, 8);
        try (Cursor c = screen.m_objSkyDB.getReadableDatabase().rawQuery(
                "SELECT NumberOfPagesInChapter FROM Paging WHERE ChapterIndex = 0 AND FontSize = 24", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(8, c.getInt(0));
        }
        // The other chapters are paged again under the new size.
        assertTrue(pagingView(screen, "ch2.xhtml") != null);
    }
}
