package kr.dravitro.webviewlibrary.comm;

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
        }
    }

    public static void i(String message){
        if(DeviceInfo.DEBUGGING){
            String tag = TAG;
        }
    }

    public static void e(String message){
        if(DeviceInfo.DEBUGGING){
            String tag = TAG;
        }
    }

    public static void w(String message){
        if(DeviceInfo.DEBUGGING){
            String tag = TAG;
        }
    }
}
