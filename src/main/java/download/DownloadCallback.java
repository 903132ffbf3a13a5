/*
 * Receives the outcome of an enqueued file download request and routes it. A 404 is reported to
 * the owning downloader's listener as 1041, and so is a transport failure. Any other response goes
 * to a new cached thread pool. A pool task then saves the body through the downloader while
 * holding the FileDownloader class lock.
 */
package download;

import okhttp3.ResponseBody;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DownloadCallback implements Callback<ResponseBody> {
    final FileDownloader.DownloadRequestThread requestThread;

    DownloadCallback(FileDownloader.DownloadRequestThread requestThread) {
        this.requestThread = requestThread;
    }

    public static void forwardResponse(final DownloadCallback callback, final Response response) {
        callback.processBody(response);
    }

    private void processBody(final Response response) {
        // The lock is on the class, not the instance, so saves from every downloader are
        // serialized and only one body is written to disk at a time.
        synchronized (FileDownloader.class) {
            requestThread.downloader.saveResponse((ResponseBody) response.body());
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if(response.code()==404){
            requestThread.downloader.listener.onResult(1041, response.message() , requestThread.downloader.dto);
        }else{
            // A new pool is created for each response, so the body is read on a pool thread rather
            // than on the thread that delivered the callback.
            final ExecutorService executor = Executors.newCachedThreadPool();
            executor.submit(new ResponseRunnable(this, response));
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        if(requestThread.downloader.listener!=null){
            requestThread.downloader.listener.onResult(1041, "서버 접근 오류가 발생하여 중지합니다.", requestThread.downloader.dto);
        }
    }
}
