/*
 * Checks how the reader moves between pages: tap and edge-tap turns, chapter boundaries, the table
 * of contents, absolute page numbers, right-to-left books and fractions of the book. Each test
 * opens the screen with chapter 1 paged into three pages. It then answers each chapter the reader
 * loads with the engine's paging reply, and waits with at() until the reader reports the expected
 * chapter and page. The reader knows no page count until a chapter is paged, so every newly loaded
 * chapter must be answered with paged() before at() can succeed.
 */
package kr.dravitro.webviewlibrary.am_ebook.epub;

import static kr.dravitro.webviewlibrary.am_ebook.epub.ReaderScreenSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.webkit.WebView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.reader.BookModelTest;
import app.reader.CurlBookView;
import app.reader.NavPoint;
import app.reader.PageInfo;

/** Paging through the book in the e-book screen: pages, chapters at their ends, the table of contents, edge taps. */
@RunWith(RobolectricTestRunner.class)
public class ReaderNavigationTest {

    /** The screen on the book with its first chapter paged into three pages and shown at page 1. */
    static BookViewActivity opened() throws Exception {
        return opened(BookModelTest.book());
    }

    /**
     * Takes the book's files so that a test can alter them, for example the spine's direction,
     * before opening.
     */
    static BookViewActivity opened(Map<String, String> files) throws Exception {
        BookViewActivity screen = ReaderScreenSupport.open(files);
        ReaderScreenSupport.paged(ReaderScreenSupport.chapter(screen, "ch1.xhtml"), 3);
        // Blocks until the reader reports chapter 0, page 0 with a known count, so callers start
        // from a settled position.
        assertNotNull(at(screen, 0, 0));
        return screen;
    }

    /** The opened screen once the book's other chapters are paged too (pages 0-2 in chapter 1, 3-4 in 2, 5-6 in 3). */
    static BookViewActivity openedWithTheBookPaged() throws Exception {
        BookViewActivity screen = opened();
        // These chapters are loaded into the reader's separate paging view, not the shown one;
        // three pages plus two plus two give the seven book pages listed above.
        ReaderScreenSupport.paged(ReaderPagingTest.pagingView(screen, "ch2.xhtml"), 2);
        ReaderScreenSupport.paged(ReaderPagingTest.pagingView(screen, "chapter%20three.xhtml"), 2);
        return screen;
    }

    /** Waits until the reader reports the page of the chapter, with its page count known. */
    static PageInfo at(BookViewActivity screen, int chapterIndex, int pageIndex) throws InterruptedException {
        CurlBookView reader = screen.m_objReFlowableControl;
        // await returns null after its 10 s of polling, so callers' assertNotNull fails on a
        // position that never comes.
        return await(() -> {
            PageInfo info = reader.getPageInformation();
            // The page-count check rejects a position reported before the chapter's paging reply
            // has been handled.
            return info.chapterIndex == chapterIndex && info.pageIndex == pageIndex && info.numberOfPagesInChapter > 0 ? info : null;
        });
    }

    @Test
    public void nextPageTurnsThroughTheChapterIntoTheNextAndPreviousComesBackToItsLastPage() throws Exception {
        BookViewActivity screen = opened();
        CurlBookView reader = screen.m_objReFlowableControl;
        reader.onRightTap();
        assertNotNull(at(screen, 0, 1));
        reader.onRightTap();
        assertNotNull(at(screen, 0, 2));
        // A right tap on the chapter's last page (index 2 of 3) loads the next chapter, which must
        // be paged before its position shows.
        reader.onRightTap();
        WebView second = ReaderScreenSupport.chapter(screen, "ch2.xhtml");
        assertNotNull(second);
        ReaderScreenSupport.paged(second, 2);
        assertNotNull(at(screen, 1, 0));

        // Going back from chapter 2's first page reloads chapter 1; once paged with three pages it
        // lands on the last page, index 2.
        reader.onLeftTap();
        WebView first = ReaderScreenSupport.chapter(screen, "ch1.xhtml");
        assertNotNull(first);
        ReaderScreenSupport.paged(first, 3);
        PageInfo last = at(screen, 0, 2);
        assertNotNull(last);
        assertEquals(3, last.numberOfPagesInChapter);
    }

    @Test
    public void aTableOfContentsEntryLoadsItsChapter() throws Exception {
        BookViewActivity screen = opened();
        CurlBookView reader = screen.m_objReFlowableControl;
        NavPoint third = null;
        // The last entry whose href contains "three" is kept, which is the third chapter's file.
        for (int i = 0; i < reader.getNavPoints().size(); i++)
            if (reader.getNavPoints().get(i).href.contains("three")) third = reader.getNavPoints().get(i);
        assertNotNull(third);
        reader.goToPageById(third);
        WebView chapter = ReaderScreenSupport.chapter(screen, "chapter%20three.xhtml");
        assertNotNull(chapter);
        ReaderScreenSupport.paged(chapter, 2);
        assertNotNull(at(screen, 2, 0));
    }

    @Test
    public void aTapAtTheRightEdgeTurnsOnePageAndAtTheLeftEdgeOneBack() throws Exception {
        BookViewActivity screen = opened();
        CurlBookView reader = screen.m_objReFlowableControl;
        // Three pixels inside the right edge and then the left edge, at half height.
        ReaderBookmarkTest.tapAt(reader, reader.getWidth() - 3, reader.getHeight() / 2);
        assertNotNull(at(screen, 0, 1));
        ReaderBookmarkTest.tapAt(reader, 3, reader.getHeight() / 2);
        assertNotNull(at(screen, 0, 0));
    }

    @Test
    public void aPageOfAnotherChapterLoadsThatChapterAtThePage() throws Exception {
        BookViewActivity screen = openedWithTheBookPaged();
        CurlBookView reader = screen.m_objReFlowableControl;
        // page 4 of the book is chapter 2's second page
        reader.goToPage(4);
        // The target chapter is loaded into the shown view and paged again with the same count
        // before the page is reported.
        ReaderScreenSupport.paged(ReaderScreenSupport.chapter(screen, "ch2.xhtml"), 2);
        assertNotNull(at(screen, 1, 1));
    }

    @Test
    public void aRightToLeftBookTurnsForwardToTheLeft() throws Exception {
        Map<String, String> files = BookModelTest.book();
        files.put("OEBPS/content.opf", files.get("OEBPS/content.opf").replace("<spine toc=\"ncx\">", "<spine toc=\"ncx\" page-progression-direction=\"rtl\">"));
        BookViewActivity screen = opened(files);
        CurlBookView reader = screen.m_objReFlowableControl;
        // In a right-to-left book a left tap moves forward, from page 0 to page 1, and a right tap
        // moves back.
        reader.onLeftTap();
        assertNotNull(at(screen, 0, 1));
        reader.onRightTap();
        assertNotNull(at(screen, 0, 0));
    }

    @Test
    public void aFractionOfTheBookGoesToItsChapterAndPage() throws Exception {
        BookViewActivity screen = opened();
        CurlBookView reader = screen.m_objReFlowableControl;
        // three chapters: a quarter is three quarters into chapter 1, its page 3 of 3
        reader.seekToFraction(0.25);
        assertNotNull(at(screen, 0, 2));
        // 0.5 of three chapters is 1.5, which falls in chapter index 1, so ch2 is loaded.
        reader.seekToFraction(0.5);
        assertNotNull(ReaderScreenSupport.chapter(screen, "ch2.xhtml"));
    }
}
