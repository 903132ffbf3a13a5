/*
 * Checks whether the configured server host answers one ping and records the outcome as "on" or
 * "off" in AppSettingPreferenceDTO.connectionCondition. The ping runs as an external command on
 * its own thread, and run only starts that thread. A shared generation counter lets only the
 * newest check write its result.
 */
package com.calledor.ebridge.aalcLib;

import android.net.Uri;

import java.util.concurrent.atomic.AtomicInteger;

import app.webbridge.AppConfig;

import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;

class PingRunnable implements Runnable {
    final NetworkStateCallback callback;

    private static final AtomicInteger PING_GENERATION = new AtomicInteger();

    PingRunnable(NetworkStateCallback callback) {
        this.callback = callback;
    }

    static void pingHostCheck() {
        Runtime runtime = Runtime.getRuntime();
        Process process = null;
        // Each call takes a new generation number. Example: call A gets 1 and call B gets 2; if A
        // finishes last, the counter reads 2 and A's result is dropped.
        int generation = PING_GENERATION.incrementAndGet();

        try {
            // The status reads "off" while the ping runs and stays "off" if it throws.
            AppSettingPreferenceDTO.connectionCondition = "off";

            String ipAddress = Uri.parse(AppConfig.getServerBaseUrl()).getHost();
            // Sends one packet and waits up to five seconds for a reply.
            String cmd = "ping -c 1 -W 5 " + ipAddress;
            process = runtime.exec(cmd);
            process.waitFor();

            // 프로세스의 exit값 가져옴, 0 : 성공. 다른값 : 실패
            int exit = process.exitValue();
            // Only the most recently started ping writes its outcome.
            if (generation == PING_GENERATION.get()) {
                AppSettingPreferenceDTO.connectionCondition = exit == 0 ? "on" : "off";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                // The process is destroyed even after an exception.
                process.destroy();
            }
        }
    }

    @Override
    public void run() {
        Thread objThread = new Thread(PingRunnable::pingHostCheck);
        objThread.start();
    }
}
