/*
 * Holds a chapter's title together with untyped lists of its pages and links, both created empty.
 */
package app.reader;

import java.util.ArrayList;

public class ChapterData {
    public String title;
    public ArrayList pages = new ArrayList();
    public ArrayList links = new ArrayList();
}
