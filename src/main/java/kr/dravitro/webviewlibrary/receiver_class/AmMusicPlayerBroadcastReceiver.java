/*
 * Turns incoming broadcasts into music-player events on the shared Otto bus, but only when the
 * running app's package matches the package stored in the app settings. A key-down media key event
 * becomes the toggle-play event. Every other intent, including key-up events, is posted under the
 * intent's own action string.
 */
package kr.dravitro.webviewlibrary.receiver_class;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.eventBus.OttoEventBusProvider;
import kr.dravitro.webviewlibrary.eventBus.OttoEventMusicPlayerEvent;

public class AmMusicPlayerBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if( !context.getPackageName().equals( AppSettingPreferenceDTO.getAppPackageName(context) ) ) {
            return ;
        }

        KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

        // Only the key-down event toggles, so a press followed by a release produces one toggle.
        if( keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN ) {
            OttoEventBusProvider.getInstance().post(new OttoEventMusicPlayerEvent("com.dravitro.webview.library.NOTIFICATION_BAR_EVENT__TOGGLE_PLAY"));
        } else {
            DravitroLog.e("◆◆◆◆◆ :  AmMusicPlayerBroadcastReceiver::event is = " + intent.getAction() );
            OttoEventBusProvider.getInstance().post(new OttoEventMusicPlayerEvent(intent.getAction()));
        }
    }

}
