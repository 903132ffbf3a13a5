/*
 * Models the JSON reply to a push device ID registration and declares the Retrofit call that sends
 * the ID. Gson fills objResponse from the "response" key. Each wrapper getter forwards to it and
 * turns a missing object into "" or false, so callers need no null check. The interface posts the
 * ID as a form field to a URL chosen at call time.
 */
package kr.dravitro.webviewlibrary.net.RetrofitRepo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import com.google.gson.annotations.SerializedName;

public class PushDeviceIDRegistrationRepo
{
    /**
     * Gson leaves this null when the reply has no "response" key, and getResult hands out this raw
     * value, null included.
     */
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

    public interface RegisterPushDeviceIDInterface
    {
        @FormUrlEncoded
        @POST
        Call<PushDeviceIDRegistrationRepo> RegisterPushDeviceID(@Url String strURL, @Field("push_device_id") String strPushDeviceID);
    }
}
