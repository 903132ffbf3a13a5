/*
 * Load stages of a chapter view; ChapterWebView.state starts at NONE.
 */
package app.reader;

enum LoadState {
    NONE,
    CONTENTLOADED,
    ENGINELOADED,
    BLANKAPPENDED,
    PAGINATED
}
