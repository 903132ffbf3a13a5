/*
 * Opens the e-book screen through ReaderScreenSupport on a test book and checks four things: its
 * first chapter, a book that cannot be read, the cancelling of the reader's reload timer and a
 * download result that repeats the open book. Chapters are driven by finding their WebViews and
 * giving them a page count with paged, after which PageInfo and the page label reflect that count.
 * await polls until a matching view exists under the window or the reader.
 */
package kr.dravitro.webviewlibrary.am_ebook.epub;

import static kr.dravitro.webviewlibrary.am_ebook.epub.ReaderScreenSupport.await;
import static kr.dravitro.webviewlibrary.am_ebook.epub.ReaderScreenSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.reader.BookModelTest;
import app.reader.CurlBookView;
import app.reader.PageInfo;
import app.reader.SpineItem;

/** The e-book screen opened by the bridge on a book unzipped where the screen looks, and closed. */
@RunWith(RobolectricTestRunner.class)
public class BookViewActivityTest {

    @Test
    public void theBookOpensAtItsFirstChapterAndShowsItsPage() throws Exception {
        BookViewActivity screen = ReaderScreenSupport.open(BookModelTest.book());
        WebView chapter = ReaderScreenSupport.chapter(screen, "ch1.xhtml");
        assertNotNull(chapter);
        String url = ((SpineItem) screen.m_objReFlowableControl.getBook().spineItems.get(0)).url;
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/three/OEBPS/ch1\\.xhtml.*"));

        ReaderScreenSupport.paged(chapter, 3);
        // page 1 of 3 in chapter 1; the screen shows the page in the book once the book's page count is known
        PageInfo page = ReaderNavigationTest.at(screen, 0, 0);
        assertNotNull(page);
        assertEquals(3, page.numberOfPagesInChapter);
        // The label is some text, two spaces and then, for example, "1 / 12"; the total is left
        // open because it depends on the other chapters' counts.
        assertNotNull(await(() -> find(screen.getWindow().getDecorView(),
                v -> v instanceof TextView && ((TextView) v).getText().toString().matches(".+  1 / \\d+"))));
    }

    @Test
    public void aBookWithoutItsContainerShowsTheReadersErrorInsteadOfCrashing() throws Exception {
        Map<String, String> files = BookModelTest.book();
        // Without the container file the book cannot be opened; the reader's error text, which
        // names container.xml, is searched for inside the reader view.
        files.remove("META-INF/container.xml");
        BookViewActivity screen = ReaderScreenSupport.open(files);
        assertNotNull(await(() -> find(screen.m_objReFlowableControl,
                v -> v instanceof TextView && ((TextView) v).getText().toString().contains("container.xml"))));
    }

    @Test
    public void closingTheScreenCancelsTheReadersReloadTimer() throws Exception {
        ActivityController<BookViewActivity> controller = ReaderScreenSupport.started(BookModelTest.book());
        BookViewActivity screen = controller.get();
        ReaderScreenSupport.paged(ReaderScreenSupport.chapter(screen, "ch1.xhtml"), 3);
        assertNotNull(ReaderNavigationTest.at(screen, 0, 0));
        // Captured before the activity is destroyed so that it can be checked afterwards.
        Timer reload = screen.m_objReFlowableControl.reloadTimer;
        controller.pause().stop().destroy();
        // A cancelled java.util.Timer throws IllegalStateException from schedule, so the throw
        // proves that destroy cancelled it.
        assertThrows(IllegalStateException.class, () -> reload.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    // Made again while the download screen was up, the screen opened the book itself: the download's result then
    // leaves that reader in place.
    @Test
    public void theDownloadsResultForABookAlreadyOpenKeepsItsReader() throws Exception {
        BookViewActivity screen = ReaderScreenSupport.open(BookModelTest.book());
        CurlBookView reader = screen.m_objReFlowableControl;
        // The result carries the very DTO the screen was started with, that is, the book already
        // open.
        screen.onActivityResult(3007, Activity.RESULT_OK, new Intent().putExtra("intent send DTO class", screen.getIntent().getSerializableExtra("intent send DTO class")));
        // The same instance shows that the result did not build a new reader.
        assertSame(reader, screen.m_objReFlowableControl);
    }
}
