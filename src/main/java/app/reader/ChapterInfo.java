/*
 * Plain holder grouping a chapter's text, style settings, position and name.
 */
package app.reader;

public class ChapterInfo {
    public TextHolder chapter;
    public StyleSettings bookmark;
    public PositionInfo progress;
    public String name;
}
