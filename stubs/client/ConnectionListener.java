// Stand-in (API service client): told when a client connects or its connection is suspended.
package client;

import android.os.Bundle;

public interface ConnectionListener {
    void onConnected(Bundle bundle);

    void onConnectionSuspended(int cause);
}
