/*
 * Turns the push data carried in the launch intent into a PushPayload, then either shows a dialog
 * for it or goes straight to AalcWebViewActivity. onCreate locks the screen to portrait and calls
 * parseIntentExtras. That method decodes the push_message JSON and, depending on whether link_info
 * is present and on the show-message flag, hands off to dispatchDisplayAction, openWebViewPage or
 * a plain message dialog. Dialog buttons use listener objects from app.push, and the public static
 * on*Click methods pass clicks on to private handlers. Those handlers dismiss the dialog, clear
 * notifications and then open the web view, launch an intent or finish. When the payload has a
 * message id, requestAndStart asks the push info service first and launches the intent only after
 * a "success" result.
 */
package com.calledor.ebridge.FCM;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calledor.ebridge.R;
import com.calledor.ebridge.aalcLib.AalcWebViewActivity;

import app.push.PopupActionListener;
import app.push.PopupCancelListener;
import app.push.PopupCloseListener;
import app.push.PopupLinkListener;
import app.push.PopupOkListener;
import app.push.PushNotifier;
import app.push.PushPayload;

import app.webbridge.AppConfig;

import kr.dravitro.webviewlibrary.dto_class.WebViewExtraDTO;
import kr.dravitro.webviewlibrary.net.DravitroUserSchema;
import kr.dravitro.webviewlibrary.net.RetrofitRepo.PushInfoMessageRepo;
import kr.dravitro.webviewlibrary.view.CAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Activity_Display_Push_Popup extends androidx.appcompat.app.AppCompatActivity
{

	@Override
	@SuppressLint({"SourceLockedOrientationActivity"})
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		try
		{
			// The exception is caught and only logged, so a refused orientation request does not
			// stop onCreate before the extras are parsed.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		catch(IllegalStateException e)
		{
			e.printStackTrace();
		}

		parseIntentExtras();
	}

	private void parseIntentExtras()
	{
		// With no intent there is nothing to show, so the activity closes at once.
		if (getIntent() == null)
		{
			finish();
			return;
		}

		// A missing extra leaves its value as empty text, so the emptiness checks below treat
		// missing and blank values the same way.
		String title = "";
		if (getIntent().hasExtra("intent push title"))
		{
			title = getIntent().getStringExtra("intent push title");
		}
		String msg = "";
		if (getIntent().hasExtra("intent push msg"))
		{
			msg = getIntent().getStringExtra("intent push msg");
		}
		String jsonPushMsg = "";
		if (getIntent().hasExtra("intent push json push_message"))
		{
			jsonPushMsg = getIntent().getStringExtra("intent push json push_message");
		}
		// A missing flag means the dialog is shown first. The FirebaseMessagingService in this
		// package never sets this extra, so its launches always take the dialog path.
		boolean isShowMessage = true;
		if (getIntent().hasExtra("intent push is show message"))
		{
			isShowMessage = getIntent().getBooleanExtra("intent push is show message", true);
		}

		try
		{
			// Without the push_message JSON there is no routing data, so nothing is displayed.
			if (TextUtils.isEmpty(jsonPushMsg))
			{
				finish();
				return;
			}

			// Malformed JSON here or in any nested block below jumps to the catch, which logs the
			// error and closes the activity.
			JSONObject object = new JSONObject(jsonPushMsg);
			PushPayload pushPayload = new PushPayload();
			// The intent's title and body are the defaults; a non-empty link_info.argument.title
			// replaces the title further down.
			pushPayload.setTitle(title);
			pushPayload.setBody(msg);

			if (object.has("display_info"))
			{
				// getString returns the value's text even when display_info is a nested object, so
				// re-parsing accepts either a nested object or a JSON-encoded string. link_info
				// and argument are read the same way.
				JSONObject displayInfo = new JSONObject(object.getString("display_info"));
				if (displayInfo.has("close_btn_name"))
				{
					pushPayload.setCloseBtnName( displayInfo.getString("close_btn_name"));
				}
				if (displayInfo.has("display_close"))
				{
					pushPayload.setDisplayClose(displayInfo.getString("display_close"));
				}
				if (displayInfo.has("view_btn_name"))
				{
					pushPayload.setViewBtnName(displayInfo.getString("view_btn_name"));
				}
				if (displayInfo.has("display_view"))
				{
					pushPayload.setDisplayView(displayInfo.getString("display_view"));
				}
			}

			// link_info decides the mode: with it, the push can open a page or an app; without it,
			// only a plain message dialog appears.
			if (object.has("link_info"))
			{
				JSONObject linkInfo = new JSONObject(object.getString("link_info"));
				if (linkInfo.has("pre_btn_action_url"))
				{
					pushPayload.setLinkUrl( linkInfo.getString("pre_btn_action_url"));
				}

				if (linkInfo.has("argument"))
				{
					JSONObject argument = new JSONObject(linkInfo.getString("argument"));
					if (argument.has("title"))
					{
						String value = argument.getString("title");
						// An empty argument title is ignored, so the intent title stays in place.
						if (!TextUtils.isEmpty(value))
							pushPayload.setTitle(value);
					}
					if (argument.has("html_url"))
					{
						pushPayload.setHtmlUrl(argument.getString("html_url"));
					}
					if (argument.has("market_url"))
					{
						pushPayload.setMarketUrl(argument.getString("market_url"));
					}
					if (argument.has("post"))
					{
						pushPayload.setPostParams(argument.getString("post"));
					}
					if (argument.has("btn_left"))
					{
						pushPayload.setLeftBtnType(argument.getString("btn_left"));
					}
					if (argument.has("js_left"))
					{
						pushPayload.setLeftBtnJs(argument.getString("js_left"));
					}
					if (argument.has("btn_right"))
					{
						pushPayload.setRightBtnType(argument.getString("btn_right"));
					}
					if (argument.has("js_right"))
					{
						pushPayload.setRightBtnJs(argument.getString("js_right"));
					}
					if (argument.has("reload_on_resume"))
					{
						pushPayload.setReloadOnResume(argument.getString("reload_on_resume"));
					}
					if (argument.has("js_on_resume"))
					{
						pushPayload.setJsOnResume(argument.getString("js_on_resume"));
					}
					if (argument.has("template"))
					{
						pushPayload.setTemplate( argument.getString("template"));
					}
				}

				if (linkInfo.has("function"))
				{
					pushPayload.setFunction( linkInfo.getString("function"));
				}

				// When true, a confirmation dialog comes first; when false, the dialog is skipped
				// and the payload opens directly in the web view.
				if (isShowMessage)
				{
					dispatchDisplayAction(pushPayload);
				}
				else
				{
					openWebViewPage(pushPayload);
				}
			}
			else
			{
				// No link_info means there is no action to offer, only the title and message with
				// a close button.
				showMessageDialog(title, msg);
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			finish();
		}
	}

	private void dispatchDisplayAction(final PushPayload pushPayload)
	{
		// The payload's action picks the listener for the dialog's right button. An empty action,
		// or one that none of the cases below match, closes the activity without showing a dialog.
		String action = pushPayload.getAction();
		if (TextUtils.isEmpty(action))
		{
			finish();
			return;
		}

		// The ACTION_VIEW intent gets data only for app_install (the market URL) and open_new_page
		// (the page URL); the two frame actions leave it unused.
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		switch (action)
		{
			case "app_install":
			{
				intent.setData(Uri.parse(pushPayload.getMarketUrl()));
				showActionDialog(pushPayload, new PopupActionListener( this,pushPayload,intent));
				break;
			}
			case "open_new_page":
			{
				intent.setData(Uri.parse(pushPayload.getUrl()));
				showActionDialog(pushPayload,new PopupLinkListener( this,pushPayload,intent ) );
				break;
			}
			// Both frame actions share PopupCloseListener; openWebViewPage tells them apart later
			// to choose title_frame or full_frame.
			case "move_to_next_full_frame":
			case "move_to_next_title_frame":
				showActionDialog(pushPayload,new PopupCloseListener( this, pushPayload));
				break;
			default:
				finish();
		}
	}

	private void showActionDialog(final PushPayload pushPayload, final DialogInterface.OnClickListener clickRightBtn)
	{
		// An activity that is already finishing gets no dialog.
		if (!isFinishing())
		{
			CAlertDialog.Builder builder = new CAlertDialog.Builder(this);
			String title = pushPayload.getTitle();
			// Falls back to the app name when the payload has no title.
			if (TextUtils.isEmpty(title))
			{
				title = getResources().getString(R.string.app_name);
			}
			builder.setTitle(title);
			builder.setMessage(pushPayload.getBody());

			String btnViewLabel = pushPayload.getViewBtnName();
			if (TextUtils.isEmpty(btnViewLabel))
			{
				btnViewLabel = getString(R.string.message_show);
			}
			// The view button appears only when the payload's display-view setting allows it, and
			// its label falls back to message_show. The close button below works the same way; if
			// both are off, the dialog has no buttons.
			if (pushPayload.isDisplayView())
			{
				builder.setRightButton(btnViewLabel, clickRightBtn);
			}

			String btnCloseLabel = pushPayload.getCloseBtnName();
			if (TextUtils.isEmpty(btnCloseLabel))
			{
				btnCloseLabel = getString(R.string.MSG_CONFIRM_TXT);
			}
			if (pushPayload.isDisplayClose())
			{
				builder.setLeftButton(btnCloseLabel, new PopupCancelListener( this ) );
			}
			// The user can cancel the dialog; no cancel listener is set here.
			builder.setCancelable(true);
			CAlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Serves both the plain-message case and the error results of requestAndStart. It cannot be
	 * cancelled, so its close button is the only way out.
	 */
	private void showMessageDialog(String title, String msg)
	{
		CAlertDialog.Builder builder = new CAlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(this.getString(R.string.message_close), new PopupOkListener( this ) );
		builder.setCancelable(false);
		CAlertDialog dialog = builder.create();
		dialog.show();
	}

	private void openWebViewPage(PushPayload pushPayload)
	{
		try
		{
			WebViewExtraDTO webViewExtraDTO;
			// move_to_next_title_frame gets a title_frame page; every other action, including
			// open_new_page, gets full_frame.
			if (pushPayload.getAction().equals("move_to_next_title_frame"))
				webViewExtraDTO = buildWebViewDto(pushPayload, "title_frame");
			else
				webViewExtraDTO = buildWebViewDto(pushPayload, "full_frame");

			Intent intent = new Intent(Activity_Display_Push_Popup.this, AalcWebViewActivity.class);
			intent.putExtra("intent webview extra DTO class", webViewExtraDTO);

			// The web view is launched only if this activity is not already finishing, and
			// finish() right after removes this activity once the page is on top.
			if (!isFinishing())
			{
				startActivity(intent);
				finish();
			}
		}
		catch(Exception e)
		{
			// A failure while building or launching is only logged, and the activity stays open.
			e.printStackTrace();
		}
	}

	private WebViewExtraDTO buildWebViewDto( PushPayload pushPayload, String frameType )
	{
		// The view tag is fixed, the title bar color comes from AppConfig and the frame type from
		// the caller. Each button field falls back to the "__none__" marker when the payload
		// leaves it empty; for example, a push without btn_left gets m_strLeftBtnType "__none__".
		WebViewExtraDTO dto = new WebViewExtraDTO();
		dto.m_strViewTagName = "normal webview";
		dto.m_strTitleBarColor = AppConfig.getTitlebarThemeColor();
		dto.m_strFrameType = frameType;
		dto.m_strTitle = pushPayload.getTitle();
		dto.m_strLeftBtnType = pushPayload.getLeftBtnType();
		if(TextUtils.isEmpty(dto.m_strLeftBtnType))
		{
			dto.m_strLeftBtnType = "__none__";
		}
		dto.m_strLeftBtnJs = pushPayload.getLeftBtnJs();
		if(TextUtils.isEmpty(dto.m_strLeftBtnJs))
		{
			dto.m_strLeftBtnJs = "__none__";
		}
		dto.m_strRightBtnType = pushPayload.getRightBtnType();
		if(TextUtils.isEmpty(dto.m_strRightBtnType))
		{
			dto.m_strRightBtnType = "__none__";
		}
		dto.m_strRightBtnJs = pushPayload.getRightBtnJs();
		if(TextUtils.isEmpty(dto.m_strRightBtnJs))
		{
			dto.m_strRightBtnJs = "__none__";
		}

		dto.m_strTemplate = pushPayload.getTemplate();
		dto.m_strPageUrl = pushPayload.getUrl();
		dto.m_strPostParams = pushPayload.getPostParams();
		dto.m_strReloadOnResume = pushPayload.getReloadOnResume();
		dto.m_strJsOnResume = pushPayload.getJsOnResume();

		// Motion-close and the bounce effect are both switched off for pages opened from a push.
		dto.m_strMotionClose = "n";
		dto.m_strBounceEffect = "n";

		return dto;
	}

	/**
	 * Builds the lounge Retrofit service for this activity and enqueues the push info request for
	 * one message id; the result arrives later through the supplied callback.
	 */
	private class PushInfoThread extends Thread
	{
		private final String messageId;
		private final Callback<PushInfoMessageRepo> callback;

		public PushInfoThread( String messageId, Callback<PushInfoMessageRepo> callback )
		{
			this.messageId = messageId;
			this.callback = callback;
		}

		@Override
		public void run()
		{
			PushInfoMessageRepo.PushInfoMessageInterface msgInterface = DravitroUserSchema.getLoungeRetrofitInstance( Activity_Display_Push_Popup.this ).create(PushInfoMessageRepo.PushInfoMessageInterface.class);
			Call<PushInfoMessageRepo> pushInfoMessageCall = msgInterface.PushInfoMessageMessage( messageId );
			pushInfoMessageCall.enqueue( callback );
		}
	}

	/**
	 * These static hooks give code outside the class a way to reach the private click handlers of
	 * a given activity instance.
	 */
	public static void onOpenWebClick( Activity_Display_Push_Popup receiver, PushPayload pushPayload, DialogInterface dialog, int which )
	{
		receiver.confirmAndOpenWebView( pushPayload, dialog, which );
	}

	public static void onNavigateClick( Activity_Display_Push_Popup receiver, PushPayload pushPayload, Intent intent, DialogInterface dialog, int which )
	{
		receiver.dismissAndNavigate( pushPayload, intent, dialog, which );
	}

	public static void onCloseClick( Activity_Display_Push_Popup receiver, DialogInterface dialog, int which )
	{
		receiver.dismissAndClose( dialog, which );
	}

	public static void onFinishClick( Activity_Display_Push_Popup receiver, DialogInterface dialog, int which )
	{
		receiver.dismissAndFinish( dialog, which );
	}

	public static void onNavigateWithIntentClick( Activity_Display_Push_Popup receiver, PushPayload pushPayload, Intent intent, DialogInterface dialog, int which )
	{
		receiver.dismissAndStartActivity( pushPayload, intent, dialog, which );
	}

	/**
	 * Clears all notifications and then opens the page; openWebViewPage finishes the activity, and
	 * the dialog is not dismissed here.
	 */
	private void confirmAndOpenWebView( PushPayload pushPayload, DialogInterface dialog, int which )
	{
		PushNotifier.cancelAllNotifications( this );
		openWebViewPage( pushPayload );
	}

	/**
	 * This method and dismissAndStartActivity take the same steps: dismiss the dialog if there is
	 * one, clear notifications, then hand off to requestAndStart.
	 */
	private void dismissAndNavigate( PushPayload pushPayload, Intent intent, DialogInterface dialog, int which )
	{
		if (dialog != null)
		{
			dialog.dismiss();
		}
		PushNotifier.cancelAllNotifications( this );
		requestAndStart( pushPayload, intent );
	}

	private void dismissAndStartActivity( PushPayload pushPayload, Intent intent, DialogInterface dialog, int which )
	{
		if (dialog != null)
		{
			dialog.dismiss();
		}
		PushNotifier.cancelAllNotifications( this );
		requestAndStart( pushPayload, intent );
	}

	private void dismissAndClose( DialogInterface dialog, int which )
	{
		// Unlike dismissAndFinish, this handler does not check the dialog for null before
		// dismissing it.
		dialog.dismiss();
		finish();
	}

	private void dismissAndFinish( DialogInterface dialog, int which )
	{
		if (dialog != null)
		{
			dialog.dismiss();
		}
		finish();
	}

	/**
	 * With a message id, the intent is launched only after the server reports "success"; without
	 * one, it is launched at once. In both cases finally calls finish(), even when startActivity
	 * throws, for example ActivityNotFoundException when nothing can handle a VIEW URL.
	 */
	private void requestAndStart(PushPayload pushPayload, Intent intent )
	{
		String messageId = pushPayload.getMessageId();
		if (!TextUtils.isEmpty(messageId))
		{
			new PushInfoThread(messageId, new Callback<PushInfoMessageRepo>()
			{
				@Override
				public void onResponse(Call<PushInfoMessageRepo> call, Response<PushInfoMessageRepo> response)
				{
					PushInfoMessageRepo resRepo = response.body();
					if (resRepo != null)
					{
						// Any action result other than "success" shows the server's failure
						// message in a dialog, or closes the activity when that message is empty.
						if (!resRepo.getActionResult().equals("success"))
						{
							String errorMessage = resRepo.getFailureMessage();
							if (!TextUtils.isEmpty(errorMessage))
							{
								showMessageDialog(Activity_Display_Push_Popup.this.getString(R.string.app_name), errorMessage);
							}
							else
							{
								finish();
							}
							return;
						}

						try
						{
							if (!isFinishing())
							{
								startActivity(intent);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						finally
						{
							finish();
						}
					}
					else
					{
						// An empty response body closes the activity without launching anything.
						finish();
					}
				}

				@Override
				public void onFailure(Call<PushInfoMessageRepo> call, Throwable t)
				{
					// A network failure leaves the activity open behind a non-cancelable error
					// dialog.
					showMessageDialog(Activity_Display_Push_Popup.this.getString(R.string.app_name), Activity_Display_Push_Popup.this.getString(R.string.str_alert_dialog_network_fail));
				}
			}).start();
		}
		else
		{
			try
			{
				if (!isFinishing())
				{
					startActivity(intent);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				finish();
			}
		}
	}
}
