/*
 * Records lock-relevant system events in static flags and, when the app signals a resume, decides
 * whether to raise the app lock. Three close-system-dialogs reasons (lock, recentapps, homekey),
 * screen off and the library's phone-calling action each set one flag. The library's call-onresume
 * action then posts an app-lock event when a lock password is stored, the bus is not blocking, and
 * the home-key, lock, phone-call or screen-off flag is set; it clears those four afterwards. A
 * switch to mobile data is posted as its own bus event unless m_bDispConnectivityChange is true.
 * The flag-setting broadcasts must therefore arrive before call-onresume for the lock to trigger.
 */
package kr.dravitro.webviewlibrary.receiver_class;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.eventBus.OttoEventAppLockCall;
import kr.dravitro.webviewlibrary.eventBus.OttoEventBusProvider;
import kr.dravitro.webviewlibrary.eventBus.OttoEventNetConnectivityChange;
import kr.dravitro.webviewlibrary.net.NetworkUtil;

public class AmPasswordLockBroadcastReceiver extends BroadcastReceiver {
    /**
     * The flags are static, so a value set by one broadcast is still there for a later one,
     * whichever receiver object handles it.
     */
    public static boolean m_bLockEvent = false;
    /**
     * Set on the recentapps reason; the resume check below does not read it.
     */
    public static boolean m_bRecentApps = false;
    public static boolean m_bHomeKey = false;
    public static boolean m_bScreenOffEvent = false;
    /**
     * Only read in this class: when true, connectivity broadcasts are ignored entirely.
     */
    public static boolean m_bDispConnectivityChange = false;
    public static boolean m_bPhoneCallingEvent = false;

    /**
     * Library actions such as these two get past the package checks below only when they carry the
     * "intent send package name" extra with the configured package.
     */
    public static final String DRAVITRO_ACTION_PHONE_CALLING = "com.dravitro.webview.library.ACTION_PHONE_CALLING";
    public static final String DRAVITRO_ACTION_CALL_ONRESUME = "com.dravitro.webview.library.ACTION_CALL_ONRESUME";

    @Override
    public void onReceive(Context context, Intent intent) {


        // The library's own actions are handled only when their extra names this app's configured
        // package; system broadcasts (screen off, system dialogs) carry no such extra.
        String intentPackageName = intent.getStringExtra("intent send package name");
        boolean bLibraryAction = intent.getAction() != null && intent.getAction().startsWith("com.dravitro.webview.library.");

        if (bLibraryAction && intentPackageName == null ) {
            return;
        }

        if ( bLibraryAction && TextUtils.isEmpty(intentPackageName) ) {
            return;
        }

        // At this point a library action has a non-empty package name, so equals cannot throw; a
        // mismatch with the configured package drops the broadcast.
        if (bLibraryAction && !intentPackageName.equals(AppSettingPreferenceDTO.getAppPackageName(context)) ) {
            return ;
        }

        String action = intent.getAction();
        // A null action makes bLibraryAction false, so such an intent gets past the package checks
        // and stops here.
        if ( null == action ) {
            return ;
        }

        if ( action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS) ) {

            String reason = intent.getStringExtra("reason");

            // A switch on a null string would throw, so a missing reason ends handling.
            if ( reason == null ) {
                return ;
            }

            // 0: lock, 1: recent apps (home long press), 2: home key click
            int nTaskIndex = -1;
            // Reasons other than these three leave nTaskIndex at -1, so no flag changes.
            switch( reason ) {
                case "lock" : {
                    nTaskIndex = 0;
                } break;

                case "recentapps" : {
                    nTaskIndex = 1;
                } break;

                case "homekey" : {
                    nTaskIndex = 2;
                } break;
            }

            switch( nTaskIndex ) {
                case 0 : {
                    DravitroLog.e(">>>>>> :  lock event ");
                    m_bLockEvent = true;
                } break;

                case 1 : {
                    DravitroLog.e(">>>>>> :  Home Long Press Event");
                    m_bRecentApps = true;
                } break;

                case 2 : {
                    DravitroLog.e(">>>>>> :  Home Click Event");
                    m_bHomeKey = true;
                } break;
            }
        } else if ( action.equals(Intent.ACTION_SCREEN_OFF ) ) {
            //화면 OFF
            DravitroLog.e(">>>>>> :  Intent.ACTION_SCREEN_OFF ");
            m_bScreenOffEvent = true;
        } else if ( action.equals(ConnectivityManager.CONNECTIVITY_ACTION ) ) {

            if( !m_bDispConnectivityChange ) {
                // Only TYPE_MOBILE posts an event; any other status returned by
                // getConnectivityStatus posts nothing.
                int nNetStatus = NetworkUtil.getConnectivityStatus(context);

                if( nNetStatus == NetworkUtil.TYPE_MOBILE ) {
                    //3G LTE로 전환 되었을때
                    OttoEventBusProvider.getInstance().post(new OttoEventNetConnectivityChange());
                    DravitroLog.e(">>>>>> :  Broadcasting  :  CONNECTIVITY_ACTION  Called");
                }
            }
        } else if( action.equals(DRAVITRO_ACTION_PHONE_CALLING) ) {
            m_bPhoneCallingEvent = true;
        } else if ( action.equals(DRAVITRO_ACTION_CALL_ONRESUME) ) {

            // Logs only whether a password is set, never its value.
            DravitroLog.e(">>>>>> :  CommPreferenceReferenceDTO.getAppLockPassword(context) " + (TextUtils.isEmpty(AppSettingPreferenceDTO.getAppLockPassword(context)) ? "empty" : "set") );
            DravitroLog.e(">>>>>> :  OttoEventBusProvider.isM_bBlocking() " + OttoEventBusProvider.isM_bBlocking() );
            DravitroLog.e(">>>>>> :  m_bHomeKey " + m_bHomeKey );
            DravitroLog.e(">>>>>> :  m_bLockEvent " + m_bLockEvent );
            DravitroLog.e(">>>>>> :  m_bPhoneCallingEvent " + m_bPhoneCallingEvent );
            DravitroLog.e(">>>>>> :  m_bScreenOffEvent " + m_bScreenOffEvent );

            if ( !TextUtils.isEmpty(AppSettingPreferenceDTO.getAppLockPassword(context)) && !OttoEventBusProvider.isM_bBlocking() ) {
                // Example: screen off sets m_bScreenOffEvent, and the next call-onresume finds it
                // true and posts the lock. A second call-onresume with no new event finds all four
                // flags false and posts nothing.
                if( m_bHomeKey || m_bLockEvent || m_bPhoneCallingEvent || m_bScreenOffEvent ) {

                    DravitroLog.e(">>>>>> :  APP LoCK CALL   ");
                    OttoEventBusProvider.getInstance().post(new OttoEventAppLockCall( 2 ) );
                    m_bHomeKey = false;
                    m_bLockEvent = false;
                    m_bPhoneCallingEvent = false;
                    m_bScreenOffEvent = false;
                }
            }
        }
    }
}
