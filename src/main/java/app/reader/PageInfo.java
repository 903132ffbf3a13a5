package app.reader;

/**
 * Where the reader stands: chapter and page in the chapter, and the page in the whole book once
 * the book is paged.
 */
public class PageInfo {
    public int bookId;
    public int chapterIndex;
    public int numberOfChapters;
    public String chapterTitle = "";
    public int pageIndex;
    public int numberOfPagesInChapter;
    public double pagePositionInChapter;
    public double pagePositionInBook;
    public int pageIndexInBook;
    public int numberOfPagesInBook;
    public int startIndex;
    public int endIndex;
    public String text = "";
}
