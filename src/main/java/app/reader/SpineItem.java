/*
 * Plain record for one spine entry. Most string fields start as empty strings rather than null;
 * title and style stay null, the int fields stay 0, and loaded and hasMediaOverlay stay false.
 */
package app.reader;

public class SpineItem {
    public int count;
    public String content;
    public int end;
    public String encoding;
    public String href;
    public int index;
    public String language;
    public boolean loaded;
    public String mimeType;
    public String path;
    public int start;
    public LayoutState style;
    public String name;
    public String title;
    public String url = new String();
    public String idref = new String();
    public String linear = new String();
    public boolean hasMediaOverlay;
    public String mediaOverlayUrl = new String();

    public SpineItem() {
        this.name = new String();
        this.href = new String();
        this.path = new String();
        this.language = new String();
        this.encoding = new String();
        this.loaded = false;
        this.mimeType = new String();
        this.content = new String();
        this.count = 0;
    }
}
