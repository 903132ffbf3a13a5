/*
 * Reduces the active network from ConnectivityManager to one of three library constants; no
 * service, no active network or a network that is not connected all count as TYPE_NOT_CONNECTED.
 */
package kr.dravitro.webviewlibrary.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells which kind of network the device is on right now.
 */
public class NetworkUtil
{
    public static final int TYPE_NOT_CONNECTED = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    /**
     * @return TYPE_WIFI (wifi, ethernet), TYPE_MOBILE (3G/LTE/5G) or TYPE_NOT_CONNECTED
     */
    public static int getConnectivityStatus(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if( cm == null )
            return TYPE_NOT_CONNECTED;

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if( activeNetwork == null || !activeNetwork.isConnected() )
            return TYPE_NOT_CONNECTED;

        // Ethernet returns TYPE_WIFI, so callers treat wired and Wi-Fi links the same.
        switch( activeNetwork.getType() ) {
            case ConnectivityManager.TYPE_WIFI :
            case ConnectivityManager.TYPE_ETHERNET :
                return TYPE_WIFI;

            case ConnectivityManager.TYPE_MOBILE :
                return TYPE_MOBILE;
        }

        // Any other connected type, such as Bluetooth or VPN, also ends here as
        // TYPE_NOT_CONNECTED.
        return TYPE_NOT_CONNECTED;
    }
}
