package kr.dravitro.webviewlibrary.net.RetrofitRepo;

import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

import com.google.gson.annotations.SerializedName;

/**
 * Response model for the cartoon download info request, with a response block and a content block.
 * Every getter here returns false or an empty string instead of null when a block is missing, so
 * callers can test with TextUtils.isEmpty alone.
 */
public class CartoonDownloadFileInfoRepo
{
    /**
     * The annotation value is the JSON key this field is filled from, so renaming the field is
     * harmless but changing the string breaks the mapping.
     */
    @SerializedName("response")
    Response m_objResponse;             // 응답 결과 오브젝트
    @SerializedName("content")
    ContentRepo m_objContent;           // 다운로드 정보 오브젝트

    /**
     * 응답 결과를 반환한다.
     * @return 응답 결과 반환
     */
    public Response getResult()
    {
        return m_objResponse;
    }

    /**
     * 로그아웃 처리가 필요한 메시지인지 여부를 반환한다.
     * @return 로그아웃 처리 필요 여부 반환
     */
    public boolean isLogoutByOther()
    {
        // A missing response block counts as no forced logout, so a body without it never triggers
        // logout handling.
        if(m_objResponse == null)
            return false;

        return m_objResponse.isLogoutByOther();
    }

    /**
     * 실패 코드 문자열 을 반환한다.
     * @return 실패 코드 반환
     */
    public String getFailureCode()
    {
        if(m_objResponse == null)
            return "";

        return m_objResponse.getFailureCode();
    }

    /**
     * 성공 메시지 문자열 을 반환한다.
     * @return 성공 메시지 반환
     */
    public String getSuccessMessage()
    {
        if(m_objResponse == null)
            return "";

        return m_objResponse.getSuccessMessage();
    }

    /**
     * 실패 메시지 문자열 을 반환한다.
     * @return 실패 메시지 반환
     */
    public String getFailureMessage()
    {
        if(m_objResponse == null)
            return "";

        return m_objResponse.getFailureMessage();
    }

    /**
     * 결과 액션 문자열을 반환한다.
     * @return 결과 액션 반환
     */
    public String getActionResult()
    {
        if(m_objResponse == null)
            return "";

        return m_objResponse.getActionResult();
    }

    /**
     * 만화 제목 문자열을 반환한다.
     * @return 제목 반환
     */
    public String getTitle()
    {
        // From here on, a missing content block gives an empty string for every field, the same as
        // a field the server sent empty.
        if(m_objContent == null)
            return "";

        return m_objContent.getTitle();
    }

    /**
     * 만화 파일 다운로드 URL 문자열을 반환한다.
     * @return 파일 URL 반환
     */
    public String getFileDownloadURL()
    {
        if(m_objContent == null)
            return "";

        return m_objContent.getFileDownloadURL();
    }

    /**
     * 만화 파일 사이즈 문자열을 반환한다.
     * @return 파일 사이즈 반환
     */
    public String getDownloadFileSize()
    {
        if(m_objContent == null)
            return "";

        // File size comes back as the server's text, not a number, and may be empty, so any
        // parsing belongs to the caller.
        return m_objContent.getDownloadFileSize();
    }

    /**
     * 만화 뷰어에서 사용하는 앱 스토리지 파일명을 반환한다.
     * @return 앱 스토리지 파일명 반환
     */
    public String getAppStorageFileName()
    {
        if(m_objContent == null)
            return "";

        return m_objContent.getAppStorageFileName();
    }

    /**
     * 만화 파일 조회 수를 반환한다.
     * @return 조회 수 반환
     */
    public String getHits()
    {
        if(m_objContent == null)
            return "";

        return m_objContent.getHits();
    }

    /**
     * 만화 파일에 대한 MD5 문자열을 반환한다.
     * @return MD5 문자열 반환
     */
    public String getMD5Checksum()
    {
        if(m_objContent == null)
            return "";

        return m_objContent.getMD5Checksum();
    }

    /**
     * 파일 다운로드 전용 유저 에이전트 문자열을 반환한다.
     * @return 만화 다운로드 유저 에이전트 문자열 반환
     */
    public String getUserAgent()
    {
        if(m_objContent == null)
            return "";

        return m_objContent.getUserAgent();
    }

    /**
     * 뷰어 실행시 다음 파일 다운로드를 위한 URL 문자열을 반환한다.
     * @return 다음 뷰 정보 URL 문자열 반환
     */
    public String getNextDownloadInfoURL(String strType)
    {
        // strType picks between the cartoon and ebook URL sets, as ContentRepo decides.
        if(m_objContent == null)
            return "";

        return m_objContent.getNextDownloadInfoURL(strType);
    }

    /**
     * 뷰어 실행시 이전 파일 다운로드를 위한 URL 문자열을 반환한다.
     * @return 이전 뷰 정보 URL 문자열 반환
     */
    public String getPrevDownloadInfoURL(String strType)
    {
        if(m_objContent == null)
            return "";

        return m_objContent.getPrevDownloadInfoURL(strType);
    }

    /**
     * 응답 오브젝트 내부 클래스
     */
    public static class Response extends CommonResponseRepo
    {
    }

    /**
     * 다운로드 URL 및 파일명이 포함된 오브젝트 클래스
     */
    public static class ContentRepo
    {
        @SerializedName("file_url")
        String m_strFileDownloadURL;
        @SerializedName("filesize")
        String m_strDownFileSize;
        @SerializedName("app_storage_file_name")
        String m_strAppStorageFileName;
        @SerializedName("hits")
        String m_strHits;
        @SerializedName("md5_checksum")
        String m_strMD5Checksum;
        @SerializedName("user_agent")
        String m_strUserAgent;
        @SerializedName("next_cartoon_auth_xml_url")
        String m_strNextDownloadInfoURL;
        @SerializedName("prev_cartoon_auth_xml_url")
        String m_strPrevDownloadInfoURL;
        @SerializedName("next_ebook_auth_xml_url")
        String m_strNextEbookDownloadInfoURL;
        @SerializedName("prev_ebook_auth_xml_url")
        String m_strPrevEbookDownloadInfoURL;
        @SerializedName("title")
        String m_strTitle;

        public String getTitle()
        {
            if(TextUtils.isEmpty(m_strTitle) == true)
                return "";

            return m_strTitle;
        }

        public String getFileDownloadURL()
        {
            if(TextUtils.isEmpty(m_strFileDownloadURL) == true)
                return "";

            return m_strFileDownloadURL;
        }

        public String getDownloadFileSize()
        {
            if(TextUtils.isEmpty(m_strDownFileSize) == true)
                return "";

            return m_strDownFileSize;
        }

        public String getAppStorageFileName()
        {
            if(TextUtils.isEmpty(m_strAppStorageFileName) == true)
                return "";

            return m_strAppStorageFileName;
        }

        public String getHits()
        {
            if(TextUtils.isEmpty(m_strHits) == true)
                return "";

            return m_strHits;
        }

        public String getMD5Checksum()
        {
            if(TextUtils.isEmpty(m_strMD5Checksum) == true)
                return "";

            return m_strMD5Checksum;
        }

        public String getUserAgent()
        {
            if(TextUtils.isEmpty(m_strUserAgent) == true)
                return "";

            return m_strUserAgent;
        }

        public String getNextDownloadInfoURL(String strType)
        {
            // Only a type equal to "ebook", ignoring case, selects the ebook URL. Null, empty or
            // any other value falls back to the cartoon URL. An empty ebook URL returns "" and
            // does not fall back to the cartoon one.
            if(TextUtils.isEmpty(strType) == false && strType.equalsIgnoreCase("ebook") == true)
            {
                if(TextUtils.isEmpty(m_strNextEbookDownloadInfoURL) == true)
                    return "";

                return m_strNextEbookDownloadInfoURL;
            }

            if(TextUtils.isEmpty(m_strNextDownloadInfoURL) == true)
                return "";

            return m_strNextDownloadInfoURL;
        }

        public String getPrevDownloadInfoURL(String strType)
        {
            // Same selection rule as the next URL: "ebook" in any case picks the ebook field,
            // anything else picks the cartoon field.
            if(TextUtils.isEmpty(strType) == false && strType.equalsIgnoreCase("ebook") == true)
            {
                if(TextUtils.isEmpty(m_strPrevEbookDownloadInfoURL) == true)
                    return "";

                return m_strPrevEbookDownloadInfoURL;
            }

            if(TextUtils.isEmpty(m_strPrevDownloadInfoURL) == true)
                return "";

            return m_strPrevDownloadInfoURL;
        }
    }

    /**
     * 다운로드 정보를 반환하는 retrofit 인터페이스
     */
    public interface CartoonDownloadFileInfoInterface
    {
        @GET
        Call<CartoonDownloadFileInfoRepo> CartoonDownloadFileInfoMessage(@Url String strURL);
    }
}
