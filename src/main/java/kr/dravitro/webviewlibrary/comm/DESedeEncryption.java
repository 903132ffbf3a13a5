/*
 * Encrypts and decrypts UTF-8 text with Triple DES in CBC mode with PKCS5 padding, producing
 * Base64 text on encryption and expecting Base64 text on decryption. The key and IV either come
 * from strings the caller passes, or are read once from the "cipher.bin" asset through the
 * application context held by DravitroParentActivity and cached in the singleton. The one-argument
 * encrypt and decrypt build key objects straight from the cached asset strings. The disk variants
 * read the same strings and pass them to the three-argument overloads. When the key or IV is
 * missing, every entry point returns "" instead of throwing.
 */
package kr.dravitro.webviewlibrary.comm;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import kr.dravitro.webviewlibrary.view.DravitroParentActivity;

//////////////////////////////////////////////////////////////////////////////////////////////
//
// 클래스명	: DESedeEncryption
// 설명	: DESede 암호화 관련 클래스
//		암호화, 복호화 기능을 제공한다.
//		키와 IV는 assets의 cipher.bin 에서 읽어오거나, 호출 시 직접 지정할 수 있다.
//
//////////////////////////////////////////////////////////////////////////////////////////////

public class DESedeEncryption {

    // 싱글톤 인스턴스
    private static DESedeEncryption instance;
    public static DESedeEncryption getInstance()
    {
        // The instance is created lazily on the first call, and later calls return the same
        // object. The cached asset data below is therefore shared by every caller.
        if(instance == null)
            instance = new DESedeEncryption();

        return instance;
    }

    private DESedeEncryption() {
    }

    // Data Encryption Standard Algorithm
    private final String algorithm = "DESede";
    /**
     * The transformation resolves to "DESede/CBC/PKCS5Padding". CBC needs an 8-byte IV, and
     * padding rounds the output up to a multiple of 8 bytes: for example, 10 plaintext bytes
     * encrypt to 16 bytes before Base64 encoding.
     */
    private final String transformation =  algorithm + "/CBC/PKCS5Padding";

    // ----------------------------------------------------------------
    // 자원에 저장된 키와 IV 파라메터
    // ----------------------------------------------------------------

    // 자원에 저장된 키와 IV 파라메터를 읽어옴
    static class CipherElementGetter2 {
        private byte[] data = null;

        public CipherElementGetter2() {

            // With no application context yet, data stays null and both getters return "". This
            // object is cached on first use, so a null context at that moment keeps later lookups
            // empty for the life of the singleton.
            Context context = DravitroParentActivity.m_getApplicationContext;
            if(context == null) return;

            try {
                // The whole asset is loaded into data. If opening it fails, the trace is printed
                // only under DeviceInfo.DEBUGGING, and data stays null as if the file were absent.
                InputStream is = context.getAssets().open("cipher.bin");
                data = new byte[is.available()];
                is.read(data);
                is.close();
            } catch (IOException e) {
                if(DeviceInfo.DEBUGGING) e.printStackTrace();
            }
        }

        // IV_Parameter 읽어오기
        public String getIV_Parameter() {
            if(data == null) return "";

            int startPos = 0;
            int endPos = 0;

            // The IV runs from the position read at offset 12 up to the position read at offset
            // 16, so its length is the difference between them. getSecretKey uses the positions at
            // offsets 8 and 12 in the same way.
            startPos = CommFunc.convByteToInt(data, 12);
            endPos = CommFunc.convByteToInt(data, 16);

            return CommFunc.convByteToString(data, startPos, endPos - startPos);
        }

        // SecretKey 읽어오기 (DESede일 경우 24byte 이상)
        public String getSecretKey() {
            if(data == null) return "";

            int startPos = 0;
            int endPos = 0;

            startPos = CommFunc.convByteToInt(data, 8);
            endPos = CommFunc.convByteToInt(data, 12);

            return CommFunc.convByteToString(data, startPos, endPos - startPos);
        }
    }

    private CipherElementGetter2 cipherElementGetter = null;

    //////////////////////////////////////////////////////

    // IV_Parameter 불러오기
    private IvParameterSpec loadIvParameterSpec() {
        if(cipherElementGetter == null) cipherElementGetter = new CipherElementGetter2();
        String iv_parameterSpec = cipherElementGetter.getIV_Parameter();

        if (TextUtils.isEmpty(iv_parameterSpec)) {
            return null;
        } else {
            // The IV is the UTF-8 bytes of the string, so it must encode to exactly 8 bytes, or
            // cipher.init rejects it with an exception.
            return new IvParameterSpec(iv_parameterSpec.getBytes(StandardCharsets.UTF_8));
        }
    }

    // IV_Parameter 변환하기
    private IvParameterSpec toIvParameterSpec(String iv_parameterSpec) {
        if (TextUtils.isEmpty(iv_parameterSpec))
            return null;

        return new IvParameterSpec(iv_parameterSpec.getBytes(StandardCharsets.UTF_8));
    }

    // SecretKey 불러오기
    private SecretKey loadSecretKey() throws Exception {
        if(cipherElementGetter == null) cipherElementGetter = new CipherElementGetter2();
        String key = cipherElementGetter.getSecretKey();
        SecretKey secretKey = null;

        // DESedeKeySpec uses the first 24 bytes of the key's UTF-8 encoding. A key shorter than 24
        // bytes makes its constructor throw InvalidKeyException, which propagates to the caller.
        // An empty key string yields null instead.
        if (!TextUtils.isEmpty(key)) {
            // DESedeKeySpec객체를 생성합니다.
            DESedeKeySpec dks = new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8));
            // SecretKeyFactory객체를 생성합니다.
            SecretKeyFactory skf = SecretKeyFactory.getInstance(algorithm);
            // Key를 생성합니다.
            secretKey = skf.generateSecret(dks);
        }

        return secretKey;
    }

    // SecretKey 변환하기
    private SecretKey toSecretKey(String key) throws Exception{
        // toSecretKey follows the same rules as loadSecretKey: an empty string gives null, and a
        // key under 24 UTF-8 bytes throws from DESedeKeySpec.
        if (TextUtils.isEmpty(key)) return null;

        // DESedeKeySpec객체를 생성합니다.
        DESedeKeySpec dks = new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8));
        // SecretKeyFactory객체를 생성합니다.
        SecretKeyFactory skf = SecretKeyFactory.getInstance(algorithm);
        // Key를 생성합니다.
        SecretKey secretKey = skf.generateSecret(dks);

        return secretKey;
    }

    // ----------------------------------------------------------------
    // 기본적인 데이터 암호화 / 복호화 과정
    // ----------------------------------------------------------------

    // 데이터로부터 암호화 데이터
    public String encrypt(String data) throws Exception {
        // Cipher 객체를 생성합니다.
        Cipher cipher = Cipher.getInstance(transformation);
        // The key and IV are rebuilt from the cached asset strings on every call. A null from
        // either means no usable material, so the method returns "".
        SecretKey key = loadSecretKey();
        IvParameterSpec ivParam = loadIvParameterSpec();

        if( key == null || ivParam == null) {
            return "";
        }

        cipher.init(Cipher.ENCRYPT_MODE, key, ivParam);
        // Empty data is not short-circuited here, unlike the other entry points, so "" still
        // encrypts to a single 8-byte padding block.
        byte[] plainTextBytes = data.getBytes(StandardCharsets.UTF_8);
        byte[] encrypted = cipher.doFinal(plainTextBytes);

        return new String(CCodecHelper.encodeBase64(encrypted));
    }

    // 키와 iv를 지정하여 처리할 수 있는 함수
    public String encrypt(String data, String key, String iv_param) throws Exception {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key) || TextUtils.isEmpty(iv_param))
            return "";

        // Cipher 객체를 생성합니다.
        Cipher cipher = Cipher.getInstance(transformation);
        SecretKey secretKey = toSecretKey(key);
        IvParameterSpec ivParam = toIvParameterSpec(iv_param);

        if( secretKey == null || ivParam == null) {
            return "";
        }

        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParam);
        byte[] plainTextBytes = data.getBytes(StandardCharsets.UTF_8);
        byte[] encrypted = cipher.doFinal(plainTextBytes);

        return new String(CCodecHelper.encodeBase64(encrypted));
    }

    // ----------------------------------------------------------------

    // 암호화 데이터로부터 데이터
    public String decrypt(String encryptedData) throws Exception {
        // Empty input returns "" before any key material is loaded.
        if (TextUtils.isEmpty(encryptedData)) return "";

        Cipher cipher = Cipher.getInstance(transformation);
        SecretKey key = loadSecretKey();;
        IvParameterSpec ivParam = loadIvParameterSpec();

        if( key == null || ivParam == null) {
            return "";
        }

        cipher.init(Cipher.DECRYPT_MODE, key, ivParam);
        // The input is Base64-decoded to undo the encoding that encrypt applies. A wrong key or IV
        // usually surfaces as a BadPaddingException thrown from doFinal, which reaches the caller.
        byte[] encrypted = CCodecHelper.decodeBase64(encryptedData.getBytes(StandardCharsets.UTF_8));
        byte[] decryptedBytes = cipher.doFinal(encrypted);

        return new String(decryptedBytes, StandardCharsets.UTF_8);
    }

    // 키와 iv를 지정하여 처리할 수 있는 함수
    public String decrypt(String encryptedData, String key, String iv_param) throws Exception {
        if (TextUtils.isEmpty(encryptedData) || TextUtils.isEmpty(key) || TextUtils.isEmpty(iv_param))
            return "";

        Cipher cipher = Cipher.getInstance(transformation);
        SecretKey secretKey = toSecretKey(key);
        IvParameterSpec ivParam = toIvParameterSpec(iv_param);

        if( secretKey == null || ivParam == null) {
            return "";
        }

        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParam);
        byte[] encrypted = CCodecHelper.decodeBase64(encryptedData.getBytes(StandardCharsets.UTF_8));
        // Any failure in doFinal propagates to the caller. Only missing input, key or IV returns
        // "" quietly.
        byte[] decryptedBytes = cipher.doFinal(encrypted);

        if (decryptedBytes == null || decryptedBytes.length < 1)
            return "";

        return new String(decryptedBytes, StandardCharsets.UTF_8);
    }

    // ----------------------------------------------------------------
    // 파일에 저장할 때 사용가능한 함수
    // ----------------------------------------------------------------

    // 암호화 데이터로부터 데이터
    public String diskDecrypt(String encryptedData) throws Exception {
        if (TextUtils.isEmpty(encryptedData)) return "";

        // Takes the same asset strings the one-argument methods use and passes them to the
        // three-argument decrypt. Text produced by encrypt(String) or diskEncrypt can therefore be
        // read back here.
        if(cipherElementGetter == null) cipherElementGetter = new CipherElementGetter2();
        String key = cipherElementGetter.getSecretKey();
        String iv_param = cipherElementGetter.getIV_Parameter();
        String decrypted = "";

        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(iv_param))
            decrypted = decrypt(encryptedData, key, iv_param);

        return decrypted;
    }

    // 데이터로부터 암호화 데이터
    public String diskEncrypt(String data) throws Exception {
        // Empty input returns "" here, whereas encrypt(String) would produce a padding-only
        // ciphertext for it.
        if (TextUtils.isEmpty(data)) return "";

        if(cipherElementGetter == null) cipherElementGetter = new CipherElementGetter2();
        String key = cipherElementGetter.getSecretKey();
        String iv_param = cipherElementGetter.getIV_Parameter();
        String encrypted = "";

        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(iv_param))
            encrypted = encrypt(data, key, iv_param);

        return encrypted;
    }
}
