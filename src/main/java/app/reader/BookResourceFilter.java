/*
 * Filters a book's stylesheet and font resources against the owning BookView's settings, and can
 * return a stylesheet supplied by the view's scriptListener. matches reads bookData, paging,
 * bookStyleEnabled, hasPagesLoaded and fontName from the view. transform asks the listener for the
 * current chapter's style, and apply does nothing.
 */
package app.reader;

class BookResourceFilter implements TextProcessor {
    final BookView view;

    BookResourceFilter(BookView view) {
        this.view = view;
    }

    /**
     * Only a path containing "skyepub.css" can yield text, and only when a listener is set and
     * returns a non-empty style for getCurrentChapterIndex(); every other case returns the empty
     * string.
     */
    @Override
    public String transform(String s) {
        if (s.contains("skyepub.css")) {
            ScriptListener listener = this.view.scriptListener;
            if (listener != null) {
                String style = listener.getStyleFor(this.view.getCurrentChapterIndex());
                if (style != null && !style.isEmpty()) {
                    return style;
                }
            }
        }
        return "";
    }

    @Override
    public void apply(String s) {
    }

    @Override
    public boolean matches(String s) {
        if (this.view.bookData == null) {
            return false;
        }
        // Stylesheets match when the book is flagged isSigil while paging is off, or whenever book
        // styles are disabled. Fonts match only after pages have loaded and only when fontName
        // does not contain the resource path.
        if (s.contains(".css") && this.view.bookData.isSigil && !this.view.isPagingEnabled()) {
            return true;
        }
        if (s.contains(".css") && !this.view.bookStyleEnabled) {
            this.view.log("Book Stylesheet found and ignored.");
            return true;
        }
        if (s.contains(".ttf") && this.view.hasPagesLoaded() && !this.view.fontName.contains(s)) {
            this.view.log("Book Font found and ignored.");
            return true;
        }
        if (s.contains(".otf") && this.view.hasPagesLoaded() && !this.view.fontName.contains(s)) {
            this.view.log("Book Font found and ignored.");
            return true;
        }
        if (s.contains(".woff") && this.view.hasPagesLoaded() && !this.view.fontName.contains(s)) {
            this.view.log("Book Font found and ignored.");
            return true;
        }
        if (s.contains(".woff2") && this.view.hasPagesLoaded() && !this.view.fontName.contains(s)) {
            this.view.log("Book Font found and ignored.");
            return true;
        }
        return false;
    }
}
