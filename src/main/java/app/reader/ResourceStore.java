/*
 * Looks up a resource stream by two strings and tests whether one exists.
 */
package app.reader;

public interface ResourceStore {

    StreamResponse getResource(String x, String y);

    boolean isExists(String x, String y);
}
