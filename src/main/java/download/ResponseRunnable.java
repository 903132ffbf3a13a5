/*
 * Carries a download response to a pool thread, where run() hands it back to its DownloadCallback
 * to be saved under the class lock.
 */
package download;

import retrofit2.Response;

public final class ResponseRunnable implements Runnable {
    public final Response response;
    public final DownloadCallback callback;

    public ResponseRunnable(DownloadCallback callback, Response response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public final void run() {
        DownloadCallback.forwardResponse(callback, response);
    }
}
