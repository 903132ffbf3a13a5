package com.calledor.ebridge.aalcLib;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Handler;

import app.webbridge.AppConfig;

import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;

// 네트워크 연결 상태 변화를 감지해서 서버 연결 상태를 갱신한다.
class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {

    final MainWebViewActivity activity;

    NetworkChangeCallback(MainWebViewActivity activity) {
        this.activity = activity;
    }

    // 서버에 ping 을 보내 연결 상태를 "on"/"off" 로 설정
    private static void updateConnectionCondition() {

        try {
            AppSettingPreferenceDTO.connectionCondition = "off";

            String pingCmd = "ping -c 1 -W 5 " + Uri.parse(AppConfig.getServerBaseUrl()).getHost();
            Process p = Runtime.getRuntime().exec(pingCmd);
            p.waitFor();

            if (p.exitValue() == 0) {
                AppSettingPreferenceDTO.connectionCondition = "on";
            } else {
                AppSettingPreferenceDTO.connectionCondition = "off";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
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
