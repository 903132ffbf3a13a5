/*
 * Mutable 2D transform state for a GlDrawable: a position (x, y), a second vector (ax, ay), a
 * pivot, flags and a scale. rotate turns both vectors by the same angle about the origin, while
 * translate moves only the position.
 */
package app.reader;

class Transform2D {

    public double ax;
    public double ay;
    public int flags;
    final GlDrawable drawable;
    public double pivotX;
    public double pivotY;
    public double pivotZ;
    public float scale;
    public double x;
    public double y;

    public Transform2D(GlDrawable drawable) {
        this.drawable = drawable;
        this.pivotZ = 0.0d;
        this.pivotY = 0.0d;
        this.pivotX = 0.0d;
        this.y = 0.0d;
        this.x = 0.0d;
        this.scale = 1.0f;
    }

    public void rotate(double angle) {
        // The angle is in radians. Example: pi/2 takes (1, 0) to (0, -1), a clockwise turn with y
        // pointing up.
        double cosA = Math.cos(angle);
        double sinA = Math.sin(angle);
        double nx = (this.x * cosA) + (this.y * sinA);
        double ny = (this.x * (-sinA)) + (this.y * cosA);
        this.x = nx;
        this.y = ny;
        double naX = (this.ax * cosA) + (this.ay * sinA);
        double naY = (this.ax * (-sinA)) + (this.ay * cosA);
        this.ax = naX;
        this.ay = naY;
    }

    public void translate(double dx, double dy) {
        this.x += dx;
        this.y += dy;
    }

    /**
     * The drawable link is final and is not copied.
     */
    public void copyFrom(Transform2D other) {
        this.x = other.x;
        this.y = other.y;
        this.pivotX = other.pivotX;
        this.pivotY = other.pivotY;
        this.pivotZ = other.pivotZ;
        this.ax = other.ax;
        this.ay = other.ay;
        this.flags = other.flags;
        this.scale = other.scale;
    }
}
