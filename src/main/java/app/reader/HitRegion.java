/*
 * Rectangle linked to a highlight and tested through a fresh Rect on each call; contains excludes
 * the right and bottom edges, so with right 10, x 10 misses.
 */
package app.reader;

import android.graphics.Rect;

class HitRegion {
    int bottom;
    Highlight highlight;
    int left;
    int right;
    int top;
    int index = 0;

    HitRegion() {
    }

    public boolean containsPoint(int x, int y) {
        Rect rect = new Rect(this.left, this.top, this.right, this.bottom);
        return rect.contains(x, y);
    }

    public boolean intersects(Rect other) {
        Rect rect = new Rect(this.left, this.top, this.right, this.bottom);
        return rect.intersect(other);
    }
}
