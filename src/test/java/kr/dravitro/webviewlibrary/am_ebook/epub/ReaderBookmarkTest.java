/*
 * Taps the reader's top-right corner to toggle a bookmark, checks the Bookmark table through the
 * screen's database and then checks the row count of the bookmark list. tapAt and position are
 * shared with the other reader tests.
 */
package kr.dravitro.webviewlibrary.am_ebook.epub;

import static kr.dravitro.webviewlibrary.am_ebook.epub.ReaderScreenSupport.await;
import static kr.dravitro.webviewlibrary.am_ebook.epub.ReaderScreenSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.reader.BookModelTest;
import app.reader.CurlBookView;

/** Bookmarks from the e-book screen: the corner tap, the Bookmark table and the bookmark list. */
@RunWith(RobolectricTestRunner.class)
public class ReaderBookmarkTest {

    /** A finger put down and lifted at the point of the view. */
    static void tapAt(View view, float x, float y) {
        // Both events share one down time, as the events of a single gesture must, and the up
        // event follows 50 ms later.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Running the main looper lets whatever the tap posted finish before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View position(BookViewActivity screen, String text) throws InterruptedException {
        // Polls for a text view whose text ends with the given text, for example "1 / 12".
        return await(() -> find(screen.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().endsWith(text)));
    }

    @Test
    public void aCornerTapAddsTheBookmarkASecondRemovesIt() throws Exception {
        BookViewActivity screen = ReaderSearchTest.opened(BookModelTest.book());
        CurlBookView reader = screen.m_objReFlowableControl;
        int code = screen.m_objSkyDB.getBookCode("three.epub", "");
        // The point lies near the top-right corner: x is ps(25) in from the right edge and y is
        // ps(20) down from the top.
        int x = reader.getWidth() - screen.ps(25);
        int y = screen.ps(20);

        tapAt(reader, x, y);
        assertEquals(1, screen.m_objSkyDB.fetchBookmarkList(code).size());
        assertEquals(0, screen.m_objSkyDB.fetchBookmarkList(code).get(0).chapterIndex);
        // A second tap at the same point removes the bookmark instead of adding a duplicate.
        tapAt(reader, x, y);
        assertEquals(0, screen.m_objSkyDB.fetchBookmarkList(code).size());

        // A third tap adds the bookmark back, so the list has exactly one row to show.
        tapAt(reader, x, y);
        screen.showBookmarkList();
        assertEquals(1, screen.listView.getChildCount());
    }
}
