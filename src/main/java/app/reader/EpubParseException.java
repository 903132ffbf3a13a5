package app.reader;

/**
 * The book's files or the reader's environment can't be used.
 */
public class EpubParseException extends Exception {
    public EpubParseException(String message) {
        super(message);
    }
}
