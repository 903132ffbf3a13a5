/*
 * Provides AES-CBC encryption and decryption with PKCS5 padding, SHA-1 and SHA-256 hex digests, a
 * random hex salt, and a hand-written Base64 and UTF-8 codec. The default* methods get the key and
 * IV as hex strings from the asset cipher.bin through the nested CipherElementGetter, turn them
 * into bytes with hexToBytes, and pass them to the private cipher routines. Base64 output goes
 * through android.util.Base64, while Base64 input is parsed by decode(). The singleton holds one
 * getter whose buffer is loaded once, and a later default* call loads it again only if it is still
 * null.
 */
package kr.dravitro.webviewlibrary.comm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kr.dravitro.webviewlibrary.view.DravitroParentActivity;

/**
 * Aes 암호화와 관련된 기능 제공
 */
public class AesCipherUtil {

    /**
     * Created lazily by getInstance(); every caller of getInstance() shares this instance and its
     * loaded cipher.bin buffer.
     */
    private static AesCipherUtil instance = null;
    /**
     * Created in the constructor; the default* methods replace it when its buffer is null, so a
     * failed asset load can be tried again.
     */
    private CipherElementGetter cipherElementGetter = null;

    private AesCipherUtil() {
        cipherElementGetter = new CipherElementGetter();
    }

    public static AesCipherUtil getInstance () {
        if (instance == null) {
            instance = new AesCipherUtil();
        }
        return instance;
    }

    /**
     * 비밀키, 초기화 벡터, Base64 형태의 암호문 데이터로 복호화
     */
    private String decryptAes(String strKey, String strVector, byte[] baText) {
        // throw null raises a NullPointerException, so a null input is not turned into an empty
        // result the way the cipher errors below are.
        if (baText == null) { throw  null; }
        String strRet = "";

        try {
            // Key and IV are hex text: AES needs a 16, 24 or 32 byte key (32, 48 or 64 hex digits)
            // and CBC a 16 byte IV (32 digits), otherwise init throws and the result stays empty.
            // An odd-length hex string makes hexToBytes return null, and the spec constructors
            // then throw IllegalArgumentException, which none of these catch blocks handles, so it
            // reaches the caller.
            byte[] keyBytes = hexToBytes(strKey);
            byte[] ivBytes = hexToBytes(strVector);

            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

            Cipher decCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decCipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // baText is Base64 text, not raw ciphertext: decode() strips non-alphabet characters
            // and turns it back into bytes before doFinal; a wrong key normally surfaces here as
            // BadPaddingException, leaving strRet as "".
            byte[] decryptedBytes = decCipher.doFinal(decode(baText));
            strRet = new String(decryptedBytes, "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            if (DeviceInfo.DEBUGGING) {e.printStackTrace();}
        } catch (NoSuchPaddingException e) {
            if (DeviceInfo.DEBUGGING) {e.printStackTrace();}
        } catch (InvalidKeyException e) {
            if (DeviceInfo.DEBUGGING) {e.printStackTrace();}
        } catch (InvalidAlgorithmParameterException e) {
            if (DeviceInfo.DEBUGGING) {e.printStackTrace();}
        } catch (IllegalBlockSizeException e) {
            if (DeviceInfo.DEBUGGING) {e.printStackTrace();}
        } catch (BadPaddingException e) {
            if (DeviceInfo.DEBUGGING) {e.printStackTrace();}
        } catch (UnsupportedEncodingException e) {
            if (DeviceInfo.DEBUGGING) {e.printStackTrace();}
        }
        // Every checked failure above is swallowed, so an empty string means either an empty
        // plaintext or a decryption error.
        return strRet;
    }

    /**
     * Parses two hex digits per byte, e.g. "0aff" gives {0x0a, (byte)0xff = -1}; an odd length
     * returns null, and a non-hex pair throws NumberFormatException from Integer.parseInt.
     */
    private byte[] hexToBytes(String str) {
        int iLen = str.length();
        if ((iLen % 2) == 1) { return null; }
        byte[] baRet = new byte[iLen/2];
        for (int index = 0; index < iLen; index = index + 2) {
            baRet[index>>1] = (byte)Integer.parseInt(str.substring(index, index + 2), 16);
        }
        return baRet;
    }

    /**
     * 비밀키, 초기화 벡터, 평문 데이터로 암호화하여 Base64 문자열로 반환
     */
    private String encryptAes(String strKey, String strVector, byte[] baText) throws Exception {

        // An empty key or vector yields "" rather than an exception, while an empty plaintext
        // below throws a NullPointerException via throw null.
        if (TextUtils.isEmpty(strKey) || TextUtils.isEmpty(strVector)) {
            return "";
        }
        if (baText == null || baText.length < 1) {
            throw null;
        }

        Cipher encCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        SecretKeySpec keySpec = new SecretKeySpec(hexToBytes(strKey), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(hexToBytes(strVector));

        encCipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        // NO_WRAP keeps the Base64 output on one line with no trailing newline. PKCS5 padding
        // always adds 1 to 16 bytes, so 5 plaintext bytes become one 16-byte block, which is 24
        // Base64 characters.
        return Base64.encodeToString(encCipher.doFinal(baText), Base64.NO_WRAP);
    }

    /**
     * 암호화 결과를 hex 문자열로 반환.
     */
    private String encryptAesToHex(String strKey, String strVector, byte[] baText) {

        // Same cipher setup as encryptAes, but checked failures return "" and the ciphertext goes
        // to CommFunc.bin2hex instead of Base64.
        String strRet = "";

        if (!TextUtils.isEmpty(strKey) && !TextUtils.isEmpty(strVector)) {

            try {
                Cipher encCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

                SecretKeySpec keySpec = new SecretKeySpec(hexToBytes(strKey), "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(hexToBytes(strVector));

                encCipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                strRet = CommFunc.bin2hex(encCipher.doFinal(baText));
            } catch (NoSuchAlgorithmException e) {
                if (DeviceInfo.DEBUGGING) {e.printStackTrace();}
            } catch (NoSuchPaddingException e) {
                if (DeviceInfo.DEBUGGING) {e.printStackTrace();}
            } catch (BadPaddingException e) {
                if (DeviceInfo.DEBUGGING) {e.printStackTrace();}
            } catch (InvalidKeyException e) {
                if (DeviceInfo.DEBUGGING) {e.printStackTrace();}
            } catch (IllegalBlockSizeException e) {
                if (DeviceInfo.DEBUGGING) {e.printStackTrace();}
            } catch (InvalidAlgorithmParameterException e) {
                if (DeviceInfo.DEBUGGING) {e.printStackTrace();}
            }
        }
        return strRet;
    }

    /**
     * Fills 20 bytes from SecureRandom and writes each one as two lowercase hex digits, giving a
     * 40-character string.
     */
    public static String getNextSalt() {
        SecureRandom sr = new SecureRandom();
        byte[] salt = new byte[20];
        sr.nextBytes(salt);
        StringBuilder sb = new StringBuilder();
        for (int ii = 0; ii < 20; ii++) {
            // Adding 256 forces a three-digit hex value whose first digit is dropped, which keeps
            // a leading zero: byte 0x05 gives 261, "105", then "05"; byte -1 gives 255+256=511,
            // "1ff", then "ff".
            sb.append(Integer.toString((salt[ii] & 255) + 256, 16).substring(1));
        }
        return sb.toString();
    }

    public String getSHA1String(String text) {
        String strRet;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // ISO-8859-1 maps each char to one byte, so text.length() equals the byte count;
            // getBytes replaces characters above U+00FF with '?'.
            md.update(text.getBytes(StandardCharsets.ISO_8859_1), 0, text.length());
            strRet = CommFunc.convertToHex(md.digest());
        } catch (Exception e) {
            // Prints the stack trace whether or not DeviceInfo.DEBUGGING is set, and returns null;
            // a null text also ends up here, because the getBytes call throws inside the try.
            e.printStackTrace();
            strRet = null;
        }
        return strRet;
    }

    /**
     * sha-256 방식으로 텍스트를 인코딩 함
     */
    public String convertSHA256(String p){
        // Null or empty input returns "" without hashing; otherwise the result is 64 lowercase hex
        // digits built from the 32-byte digest.
        if (TextUtils.isEmpty(p)) {
            return "";
        }

        byte[] baValue = null;
        String strRet = "";
        StringBuilder sb;
        try {
            MessageDigest md   = MessageDigest.getInstance("SHA-256");
            // getBytes() uses the platform default charset, so the same text gives the same hash
            // only where that charset is the same.
            md.update(p.getBytes());
            baValue = md.digest();

            sb = new StringBuilder();
            for (byte b: baValue) {
                sb.append(Integer.toString((b & 255) + 256, 16).substring(1));
            }
            strRet = sb.toString();
        }
        catch (Exception e){
            // Failures are logged only when DeviceInfo.DEBUGGING is set, and they leave strRet as
            // "".
            DravitroLog.d("SHA256 Exception call : " + e.getMessage());
        }
        return strRet;
    }

    public String convertSHA256(String p, String salt){
        if (TextUtils.isEmpty(p)) {
            return "";
        }

        byte[] baValue = null;
        String strRet = "";
        StringBuilder sb;
        try {
            // The salt is appended to the text before hashing, so convertSHA256("pw", "ab") equals
            // convertSHA256("pwab"); a null salt is appended as the four characters "null".
            p = p + salt;
            MessageDigest md   = MessageDigest.getInstance("SHA-256");
            md.update(p.getBytes());
            baValue = md.digest();

            sb = new StringBuilder();
            for (byte b: baValue) {
                sb.append(Integer.toString((b & 255) + 256, 16).substring(1));
            }
            strRet = sb.toString();
        }
        catch (Exception e){
            DravitroLog.d("SHA-256 Exception call : " + e.getMessage());
        }
        return strRet;
    }



    /**
     * utf8_encode 결과를 자체 Base64 테이블로 인코딩
     */
    public String encode(String str) {
        // Packs each 3 input bytes into four 6-bit indexes into enc_chrs, using index 64 ('=') to
        // pad a final group of one or two bytes. Example: "M" (77) gives indexes 19, 16, 64, 64,
        // so "TQ=="; "Man" gives 19, 22, 5, 46, so "TWFu".
        byte[] enc_buf;
        StringBuilder result = new StringBuilder();
        int len, off, chr1, chr2, chr3, enc1, enc2, enc3, enc4;
        String enc_chrs = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";

        off = 0;
        String str_enc = utf8_encode(str);
        // utf8_encode returns one char per byte value from 0 to 255, and ISO-8859-1 maps each such
        // char straight back to that byte.
        enc_buf = str_enc.getBytes(StandardCharsets.ISO_8859_1);
        len = enc_buf.length;

        while (off < len) {
            chr1 = enc_buf[off++] & 255;
            // remain counts the bytes left after chr1 and decides whether chr2 and chr3 are read
            // or taken as 0.
            int remain = len - off;
            chr2 = (remain > 0) ? (enc_buf[off++] & 255) : 0;
            chr3 = (remain > 1) ? (enc_buf[off++] & 255) : 0;
            enc1 = (byte) (chr1 >> 2);
            enc2 = (byte) (((chr1 & 3) << 4) | (chr2 >> 4));
            enc3 = (byte) (((chr2 & 15) << 2) | (chr3 >> 6));
            enc4 = (byte) (chr3 & 63);
            // With no second byte both trailing indexes become 64 ('='); with no third byte only
            // the last one does.
            if (remain < 1) {
                enc3 = 64;
                enc4 = 64;
            } else if (remain < 2) {
                enc4 = 64;
            }
            result.append(enc_chrs.charAt(enc1));
            result.append(enc_chrs.charAt(enc2));
            result.append(enc_chrs.charAt(enc3));
            result.append(enc_chrs.charAt(enc4));
        }

        return result.toString();
    }

    /**
     * Hand-written UTF-8: each char becomes one, two or three chars holding byte values, e.g. 'é'
     * (233) gives 0xC3 ((233>>6)|192) and 0xA9 ((233&63)|128). Each char is encoded on its own, so
     * the two halves of a surrogate pair each take the three-char branch.
     */
    public String utf8_encode(String str) {
        StringBuilder result = new StringBuilder();
        char c;

        for (int i = 0; i < str.length(); i++) {
            c = str.charAt(i);

            if (c < 128) {
                result.append(c);
            }
            else if ((c > 127) && (c < 2048)) {
                result.append((char) ( (c >> 6) | 192));
                result.append((char) ( (c & 63) | 128));
            }
            else {
                result.append((char) ( (c >> 12) | 224));
                result.append((char) (((c >> 6) & 63) | 128));
                result.append((char) ( (c & 63) | 128));
            }
        }
        return result.toString();
    }


    public byte[] decode(byte[] buf) {
        byte[] dec_buf, dec_buf_;
        // new String(buf) and getBytes() use the default charset; the regex then keeps only A-Z,
        // a-z, 0-9, '+', '/' and '=', which drops line breaks and other separators.
        String str = new String(buf);
        str = str.replaceAll("[^A-Za-z0-9[+][/][=]]", "");
        byte[] bytes = str.getBytes();
        int len = bytes.length;
        int cnt = 0;
        // Four Base64 characters give at most three bytes, so len*3/4 is an upper bound for the
        // output; the array is trimmed to cnt at the end.
        dec_buf = new byte[len * 3 / 4];

        int off = 0;
        String dec_chrs = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";
        byte chr1 = 0, chr2 = 0, chr3 = 0;
        byte enc1, enc2, enc3, enc4;
        while (off < len) {
            // indexOf gives each character's 6-bit value, and '=' maps to 64.
            enc1 = (byte) dec_chrs.indexOf(bytes[off++]);
            enc2 = enc3 = enc4 = -1;
            if (off < len) {
                enc2 = (byte) dec_chrs.indexOf(bytes[off++]);
                enc3 = (byte) dec_chrs.indexOf(bytes[off++]);
                enc4 = (byte) dec_chrs.indexOf(bytes[off++]);
            }
            // chr3 is the first output byte, chr1 the second and chr2 the third. For "TQ==" the
            // indexes are 19, 16, 64, 64: chr3 = (19<<2)|(16>>4) = 77 ('M'), and the two 64s
            // suppress the other two bytes.
            chr1 = (byte) (((enc2 & 15) << 4) | (enc3 >> 2));
            chr2 = (byte) (((enc3 & 3) << 6) | enc4);
            chr3 = (byte) ((enc1 << 2) | (enc2 >> 4));
            dec_buf[cnt++] = chr3;
            if (enc3 != 64) {
                dec_buf[cnt++] = chr1;
            }
            if (enc4 != 64) {
                dec_buf[cnt++] = chr2;
            }
        }

        dec_buf_ = new byte[cnt];
        System.arraycopy(dec_buf, 0, dec_buf_, 0, cnt);

        return dec_buf_;
    }

    /**
     * Reverses utf8_encode: a lead char below 128 is copied, one from 192 to 223 starts a two-char
     * sequence, and any other value starts a three-char one. Example: chars 0xC3, 0xA9 give
     * ((0xC3&31)<<6)|(0xA9&63) = 192+41 = 233 ('é'). A sequence cut short at the end makes charAt
     * throw StringIndexOutOfBoundsException.
     */
    public String utf8_decode(String pEncodeString) {
        StringBuilder result = new StringBuilder();
        int ii = 0;
        char ci = 0;
        char cc2, cc3;
        while (ii < pEncodeString.length()) {
            ci = pEncodeString.charAt(ii);
            if (ci < 128) {
                result.append(ci);
                ii++;
            } else if (ci > 191 && ci < 224) {
                cc2 = pEncodeString.charAt(ii + 1);
                result.append((char) (((ci & 31) << 6) | (cc2 & 63)));
                ii += 2;
            } else {
                cc2 = pEncodeString.charAt(ii + 1);
                cc3 = pEncodeString.charAt(ii + 2);
                result.append((char) (((ci & 15) << 12) | ((cc2 & 63) << 6) | (cc3 & 63)));
                ii += 3;
            }
        }
        return result.toString();
    }


    // hex 형태의 키와 IV로 바이트 배열을 복호화
    public byte[]   decryptMedia(String pKey , String pIv, byte[] pEnc) throws Exception
    {
        // Unlike decryptAes, pEnc is raw ciphertext with no Base64 step, and every cipher error
        // reaches the caller as an exception; a null pEnc throws a NullPointerException.
        if (pEnc == null) { throw  null; }

        SecretKeySpec keySpec = new SecretKeySpec(hexToBytes(pKey), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(hexToBytes(pIv));

        Cipher decCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        decCipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        byte[] decryptedBytes = decCipher.doFinal(pEnc);

        return decryptedBytes;
    }



    /**
     * Decrypts raw bytes with the key and IV from the asset; null or empty input, a missing key or
     * IV, and any failure each return an empty byte array.
     */
    public byte[] defaultDecryptMedia(byte[] bEnc) {
        byte[] retVal = "".getBytes();

        if(bEnc == null || bEnc.length < 1){
            return retVal;
        }

        // A null buffer means the asset could not be read earlier, for example because the
        // application context was not yet set, so a fresh getter tries the load again.
        if(cipherElementGetter == null || cipherElementGetter.m_baCipherElementBuffer == null){
            cipherElementGetter = new CipherElementGetter();
        }

        try {
            String key = cipherElementGetter.getPublicKey();
            String iv = cipherElementGetter.getInitVector();

            if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(iv)){
                retVal = decryptMedia(key, iv, bEnc);
            }

        } catch(Exception e){
            e.printStackTrace();
            retVal = "".getBytes();
        }

        return retVal;
    }


    /**
     * Encrypts with the key and IV from the asset and returns Base64 text; null or empty input, a
     * missing key or vector, or any exception returns "".
     */
    public String defaultEncrypt(byte[] bytPlain) {
        String strRet = "";

        if(bytPlain == null || bytPlain.length < 1){
            return strRet;
        }

        if(cipherElementGetter == null || cipherElementGetter.m_baCipherElementBuffer == null){
            cipherElementGetter = null;
            cipherElementGetter = new CipherElementGetter();
        }

        try {
            String strKey = cipherElementGetter.getPublicKey();
            String strVector = cipherElementGetter.getInitVector();

            if(!TextUtils.isEmpty(strKey) && !TextUtils.isEmpty(strVector)){
                strRet = encryptAes(strKey, strVector, bytPlain);
            }
        } catch(Exception e){
            if(DeviceInfo.DEBUGGING) e.printStackTrace();
        }

        return strRet;
    }

    ////////// base64 ///////////////////////////////////////////////////////////////////////////////
    public String defaultDecrypt(byte[] bytEnc) {
        // Counterpart of defaultEncrypt: bytEnc must be Base64 text like that method's output,
        // because decryptAes decodes it first; unchecked exceptions from decryptAes are caught
        // here and give "".
        String strRet = "";

        if(bytEnc == null || bytEnc.length < 1){
            return strRet;
        }

        if(cipherElementGetter == null || cipherElementGetter.m_baCipherElementBuffer == null){
            cipherElementGetter = null;
            cipherElementGetter = new CipherElementGetter();
        }

        try {
            String strKey = cipherElementGetter.getPublicKey();
            String strVector = cipherElementGetter.getInitVector();

            if(!TextUtils.isEmpty(strKey) && !TextUtils.isEmpty(strVector)){
                strRet = decryptAes(strKey, strVector, bytEnc);
            }

        } catch(Exception e){
            if(DeviceInfo.DEBUGGING) e.printStackTrace();
        }

        return strRet;
    }

    /**
     * Same flow as defaultEncrypt, but the ciphertext comes back through encryptAesToHex as hex
     * instead of Base64.
     */
    public String defaultHexEncrypt(byte[] bytPlain) {
        String strRet = "";

        if(bytPlain == null || bytPlain.length < 1){
            return strRet;
        }

        if(cipherElementGetter == null || cipherElementGetter.m_baCipherElementBuffer == null){
            cipherElementGetter = new CipherElementGetter();
        }

        try {
            String strKey = cipherElementGetter.getPublicKey();
            String strVector = cipherElementGetter.getInitVector();

            if(!TextUtils.isEmpty(strKey) && !TextUtils.isEmpty(strVector)){
                strRet = encryptAesToHex(strKey, strVector, bytPlain);
            }
        } catch(Exception e){
            if(DeviceInfo.DEBUGGING) e.printStackTrace();
        }

        return strRet;
    }

    // assets/cipher.bin 에서 키와 IV의 오프셋 테이블과 데이터를 읽는다
    private static class CipherElementGetter {
        /**
         * The whole content of cipher.bin; it stays null when no application context is available
         * or the read fails, and both getters then return "".
         */
        public byte[] m_baCipherElementBuffer = null;

        public CipherElementGetter() {

            // Reads a static context held by DravitroParentActivity, so the load can succeed only
            // once that field has been set.
            Context context = DravitroParentActivity.m_getApplicationContext;

            if (context == null) {
                DravitroLog.e("jdoe >> CipherElementGetter::생성자: mContext == null ");
                return;
            }

            try {
                InputStream myInput = context.getAssets().open("cipher.bin");
                // available() is taken as the file size and one read() call fills the buffer, so
                // the whole asset is expected to arrive in that single read.
                int size = myInput.available();
                m_baCipherElementBuffer = new byte[size];

                myInput.read(m_baCipherElementBuffer);
                myInput.close();
            } catch (IOException e) {
                e.printStackTrace();
                DravitroLog.e("jdoe >> CipherElementGetter::생성자(e)" + e.getMessage());
            }
        }
        public String getPublicKey() {
            if (m_baCipherElementBuffer == null) { return ""; }
            // The buffer starts with three ints read at bytes 0, 4 and 8: the first marks where
            // the key text starts, the second where it ends and the IV starts, and the third where
            // the IV ends; the key length is the second value minus the first.
            int offset = CommFunc.convByteToInt(m_baCipherElementBuffer, 0);
            int length = CommFunc.convByteToInt(m_baCipherElementBuffer, 4);
            return CommFunc.convByteToString(m_baCipherElementBuffer, offset, length - offset);
        }
        public String getInitVector() {
            if (m_baCipherElementBuffer == null) { return ""; }
            // Uses the second and third ints, so the IV text directly follows the key.
            int offset = CommFunc.convByteToInt(m_baCipherElementBuffer, 4);
            int length = CommFunc.convByteToInt(m_baCipherElementBuffer, 8);
            return CommFunc.convByteToString(m_baCipherElementBuffer, offset, length - offset);
        }
    }

}
