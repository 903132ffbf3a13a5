/*
 * Models the JSON reply of a force-update check, which Gson fills and Retrofit fetches through the
 * nested interface using a full URL. The top level holds a status block under "response" and a
 * payload under "content". The payload nests as content, then version_info, then link_info. The
 * flat getters walk that chain and return an empty string (false, or null for the item list) as
 * soon as any level is missing. Callers therefore read any field with one call and no null checks
 * of their own.
 */
package kr.dravitro.webviewlibrary.net.RetrofitRepo;

import android.text.TextUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

import com.google.gson.annotations.SerializedName;

public class ForceUpdateInfoRepo {

    /**
     * Gson leaves these null when the key is absent from the reply, which is why every delegating
     * getter below checks them first.
     */
    @SerializedName("response") Response m_objResponse;
    @SerializedName("content")  ContentRepo m_objContent;


    public Response getResult() { return m_objResponse; }
    public ContentRepo getContent() { return m_objContent; }

    /**
     * The status getters pass through to the inherited accessors of Response and fall back to an
     * empty string when the "response" block is missing.
     */
    public String getActionResult()
    {
        if( m_objResponse == null) return "";
        else return m_objResponse.getActionResult();
    }
    public String getFailureCode()
    {
        if( m_objResponse == null) return "";
        else return m_objResponse.getFailureCode();
    }
    public String getFailureMessage()
    {
        if( m_objResponse == null) return "";
        else return m_objResponse.getFailureMessage();
    }
    public String getSuccessMessage()
    {
        if( m_objResponse == null) return "";
        else return m_objResponse.getSuccessMessage();
    }

    /**
     * Absence of the status block counts as not logged out by another session.
     */
    public boolean isLogoutByOther()
    {
        if( m_objResponse == null) return false;
        else return m_objResponse.isLogoutByOther();
    }

    /**
     * Checks content and then version_info; the leaf getter turns a null or empty JSON value into
     * "", so this never returns null.
     */
    public String getCurrentAppVersion()
    {
        if( m_objContent == null ) return "";   //Content Null Check
        if( m_objContent.getRepoVersionInfo() == null ) return "";   //ContentVersionInfo Null Check

        return m_objContent.getRepoVersionInfo().getCurrentAppVersion();
    }

    //Field Name: recent_app_version
    public String getRecentAppVersion()
    {
        if( m_objContent == null ) return "";   //Content Null Check
        if( m_objContent.getRepoVersionInfo() == null ) return "";   //ContentVersionInfo Null Check

        return m_objContent.getRepoVersionInfo().getRecentAppVersion();
    }

    //Field Name: update_intro -> 업데이트 상단 설명

    public String getUpdateIntroMessage()
    {
        if( m_objContent == null ) return "";   //Content Null Check
        if( m_objContent.getRepoVersionInfo() == null ) return "";   //ContentVersionInfo Null Check

        return m_objContent.getRepoVersionInfo().getUpdateIntroMessage();
    }

    //Field Name: update_item_list -> 업데이트 상세 설명
    public String[] getUpdateListItem()
    {
        // Unlike the string getters, this returns null rather than an empty array when content,
        // version_info or the list is missing. For example, "update_item_list": [] yields null,
        // while ["a","b"] yields a two-element array, so callers must null-check.
        String[] strResult = null;

        if( m_objContent == null ) {
            return strResult;   //Content Null Check
        }
        if( m_objContent.getRepoVersionInfo() == null ) {
            return strResult;   //ContentVersionInfo Null Check
        }

        List<String> listItems = m_objContent.getRepoVersionInfo().getUpdateListitem();
        // An empty list is treated the same as a missing one, so a zero-length array is never
        // returned.
        if(listItems==null || listItems.size()<=0) return strResult;
        // Passing a zero-length array lets toArray allocate a String array of the list's exact
        // size.
        strResult = listItems.toArray(new String[0]);

        return strResult;
    }

    //Field Name: button_status
    public String getBtnStatus()
    {
        // The link_info fields sit one level deeper, so a third null check is needed before
        // reaching the leaf getter.
        if( m_objContent == null ) return "";   //Content Null Check
        if( m_objContent.getRepoVersionInfo() == null ) return "";   //ContentVersionInfo Null Check
        if( m_objContent.getRepoVersionInfo().getUpdateLinkInfoStruct() == null ) return "";   //UpdateLinkInfo Null Check

        return m_objContent.getRepoVersionInfo().getUpdateLinkInfoStruct().getBtnStatus();
    }

    //Field Name: force_update
    public String getForceUpdate()
    {
        // The flag is kept as the raw string from the reply; a missing value at any level comes
        // back as "".
        if( m_objContent == null ) return "";   //Content Null Check
        if( m_objContent.getRepoVersionInfo() == null ) return "";   //ContentVersionInfo Null Check
        if( m_objContent.getRepoVersionInfo().getUpdateLinkInfoStruct() == null ) return "";   //UpdateLinkInfo Null Check

        return m_objContent.getRepoVersionInfo().getUpdateLinkInfoStruct().getForceUpdate();
    }

    //Field Name: package_name
    public String getPackageName()
    {
        // Returns the package_name value as sent by the server, or "" if any level of the chain is
        // absent.
        if( m_objContent == null ) return "";   //Content Null Check
        if( m_objContent.getRepoVersionInfo() == null ) return "";   //ContentVersionInfo Null Check
        if( m_objContent.getRepoVersionInfo().getUpdateLinkInfoStruct() == null ) return "";   //UpdateLinkInfo Null Check

        return m_objContent.getRepoVersionInfo().getUpdateLinkInfoStruct().getPackageName();
    }

    //Field Name: market_url
    public String getMarketURL()
    {
        // Returns the market_url value as sent, or "" when content, version_info or link_info is
        // missing.
        if( m_objContent == null ) return "";   //Content Null Check
        if( m_objContent.getRepoVersionInfo() == null ) return "";   //ContentVersionInfo Null Check
        if( m_objContent.getRepoVersionInfo().getUpdateLinkInfoStruct() == null ) return "";   //UpdateLinkInfo Null Check

        return m_objContent.getRepoVersionInfo().getUpdateLinkInfoStruct().getMarketURL();
    }

    /*****************************************************************************************************/
    //
    // NESTED CLASSES
    //
    /*****************************************************************************************************/

    //Retrofit 사용을 위해 Interface 선언
    public interface ForceUpdateInfoInterface {

        //Retrofit Call Url Specification
        @GET
        Call<ForceUpdateInfoRepo> ForceUpdateInfoMessage(@Url String url);
    }


    /**
     * Mirrors the "content" object; its only field is the version_info block, which may be null.
     */
    public static class ContentRepo
    {
        /**
         * Stays null when the reply has no version_info key, which the outer getters guard
         * against.
         */
        @SerializedName("version_info")  VersionInfoRepo m_objVersionInfoRepo;
        public VersionInfoRepo getRepoVersionInfo() { return m_objVersionInfoRepo; }

        //nested classes declaring
        public static class VersionInfoRepo
        {
            @SerializedName("current_app_version")  String m_strCurrentAppVersion;
            @SerializedName("recent_app_version")  String m_strRecentAppVersion;

            @SerializedName("update_intro")  String m_strUpdateIntro;
            @SerializedName("update_item_list")  List<String> m_listUpdateListItem;

            /**
             * The link_info block may be absent independently of the other version fields, hence
             * its own null check in the outer getters.
             */
            @SerializedName("link_info")  UpdateLinkInfo m_objUpdateLinkInfoStruct;

            //nested classes declaring
            public static class UpdateLinkInfo
            {
                @SerializedName("button_status")  String m_strBtnStatus;
                @SerializedName("force_update")  String m_strForceUpdate;
                @SerializedName("package_name")  String m_strPackageName;
                @SerializedName("market_url")  String m_strMarketURL;

                /**
                 * TextUtils.isEmpty is true for both null and "", so each of these getters yields
                 * "" instead of null.
                 */
                public String getBtnStatus() { if (TextUtils.isEmpty(m_strBtnStatus)) return ""; else return m_strBtnStatus; }
                public String getForceUpdate() { if (TextUtils.isEmpty(m_strForceUpdate)) return "";  else return m_strForceUpdate; }
                public String getPackageName() { if (TextUtils.isEmpty(m_strPackageName)) return ""; else return m_strPackageName; }
                public String getMarketURL() { if (TextUtils.isEmpty(m_strMarketURL)) return ""; else return m_strMarketURL; }
            }

            public String getCurrentAppVersion() { if (TextUtils.isEmpty(m_strCurrentAppVersion)) return ""; else return m_strCurrentAppVersion; }
            public String getRecentAppVersion() { if (TextUtils.isEmpty(m_strRecentAppVersion)) return ""; else return m_strRecentAppVersion; }

            public String getUpdateIntroMessage() { if (TextUtils.isEmpty(m_strUpdateIntro)) return ""; else return m_strUpdateIntro; }
            /**
             * Returns the stored list without copying or replacing it, so the result can be null.
             */
            public List<String> getUpdateListitem() { return m_listUpdateListItem; }

            public UpdateLinkInfo getUpdateLinkInfoStruct() { return m_objUpdateLinkInfoStruct; }
        }


    }

    /**
     * Adds no members; it binds the "response" block to the fields and accessors inherited from
     * CommonResponseRepo.
     */
    public static class Response extends CommonResponseRepo
    {
    }
}
