/*
 * Mutable pair of key and value strings with public fields.
 */
package app.reader;

class StringPair {
    public String key;
    public String value;

    public StringPair() {
    }
}
