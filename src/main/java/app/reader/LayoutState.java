package app.reader;

/**
 * The paging information of a chapter: the book, the appearance and page size it was paged with,
 * and the number of pages that gave.
 */
public class LayoutState {
    public int chapterIndex;
    public int bookCode;
    public int lineSpacing;
    public int numberOfPages;
    public String fontName;
    public int fontSize;
    public int width;
    public int height;
    public int colorIndex;
    public double flipThreshold;
    public double swipeThreshold;
    public boolean isDoublePaged;
    public boolean doublePagedLandscape;
    public boolean pagingOption;

    /**
     * Compares every field except numberOfPages, so an entry stands for one chapter under one
     * layout. The fontName field must be non-null on this object or a NullPointerException is thrown.
     */
    public boolean sameLayout(LayoutState other) {
        return this.bookCode == other.bookCode && this.chapterIndex == other.chapterIndex && this.lineSpacing == other.lineSpacing && this.fontName.equals(other.fontName) && this.fontSize == other.fontSize && this.colorIndex == other.colorIndex && this.flipThreshold == other.flipThreshold && this.swipeThreshold == other.swipeThreshold && this.isDoublePaged == other.isDoublePaged && this.doublePagedLandscape == other.doublePagedLandscape && this.pagingOption == other.pagingOption && this.height == other.height && this.width == other.width;
    }
}
