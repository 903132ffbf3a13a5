package app.reader;

/**
 * Whether a selection view holds a selection: NONE, or NORMAL while its two carets mark one.
 */
enum SelectionMode {
    NONE,
    NORMAL
}
