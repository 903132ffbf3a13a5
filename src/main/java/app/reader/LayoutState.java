package app.reader;

public class LayoutState {
    public int pageNumber;
    public int startPos;
    public int endPos;
    public int length;
    public String text;
    public int flags;
    public int columnCount;
    public int rowCount;
    public int visibility;
    public double scale;
    public double ratio;
    public boolean enabled;
    public boolean flipped;

    /**
     * Compares every field except pageNumber and length. The text field must be non-null on this
     * object or a NullPointerException is thrown.
     */
    public boolean sameLayout(LayoutState other) {
        return this.startPos == other.startPos && this.endPos == other.endPos && this.text.equals(other.text) && this.flags == other.flags && this.visibility == other.visibility && this.scale == other.scale && this.ratio == other.ratio && this.enabled == other.enabled && this.flipped == other.flipped && this.rowCount == other.rowCount && this.columnCount == other.columnCount;
    }
}
