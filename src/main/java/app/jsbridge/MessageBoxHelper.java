/*
 * Builds dialogs from JSON strings and reports each click back to the page. The dialogs are
 * message boxes with preset button sets, boxes with caller-given buttons, an input box, a menu
 * list, and toasts. Each dialog is built with a builder and shown through runOnUiThread. A click
 * dismisses it, puts the chosen id into the caller's javascript template at "{ID}" (and the typed
 * text at "{INPUT}"), sends it to the fragment's javascriptCallToServer, and calls
 * onMakeFullscreen. The three result-id fields tie showMessageBoxWithButtons to its click
 * handlers, and the activity's m_bBtnDuplicationClickDenyFlag turns away a new preset box until a
 * click or an 800 ms timer clears it.
 */
package app.jsbridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;
import kr.dravitro.webviewlibrary.view.DravitroParentFragment;
import kr.dravitro.webviewlibrary.view.CAlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBoxHelper {
	
	// 첫번째 버튼 결과 ID
	String firstResultId = null;
	// 두번째 버튼 결과 ID
	String secondResultId = null;
	// 세번째 버튼 결과 ID
	String thirdResultId = null;
	
	// Fragment 의 Activity 객체
	private final DravitroParentActivity activity;
	// 현재 화면의 Fragment 객체
	private final DravitroParentFragment fragment;
	
	/**
	 * Captures the activity's current fragment once; every script callback goes to that fragment
	 * and is skipped when it was null at construction.
	 */
	public MessageBoxHelper(DravitroParentActivity activity) {
		this.activity = activity;
		this.fragment = activity.m_objFragmentInActivity;
	}

	/**
	 * 메시지 박스
	 * @throws JSONException
	 */
	public void showMessageBox(String paramData) throws JSONException {

		DravitroLog.d("MessageBox called : "+paramData);
		
		// Malformed JSON throws JSONException out of this method to the caller, unlike the
		// catching variants below.
		JSONObject jsonObject = new JSONObject(paramData);
		
		String title = CommFunc.hasJsonCheck(jsonObject,  "title", "");
		String msg = CommFunc.hasJsonCheck(jsonObject,  "msg", "");
		// The type picks the button set in showMessageBoxWithButtons; a missing or unknown type
		// gives a single OK button.
		String type = CommFunc.hasJsonCheck(jsonObject,  "type", "");	// 버튼의 케이스 (MB_OK, MB_OKCANCEL....) 

		String javascript = "";
		// Read with get().toString(), so any JSON value type is turned into text for the template.
		if(jsonObject.has("javascript")) {
			javascript = jsonObject.get("javascript").toString();		// 버튼 클릭후 호출할 자바스크립트 함수
		}
		
		DravitroLog.d("MessageBox title : " + title);
		DravitroLog.d("MessageBox msg : " + msg);
		DravitroLog.d("MessageBox type : " + type);
		DravitroLog.d("MessageBox javascript : " + javascript);
		
		// Title and message are URL-decoded there, not here, so the logged values are still
		// encoded.
		showMessageBoxWithButtons(title, msg, type, javascript);

	}

	/**
	 * 메시지 박스 A
	 */
	public void showMessageBoxA(String paramData) {
		// 메시지 박스 열기
		DravitroLog.d("MessageBoxA : "+paramData);
		// JSON errors, including a missing "btn_list" array, are caught and printed, so no dialog
		// appears and the caller gets no error.
		try {
			JSONObject jsonObject = new JSONObject(paramData);
			String title = CommFunc.hasJsonCheck(jsonObject, "title", "");
			String msg = CommFunc.hasJsonCheck(jsonObject, "msg", "");
			String javascript = CommFunc.hasJsonCheck(jsonObject, "javascript", "");		// 버튼 클릭후 호출할 자바스크립트 함수

			DravitroLog.d("MessageBoxA title : " + title);
			DravitroLog.d("MessageBoxA msg : " + msg);
			DravitroLog.d("MessageBoxA javascript : " + javascript);

			JSONArray btn_list = jsonObject.getJSONArray("btn_list");

			showButtonDialog(title, msg, javascript, btn_list);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Toast 메시지 띄움
	 */
	public void showToast(String paramData){
		
		
		// A missing "msg" makes get throw, which is caught, so no toast is shown.
		try {
			JSONObject jsonObject = new JSONObject(paramData);
			String msg = jsonObject.get("msg").toString();
			// The key is read as spelled here; only "0" and "1" show a toast, and any other value
			// shows nothing.
			String duration = CommFunc.hasJsonCheck(jsonObject, "duraion", "0");
			if(duration.equals("0")){
				// 0 and 1 match the values of Toast.LENGTH_SHORT and Toast.LENGTH_LONG.
				CommFunc.amToast(activity.m_context, msg.trim(), 0);
			} else if(duration.equals("1")){
				CommFunc.amToast(activity.m_context, msg.trim(), 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void showInputDialog(String paramData) throws JSONException {
		
		JSONObject jsonData = new JSONObject(paramData);
		// A one-element holder that sendInputResult fills with the typed text when OK is clicked.
		String[] callbackValue = new String[1];
		
		String title = CommFunc.hasJsonCheck(jsonData, "title", "");
		String message = CommFunc.hasJsonCheck(jsonData, "msg", ""); 
		String javascript = CommFunc.hasJsonCheck(jsonData, "javascript", "");		// 버튼 클릭후 호출할 자바스크립트 함수
		String noInputMessage = CommFunc.hasJsonCheck(jsonData, "no_input_msg", "입력 값이 없습니다.");
		String asterisk = CommFunc.hasJsonCheck(jsonData, "asterisk", "n");			// 입력상자에 *출력 여부
		String maxlength = CommFunc.hasJsonCheck(jsonData, "maxlength", "100");		// 최대 글등 제한 길이
		String inputType = CommFunc.hasJsonCheck(jsonData, "input_type", "general_text"); // 입력 타입
		String initial_value = CommFunc.hasJsonCheck(jsonData, "initial_value", ""); // EditText 초기값
		String allowAbsence = CommFunc.hasJsonCheck(jsonData, "allow_blank", "n");

		boolean allow_blank;
		// Only the exact lowercase "y" allows an empty answer; "Y" or anything else requires
		// input.
		allow_blank = allowAbsence.equals("y");
		
		// Returns without showing anything when there is no context or the activity is finishing;
		// the cast needs m_context to be an Activity.
		if(activity.m_context == null || ((Activity) activity.m_context).isFinishing() == true){
			return;
		}
		
		CAlertDialog.Builder alert_dialog = new CAlertDialog.Builder(activity.m_context);
		alert_dialog.setTitle(title);
		alert_dialog.setMessage(message);
		alert_dialog.setEditTextFlag(true, inputType);
		alert_dialog.setCancelable(false);
		
		// EditText 초기값 적용
		if(TextUtils.isEmpty(initial_value) == false) {
			alert_dialog.initEditTextValue(initial_value);
		}
		
		// 입력상자에 *출력
		if("y".equals(asterisk)) {
			alert_dialog.setAsteriskFlag(true);
		}
		
		// A non-numeric "maxlength" throws NumberFormatException, which is not a JSONException,
		// out of this method.
		alert_dialog.setTextLength(Integer.parseInt(maxlength));
		
		// Left button same as NO
		alert_dialog.setLeftButton(activity.getResources().getString(R.string.str_alert_dialog_button_caption_cancle), new StringClickListener2(this, javascript));
		// Right button same as DEFAULT
		alert_dialog.setRightButton(activity.getResources().getString(R.string.str_alert_dialog_button_caption_ok), new OkButtonListener(this, javascript, callbackValue, alert_dialog, allow_blank, inputType,noInputMessage));
		
		// The OK listener keeps this same builder so that getEditTextValue reads the text present
		// at click time.
		activity.runOnUiThread(() -> alert_dialog.create().show());
		
		
	}
	
	/**
	 * 버튼 갯수에 따른 Alert Dialog 표시
	 */
	public void showButtonDialog(final String title, final String _strMessage, final String javaScript, final JSONArray _objButtonList) throws JSONException {

		// 버튼 Value/ID 를 설정할 배열
		String arr_str_btn_id[] = new String[_objButtonList.length()];

		// Labels and ids share an index, so the label shown at position i reports btn_id i.
		String arr_str_btn_val[] = new String[_objButtonList.length()];

		// Loop through the "btn_list" Array
		for(int i=0; i<_objButtonList.length(); i++) {
			// Each entry is reparsed from its text; an entry without "btn_value" or "btn_id"
			// throws JSONException before any dialog is built.
			JSONObject buttonInfo = new JSONObject(_objButtonList.get(i).toString());
			// btn_value, btn_id 추출
			arr_str_btn_val[i] = buttonInfo.get("btn_value").toString();
			arr_str_btn_id[i] = buttonInfo.get("btn_id").toString();
		}

		// The whole list is parsed first, so bad JSON fails even when the activity is finishing.
		if(activity.m_context == null || ((Activity) activity.m_context).isFinishing() == true){
			return;
		}

		CAlertDialog.Builder alert_dialog = new CAlertDialog.Builder(activity.m_context);
		alert_dialog.setTitle(title);
		alert_dialog.setMessage(_strMessage);
		alert_dialog.setCancelable(false);

		// Placement depends on the count: one button goes in the middle, two go left and right,
		// and three go left, middle and right. Any other count adds no button, and so does an
		// empty label at its position.
		if(arr_str_btn_id.length==1) {
			// Neutral button
			if(!TextUtils.isEmpty(arr_str_btn_val[0]))
			alert_dialog.setMiddleButton(arr_str_btn_val[0], new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onFirstArrayButtonC(javaScript, arr_str_btn_val, arr_str_btn_id, dialog, which);
				}
			});
		}

		if(arr_str_btn_id.length==2) {
			// Left button
			if(!TextUtils.isEmpty(arr_str_btn_val[0]))
			alert_dialog.setLeftButton(arr_str_btn_val[0], new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onFirstArrayButtonA(javaScript, arr_str_btn_val, arr_str_btn_id, dialog, which);
				}
			});

			// Right button
			if(!TextUtils.isEmpty(arr_str_btn_val[1]))
			alert_dialog.setRightButton(arr_str_btn_val[1], new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onSecondArrayButton(javaScript, arr_str_btn_val, arr_str_btn_id, dialog, which);
				}
			});
		}

		if(arr_str_btn_id.length==3) {
			// Left button
			if(!TextUtils.isEmpty(arr_str_btn_val[0]))
			alert_dialog.setLeftButton(arr_str_btn_val[0], new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onFirstArrayButtonB(javaScript, arr_str_btn_val, arr_str_btn_id, dialog, which);
				}
			});

			// middle button
			if(!TextUtils.isEmpty(arr_str_btn_val[1]))
			alert_dialog.setMiddleButton(arr_str_btn_val[1], new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onSecondArrayButtonB(javaScript, arr_str_btn_val, arr_str_btn_id, dialog, which);
				}
			});

			// Right button
			if(!TextUtils.isEmpty(arr_str_btn_val[2]))
			alert_dialog.setRightButton(arr_str_btn_val[2], new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onThirdArrayButton(javaScript, arr_str_btn_val, arr_str_btn_id, dialog, which);
				}
			});
		}

		// The Handler binds to the calling thread's Looper; 800 ms later InstanceRunnable clears
		// the activity's duplicate-click flag, which this method itself never sets.
		activity.runOnUiThread(() -> alert_dialog.create().show());
		// 버튼 중복 클릭 방지 플래그 초기화
		Handler handler = new Handler();
		// 0.8초 후 실행
		handler.postDelayed(new InstanceRunnable(this), 800L);

	}


	/**
     * 버튼 갯수에 따른 Alert Dialog 표시
     * @throws JSONException
     */
	public void showMessageBoxWithButtons(String title,final String _strMessage, final String strType, final String javaScript) throws JSONException {
		// 이미 메시지 박스가 한번 표시 되서 버튼을 클릭한 경우이므로 메시지 박스 호출 하지 않음
		if(activity.m_bBtnDuplicationClickDenyFlag == true){
			// The flag is set below and cleared by a click or by the 800 ms reset, so a call
			// arriving in between is dropped silently.
			return;
		}
		// Both texts are URL-decoded here, so callers pass encoded strings, for example
		// "%EC%95%88" for a Korean syllable.
		final String message = CommFunc.toURLDecode(_strMessage);
		title = CommFunc.toURLDecode(title);

		final String btnFirst;
		final String btnSecond;
		final String btnThird;

		// The first id goes with the left button, and with three buttons the second goes in the
		// middle and the third on the right. For example, MB_YESNOCANCEL shows Cancel→IDCANCEL,
		// No→IDNO and Yes→IDYES from left to right.
		if("MB_ABORTRETRYIGNORE".equals(strType)){
			firstResultId = "IDABORT";
			secondResultId = "IDRETRY";
			thirdResultId = "IDIGNORE";
			btnFirst = activity.getResources().getString(R.string.str_alert_dialog_button_caption_stop);
			btnSecond = activity.getResources().getString(R.string.str_alert_dialog_button_caption_retry);
			btnThird = activity.getResources().getString(R.string.str_alert_dialog_button_caption_disregard);
		}else if("MB_YESNOCANCEL".equals(strType)) {
			firstResultId = "IDCANCEL";
			secondResultId = "IDNO";
			thirdResultId = "IDYES";
			btnFirst = activity.getResources().getString(R.string.str_alert_dialog_button_caption_cancle);
			btnSecond = activity.getResources().getString(R.string.str_alert_dialog_button_caption_no);
			btnThird = activity.getResources().getString(R.string.str_alert_dialog_button_caption_yes);
		}else if("MB_CANCELTRYCONTINUE".equals(strType)) {
			firstResultId = "IDCANCEL";
			secondResultId = "IDTRYAGAIN";
			thirdResultId = "IDCONTINUE";
			btnFirst = activity.getResources().getString(R.string.str_alert_dialog_button_caption_cancle);
			btnSecond = activity.getResources().getString(R.string.str_alert_dialog_button_caption_retry);
			btnThird = activity.getResources().getString(R.string.str_alert_dialog_button_caption_continue);
		}else if("MB_OKCANCEL".equals(strType)) {
			firstResultId = "IDCANCEL";
			secondResultId = "IDOK";
			btnFirst = activity.getResources().getString(R.string.str_alert_dialog_button_caption_cancle);
			btnSecond = activity.getResources().getString(R.string.str_alert_dialog_button_caption_ok);
			btnThird = null;
		}else if("MB_RETRYCANCEL".equals(strType)) {
			firstResultId = "IDCANCEL";
			secondResultId = "IDRETRY";
			btnFirst = activity.getResources().getString(R.string.str_alert_dialog_button_caption_cancle);
			btnSecond = activity.getResources().getString(R.string.str_alert_dialog_button_caption_retry);
			btnThird = null;
		}else if("MB_YESNO".equals(strType)) {
			firstResultId = "IDNO";
			secondResultId = "IDYES";
			btnFirst = activity.getResources().getString(R.string.str_alert_dialog_button_caption_no);
			btnSecond = activity.getResources().getString(R.string.str_alert_dialog_button_caption_yes);
			btnThird = null;
		}else if("MB_VIEWCLOSE".equals(strType)) {
			firstResultId = "IDCLOSE";
			secondResultId = "IDVIEW ";
			btnFirst = activity.getResources().getString(R.string.str_alert_dialog_button_caption_close);
			btnSecond = activity.getResources().getString(R.string.str_alert_dialog_button_caption_view);
			btnThird = null;
		}else{
			// Two or three button types leave the unused captions null, which the
			// TextUtils.isEmpty checks below treat as absent.
			if("MB_OK".equals(strType)) {
				firstResultId = "IDOK";
				btnFirst = activity.getResources().getString(R.string.str_alert_dialog_button_caption_ok);
			}else if("MB_CLOSE".equals(strType)) {
				firstResultId = "IDCLOSE";
				btnFirst = activity.getResources().getString(R.string.str_alert_dialog_button_caption_close);
			}else{
				firstResultId = "IDOK";
				btnFirst = activity.getResources().getString(R.string.str_alert_dialog_button_caption_ok);
			}
			btnSecond = null;
			btnThird = null;
		}
		// The result ids are already overwritten when this returns early, while the flag is left
		// as it was.
		if(activity.m_context == null || ((Activity) activity.m_context).isFinishing() == true){
			return;
		}
		// 중복 호출 방지를 위해 플래그 값을 true 로 설정
		activity.m_bBtnDuplicationClickDenyFlag = true;
		
		CAlertDialog.Builder alert_dialog = new CAlertDialog.Builder(activity.m_context);
		alert_dialog.setTitle(title);
		alert_dialog.setMessage(message);
		// Left button same as stop / cancel
		if(!TextUtils.isEmpty(btnFirst))
			alert_dialog.setLeftButton(btnFirst, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendFirstResultButton(javaScript, dialog, which);
			}
		});
		
		// Right button same as YES
		if(!TextUtils.isEmpty(btnSecond) && TextUtils.isEmpty(btnThird))
			alert_dialog.setRightButton(btnSecond, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onSecondResultButtonA(javaScript, dialog, which);
			}
		});
		else if(!TextUtils.isEmpty(btnSecond) && !TextUtils.isEmpty(btnThird))
			alert_dialog.setMiddleButton(btnSecond, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onSecondResultButtonB(javaScript, dialog, which);
				}
			});
		
		// Right button same as disregard
		if(!TextUtils.isEmpty(btnThird))
			alert_dialog.setRightButton(btnThird, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onThirdResultButton(javaScript, dialog, which);
			}
		});
		
		// The reset runs 800 ms after posting whether or not anything was clicked, so a later call
		// can show another box and overwrite the shared result ids.
		activity.runOnUiThread(() -> alert_dialog.create().show());
		// 버튼 중복 클릭 방지 플래그 초기화
		Handler handler = new Handler();
		// 0.8초 후 실행
		handler.postDelayed(new FlagResetRunnable(this), 800L);
		
	}


	/**
	 * 메뉴 다이얼로그를 표시한다.
	 */
	public void showMenuFromJson(String paramData){
		// Default title colour is white and the default title is the app name when "title" is
		// absent.
		String titlecolor = "#ffffff";
		String title = null;
		try {
			JSONObject jsonObject = new JSONObject( paramData );
			if(jsonObject.has("title"))
				title = jsonObject.getString("title");
			else
				title = AppSettingPreferenceDTO.getAppName(activity.m_context);

			if(jsonObject.has("title_color"))
				titlecolor = jsonObject.get("title_color").toString();

			String javascript = CommFunc.hasJsonCheck(jsonObject, "javascript", "");		// 버튼 클릭후 호출할 자바스크립트 함수
			// A missing "menu_list" throws here and is caught below, so no menu is shown.
			JSONArray menu_list = jsonObject.getJSONArray("menu_list");

			showMenuDialog(title, titlecolor, javascript, menu_list);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Menu ids and labels are read in two passes over the same array, so index i of menu_value is
	 * the row whose tap reports menu_id i.
	 */
	public void showMenuDialog(String title, String titlecolor, String javaScript, JSONArray menu_list) throws JSONException {
		// 메뉴 버튼 ID를 설정할 배열
		String menu_id[] = new String[menu_list.length()];

		// Loop through the "menu_list" Array
		for(int i=0; i<menu_list.length(); i++){
			JSONObject buttonInfo = new JSONObject(menu_list.get(i).toString());
			// 메뉴 ID 추출
			menu_id[i] = buttonInfo.get("menu_id").toString();
			DravitroLog.d(menu_id[i]);
		}

		// 메뉴 버튼 값을 설정할 배열
		String menu_value[] = new String[menu_list.length()];

		for(int i=0; i<menu_list.length(); i++){
			JSONObject buttonInfo = new JSONObject(menu_list.get(i).toString());
			// 메뉴 값 추출 (Menu Value)
			menu_value[i]= buttonInfo.get("menu_value").toString();
			DravitroLog.d(menu_value[i]);
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(activity.m_context);
		// The title and colour are put into a font tag unescaped, so HTML in either is interpreted
		// by Html.fromHtml.
		builder.setTitle(Html.fromHtml("<font color ='"+titlecolor+"'>"+title+"</font>"))
				.setItems(menu_value, new ChoiceClickListener(this, javaScript, menu_id));
		builder.create();
		activity.runOnUiThread(builder::show);
	}
	
	/**
	 * Cancel button of the input dialog; it always reports IDCANCEL with empty input.
	 */
	private class StringClickListener2 implements DialogInterface.OnClickListener {
		private final MessageBoxHelper messageBoxHelper;
		private final String handler;
		public StringClickListener2(MessageBoxHelper messageBoxHelper, String handler) {
			this.messageBoxHelper = messageBoxHelper;
			this.handler = handler;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			messageBoxHelper.sendCancelResult(handler, dialog, which);
		}
	}
	
	/**
	 * Posted by showMessageBoxWithButtons to lift the duplicate-click block after 800 ms.
	 */
	private class FlagResetRunnable implements Runnable {
		private final MessageBoxHelper messageBoxHelper;
		public FlagResetRunnable(MessageBoxHelper messageBoxHelper) {
			this.messageBoxHelper = messageBoxHelper;
		}
		public void run() {
			messageBoxHelper.resetDuplicationFlagB();
		}
	};
	
	/**
	 * Holds the id array so the tapped row index can be mapped to its id.
	 */
	private class ChoiceClickListener implements DialogInterface.OnClickListener {
		private final MessageBoxHelper messageBoxHelper;
		private final String handler;
		private final String[] menu_id;
		public ChoiceClickListener(MessageBoxHelper messageBoxHelper, String handler, String[] menu_id) {
			this.messageBoxHelper = messageBoxHelper;
			this.handler = handler;
			this.menu_id = menu_id;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			messageBoxHelper.sendIndexedButton(handler, menu_id, dialog, which);
		}
	}
	
	/**
	 * Posted by showButtonDialog; it clears the same activity flag as FlagResetRunnable.
	 */
	private class InstanceRunnable implements Runnable {
		private final MessageBoxHelper messageBoxHelper;
		public InstanceRunnable(MessageBoxHelper messageBoxHelper) {
			this.messageBoxHelper = messageBoxHelper;
		}
		public void run() {
			messageBoxHelper.resetDuplicationFlagA();
		}
	}
	
	/**
	 * Carries everything sendInputResult needs to check and report the typed text when OK is
	 * clicked.
	 */
	private class OkButtonListener implements android.content.DialogInterface.OnClickListener {
		private final MessageBoxHelper messageBoxHelper;
		private final String handler;
		private final String[] callbackValue;
		private final CAlertDialog.Builder alert_dialog;
		private final String type;
		private final String noInputMessage;
		private final boolean allow_blank;
		public OkButtonListener(MessageBoxHelper messageBoxHelper, String handler, String[] callbackValue, CAlertDialog.Builder alert_dialog, boolean allow_blank,
				String type, String noInputMessage) {
			this.messageBoxHelper = messageBoxHelper;
			this.handler = handler;
			this.callbackValue = callbackValue;
			this.alert_dialog = alert_dialog;
			this.allow_blank = allow_blank;
			this.type = type;
			this.noInputMessage = noInputMessage;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			messageBoxHelper.sendInputResult(handler, callbackValue, alert_dialog, allow_blank, type, noInputMessage, dialog, which);
		}
	}
	
	/**
	 * Left button of a two-button list dialog. It dismisses the dialog, then fills "{ID}" with id
	 * 0 only if both the template and label 0 are non-empty. For example, template "cb('{ID}')"
	 * with btn_id "b1" sends "cb('b1')". It always ends by clearing the flag and restoring
	 * fullscreen.
	 */
	private void onFirstArrayButtonA(String javaScript, String[] arr_str_btn_val, String[] arr_str_btn_id, DialogInterface dialogInterface, int which) {
		
		if(dialogInterface != null) {
			dialogInterface.dismiss();
		}
		
		if(!TextUtils.isEmpty(javaScript) && !TextUtils.isEmpty(arr_str_btn_val[0])) {
			String passUrl = javaScript.replace("{ID}", arr_str_btn_id[0]);
			if(fragment != null) {
				fragment.javascriptCallToServer(passUrl);
			}
		}
		activity.m_bBtnDuplicationClickDenyFlag = false;
		activity.onMakeFullscreen();
	}

	/**
	 * Left button of a three-button list dialog; it behaves the same as the two-button version for
	 * index 0.
	 */
	private void onFirstArrayButtonB(String javaScript, String[] arr_str_btn_val, String[] arr_str_btn_id, DialogInterface dialogInterface, int which) {
		
		if(dialogInterface != null) {
			dialogInterface.dismiss();
		}
		
		if(!TextUtils.isEmpty(javaScript) && !TextUtils.isEmpty(arr_str_btn_val[0])) {
			String passUrl = javaScript.replace("{ID}", arr_str_btn_id[0]);
			if(fragment != null) {
				fragment.javascriptCallToServer(passUrl);
			}
		}
		activity.m_bBtnDuplicationClickDenyFlag = false;
		activity.onMakeFullscreen();
	}
	
	/**
	 * The only button of a one-button list dialog, reporting index 0.
	 */
	private void onFirstArrayButtonC(String javaScript, String[] arr_str_btn_val, String[] arr_str_btn_id, DialogInterface dialogInterface, int which) {
		
		if(dialogInterface != null) {
			dialogInterface.dismiss();
		}
		
		if(!TextUtils.isEmpty(javaScript) && !TextUtils.isEmpty(arr_str_btn_val[0])) {
			String passUrl = javaScript.replace("{ID}", arr_str_btn_id[0]);
			if(fragment != null) {
				fragment.javascriptCallToServer(passUrl);
			}
		}
		activity.m_bBtnDuplicationClickDenyFlag = false;
		activity.onMakeFullscreen();
	}

	/**
	 * Right button of a two-button list dialog, reporting id 1 when label 1 is non-empty.
	 */
	private void onSecondArrayButton(String javaScript, String[] arr_str_btn_val, String[] arr_str_btn_id, DialogInterface dialogInterface, int which) {
		
		if(dialogInterface != null) {
			dialogInterface.dismiss();
		}

		if(!TextUtils.isEmpty(javaScript) && !TextUtils.isEmpty(arr_str_btn_val[1])) {
			String passUrl = javaScript.replace("{ID}", arr_str_btn_id[1]);
			if(fragment != null) {
				fragment.javascriptCallToServer(passUrl);
			}
		}
		activity.m_bBtnDuplicationClickDenyFlag = false;
		activity.onMakeFullscreen();
	}
	
	/**
	 * Middle button of a three-button list dialog, reporting id 1.
	 */
	private void onSecondArrayButtonB(String javaScript, String[] arr_str_btn_val, String[] arr_str_btn_id, DialogInterface dialogInterface, int which) {
		
		if(dialogInterface != null) {
			dialogInterface.dismiss();
		}

		if(!TextUtils.isEmpty(javaScript) && !TextUtils.isEmpty(arr_str_btn_val[1])) {
			String passUrl = javaScript.replace("{ID}", arr_str_btn_id[1]);
			if(fragment != null) {
				fragment.javascriptCallToServer(passUrl);
			}
		}
		activity.m_bBtnDuplicationClickDenyFlag = false;
		activity.onMakeFullscreen();
	}

	/**
	 * Right button of a three-button list dialog, reporting id 2.
	 */
	private void onThirdArrayButton(String javaScript, String[] arr_str_btn_val, String[] arr_str_btn_id, DialogInterface dialogInterface, int which) {
		
		if(dialogInterface != null) {
			dialogInterface.dismiss();
		}

		if(!TextUtils.isEmpty(javaScript) && !TextUtils.isEmpty(arr_str_btn_val[2])) {
			String passUrl = javaScript.replace("{ID}", arr_str_btn_id[2]);
			if(fragment != null) {
				fragment.javascriptCallToServer(passUrl);
			}
		}
		activity.m_bBtnDuplicationClickDenyFlag = false;
		activity.onMakeFullscreen();
	}

	/**
	 * Right button of a two-button preset box. For MB_OKCANCEL with template "fn('{ID}')" it sends
	 * "fn('IDOK')".
	 */
	private void onSecondResultButtonA(String javaScript, DialogInterface dialogInterface, int which) {
		
		if(dialogInterface != null) {
			dialogInterface.dismiss();
		}
		
		if(!TextUtils.isEmpty(javaScript) && !TextUtils.isEmpty(secondResultId)) {
			String passUrl = javaScript.replace("{ID}", secondResultId);
			DravitroLog.d("MessageBox javascript : " + passUrl);
			if(fragment != null) {
				fragment.javascriptCallToServer(passUrl);
			}
		}
		
		// Cleared so a later box does not see this box's ids.
		firstResultId = null;
		secondResultId = null;
		thirdResultId = null;

		activity.m_bBtnDuplicationClickDenyFlag = false;
		activity.onMakeFullscreen();
	}
	
	/**
	 * Middle button of a three-button preset box. For MB_YESNOCANCEL it reports IDNO.
	 */
	private void onSecondResultButtonB(String javaScript, DialogInterface dialogInterface, int which) {
		
		if(dialogInterface != null) {
			dialogInterface.dismiss();
		}
		
		if(!TextUtils.isEmpty(javaScript) && !TextUtils.isEmpty(secondResultId)) {
			String passUrl = javaScript.replace("{ID}", secondResultId);
			DravitroLog.d("MessageBox javascript : " + passUrl);
			if(fragment != null) {
				fragment.javascriptCallToServer(passUrl);
			}
		}
		
		firstResultId = null;
		secondResultId = null;
		thirdResultId = null;

		activity.m_bBtnDuplicationClickDenyFlag = false;
		activity.onMakeFullscreen();
	}
	
	/**
	 * Right button of a three-button preset box. For MB_ABORTRETRYIGNORE it reports IDIGNORE.
	 */
	private void onThirdResultButton(String javaScript, DialogInterface dialogInterface, int which) {
		
		if(dialogInterface != null) {
			dialogInterface.dismiss();
		}
		
		if(!TextUtils.isEmpty(javaScript) && !TextUtils.isEmpty(thirdResultId)) {
			String passUrl = javaScript.replace("{ID}", thirdResultId);
			DravitroLog.d("MessageBox javascript : " + passUrl);
			if(fragment != null) {
				fragment.javascriptCallToServer(passUrl);
			}
		}
		
		firstResultId = null;
		secondResultId = null;
		thirdResultId = null;
		
		activity.m_bBtnDuplicationClickDenyFlag = false;
		activity.onMakeFullscreen();
	}
	
	private void resetDuplicationFlagA() {
		activity.m_bBtnDuplicationClickDenyFlag = false;
	}
	
	private void resetDuplicationFlagB() {
		activity.m_bBtnDuplicationClickDenyFlag = false;
	}
	
	/**
	 * Left or only button of a preset box. It reports firstResultId; for the default type that is
	 * IDOK.
	 */
	private void sendFirstResultButton(String javaScript, DialogInterface dialogInterface, int which) {
		if(dialogInterface != null) {
			dialogInterface.dismiss();
		}
		
		if(!TextUtils.isEmpty(javaScript) && !TextUtils.isEmpty(firstResultId)) {
			String passUrl = javaScript.replace("{ID}", firstResultId);
			DravitroLog.d("MessageBox javascript : " + passUrl);
			if(fragment != null) {
				fragment.javascriptCallToServer(passUrl);
			}
		}
		
		firstResultId = null;
		secondResultId = null;
		thirdResultId = null;
		
		activity.m_bBtnDuplicationClickDenyFlag = false;
		activity.onMakeFullscreen();
	}
	
	/**
	 * Both placeholders are filled, so a template such as "f('{ID}','{INPUT}')" becomes
	 * "f('IDCANCEL','')".
	 */
	private void sendCancelResult(String javaScript, DialogInterface dialogInterface, int which) {
		if(!TextUtils.isEmpty(javaScript)) {

			String passUrl = javaScript.replace("{ID}", "IDCANCEL").replace("{INPUT}", "");
			if(fragment != null) {
				fragment.javascriptCallToServer(passUrl);
			}
		}
		activity.onMakeFullscreen();
		dialogInterface.dismiss();
	}
	
	/**
	 * With an empty template the click neither dismisses the dialog nor sends anything from here.
	 */
	private void sendInputResult(String javaScript, String[] callbackValue, CAlertDialog.Builder alert_dialog, boolean allow_blank, String inputType, String noInputMessage,
			DialogInterface dialogInterface, int which) {
		
		if(!TextUtils.isEmpty(javaScript)) {
			String edittext_value = alert_dialog.getEditTextValue();
			// 빈값 허용이 아닌 경우 체크
			callbackValue[0] = edittext_value;
			// The dialog stays open after this toast, so the user can type a value.
			if (edittext_value.isEmpty() && !allow_blank) {
				CommFunc.amToast(activity.m_context, noInputMessage, Toast.LENGTH_SHORT);
			} else {
				activity.onMakeFullscreen();
				dialogInterface.dismiss();
				// The dialog is already dismissed, so input that fails regexCheck for the input
				// type closes it without any callback.
				if (CommFunc.regexCheck(activity.m_context, inputType, edittext_value)) {

					// The typed text is escaped before it is inserted. For example,
					// "f('{ID}','{INPUT}')" with input it's sends "f('IDOK','it\'s')".
					String passUrl = javaScript.replace("{ID}", "IDOK").replace("{INPUT}", escapeScriptString(callbackValue[0]));
					if(fragment!=null) {
						fragment.javascriptCallToServer(passUrl);
					}
				}
			}
		}
	}
	
	/**
	 * Escapes text for use inside a JavaScript string literal in either quote style. Backslash
	 * goes first in effect because each character is handled once, so a"b becomes a\"b. U+2028 and
	 * U+2029 are escaped because older JavaScript treats them as line breaks inside literals.
	 * Angle brackets become \x3C and \x3E, which JavaScript reads back as < and >.
	 */
	private static String escapeScriptString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				case '<': sb.append("\\x3C"); break;
				case '>': sb.append("\\x3E"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The dialog is dismissed here only when a call is made, that is when both the template and
	 * the tapped row's id are non-empty.
	 */
	private void sendIndexedButton(String javaScript, String[] menu_id, DialogInterface dialogInterface, int which) {
		if(!TextUtils.isEmpty(javaScript) && !TextUtils.isEmpty(menu_id[which])) {
			String passUrl = javaScript.replace("{ID}", menu_id[which]);

			if(fragment != null) {
				fragment.javascriptCallToServer(passUrl);
			}

			dialogInterface.dismiss();
		}
	}
	

}
