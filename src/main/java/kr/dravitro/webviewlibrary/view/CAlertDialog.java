/*
 * Builds and themes a custom alert dialog from a layout resource. It can hold up to three buttons,
 * a title icon, a message or custom content area, and a validated text input field. Callers set
 * values on Builder and then call create(), which inflates the layout, applies colors and
 * resources named in app preferences, sets the input field's type and filters, chooses which
 * buttons and separators show, and returns the dialog. Button clicks and input filtering reach
 * Builder's private methods through its static invoke methods. A static flag shared by every
 * dialog records the state of the "do not display again" checkbox. Setters only store values, so
 * they must run before create(), and getEditTextValue only works after it.
 */
package kr.dravitro.webviewlibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.regex.Pattern;

import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.AppResourceIdPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommFunc;

/**
 * 공통 Alert Dialog
 */
public class CAlertDialog extends Dialog
{
	/**
	 * Static, so one value is shared by every dialog and survives between them;
	 * createCheckBox_DoNotDisp resets it to false and each checkbox listener overwrites it with
	 * that box's current checked state.
	 */
	public static boolean m_bNetAccessInfMessageDisp = false;
	
	/**
	 * Static nested class with no reference to a dialog or Builder, so a checkbox holding it keeps
	 * nothing else alive; the only thing it writes is the shared static flag.
	 */
	private static class DoNotDispCheckListener implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// Goes through the public static wrapper, which forwards to the private updater with
			// the same arguments.
			invokeUpdateDoNotDispFlag(buttonView, isChecked);
		}
	}

	/**
	 * Copies isChecked into the shared flag, so checking and then unchecking a box leaves the flag
	 * false; buttonView is passed along but not read.
	 */
	private static void updateDoNotDispFlag(CompoundButton buttonView, boolean isChecked)
	{
		if (isChecked)
		{
			m_bNetAccessInfMessageDisp = true;
		}
		else
		{
			m_bNetAccessInfMessageDisp = false;
		}
	}

	/**
	 * 체크박스 상태 변경 시 updateDoNotDispFlag 메서드 실행
	 * @param buttonView CompoundButton
	 * @param isChecked 체크 여부
	 */
	public static void invokeUpdateDoNotDispFlag(CompoundButton buttonView, boolean isChecked)
	{
		updateDoNotDispFlag(buttonView, isChecked);
	}
	
	public CAlertDialog(Context context)
	{
		super(context);
	}

	public CAlertDialog(Context context, int theme)
	{
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Sets the window to resize when the on-screen keyboard opens rather than be covered by
		// it, which keeps the input field and buttons reachable; getWindow() can return null,
		// hence the check.
		super.onCreate(savedInstanceState);
		if(getWindow() != null)
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	/**
	 * 다시 표시하지 않음 체크박스
	 * @param mContext Context
	 * @return CheckBox Object
	 */
	public static CheckBox createCheckBox_DoNotDisp(final Context mContext)
	{
		// A new checkbox starts unchecked, so the flag is reset here to match it; whatever state
		// an earlier box left behind is discarded.
		m_bNetAccessInfMessageDisp = false;
		CheckBox checkbox = new CheckBox(mContext);
		
		// The preference is a color string handed to Color.parseColor, which accepts forms such as
		// "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for anything else; an empty
		// preference falls back to opaque black.
		if(!TextUtils.isEmpty(AppResourceIdPreferenceDTO.getLibCustomDialogboxCheckboxTextColor(mContext)))
			checkbox.setTextColor(Color.parseColor(AppResourceIdPreferenceDTO.getLibCustomDialogboxCheckboxTextColor(mContext)));
		else
			checkbox.setTextColor(Color.parseColor("#000000"));
		
		checkbox.setText(R.string.MSG_DO_NOT_DISP_AGAIN);
		// Every checkbox gets its own listener instance, but all of them write the same static
		// flag, so with two boxes on screen the one toggled last decides the value.
		checkbox.setOnCheckedChangeListener(new DoNotDispCheckListener());
		return checkbox;
	}

	
	/**
	 * CAlertDialog Builder 클래스입니다.
	 * 
	 */
	public static class Builder
	{
		
		/**
		 * Used for inflating, resource and identifier lookups, preference reads and toasts, and
		 * held for the Builder's whole lifetime.
		 */
		private final Context context;
		private String title = null;
		private String message = null;
		private String positiveText = null;
		private String neutralText = null;
		private String negativeText = null;
		/**
		 * Copied into the input field by create() only when it is neither null nor empty.
		 */
		private String initialEditText = null;
		/**
		 * Name of an input category matched by the switch in create(); a null or empty value
		 * becomes "general_text" there, and create() writes that default back into this field.
		 */
		private String inputType;

		private OnClickListener positiveListener;
		private OnClickListener neutralListener;
		private OnClickListener negativeListener;

		/**
		 * Handed to setCancelable, which governs back-key dismissal; touching outside the dialog
		 * never cancels it, because create() turns that off regardless of this value.
		 */
		private boolean cancelable = false;
		private boolean editTextEnabled = false;
		
		/**
		 * When true, create() gives the input field a password input type and a masking
		 * transformation method.
		 */
		private boolean asteriskFlag = false;
		
		/**
		 * Maximum number of characters the length filter in create() lets into the input field;
		 * 100 unless setTextLength changes it.
		 */
		private int textLength = 100;
		
		/**
		 * Shown inside the scrollable message area, and only when no message text is set;
		 * customView goes into the separate addview container instead.
		 */
		private View contentView = null;
		private View customView = null;
		/**
		 * Public and assigned only inside create(), so it stays null until create() runs;
		 * getEditTextValue reads it and depends on that order.
		 */
		public EditText m_etDialogUserInput = null;
		private Drawable icon = null;
		
		/**
		 * 생성자
		 * @param context context
		 */
		public Builder(Context context)
		{
			this.context = context;
		}
		
		/**
		 * DP를 PX로 변환
		 * @param context 앱의 Context
		 * @param dp 변환하고자 하는 DP 값
		 * @return 변환된 PX 값
		 */
		public static int DP_To_PX(Context context, int dp)
		{
			// Multiplies dp by the display density and truncates the result toward zero, e.g. at
			// density 2.0, 154 dp gives 308 px, and at density 1.5, 155 dp gives 232.5, stored as
			// 232.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
					.getDisplayMetrics());
		}
		
		/**
		 * 입력 Filter
		 */
		InputFilter regularFilter = null;
		
		
		/**
		 * Negative listener를 통한 negativeClicked 메서드 실행
		 * @param builderObject Builder
		 * @param dialog dialog
		 * @param view View
		 */
		public static void invokeNegative(Builder builderObject, CAlertDialog dialog, View view) {
			// The static forwarders let code holding only a Builder reference reach its private
			// click, filter and layout methods; each passes its arguments through unchanged.
			builderObject.negativeClicked(dialog, view);
		}

		/**
		 * 입력 필터
		 * @param builderObject Builder
		 * @param regex 패턴
		 * @param alertMessage 경고 메세지
		 * @param source source
		 * @param start start
		 * @param end end
		 * @param dest dest
		 * @param dstart dstart
		 * @param dend dend
		 * @return CharSequence
		 */
		public static CharSequence invokeFilterInput(Builder builderObject, String regex, String alertMessage, CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Returns filterInput's result as is: null keeps the inserted text, "" drops it, and a
			// one-character string replaces it.
			return builderObject.filterInput(regex, alertMessage, source, start, end, dest, dstart, dend);
		}
		
		/**
		 * Positive listener를 통한 positiveClicked 메서드 실행
		 * @param builderObject Builder
		 * @param dialog dialog
		 * @param view View
		 */
		public static void invokePositive(Builder builderObject, CAlertDialog dialog, View view) {
			builderObject.positiveClicked(dialog, view);
		}

		/**
		 * 메세지 레이아웃 조정 수행
		 * @param builderObject Builder
		 * @param messageView TextView
		 * @param dialogMessageArea ScrollView
		 */
		public static void invokeAdjustMessageLayout(Builder builderObject, TextView messageView, ScrollView dialogMessageArea) {
			builderObject.adjustMessageLayout(messageView, dialogMessageArea);
		}

		/**
		 * Neutral listener를 통한 neutralClicked 메서드 실행
		 * @param builderObject Builder
		 * @param dialog dialog
		 * @param view View
		 */
		public static void invokeNeutral(Builder builderObject, CAlertDialog dialog, View view) {
			builderObject.neutralClicked(dialog, view);
		}

		/**
		 * 갤럭시 탭 여부
		 * @param mContext Context
		 * @return boolean
		 */
		public static boolean isGalaxyTab(Context mContext)
		{
			boolean isResult = false;
			
			int width = mContext.getResources().getDisplayMetrics().widthPixels;
			int height = mContext.getResources().getDisplayMetrics().heightPixels;
			int dpi = mContext.getResources().getDisplayMetrics().densityDpi;
			
			// True only at exactly 160 dpi with a screen larger than 720x1024 in either
			// orientation; for example 1280x800 at 160 dpi passes the second clause, while the
			// same pixels at 240 dpi fail both, and exactly 1024x720 fails because every
			// comparison is strict.
			if ((dpi == DisplayMetrics.DENSITY_MEDIUM && width > 720 && height > 1024) || (dpi == DisplayMetrics.DENSITY_MEDIUM && width > 1024 && height > 720))
			{
				isResult = true;
			}
			else
			{
				isResult = false;
			}
			
			return isResult;
		}

		/**
		 * CAlertDialog 객체 생성
		 * @return CAlertDialog Object
		 */
		public CAlertDialog create()
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CAlertDialog dialog = new CAlertDialog(context, R.style.custom_alert_dialog);
			
			if(dialog.getWindow() != null)
			{
				// A transparent window background lets the inflated layout's own shapes and colors
				// show without the default dialog frame behind them.
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			    // Android requires requestFeature to run before any content is set on the window,
			    // otherwise it throws, so this must stay ahead of setContentView below.
			    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			}
			
			View layout = inflater.inflate(R.layout.dialog_custom_alert, 
					(ViewGroup)dialog.getCurrentFocus(), false);
			
			layout.setBackgroundColor(Color.TRANSPARENT);
			dialog.setContentView(layout);
	    	
			// Font sizes come from dimension resources, read in pixels, converted to dip by
			// CommFunc and applied in dip units; the title uses one size, while the message, all
			// three buttons and the input field share the other.
			int titleFontFix_Pixel = context.getResources().getDimensionPixelSize(R.dimen.dlg_title_font_size);
			float titleFontFix_DIP = CommFunc.convDipSizeFromPixelSize(context, titleFontFix_Pixel);
			
			int messageFontFix_Pixel = context.getResources().getDimensionPixelSize(R.dimen.dlg_message_font_size);
			float messageFontFix_DIP = CommFunc.convDipSizeFromPixelSize(context, messageFontFix_Pixel);

			final Button positiveButton;
			final Button negativeButton;
			final Button neutralButton;
			TextView titleTextView = (TextView) layout.findViewById(R.id.tv_dialogTitle);
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleFontFix_DIP);
			TextView messageTextView = (TextView) layout.findViewById(R.id.tv_dialogMessage);
			messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageFontFix_DIP);
 
			
			positiveButton = (Button) layout.findViewById(R.id.positiveButton);
			positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageFontFix_DIP);
			negativeButton = (Button) layout.findViewById(R.id.negativeButton);
			negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageFontFix_DIP);
			neutralButton = (Button) layout.findViewById(R.id.neutralButton);
			neutralButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageFontFix_DIP);
			
			m_etDialogUserInput = (EditText) layout.findViewById(R.id.et_dialogUserInput);
			m_etDialogUserInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageFontFix_DIP);
			
			if (initialEditText != null && !TextUtils.isEmpty(initialEditText))
			{
				m_etDialogUserInput.setText(initialEditText);
			}
			
			Context mContext;
			mContext = context;
			
			ImageView icon_titleImage = (ImageView) layout.findViewById(R.id.iv_customDialogTitleIcon);
			
			View separator_firstLine = layout.findViewById(R.id.separator_firstLine);
			View separator_secondLine = layout.findViewById(R.id.separator_secondLine);
			
			// Every background preference below names a resource, and each name is looked up in
			// this package.
			String packageName = AppSettingPreferenceDTO.getAppPackageName(this.context);
			// 타이틀 영역
			LinearLayout ll_dialogTitle = (LinearLayout) layout.findViewById(R.id.ll_dialogTitle);
			if(!TextUtils.isEmpty(AppResourceIdPreferenceDTO.getLibCustomDialogboxTitleBackgroundColor(context)))
			{
				String strTitleBackground = AppResourceIdPreferenceDTO.getLibCustomDialogboxTitleBackgroundColor(context);
				// The title preference is either the keyword "hidden", which removes the whole
				// title bar with GONE, or a resource name; in the hidden case the title text color
				// is never set.
				if(strTitleBackground.equals("hidden"))
				{
					ll_dialogTitle.setVisibility(View.GONE);
				}
				else
				{
					// The lookup tries a drawable first and then a color; getIdentifier returns 0
					// when neither exists, and setBackgroundResource(0) clears the background. The
					// message and button areas repeat this lookup order.
					int background_id 						= mContext.getResources().getIdentifier(strTitleBackground, "drawable", packageName);
					if(background_id == 0)
					{
						background_id 						= mContext.getResources().getIdentifier(strTitleBackground, "color", packageName);
					}
					ll_dialogTitle.setBackgroundResource(background_id);
					
					// The title text color is only set when the title background is customized and
					// not hidden; otherwise the title keeps the color from the layout.
					if(!TextUtils.isEmpty(AppResourceIdPreferenceDTO.getLibCustomDialogboxTitleTextColor(context)))
					{
						titleTextView.setTextColor(Color.parseColor(AppResourceIdPreferenceDTO.getLibCustomDialogboxTitleTextColor(context)));
					}
					else
					{
						titleTextView.setTextColor(Color.parseColor("#000000"));
					}
				}
			}
			
			// 메시지 영역
			ScrollView sv_dialogMessageArea = (ScrollView) layout.findViewById(R.id.sv_dialogMessageArea);
			if(!TextUtils.isEmpty(AppResourceIdPreferenceDTO.getLibCustomDialogboxMessageAreaBackgroundColor(context)))
			{
				String strMessageBackground = AppResourceIdPreferenceDTO.getLibCustomDialogboxMessageAreaBackgroundColor(context);
				int background_id 						= mContext.getResources().getIdentifier(strMessageBackground, "drawable", packageName);
				if(background_id == 0)
				{
					background_id 						= mContext.getResources().getIdentifier(strMessageBackground, "color", packageName);
				}
				sv_dialogMessageArea.setBackgroundResource(background_id);
			}
			
			// The message text color is applied whether or not the message area background
			// preference is set.
			if(!TextUtils.isEmpty(AppResourceIdPreferenceDTO.getLibCustomDialogboxMessageAreaTextColor(context)))
			{
				messageTextView.setTextColor(Color.parseColor(AppResourceIdPreferenceDTO.getLibCustomDialogboxMessageAreaTextColor(context)));
			}
			
			if(!TextUtils.isEmpty(AppResourceIdPreferenceDTO.getLibCustomDialogboxSeparatorBackgroundColor(context)))
			{
				LinearLayout ll_separator002      = (LinearLayout) layout.findViewById(R.id.ll_separator002);
				LinearLayout ll_separator003      = (LinearLayout) layout.findViewById(R.id.ll_separator003);
				// One color string is parsed for each of the four separator views, so all of them
				// share one color, and the string must be in a format Color.parseColor accepts.
				ll_separator002.setBackgroundColor(Color.parseColor(AppResourceIdPreferenceDTO.getLibCustomDialogboxSeparatorBackgroundColor(context)));
				ll_separator003.setBackgroundColor(Color.parseColor(AppResourceIdPreferenceDTO.getLibCustomDialogboxSeparatorBackgroundColor(context)));
				separator_firstLine.setBackgroundColor(Color.parseColor(AppResourceIdPreferenceDTO.getLibCustomDialogboxSeparatorBackgroundColor(context)));
				separator_secondLine.setBackgroundColor(Color.parseColor(AppResourceIdPreferenceDTO.getLibCustomDialogboxSeparatorBackgroundColor(context)));
			}
			
			if(!TextUtils.isEmpty(AppResourceIdPreferenceDTO.getLibCustomDialogboxUserInputBackgroundColor(context)))
			{
				LinearLayout ll_dialogUserInputArea       = (LinearLayout) layout.findViewById(R.id.ll_dialogUserInputArea);
				ll_dialogUserInputArea.setBackgroundColor(Color.parseColor(AppResourceIdPreferenceDTO.getLibCustomDialogboxUserInputBackgroundColor(context)));
				
				// The input field reuses the message area's text color preference, but only when
				// the input area background preference is also set.
				if(!TextUtils.isEmpty(AppResourceIdPreferenceDTO.getLibCustomDialogboxMessageAreaTextColor(context)))
				{
					m_etDialogUserInput.setTextColor(Color.parseColor(AppResourceIdPreferenceDTO.getLibCustomDialogboxMessageAreaTextColor(context)));
				}
			}
			
			// 버튼 영역
			String host_id                          = AppResourceIdPreferenceDTO.getLibCustomDialogboxShapeButtonRes(context);
			LinearLayout ll_buttonLayoutArea = (LinearLayout) layout.findViewById(R.id.ll_buttonLayoutArea);
			if(!TextUtils.isEmpty(AppResourceIdPreferenceDTO.getLibCustomDialogboxButtonAreaBackgroundColor(context)))
			{
				host_id = AppResourceIdPreferenceDTO.getLibCustomDialogboxButtonAreaBackgroundColor(context);
				int background_id 						= mContext.getResources().getIdentifier(host_id, "drawable", packageName);
				if(background_id == 0)
				{
					background_id 						= mContext.getResources().getIdentifier(host_id, "color", packageName);
				}
				ll_buttonLayoutArea.setBackgroundResource(background_id);
			}
			
			// host_id is non-empty when either the shape-button or the button-area preference is
			// set. In that case the shape-button name is read again, so the buttons receive that
			// resource rather than the area background that host_id held after the branch above.
			if(!TextUtils.isEmpty(host_id))
			{
				host_id = AppResourceIdPreferenceDTO.getLibCustomDialogboxShapeButtonRes(mContext);
				int background_id 						= mContext.getResources().getIdentifier(host_id, "drawable", packageName);
				if(background_id == 0)
				{
					background_id 						= mContext.getResources().getIdentifier(host_id, "color", packageName);
				}
				
				positiveButton.setBackgroundResource(background_id);
				neutralButton.setBackgroundResource(background_id);
				negativeButton.setBackgroundResource(background_id);
			}
			
			if(!TextUtils.isEmpty(host_id))
			{
				// Button Text Color Changing
				String colorButton_textColor_id = AppResourceIdPreferenceDTO.getLibCustomDialogboxButtonTextColor(context);
				int colorButton_textColor = mContext.getResources().getIdentifier(colorButton_textColor_id, "color", packageName);
				positiveButton.setTextColor(ContextCompat.getColor(context, colorButton_textColor));
				neutralButton.setTextColor(ContextCompat.getColor(context, colorButton_textColor));
				negativeButton.setTextColor(ContextCompat.getColor(context, colorButton_textColor));
			}
			
			LinearLayout customLayout = (LinearLayout) layout.findViewById(R.id.addview);
			
			if (asteriskFlag == true)
			{
				// Masks the typed characters; the switch below may call setInputType again for
				// many input types once the input field is enabled.
				m_etDialogUserInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
				m_etDialogUserInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			
	        // The length filter caps the field at textLength characters; with the default 100,
	        // pasting 150 characters into an empty field keeps the first 100.
	        InputFilter[] FilterArray = new InputFilter[1];
	        FilterArray[0] = new InputFilter.LengthFilter(textLength);
			m_etDialogUserInput.setFilters(FilterArray);

			// The icon shows only when the layout has the ImageView and an icon was set; the
			// title's padding is then removed, except on screens that isGalaxyTab accepts.
			if ( icon_titleImage != null && icon != null )
			{
				
				icon_titleImage.setVisibility(View.VISIBLE);
				icon_titleImage.setImageDrawable(icon);
				if(!isGalaxyTab(mContext))
					titleTextView.setPadding(0, 0, 0, 0);
			}
			// A null title leaves the title view with whatever visibility the layout gives it.
			if (title != null)
			{
				titleTextView.setVisibility(View.VISIBLE);
				titleTextView.setText(title);
			}

			if (editTextEnabled == true)
			{
				LinearLayout ll_dialogUserInputArea              = (LinearLayout) layout.findViewById(R.id.ll_dialogUserInputArea);
				ll_dialogUserInputArea.setVisibility(View.VISIBLE);
				m_etDialogUserInput.setVisibility(View.VISIBLE);
				
				if(TextUtils.isEmpty(inputType))
				{
					// Writing the default back into inputType means a later create() call on the
					// same Builder starts from "general_text" as well.
					inputType = "general_text";
				}
				DravitroLog.d("Input Type : "+inputType);
				DravitroLog.d("m_strInputType called : " + inputType);
				
				// Becomes true only for "general_text", which installs no regex filter and keeps
				// the input type already on the field.
				boolean isSetInputType = false;
				
				// Matching is by exact, case-sensitive string. An inputType with no case leaves
				// the field's input type unchanged, and whatever regularFilter currently holds (if
				// any) is installed at the setFilters call below.
				switch(inputType)
				{
					case "float" :
						m_etDialogUserInput.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
						// Every regex is checked against each inserted chunk, not the whole field,
						// e.g. typing "-" and then "3" passes as two separate matches. The second
						// argument is the toast text shown when input is rejected.
						setRegularFilter("^[+-]?[0-9\\.]*$", "\uc2e4\uc218(\ubd80\ub3d9\uc18c\uc218\uc810) \ud615\uc2dd(\uc74c\uc218 \uac00\ub2a5)\uc73c\ub85c \uc785\ub825\ud574 \uc8fc\uc138\uc694.");
						break;
					case "float_positive":
						m_etDialogUserInput.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
						setRegularFilter("^[0-9\\.]*$", "\uc2e4\uc218(\ubd80\ub3d9\uc18c\uc218\uc810) \ud615\uc2dd(\uc815\uc218 \ud615\uc2dd \uac00\ub2a5)\uc73c\ub85c \uc785\ub825\ud574 \uc8fc\uc138\uc694.");
						break;
					case "integer" :
						m_etDialogUserInput.setInputType(InputType.TYPE_CLASS_NUMBER);
						setRegularFilter("^[+-]?[0-9]*$", "\uc815\uc218(\uc74c\uc218 \ud3ec\ud568)\ub9cc \uc785\ub825\ud574 \uc8fc\uc138\uc694.");
						break;
					case "general_text" :
						isSetInputType = true;
						break;
					case "integer_positive" :
						m_etDialogUserInput.setInputType(InputType.TYPE_CLASS_NUMBER);
						setRegularFilter("^[0-9]*$", "\uc815\uc218\ub9cc \uc785\ub825\ud574 \uc8fc\uc138\uc694.");
						break;
					// The regex here checks characters only (digits and Latin letters); the filter
					// enforces no minimum length.
					case "password_an6":
						m_etDialogUserInput.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD);
						setRegularFilter("^[0-9a-zA-Z]*$", "\ube44\ubc00\ubc88\ud638\ub97c \uc62c\ubc14\ub85c \uc785\ub825\ud574 \uc8fc\uc138\uc694.\n\ud5c8\uc6a9\ubb38\uc790: \uc22b\uc790+\uc601\ubb38, 6\uc790 \uc774\uc0c1");
						break;
					case "password_ans6":
						m_etDialogUserInput.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD);
						setRegularFilter("^[0-9a-zA-Z\\\\\\~`!@#$%^&\\*\\(\\)_\\-+=\\|\\\"\\'\\?\\/<>,.;:\\[\\]\\{\\}]*$", "\ube44\ubc00\ubc88\ud638\ub97c \uc62c\ubc14\ub85c \uc785\ub825\ud574 \uc8fc\uc138\uc694.\n\ud5c8\uc6a9\ubb38\uc790: \uc22b\uc790+\uc601\ubb38+\ud2b9\uc218\ubb38\uc790, 6\uc790 \uc774\uc0c1");
						break;
					case "alphabet" :
						m_etDialogUserInput.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD);
						setRegularFilter("^([a-zA-Z])*$", "\uc54c\ud30c\ubcb3\ub9cc \uc785\ub825\ud574 \uc8fc\uc138\uc694.");
						break;
					case "alpha_numeric" :
						m_etDialogUserInput.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD);
						setRegularFilter("^([0-9a-zA-Z])*$", "\uc54c\ud30c\ubcb3\uc774\ub098 \uc22b\uc790\ub9cc \uc785\ub825\ud574 \uc8fc\uc138\uc694.");
						break;
					case "alpha_numeric_2" :
						m_etDialogUserInput.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD);
						setRegularFilter("^([0-9a-zA-Z_-]*)$", "\uc54c\ud30c\ubcb3, \uc22b\uc790, -, _\ub9cc \uc785\ub825\ud574 \uc8fc\uc138\uc694.");
						break;
					case "alpha_numeric_3" :
						m_etDialogUserInput.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD);
						setRegularFilter("^([0-9a-zA-Z_\\-,]*)$", "\uc54c\ud30c\ubcb3, \uc22b\uc790, -, _, \ucf64\ub9c8(,)\ub9cc \uc785\ub825\ud574 \uc8fc\uc138\uc694.");
						break;
					case "ascii" :
						m_etDialogUserInput.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD);
						setRegularFilter("^([0-9a-zA-Z\\s\\\\\\~`!@#$%^&\\*\\(\\)_\\-+=\\|\\\"\\'\\?\\/<>,.;:\\[\\]\\{\\}])*$", "\uae30\ubcf8 \ud0a4\ubcf4\ub4dc \ucf54\ub4dc\ub9cc \uc785\ub825 \uac00\ub2a5\ud569\ub2c8\ub2e4.(\ud55c\uae00 \uc785\ub825 \ubd88\uac00)");
						break;
					case "password_an8" :
						m_etDialogUserInput.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD);
						setRegularFilter("^[0-9a-zA-Z]*$", "\ube44\ubc00\ubc88\ud638\ub97c \uc62c\ubc14\ub85c \uc785\ub825\ud574 \uc8fc\uc138\uc694.\n\ud5c8\uc6a9\ubb38\uc790: \uc22b\uc790+\uc601\ubb38, 8\uc790 \uc774\uc0c1");
						break;
					case "password_ans8" :
						m_etDialogUserInput.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD);
						setRegularFilter("^[0-9a-zA-Z\\\\\\~`!@#$%^&\\*\\(\\)_\\-+=\\|\\\"\\'\\?\\/<>,.;:\\[\\]\\{\\}]*$", "\ube44\ubc00\ubc88\ud638\ub97c \uc62c\ubc14\ub85c \uc785\ub825\ud574 \uc8fc\uc138\uc694.\n\ud5c8\uc6a9\ubb38\uc790: \uc22b\uc790+\uc601\ubb38+\ud2b9\uc218\ubb38\uc790, 8\uc790 \uc774\uc0c1");
						break;
					case "auth_num" :
						m_etDialogUserInput.setInputType(InputType.TYPE_CLASS_NUMBER);
						// The {0,6} bound applies to one inserted chunk, so a single paste of
						// seven digits is checked as a whole, while typed digits arrive and are
						// checked one at a time.
						setRegularFilter("^[0-9]{0,6}$", "6\uc790\ub9ac \uc22b\uc790\ub97c \uc62c\ubc14\ub85c \uc785\ub825\ud574 \uc8fc\uc138\uc694.");
						break;
					case "phone_num" :
						m_etDialogUserInput.setInputType(InputType.TYPE_CLASS_PHONE);
						setRegularFilter("^[0-9\\-]*$", "\ud578\ub4dc\ud3f0 \ubc88\ud638\ub97c \uc62c\ubc14\ub85c \uc785\ub825\ud574 \uc8fc\uc138\uc694.");
						break;
					case "email_address" :
						m_etDialogUserInput.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
						// Only lowercase letters are in the class, so an uppercase letter is
						// rejected, e.g. "A" alone shows the toast and is dropped.
						setRegularFilter("^([.0-9a-z_+\\-@]*)$", "\uc774\uba54\uc77c\uc8fc\uc18c\ub97c \uc62c\ubc14\ub85c \uc785\ub825\ud574 \uc8fc\uc138\uc694.");
						break;
				} // switch-case(input types) end
				
				// A filter is installed only when some regex was set; "general_text" never
				// installs one, even if setRegularFilter was called earlier.
				if(!isSetInputType && regularFilter != null)
				{
					m_etDialogUserInput.setFilters(new InputFilter[] {regularFilter});
				}
				InputMethodManager imm;
				imm = (InputMethodManager) (context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE));
				if (imm != null)
				{
					// Asks the input method to show the keyboard with SHOW_FORCED, using the input
					// field's window token; the resize mode set in onCreate then fits the window
					// above it.
					imm.showSoftInputFromInputMethod(m_etDialogUserInput.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED);
				}
			}
			else
			{
				// Hiding both the field and its container keeps an empty input row from taking
				// space when input is disabled.
				m_etDialogUserInput.setVisibility(View.GONE);
				LinearLayout ll_dialogUserInputArea              = (LinearLayout) layout.findViewById(R.id.ll_dialogUserInputArea);
				ll_dialogUserInputArea.setVisibility(View.GONE);
			}
				
			// Records button presence in a fixed order: index 0 positive, 1 negative, 2 neutral.
			// The separator checks below read those indices, so the three adds must stay in this
			// order.
			ArrayList<Boolean> obtBtnExist = new ArrayList<Boolean>(); 
			
			if (positiveText != null)
			{
				positiveButton.setText(positiveText);
				// The click handler is attached only with a listener, so the private click methods
				// never see a null listener; a button with text but no listener shows and has no
				// click handler set here.
				if (positiveListener != null)
				{
					positiveButton.setOnClickListener(new PositiveClickListener(this, dialog));
				}
				obtBtnExist.add(true);
			}
			else
			{
				positiveButton.setVisibility(View.GONE);
				obtBtnExist.add(false);
			}
			
			int iButtonHeight = mContext.getResources().getDimensionPixelSize(R.dimen.dlg_button_height);
			
			// Both the positive and negative buttons start at the two-button width; the neutral
			// branch below narrows all three when a neutral button exists.
			positiveButton.setWidth(mContext.getResources().getDimensionPixelSize(R.dimen.dlg_two_button_width));
			positiveButton.setHeight(iButtonHeight);
			
			if (negativeText != null)
			{
				negativeButton.setText(negativeText);
				
				if (negativeListener != null)
				{
					negativeButton.setOnClickListener(new NegativeClickListener(this, dialog));
				}
				obtBtnExist.add(true);
			}
			else
			{
				negativeButton.setVisibility(View.GONE);
				obtBtnExist.add(false);
			}
			negativeButton.setWidth(mContext.getResources().getDimensionPixelSize(R.dimen.dlg_two_button_width));
			negativeButton.setHeight(iButtonHeight);
			
			if (neutralText != null)
			{
				neutralButton.setText(neutralText);
				
				if (neutralListener != null)
				{
					neutralButton.setOnClickListener(new NeutralClickListener(this, dialog));
				}
				// All three widths switch to the three-button width, including any button already
				// set to GONE.
				int iNeutralWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dlg_three_button_width);
				
				neutralButton.setWidth(iNeutralWidth);
				negativeButton.setWidth(iNeutralWidth);
				positiveButton.setWidth(iNeutralWidth);
				
				neutralButton.setHeight(iButtonHeight);
				
				obtBtnExist.add(true);
			}
			else
			{
				neutralButton.setVisibility(View.GONE);
				obtBtnExist.add(false);
			}
			
			
			// Traced cases: positive and negative present (with or without neutral) show the first
			// line; negative and neutral only show the second; positive and neutral only show the
			// first; one or zero buttons hide both. With all three buttons only the first branch
			// runs, so the second line keeps its visibility from the layout.
			if ((obtBtnExist.get(0) == true) && (obtBtnExist.get(1) == true))
			{
				separator_firstLine.setVisibility(View.VISIBLE);
			}
			else if ((obtBtnExist.get(1) == true) && (obtBtnExist.get(2) == true))
			{
				separator_secondLine.setVisibility(View.VISIBLE);
			}
			else if ((obtBtnExist.get(0) == true) && (obtBtnExist.get(2) == true))
			{
				separator_firstLine.setVisibility(View.VISIBLE);
			}
			else
			{
				separator_firstLine.setVisibility(View.GONE);
				separator_secondLine.setVisibility(View.GONE);
			}
			
			
			// Each separator is one pixel wide, and its height is the button area's current height
			// minus one.
			separator_firstLine.setLayoutParams(new LinearLayout.LayoutParams(1, ll_buttonLayoutArea.getHeight() - 1));
			separator_secondLine.setLayoutParams(new LinearLayout.LayoutParams(1, ll_buttonLayoutArea.getHeight() - 1));

			
			// The custom view is added only when the layout has the addview container and a view
			// was set.
			if (customLayout != null && customView != null)
			{
				customLayout.setVisibility(View.VISIBLE);
				customLayout.addView(customView);
			}

			// Message text takes priority: contentView is used only when no message is set.
			if (message != null)
			{
				messageTextView.setVisibility(View.VISIBLE);
				// The layout task is posted so it runs after the TextView is laid out; before
				// layout, getLineCount returns 0.
				messageTextView.setText(message);
				
				// 글자의 라인수가 1을 넘을 경우에 대해서만 Initialize
				messageTextView.post(new AdjustMessageLayoutTask(this, messageTextView, sv_dialogMessageArea));
			}
			else if (contentView != null)
			{
				// A ScrollView holds only one child, so the message TextView is removed before
				// contentView takes its place.
				sv_dialogMessageArea.removeAllViews();
				sv_dialogMessageArea.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			// Outside touches never cancel, whatever the cancelable setting.
			dialog.setCanceledOnTouchOutside(false);

			return dialog;
		}
		
		/**
		 * Reads the current line count of the laid-out message. One line or fewer is centered, two
		 * to five lines keep their gravity and height, and more than five fix the scroll area at
		 * 206 dp on screens isGalaxyTab accepts or 154 dp elsewhere. For example, a seven-line
		 * message on a phone is cut to 154 dp and the rest scrolls.
		 */
		private void adjustMessageLayout(TextView messageView, ScrollView scrollView) {
			// 글자의 라인수가 1을 넘을 경우에 대해서만 Initialize
			int iLineCount = messageView.getLineCount();
			
			// 1줄인경우 중앙 정렬
			if (iLineCount <= 1) messageView.setGravity(android.view.Gravity.CENTER);
			
			// 글자가 5줄을 넘어가는 경우 ScrollView 영역 스크롤바가 나오도록 Scrollview 높이 조정 (자동스크롤 기능)
			if(iLineCount > 5 && scrollView != null)
			{
				// The cast requires the ScrollView's parent to be a LinearLayout, otherwise it
				// throws ClassCastException.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
				// 최대 몇줄 넘어가는 경우에 대해서 스크롤바가 생길 것인지 결정
				if(isGalaxyTab(context))
					lp.height = DP_To_PX(context, 206);
				else
					lp.height = DP_To_PX(context, 154);
				// The layout params are set again so the new height takes effect.
				scrollView.setLayoutParams(lp);
			}
		}
		
		/**
		 * 입력된 Edit Text 값을 가져옵니다.
		 * @return EditText내용
		 */
		public String getEditTextValue()
		{
			// Converts the field's Editable to a String; only valid after create() has assigned
			// m_etDialogUserInput.
			return String.valueOf(m_etDialogUserInput.getText());
		}
		
		/**
		 * Edit Text Flag를 가져옵니다.
		 * @return Edit Text Flag
		 */
		public Boolean getEditTextFlag()
		{
			return editTextEnabled;
		}
		
		/**
		 * Asterisk Flag를 가져옵니다.
		 * 입력내용에 대한 글자 수를 별표(*) 처리할 것인가에 대한 Flag 정보를 가져옵니다
		 * @return Asterisk Flag
		 */
		public Boolean getAsteriskFlag()
		{
			return asteriskFlag;
		}
		
		/**
		 * Edit Text의 초기 값을 설정합니다.
		 * @param initialEditTextFlag Edit Text의 초기 값
		 */
		public void initEditTextValue(String initialEditTextFlag)
		{
			// Only stored here; create() copies it into the field when it is non-empty.
			initialEditText = initialEditTextFlag;
		}
		
		/**
		 * Edit Text Flag를 설정합니다.
		 * @param editTextFlag Edit Text Flag
		 * @param mInputType 입력받을 값의 Type
		 */
		public void setEditTextFlag(Boolean editTextFlag, String mInputType)
		{
			// The input type string selects a case in create()'s switch; any string with no case
			// leaves the field's input type as inflated.
			editTextEnabled = editTextFlag;
			inputType = mInputType;
		}
		
		/**
		 * Edit Text에 사용한 Filter의 패턴을 설정합니다.
		 * @param regex 패턴
		 * @param alertMessage 경고 메세지
		 */
		public void setRegularFilter(String regex, String alertMessage) {
			// Each call replaces the previous filter, and create()'s switch calls this for every
			// type it matches, so those types override any filter set earlier by the caller.
			regularFilter = new RegularFilter(this, regex, alertMessage);
		}

		/**
		 * 입력 받을 수 있는 텍스트(Input Char Count)의 문자 수를 가져옵니다.
		 * @return 입력 받을 수 있는 텍스트(Input Char Count)의 문자 수
		 */
		public int getTextLength()
		{
			return textLength;
		}
		
		/**
		 * 입력 Filter (lamda 함수의 용도로서 사용합니다)
		 * @param regex 패턴
		 * @param alertMessage 경고 메세지
		 * @param source source
		 * @param start start
		 * @param end end
		 * @param dest dest
		 * @param dstart dstart
		 * @param dend dend
		 * @return CharSequence
		 */
		private CharSequence filterInput(String regex, String alertMessage, CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// The pattern is tested against the inserted source only. With "^[0-9]*$": "7" returns
			// null and is kept; "x" has length 1, so a toast shows and "" drops it; "ab3" fails,
			// but its last char "3" matches, so "3" replaces the whole chunk; "12x" ends in "x",
			// so a toast shows and "" is returned. Every pattern used in create() matches the
			// empty string, so deletions pass.
			Pattern p = Pattern.compile(regex);
			if (!p.matcher(source).matches()) { // Pattern false
				if (source.length() >= 2) {
					// end - 1 is the last character of the inserted range, which may lie before
					// source.length().
					char lastChar = source.charAt(end - 1);
					if (p.matcher(lastChar + "").matches()) {
						return lastChar + "";
					} else {
						// The toast uses the alert message given with the pattern, so each input
						// type shows its own text.
						CommFunc.amToast(context, alertMessage, Toast.LENGTH_SHORT);
						return "";
					}
				} else { // first index, you can't get lastChar
					CommFunc.amToast(context, alertMessage, Toast.LENGTH_SHORT);
					return "";
				}
			}

			return null;
		}
		
		/**
		 * Asterisk Flag를 설정합니다.
		 * 입력내용에 대한 글자 수를 별표(*) 처리할 것인가에 대한 Flag 정보를 설정합니다
		 * @param mAsterisk Asterisk Flag
		 */
		public void setAsteriskFlag(Boolean mAsterisk)
		{
			asteriskFlag = mAsterisk;
		}

		/** @see AlertDialog.Builder#setCancelable(boolean) */
		public Builder setCancelable(boolean cancelable)
		{
			// Returns this so setter calls can be chained before create().
			this.cancelable = cancelable;
			return this;
		}

		/**
		 * 메시지 대신 메시지 영역에 표시할 View를 설정합니다.
		 * @param v View
		 * @return Builder
		 */
		public Builder setContentView(View v)
		{
			this.contentView = v;
			return this;
		}

		/** @see AlertDialog.Builder#setIcon(int) */
		public Builder setIcon(int resId) {
			Resources res = context.getResources(); // get resources object
			// A null theme loads the drawable without theme attributes; ResourcesCompat picks the
			// right call for the API level.
			icon = ResourcesCompat.getDrawable(res, resId, null); // setting drawable object with resource dependant on version

			return this;
		}

		/** @see AlertDialog.Builder#setIcon(Drawable) */
		public Builder setIcon(Drawable icon) {
			this.icon = icon;
			return this;
		}

		/** @see #setPositiveButton(String, OnClickListener) */
		public Builder setLeftButton(String text, OnClickListener listener)
		{
			// Left is an alias for the positive button.
			return setPositiveButton(text, listener);
		}
		
		/**
		 * @see #setPositiveButton(int,
		 *      OnClickListener)
		 */
		public Builder setLeftButton(int positiveButtonText, OnClickListener listener)
		{
			return setPositiveButton(positiveButtonText, listener);
		}

		/** @see AlertDialog.Builder#setMessage(int) */
		public Builder setMessage(int messageId)
		{
			// The cast to String expects the resource text to be plain; text with styling would
			// not be a String.
			message = (String) context.getText(messageId);
			return this;
		}

		/** @see AlertDialog.Builder#setMessage(String) */
		public Builder setMessage(String message)
		{
			this.message = message;
			return this;
		}

		/** @see #setNeutralButton(String, OnClickListener) */
		public void setMiddleButton(String text, OnClickListener listener)
		{
			// Stores text and listener directly, with the same effect as setNeutralButton but
			// without returning the builder.
			this.neutralText = text;
			this.neutralListener = listener;
		}
		
		/**
		 * @see #setNeutralButton(int,
		 *      OnClickListener)
		 */
		public Builder setMiddleButton(int neutralButtonText, OnClickListener listener)
		{
			// Middle is an alias for the neutral button.
			return setNeutralButton(neutralButtonText, listener);
		}

		/** @see AlertDialog.Builder#setNegativeButton(int, OnClickListener) */
		public Builder setNegativeButton(int negativeButtonText, OnClickListener listener)
		{
			this.negativeText = (String) context.getText(negativeButtonText);
			this.negativeListener = listener;
			return this;
		}

		/**
		 * @see AlertDialog.Builder#setNegativeButton(String, OnClickListener)
		 */
		public Builder setNegativeButton(String text, OnClickListener listener)
		{
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		/** @see AlertDialog.Builder#setNeutralButton(int, OnClickListener) */
		public Builder setNeutralButton(int neutralButtonText, OnClickListener listener)
		{
			this.neutralText = (String) context.getText(neutralButtonText);
			this.neutralListener = listener;
			return this;
		}

		/** @see AlertDialog.Builder#setPositiveButton(int, OnClickListener) */
		public Builder setPositiveButton(int positiveButtonText, OnClickListener listener)
		{
			this.positiveText = (String) context.getText(positiveButtonText);
			this.positiveListener = listener;
			return this;
		}

		/**
		 * @see AlertDialog.Builder#setPositiveButton(String,
		 *      OnClickListener)
		 */
		public Builder setPositiveButton(String text, OnClickListener listener)
		{
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		/** @see AlertDialog.Builder#setTitle(int) */
		public Builder setTitle(int titleId)
		{
			title = (String) context.getText(titleId);
			return this;
		}

		/** @see AlertDialog.Builder#setTitle(String) */
		public Builder setTitle(String title)
		{
			this.title = title;
			return this;
		}

		/** @see AlertDialog.Builder#setView(View) */
		public Builder setView(View v)
		{
			this.customView = v;
			return this;
		}

		/**
		 * 입력 받을 수 있는 텍스트(Input Char Count)의 문자 수를 설정합니다.
		 * @param intValue 입력 받을 수 있는 텍스트(Input Char Count)의 문자 수
		 */
		public void setTextLength(int intValue)
		{
			textLength = intValue;
		}
		
		/** @see #setNegativeButton(String, OnClickListener) */
		public Builder setRightButton(String text, OnClickListener listener)
		{
			// Right is an alias for the negative button.
			return setNegativeButton(text, listener);
		}
		
		/**
		 * @see #setNegativeButton(int,
		 *      OnClickListener)
		 */
		public Builder setRightButton(int middleButtonText, OnClickListener listener)
		{
			return setNegativeButton(middleButtonText, listener);
		}
		
		private void negativeClicked(CAlertDialog dialog, View view)
		{
			// negativeListener is non-null here, since create() attaches the click handler only
			// when one was set. BUTTON_NEGATIVE lets a listener shared between buttons tell which
			// one fired; this method does not dismiss the dialog itself.
			negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		}
		
		private void positiveClicked(CAlertDialog dialog, View view)
		{
			// Passes BUTTON_POSITIVE; positiveListener is guaranteed non-null by the same check in
			// create().
			positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		}

		private void neutralClicked(CAlertDialog dialog, View view)
		{
			// Passes BUTTON_NEUTRAL; neutralListener is guaranteed non-null by the same check in
			// create().
			neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
		}
		
	}
}
