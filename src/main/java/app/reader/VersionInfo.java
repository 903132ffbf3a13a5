package app.reader;

/**
 * The script put into the back view when its page has loaded, before its layout is resized and
 * it moves to the first page: the engine script, which defines both calls.
 */
final class VersionInfo {
    private VersionInfo() {
    }

    static String getScript() {
        return LayoutScripts.getLayoutScript();
    }
}
