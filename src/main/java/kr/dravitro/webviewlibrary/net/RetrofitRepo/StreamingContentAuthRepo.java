/*
 * Parses the reply to a streaming content authorization GET into two Gson-mapped parts: the common
 * status block under "response" and the playback details under "content". Outer getters check
 * their part for null and delegate. ContentRepo's own getters turn null or empty strings into "",
 * so the content getters always return a non-null String. Each part is read on its own, and
 * nothing here ties the content getters to the status result.
 */
package kr.dravitro.webviewlibrary.net.RetrofitRepo;

import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

import com.google.gson.annotations.SerializedName;

public class StreamingContentAuthRepo
{
    @SerializedName("response")
    Response m_objResponse;

    /**
     * Stays null when the reply lacks a "content" key; every content getter below checks for that
     * before delegating.
     */
    @SerializedName("content")
    ContentRepo m_objContent;

    public static class Response extends CommonResponseRepo
    {
    }

    public static class ContentRepo
    {
        /**
         * No code here decrypts this value; getContentUrlEncrypted returns the stored text
         * unchanged.
         */
        @SerializedName("content_url_encrypted")
        String m_strContentUrlEncrypted;

        @SerializedName("content_name")
        String m_strContentName;

        @SerializedName("play_finish_xml_url")
        String m_strPlayFinishURL;

        /**
         * Filled from the JSON key background_image_url and exposed through getCoverImageURL.
         */
        @SerializedName("background_image_url")
        String m_strMP3CoverImage;

        /**
         * Delivered as a string, not a number, and getStartPosition returns it unparsed, so any
         * conversion is left to the caller and an absent value arrives as "".
         */
        @SerializedName("play_start_position")
        String m_strPlayStartPosition;

        public String getContentUrlEncrypted() {
            // TextUtils.isEmpty is true for both null and a zero-length string, so a missing key
            // and an empty value both come back as "".
            if (TextUtils.isEmpty(m_strContentUrlEncrypted))
                return "";
            else
                return m_strContentUrlEncrypted;
        }
        public String getContentName() {
            if (TextUtils.isEmpty(m_strContentName))
                return "";
            else
                return m_strContentName;
        }
        public String getPlayFinishURL() {
            if (TextUtils.isEmpty(m_strPlayFinishURL))
                return "";
            else
                return m_strPlayFinishURL;
        }
        public String getCoverImageURL() {
            if (TextUtils.isEmpty(m_strMP3CoverImage))
                return "";
            else
                return m_strMP3CoverImage;
        }
        public String getStartPosition() {
            if (TextUtils.isEmpty(m_strPlayStartPosition))
                return "";
            else
                return m_strPlayStartPosition;
        }
    }

    /**
     * Unlike the other getters, this returns the raw status object and may return null.
     */
    public Response getResult()
    {
        return m_objResponse;
    }

    // Result
    public String getActionResult()
    {
        if (m_objResponse == null)
            return "";
        else
            return m_objResponse.getActionResult();
    }

    // SuccessMessage
    public String getSuccessMessage() {
        if (m_objResponse == null)
            return "";
        else
            return m_objResponse.getSuccessMessage();
    }

    // FailureCode
    public String getFailureCode()
    {
        if (m_objResponse == null)
            return "";
        else
            return m_objResponse.getFailureCode();
    }

    // FailureMsg
    public String getFailureMessage()
    {
        if (m_objResponse == null)
            return "";
        else
            return m_objResponse.getFailureMessage();
    }

    // 다른 기기의 동시접속 확인 여부.
    public boolean isLogoutByOther()
    {
        if (m_objResponse == null)
            return false;
        else
            return m_objResponse.isLogoutByOther();
    }

    // Encrypted content URL
    public String getContentUrlEncrypted()
    {
        if (m_objContent == null)
            return "";
        else
            return m_objContent.getContentUrlEncrypted();
    }

    // ContentName
    public String getContentName()
    {
        if (m_objContent == null)
            return "";
        else
            return m_objContent.getContentName();
    }

    // PlayFinishURL
    public String getPlayFinishURL()
    {
        if (m_objContent == null)
            return "";
        else
            return m_objContent.getPlayFinishURL();
    }

    // CoverImageURL
    public String getCoverImageURL()
    {
        if (m_objContent == null)
            return "";
        else
            return m_objContent.getCoverImageURL();
    }

    // StartPosition
    public String getStartPosition()
    {
        if (m_objContent == null)
            return "";
        else
            return m_objContent.getStartPosition();
    }


    // ============================================================

    public interface StreamingContentAuthInterface
    {
        @GET
        Call<StreamingContentAuthRepo> ContentAuthMessage(@Url String strURL);
    }
}
