// Stand-in (API service client): describes an API by name, with its options, client and client builder.
package client;

import android.content.Context;
import android.os.Looper;

import support.ClientConfig;

public class ApiDescriptor<O extends ApiDescriptor.Options> {
    private final String name;

    public ApiDescriptor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Options of an API. */
    public interface Options {
    }

    /** A connection to the service. */
    public interface Client {
        void connect();

        void disconnect();
    }

    /** Builds a client on the given looper; the listeners hear of its connection. */
    public interface ClientBuilder<C extends Client, O> {
        C build(Context context, Looper looper, ClientConfig config, O options, ConnectionListener connectionListener,
                ConnectionFailureListener failureListener);
    }
}
