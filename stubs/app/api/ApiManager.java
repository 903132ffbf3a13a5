// Stand-in for the API service's call manager (not in the code; the app.api classes are pieces
// around it): its handler, the reset status, and one channel per connected client with the
// listeners registered on it.
package app.api;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

import client.ApiDescriptor;

public class ApiManager {
    static final Status RESET_STATUS = new Status(4, "The connection was reset");

    final Handler handler;

    public ApiManager(Looper looper) {
        handler = new Handler(looper);
    }

    /** One connected client and the listeners registered on it. */
    public static class ChannelDeleter<O extends ApiDescriptor.Options> {
        final ApiManager manager;
        final ApiDescriptor.Client client;
        private final Map<ListenerKey<?>, ListenerRegistration> listeners = new HashMap<>();
        private boolean connected;

        public ChannelDeleter(ApiManager manager, ApiDescriptor.Client client) {
            this.manager = manager;
            this.client = client;
        }

        public Map<ListenerKey<?>, ListenerRegistration> getListeners() {
            return listeners;
        }

        public ApiDescriptor.Client getClient() {
            return client;
        }

        void handleConnected() {
            connected = true;
        }

        void handleDisconnected() {
            connected = false;
        }
    }
}
