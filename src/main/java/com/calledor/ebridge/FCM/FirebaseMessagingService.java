/*
 * Receives FCM data messages, reads the JSON under the "msg" key and pulls a title, body and
 * push_message string out of its aps block. After a successful parse it wakes the screen and
 * vibrates. If the app is in the foreground, it opens Activity_Display_Push_Popup directly and
 * sets the PushPreferences flag to false. If the app is in the background, it posts a system
 * notification that opens CallIntro with the raw JSON and sets the flag to true.
 */
package com.calledor.ebridge.FCM;

import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;

import com.calledor.ebridge.R;
import com.calledor.ebridge.deeplink.CallIntro;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import app.push.PushNotifier;
import app.push.PushPreferences;

import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.localDB.AM_DatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService
{
	@Override
	public void onMessageReceived( RemoteMessage remoteMessage )
	{
		Map<String, String> data = remoteMessage.getData();
		// A message without "msg" yields null, which handlePushPayload treats as empty and
		// ignores.
		String jsonData = data.get("msg");

		handlePushPayload( jsonData );
	}

	@Override
	public void onNewToken( String s )
	{
		super.onNewToken(s);

		// After each new token, Firebase auto-initialization is turned off.
		FirebaseMessaging.getInstance().setAutoInitEnabled( false );
	}

	private void handlePushPayload( String jsonData )
	{
		if (TextUtils.isEmpty(jsonData))
		{
			return;
		}

		String title = "";
		String msg = "";
		String jsonPushMsg = "";

		try
		{
			JSONObject object = new JSONObject(jsonData);
			// Without aps, the title, body and push_message all stay empty.
			if (object.has("aps"))
			{
				object = new JSONObject(object.getString("aps"));
				if (object.has("push_message"))
				{
					jsonPushMsg = object.getString("push_message");
				}

				if (object.has("alert"))
				{
					Object objAlert = object.get("alert");
					// An object alert supplies subtitle as the title (defaulting to the app name)
					// and body as the message. A plain-string alert becomes the title with a
					// single-space body in the background, or the body under the app-name title in
					// the foreground.
					if (objAlert instanceof JSONObject)
					{
						title = CommFunc.hasJsonCheck((JSONObject) objAlert, "subtitle", getString(R.string.app_name));
						msg = CommFunc.hasJsonCheck((JSONObject) objAlert, "body", "");
					}
					else
					{
						if (CommFunc.isBackground(this))
						{
							title = objAlert.toString();
							msg = " ";
						}
						else
						{
							title = getString(R.string.app_name);
							msg = objAlert.toString();
						}
					}
				}

				// A non-empty insert_query in user_data is run against lounge_push.db.
				if (object.has("user_data"))
				{
					object = object.getJSONObject("user_data");
					if (object.has("insert_query"))
					{
						String sql = object.getString("insert_query");
						if (!TextUtils.isEmpty(sql))
						{
							executeLoungeQuery(sql);
						}
					}
				}
			}
		}
		catch (JSONException e)
		{
			// A parse error drops the message with no wake-up, vibration or display.
			return;
		}

		PushNotifier.wakeScreen( this );

		Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
		if (vibrator != null)
		{
			vibrator.vibrate(1000);
		}

		boolean isAppRunning = !CommFunc.isBackground(this);
		if (isAppRunning)
		{
			// In the foreground an empty body shows nothing, even though the device has already
			// woken and vibrated.
			if (TextUtils.isEmpty(msg))
			{
				return;
			}

			PushPreferences.setPushEnabled(false);

			Intent intent = new Intent(FirebaseMessagingService.this, Activity_Display_Push_Popup.class);
			intent.putExtra("intent push title", title);
			intent.putExtra("intent push msg", msg);
			intent.putExtra("intent push json push_message", jsonPushMsg);
			// NEW_TASK is needed because the activity is started from a service context rather
			// than from an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		else
		{
			PushPreferences.setPushEnabled(true);

			// The notification carries the full original JSON rather than only push_message.
			PushNotifier.showNotification(this,title, msg, "", R.mipmap.ic_launcher, jsonData ,CallIntro.class);
		}
	}

	private void executeLoungeQuery( String sql )
	{
		// A new helper is created on the lounge_push.db file for each query.
		AM_DatabaseHelper databaseHelper = new AM_DatabaseHelper(getApplicationContext(),
				"lounge_push.db" );

		databaseHelper.executeStrQuery(sql);
	}
}
