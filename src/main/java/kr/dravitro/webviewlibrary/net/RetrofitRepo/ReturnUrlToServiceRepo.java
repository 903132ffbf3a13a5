/*
 * Holds the parsed "response" block returned after a URL is posted to the server, plus the
 * Retrofit declaration for that POST. The getters delegate to the shared CommonResponseRepo
 * fields. They substitute "" or false when Gson left objResponse null because the key was absent.
 */
package kr.dravitro.webviewlibrary.net.RetrofitRepo;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Url;

import com.google.gson.annotations.SerializedName;

public class ReturnUrlToServiceRepo
{
    @SerializedName("response")
    Response objResponse;

    public static class Response extends CommonResponseRepo
    {
    }

    /**
     * Unlike the wrapper getters below, this returns the raw object and can return null.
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

    public interface ReturnURLToServerInterface
    {
        @POST
        Call<ReturnUrlToServiceRepo> ReturnURLToServer(@Url String strURL);
    }
}
