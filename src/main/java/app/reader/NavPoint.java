package app.reader;

/**
 * One entry of the table of contents: label, target file and fragment, depth, the spine index
 * of its chapter and the page of the fragment in it.
 */
public class NavPoint {
    public String label = new String();
    public String source = new String();
    public String href = new String();
    public String fragment = new String();
    public int depth;
    public int index;
    public int spineIndex;
    public int pageIndex;
}
