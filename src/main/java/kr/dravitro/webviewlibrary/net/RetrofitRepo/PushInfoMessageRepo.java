/*
 * Turns the JSON reply of a push-message request into nested objects through Gson's field mapping,
 * and declares the Retrofit call that fetches that reply. The root holds a "response" status block
 * and a "content" block. Content nests push_message, which splits into display_info (alert text,
 * badge, sound, button visibility and labels) and link_info (function, message-box flag,
 * pre-action URL and an argument block of webview settings). Every field is kept as a raw string.
 * Inner getters turn null or empty into "" and parse flags from "1" or "y". The outer accessors
 * walk the nested chain with a null check at each level, so callers get a default instead of an
 * exception when a level is missing from the JSON.
 */
package kr.dravitro.webviewlibrary.net.RetrofitRepo;

import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Url;

import com.google.gson.annotations.SerializedName;

/**
 * Root of one parsed reply, filled by Gson through reflection on the annotated fields; there are
 * no setters. Either field stays null when its key is absent, and the accessors below guard for
 * that.
 */
public class PushInfoMessageRepo
{
	/**
	 * Status block; the result and failure getters near the bottom delegate to it after a null
	 * check.
	 */
	@SerializedName("response")
	Response objResponse;

	/**
	 * Payload block; every getDispInfo_ and getLinkInfo_ accessor starts its null-checked walk
	 * here.
	 */
	@SerializedName("content")
	ContentRepo objContent;



	/**
	 * Holds only push_message and has no getters, so outside code reads its data through the
	 * root's chained accessors or reaches the package-private fields directly.
	 */
	public static class ContentRepo
	{
		@SerializedName("push_message")
		clsPushMessage m_clsPushMessage;

		public static class clsPushMessage
		{
			@SerializedName("display_info")
			clsDispInfo m_clDispInfo;

			/**
			 * Alert presentation data. Each getter maps null and "" alike to "", so callers cannot
			 * tell a missing key from an empty value.
			 */
			public static class clsDispInfo
			{
				@SerializedName("title")
				String m_strTitle;

				@SerializedName("message")
				String m_strMessage;

				/**
				 * Kept as text with no number parsing, so a value such as "3" or "abc" is passed
				 * through unchanged by getBadgeCount.
				 */
				@SerializedName("badge")
				String m_strBadge;

				@SerializedName("sound")
				String m_strSound;

				@SerializedName("display_close")
				String m_strDispCloseBtn;

				@SerializedName("display_view")
				String m_strDispViewBtn;

				@SerializedName("close_btn_name")
				String m_strCloseBtnTitle;

				@SerializedName("view_btn_name")
				String m_strViewBtnTitle;



				public String getAlertTitle()
				{
					if(TextUtils.isEmpty(m_strTitle))
					{
						return "";
					}
					else
					{
						return m_strTitle;
					}
				}

				public String getAlertMessage()
				{
					if(TextUtils.isEmpty(m_strMessage))
					{
						return "";
					}
					else
					{
						return m_strMessage;
					}
				}

				public String getBadgeCount()
				{
					if(TextUtils.isEmpty(m_strBadge))
					{
						return "";
					}
					else
					{
						return m_strBadge;
					}
				}

				public String getSoundURL()
				{
					if(TextUtils.isEmpty(m_strSound))
					{
						return "";
					}
					else
					{
						return m_strSound;
					}
				}

				/**
				 * Only the exact text "1" gives true; "0", "true", " 1" or a missing key give
				 * false. equalsIgnoreCase changes nothing for a digit.
				 */
				public boolean isDispCloseBtn()
				{
					if(TextUtils.isEmpty(m_strDispCloseBtn))
					{
						return false;
					}
					else
					{
						return m_strDispCloseBtn.equalsIgnoreCase("1");
					}
				}

				/**
				 * Returns the raw flag text, so a caller can tell an absent key ("") from an
				 * explicit "0", which isDispCloseBtn reports the same way as false.
				 */
				public String getDispCloseBtn()
				{
					if(TextUtils.isEmpty(m_strDispCloseBtn))
					{
						return "";
					}
					else
					{
						return m_strDispCloseBtn;
					}
				}

				/**
				 * Same rule as isDispCloseBtn: true only for "1".
				 */
				public boolean isDispViewBtn()
				{
					if(TextUtils.isEmpty(m_strDispViewBtn))
					{
						return false;
					}
					else
					{
						return m_strDispViewBtn.equalsIgnoreCase("1");
					}
				}

				public String getDispViewBtn()
				{
					if(TextUtils.isEmpty(m_strDispViewBtn))
					{
						return "";
					}
					else
					{
						return m_strDispViewBtn;
					}
				}

				public String getCloseBtnTitle()
				{
					if(TextUtils.isEmpty(m_strCloseBtnTitle))
					{
						return "";
					}
					else
					{
						return m_strCloseBtnTitle;
					}
				}

				public String getViewBtnTitle()
				{
					if(TextUtils.isEmpty(m_strViewBtnTitle))
					{
						return "";
					}
					else
					{
						return m_strViewBtnTitle;
					}
				}
			}


			@SerializedName("link_info")
			clsLinkInfo m_clLinkInfo;

			/**
			 * Describes what follows the alert. Its flag uses "1", while the flags in the nested
			 * argument block use "y".
			 */
			public static class clsLinkInfo
			{
				/**
				 * The JSON key pre_btn_action_url is bound to this field; the name differs from
				 * the key, so any rename must keep the annotation string.
				 */
				@SerializedName("pre_btn_action_url")
				String m_strConfirmMoveUrl;

				@SerializedName("function")
				String m_strFunction;

				@SerializedName("display_message_box")
				String m_strDispMsgBox;

				/**
				 * Nested webview settings; the getLinkInfo_ accessors need it non-null to return
				 * anything but their default.
				 */
				@SerializedName("argument")
				clsclsArgumentInfo m_clArgumentInfo;

				/**
				 * Each flag here is true only for "y" in either case. For example "Y" gives true,
				 * but "yes", "1" and "n" give false. Each string getter maps null or "" to "".
				 */
				public static class clsclsArgumentInfo
				{
					@SerializedName("title")
					String m_strWebviewTitle;

					@SerializedName("btn_left")
					String m_strLeftBtnType;

					@SerializedName("js_left")
					String m_strLeftJavascript;

					@SerializedName("btn_right")
					String m_strRightBtnType;

					@SerializedName("js_right")
					String m_strRightJavascript;

					@SerializedName("html_url")
					String m_strLinkPageURL;

					@SerializedName("post")
					String m_strPostArgument;

					@SerializedName("bounce_effect")
					String m_strBounceEffect;


					@SerializedName("market_url")
					String m_strAppDnMarketURL;

					@SerializedName("motion_close")
					String m_strMotionClose;

					@SerializedName("template")
					String m_strTemplate;

					@SerializedName("js_on_resume")
					String m_strJavascriptOnResume;

					@SerializedName("reload_on_resume")
					String m_strReloadOnResume;


					public String getAppDnMarketURL()
					{
						if(TextUtils.isEmpty(m_strAppDnMarketURL))
						{
							return "";
						}
						else
						{
							return m_strAppDnMarketURL;
						}
					}

					/**
					 * The string getter getMotionClose gives the raw text, so "n" and a missing
					 * key both read false here but differ there.
					 */
					public boolean isMotionClose()
					{
						if(TextUtils.isEmpty(m_strMotionClose))
						{
							return false;
						}
						else
						{
							return m_strMotionClose.equalsIgnoreCase("y");
						}
					}

					public boolean isJavascriptOnResume()
					{
						if(TextUtils.isEmpty(m_strJavascriptOnResume))
						{
							return false;
						}
						else
						{
							return m_strJavascriptOnResume.equalsIgnoreCase("y");
						}
					}

					public boolean isReloadOnResume()
					{
						if(TextUtils.isEmpty(m_strReloadOnResume))
						{
							return false;
						}
						else
						{
							return m_strReloadOnResume.equalsIgnoreCase("y");
						}
					}

					public boolean isBounceEffect()
					{
						if(TextUtils.isEmpty(m_strBounceEffect))
						{
							return false;
						}
						else
						{
							return m_strBounceEffect.equalsIgnoreCase("y");
						}
					}

					/**
					 * Raw counterpart of isBounceEffect; it returns "y", "n" or other text as
					 * received, and "" when absent.
					 */
					public String getBounceEffect()
					{
						if(TextUtils.isEmpty(m_strBounceEffect))
						{
							return "";
						}
						else
						{
							return m_strBounceEffect;
						}
					}

					public String getMotionClose()
					{
						if(TextUtils.isEmpty(m_strMotionClose))
						{
							return "";
						}
						else
						{
							return m_strMotionClose;
						}
					}

					public String getTemplate()
					{
						if(TextUtils.isEmpty(m_strTemplate))
						{
							return "";
						}
						else
						{
							return m_strTemplate;
						}
					}

					public String getReloadOnResume()
					{
						if(TextUtils.isEmpty(m_strReloadOnResume))
						{
							return "";
						}
						else
						{
							return m_strReloadOnResume;
						}
					}

					public String getJavascriptOnResume()
					{
						if(TextUtils.isEmpty(m_strJavascriptOnResume))
						{
							return "";
						}
						else
						{
							return m_strJavascriptOnResume;
						}
					}

					public String getWebviewTitle()
					{
						if(TextUtils.isEmpty(m_strWebviewTitle))
						{
							return "";
						}
						else
						{
							return m_strWebviewTitle;
						}
					}

					public String getWebviewTitleLeftBtnType()
					{
						if(TextUtils.isEmpty(m_strLeftBtnType))
						{
							return "";
						}
						else
						{
							return m_strLeftBtnType;
						}
					}

					public String getWebviewTitleLeftJavascript()
					{
						if(TextUtils.isEmpty(m_strLeftJavascript))
						{
							return "";
						}
						else
						{
							return m_strLeftJavascript;
						}
					}

					public String getWebviewTitleRightBtnType()
					{
						if(TextUtils.isEmpty(m_strRightBtnType))
						{
							return "";
						}
						else
						{
							return m_strRightBtnType;
						}
					}

					public String getWebviewTitleRightJavascript()
					{
						if(TextUtils.isEmpty(m_strRightJavascript))
						{
							return "";
						}
						else
						{
							return m_strRightJavascript;
						}
					}

					/**
					 * The same value getLinkPageURL reads, but reached there without null checks
					 * on the parent objects.
					 */
					public String getWebviewPageLinkURL()
					{
						if(TextUtils.isEmpty(m_strLinkPageURL))
						{
							return "";
						}
						else
						{
							return m_strLinkPageURL;
						}
					}

					public String getWebviewPagePostArgument()
					{
						if(TextUtils.isEmpty(m_strPostArgument))
						{
							return "";
						}
						else
						{
							return m_strPostArgument;
						}
					}
				}


				public String getConfirmMoveUrl()
				{
					if(TextUtils.isEmpty(m_strConfirmMoveUrl))
					{
						return "";
					}
					else
					{
						return m_strConfirmMoveUrl;
					}
				}
				public String getFunction()
				{
					if(TextUtils.isEmpty(m_strFunction))
					{
						return "";
					}
					else
					{
						return m_strFunction;
					}
				}
				public String getMessageBoxDisp()
				{
					if(TextUtils.isEmpty(m_strDispMsgBox))
					{
						return "";
					}
					else
					{
						return m_strDispMsgBox;
					}
				}
				/**
				 * Uses the "1" rule of the display block, not the "y" rule of the argument block.
				 */
				public boolean isMessageBoxDisp()
				{
					if(TextUtils.isEmpty(m_strDispMsgBox))
					{
						return false;
					}
					else
					{
						return m_strDispMsgBox.equalsIgnoreCase("1");
					}
				}

			}

		}
	}

	/**
	 * Empty subclass, so every field and method behind the result getters is inherited; it gives
	 * the "response" key a nested type of this class.
	 */
	public static class Response extends CommonResponseRepo {}


	/**
	 * Delegates to the inherited getter and returns "" when the response block was absent from the
	 * JSON.
	 */
	public String getActionResult()
	{
		return objResponse == null ? "" : objResponse.getActionResult();
	}
	/**
	 * Returns false when the response block is missing, so a reply without status never reads as a
	 * forced logout.
	 */
	public boolean isLogoutByOther()
	{
		return objResponse == null ? false : objResponse.isLogoutByOther();
	}
	public String getSuccessMessage()
	{
		return objResponse == null ? "" : objResponse.getSuccessMessage();
	}
	public String getFailureCode()
	{
		return objResponse == null ? "" : objResponse.getFailureCode();
	}
	public String getFailureMessage()
	{
		return objResponse == null ? "" : objResponse.getFailureMessage();
	}

	/**
	 * The nested ternaries stop at the first null level. With content present but push_message
	 * absent, the second test matches and "" is returned without touching display_info.
	 */
	public String getDispInfo_AlertTitle()
	{
		return objContent == null ? "" : objContent.m_clsPushMessage == null ? "" : objContent.m_clsPushMessage.m_clDispInfo == null ? "" : objContent.m_clsPushMessage.m_clDispInfo.getAlertTitle();
	}
	public String getDispInfo_AlertMessage()
	{
		return objContent == null ? "" : objContent.m_clsPushMessage == null ? "" : objContent.m_clsPushMessage.m_clDispInfo == null ? "" : objContent.m_clsPushMessage.m_clDispInfo.getAlertMessage();
	}
	public String getDispInfo_PushBadgeCount()
	{
		return objContent == null ? "" : objContent.m_clsPushMessage == null ? "" : objContent.m_clsPushMessage.m_clDispInfo == null ? "" : objContent.m_clsPushMessage.m_clDispInfo.getBadgeCount();
	}
	public String getDispInfo_AlertSoundURL()
	{
		return objContent == null ? "" : objContent.m_clsPushMessage == null ? "" : objContent.m_clsPushMessage.m_clDispInfo == null ? "" : objContent.m_clsPushMessage.m_clDispInfo.getSoundURL();
	}
	/**
	 * Defaults to true when content, push_message or display_info is missing. When display_info
	 * exists but display_close is absent or empty, isDispCloseBtn returns false. So {"content":{}}
	 * gives true, while {"content":{"push_message":{"display_info":{}}}} gives false.
	 */
	public boolean isDispInfo_AlertDispCloseBtnDisp()
	{
		return objContent == null ? true : objContent.m_clsPushMessage == null ? true : objContent.m_clsPushMessage.m_clDispInfo == null ? true : objContent.m_clsPushMessage.m_clDispInfo.isDispCloseBtn();
	}
	public String getDispInfo_AlertDispCloseBtnDisp()
	{
		return objContent == null ? "" : objContent.m_clsPushMessage == null ? "" : objContent.m_clsPushMessage.m_clDispInfo == null ? "" : objContent.m_clsPushMessage.m_clDispInfo.getDispCloseBtn();
	}
	/**
	 * Same split defaults as the close-button check: true for a missing parent level, false for a
	 * missing or non-"1" display_view inside an existing display_info.
	 */
	public boolean isDispInfo_AlertDispViewBtnDisp()
	{
		return objContent == null ? true : objContent.m_clsPushMessage == null ? true : objContent.m_clsPushMessage.m_clDispInfo == null ? true : objContent.m_clsPushMessage.m_clDispInfo.isDispViewBtn();
	}
	public String getDispInfo_AlertDispViewBtnDisp()
	{
		return objContent == null ? "" : objContent.m_clsPushMessage == null ? "" : objContent.m_clsPushMessage.m_clDispInfo == null ? "" : objContent.m_clsPushMessage.m_clDispInfo.getDispViewBtn();
	}
	public String getDispInfo_AlertCloseBtnTitle()
	{
		return objContent == null ? "" : objContent.m_clsPushMessage == null ? "" : objContent.m_clsPushMessage.m_clDispInfo == null ? "" : objContent.m_clsPushMessage.m_clDispInfo.getCloseBtnTitle();
	}
	public String getDispInfo_AlertViewBtnTitle()
	{
		return objContent == null ? "" : objContent.m_clsPushMessage == null ? "" : objContent.m_clsPushMessage.m_clDispInfo == null ? "" : objContent.m_clsPushMessage.m_clDispInfo.getViewBtnTitle();
	}

	/**
	 * Despite the DispInfo prefix, this reads link_info, not display_info.
	 */
	public String getDispInfo_ConfirmMoveUrl()
	{
		return objContent == null ? "" : objContent.m_clsPushMessage == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.getConfirmMoveUrl();
	}

	/**
	 * Reads link_info like the method above and returns the raw display_message_box text.
	 */
	public String getDispInfo_MessageBoxDisp()
	{
		return objContent == null ? "" : objContent.m_clsPushMessage == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.getMessageBoxDisp();
	}

	/**
	 * Unlike the button checks, every missing level here yields false, as does any value other
	 * than "1".
	 */
	public boolean isDispInfo_MessageBoxDisp()
	{
		return objContent == null ? false : objContent.m_clsPushMessage == null ? false : objContent.m_clsPushMessage.m_clLinkInfo == null ? false : objContent.m_clsPushMessage.m_clLinkInfo.isMessageBoxDisp();
	}


	/**
	 * Both return the stored objects directly, which are null when the key was absent, so callers
	 * must check before dereferencing.
	 */
	public ContentRepo getContent() { return objContent; }
	public Response getResult() { return objResponse; }

	/**
	 * Returns the "function" value from link_info, or "" when any level is absent or the value is
	 * empty.
	 */
	public String getLinkInfo_WebviewKind()
	{
		return objContent == null ? "" : objContent.m_clsPushMessage == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.getFunction();
	}
	/**
	 * Walks four levels, adding argument after link_info. A null at any level, or an empty title,
	 * gives "".
	 */
	public String getLinkInfo_WebviewTitle()
	{
		return objContent == null ? "" : objContent.m_clsPushMessage == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo.getWebviewTitle();
	}
	public String getLinkInfo_WebviewTitleLeftBtnType()
	{
		return objContent == null ? "" : objContent.m_clsPushMessage == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo.getWebviewTitleLeftBtnType();
	}
	public String getLinkInfo_WebviewTitleLeftJavascript()
	{
		return objContent == null ? "" : objContent.m_clsPushMessage == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo.getWebviewTitleLeftJavascript();
	}
	public String getLinkInfo_WebviewTitleRightBtnType()
	{
		return objContent == null ? "" : objContent.m_clsPushMessage == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo.getWebviewTitleRightBtnType();
	}
	public String getLinkInfo_WebviewTitleRightJavascript()
	{
		return objContent == null ? "" : objContent.m_clsPushMessage == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo.getWebviewTitleRightJavascript();
	}
	public String getLinkInfo_WebviewPageLinkURL()
	{
		return objContent == null ? "" : objContent.m_clsPushMessage == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo.getWebviewPageLinkURL();
	}
	public String getLinkInfo_WebviewPagePostArgument()
	{
		return objContent == null ? "" : objContent.m_clsPushMessage == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo.getWebviewPagePostArgument();
	}

	/**
	 * Raw text of bounce_effect; the boolean form is isLinkInfo_BounceEffect.
	 */
	public String getLinkInfo_BounceEffect()
	{
		return objContent == null ? "" : objContent.m_clsPushMessage == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo.getBounceEffect();
	}
	/**
	 * false when any level is missing or when the value is not "y" in either case.
	 */
	public boolean isLinkInfo_BounceEffect()
	{
		return objContent == null ? false : objContent.m_clsPushMessage == null ? false : objContent.m_clsPushMessage.m_clLinkInfo == null ? false : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo == null ? false : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo.isBounceEffect();
	}
	public String getLinkInfo_AppDnMarketURL()
	{
		return objContent == null ? "" : objContent.m_clsPushMessage == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo.getAppDnMarketURL();
	}

	public String getLinkInfo_MotionClose()
	{
		return objContent == null ? "" : objContent.m_clsPushMessage == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo.getMotionClose();
	}
	/**
	 * Returns false for a missing level or a value other than "y"/"Y".
	 */
	public boolean isLinkInfo_MotionClose()
	{
		return objContent == null ? false : objContent.m_clsPushMessage == null ? false : objContent.m_clsPushMessage.m_clLinkInfo == null ? false : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo == null ? false : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo.isMotionClose();
	}

	public String getLinkInfo_Template()
	{
		return objContent == null ? "" : objContent.m_clsPushMessage == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo.getTemplate();
	}

	public String getLinkInfo_ReloadOnResume()
	{
		return objContent == null ? "" : objContent.m_clsPushMessage == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo.getReloadOnResume();
	}
	/**
	 * Same "y" rule and same false default for missing levels as the other argument flags.
	 */
	public boolean isLinkInfo_ReloadOnResume()
	{
		return objContent == null ? false : objContent.m_clsPushMessage == null ? false : objContent.m_clsPushMessage.m_clLinkInfo == null ? false : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo == null ? false : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo.isReloadOnResume();
	}

	public String getLinkInfo_JavascriptOnResume()
	{
		return objContent == null ? "" : objContent.m_clsPushMessage == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo == null ? "" : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo.getJavascriptOnResume();
	}
	/**
	 * Reads js_on_resume through the same four-level guarded walk; "Y" counts as true.
	 */
	public boolean isLinkInfo_JavascriptOnResume()
	{
		return objContent == null ? false : objContent.m_clsPushMessage == null ? false : objContent.m_clsPushMessage.m_clLinkInfo == null ? false : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo == null ? false : objContent.m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo.isJavascriptOnResume();
	}

	/**
	 * Unlike getLinkInfo_WebviewPageLinkURL, this walks the chain with no null checks. It needs
	 * content, push_message, link_info and argument all present, or it throws
	 * NullPointerException. It returns "" only when html_url itself is empty.
	 */
	public String getLinkPageURL()
	{
		return getContent().m_clsPushMessage.m_clLinkInfo.m_clArgumentInfo.getWebviewPageLinkURL();
	}

	public interface PushInfoMessageInterface
	{
		@POST
		Call<PushInfoMessageRepo> PushInfoMessageMessage(@Url String strUrl);
	}
}
