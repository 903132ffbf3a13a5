/*
 * Turns a script's rectangle text into page-placed PageRegion objects and keeps them in a list.
 * The parsing constructor splits the text on "###" and converts each piece with parseRect, using
 * the BookView's coordinate helpers. When long press is enabled and the layout is not a
 * right-to-left book, it then cleans the set with removeDuplicates, filterByHeight and
 * removeContained, in that order. Callers then read, extend or prune the list through getRect,
 * addAll, removeAt and removeMatching.
 */
package app.reader;

import java.util.ArrayList;
import java.util.Iterator;

class HighlightRectList {
    BookView view;
    boolean fromSelection = false;
    /**
     * Untyped list that holds only PageRegion objects; getRect and removeMatching cast every
     * element to that type.
     */
    ArrayList rects = new ArrayList();

    public void clear() {
        this.rects.clear();
    }

    /**
     * Removes through the iterator so entries can be dropped mid-loop without a
     * ConcurrentModificationException; every region whose highlight is sameAs the argument goes,
     * not just the first.
     */
    public void removeMatching(Highlight item) {
        Iterator iter = this.rects.iterator();
        while (iter.hasNext()) {
            PageRegion current = (PageRegion) iter.next();
            if (current.highlight.sameAs(item)) {
                iter.remove();
            }
        }
    }

    public HighlightRectList(BookView view) {
        this.view = view;
    }

    public HighlightRectList(String str, BookView view, boolean fromSelection) {
        try {
            this.view = view;
            this.rects = new ArrayList();
            this.fromSelection = fromSelection;
            ArrayList temp = new ArrayList();
            // Null or empty text leaves an empty list; any exception later in the constructor is
            // printed and keeps whatever regions were already added.
            if (str == null || str.isEmpty() || str.length() == 0) {
                return;
            }
            String[] tokens = str.split("###");
            if (tokens.length == 0) {
                return;
            }
            for (int i = 0; i < tokens.length; i++) {
                // Empty pieces, such as the gap between two adjacent separators, are skipped, and
                // pieces that parseRect rejects with null are dropped silently.
                if (tokens[i] != null && tokens[i].length() != 0) {
                    PageRegion item = parseRect(tokens[i], fromSelection);
                    if (item != null) {
                        temp.add(item);
                    }
                }
            }
            // Clean-up runs only with long press enabled and when the view is not right-to-left
            // with a book; in every other case each parsed region is kept unchanged.
            if ((!view.isRightToLeft() || !view.hasBook()) && view.isLongPressEnabled) {
                logRects("HRS0", temp);
                ArrayList unique = removeDuplicates(temp);
                ArrayList filtered = filterByHeight(unique);
                logRects("HRS1", filtered);
                ArrayList filtered2 = removeContained(filtered);
                logRects("HRS2", filtered2);
                for (int i2 = 0; i2 < filtered2.size(); i2++) {
                    add((PageRegion) filtered2.get(i2));
                }
                return;
            }
            for (int i3 = 0; i3 < temp.size(); i3++) {
                add((PageRegion) temp.get(i3));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the text from the end of the first openTag to the start of the first closeTag, so
     * "left=12&top=5" with "left=" and "&top" gives "12". If closeTag is absent or comes first,
     * substring throws and null is returned.
     */
    private String extractBetween(String input, String openTag, String closeTag) {
        try {
            if (input == null || input.length() == 0 || openTag == null || openTag.length() == 0 || closeTag == null || closeTag.length() == 0) {
                return null;
            }
            int openIdx = input.indexOf(openTag);
            int closeIdx = input.indexOf(closeTag);
            String value = input.substring(openIdx + openTag.length(), closeIdx);
            return value;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private void log(String message) {
        if (DebugLog.isEnabled()) {
            DebugLog.dump();
        }
    }

    /**
     * A modulo that never returns a negative result: wrapIndex(-3, 10) gives 7, where -3 % 10
     * gives -3. A max of 0 throws ArithmeticException, which parseRect catches, so the region
     * becomes null.
     */
    public int wrapIndex(int i, int max) {
        int mod = i % max;
        if (mod < 0) {
            mod += max;
        }
        return mod;
    }

    int toNumber(String value) {
        return this.view.parseIntValue(value);
    }

    public PageRegion getRect(int i) {
        if (this.rects.size() == 0 || i >= this.rects.size()) {
            return null;
        }
        return (PageRegion) this.rects.get(i);
    }

    /**
     * Reads left, top, right and bottom from text of the form left=…&top=…&right=…&bottom=…&end,
     * then turns the document position into a page index and offsets within that page. Text
     * shorter than 20 characters or containing "undefine" is rejected before parsing, and any
     * exception yields null.
     */
    PageRegion parseRect(String str, boolean fromSelection) {
        try {
            if (str.isEmpty()) {
                return null;
            }
            if (str.length() < 20) {
                return null;
            }
            if (str.contains("undefine")) {
                return null;
            }
            PageRegion result = new PageRegion();
            String leftStr = extractBetween(str, "left=", "&top");
            log(str);
            // Horizontal values pass through adjustForCompensation and vertical ones through
            // toDevicePixels. For a right-to-left view without a book, the left= value is stored
            // as right and the right= value as left; every other case keeps them in place.
            if (!this.view.isRightToLeft()) {
                double parsed = toNumber(leftStr);
                result.left = parsed;
                result.left = this.view.adjustForCompensation(parsed);
            } else if (!this.view.hasBook()) {
                double parsed2 = toNumber(leftStr);
                result.right = parsed2;
                result.right = this.view.adjustForCompensation(parsed2);
            } else {
                double parsed3 = toNumber(leftStr);
                result.left = parsed3;
                result.left = this.view.adjustForCompensation(parsed3);
            }
            double top = toNumber(extractBetween(str, "top=", "&right"));
            result.top = top;
            result.top = this.view.toDevicePixels(top);
            String rightStr = extractBetween(str, "right=", "&bottom");
            if (!this.view.isRightToLeft()) {
                double parsed4 = toNumber(rightStr);
                result.right = parsed4;
                result.right = this.view.adjustForCompensation(parsed4);
            } else if (!this.view.hasBook()) {
                double parsed5 = toNumber(rightStr);
                result.left = parsed5;
                result.left = this.view.adjustForCompensation(parsed5);
            } else {
                double parsed6 = toNumber(rightStr);
                result.right = parsed6;
                result.right = this.view.adjustForCompensation(parsed6);
            }
            double bottom = toNumber(extractBetween(str, "bottom=", "&end"));
            result.bottom = bottom;
            result.bottom = this.view.toDevicePixels(bottom);
            double pageFactor = this.view.getPageFactor();
            double dragDistance = this.view.dragDistance;
            this.view.toDevicePixels(dragDistance);
            // Left-to-right: the page index is left divided by the compensated page width, and
            // both edges become offsets within that page, so with a width of 1000 a left of 2350
            // gives page 2 and left 350.
            if (!this.view.isRightToLeft()) {
                result.pageIndex = (int) (result.left / this.view.adjustForCompensation(pageFactor));
                result.left %= this.view.adjustForCompensation(pageFactor);
                result.right %= this.view.adjustForCompensation(pageFactor);
            } else if (this.view.hasBook()) {
                result.pageIndex = (int) (result.top / this.view.toDevicePixels(dragDistance));
                result.top = (result.top % this.view.toDevicePixels(dragDistance)) - 30.0d;
                result.bottom = (result.bottom % this.view.toDevicePixels(dragDistance)) + 70.0d;
            } else {
                double treatHor = pageFactor * this.view.getDPF();
                result.pageIndex = (int) Math.abs(Math.ceil(result.left / treatHor) - 1.0d);
                result.left = wrapIndex((int) result.left, (int) treatHor);
                result.right = wrapIndex((int) result.right, (int) treatHor);
            }
            // Left-to-right regions have right clamped to the view width minus the compensated
            // quarter page gap when right is negative, past that limit or left of left; width 1080
            // and a quarter gap of 20 give 1060. A negative page index rejects the region.
            if (!this.view.isRightToLeft()) {
                int maxRight2 = (int) (this.view.getWidth() - this.view.adjustForCompensation(this.view.pageGap / 4));
                if (result.right < 0.0d || result.right > maxRight2 || result.right < result.left) {
                    result.right = maxRight2;
                }
                if (result.pageIndex < 0) {
                    return null;
                }
            }
            // The edges are swapped when needed, so every region returned has left no greater than
            // right.
            if (result.left > result.right) {
                double tmp = result.left;
                result.left = result.right;
                result.right = tmp;
            }
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps a region unless it is both wide and tall. The first pass takes the smallest height
     * above 18 document units as the normal height, or 35 when none qualifies. The second pass
     * drops regions taller than 1.5 times that and wider than (1 - swipeThreshold) times the page
     * factor, or half that width when double-paged. Regions of zero width are also dropped.
     */
    public ArrayList filterByHeight(ArrayList source) {
        ArrayList result = new ArrayList();
        double normal = 100000.0d;
        for (int i = 0; i < source.size(); i++) {
            PageRegion item = (PageRegion) source.get(i);
            double diff = Math.abs(item.bottom - item.top);
            double height = this.view.toDocumentUnits(diff);
            log("target height is " + height);
            if (height <= normal && height > 18.0d) {
                log("normHeight is set to " + height);
                normal = height;
            }
        }
        // Example: heights 12, 24 and 60 give a normal height of 24 and a limit of 36, so the
        // 60-unit region goes only if it is also wide enough; heights 10 and 15 alone fall back to
        // 35.
        if (normal == 100000.0d) {
            normal = 35.0d;
        }
        for (int i2 = 0; i2 < source.size(); i2++) {
            PageRegion r = (PageRegion) source.get(i2);
            double width = this.view.toDocumentUnits(Math.abs(r.right - r.left));
            double height2 = this.view.toDocumentUnits(Math.abs(r.bottom - r.top));
            double treatHor = this.view.swipeThreshold;
            double diff2 = this.view.getPageFactor();
            double treatHor2 = (1.0d - treatHor) * diff2;
            if (!this.view.isDoublePaged()) {
                if (width > treatHor2 && height2 > normal * 1.5d) {
                    log("### HightRect Skipped  height: " + height2 + " > normal : " + normal);
                    continue;
                }
            } else if (width > treatHor2 / 2.0d && height2 > normal * 1.5d) {
                continue;
            }
            if (!(width == 0.0d)) {
                result.add(r);
            }
        }
        return result;
    }

    public void add(PageRegion region) {
        this.rects.add(region);
    }

    /**
     * A null or empty list adds nothing; the other list's regions are appended in order as the
     * same objects, not copies.
     */
    public void addAll(HighlightRectList other) {
        if (other != null && other.size() != 0) {
            for (int i = 0; i < other.size(); i++) {
                add(other.getRect(i));
            }
        }
    }

    void logRects(String label, ArrayList rects) {
        for (int i = 0; i < rects.size(); i++) {
            PageRegion r = (PageRegion) rects.get(i);
            String message = String.format("%3d HighlightRect left : %4.2f top : %4.2f right : %4.2f bottom : %4.2f width : %4.2f height : %4.2f", Integer.valueOf(i), Double.valueOf(r.left), Double.valueOf(r.top), Double.valueOf(r.right), Double.valueOf(r.bottom), Double.valueOf(Math.abs(r.right - r.left)), Double.valueOf(Math.abs(r.bottom - r.top)));
            log(message);
        }
    }

    public int size() {
        return this.rects.size();
    }

    /**
     * Keeps the first region of each group that isSameRegion treats as equal, in input order; the
     * nested scan is quadratic in the list length.
     */
    public ArrayList removeDuplicates(ArrayList source) {
        ArrayList result = new ArrayList();
        for (int i = 0; i < source.size(); i++) {
            PageRegion src = (PageRegion) source.get(i);
            boolean found = false;
            for (int j = 0; j < result.size(); j++) {
                if (src.isSameRegion((PageRegion) result.get(j))) {
                    found = true;
                }
            }
            if (!found) {
                result.add(src);
            }
        }
        return result;
    }

    public void removeAt(int i) {
        if (this.rects.size() == 0 || i >= this.rects.size()) {
            return;
        }
        this.rects.remove(i);
    }

    /**
     * Drops each region that containsRegion reports as containing any other entry and keeps the
     * rest. The test always runs against the full input list, so a region dropped earlier still
     * counts when later regions are checked.
     */
    public ArrayList removeContained(ArrayList rects) {
        ArrayList result = new ArrayList();
        for (int i = 0; i < rects.size(); i++) {
            PageRegion r1 = (PageRegion) rects.get(i);
            boolean excluded = false;
            for (int j = 0; j < rects.size(); j++) {
                PageRegion r2 = (PageRegion) rects.get(j);
                if (i != j && r1.containsRegion(r2)) {
                    log(String.format("%3d   Rect1 left : %4.2f top : %4.2f right : %4.2f bottom : %4.2f width : %4.2f height : %4.2f", Integer.valueOf(i), Double.valueOf(r1.left), Double.valueOf(r1.top), Double.valueOf(r1.right), Double.valueOf(r1.bottom), Double.valueOf(Math.abs(r1.right - r1.left)), Double.valueOf(Math.abs(r1.bottom - r1.top))));
                    log("contains");
                    log(String.format("%3d >> Rect2 left : %4.2f top : %4.2f right : %4.2f bottom : %4.2f width : %4.2f height : %4.2f", Integer.valueOf(j), Double.valueOf(r2.left), Double.valueOf(r2.top), Double.valueOf(r2.right), Double.valueOf(r2.bottom), Double.valueOf(Math.abs(r2.right - r2.left)), Double.valueOf(Math.abs(r2.bottom - r2.top))));
                    excluded = true;
                    break;
                }
            }
            if (!excluded) {
                result.add(r1);
            }
        }
        return result;
    }
}
