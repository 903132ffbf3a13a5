package com.calledor.ebridge.aalcLib;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Handler;

import app.webbridge.AppConfig;

import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;

/**
 * Both onAvailable and onLost schedule the same ping, 1000 ms after the event. The ping itself
 * always runs on a new thread.
 */
class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    final AalcWebViewActivity activity;

    NetworkStateCallback(AalcWebViewActivity activity) {
        this.activity = activity;
    }

    private static void pingServerHost() {
        Runtime runtime = Runtime.getRuntime();
        Process process = null;
        int generation = PingRunnable.PING_GENERATION.incrementAndGet();

        try {
            AppSettingPreferenceDTO.connectionCondition = "off";

            String ipAddress = Uri.parse(AppConfig.getServerBaseUrl()).getHost();
            String cmd = "ping -c 1 -W 5 " + ipAddress;
            process = runtime.exec(cmd);
            process.waitFor();

            // 프로세스의 exit값 가져옴, 0 : 성공. 다른값 : 실패
            int exit = process.exitValue();
            // Only the most recently started ping writes its outcome.
            if (generation == PingRunnable.PING_GENERATION.get()) {
                AppSettingPreferenceDTO.connectionCondition = exit == 0 ? "on" : "off";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static void startPingThread() {
        Thread objThread = new Thread(NetworkStateCallback::pingServerHost);
        objThread.start();
    }

    @Override
    public void onAvailable(Network network) {
        // START Ping PROCSS
        Handler handler = new Handler();
        // PingRunnable's run does not block, so the handler's thread is free during the ping.
        handler.postDelayed(new PingRunnable(this), 1000);
    }

    @Override
    public void onLost(Network network) {
        Handler handler = new Handler();
        // After a loss the ping normally leaves the condition at "off".
        handler.postDelayed(NetworkStateCallback::startPingThread, 1000);
    }
}
