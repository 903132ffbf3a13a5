/*
 * Contract for a text handler that can match, apply to, and transform contents.
 */
package app.reader;

public interface TextProcessor {
    void apply(String contents);

    boolean matches(String zvalue);

    String transform(String contents);
}
