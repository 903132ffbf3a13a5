package app.reader;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One page as a triangle mesh that the curl view lays flat or rolls around a cylinder, with its
 * front and back images held in a BitmapCache.
 *
 * The curl is given by a point on the curl axis, the direction in which the page is lifted
 * (perpendicular to the axis) and the cylinder radius. Measured from the axis along that
 * direction, a point at distance u stays flat when u <= 0, lies on the cylinder when
 * 0 < u < pi*r, and beyond that lies flat again on top, mirrored back over the page at height 2r.
 * The page is cut into strips parallel to the axis so that each strip bends on one piece of the
 * cylinder; strips past the cylinder's top (u > pi*r/2) show the back of the page.
 *
 * A vertex is a Transform2D: x, y its position, pivotX/pivotY its texture coordinate (0..1 over
 * the page), pivotZ its height and scale its light.
 */
class GlDrawable {

    private static final int FRONT = 1;
    private static final int BACK = 2;

    private final int splits;
    private final RectF rect = new RectF();
    private final BitmapCache cache = new BitmapCache();
    private final Transform2D[] corners = new Transform2D[4];
    private final ObjectArrayList polygon;
    private final ObjectArrayList clipped;

    // Built mesh: front triangles first, then back triangles; 3 coordinates, 2 texture
    // coordinates and one light value per vertex.
    final float[] positions;
    final float[] texCoords;
    final float[] shades;
    int frontCount;
    int backCount;

    private final FloatBuffer positionBuffer;
    private final FloatBuffer texBuffer;
    private final FloatBuffer colorBuffer;
    private int[] textureIds;
    private boolean texturesDirty;
    private final RectF frontTexRect = new RectF();
    private final RectF backTexRect = new RectF();

    /**
     * splits is the number of strips the cylinder is cut into, rounded up to an even number so
     * that one cut falls on the cylinder's top.
     */
    GlDrawable(int splits) {
        this.splits = Math.max(2, splits + (splits & 1));
        for (int i = 0; i < 4; i++) {
            corners[i] = new Transform2D(this);
        }
        polygon = new ObjectArrayList(this, 8);
        clipped = new ObjectArrayList(this, 8);
        // Each strip clipped from a rectangle has at most 6 vertices, so at most 4 triangles.
        int maxVertices = (this.splits + 2) * 12;
        positions = new float[maxVertices * 3];
        texCoords = new float[maxVertices * 2];
        shades = new float[maxVertices];
        positionBuffer = newBuffer(maxVertices * 3);
        texBuffer = newBuffer(maxVertices * 2);
        colorBuffer = newBuffer(maxVertices * 4);
    }

    private static FloatBuffer newBuffer(int floats) {
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /**
     * Places the page on the given rectangle in GL coordinates (top above bottom) and lays it
     * flat.
     */
    synchronized void setRect(RectF r) {
        rect.set(r);
        reset();
    }

    RectF getRect() {
        return rect;
    }

    /**
     * Asks the provider to draw the page at position into this page's images; they are uploaded
     * as textures at the next frame.
     */
    synchronized void loadPage(PageProvider provider, int width, int height, int position) {
        cache.reset();
        if (provider != null && width > 0 && height > 0) {
            provider.drawPage(cache, width, height, position);
        }
        texturesDirty = true;
    }

    /** The surface was created again, so earlier texture names are gone. */
    synchronized void resetTextures() {
        textureIds = null;
        texturesDirty = true;
    }

    /** Lays the page flat on its rectangle. */
    synchronized void reset() {
        build(null, null, 0);
    }

    /**
     * Rolls the page around a cylinder of the given radius whose axis passes through position and
     * is perpendicular to direction (a unit vector pointing to the lifted side).
     */
    synchronized void curl(PointF position, PointF direction, double radius) {
        build(position, direction, radius);
    }

    private void build(PointF position, PointF direction, double radius) {
        // Corners in drawing order with their texture coordinates; the top of the page is the
        // top of the image.
        float[][] c = {{rect.left, rect.top, 0, 0}, {rect.right, rect.top, 1, 0},
                {rect.right, rect.bottom, 1, 1}, {rect.left, rect.bottom, 0, 1}};
        double angle = direction == null ? 0 : Math.atan2(direction.y, direction.x);
        polygon.clear();
        for (int i = 0; i < 4; i++) {
            Transform2D v = corners[i];
            v.x = c[i][0];
            v.y = c[i][1];
            v.pivotX = c[i][2];
            v.pivotY = c[i][3];
            v.pivotZ = 0;
            v.scale = 1f;
            if (position != null) {
                // Into the curl's frame: the axis is x = 0 and the page lifts towards +x.
                v.translate(-position.x, -position.y);
                v.rotate(angle);
            }
            polygon.add(v);
        }
        frontCount = 0;
        backCount = 0;
        if (position == null) {
            emit(polygon, FRONT, 0, 0, null, 0);
            return;
        }
        double top = Math.PI * radius;
        // Strip bounds: everything up to the axis, the cylinder in equal slices, everything past it.
        double[] cuts = new double[splits + 3];
        cuts[0] = Double.NEGATIVE_INFINITY;
        for (int i = 0; i <= splits; i++) {
            cuts[i + 1] = top * i / splits;
        }
        cuts[splits + 2] = Double.POSITIVE_INFINITY;
        // The front strips are emitted first, the back ones after them in order of height, so
        // that drawing in order puts the rolled-over part on top.
        for (int pass = FRONT; pass <= BACK; pass++) {
            for (int i = 0; i + 1 < cuts.length; i++) {
                double lo = cuts[i];
                double hi = cuts[i + 1];
                boolean back = lo >= top / 2;
                if (back != (pass == BACK)) {
                    continue;
                }
                clip(polygon, lo, hi, clipped);
                emit(clipped, pass, radius, angle, position, top);
            }
        }
    }

    /** Keeps the part of a convex polygon with lo <= x <= hi, interpolating every vertex value. */
    private void clip(ObjectArrayList in, double lo, double hi, ObjectArrayList out) {
        ObjectArrayList tmp = new ObjectArrayList(this, 8);
        clipSide(in, lo, true, tmp);
        clipSide(tmp, hi, false, out);
    }

    private void clipSide(ObjectArrayList in, double bound, boolean keepAbove, ObjectArrayList out) {
        out.clear();
        int n = in.size();
        for (int i = 0; i < n; i++) {
            Transform2D a = (Transform2D) in.get(i);
            Transform2D b = (Transform2D) in.get((i + 1) % n);
            boolean aIn = keepAbove ? a.x >= bound : a.x <= bound;
            boolean bIn = keepAbove ? b.x >= bound : b.x <= bound;
            if (aIn) {
                out.add(a);
            }
            if (aIn != bIn) {
                double t = (bound - a.x) / (b.x - a.x);
                Transform2D v = new Transform2D(this);
                v.x = bound;
                v.y = a.y + (b.y - a.y) * t;
                v.pivotX = a.pivotX + (b.pivotX - a.pivotX) * t;
                v.pivotY = a.pivotY + (b.pivotY - a.pivotY) * t;
                v.scale = 1f;
                out.add(v);
            }
        }
    }

    /** Bends the polygon's vertices onto the cylinder and stores it as a triangle fan. */
    private void emit(ObjectArrayList poly, int side, double radius, double angle, PointF position, double top) {
        int n = poly.size();
        if (n < 3) {
            return;
        }
        Transform2D[] bent = new Transform2D[n];
        for (int i = 0; i < n; i++) {
            Transform2D v = new Transform2D(this);
            v.copyFrom((Transform2D) poly.get(i));
            if (position != null) {
                if (v.x > 0 && v.x < top) {
                    double a = v.x / radius;
                    v.x = radius * Math.sin(a);
                    v.pivotZ = radius * (1 - Math.cos(a));
                    // Darker where the paper turns away from the light.
                    v.scale = (float) (0.65 + 0.35 * Math.abs(Math.cos(a)));
                } else if (v.x >= top) {
                    v.x = top - v.x;
                    v.pivotZ = 2 * radius;
                }
                v.rotate(-angle);
                v.translate(position.x, position.y);
            }
            if (side == BACK) {
                // Seen from behind, the image runs the other way.
                v.pivotX = 1 - v.pivotX;
            }
            bent[i] = v;
        }
        for (int i = 1; i + 1 < n; i++) {
            put(bent[0], side);
            put(bent[i], side);
            put(bent[i + 1], side);
        }
    }

    private void put(Transform2D v, int side) {
        int k = frontCount + backCount;
        positions[k * 3] = (float) v.x;
        positions[k * 3 + 1] = (float) v.y;
        positions[k * 3 + 2] = (float) v.pivotZ;
        texCoords[k * 2] = (float) v.pivotX;
        texCoords[k * 2 + 1] = (float) v.pivotY;
        shades[k] = v.scale;
        if (side == BACK) {
            backCount++;
        } else {
            frontCount++;
        }
    }

    /** Draws the page; called on the GL thread each frame by the renderer. */
    synchronized void draw(GL10 gl) {
        if (texturesDirty) {
            uploadTextures(gl);
        }
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        int count = frontCount + backCount;
        positionBuffer.clear();
        positionBuffer.put(positions, 0, count * 3).position(0);
        texBuffer.clear();
        texBuffer.put(texCoords, 0, count * 2).position(0);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, positionBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
        // Each side's colour, darkened by the light of the vertex.
        colorBuffer.clear();
        for (int i = 0; i < count; i++) {
            int color = cache.getColor(i < frontCount ? FRONT : BACK);
            float s = shades[i];
            colorBuffer.put(Color.red(color) / 255f * s).put(Color.green(color) / 255f * s)
                    .put(Color.blue(color) / 255f * s).put(1f);
        }
        colorBuffer.position(0);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
        drawSide(gl, FRONT, 0, frontCount, frontTexRect);
        drawSide(gl, BACK, frontCount, backCount, backTexRect);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    private void drawSide(GL10 gl, int side, int first, int count, RectF texRect) {
        if (count == 0) {
            return;
        }
        if (textureIds != null && cache.isReady()) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[side - 1]);
            // Only part of the power-of-two texture holds the page.
            gl.glMatrixMode(GL10.GL_TEXTURE);
            gl.glLoadIdentity();
            gl.glScalef(texRect.width(), texRect.height(), 1f);
            gl.glMatrixMode(GL10.GL_MODELVIEW);
        } else {
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }
        gl.glDrawArrays(GL10.GL_TRIANGLES, first, count);
    }

    private void uploadTextures(GL10 gl) {
        if (textureIds == null) {
            textureIds = new int[2];
            gl.glGenTextures(2, textureIds, 0);
        }
        for (int side = FRONT; side <= BACK; side++) {
            RectF texRect = side == FRONT ? frontTexRect : backTexRect;
            Bitmap bitmap = cache.getBitmap(texRect, side);
            if (bitmap == null) {
                continue;
            }
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[side - 1]);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
        }
        texturesDirty = false;
    }
}
