package kr.dravitro.webviewlibrary.net.RetrofitRepo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * The "response" block every server reply carries; each repo's nested Response class extends it.
 * All values arrive as strings. The getters give "" (or false) instead of null, so callers can
 * compare them without a null check.
 *
 * JSON keys (shared with the server stand-in):
 *  result          : action result, "success" on success (anything else is a failure)
 *  success_message : message shown on success
 *  failure_code    : error code such as "E0250", "E0253", "E0416"
 *  failure_message : message shown on failure
 *  logout_by_other : "y" (or "1") when another device logged in with the same account
 */
public class CommonResponseRepo
{
    @SerializedName("result")
    String m_strActionResult;

    @SerializedName("success_message")
    String m_strSuccessMessage;

    @SerializedName("failure_code")
    String m_strFailureCode;

    @SerializedName("failure_message")
    String m_strFailureMessage;

    @SerializedName("logout_by_other")
    String m_strLogoutByOther;

    // 응답 결과 ("success" / "failure")
    public String getActionResult()
    {
        if(TextUtils.isEmpty(m_strActionResult))
            return "";

        return m_strActionResult;
    }

    // 성공 메시지
    public String getSuccessMessage()
    {
        if(TextUtils.isEmpty(m_strSuccessMessage))
            return "";

        return m_strSuccessMessage;
    }

    // 실패 코드
    public String getFailureCode()
    {
        if(TextUtils.isEmpty(m_strFailureCode))
            return "";

        return m_strFailureCode;
    }

    // 실패 메시지
    public String getFailureMessage()
    {
        if(TextUtils.isEmpty(m_strFailureMessage))
            return "";

        return m_strFailureMessage;
    }

    // 다른 기기의 동시접속으로 로그아웃 되었는지 여부. "y" 또는 "1" 이면 true.
    public boolean isLogoutByOther()
    {
        if(TextUtils.isEmpty(m_strLogoutByOther))
            return false;

        return m_strLogoutByOther.equalsIgnoreCase("y") || m_strLogoutByOther.equals("1");
    }
}
