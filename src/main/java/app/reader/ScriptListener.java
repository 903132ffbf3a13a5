package app.reader;

/**
 * The host's script and style for a chapter.
 */
public interface ScriptListener {
    String getScript(int chapterIndex);

    String getStyleFor(int chapterIndex);
}
