package app.reader;

/**
 * One reference of the package guide.
 */
public class GuideReference {
    public String type;
    public String title;
    public String href;
}
