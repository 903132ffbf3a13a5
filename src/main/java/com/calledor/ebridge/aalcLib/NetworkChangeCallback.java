package com.calledor.ebridge.aalcLib;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;

// 네트워크 연결 상태 변화를 감지해서 서버 연결 상태를 갱신한다.
class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {

    final MainWebViewActivity activity;

    NetworkChangeCallback(MainWebViewActivity activity) {
        this.activity = activity;
    }

    // 서버에 ping 을 보내 연결 상태를 "on"/"off" 로 설정
    private static void updateConnectionCondition() {
        PingRunnable.pingHostCheck();
    }

    private static void startConnectionCheckThread() {
        new Thread(NetworkChangeCallback::updateConnectionCondition).start();
    }

    @Override
    public void onAvailable(Network network) {
        new Handler().postDelayed(NetworkChangeCallback::startConnectionCheckThread, 1000);
    }

    @Override
    public void onLost(Network network) {
        new Handler().postDelayed(NetworkChangeCallback::startConnectionCheckThread, 1000);
    }
}
