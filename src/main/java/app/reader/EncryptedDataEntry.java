package app.reader;

/**
 * One EncryptedData element: method, key info and the cipher reference of the encrypted file.
 */
public class EncryptedDataEntry {
    public String id;
    public EncryptionMethod encryptionMethod;
    public KeyInfo keyInfo;
    public CipherData cipherData;
}
