package app.reader;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

/**
 * The curl view: shows the reader's pages as GL meshes and turns them with a page curl that follows
 * the touch. The reader hands it the touches of a drag; a drag that starts on the right half of the
 * page curls the page forward, one on the left half brings the previous page back. When released
 * past the middle the turn completes and the reader is told (onRightTap forward, onLeftTap
 * backward), otherwise the page falls back (onRefreshed). While the reader drives the turn itself
 * (setFlipping(true)) the curl is drawn but the reader is not told.
 *
 * Page positions are the reader's curl page numbers; the provider draws each into a mesh's images.
 * In double-page mode the left page is position - 1 and a turn moves by two.
 */
public class CurlTouchHandler extends GLSurfaceView implements PageEventListener {

    private static final int CURL_NONE = 0;
    private static final int CURL_FORWARD = 1;
    private static final int CURL_BACKWARD = 2;
    private static final long TURN_DURATION = 100L;
    private static final long FRAME_DELAY = 16L;

    final GlRenderer renderer;
    final GlDrawable leftPage = new GlDrawable(10);
    final GlDrawable rightPage = new GlDrawable(10);
    final GlDrawable curlPage = new GlDrawable(10);

    private PageProvider provider;
    private ScrollListener2 scrollListener;
    private ScrollListener reader;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private int mode = GlRenderer.SINGLE_PAGE_MODE;
    private int pageIndex;
    private int pageWidth;
    private int pageHeight;

    /** True while the reader runs a turn itself and turns its page when it ends. */
    boolean autoFlip;

    private int curlState = CURL_NONE;
    private final PointHolder dragStart = new PointHolder(this);
    private final PointHolder pointer = new PointHolder(this);
    private final PointF animFrom = new PointF();
    private final PointF animTo = new PointF();
    private long animStart;
    private boolean completing;
    private boolean animating;
    // Whether the reader is told of the turn; fixed when the drag starts, since the reader may end
    // its own turn before the animation does.
    private boolean reportTurn;

    private final Runnable animationStep = new Runnable() {
        @Override
        public void run() {
            stepAnimation();
        }
    };

    public CurlTouchHandler(Context context) {
        super(context);
        renderer = new GlRenderer(this);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        renderer.addDrawable(rightPage);
    }

    public void setSlotProvider(PageProvider provider) {
        this.provider = provider;
        loadPages();
    }

    public void setScrollListener(ScrollListener2 listener) {
        this.scrollListener = listener;
    }

    public void setReader(ScrollListener reader) {
        this.reader = reader;
    }

    /** GlRenderer.SINGLE_PAGE_MODE or DOUBLE_PAGE_MODE; other values are ignored. */
    public void setMode(int newMode) {
        if (newMode != GlRenderer.SINGLE_PAGE_MODE && newMode != GlRenderer.DOUBLE_PAGE_MODE) {
            return;
        }
        mode = newMode;
        renderer.setMode(newMode);
        if (newMode == GlRenderer.DOUBLE_PAGE_MODE) {
            renderer.addDrawable(leftPage);
        } else {
            renderer.removeDrawable(leftPage);
        }
        updateDrawOrder();
        loadPages();
    }

    /** Margins around the pages, as fractions of the view. */
    public void setPosition(float left, float top, float right, float bottom) {
        renderer.setMargins(left, top, right, bottom);
    }

    /** Shows the page at the given position; a turn in progress is dropped. */
    public void setPage(int position) {
        pageIndex = position;
        if (curlState != CURL_NONE) {
            endCurl();
        }
        loadPages();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setFlipping(boolean flipping) {
        autoFlip = flipping;
    }

    @Override
    public void setBackgroundColor(int color) {
        // The colour is cleared behind the pages by the renderer; a view background would hide the
        // surface.
        renderer.setBackgroundColor(color);
        requestRender();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (scrollListener != null) {
            scrollListener.onScroll(w, h);
        }
    }

    /** Takes one touch of a drag, in this view's pixels. */
    public boolean handleTouch(MotionEvent event) {
        RectF page = rightPage.getRect();
        if (page.width() <= 0) {
            return false;
        }
        PointF p = pointer.point;
        p.set(event.getX(), event.getY());
        renderer.mapPoint(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startCurl(p);
                break;
            case MotionEvent.ACTION_MOVE:
                if (curlState != CURL_NONE && !animating) {
                    updateCurl(p);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (curlState != CURL_NONE && !animating) {
                    updateCurl(p);
                    release(p);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private int step() {
        return mode == GlRenderer.DOUBLE_PAGE_MODE ? 2 : 1;
    }

    private void startCurl(PointF p) {
        if (animating) {
            return;
        }
        RectF page = rightPage.getRect();
        boolean forward = p.x >= page.centerX();
        int target = forward ? pageIndex + step() : pageIndex - step();
        int count = provider == null ? 0 : provider.getPageCount();
        boolean allowed = target >= 0 && target < count;
        if (allowed && !autoFlip && reader != null) {
            allowed = reader.onPageTurnRequested(forward);
        }
        if (!allowed) {
            if (reader != null) {
                reader.onFailedToMove(forward);
            }
            return;
        }
        curlState = forward ? CURL_FORWARD : CURL_BACKWARD;
        // The curling mesh carries the page being turned (its back is what the provider draws
        // there); the flat right mesh shows the page it uncovers or covers.
        int front = forward ? pageIndex : pageIndex - step();
        int under = forward ? pageIndex + step() : pageIndex;
        curlPage.setRect(page);
        curlPage.loadPage(provider, pageWidth, pageHeight, front);
        rightPage.loadPage(provider, pageWidth, pageHeight, under);
        if (mode == GlRenderer.DOUBLE_PAGE_MODE && !forward) {
            // Once the sheet is lifted off the left side, the page before it shows there.
            leftPage.loadPage(provider, pageWidth, pageHeight, front - 1);
        }
        renderer.addDrawable(curlPage);
        // The page's right edge at the touch's height follows the finger.
        dragStart.point.set(page.right, p.y);
        reportTurn = !autoFlip;
        if (reader != null && reportTurn) {
            reader.onScrollStart();
        }
        if (forward) {
            updateCurl(p);
        } else {
            // The previous page comes from where a finished turn leaves it.
            updateCurl(turnedAway(p.y));
        }
        requestRender();
    }

    private PointF turnedAway(float y) {
        RectF page = rightPage.getRect();
        return new PointF(page.right - 2 * page.width(), y);
    }

    /** Curls the page so that the edge point where the drag began lies under the finger. */
    private void updateCurl(PointF finger) {
        RectF page = curlPage.getRect();
        PointF s = dragStart.point;
        float fx = Math.min(finger.x, s.x);
        float dx = s.x - fx;
        float dy = s.y - finger.y;
        float d = (float) Math.hypot(dx, dy);
        PointF dir = d < 1e-4f ? new PointF(1, 0) : new PointF(dx / d, dy / d);
        double radius = page.width() / 10.0;
        // A point at distance u past the axis lands at pi*r - u, so the edge point reaches the
        // finger when the axis lies (d + pi*r) / 2 before it.
        float back = (float) ((d + Math.PI * radius) / 2);
        PointF axis = new PointF(s.x - dir.x * back, s.y - dir.y * back);
        curlPage.curl(axis, dir, radius);
        requestRender();
    }

    private void release(PointF p) {
        RectF page = rightPage.getRect();
        float threshold = mode == GlRenderer.DOUBLE_PAGE_MODE ? page.left : page.centerX();
        boolean forward = curlState == CURL_FORWARD;
        completing = forward ? p.x < threshold : p.x > threshold;
        boolean away = forward == completing;
        animFrom.set(Math.min(p.x, dragStart.point.x), p.y);
        if (away) {
            animTo.set(turnedAway(p.y));
        } else {
            animTo.set(dragStart.point);
        }
        animating = true;
        animStart = SystemClock.uptimeMillis();
        handler.post(animationStep);
    }

    /** One frame of the release animation, run on the main thread. */
    private void stepAnimation() {
        float t = Math.min(1f, (SystemClock.uptimeMillis() - animStart) / (float) TURN_DURATION);
        float e = 1 - (1 - t) * (1 - t);
        updateCurl(new PointF(animFrom.x + (animTo.x - animFrom.x) * e, animFrom.y + (animTo.y - animFrom.y) * e));
        if (t < 1f) {
            handler.postDelayed(animationStep, FRAME_DELAY);
            return;
        }
        boolean forward = curlState == CURL_FORWARD;
        boolean turned = completing;
        if (turned) {
            pageIndex += forward ? step() : -step();
        }
        endCurl();
        loadPages();
        if (reader == null || !reportTurn) {
            return;
        }
        if (!turned) {
            reader.onRefreshed();
        } else if (forward) {
            reader.onRightTap();
        } else {
            reader.onLeftTap();
        }
    }

    private void endCurl() {
        handler.removeCallbacks(animationStep);
        animating = false;
        curlState = CURL_NONE;
        renderer.removeDrawable(curlPage);
        curlPage.reset();
        requestRender();
    }

    /** Keeps the left page under the right one and the curling page on top. */
    private void updateDrawOrder() {
        renderer.removeDrawable(rightPage);
        renderer.addDrawable(rightPage);
        if (curlState != CURL_NONE) {
            renderer.addDrawable(curlPage);
        }
    }

    /** Draws the pages at the current position into the flat meshes. */
    private void loadPages() {
        rightPage.loadPage(provider, pageWidth, pageHeight, pageIndex);
        if (mode == GlRenderer.DOUBLE_PAGE_MODE) {
            leftPage.loadPage(provider, pageWidth, pageHeight, pageIndex - 1);
        }
        requestRender();
    }

    /** Called by the renderer when the page rectangles change; width and height are in pixels. */
    @Override
    public void onPageChanged(int width, int height) {
        leftPage.setRect(renderer.getRect(1));
        rightPage.setRect(renderer.getRect(2));
        handler.post(() -> {
            pageWidth = width;
            pageHeight = height;
            if (curlState == CURL_NONE) {
                loadPages();
            }
        });
    }

    /** The GL surface was created again; the textures must be uploaded again. */
    @Override
    public void onDismiss() {
        leftPage.resetTextures();
        rightPage.resetTextures();
        curlPage.resetTextures();
    }

    /** Start of a frame; the meshes are kept up to date on the main thread. */
    @Override
    public void onTap() {
    }
}
