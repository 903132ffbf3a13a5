package kr.dravitro.webviewlibrary.net;

import android.content.Context;
import android.text.TextUtils;

import kr.dravitro.webviewlibrary.comm.DeviceInfo;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.net.RetrofitRepo.StreamingPlayFinishRepo;

import okhttp3.HttpUrl;
import retrofit2.Response;

/**
 * Reports to the server that a content was played or read to its end (media players, cartoon
 * viewer). The report is a GET of the finish URL the server handed out, with the state appended
 * as query parameters:
 *  play_position : last playback position in seconds (players only)
 *  play_time     : time actually played (players only)
 *  play_complete : 1 when the content was finished, else 0
 * The request runs on this thread; the reply is only logged, nothing is shown to the user.
 */
public class RetrofitThread_FinishMessage extends Thread
{
    private final Context m_context;
    private final String m_strFinishURL;
    private final boolean m_bPlayInfo;
    private final int m_nPlayPosition;
    private final int m_nPlayTime;
    private final int m_nPlayComplete;

    /**
     * 미디어 재생 종료 알림
     */
    public RetrofitThread_FinishMessage(Context context, String strFinishURL, int nPlayPosition, int nPlayTime, int nPlayComplete)
    {
        this.m_context = context;
        this.m_strFinishURL = strFinishURL;
        this.m_bPlayInfo = true;
        this.m_nPlayPosition = nPlayPosition;
        this.m_nPlayTime = nPlayTime;
        this.m_nPlayComplete = nPlayComplete;
    }

    /**
     * 읽기(만화 등) 종료 알림
     */
    public RetrofitThread_FinishMessage(Context context, String strFinishURL, int nPlayComplete)
    {
        this.m_context = context;
        this.m_strFinishURL = strFinishURL;
        this.m_bPlayInfo = false;
        this.m_nPlayPosition = 0;
        this.m_nPlayTime = 0;
        this.m_nPlayComplete = nPlayComplete;
    }

    /**
     * @return the finish URL with the report parameters, or "" when the URL can't be parsed
     */
    public String getRequestURL()
    {
        if( TextUtils.isEmpty(m_strFinishURL) )
            return "";

        HttpUrl objUrl = HttpUrl.parse(m_strFinishURL.trim());
        if( objUrl == null )
            return "";

        HttpUrl.Builder objBuilder = objUrl.newBuilder();
        if( m_bPlayInfo ) {
            objBuilder.addQueryParameter("play_position", String.valueOf(m_nPlayPosition));
            objBuilder.addQueryParameter("play_time", String.valueOf(m_nPlayTime));
        }
        objBuilder.addQueryParameter("play_complete", String.valueOf(m_nPlayComplete));

        return objBuilder.build().toString();
    }

    @Override
    public void run()
    {
        String strURL = getRequestURL();
        if( TextUtils.isEmpty(strURL) || m_context == null ) {
            DravitroLog.e("RetrofitThread_FinishMessage::no finish url");
            return;
        }

        try {
            StreamingPlayFinishRepo.ContentPlayFinishInterface objService = DravitroUserSchema.getRetrofitInstance(m_context, DravitroUserSchema.getNetProtocolType(strURL))
                    .create(StreamingPlayFinishRepo.ContentPlayFinishInterface.class);
            Response<StreamingPlayFinishRepo> response = objService.ContentPlayFinishMessage(strURL).execute();

            StreamingPlayFinishRepo objResult = response.body();
            if( objResult == null ) {
                DravitroLog.e("RetrofitThread_FinishMessage::http " + response.code());
                return;
            }

            if( objResult.getActionResult().equals("success") )
                DravitroLog.d("RetrofitThread_FinishMessage::success " + objResult.getSuccessMessage());
            else
                DravitroLog.e("RetrofitThread_FinishMessage::" + objResult.getFailureCode() + " " + objResult.getFailureMessage());
        } catch (Exception e) {
            if( DeviceInfo.DEBUGGING )
                e.printStackTrace();
        }
    }
}
