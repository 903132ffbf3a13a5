/*
 * Holds the algorithm identifier of one encrypted entry's method.
 */
package app.reader;

public class EncryptionMethod {
    public String algorithm;
}
