package app.reader;

import android.graphics.Rect;

/**
 * A caret hit target in view coordinates, with a half-extent scaled by scaleX and scaleY.
 */
public class CaretPosition {
    public int x;
    public int y;
    public int width;
    public int height;
    public String character;
    public int uniqueIndex;
    public int charOffset;
    public int totalLength;
    public int coc;
    public boolean visible;
    double scaleX;
    double scaleY;
    Rect rect;
    /** Set on the caret that comes first in the text. */
    public boolean isStart;
    public boolean dirty = false;
    public boolean locked = false;

    CaretPosition(double scaleX, double scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * The bounds are copied so the two carets never share a Rect, and the copy marks this caret
     * dirty. Throws if source.rect is null.
     */
    public void copyFrom(CaretPosition source) {
        if (source == null) {
            return;
        }
        this.x = source.x;
        this.y = source.y;
        this.width = source.width;
        this.height = source.height;
        this.character = source.character;
        this.uniqueIndex = source.uniqueIndex;
        this.charOffset = source.charOffset;
        this.totalLength = source.totalLength;
        this.coc = source.coc;
        this.rect = new Rect(source.rect);
        this.dirty = true;
    }

    public boolean contains(int px, int py) {
        // Strict inequalities centred on (x, y). With x=100, width=40 and scaleX=1.5, px must lie
        // strictly between 40 and 160.
        return ((double) this.x) - (((double) this.width) * this.scaleX) < ((double) px) && ((double) this.x) + (((double) this.width) * this.scaleX) > ((double) px) && ((double) this.y) - (((double) this.height) * this.scaleY) < ((double) py) && ((double) this.y) + (((double) this.height) * this.scaleY) > ((double) py);
    }

    public void setPosition(int px, int py) {
        this.x = px;
        this.y = py;
        // The hit box is reset to a fixed 40 by 40 and the caret is marked not dirty.
        this.width = 40;
        this.height = 40;
        this.dirty = false;
    }
}
