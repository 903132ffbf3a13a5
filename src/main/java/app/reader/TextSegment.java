package app.reader;

/**
 * Text handed over for speaking, with the file it is synthesised to.
 */
public class TextSegment {
    public String text = "";
    public String fileName = "";
    public boolean parallelsReady;
}
