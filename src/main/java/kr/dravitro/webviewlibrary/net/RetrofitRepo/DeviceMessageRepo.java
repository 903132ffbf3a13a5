/*
 * Gson-mapped reply to a Retrofit form POST that sends the network operator name and a checksum.
 * The nested static classes mirror the JSON: a "response" status block, and a "content" object
 * holding badge counts, account details, update info and a first-webview frame with its argument
 * object. Leaf getters turn a missing or empty string into "" (or "0" for badge counts), and
 * boolean helpers compare flag strings. The top-level getters walk the chain from content down to
 * the leaf and return the default at the first null level, so callers can read any value without
 * null checks. All fields are filled by Gson during deserialization; nothing in these classes
 * writes them.
 */
package kr.dravitro.webviewlibrary.net.RetrofitRepo;

import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.google.gson.annotations.SerializedName;

public class DeviceMessageRepo
{
	/**
	 * Status block from "response"; it is null when the JSON lacks that key, and the status
	 * getters near the end then return "" or false.
	 */
	@SerializedName("response") Response			objResponse;


	/**
	 * Returns the raw content object, which may be null; unlike the flattened getters below, it
	 * applies no defaults.
	 */
	public ContentRepo getContent()
	{
		return objContent;
	}

	/**
	 * Root of every content getter; each flattened getter checks it for null first.
	 */
	@SerializedName("content")
	ContentRepo objContent;

	/**
	 * Holds four optional sub-objects; its getters hand them back as-is, possibly null, so callers
	 * must check each level, as the outer getters do.
	 */
	public static class ContentRepo
	{
		public AppBadgeCountRepo getRepoAppBadgeCount()
		{
			return m_objAppUserData;
		}

		@SerializedName("ServiceAppUserData")
		AppBadgeCountRepo m_objAppUserData;

		public AccountIdInfoRepo getRepoAccountIdInfo()
		{
			return m_objAccountIdInfo;
		}

		@SerializedName("account_info")
		AccountIdInfoRepo m_objAccountIdInfo;

		/**
		 * Counts are kept as the strings sent. Each getter maps null or empty to "0", so
		 * "basket":"" gives "0" and "basket":"3" gives "3". A non-numeric value is returned
		 * unchanged, so anyone parsing it must still handle that case.
		 */
		public static class AppBadgeCountRepo
		{
			@SerializedName("event")		String m_strBadgeCountEvent;
			@SerializedName("notice")		String m_strBadgeCountNotice;
			@SerializedName("benefit")		String m_strBadgeCountBenefit;
			@SerializedName("basket")		String m_strBadgeCountBasket;
			@SerializedName("customer_qna")String m_strBadgeCountCustomerQna;

			public String getBadgeCountEvent()
			{
				if(TextUtils.isEmpty(m_strBadgeCountEvent))
				{
					return "0";
				}

				return m_strBadgeCountEvent;
			}

			public String getBadgeCountNotice()
			{
				if(TextUtils.isEmpty(m_strBadgeCountNotice))
				{
					return "0";
				}

				return m_strBadgeCountNotice;
			}

			public String getBadgeCountBenefit()
			{
				if(TextUtils.isEmpty(m_strBadgeCountBenefit))
				{
					return "0";
				}

				return m_strBadgeCountBenefit;
			}

			public String getBadgeCountBasket()
			{
				if(TextUtils.isEmpty(m_strBadgeCountBasket))
				{
					return "0";
				}

				return m_strBadgeCountBasket;
			}

			public String getBadgeCountCustomerQna()
			{
				if(TextUtils.isEmpty(m_strBadgeCountCustomerQna))
				{
					return "0";
				}

				return m_strBadgeCountCustomerQna;
			}
		}

		/**
		 * Each getter maps a null or empty value to "", so results are never null.
		 */
		public static class AccountIdInfoRepo
		{
			@SerializedName("account_id")		String m_strAccountId;
			@SerializedName("account_id_type")	String m_strAccountIdType;
			@SerializedName("company")			String m_strCompany;
			@SerializedName("user_name")		String m_strUserName;
			@SerializedName("nickname")		String m_strNickName;

			public String getAccountId()
			{
				if(TextUtils.isEmpty(m_strAccountId))
				{
					return "";
				}

				return m_strAccountId;
			}

			public String getAccountIdType()
			{
				if(TextUtils.isEmpty(m_strAccountIdType))
				{
					return "";
				}

				return m_strAccountIdType;
			}

			public String getCompany()
			{
				if(TextUtils.isEmpty(m_strCompany))
				{
					return "";
				}

				return m_strCompany;
			}

			public String getUserName()
			{
				if(TextUtils.isEmpty(m_strUserName))
				{
					return "";
				}

				return m_strUserName;
			}

			public String getNickName()
			{
				if(TextUtils.isEmpty(m_strNickName))
				{
					return "";
				}

				return m_strNickName;
			}
		}

		public AppUpdateCheckInfoRepo getRepoUpdateCheckInfo()
		{
			return m_objAppUpdateCheckInfo;
		}

		@SerializedName("app_update_info")
		AppUpdateCheckInfoRepo m_objAppUpdateCheckInfo;

		public static class AppUpdateCheckInfoRepo
		{
			/**
			 * The raw flag string; isForcedUpdate treats only "1" as forced.
			 */
			@SerializedName("app_update_status")		String m_strForcedUpdateFlag;
			@SerializedName("version_info_xml_url")	String m_strForcedUpdateURL;

			public String getForcedUpdate()
			{
				if(TextUtils.isEmpty(m_strForcedUpdateFlag))
				{
					return "";
				}
				return m_strForcedUpdateFlag;
			}

			/**
			 * Uses a case-sensitive exact match against "1", so "0", "true", " 1" or a missing
			 * flag all give false.
			 */
			public boolean isForcedUpdate()
			{
				if(TextUtils.isEmpty(m_strForcedUpdateFlag))
				{
					return false;
				}

				return !TextUtils.isEmpty(m_strForcedUpdateFlag) && m_strForcedUpdateFlag.equals("1");
			}

			/**
			 * Returns the version_info_xml_url value, or "" when it is absent or empty.
			 */
			public String getForcedUpdateURL()
			{
				if(TextUtils.isEmpty(m_strForcedUpdateURL))
				{
					return "";
				}

				return m_strForcedUpdateURL;
			}
		}

		public FirstWebViewFrameInfoRepo getRepoFirstWebviewFrameInfo()
		{
			return m_objFirstWebviewSettingInfo;
		}

		@SerializedName("frame_info")
		FirstWebViewFrameInfoRepo m_objFirstWebviewSettingInfo;

		/**
		 * Carries frame_type plus an "argument" object that may be null on its own, even when
		 * frame_type is present.
		 */
		public static class FirstWebViewFrameInfoRepo
		{
			@SerializedName("frame_type")
			String m_strFirstWebviewFrameType;


			public String getFirstWebviewFrameType()
			{
				if(TextUtils.isEmpty(m_strFirstWebviewFrameType))
				{
					return "";
				}

				return m_strFirstWebviewFrameType;
			}

			@SerializedName("argument")
			FirstWebViewArgumentRepo m_objFirstWebViewArgumentRepo;

			public FirstWebViewArgumentRepo getRepoFirstWebviewArgument()
			{
				return m_objFirstWebViewArgumentRepo;
			}


			/**
			 * Settings for the first webview. Its string getters return "" for null or empty
			 * values, and its boolean getters compare against "y".
			 */
			public static class FirstWebViewArgumentRepo
			{
				@SerializedName("bounce_effect")
				String m_strCheckOnly_iOS;

				public String getEnableFlippingClose()
				{
					if(TextUtils.isEmpty(m_strFlippingClose))
					{
						return "";
					}

					return m_strFlippingClose;
				}

				/**
				 * Returns true only for "y" or "Y", because the comparison is equalsIgnoreCase;
				 * "yes", "1" or a missing value give false.
				 */
				public boolean isEnableFlippingClose()
				{
					if(TextUtils.isEmpty(m_strFlippingClose))
					{
						return false;
					}

					return !TextUtils.isEmpty(m_strFlippingClose) && m_strFlippingClose.equalsIgnoreCase("y");
				}

				@SerializedName("motion_close")
				String m_strFlippingClose;

				/**
				 * Script text for the left and right buttons is returned exactly as received, or
				 * "" when absent.
				 */
				public String getJavascriptOfLeftBtn()
				{
					if(TextUtils.isEmpty(m_strJsOfLeftBtn))
					{
						return "";
					}
					return m_strJsOfLeftBtn;
				}

				@SerializedName("js_left")
				String m_strJsOfLeftBtn;

				public String getJavascriptOfRightBtn()
				{
					if(TextUtils.isEmpty(m_strJsOfRightBtn))
					{
						return "";
					}
					return m_strJsOfRightBtn;
				}

				@SerializedName("js_right")
				String m_strJsOfRightBtn;

				/**
				 * Follows the same "y"/"Y" rule as isEnableFlippingClose. getWebviewReloadOnResume
				 * below returns the raw string instead.
				 */
				public boolean isWebviewReloadOnResume()
				{
					if(TextUtils.isEmpty(m_strReloadOnResume))
					{
						return false;
					}
					return !TextUtils.isEmpty(m_strReloadOnResume) && m_strReloadOnResume.equalsIgnoreCase("y");
				}

				public String getWebviewReloadOnResume()
				{
					if(TextUtils.isEmpty(m_strReloadOnResume))
					{
						return "";
					}

					return m_strReloadOnResume;
				}

				@SerializedName("reload_on_resume")
				String m_strReloadOnResume;

				public String getTypeOfTitlebar()
				{
					if(TextUtils.isEmpty(m_strTypeOfTitlebar))
					{
						return "";
					}

					return m_strTypeOfTitlebar;
				}

				@SerializedName("template")
				String m_strTypeOfTitlebar;

				public String getWebviewTitle()
				{
					if(TextUtils.isEmpty(m_strWebviewTitle))
					{
						return "";
					}
					return m_strWebviewTitle;
				}

				@SerializedName("title")
				String m_strWebviewTitle;

				public String getWebviewLeftBtnTypeOfTitlebar()
				{
					if(TextUtils.isEmpty(m_strLeftBtnType))
					{
						return "";
					}
					return m_strLeftBtnType;
				}

				@SerializedName("btn_left")
				String m_strLeftBtnType;

				public String getWebviewRightBtnTypeOfTitlebar()
				{
					if(TextUtils.isEmpty(m_strRightBtnType))
					{
						return "";
					}

					return m_strRightBtnType;
				}

				@SerializedName("btn_right")
				String m_strRightBtnType;

				public String getWebviewLinkUrl()
				{
					if(TextUtils.isEmpty(m_strWebviewLinkURL))
					{
						return "";
					}
					return m_strWebviewLinkURL;
				}

				@SerializedName("html_url")
				String m_strWebviewLinkURL;

				@SerializedName("js_on_resume")
				String m_strJsOnResume;

				/**
				 * Returns the js_on_resume script, or "" when it is absent or empty.
				 */
				public String getWebviewJsOnResume()
				{
					if(TextUtils.isEmpty(m_strJsOnResume))
					{
						return "";
					}

					return m_strJsOnResume;
				}
			}
		}
	}


	/**
	 * Inherits every status field and getter from CommonResponseRepo and adds nothing. It gives
	 * Gson the concrete type to build for "response".
	 */
	public static class Response extends CommonResponseRepo
	{

	}

	/**
	 * Flattened getter: checks content, then account_info, then delegates to the leaf getter,
	 * which maps empty to "". The result is "" at whichever level is missing and is never null.
	 * The four account getters below follow the same pattern.
	 */
	public String getAccountId()
	{
		if(this.objContent == null)
			return "";

		if(this.objContent.getRepoAccountIdInfo() == null)
			return "";

		return this.objContent.getRepoAccountIdInfo().getAccountId();
	}

	public String getAccountIdType()
	{
		if(this.objContent == null)
			return "";

		if(this.objContent.getRepoAccountIdInfo() == null)
			return "";

		return this.objContent.getRepoAccountIdInfo().getAccountIdType();
	}

	public String getCompany()
	{
		if(this.objContent == null)
			return "";

		if(this.objContent.getRepoAccountIdInfo() == null)
			return "";

		return this.objContent.getRepoAccountIdInfo().getCompany();
	}

	public String getUserName()
	{
		if(this.objContent == null)
			return "";

		if(this.objContent.getRepoAccountIdInfo() == null)
			return "";

		return this.objContent.getRepoAccountIdInfo().getUserName();
	}

	public String getNickName()
	{
		if(this.objContent == null)
			return "";

		if(this.objContent.getRepoAccountIdInfo() == null)
			return "";

		return this.objContent.getRepoAccountIdInfo().getNickName();
	}

	/**
	 * Badge getters default to "0" at every level, matching the leaf behaviour. A missing content
	 * object and an empty "event" therefore both yield "0".
	 */
	public String getBadgeCountEvent()
	{
		if(this.objContent == null)
			return "0";

		if(this.objContent.getRepoAppBadgeCount() == null)
			return "0";

		return this.objContent.getRepoAppBadgeCount().getBadgeCountEvent();
	}

	public String getBadgeCountNotice()
	{
		if(this.objContent == null)
			return "0";

		if(this.objContent.getRepoAppBadgeCount() == null)
			return "0";

		return this.objContent.getRepoAppBadgeCount().getBadgeCountNotice();
	}

	public String getBadgeCountBenefit()
	{
		if(this.objContent == null)
			return "0";

		if(this.objContent.getRepoAppBadgeCount() == null)
			return "0";

		return this.objContent.getRepoAppBadgeCount().getBadgeCountBenefit();
	}

	public String getBadgeCountBasket()
	{
		if(this.objContent == null)
			return "0";

		if(this.objContent.getRepoAppBadgeCount() == null)
			return "0";

		return this.objContent.getRepoAppBadgeCount().getBadgeCountBasket();
	}

	public String getBadgeCountCustomerQna()
	{
		if(this.objContent == null)
			return "0";

		if(this.objContent.getRepoAppBadgeCount() == null)
			return "0";

		return this.objContent.getRepoAppBadgeCount().getBadgeCountCustomerQna();
	}

	/**
	 * Returns the raw app_update_status string, or "" when content, app_update_info or the value
	 * itself is missing.
	 */
	public String getForcedUpdate()
	{
		if(this.objContent == null)
			return "";

		if(this.objContent.getRepoUpdateCheckInfo() == null)
			return "";

		return this.objContent.getRepoUpdateCheckInfo().getForcedUpdate();
	}

	/**
	 * Returns false when content or app_update_info is missing; otherwise the result is the leaf's
	 * exact match against "1".
	 */
	public boolean isForcedUpdate()
	{
		if(this.objContent == null)
			return false;

		if(this.objContent.getRepoUpdateCheckInfo() == null)
			return false;

		return this.objContent.getRepoUpdateCheckInfo().isForcedUpdate();
	}

	public String getForcedUpdateURL()
	{
		if(this.objContent == null)
			return "";

		if(this.objContent.getRepoUpdateCheckInfo() == null)
			return "";

		return this.objContent.getRepoUpdateCheckInfo().getForcedUpdateURL();
	}

	/**
	 * Walks only two levels, content and then frame_info, because frame_type sits directly on the
	 * frame object rather than in its argument.
	 */
	public String getFirstWebviewFrameType()
	{
		if(this.objContent == null)
			return "";

		if(this.objContent.getRepoFirstWebviewFrameInfo() == null)
			return "";

		return this.objContent.getRepoFirstWebviewFrameInfo().getFirstWebviewFrameType();
	}

	/**
	 * Walks three levels: content, then frame_info, then argument. Each missing level returns "".
	 * The repeated getRepo calls are plain field reads, so calling them again costs nothing and
	 * sees the same objects.
	 */
	public String getTypeOfTitlebar()
	{
		if(this.objContent == null)
			return "";

		if(this.objContent.getRepoFirstWebviewFrameInfo() == null)
			return "";

		if(this.objContent.getRepoFirstWebviewFrameInfo().getRepoFirstWebviewArgument() == null)
			return "";

		return this.objContent.getRepoFirstWebviewFrameInfo().getRepoFirstWebviewArgument().getTypeOfTitlebar();
	}

	public String getFirstWebviewTitle()
	{
		if(this.objContent == null)
			return "";

		if(this.objContent.getRepoFirstWebviewFrameInfo() == null)
			return "";

		if(this.objContent.getRepoFirstWebviewFrameInfo().getRepoFirstWebviewArgument() == null)
			return "";

		return this.objContent.getRepoFirstWebviewFrameInfo().getRepoFirstWebviewArgument().getWebviewTitle();
	}

	public String getWebviewLeftBtnTypeOfTitlebar()
	{
		if(this.objContent == null)
			return "";

		if(this.objContent.getRepoFirstWebviewFrameInfo() == null)
			return "";

		if(this.objContent.getRepoFirstWebviewFrameInfo().getRepoFirstWebviewArgument() == null)
			return "";

		return this.objContent.getRepoFirstWebviewFrameInfo().getRepoFirstWebviewArgument().getWebviewLeftBtnTypeOfTitlebar();
	}

	public String getWebviewRightBtnTypeOfTitlebar()
	{
		if(this.objContent == null)
			return "";

		if(this.objContent.getRepoFirstWebviewFrameInfo() == null)
			return "";

		if(this.objContent.getRepoFirstWebviewFrameInfo().getRepoFirstWebviewArgument() == null)
			return "";

		return this.objContent.getRepoFirstWebviewFrameInfo().getRepoFirstWebviewArgument().getWebviewRightBtnTypeOfTitlebar();
	}

	public String getWebviewLinkUrl()
	{
		if(this.objContent == null)
			return "";

		if(this.objContent.getRepoFirstWebviewFrameInfo() == null)
			return "";

		if(this.objContent.getRepoFirstWebviewFrameInfo().getRepoFirstWebviewArgument() == null)
			return "";

		return this.objContent.getRepoFirstWebviewFrameInfo().getRepoFirstWebviewArgument().getWebviewLinkUrl();
	}

	/**
	 * Returns false when any of the three levels is missing, and otherwise applies the leaf's
	 * "y"/"Y" test.
	 */
	public boolean isWebviewReloadOnResume()
	{
		if(this.objContent == null)
			return false;

		if(this.objContent.getRepoFirstWebviewFrameInfo() == null)
			return false;

		if(this.objContent.getRepoFirstWebviewFrameInfo().getRepoFirstWebviewArgument() == null)
			return false;

		return this.objContent.getRepoFirstWebviewFrameInfo().getRepoFirstWebviewArgument().isWebviewReloadOnResume();
	}

	public String getWebviewReloadOnResume()
	{
		if(this.objContent == null)
			return "";

		if(this.objContent.getRepoFirstWebviewFrameInfo() == null)
			return "";

		if(this.objContent.getRepoFirstWebviewFrameInfo().getRepoFirstWebviewArgument() == null)
			return "";

		return this.objContent.getRepoFirstWebviewFrameInfo().getRepoFirstWebviewArgument().getWebviewReloadOnResume();
	}

	/**
	 * Returns the raw motion_close string, or "" when it is missing at any level.
	 * isEnableFlippingClose below gives the boolean reading.
	 */
	public String getEnableFlippingClose()
	{
		if(this.objContent == null)
			return "";

		if(this.objContent.getRepoFirstWebviewFrameInfo() == null)
			return "";

		if(this.objContent.getRepoFirstWebviewFrameInfo().getRepoFirstWebviewArgument() == null)
			return "";

		return this.objContent.getRepoFirstWebviewFrameInfo().getRepoFirstWebviewArgument().getEnableFlippingClose();
	}

	/**
	 * Returns false when any of the three levels is missing; otherwise true only for "y" or "Y".
	 */
	public boolean isEnableFlippingClose()
	{
		if(this.objContent == null)
			return false;

		if(this.objContent.getRepoFirstWebviewFrameInfo() == null)
			return false;

		if(this.objContent.getRepoFirstWebviewFrameInfo().getRepoFirstWebviewArgument() == null)
			return false;

		return this.objContent.getRepoFirstWebviewFrameInfo().getRepoFirstWebviewArgument().isEnableFlippingClose();
	}

	public String getJavascriptOfLeftBtn()
	{
		if(this.objContent == null)
			return "";

		if(this.objContent.getRepoFirstWebviewFrameInfo() == null)
			return "";

		if(this.objContent.getRepoFirstWebviewFrameInfo().getRepoFirstWebviewArgument() == null)
			return "";

		return this.objContent.getRepoFirstWebviewFrameInfo().getRepoFirstWebviewArgument().getJavascriptOfLeftBtn();
	}

	public String getJavascriptOfRightBtn()
	{
		if(this.objContent == null)
			return "";

		if(this.objContent.getRepoFirstWebviewFrameInfo() == null)
			return "";

		if(this.objContent.getRepoFirstWebviewFrameInfo().getRepoFirstWebviewArgument() == null)
			return "";

		return this.objContent.getRepoFirstWebviewFrameInfo().getRepoFirstWebviewArgument().getJavascriptOfRightBtn();
	}

	/**
	 * Like the other frame getters, this returns the js_on_resume script from the argument object,
	 * or "" at the first missing level.
	 */
	public String getWebviewJsOnResume()
	{
		if(this.objContent == null)
			return "";

		if(this.objContent.getRepoFirstWebviewFrameInfo() == null)
			return "";

		if(this.objContent.getRepoFirstWebviewFrameInfo().getRepoFirstWebviewArgument() == null)
			return "";

		return this.objContent.getRepoFirstWebviewFrameInfo().getRepoFirstWebviewArgument().getWebviewJsOnResume();
	}


	/**
	 * Returns the raw Response, which may be null; the getters below wrap it with defaults.
	 */
	public Response getResult()
	{
		return this.objResponse;
	}

	/**
	 * Status getters delegate to CommonResponseRepo and return "" only when "response" itself is
	 * missing. Any defaulting of the individual values is decided by the inherited getters.
	 */
	public String getActionResult()
	{
		if(this.objResponse == null)
			return "";

		return this.objResponse.getActionResult();
	}

	public String getFailureCode()
	{
		if(this.objResponse == null)
			return "";

		return this.objResponse.getFailureCode();
	}

	public String getFailureMessage()
	{
		if(this.objResponse == null)
			return "";

		return this.objResponse.getFailureMessage();
	}

	public String getSuccessMessage()
	{
		if(this.objResponse == null)
			return "";

		return this.objResponse.getSuccessMessage();
	}

	/**
	 * Returns false when "response" is missing; otherwise it defers to the inherited check.
	 */
	public boolean isLogoutByOther()
	{
		if(this.objResponse == null)
			return false;

		return this.objResponse.isLogoutByOther();
	}


	public interface DeviceMessageInterface
	{
		@FormUrlEncoded
		@POST("grp_account/device_message.php")
		Call<DeviceMessageRepo> getDeviceMessage
				(
						@Field("network_operator_name") String strNetworkOperatorName,
						@Field("md5_checksum") String strMd5Checksum
				);

	}
}
