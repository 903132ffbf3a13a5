/*
 * Models the server reply for an intro message dialog and declares the Retrofit call that fetches
 * it, so a Gson-backed Retrofit call can turn the JSON body straight into this object. The JSON
 * has a response part and a content part. Content holds intro_message, which splits into
 * display_info (dialog text and button flags) and link_info (a function name plus an argument
 * block for a webview). The top-level accessors walk that chain one level at a time and stop at
 * the first null level, so callers can read any leaf without null checks. The leaf getters turn
 * null or empty strings into "", and the boolean accessors turn flag strings into true or false.
 */
package kr.dravitro.webviewlibrary.net.RetrofitRepo;

import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.google.gson.annotations.SerializedName;

/**
 * IntroMessage Server response에 대한 객체로 Retrofit2에서 사용됨.
 */
public class IntroMessageRepo
{

    /**
     * Retrofit builds the implementation of this interface at runtime; the relative path below is
     * resolved against the base URL of whichever Retrofit instance creates it.
     */
    public interface IntroMessageInterface
    {
        @POST("grp_account/intro_message.php")
        @FormUrlEncoded
        Call<IntroMessageRepo> getIntroMessage(
                @Field("os") String mPhoneOS,
                @Field("device_model_name") String mPhoneModel,
                @Field("device_sn_permanent") String mPhoneSerialNumber,
                @Field("connection_type") String mConnectionType);
    }

    /**
     * Gson fills this from the "response" key; if the key is missing or null it stays null, which
     * is why the status getters below return "" or false instead of dereferencing it.
     */
    @SerializedName("response")
    Response objResponse;
    /**
     * Gson fills this from the "content" key; a reply without content leaves it null, and every
     * dialog accessor then returns "" or false at its first check.
     */
    @SerializedName("content")
    ContentRepo objContent;


    /**
     * Only a missing response is handled here; whatever the inherited getter returns for a present
     * response is passed through unchanged.
     */
    public String getActionResult()
    {
        if (objResponse == null)
            return "";

        return objResponse.getActionResult();
    }

    /**
     * Checks content, then intro_message, then display_info, each check guarding the next call,
     * since every step dereferences the object the previous step proved non-null. Returns the raw
     * close flag string, for example "1", or "" when any level or the flag itself is absent.
     */
    public String getCloseButtonDisp()
    {
        if (objContent == null)
            return "";

        if (objContent.getRepoIntroMsgDialog() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogDispInfo() == null)
            return "";

        return objContent.getRepoIntroMsgDialog().getRepoDialogDispInfo().getCloseButtonDisp();
    }

    /**
     * Returns the content object with no null guard, so unlike the string accessors this returns
     * null when the reply had no content key.
     */
    public ContentRepo getContent()
    {
        return objContent;
    }

    public String getDoNotShowAgainDisp()
    {
        if (objContent == null)
            return "";

        if (objContent.getRepoIntroMsgDialog() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogDispInfo() == null)
            return "";

        return objContent.getRepoIntroMsgDialog().getRepoDialogDispInfo().getDoNotShowAgainDisp();
    }

    /**
     * Reads motion_close through four levels: content, intro_message, link_info and its argument
     * block. This returns the flag string as sent, for instance "y"; isEnableFlippingClose gives
     * the boolean meaning, which compares against "y" rather than the "1" used by the display
     * flags.
     */
    public String getEnableFlippingClose()
    {
        if (objContent == null)
            return "";

        if (objContent.getRepoIntroMsgDialog() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument() == null)
            return "";

        return objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument().getEnableFlippingClose();
    }

    /**
     * Like the other response accessors, this guards only a null response; a present response with
     * no failure code yields whatever the inherited getter gives.
     */
    public String getFailureCode()
    {
        if (objResponse == null)
            return "";

        return objResponse.getFailureCode();
    }

    public String getFailureMessage()
    {
        if (objResponse == null)
            return "";

        return objResponse.getFailureMessage();
    }

    /**
     * Returns the js_left script text from the argument block, or "" when the chain breaks at
     * content, intro_message, link_info or argument.
     */
    public String getJavascriptOfLeftBtn()
    {
        if (objContent == null)
            return "";

        if (objContent.getRepoIntroMsgDialog() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument() == null)
            return "";

        return objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument().getJavascriptOfLeftBtn();
    }

    public String getJavascriptOfRightBtn()
    {
        if (objContent == null)
            return "";

        if (objContent.getRepoIntroMsgDialog() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo() == null)
            return"";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument() == null)
            return "";

        return objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument().getJavascriptOfRightBtn();
    }

    /**
     * Returns the market_url value from the argument block, or "" if any level is absent, so
     * callers should test for an empty string before treating it as a URL.
     */
    public String getLinkAppMarketUrl()
    {
        if (objContent == null)
            return "";

        if (objContent.getRepoIntroMsgDialog() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument() == null)
            return "";

        return objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument().getLinkAppMarketUrl();
    }

    /**
     * Returns display_view as sent, such as "1" or "0"; isLinkButtonDisp gives its boolean
     * meaning.
     */
    public String getLinkButtonDisp()
    {
        if (objContent == null)
            return "";

        if (objContent.getRepoIntroMsgDialog() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogDispInfo() == null)
            return "";

        return objContent.getRepoIntroMsgDialog().getRepoDialogDispInfo().getLinkButtonDisp();
    }

    /**
     * Only three levels are checked because the function name sits directly on link_info, not
     * inside the argument block; the value comes through the inner getter spelled getLinkFunckion.
     */
    public String getLinkFunction()
    {
        if (objContent == null)
            return "";

        if (objContent.getRepoIntroMsgDialog() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo() == null)
            return "";

        return objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getLinkFunckion();
    }

    public String getLinkWebviewTitle()
    {
        if (objContent == null)
            return "";

        if (objContent.getRepoIntroMsgDialog() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument() == null)
            return "";

        return objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument().getWebviewTitle();
    }

    /**
     * Returns the "message" text from display_info; "" covers both a broken chain and a missing
     * message, so an empty result cannot tell the two apart.
     */
    public String getNotificationDialogMessage()
    {
        if (objContent == null)
            return "";

        if (objContent.getRepoIntroMsgDialog() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogDispInfo() == null)
            return "";

        return objContent.getRepoIntroMsgDialog().getRepoDialogDispInfo().getNotificationDialogMessage();
    }

    public String getNotificationDialogTitle()
    {
        if (objContent == null)
            return "";

        if (objContent.getRepoIntroMsgDialog() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogDispInfo() == null)
            return "";

        return objContent.getRepoIntroMsgDialog().getRepoDialogDispInfo().getNotificationDialogTitle();
    }

    /**
     * Returns the uid string from display_info, or "" when it is absent at any level.
     */
    public String getNotificationID()
    {
        if (objContent == null)
            return "";

        if (objContent.getRepoIntroMsgDialog() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogDispInfo() == null)
            return "";

        return objContent.getRepoIntroMsgDialog().getRepoDialogDispInfo().getNotificationID();
    }

    /**
     * Returns the post value from the argument block as the raw string the server sent; no parsing
     * or encoding is done here.
     */
    public String getPostArgument()
    {
        if (objContent == null)
            return "";

        if (objContent.getRepoIntroMsgDialog() == null)
            return"";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument() == null)
            return "";

        return objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument().getPostArgument();
    }

    /**
     * Returns the Response object itself, which may be null; the string and boolean status
     * accessors above are the null-guarded alternatives.
     */
    public Response getResult()
    {
        return objResponse;
    }

    public String getSuccessMessage()
    {
        if (objResponse == null)
            return "";

        return objResponse.getSuccessMessage();
    }

    public String getTypeOfTitlebar()
    {
        if (objContent == null)
            return "";

        if (objContent.getRepoIntroMsgDialog() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument() == null)
            return "";

        return objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument().getTypeOfTitlebar();
    }

    /**
     * Returns the js_on_resume script text from the argument block, or "" when it or any enclosing
     * level is absent.
     */
    public String getWebviewJsOnResume()
    {
        if (objContent == null)
            return "";

        if (objContent.getRepoIntroMsgDialog() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument() == null)
            return "";

        return objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument().getWebviewJsOnResume();
    }

    public String getWebviewLeftBtnTypeOfTitlebar()
    {
        if (objContent == null)
            return "";

        if (objContent.getRepoIntroMsgDialog() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument() == null)
            return "";

        return objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument().getWebviewLeftBtnTypeOfTitlebar();
    }

    /**
     * Returns html_url from the argument block; an empty result means there was no link_info, no
     * argument block or no html_url.
     */
    public String getWebviewLinkUrl()
    {
        if (objContent == null)
            return "";

        if (objContent.getRepoIntroMsgDialog() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument() == null)
            return "";

        return objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument().getWebviewLinkUrl();
    }

    /**
     * Returns reload_on_resume as the raw string; isWebviewReloadOnResume maps "y" or "Y" to true.
     */
    public String getWebviewReloadOnResume()
    {
        if (objContent == null)
            return "";

        if (objContent.getRepoIntroMsgDialog() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument() == null)
            return "";

        return objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument().getWebviewReloadOnResume();
    }

    public String getWebviewRightBtnTypeOfTitlebar()
    {
        if (objContent == null)
            return "";

        if (objContent.getRepoIntroMsgDialog() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo() == null)
            return "";

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument() == null)
            return "";

        return objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument().getWebviewRightBtnTypeOfTitlebar();
    }

    /**
     * The boolean accessors fall back to false rather than "", so a missing content, intro_message
     * or display_info means the close button is treated as hidden. Example: display_close "1"
     * gives true; "0", "" or an absent key gives false.
     */
    public boolean isCloseButtonDisp()
    {
        if (objContent == null)
            return false;

        if (objContent.getRepoIntroMsgDialog() == null)
            return false;

        if (objContent.getRepoIntroMsgDialog().getRepoDialogDispInfo() == null)
            return false;

        return objContent.getRepoIntroMsgDialog().getRepoDialogDispInfo().isCloseButtonDisp();
    }

    public boolean isDoNotShowAgainDisp()
    {
        if (objContent == null)
            return false;

        if (objContent.getRepoIntroMsgDialog() == null)
            return false;

        if (objContent.getRepoIntroMsgDialog().getRepoDialogDispInfo() == null)
            return false;

        return objContent.getRepoIntroMsgDialog().getRepoDialogDispInfo().isDoNotShowAgainDisp();
    }

    /**
     * Walks the same four levels as getEnableFlippingClose, then the inner check accepts only "y"
     * or "Y"; a value such as "1" or "yes" gives false.
     */
    public boolean isEnableFlippingClose()
    {
        if (objContent == null)
            return false;

        if (objContent.getRepoIntroMsgDialog() == null)
            return false;

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo() == null)
            return false;

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument() == null)
            return false;

        return objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument().isEnableFlippingClose();
    }

    public boolean isLinkButtonDisp()
    {
        if (objContent == null)
            return false;

        if (objContent.getRepoIntroMsgDialog() == null)
            return false;

        if (objContent.getRepoIntroMsgDialog().getRepoDialogDispInfo() == null)
            return false;

        return objContent.getRepoIntroMsgDialog().getRepoDialogDispInfo().isLinkButtonDisp();
    }

    /**
     * Delegates to the inherited flag, with false as the result when the response object is
     * missing.
     */
    public boolean isLogoutByOther()
    {
        if (objResponse == null)
            return false;

        return objResponse.isLogoutByOther();
    }

    public boolean isWebviewReloadOnResume()
    {
        if (objContent == null)
            return false;

        if (objContent.getRepoIntroMsgDialog() == null)
            return false;

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo() == null)
            return false;

        if (objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument() == null)
            return false;

        return objContent.getRepoIntroMsgDialog().getRepoDialogLinkInfo().getRepoDialogLinkWebviewArgument().isWebviewReloadOnResume();
    }


    /**
     * Holds the "content" object of the reply; Gson creates it through its implicit no-argument
     * constructor and sets the package-private field by reflection.
     */
    public static class ContentRepo
    {
        /**
         * Maps the "intro_message" key; it is null when the content object lacks that key.
         */
        @SerializedName("intro_message")
        IntroMessageDialogRepo m_objIntroMegDialogInfo;

        public IntroMessageDialogRepo getRepoIntroMsgDialog()
        {
            return m_objIntroMegDialogInfo;
        }

        /**
         * Splits the dialog data into display settings and the link action; either part may be
         * null on its own, which is why the outer accessors test each one before use.
         */
        public static class IntroMessageDialogRepo
        {
            @SerializedName("display_info")
            DialogDispInfo m_objDialogDispInfo;

            @SerializedName("link_info")
            DialogLinkInfo m_objDialogLinkInfo;

            public DialogDispInfo getRepoDialogDispInfo()
            {
                return m_objDialogDispInfo;
            }

            public DialogLinkInfo getRepoDialogLinkInfo()
            {
                return m_objDialogLinkInfo;
            }


            /**
             * Holds the dialog text and visibility flags as strings; a flag counts as shown only
             * when it is "1", and any other value, including a missing one, counts as hidden.
             */
            public static class DialogDispInfo
            {
                @SerializedName("uid")
                String m_strNotificationID;

                @SerializedName("message")
                String m_strNotificationMessage;

                @SerializedName("title")
                String m_strNotificationTitle;

                @SerializedName("display_close")
                String m_strCloseButtonFlag;

                @SerializedName("display_view")
                String m_strLinkButtonFlag;

                @SerializedName("display_donotshowagain")
                String m_strDoNotShowAgainDispFlag;


                /**
                 * TextUtils.isEmpty is true for null and for a zero-length string, so both come
                 * back as ""; whitespace such as " " is not empty and is returned unchanged. Every
                 * string getter in these nested classes follows this pattern, so none of them
                 * returns null.
                 */
                public String getCloseButtonDisp()
                {
                    if (TextUtils.isEmpty(m_strCloseButtonFlag))
                        return "";

                    return m_strCloseButtonFlag;
                }

                public String getDoNotShowAgainDisp()
                {
                    if (TextUtils.isEmpty(m_strDoNotShowAgainDispFlag))
                        return "";

                    return m_strDoNotShowAgainDispFlag;
                }

                public String getLinkButtonDisp()
                {
                    if (TextUtils.isEmpty(m_strLinkButtonFlag))
                        return "";

                    return m_strLinkButtonFlag;
                }

                public String getNotificationDialogMessage()
                {
                    if (TextUtils.isEmpty(m_strNotificationMessage))
                        return "";

                    return m_strNotificationMessage;
                }

                public String getNotificationDialogTitle()
                {
                    if (TextUtils.isEmpty(m_strNotificationTitle))
                        return "";

                    return m_strNotificationTitle;
                }

                public String getNotificationID()
                {
                    if (TextUtils.isEmpty(m_strNotificationID))
                        return "";

                    return m_strNotificationID;
                }

                /**
                 * The first check returns false for null or empty, so the later equalsIgnoreCase
                 * is never called on null. Only the exact string "1" matches, since case folding
                 * has no effect on digits; "01" or " 1" give false.
                 */
                public boolean isCloseButtonDisp()
                {
                    if (TextUtils.isEmpty(m_strCloseButtonFlag))
                        return false;

                    return !TextUtils.isEmpty(m_strCloseButtonFlag) && m_strCloseButtonFlag.equalsIgnoreCase("1");
                }

                public boolean isDoNotShowAgainDisp()
                {
                    if (TextUtils.isEmpty(m_strDoNotShowAgainDispFlag))
                        return false;

                    return !TextUtils.isEmpty(m_strDoNotShowAgainDispFlag) && m_strDoNotShowAgainDispFlag.equalsIgnoreCase("1");
                }

                public boolean isLinkButtonDisp()
                {
                    if (TextUtils.isEmpty(m_strLinkButtonFlag))
                        return false;

                    return !TextUtils.isEmpty(m_strLinkButtonFlag) && m_strLinkButtonFlag.equalsIgnoreCase("1");
                }
            }

            /**
             * Describes the link attached to the dialog as a function name plus an argument block,
             * either of which may be null.
             */
            public static class DialogLinkInfo
            {
                @SerializedName("function")
                String m_strLinkFunction;

                /**
                 * Maps the "argument" object; getRepoDialogLinkWebviewArgument returns it without
                 * a guard, so it can be null and the outer accessors test it.
                 */
                @SerializedName("argument")
                DialogLinkArgument m_objDialogLinkArgument;

                /**
                 * Returns the function name or ""; the outer getLinkFunction calls this method by
                 * this exact spelling, so renaming it means updating that call too.
                 */
                public String getLinkFunckion()
                {
                    if (TextUtils.isEmpty(m_strLinkFunction))
                        return "";

                    return m_strLinkFunction;
                }

                public DialogLinkArgument getRepoDialogLinkWebviewArgument()
                {
                    return m_objDialogLinkArgument;
                }

                /**
                 * Holds the link's argument block; every field is stored as a raw string, and only
                 * reload_on_resume and motion_close have boolean helpers.
                 */
                public static class DialogLinkArgument
                {
                    @SerializedName("html_url")
                    String m_strWebPageLinkUrl;

                    @SerializedName("title")
                    String m_strWebviewTitle;

                    @SerializedName("reload_on_resume")
                    String m_strReloadOnResume;

                    @SerializedName("js_on_resume")
                    String m_strJsOnResume;

                    @SerializedName("post")
                    String m_strPost;

                    @SerializedName("js_left")
                    String m_strJsOfLeftBtn;

                    @SerializedName("js_right")
                    String m_strJsOfRightBtn;

                    @SerializedName("bounce_effect")
                    String m_strCheckOnly_iOS;

                    @SerializedName("market_url")
                    String m_strLinkAppMarketUrl;

                    /**
                     * btn_left, btn_right and template are exposed unchanged through
                     * getWebviewLeftBtnTypeOfTitlebar, getWebviewRightBtnTypeOfTitlebar and
                     * getTypeOfTitlebar; no mapping to fixed values is done in this class.
                     */
                    @SerializedName("btn_left")
                    String m_strLeftBtnType;

                    @SerializedName("btn_right")
                    String m_strRightBtnType;

                    @SerializedName("motion_close")
                    String m_strFlippingClose;

                    @SerializedName("template")
                    String m_strTypeOfTitlebar;


                    public String getEnableFlippingClose()
                    {
                        if (TextUtils.isEmpty(m_strFlippingClose))
                            return "";

                        return m_strFlippingClose;
                    }

                    public String getJavascriptOfLeftBtn()
                    {
                        if (TextUtils.isEmpty(m_strJsOfLeftBtn))
                            return "";

                        return m_strJsOfLeftBtn;
                    }

                    public String getJavascriptOfRightBtn()
                    {
                        if (TextUtils.isEmpty(m_strJsOfRightBtn))
                            return "";

                        return m_strJsOfRightBtn;
                    }

                    public String getLinkAppMarketUrl()
                    {
                        if (TextUtils.isEmpty(m_strLinkAppMarketUrl))
                            return "";

                        return m_strLinkAppMarketUrl;
                    }

                    public String getPostArgument()
                    {
                        if (TextUtils.isEmpty(m_strPost))
                            return "";

                        return m_strPost;
                    }

                    public String getTypeOfTitlebar()
                    {
                        if (TextUtils.isEmpty(m_strTypeOfTitlebar))
                            return "";

                        return m_strTypeOfTitlebar;
                    }

                    public String getWebviewJsOnResume()
                    {
                        if (TextUtils.isEmpty(m_strJsOnResume))
                            return "";

                        return m_strJsOnResume;
                    }

                    public String getWebviewLeftBtnTypeOfTitlebar()
                    {
                        if (TextUtils.isEmpty(m_strLeftBtnType))
                            return "";

                        return m_strLeftBtnType;
                    }

                    public String getWebviewLinkUrl()
                    {
                        if (TextUtils.isEmpty(m_strWebPageLinkUrl))
                            return "";

                        return m_strWebPageLinkUrl;
                    }

                    public String getWebviewReloadOnResume()
                    {
                        if (TextUtils.isEmpty(m_strReloadOnResume))
                            return "";

                        return m_strReloadOnResume;
                    }

                    public String getWebviewRightBtnTypeOfTitlebar()
                    {
                        if (TextUtils.isEmpty(m_strRightBtnType))
                            return "";

                        return m_strRightBtnType;
                    }

                    public String getWebviewTitle()
                    {
                        if (TextUtils.isEmpty(m_strWebviewTitle))
                            return "";

                        return m_strWebviewTitle;
                    }
                    
                    /**
                     * Accepts "y" in either case: motion_close "Y" gives true, "n" or "1" gives
                     * false, and a missing key gives false through the empty check.
                     */
                    public boolean isEnableFlippingClose()
                    {
                        if (TextUtils.isEmpty(m_strFlippingClose))
                            return false;

                        return !TextUtils.isEmpty(m_strFlippingClose) && m_strFlippingClose.equalsIgnoreCase("y");
                    }

                    /**
                     * Applies the same rule as isEnableFlippingClose to reload_on_resume; this "y"
                     * convention differs from the "1" used by the display_info flags, so a server
                     * value has to match the convention of its own group.
                     */
                    public boolean isWebviewReloadOnResume()
                    {
                        if (TextUtils.isEmpty(m_strReloadOnResume))
                            return false;

                        return !TextUtils.isEmpty(m_strReloadOnResume) && m_strReloadOnResume.equalsIgnoreCase("y");
                    }
                }
            }
        }
    }


    /**
     * Gson deserializes "response" into this type; it adds no members of its own, so every status
     * accessor used above, such as getActionResult and isLogoutByOther, is inherited from
     * CommonResponseRepo.
     */
    public static class Response extends CommonResponseRepo
    {
    }
}
