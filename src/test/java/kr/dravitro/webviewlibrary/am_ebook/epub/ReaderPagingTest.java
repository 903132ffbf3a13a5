/*
 * Checks whole-book paging. Once the shown chapter is paged, the reader loads the other chapters
 * one at a time into a separate paging view and stores each count in the Paging table. The book
 * total is their sum, and it is shown in the position label. On reopening, the stored counts are
 * reused and no chapter is paged again.
 */
package kr.dravitro.webviewlibrary.am_ebook.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.reader.BookModelTest;

/** Whole-book paging on the e-book screen: page counts per chapter in the Paging table. */
@RunWith(RobolectricTestRunner.class)
public class ReaderPagingTest {

    /** Runs the main looper's clock on by ms, letting the reader's timers post to it. */
    public static void run(long ms) throws InterruptedException {
        // Each step advances the looper clock 100 ms and sleeps 50 ms of wall time, so timers on
        // either clock get to fire; 1000 ms takes ten steps.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The paging view once it has loaded the chapter, within 10 s (the reader's timers run on the wall clock). */
    public static WebView pagingView(BookViewActivity screen, String file) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // The view is looked up by its id in the reader.
            WebView view = screen.m_objReFlowableControl.findViewById(102);
            String url = shadowOf(view).getLastLoadedUrl();
            // The fragment and query are cut before the match, so ".../ch2.xhtml#top" still
            // matches "ch2.xhtml".
            if (url != null && url.split("[#?]")[0].endsWith("/" + file)) return view;
            run(100);
        }
        // Null means the chapter never loaded within 100 rounds; the reopening check relies on
        // this.
        return null;
    }

    static String position(BookViewActivity screen) {
        // Matches label text that ends in "n / m", such as a title followed by "1 / 15".
        TextView found = (TextView) ReaderScreenSupport.find(screen.getWindow().getDecorView(),
                v -> v instanceof TextView && ((TextView) v).getText().toString().matches(".* \\d+ / \\d+"));
        return found == null ? null : found.getText().toString();
    }

    static String pagingRows(BookViewActivity screen) {
        StringBuilder rows = new StringBuilder();
        // Each row is given as "chapter=count", in chapter order and separated by spaces, so the
        // three chapters read "0=4 1=6 2=5".
        try (Cursor c = screen.m_objSkyDB.getReadableDatabase().rawQuery(
                "SELECT ChapterIndex, NumberOfPagesInChapter FROM Paging ORDER BY ChapterIndex", null)) {
            while (c.moveToNext()) rows.append(c.getInt(0)).append('=').append(c.getInt(1)).append(' ');
        }
        return rows.toString().trim();
    }

    @Test
    public void countsOfAllChaptersGiveTheBooksPagesAndAreReusedOnReopening() throws Exception {
        BookViewActivity screen = ReaderScreenSupport.open(BookModelTest.book());
        ReaderScreenSupport.paged(ReaderScreenSupport.chapter(screen, "ch1.xhtml"), 4);
        ReaderScreenSupport.paged(pagingView(screen, "ch2.xhtml"), 6);
        ReaderScreenSupport.paged(pagingView(screen, "chapter%20three.xhtml"), 5);
        // Lets the reader's timers finish storing the last chapter's count before the table is
        // read.
        run(1000);
        assertEquals("0=4 1=6 2=5", pagingRows(screen));
        // 4 + 6 + 5 = 15 pages.
        assertEquals(15, screen.m_objReFlowableControl.getNumberOfPagesInBook());
        // The greedy match removes everything up to the last double space, leaving "1 / 15".
        assertEquals("1 / 15", position(screen).replaceAll(".*  ", ""));

        // The same appearance on reopening: the stored counts stand, no chapter is paged again.
        screen.finish();
        BookViewActivity again = ReaderScreenSupport.open(BookModelTest.book());
        ReaderScreenSupport.paged(ReaderScreenSupport.chapter(again, "ch1.xhtml"), 4);
        // No paging view loads chapter 2 within the wait, which shows that the stored counts are
        // used.
        assertNull(pagingView(again, "ch2.xhtml"));
        assertEquals(15, again.m_objReFlowableControl.getNumberOfPagesInBook());
        assertNotNull(position(again));
        assertEquals("1 / 15", position(again).replaceAll(".*  ", ""));
    }
}
