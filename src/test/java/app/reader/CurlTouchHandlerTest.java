/*
 * Tests the page-curl view under Robolectric by calling its renderer's surface callbacks with a GL
 * proxy and feeding it horizontal drags through handleTouch. Setup gives the view a four-page
 * provider that logs every position it is asked to draw, and a listener that logs each callback as
 * a word. It then opens page 1 on an 800 by 600 surface and clears the draw log, so each test
 * checks only the draws and events its own gestures cause. The last test checks the curl geometry
 * of a bare mesh directly.
 */
package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page curl: the mesh geometry and the drags that turn pages. GL calls go nowhere. */
@RunWith(RobolectricTestRunner.class)
public class CurlTouchHandlerTest {
    /**
     * Listener callbacks in the order they fire; a failed move is logged with its direction, for
     * example "failed true" for a forward one.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Page positions passed to drawPage, in call order.
     */
    private final List<Integer> drawn = new ArrayList<>();
    /**
     * A dynamic proxy whose handler answers every GL10 method with null, so the renderer's surface
     * and frame callbacks can run on the test thread.
     */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> null);
    /**
     * One 80 by 60 bitmap per page position 0 to 3; the first test checks that the view recycled
     * none of them.
     */
    private final Bitmap[] pages = new Bitmap[4];
    private CurlTouchHandler view;

    @Before
    public void setUp() {
        for (int i = 0; i < pages.length; i++) {
            pages[i] = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        }
        view = new CurlTouchHandler(RuntimeEnvironment.getApplication());
        view.setSlotProvider(new PageProvider() {
            // Four pages, so the valid positions are 0 to 3 and page 3 has nothing after it.
            public int getPageCount() {
                return 4;
            }

            // Logs the request, then hands the cache the test's own bitmap for that position.
            public void drawPage(BitmapCache cache, int width, int height, int position) {
                drawn.add(position);
                cache.setBitmap(pages[position], 1);
            }
        });
        view.setReader(new ScrollListener() {
            public void onRefreshed() { events.add("refreshed"); }
            public void onScrollStart() { events.add("start"); }
            public void onLeftTap() { events.add("left"); }
            public void onRightTap() { events.add("right"); }
            public void onLoadFailed() { events.add("loadFailed"); }
            // Every turn request is allowed, so only the page count can stop a turn.
            public boolean onPageTurnRequested(boolean forward) { return true; }
            public void onFailedToMove(boolean forward) { events.add("failed " + forward); }
            // Single-page layout unless a test switches the mode.
            public boolean isDoublePaged() { return false; }
            public CaretPosition getCaret(int x, int y) { return null; }
        });
        // What the GL thread does when the surface comes up.
        view.renderer.onSurfaceCreated(gl, null);
        view.renderer.onSurfaceChanged(gl, 800, 600);
        // Opening page 1 leaves a page on either side; idling lets the posted redraws run before
        // the log is cleared.
        view.setPage(1);
        idle();
        drawn.clear();
    }

    private void touch(int action, float x) {
        // Down time 0 and meta state 0; y stays at 300, the vertical middle of the 600-pixel
        // surface, so only x varies between events.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 300, 0);
        view.handleTouch(e);
        // Returns the pooled event once the view has handled it.
        e.recycle();
    }

    private void idle() {
        // Advances the main looper's clock by a second, which also runs delayed work such as the
        // end of a turn animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Highest z among the front and back vertices, which are stored as x, y, z triples; starting
     * from 0 means a flat mesh reports 0.
     */
    private static float maxZ(GlDrawable mesh) {
        float max = 0;
        for (int i = 0; i < mesh.frontCount + mesh.backCount; i++) {
            max = Math.max(max, mesh.positions[i * 3 + 2]);
        }
        return max;
    }

    @Test
    public void dragFromRightEdgeToLeftCurlsAndTurnsThePage() {
        // 790 is within 10 pixels of the right edge of the 800-wide surface.
        touch(MotionEvent.ACTION_DOWN, 790);
        touch(MotionEvent.ACTION_MOVE, 500);
        // Mid-drag some vertex is lifted off the page, and part of the page is shown from behind.
        assertTrue(maxZ(view.curlPage) > 0);
        assertTrue(view.curlPage.backCount > 0);
        assertEquals(List.of(1, 2), drawn);   // the turning page, and the next one under it
        // A frame is rendered while the page is still curled.
        view.renderer.onDrawFrame(gl);
        // Released at 100, far past the middle, the turn completes once the looper idles.
        touch(MotionEvent.ACTION_UP, 100);
        idle();
        assertEquals(List.of("start", "right"), events);
        assertEquals(2, view.getPageIndex());
        // After the turn the new right page lies flat.
        assertEquals(0f, maxZ(view.rightPage), 0f);
        // The page bitmaps stay the reader's.
        for (Bitmap page : pages) {
            assertFalse(page.isRecycled());
        }
    }

    @Test
    public void dragFromLeftHalfBringsThePreviousPageBack() {
        // 100 is in the left half of the 800-wide surface, so page 0 is lifted back over the
        // current page 1.
        touch(MotionEvent.ACTION_DOWN, 100);
        assertEquals(List.of(0, 1), drawn);
        touch(MotionEvent.ACTION_MOVE, 700);
        touch(MotionEvent.ACTION_UP, 700);
        idle();
        assertEquals(List.of("start", "left"), events);
        assertEquals(0, view.getPageIndex());
    }

    @Test
    public void pageStaysWhenReleasedEarlyOrWithNoPageBeyond() {
        touch(MotionEvent.ACTION_DOWN, 790);
        // Released with no move in between, the curl falls back and the index stays at 1.
        touch(MotionEvent.ACTION_UP, 600);
        idle();
        assertEquals(1, view.getPageIndex());
        // Page 3 is the last of the four, so a forward drag has nowhere to go.
        view.setPage(3);
        touch(MotionEvent.ACTION_DOWN, 790);
        touch(MotionEvent.ACTION_UP, 100);
        idle();
        // Across both gestures these are the only events, in this order; the blocked turn is
        // reported as a failed forward move.
        assertEquals(List.of("start", "refreshed", "failed true"), events);
        assertEquals(3, view.getPageIndex());
    }

    @Test
    public void doublePagesTurnTwoAtATimeAcrossTheSpine() {
        // Idling after the mode switch lets its redraws run, and clearing the log keeps them out
        // of the check.
        view.setMode(GlRenderer.DOUBLE_PAGE_MODE);
        idle();
        drawn.clear();
        touch(MotionEvent.ACTION_DOWN, 790);
        touch(MotionEvent.ACTION_MOVE, 300);
        touch(MotionEvent.ACTION_UP, 300);
        idle();
        assertEquals(List.of("start", "right"), events);
        // The index steps from 1 to 3, two pages in one turn.
        assertEquals(3, view.getPageIndex());
        // The sheet and the page under it, then the new right and left pages.
        assertEquals(List.of(1, 3, 3, 2), drawn);
    }

    // Double pages dragged back from the left half show the page just before the lifted sheet.
    @Test
    public void doublePagesDraggedBackShowThePageBeforeTheLiftedSheet() {
        view.setMode(GlRenderer.DOUBLE_PAGE_MODE);
        view.setPage(3);
        idle();
        drawn.clear();
        touch(MotionEvent.ACTION_DOWN, 100);
        // The lifted sheet, the page under it, then the left page.
        assertEquals(List.of(1, 3, 0), drawn);
        // The press alone starts the turn; no left or right event comes before a release.
        assertEquals(List.of("start"), events);
    }

    @Test
    public void turnDrivenByTheReaderIsNotReportedBack() {
        // The turn is marked as driven by the reader before the touch that starts it.
        view.setFlipping(true);
        // 480 lies in the right half, so the drag goes forward; releasing at 320 with no move
        // still takes the page to 2.
        touch(MotionEvent.ACTION_DOWN, 480);
        touch(MotionEvent.ACTION_UP, 320);
        // The reader ends its turn before the animation does.
        view.setFlipping(false);
        idle();
        // None of the listener's callbacks fire, not even start.
        assertEquals(List.of(), events);
        assertEquals(2, view.getPageIndex());
    }

    @Test
    public void curlMeshRollsThePageOverTheAxis() {
        // Built from a rectangle spanning -1 to 1 on both axes, the flat mesh has six front
        // vertices.
        GlDrawable mesh = new GlDrawable(10);
        mesh.setRect(new RectF(-1, 1, 1, -1));
        assertEquals(6, mesh.frontCount);
        double r = 0.1;
        // A unit direction (0.8² + 0.6² = 1), so dot products with it give distances along it.
        PointF dir = new PointF(0.8f, 0.6f);
        mesh.curl(new PointF(0.2f, 0.1f), dir, r);
        // The top right corner (1, 1) lies u past the axis and w along it; beyond the cylinder it
        // comes back over the page at height 2r, seen from behind (texture x mirrored to 0).
        double u = (1 - 0.2) * 0.8 + (1 - 0.1) * 0.6;
        double w = -(1 - 0.2) * 0.6 + (1 - 0.1) * 0.8;
        // With u = 0.8·0.8 + 0.9·0.6 = 1.18 and w = -0.48 + 0.72 = 0.24, the half turn round the
        // cylinder uses π·0.1 ≈ 0.314 of u, leaving back ≈ -0.866. The corner is therefore
        // expected near (-0.64, -0.23, 0.2).
        double back = Math.PI * r - u;
        boolean found = false;
        // Only back vertices are searched; texture coordinate (0, 0) marks the mirrored corner.
        for (int i = mesh.frontCount; i < mesh.frontCount + mesh.backCount; i++) {
            if (mesh.texCoords[i * 2] == 0f && mesh.texCoords[i * 2 + 1] == 0f) {
                assertEquals(0.2 + back * 0.8 - w * 0.6, mesh.positions[i * 3], 1e-4);
                assertEquals(0.1 + back * 0.6 + w * 0.8, mesh.positions[i * 3 + 1], 1e-4);
                assertEquals(2 * r, mesh.positions[i * 3 + 2], 1e-4);
                found = true;
            }
        }
        assertTrue(found);
        // Everything on the near side of the axis stays flat.
        for (int i = 0; i < mesh.frontCount; i++) {
            float dx = mesh.positions[i * 3] - 0.2f;
            float dy = mesh.positions[i * 3 + 1] - 0.1f;
            // A projection below -1e-4 lies strictly before the axis; the margin keeps vertices
            // lying on the axis out of the check.
            if (dx * 0.8f + dy * 0.6f < -1e-4f) {
                assertEquals(0f, mesh.positions[i * 3 + 2], 1e-6f);
            }
        }
        // No vertex rises above the top of the roll, 2r = 0.2.
        assertEquals(2 * r, maxZ(mesh), 1e-4);
    }
}
