// Stand-in (API service support): a client of the remote service; told when a call completes.
package support;

public final class RemoteClient {
    private RemoteClient() {
    }

    public interface CompletionCallback {
        void onComplete();
    }
}
