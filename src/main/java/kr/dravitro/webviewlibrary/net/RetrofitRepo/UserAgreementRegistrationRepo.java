/*
 * Captures the status reply to a user agreement registration sent as a GET to a caller-supplied
 * URL. Gson maps the "response" key into objResponse. The getters forward to it and default to ""
 * or false when it is missing. Only getResult exposes the possibly null object itself.
 */
package kr.dravitro.webviewlibrary.net.RetrofitRepo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

import com.google.gson.annotations.SerializedName;

public class UserAgreementRegistrationRepo
{
    @SerializedName("response")
    Response objResponse;

    public static class Response extends CommonResponseRepo
    {
    }

    public Response getResult()
    {
        return objResponse;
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


    // ============================================================

    public interface UserAgreementRegistrationInterface
    {
        @GET
        Call<UserAgreementRegistrationRepo> UserAgreementRegistrationMessage(@Url String strURL);
    }
}
