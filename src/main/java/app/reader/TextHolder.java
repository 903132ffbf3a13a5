/*
 * Public holder whose one mutable String field lets text be filled in by reference.
 */
package app.reader;

public class TextHolder {
    public String text;
}
