package kr.dravitro.webviewlibrary.comm.impl;

/**
 * 권한 요청 결과를 받는 리스너
 */
public interface PermissionListener {

    /** 요청한 권한을 모두 허용한 경우 */
    void onPermissionGranted();

    /** 요청한 권한을 거부한 경우 */
    void onPermissionDenied();
}
