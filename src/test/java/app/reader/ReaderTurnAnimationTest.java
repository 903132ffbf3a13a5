/*
 * Checks page turns on the reader view found in the paged-book screen that the shared epub test
 * helpers build. One test uses a Slide transition after a layout refresh. The other drives a Curl
 * turn through touches on the reader's curl handler, after running its renderer's surface
 * callbacks with a GL proxy. Both read the in-chapter page index after the shared run helper has
 * run.
 */
package app.reader;

import static kr.dravitro.webviewlibrary.am_ebook.epub.ReaderPagingTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.dravitro.webviewlibrary.am_ebook.epub.ReaderAppearanceTest;
import kr.dravitro.webviewlibrary.am_ebook.epub.ReaderScreenSupport;

/** Page turns on the e-book screen's reader, with the screen's Curl or a Slide. GL draws nothing here. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTurnAnimationTest {

    /**
     * The first view under the screen's decor view that is a CurlBookView, used through its
     * BookView type.
     */
    static BookView reader() throws Exception {
        return (BookView) ReaderScreenSupport.find(ReaderAppearanceTest.pagedBook().getWindow().getDecorView(), v -> v instanceof CurlBookView);
    }

    static void touch(CurlTouchHandler curl, int action, float x) {
        // y is fixed at 200; only x varies between events.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 200, 0);
        curl.handleTouch(e);
        e.recycle();
    }

    @Test
    public void slideTurnsOnePage() throws Exception {
        BookView reader = reader();
        reader.setPageTransition(TurnAnimation.Slide);
        // A layout refresh after switching to Slide, followed by run(500), leaves the reader on
        // page 1 of the chapter.
        reader.refreshLayout();
        run(500);
        assertEquals(1, reader.pageIndexInChapter);
    }

    @Test
    public void curlDrawsTheNextPageAndADragFromTheRightTurnsIt() throws Exception {
        BookView reader = reader();
        CurlTouchHandler curl = reader.curlView;
        // What the GL thread does when the surface comes up.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> null);
        curl.renderer.onSurfaceCreated(gl, null);
        curl.renderer.onSurfaceChanged(gl, reader.getWidth(), reader.getHeight());
        int width = reader.getWidth();
        // Starts 5 pixels from the right edge, moves inward twice, and releases 10 pixels from the
        // left.
        touch(curl, MotionEvent.ACTION_DOWN, width - 5);
        touch(curl, MotionEvent.ACTION_MOVE, width - 40);
        touch(curl, MotionEvent.ACTION_MOVE, width / 2);
        touch(curl, MotionEvent.ACTION_UP, 10);
        run(1000);
        assertEquals(1, reader.pageIndexInChapter);
        // The curl handler's own index reads 2 while the reader's in-chapter index reads 1.
        assertEquals(2, curl.getPageIndex());
        // The page after the new one is drawn for the next curl.
        assertNotNull(reader.pageBuffer.findCached(2));
    }
}
