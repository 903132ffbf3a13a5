package com.calledor.ebridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.calledor.ebridge.aalcLib.MainWebViewActivity;

import app.jsbridge.BridgeInterface;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommPreferenceReferenceDTO;

/** Shared steps of the player tests: the home screen with a saved account, and a page's bridge call. */
final class PlayerTestSupport {

    private PlayerTestSupport() {
    }

    /** Opens the home screen through the intro; the decoder takes every stream for a 60 s clip. */
    static MainWebViewActivity startHome() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettingPreferenceDTO.connectionCondition = "on"; // as a new process starts
        CommPreferenceReferenceDTO.setAccountInfo_Name(app, "Hong Gildong");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        return PortalTestSupport.startHome();
    }

    /** Calls a method of the page's JavaScript bridge, as the page's script does. */
    static void callBridge(MainWebViewActivity home, String method, String json) throws Exception {
        Object bridge = shadowOf(home.getWebViewInstance()).getJavascriptInterface("BridgeView");
        BridgeInterface.class.getMethod(method, String.class).invoke(bridge, json);
    }
}
