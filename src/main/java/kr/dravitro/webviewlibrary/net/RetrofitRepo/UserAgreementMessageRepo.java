/*
 * Loads the list of user agreement clauses from the server and converts it for the rest of the
 * app. The Retrofit interface posts the device serial and network operator name as form fields to
 * a fixed relative path. Gson then fills the "response" status block and the "content" block,
 * which holds an intro message, a list of clause items and a register URL. Outer getters
 * null-check each block before delegating, and getAgreementList turns the parsed items into a
 * ClauseAgreementDTO array.
 */
package kr.dravitro.webviewlibrary.net.RetrofitRepo;

import android.text.TextUtils;

import java.util.List;

import kr.dravitro.webviewlibrary.dto_class.ClauseAgreementDTO;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.google.gson.annotations.SerializedName;

public class UserAgreementMessageRepo
{
    @SerializedName("response")
    Response objResponse;

    /**
     * Null when the JSON has no "content" key; getContent returns it as is, while the other
     * content getters guard against that.
     */
    @SerializedName("content")
    ContentRepo objContent;

    /**
     * class for 'response' in json data.
     */
    public static class Response extends CommonResponseRepo
    {
        // Empty Class
    }


    /**
     * class for 'content' in json data.
     */
    public static class ContentRepo
    {
        @SerializedName("agreement_intro")
        String m_strAgreementIntroMessage;

        /**
         * Gson builds one AgreementListItem per JSON array element, in array order, and the field
         * stays null if the key is missing.
         */
        @SerializedName("agreement_list")
        List<AgreementListItem> m_listAgreement;

        /**
         * URL for the follow-up send call; this class only stores it as text and never requests
         * it.
         */
        @SerializedName("user_agreement_register_xml_url")
        String m_strAgreementRegisterURL;

        /**
         * class for 'list' in 'content' in json data.
         */
        public static class AgreementListItem
        {
            @SerializedName("uid")
            String m_strUID;

            @SerializedName("code")
            String m_strCode;

            @SerializedName("title")
            String m_strTitle;

            @SerializedName("content")
            String m_strContent;

            @SerializedName("detail_info_html_url")
            String m_strDetailURL;

            @SerializedName("detail_info_title")
            String m_strDetailTitle;

            /**
             * Kept as the raw string from the JSON: isAgreementMandatory reads it as a flag, while
             * getAgreementMandatory returns it unchanged.
             */
            @SerializedName("mandatory")
            String m_strMandatory;

            /**
             * Agreement UID
             * @return String
             */
            public String getAgreementUID() {
                if (TextUtils.isEmpty(m_strUID))
                    return "";
                else
                    return m_strUID;
            }

            /**
             * Agreement Code
             * @return String
             */
            public String getAgreementCode() {
                if (TextUtils.isEmpty(m_strCode))
                    return "";
                else
                    return m_strCode;
            }

            /**
             * Agreement Title
             * @return String
             */
            public String getAgreementTitle() {
                if (TextUtils.isEmpty(m_strTitle))
                    return "";
                else
                    return m_strTitle;
            }

            /**
             * Agreement Content
             * @return String
             */
            public String getAgreementContent() {
                if (TextUtils.isEmpty(m_strContent))
                    return "";
                else
                    return m_strContent;
            }

            /**
             * Agreement Detail View URL
             * @return String
             */
            public String getAgreementDetailURL() {
                if (TextUtils.isEmpty(m_strDetailURL))
                    return "";
                else
                    return m_strDetailURL;
            }

            /**
             * Agreement Detail View Title
             * @return String
             */
            public String getAgreementDetailTitle() {
                if (TextUtils.isEmpty(m_strDetailTitle))
                    return "";
                else
                    return m_strDetailTitle;
            }

            /**
             * Agreement is Mandatory
             * @return String
             */
            public String getAgreementMandatory() {
                if (TextUtils.isEmpty(m_strMandatory))
                    return "";
                else
                    return m_strMandatory;
            }

            /**
             * Only the string "1" counts as mandatory; null, "", "0", "true" or any other value
             * give false.
             */
            public boolean isAgreementMandatory() {
                if (TextUtils.isEmpty(m_strMandatory))
                    return false;

                if (!TextUtils.isEmpty(m_strMandatory) && m_strMandatory.equalsIgnoreCase("1"))
                    return true;

                return false;
            }
        }

        /**
         * getAgreementIntroMessage method
         * 프리뷰 페이지 안내 메시지
         * @return String
         */
        public String getAgreementIntroMessage()
        {
            if (TextUtils.isEmpty(m_strAgreementIntroMessage))
                return "";
            else
                return m_strAgreementIntroMessage;
        }

        /**
         * getAgreementList  method
         * 프리뷰 항목 리스트
         * @return List<AgreementListItem> 의 형태로 리턴한다
         */
        public List<AgreementListItem> getAgreementList()
        {
            // Returns the list Gson built, or null when the key was absent; unlike the string
            // getters, it applies no empty fallback.
            return m_listAgreement;
        }

        /**
         * getAgreementRegisterURL  method
         * 전송 처리 호출에 필요한 URL 정보
         * @return String
         */
        public String getAgreementRegisterURL()
        {
            if (TextUtils.isEmpty(m_strAgreementRegisterURL))
                return "";
            else
                return m_strAgreementRegisterURL;
        }

    }

    /**
     * get method for response
     */
    public Response getResult()
    {
        return objResponse;
    }

    /**
     * get method for content
     */
    public ContentRepo getContent() {
        return objContent;
    }

    // Result
    public String getActionResult()
    {
        if (objResponse == null)
            return "";
        else
            return objResponse.getActionResult();
    }

    // SuccessMessage
    public String getSuccessMessage() {
        if (objResponse == null)
            return "";
        else
            return objResponse.getSuccessMessage();
    }

    // FailureCode
    public String getFailureCode()
    {
        if (objResponse == null)
            return "";
        else
            return objResponse.getFailureCode();
    }

    // FailureMsg
    public String getFailureMessage()
    {
        if (objResponse == null)
            return "";
        else
            return objResponse.getFailureMessage();
    }

    // 다른 기기의 동시접속 확인 여부.
    public boolean isLogoutByOther()
    {
        if (objResponse == null)
            return false;
        else
            return objResponse.isLogoutByOther();
    }

    /**
     * Returns "" both when the content block is missing and when the message inside it is empty.
     */
    public String getAgreementIntroMessage()
    {
        if (objContent == null)
            return "";
        else
            return objContent.getAgreementIntroMessage();
    }

    /**
     * Converts the parsed clause items into a new ClauseAgreementDTO array of the same length and
     * order. It returns null rather than an empty array in three cases: no content block, no
     * agreement_list key, or a list of zero items, so callers must test for null. Example: a list
     * of three items yields an array of three DTOs, with index 0 built from item 0.
     */
    public ClauseAgreementDTO[] getAgreementList()
    {
        if (objContent == null)
            return null;

        List<ContentRepo.AgreementListItem> listRepo = objContent.getAgreementList();
        if (listRepo == null)
            return null;

        int intListSize = listRepo.size();
        if (intListSize <= 0)
            return null;

        ClauseAgreementDTO[] arrayDTO = new ClauseAgreementDTO[intListSize];
        for (int i = 0; i < intListSize; i++)
        {
            // A fresh DTO is created for every item, so no array slot is null even when all of
            // that item's strings are empty.
            arrayDTO[i] = new ClauseAgreementDTO();
            // Each field is copied only when non-empty; otherwise the DTO field keeps whatever
            // ClauseAgreementDTO's constructor set, rather than being overwritten with null or "".
            if (!TextUtils.isEmpty(listRepo.get(i).m_strUID))
                arrayDTO[i].m_strUid = listRepo.get(i).m_strUID;

            // Mandatory is copied as the raw string, not as the boolean from isAgreementMandatory,
            // so a value such as "1" reaches the DTO unchanged.
            if (!TextUtils.isEmpty(listRepo.get(i).m_strMandatory))
                arrayDTO[i].m_strMandatory = listRepo.get(i).m_strMandatory;

            if (!TextUtils.isEmpty(listRepo.get(i).m_strTitle))
                arrayDTO[i].m_strClauseTitle = listRepo.get(i).m_strTitle;

            if (!TextUtils.isEmpty(listRepo.get(i).m_strContent))
                arrayDTO[i].m_strClauseMessage = listRepo.get(i).m_strContent;

            if (!TextUtils.isEmpty(listRepo.get(i).m_strDetailURL))
                arrayDTO[i].m_strDetailClauseURL = listRepo.get(i).m_strDetailURL;

            if (!TextUtils.isEmpty(listRepo.get(i).m_strDetailTitle))
                arrayDTO[i].m_strDetailTitle = listRepo.get(i).m_strDetailTitle;
        }

        return arrayDTO;
    }

    /**
     * Returns "" both when the content block is missing and when the URL inside it is empty, so
     * callers cannot tell those cases apart.
     */
    public String getAgreementRegisterURL()
    {
        if (objContent == null)
            return "";
        else
            return objContent.getAgreementRegisterURL();
    }

    /**
     * 사용자 약관 리스트 요청 처리 콜백
     */
    public interface UserAgreementMessageInterface
    {
        @FormUrlEncoded
        @POST("grp_account/user_agreement.php")
        Call<UserAgreementMessageRepo> getUserAgreementInfoMessage(@Field("device_sn_permanent") String strDeviceSnPermanent,
                                              @Field("network_operator_name") String strNetworkOperatorName);
    }
}
