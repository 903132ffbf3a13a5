/*
 * A rectangle in double coordinates, tagged with a page index, selection flags and an optional
 * highlight.
 */
package app.reader;

import android.graphics.Rect;

class PageRegion {
    double left;
    double top;
    double right;
    double bottom;
    boolean isEnabled = false;
    boolean isSelected;
    boolean isActive;
    Highlight highlight;
    int pageIndex;

    public PageRegion() {
    }


    /**
     * Each coordinate is truncated toward zero: 10.9 becomes 10 and -0.5 becomes 0.
     */
    public Rect toRect() {
        return new Rect((int) left, (int) top, (int) right, (int) bottom);
    }

    /**
     * Uses exact double equality plus the same page index; the flags and highlight are not
     * compared.
     */
    boolean isSameRegion(PageRegion r) {
        return left == r.left && right == r.right && top == r.top && bottom == r.bottom && pageIndex == r.pageIndex;
    }


    /**
     * Compares the truncated int rects and ignores pageIndex.
     */
    boolean containsRegion(PageRegion r) {
        Rect rect = toRect();
        return rect.contains(r.toRect());
    }

    @Override
    public String toString() {
        return "left " + left + " right " + right + " top " + top + " bottom " + bottom + " pageIndex " + pageIndex;
    }

}
