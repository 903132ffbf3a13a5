/*
 * Thin wrappers over android.util.Log that write under one shared, reassignable tag and only when
 * DeviceInfo.DEBUGGING is true; otherwise each call does nothing.
 */
package kr.dravitro.webviewlibrary.comm;

import android.util.Log;

/**
 * 기본 로그 D(Debug), I(Info), E(Error), W(Warning)
 *
 * DeviceInfo.DEBUGGING 일 때만 처리한다.
 */

public class DravitroLog {

    /********************** TAG **********************/
    public static String TAG = "Dravitro Library";

    /* Log 종류 */
    public static void d(String message){
        if(DeviceInfo.DEBUGGING){
            String tag = TAG;
            // A null message is passed as the text "null", because android.util.Log throws on a
            // null message.
            Log.d(tag, message == null ? "null" : message);
        }
    }

    public static void i(String message){
        if(DeviceInfo.DEBUGGING){
            String tag = TAG;
            Log.i(tag, message == null ? "null" : message);
        }
    }

    public static void e(String message){
        if(DeviceInfo.DEBUGGING){
            String tag = TAG;
            Log.e(tag, message == null ? "null" : message);
        }
    }

    public static void w(String message){
        if(DeviceInfo.DEBUGGING){
            String tag = TAG;
            Log.w(tag, message == null ? "null" : message);
        }
    }
}
