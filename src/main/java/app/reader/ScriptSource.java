package app.reader;

/**
 * The script put into a view that searches a chapter: the engine script, which holds findAll and
 * the layout that the search's page indexes come from.
 */
final class ScriptSource {
    private ScriptSource() {
    }

    static String getSearchScript() {
        return LayoutScripts.getLayoutScript();
    }
}
