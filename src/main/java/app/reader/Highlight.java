package app.reader;

/**
 * A highlighted or selected range of a chapter: the start and end element indexes and character
 * offsets, its text, colour and note, and the box it was drawn in.
 */
public class Highlight {
    public int bookCode;
    public int chapterIndex;
    public int startIndex;
    public int startOffset;
    public int endIndex;
    public int endOffset;
    public String text = "";
    public int color;
    public String note = "";
    public boolean isNote;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public double pagePositionInChapter;
    public double pagePositionInBook;
    public boolean isTemporary;
    public boolean isSearchResult;
    public int pageIndex;

    /** Same chapter and the same range. */
    public boolean sameAs(Highlight other) {
        return other != null && chapterIndex == other.chapterIndex && startIndex == other.startIndex
                && startOffset == other.startOffset && endIndex == other.endIndex && endOffset == other.endOffset;
    }
}
