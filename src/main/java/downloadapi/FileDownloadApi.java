package downloadapi;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit service for content files. The body is streamed, so FileDownloader can write large
 * archives to disk chunk by chunk instead of holding them in memory.
 */
public interface FileDownloadApi {
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);
}
