package app.reader;

import java.util.ArrayList;

/**
 * The contents of META-INF/encryption.xml: encrypted data entries and encrypted keys.
 */
public class EncryptionData {
    public String uuid;
    public ArrayList encryptedData = new ArrayList();
    public ArrayList encryptedKeys = new ArrayList();
}
