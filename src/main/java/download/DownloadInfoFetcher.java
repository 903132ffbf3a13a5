/*
 * Fetches the download metadata for one content item and reports it to a FetchListener. startFetch
 * stores the context and listener in fields and starts a FetchThread. That thread turns the
 * progress indicator on, builds a Retrofit client for the URL's protocol and enqueues the info
 * request. The asynchronous callback turns a "success" actionResult into a filled ContentsInfoDTO
 * with code 1052; every other outcome, including a transport failure, yields 1053 with a null DTO,
 * and progress is switched off after the result. Because listener and context are instance fields,
 * a second startFetch before the first request answers replaces them for both.
 */
package download;

import android.content.Context;
import android.net.TrafficStats;
import android.text.TextUtils;

import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.dto_class.ContentsInfoDTO;
import kr.dravitro.webviewlibrary.net.DravitroUserSchema;
import kr.dravitro.webviewlibrary.net.RetrofitRepo.CartoonDownloadFileInfoRepo;
import kr.dravitro.webviewlibrary.net.RetrofitRepo.CartoonDownloadFileInfoRepo.CartoonDownloadFileInfoInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DownloadInfoFetcher {
    private Context context = null;
    private FetchListener listener = null;

    /**
     * Returns at once. Results arrive later through the listener, on whatever thread Retrofit
     * delivers callbacks on.
     */
    public void startFetch(Context context, FetchListener listener, String url, String category){
        this.context = context;
        this.listener = listener;
        FetchThread thread = new FetchThread(url, category);
        thread.start();
    }

    /**
     * action is 1052 with a DTO on success and 1053 with null otherwise. onProgressDisp(true)
     * comes before the request and onProgressDisp(false) after each result.
     */
    public interface FetchListener{
        public void onProgressDisp(boolean isProgress);
        public void onResult(int action, String message, ContentsInfoDTO dto);
    }

    private class FetchThread extends Thread {
        String url;
        String category;

        public FetchThread(String url, String category){
            this.url = url;
            this.category = category;
        }

        @Override
        public void run() {

            if(listener!=null)
                listener.onProgressDisp(true);
            // Tags socket traffic from this thread with the thread id so Android's network
            // statistics can attribute it.
            TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
            Retrofit retrofit = DravitroUserSchema.getRetrofitInstance(context,
                    DravitroUserSchema.getNetProtocolType(url));
            CartoonDownloadFileInfoInterface getResponseCount = retrofit.create(CartoonDownloadFileInfoInterface.class);
            Call<CartoonDownloadFileInfoRepo> getCount = getResponseCount.CartoonDownloadFileInfoMessage(url);
            // enqueue makes the call asynchronous, so run() ends right away and the thread can
            // exit before the callback fires.
            getCount.enqueue(new Callback<CartoonDownloadFileInfoRepo>() {

                @Override
                public void onResponse(Call<CartoonDownloadFileInfoRepo> call, Response<CartoonDownloadFileInfoRepo> response) {
                    CartoonDownloadFileInfoRepo retSvrMsg = response.body();
                    // A null body or an empty actionResult is reported as 1053 with a null DTO,
                    // and the progress indicator is turned off.
                    if ( retSvrMsg == null ) {
                        if(listener!=null){
                            listener.onResult(1053, "", null);
                            listener.onProgressDisp(false);
                        }
                        return;
                    }
                    // Stays empty when the server sends no matching message text.
                    String message = "";
                    String actionResult = retSvrMsg.getActionResult();
                    if ( TextUtils.isEmpty(actionResult) ) {
                        if ( !TextUtils.isEmpty(retSvrMsg.getFailureMessage()) )
                            message = retSvrMsg.getFailureMessage();
                        if(listener!=null){
                            listener.onResult(1053, message, null);
                            listener.onProgressDisp(false);
                        }
                        return;
                    }
                    // Only the exact, case-sensitive string "success" counts. Any other non-empty
                    // value falls into the failure branch.
                    if ( actionResult.equals("success") ) {        // 컨텐츠 다운로드 성공
                        if ( !TextUtils.isEmpty(retSvrMsg.getSuccessMessage()) )
                            message = retSvrMsg.getSuccessMessage();
                        ContentsInfoDTO dto = new ContentsInfoDTO();
                        // The category comes from the caller, not the server. It also selects
                        // which previous and next volume info URLs are read.
                        dto.m_strCategory = category;
                        dto.m_strTitle = retSvrMsg.getTitle();
                        dto.m_strFileDownloadURL = retSvrMsg.getFileDownloadURL();
                        dto.m_strFileName = retSvrMsg.getAppStorageFileName();
                        dto.m_strFileSize = retSvrMsg.getDownloadFileSize();
                        dto.m_strFileMD5CheckSum = retSvrMsg.getMD5Checksum();
                        dto.m_strPrevCartoonVolumeInfoXmlURL = retSvrMsg.getPrevDownloadInfoURL(category);
                        dto.m_strNextCartoonVolumeInfoXmlURL = retSvrMsg.getNextDownloadInfoURL(category);
                        dto.m_strUserAgent = retSvrMsg.getUserAgent();
                        // The encryption flag is derived only when a file name is given; otherwise
                        // it keeps the DTO's default value.
                        if ( !TextUtils.isEmpty(dto.m_strFileName) )
                            dto.m_bCheckEncrypt = CommFunc.isEncryptByFileName(dto.m_strFileName);

                        if(listener!=null){
                            listener.onResult(1052, message, dto);
                            listener.onProgressDisp(false);
                        }

                    } else {    // 컨텐츠 다운로드 실패
                        if ( !TextUtils.isEmpty(retSvrMsg.getFailureMessage()) )
                            message = retSvrMsg.getFailureMessage();
                        if(listener!=null){
                            listener.onResult(1053, message, null);
                            listener.onProgressDisp(false);
                        }
                    }
                }
                @Override
                public void onFailure(Call<CartoonDownloadFileInfoRepo> call, Throwable t) {
                    if(listener!=null){
                        // Network or conversion errors end here with a fixed message and no DTO.
                        listener.onResult(1053, "서버 연결이 원할하지 않습니다.", null);
                        listener.onProgressDisp(false);
                    }
                }
            });


        }
    }
}
