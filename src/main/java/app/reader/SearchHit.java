package app.reader;

/**
 * One hit of a search through the book, or the end of a chapter's or of the whole search.
 */
public class SearchHit {
    public int chapterIndex;
    public String chapterTitle = "";
    public int pageIndex;
    public String text = "";
    public int hitNumber;
    public int chapterHitNumber;
    public int uniqueIndex;
    public int startOffset;
    public int endOffset;
    public String nodeName = "";
    public double pagePositionInChapter;
    public double pagePositionInBook;
    public int numberOfPagesInChapter;
    public int numberOfChaptersInBook;
}
