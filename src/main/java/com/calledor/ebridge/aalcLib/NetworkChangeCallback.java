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

        Process p = null;
        int generation = PingRunnable.PING_GENERATION.incrementAndGet();
        try {
            AppSettingPreferenceDTO.connectionCondition = "off";

            String pingCmd = "ping -c 1 -W 5 " + Uri.parse(AppConfig.getServerBaseUrl()).getHost();
            p = Runtime.getRuntime().exec(pingCmd);
            p.waitFor();

            // Only the most recently started ping writes its outcome.
            if (generation == PingRunnable.PING_GENERATION.get()) {
                AppSettingPreferenceDTO.connectionCondition = p.exitValue() == 0 ? "on" : "off";
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (p != null) {
                p.destroy();
            }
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
