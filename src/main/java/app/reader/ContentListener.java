package app.reader;

/**
 * The listener setContentListener stores; the reader calls nothing on it.
 */
public interface ContentListener {
}
