// Stand-in (API service client): told when a client fails to connect.
package client;

import common.ConnectResult;

public interface ConnectionFailureListener {
    void onConnectionFailed(ConnectResult result);
}
