package app.reader;

/**
 * One item of the package manifest.
 */
public class ManifestItem {
    public String id = new String();
    public String href = new String();
    public String mediaType = new String();
    public String properties = new String();
    public String mediaOverlay;
    public boolean hasMediaOverlay;
}
