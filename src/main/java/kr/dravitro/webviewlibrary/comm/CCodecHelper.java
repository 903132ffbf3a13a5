package kr.dravitro.webviewlibrary.comm;

import android.util.Base64;

public class CCodecHelper {
    public static final String DEF_ENCODE_BASE64_NAME = "org.apache.commons.codec.binary.Base64";
    public static final String DEF_ENCODE_BASE64 = "encodeBase64";
    public static final String DEF_DECODE_BASE64 = "decodeBase64";


    public static byte[] encodeBase64(String pData) {
        if ((pData != null) && (pData.length() > 0)) {
            return encodeBase64(pData.getBytes());
        }
        else {
            return null;
        }
    }

    public static byte[] encodeBase64(byte[] pData) {
        try {
            // commons-codec 은 android 에 없으므로 android.util.Base64 (줄바꿈 없음) 를 쓴다.
            return Base64.encode(pData, Base64.NO_WRAP);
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
            return Base64.decode(pData, Base64.DEFAULT);
        }
        catch (Exception e) {
            if (DeviceInfo.DEBUGGING) {e.printStackTrace();}
            return null;
        }
    }
}
