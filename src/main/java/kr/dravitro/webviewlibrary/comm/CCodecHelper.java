/*
 * Calls the static encodeBase64 and decodeBase64 methods of Apache Commons Codec's Base64 through
 * reflection, so the class is looked up at run time and no compile-time dependency is needed. Each
 * call repeats the lookup, and any failure, including a missing class, returns null.
 */
package kr.dravitro.webviewlibrary.comm;

import java.lang.reflect.Method;

public class CCodecHelper {
    public static final String DEF_ENCODE_BASE64_NAME = "org.apache.commons.codec.binary.Base64";
    public static final String DEF_ENCODE_BASE64 = "encodeBase64";
    public static final String DEF_DECODE_BASE64 = "decodeBase64";


    public static byte[] encodeBase64(String pData) {
        if ((pData != null) && (pData.length() > 0)) {
            // String input is converted with the platform default charset; null or empty strings
            // return null without touching the codec.
            return encodeBase64(pData.getBytes());
        }
        else {
            return null;
        }
    }

    public static byte[] encodeBase64(byte[] pData) {
        try {
            Class cls = Class.forName(DEF_ENCODE_BASE64_NAME);

            Method method = cls.getMethod(DEF_ENCODE_BASE64, byte[].class);
            // For a static method invoke ignores its receiver argument, so passing cls works the
            // same as passing null.
            return (byte[]) method.invoke(cls, pData);
        }
        catch (Exception e) {
            if (DeviceInfo.DEBUGGING) {e.printStackTrace();}
            return null;
        }
    }

    public static byte[] decodeBase64(String pData) {
        if ((pData != null) && (pData.length() > 0)) {
            return decodeBase64(pData.getBytes());
        }
        else {
            return null;
        }
    }

    public static byte[] decodeBase64(byte[] pData) {
        try {
            Class cls = Class.forName(DEF_ENCODE_BASE64_NAME);

            Method method = cls.getMethod(DEF_DECODE_BASE64, byte[].class);
            return (byte[]) method.invoke(cls, pData);
        }
        catch (Exception e) {
            if (DeviceInfo.DEBUGGING) {e.printStackTrace();}
            return null;
        }
    }
}
