/*
 * Holds an encrypted entry's cipher reference and cipher value strings.
 */
package app.reader;

public class CipherData {
    public String cipherReference;
    public String cipherValue;
}
