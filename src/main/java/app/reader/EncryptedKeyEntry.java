package app.reader;

/**
 * One EncryptedKey element; it has the same parts as an EncryptedData element.
 */
public class EncryptedKeyEntry extends EncryptedDataEntry {
}
