/*
 * Retrofit multipart upload whose JSON reply is parsed into the shared CommonResponseRepo status
 * shape. The wrapper getters return "" or false when "response" is absent.
 */
package kr.dravitro.webviewlibrary.net.RetrofitRepo;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

import com.google.gson.annotations.SerializedName;

public class FileUploadRepo
{
	@SerializedName("response")
	Response m_objResponse;

	public static class Response extends CommonResponseRepo
	{

	}

	public Response getResult()
	{
		return m_objResponse;
	}

	public String getActionResult()
	{
		if(m_objResponse == null)
		{
			return "";
		}

		return m_objResponse.getActionResult();
	}

	public String getFailureCode()
	{
		if(m_objResponse == null)
		{
			return "";
		}

		return m_objResponse.getFailureCode();
	}

	public String getFailureMessage()
	{
		if(m_objResponse == null)
		{
			return "";
		}

		return m_objResponse.getFailureMessage();
	}

	public String getSuccessMessage()
	{
		if(m_objResponse == null)
		{
			return "";
		}

		return m_objResponse.getSuccessMessage();
	}

	public boolean isLogoutByOther()
	{
		if(m_objResponse == null)
		{
			return false;
		}

		return m_objResponse.isLogoutByOther();
	}

	public interface fileUploadInterface
	{
		@Multipart
		@POST
		Call<FileUploadRepo> fileUploadMessage(@Url String strUrl, @PartMap Map<String, RequestBody> partMapList, @Part MultipartBody.Part part);
	}
}
