/*
 * Wraps the reply to a server-check GET. Gson maps the "response" key into objResponse, and the
 * accessor methods forward to it. They return "" or false instead of throwing when that key was
 * missing. The nested interface lets Retrofit build the call from a caller-supplied URL.
 */
package kr.dravitro.webviewlibrary.net.RetrofitRepo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

import com.google.gson.annotations.SerializedName;

public class ServerCheckMessageRepo {

    @SerializedName("response")
    Response objResponse;

    public static class Response extends CommonResponseRepo
    {
    }

    /**
     * Returns the raw object, which may be null, so callers that use it must check.
     */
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


    public interface ServerCheckMessageInterface
    {
        @GET
        Call<ServerCheckMessageRepo> serverCheckMessageInterface(@Url String strURL);
    }
}
