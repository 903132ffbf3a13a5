/*
 * Downloads the file described by a prepared ContentsInfoDTO into its temporary path, then moves
 * it to its final path. start2 stores the context, listener and DTO, and starts a
 * DownloadRequestThread. That thread checks storage and enqueues the request with a
 * DownloadCallback, which later calls saveResponse on a pool thread. saveResponse streams the body
 * in 4096-byte chunks while reporting progress, and a completed copy ends in moveTempToTarget,
 * which reports 1038 on success. Failures report 1041, a cancel reports 1040 and low storage
 * reports 1042.
 */
package download;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import downloadapi.FileDownloadApi;
import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.comm.DeviceInfo;
import kr.dravitro.webviewlibrary.dto_class.ContentsInfoDTO;
import kr.dravitro.webviewlibrary.net.DravitroUserSchema;
import retrofit2.Call;

public class FileDownloader 
{
    private Context context = null;
    ContentsInfoDTO dto = null;
    DownloadListener2 listener = null;

    /**
     * Volatile so that cancel() called from another thread is seen by the copy loop in
     * saveResponse.
     */
    private volatile boolean cancelled = false;

    public interface DownloadListener2
    {
        public void onProgressDisp(long currentSize, long totalSize);
        public void onResult(int requestCode, String result_code, ContentsInfoDTO dto);
    }

    private void notifyResult(int requestCode, String msg, ContentsInfoDTO dto) {
        if(listener!=null)
            listener.onResult(requestCode, msg, dto);
    }

    final class DownloadRequestThread extends Thread {
        // Lets the response callback reach the owning downloader
        final FileDownloader downloader = FileDownloader.this;

        private DownloadRequestThread() {
        }

        @Override
        public void run() {
            // A missing DTO or URL ends the request with no callback at all.
            if(dto==null||TextUtils.isEmpty(dto.m_strFileDownloadURL)){
                return;
            }

            // A value of -1 from DeviceInfo is treated as no usable space, and the request is
            // never sent.
            if(DeviceInfo.getAvailableExternalMemorySize()==-1){
                if(listener!=null)
                    listener.onResult(1042, "컨텐츠를 다운로드 및 압축 해제 할수 있는 공간이 부족합니다.!!!", dto);
                return;
            }
            File file = new File(dto.m_strDownloadTemporaryFilePath);
            if (file.exists())
                file.delete();
            FileDownloadApi api = DravitroUserSchema.getRetrofitInstance(context, DravitroUserSchema.getNetProtocolType(dto.m_strFileDownloadURL)).create(FileDownloadApi.class);
            Call<ResponseBody> getCount = api.downloadFile(dto.m_strFileDownloadURL);
            // enqueue returns at once. This thread then ends, and the response is handled by
            // DownloadCallback.
            getCount.enqueue(new DownloadCallback(this));
        }
    }

    /**
     * All state lives in instance fields, so one FileDownloader drives one download at a time. A
     * second start2 replaces the DTO and listener that a pending callback reads.
     */
    public void start2(Context context, DownloadListener2 listener, ContentsInfoDTO dto) {
        this.context = context;
        this.dto = dto;
        this.listener = listener;
        DownloadRequestThread drt = new DownloadRequestThread();
        drt.start();
    }
    /**
     * Called only after a completed, uncancelled copy. If the temp file is missing, nothing
     * happens and no result is reported.
     */
    protected void moveTempToTarget()
    {
        File fTemp = new File(dto.m_strDownloadTemporaryFilePath);
        if (fTemp.exists()) {    // 파일 존재. temp 캐시 -> 다운로드 앱용 캐시 폴더
            // The target's parent folder must be reported as existing. If it is not, the
            // downloader is marked cancelled and 1041 is sent.
            if (CommFunc.isExistAppCacheFolder(CommFunc.getRemoveFileName(dto.m_strDownloadFilePath))) {    // 압축파일을 저장할 앱 캐시폴더 경로 유무 체크
                File file = new File(dto.m_strDownloadFilePath);
                try {
                    // createNewFile makes an empty file only when none exists. A failure here is
                    // ignored because the exists() test below catches it.
                    file.createNewFile();
                } catch (IOException e1) {
                    if ( DeviceInfo.DEBUGGING )
                        e1.printStackTrace();
                }
                if (file.exists() && fTemp.renameTo(file)) {
                    // Success (1038) is reported only when the rename succeeded.
                    fTemp.delete();
                    notifyResult(1038, "", dto);;
                } else {
                    // The target is deleted on failure, including any file that was already there
                    // before.
                    file.delete();
                    notifyResult(1041, context.getString(R.string.download_task_error_msg_cannot_finished), dto);;
                }
            } else {
                cancel();
                notifyResult(1041, context.getString(R.string.download_task_error_msg_cannot_finished), dto);;

            }
        }

    }

    /**
     * Only sets the flag, and it is never reset. It takes effect at the next chunk in saveResponse
     * and does not stop a request that has not answered yet.
     */
    public void cancel()
    {
        cancelled = true;
    }

    /**
     * Runs on a pool thread while DownloadCallback holds the FileDownloader class lock.
     */
    final void saveResponse(ResponseBody body) {
        if(body==null){
            listener.onResult(1041, context.getString(R.string.download_task_error_msg_response_is_null), dto);
            return;
        }
        // The temp file's parent folder must already exist. The body is closed on each early
        // return after the null check.
        if(!CommFunc.isExistAppCacheFolder(CommFunc.getRemoveFileName( dto.m_strDownloadTemporaryFilePath ))){
            notifyResult(1041, context.getString(R.string.download_task_error_msg_temp_create_failed), dto);
            body.close();
            return;
        }
        File file = new File(dto.m_strDownloadTemporaryFilePath);
        byte data[] = new byte[4096];
        // OkHttp returns -1 when the length is unknown, and that -1 is passed on as totalSize.
        long total = body.contentLength();
        long count = 0;
        int read_size = 0;

        DravitroLog.d("file download start : " + dto.m_strFileName );
        try {
            file.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
            notifyResult(1041, context.getString(R.string.download_task_error_msg_file_create_failed), dto);
            body.close();
            return;
        }
        OutputStream output = null;
        try
        {
            output = new FileOutputStream(file);
            InputStream input = body.byteStream();

            // Each chunk is checked against the flag before it is written. With full reads, a
            // 10,000-byte body arrives as 4096, 4096 and 1808 bytes, reporting counts 4096, 8192
            // and 10000.
            while ((read_size = input.read(data)) != -1)
            {
                if (cancelled) {
                    // cancel 처리
                    notifyResult(1040, context.getString(R.string.download_task_user_cancel), dto);
                    break;
                } else {
                    // progress realtime 처리
                    output.write(data, 0, read_size);
                    count+=read_size;
                    if(listener!=null)
                        listener.onProgressDisp(count, total);

                }
            }

            // If read or write throws, these lines are skipped and the streams are closed in
            // finally. Only 1041 is reported.
            output.flush();
            output.close();

            // A cancelled copy deletes its partial file. 1040 was already sent from the loop, but
            // if cancel lands after the last chunk, nothing is reported at all.
            if (cancelled) {
                File fileTmp = new File(dto.m_strDownloadTemporaryFilePath);
                if (fileTmp.exists())
                    fileTmp.delete();
            } else {
                moveTempToTarget();
            }
        }
        catch (Exception e)
        {
            if ( DeviceInfo.DEBUGGING )
                e.printStackTrace();
            notifyResult(1041, context.getString(R.string.download_task_error_msg_input_failed), dto);
        }
        finally
        {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }
            // Closed on every path: normal end, cancel or exception.
            body.close();
        }

        DravitroLog.d("file download end : " + dto.m_strFileName );
    }
}
