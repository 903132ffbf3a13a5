/*
 * Maps a server reply, parsed by Gson, that lists database files to download, and exposes it
 * through getters that never return null. The Retrofit interface at the bottom posts a database
 * name to sqlite/db_file_download.php, and the reply body becomes a DbFileDownloadInfoRepo. The
 * outer getters delegate to the "response" block, which carries the shared result fields of
 * CommonResponseRepo, and to the "content" block, which holds a list of file items. The per-file
 * getters take an index into that list, so callers use getDownloadFileCount first and then read
 * each index from 0 to count minus one.
 */
package kr.dravitro.webviewlibrary.net.RetrofitRepo;

import android.text.TextUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.google.gson.annotations.SerializedName;

public class DbFileDownloadInfoRepo
{
    /**
     * Stays null when the JSON has no "response" key, so each response getter below checks it
     * first and falls back to false or "".
     */
    @SerializedName("response")
    Response objResponse;
    /**
     * Stays null when the JSON has no "content" key; getContent hands back that null unchanged,
     * unlike the other getters.
     */
    @SerializedName("content")
    ContentRepo objContent;
    /**
     * 응답 결과를 반환한다.
     * @return 응답 결과 반환
     */
    public Response getResult()
    {
        return objResponse;
    }

    /**
     * 다운로드 정보 오브젝트를 반환한다.
     * @return 다운로드 정보 오브젝트 반환
     */
    public ContentRepo getContent()
    {
        return objContent;
    }

    /**
     * 로그아웃 처리가 필요한 메시지인지 여부를 반환한다.
     * @return 로그아웃 처리 필요 여부 반환
     */
    public boolean isLogoutByOther()
    {
        // A missing response block counts as "no forced logout", so callers can test this without
        // a null check of their own.
        if(objResponse == null)
            return false;

        return objResponse.isLogoutByOther();
    }

    /**
     * 실패 코드 문자열 을 반환한다.
     * @return 실패 코드 반환
     */
    public String getFailureCode()
    {
        if(objResponse == null)
            return "";

        return objResponse.getFailureCode();
    }

    /**
     * 성공 메시지 문자열 을 반환한다.
     * @return 성공 메시지 반환
     */
    public String getSuccessMessage()
    {
        if(objResponse == null)
            return "";

        return objResponse.getSuccessMessage();
    }

    /**
     * 실패 메시지 문자열 을 반환한다.
     * @return 실패 메시지 반환
     */
    public String getFailureMessage()
    {
        if(objResponse == null)
            return "";

        return objResponse.getFailureMessage();
    }

    /**
     * 결과 액션 문자열을 반환한다.
     * @return 결과 액션 반환
     */
    public String getActionResult()
    {
        if(objResponse == null)
            return "";

        return objResponse.getActionResult();
    }

    /**
     * A missing content block, or content without the db_file_download_list key, gives zero.
     */
    public int getDownloadFileCount()
    {
        if(objContent == null || objContent.getDownloadFileList() == null)
            return 0;

        return objContent.getDownloadFileList().size();
    }

    /**
     * Returns the "download_condition" of the item at nIndex, or "" when it is missing or empty.
     * nIndex must lie between 0 and getDownloadFileCount() minus one, because List.get throws
     * IndexOutOfBoundsException outside that range.
     */
    public String getDownloadCondition(int nIndex)
    {
        if(objContent == null)
            return "";

        String strCondition = objContent.getDownloadFileList().get(nIndex).getFileCondition();
        if(TextUtils.isEmpty(strCondition) == true)
            return "";

        return strCondition;
    }

    /**
     * Same index rule as getDownloadCondition; for example, with three items, only 0, 1 and 2 are
     * valid.
     */
    public String getDownloadFileURL(int nIndex)
    {
        if(objContent == null)
            return "";

        String strFileURL = objContent.getDownloadFileList().get(nIndex).getFileDownloadURL();
        if(TextUtils.isEmpty(strFileURL) == true)
            return "";

        return strFileURL;
    }

    public String getDownloadFileTitle(int nIndex)
    {
        if(objContent == null)
            return "";

        String strFileTitle = objContent.getDownloadFileList().get(nIndex).getFileTitle();
        if(TextUtils.isEmpty(strFileTitle) == true)
            return "";

        return strFileTitle;
    }

    /**
     * The value comes from the item's JSON key "database", not from a key named after a file name.
     */
    public String getDownloadFileName(int nIndex)
    {
        if(objContent == null)
            return "";

        String strFileName = objContent.getDownloadFileList().get(nIndex).getFileName();
        if(TextUtils.isEmpty(strFileName) == true)
            return "";

        return strFileName;
    }

    public String getDownloadFileSize(int nIndex)
    {
        if(objContent == null)
            return "";

        // No empty check is needed here, because DbDownloadFileItem.getFileSize already turns null
        // or empty into "".
        return objContent.getDownloadFileList().get(nIndex).getFileSize();
    }

    public String getDownloadFileMD5Checksum(int nIndex)
    {
        if(objContent == null)
            return "";

        String strMD5CheckSum = objContent.getDownloadFileList().get(nIndex).getFileMD5Checksum();
        if(TextUtils.isEmpty(strMD5CheckSum) == true)
            return "";

        return strMD5CheckSum;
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
        /**
         * Filled from the JSON array under "db_file_download_list". It is null when that key is
         * absent, which getDownloadFileCount reports as zero.
         */
        @SerializedName("db_file_download_list")
        List<DbDownloadFileItem> m_listDbFileDownloadInfo;

        public List<DbDownloadFileItem> getDownloadFileList()
        {
            return m_listDbFileDownloadInfo;
        }

        public static class DbDownloadFileItem
        {
            @SerializedName("file_url")
            String m_strFileDownloadURL;
            /**
             * The JSON key "database" fills the file name that getFileName and getDownloadFileName
             * return.
             */
            @SerializedName("database")
            String m_strFileName;
            @SerializedName("filesize")
            String m_strFileSize;
            @SerializedName("md5_checksum")
            String m_strFileMD5CheckSum;
            @SerializedName("download_condition")
            String m_strDownlaodCondition;
            @SerializedName("title")
            String m_strTitle;

            /**
             * Each item getter turns a null or empty field into "", so the values a caller reads
             * are never null.
             */
            public String getFileCondition()
            {
                if(TextUtils.isEmpty(m_strDownlaodCondition) == true)
                    return "";

                return m_strDownlaodCondition;
            }

            public String getFileDownloadURL()
            {
                if(TextUtils.isEmpty(m_strFileDownloadURL) == true)
                    return "";

                return m_strFileDownloadURL;
            }

            public String getFileName()
            {
                if(TextUtils.isEmpty(m_strFileName) == true)
                    return "";

                return m_strFileName;
            }

            public String getFileSize()
            {
                if(TextUtils.isEmpty(m_strFileSize) == true)
                    return "";

                return m_strFileSize;
            }

            public String getFileMD5Checksum()
            {
                if(TextUtils.isEmpty(m_strFileMD5CheckSum) == true)
                    return "";

                return m_strFileMD5CheckSum;
            }

            public String getFileTitle()
            {
                if(TextUtils.isEmpty(m_strTitle) == true)
                    return "";

                return m_strTitle;
            }
        }
    }

    /**
     * 다운로드 정보를 반환하는 retrofit 인터페이스
     */
    public interface DbFileDownloadInfoInterface
    {
        /**
         * Sends db_name as a form-encoded field. The relative path is resolved against the base
         * URL of the Retrofit instance that creates this interface.
         */
        @FormUrlEncoded
        @POST("sqlite/db_file_download.php")
        Call<DbFileDownloadInfoRepo> getDbDownloadMessage(@Field("db_name") String strDbName);
    }
}
