/*
 * A custom LinearLayout for a side menu that inflates its layout and sizes its text. It fills in
 * the user name, badge counters and push icon, and turns taps into javascript: command strings.
 * onClick maps each view id to a command: some go straight to sendCommand, and others pass through
 * navigate, which sends only while the stored connection condition is "on" and otherwise shows an
 * alert. sendCommand hands the string to the SideMenuListener set by setOnCloseListener and then
 * asks it to close the menu, so no command is delivered until a listener is set. updateCounters,
 * refreshUserName and getPushAlarm can be called again later to refresh the views from stored
 * values.
 */
package com.calledor.ebridge;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.SlideMenuClickListener;

import app.push.PushNotifier;
import app.push.PushPreferences;

import badge.MenuBadgeCounts;

import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.comm.CommPreferenceReferenceDTO;
import kr.dravitro.webviewlibrary.view.CAlertDialog;

public class SlideMenuLinearLayout extends LinearLayout implements View.OnClickListener
{
	/**
	 * Receives commands and close requests; it stays null until setOnCloseListener is called, and
	 * every use checks for null.
	 */
	private SideMenuListener menuListener;
	/**
	 * Kept as a field so getPushAlarm can swap its image after initViews has looked it up.
	 */
	public ImageView pushAlarmIcon;
	
	public SlideMenuLinearLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public SlideMenuLinearLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Everything is built in the constructor, so views, text and listeners exist as soon as
		// the layout is inflated from XML.
		initViews();
	}
	
	private void initViews()
	{
		// Inflates into this layout itself; every findViewById below depends on the ids defined in
		// that layout resource.
		inflate(getContext(), R.layout.linearlayout_slide_menu, this);
		
		findViewById(R.id.sv_sideMenu_list_area).setVerticalScrollBarEnabled(false);
		findViewById(R.id.sv_sideMenu_list_area).setHorizontalScrollBarEnabled(false);
		
		// getDimension returns pixels; the value is converted with
		// CommFunc.convDipSizeFromPixelSize and then applied with COMPLEX_UNIT_DIP, so every label
		// below gets the same size.
		float nDefaultTextSize = getResources().getDimension(R.dimen.lounge_side_menu_text_size);
		float lfRecalcurateTextSize = CommFunc.convDipSizeFromPixelSize(getContext(), nDefaultTextSize);
		
		String accountInfo_Name;
		// TextUtils.isEmpty treats null and empty alike, so a missing stored account name falls
		// back to the fixed placeholder name.
		if (TextUtils.isEmpty(CommPreferenceReferenceDTO.getAccountInfo_Name(getContext())) == false)
		{
			accountInfo_Name = CommPreferenceReferenceDTO.getAccountInfo_Name(getContext());
		}
		else
		{
			accountInfo_Name = "GilDong Hong";
		}
		
		((TextView) findViewById(R.id.tv_userName)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP,
		                                                        lfRecalcurateTextSize);
		((TextView) findViewById(R.id.tv_userName)).setText(accountInfo_Name);
		// Tapping the name opens settings; onClick handles it the same way as the settings button.
		findViewById(R.id.tv_userName).setOnClickListener(this);
		
		findViewById(R.id.btn_getVoucher).setOnClickListener(this);
		findViewById(R.id.btn_couponPurchase).setOnClickListener(this);
		findViewById(R.id.btn_couponRegistration).setOnClickListener(this);
		findViewById(R.id.btn_sideMenuSetting).setOnClickListener(this);
		
		findViewById(R.id.rl_sideMenu_list_item_storageBox).setOnClickListener(this);
		findViewById(R.id.rl_sideMenu_list_item_coupon).setOnClickListener(this);
		findViewById(R.id.rl_sideMenu_list_item_searchLounge).setOnClickListener(this);
		findViewById(R.id.rl_sideMenu_list_item_couponHistory).setOnClickListener(this);
		findViewById(R.id.rl_sideMenu_list_item_purchaseHistory).setOnClickListener(this);
		findViewById(R.id.rl_sideMenu_list_item_noticeHistory).setOnClickListener(this);
		findViewById(R.id.rl_sideMenu_list_item_benefitHistory).setOnClickListener(this);
		findViewById(R.id.rl_sideMenu_list_item_eventHistory).setOnClickListener(this);
		findViewById(R.id.rl_sideMenu_list_item_usageGuide).setOnClickListener(this);
		findViewById(R.id.rl_sideMenu_list_item_FAQ).setOnClickListener(this);
		findViewById(R.id.rl_sideMenu_list_item_serviceIntroduce).setOnClickListener(this);
		
		// onClick routes all four social links to openExternalLink.
		findViewById(R.id.left_naver_blog).setOnClickListener(this);
		findViewById(R.id.left_naver_post).setOnClickListener(this);
		findViewById(R.id.left_kakao).setOnClickListener(this);
		findViewById(R.id.left_instagram).setOnClickListener(this);
		
		// Must be assigned before getPushAlarm runs at the end of this method, because that method
		// dereferences it.
		pushAlarmIcon = (ImageView) findViewById(R.id.btn_sideMenuPushAlarm);
		pushAlarmIcon.setOnClickListener(this);
		
		((TextView) findViewById(R.id.tv_storageBoxTitle)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP,
		                                                               lfRecalcurateTextSize);
		((TextView) findViewById(R.id.tv_couponTitle)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP,
		                                                           lfRecalcurateTextSize);
		((TextView) findViewById(R.id.tv_searchLoungeTitle)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP,
		                                                                 lfRecalcurateTextSize);
		((TextView) findViewById(R.id.tv_couponHistoryTitle)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP,
		                                                                  lfRecalcurateTextSize);
		((TextView) findViewById(R.id.tv_purchaseHistoryTitle)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP,
		                                                                    lfRecalcurateTextSize);
		((TextView) findViewById(R.id.tv_noticeHistoryTitle)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP,
		                                                                  lfRecalcurateTextSize);
		((TextView) findViewById(R.id.tv_eventHistoryTitle)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP,
		                                                                 lfRecalcurateTextSize);
		((TextView) findViewById(R.id.tv_eventHistoryCounter)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP,
		                                                                   lfRecalcurateTextSize);
		((TextView) findViewById(R.id.tv_FAQ_Title)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP,
		                                                         lfRecalcurateTextSize);
		((TextView) findViewById(R.id.tv_usageGuideTitle)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP,
		                                                               lfRecalcurateTextSize);
		((TextView) findViewById(R.id.tv_usageGuideCounter)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP,
		                                                                 lfRecalcurateTextSize);
		((TextView) findViewById(R.id.tv_serviceIntroduceTitle)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP,
		                                                                     lfRecalcurateTextSize);
		
		// Fills the badges and the push icon from stored values once at construction; both methods
		// are public so the host can refresh them later.
		updateCounters();
		getPushAlarm();
	}
	
	// Runs the script only while online; otherwise shows an offline-mode alert
	private void navigate(String script)
	{
		// Exact string match, so any other value, such as "off", counts as offline.
		boolean isOnConnect = AppSettingPreferenceDTO.connectionCondition.equals("on");
		
		// The online path goes through sendCommand, which also closes the menu.
		if (isOnConnect) {
			sendCommand(script);
		} else {
			// Offline path: sendCommand is not called, so the menu stays open and only this alert
			// with a single confirm button appears.
			CAlertDialog.Builder alertDialog = new CAlertDialog.Builder(getContext());
			alertDialog.setTitle(AppSettingPreferenceDTO.getAppName(getContext()));
			alertDialog.setMessage(getContext().getString(R.string.network_fail_offline_mode_msg));
			alertDialog.setCancelable(false);
			alertDialog.setRightButton(getContext().getString(R.string.message_confirm), new SlideMenuClickListener());
			
			Dialog m_dialog_connection = alertDialog.create();
			// Both the builder and the dialog are set non-cancelable, so the back key does not
			// dismiss the alert and the user must use its button.
			m_dialog_connection.setCancelable(false);
			if (!m_dialog_connection.isShowing())
				m_dialog_connection.show();
		}
	}
	
	/**
	 * Dismisses the given dialog; the which argument is ignored and a null dialog does nothing.
	 */
	public static void dismissDialog(DialogInterface dialog, int which)
	{
		dismiss(dialog, which);
	}
	
	private static void dismiss(DialogInterface dialog, int which)
	{
		if(dialog != null)
		{
			dialog.dismiss();
		}
	}
	
	/**
	 * Any id other than the naver post, naver blog or kakao ids falls through to the instagram
	 * command, so only the four link ids should be passed, as onClick does. These commands go
	 * through sendCommand directly, without the online check in navigate.
	 */
	private void openExternalLink(int ID)
	{
		if(R.id.left_naver_post == ID)
		{
			sendCommand("javascript:AppMenuHandler.Do(\"naver_post\")");
		}
		else if(R.id.left_naver_blog == ID)
		{
			sendCommand("javascript:AppMenuHandler.Do(\"naver_blog\")");
		}
		else if(R.id.left_kakao == ID)
		{
			sendCommand("javascript:AppMenuHandler.Do(\"kakao_channel\")");
		}
		else
		{
			sendCommand("javascript:AppMenuHandler.Do(\"instagram\")");
		}
	}
	
	/**
	 * Refreshes six badge counters from MenuBadgeCounts. Each is hidden when its stored value is
	 * null, empty or exactly "0", and otherwise shown with the value as its text. For example, "3"
	 * shows "3", while "00" does not equal "0" and would be shown.
	 */
	public void updateCounters()
	{
		float nDefaultTextSize = getResources().getDimension(R.dimen.lounge_side_menu_text_size);
		float lfRecalcurateTextSize = CommFunc.convDipSizeFromPixelSize(getContext(), nDefaultTextSize);
		
		String counter;
		
		counter = MenuBadgeCounts.getStorageBoxCount(getContext());
		if (TextUtils.isEmpty(counter) || counter.equals("0"))
		{
			findViewById(R.id.tv_storageBoxCounter).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.tv_storageBoxCounter).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_storageBoxCounter)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP,
			                                                                 lfRecalcurateTextSize);
			((TextView) findViewById(R.id.tv_storageBoxCounter)).setText(counter);
		}
		
		counter = MenuBadgeCounts.getCouponCount(getContext());
		if (TextUtils.isEmpty(counter) || counter.equals("0"))
		{
			findViewById(R.id.tv_couponCounter).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.tv_couponCounter).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_couponCounter)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP,
			                                                             lfRecalcurateTextSize);
			((TextView) findViewById(R.id.tv_couponCounter)).setText(counter);
		}
		
		counter = MenuBadgeCounts.getNoticeCount(getContext());
		if (TextUtils.isEmpty(counter) || counter.equals("0"))
		{
			findViewById(R.id.tv_noticeHistoryCounter).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.tv_noticeHistoryCounter).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_noticeHistoryCounter)).setTextSize(
					android.util.TypedValue.COMPLEX_UNIT_DIP, lfRecalcurateTextSize);
			((TextView) findViewById(R.id.tv_noticeHistoryCounter)).setText(counter);
		}
		
		counter = MenuBadgeCounts.getBenefitCount(getContext());
		if (TextUtils.isEmpty(counter) || counter.equals("0"))
		{
			findViewById(R.id.tv_benefitHistoryCounter).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.tv_benefitHistoryCounter).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_benefitHistoryCounter)).setTextSize(
					android.util.TypedValue.COMPLEX_UNIT_DIP, lfRecalcurateTextSize);
			((TextView) findViewById(R.id.tv_benefitHistoryCounter)).setText(counter);
		}
		
		counter = MenuBadgeCounts.getEventCount(getContext());
		if (TextUtils.isEmpty(counter) || counter.equals("0"))
		{
			findViewById(R.id.tv_eventHistoryCounter).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.tv_eventHistoryCounter).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_eventHistoryCounter)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP,
			                                                                   lfRecalcurateTextSize);
			((TextView) findViewById(R.id.tv_eventHistoryCounter)).setText(counter);
		}
		
		counter = MenuBadgeCounts.getUsageGuideCount(getContext());
		if (TextUtils.isEmpty(counter) || counter.equals("0"))
		{
			findViewById(R.id.tv_usageGuideCounter).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.tv_usageGuideCounter).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_usageGuideCounter)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP,
			                                                                 lfRecalcurateTextSize);
			((TextView) findViewById(R.id.tv_usageGuideCounter)).setText(counter);
		}
	}
	
	/**
	 * Unlike initViews, an empty stored name leaves the current text, whether the placeholder or
	 * an earlier name, unchanged.
	 */
	public void refreshUserName()
	{
		String name = CommPreferenceReferenceDTO.getAccountInfo_Name(getContext());
		
		if (TextUtils.isEmpty(name) == false)
		{
			float nDefaultTextSize = getResources().getDimension(R.dimen.lounge_side_menu_text_size);
			float lfRecalcurateTextSize = CommFunc.convDipSizeFromPixelSize(getContext(), nDefaultTextSize);

			((TextView) findViewById(R.id.tv_userName)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP,
			                                                        lfRecalcurateTextSize);
			((TextView) findViewById(R.id.tv_userName)).setText(name);
		}
	}
	
	/**
	 * Picks the selected icon when PushPreferences reports push enabled and the normal icon
	 * otherwise; pushAlarmIcon must already be set by initViews.
	 */
	public void getPushAlarm()
	{
		boolean isPushEnabled = PushPreferences.isPushEnabled();
		
		if(isPushEnabled)
		{
			pushAlarmIcon.setImageResource(R.drawable.menu__icon_notice_selected);
		}
		else
		{
			pushAlarmIcon.setImageResource(R.drawable.menu__icon_notice_normal);
		}
	}
	
	@Override
	public void onClick(View view)
	{
		// Dispatches by view id; an id not matched by any branch does nothing.
		int ID = view.getId();
		
		if(R.id.tv_userName == ID || R.id.btn_sideMenuSetting == ID)
		{
			String script = "javascript:AppMenuHandler.Do(\"setting\")";
			navigate(script);
		}
		else if(R.id.btn_sideMenuPushAlarm == ID)
		{
			// Turns push off in PushPreferences and calls PushNotifier.cancelAllNotifications
			// before sending. This branch skips navigate, so the command is sent even when
			// offline.
			PushPreferences.setPushEnabled(false);
			final Context context = getContext();
			PushNotifier.cancelAllNotifications(context);
			
			String script = "javascript:AppMenuHandler.Do(\"lounge_push\")";
			sendCommand(script);
		}
		else if(R.id.btn_getVoucher == ID)
		{
			String script = "javascript:AppMenuHandler.Do(\"voucher\")";
			navigate(script);
		}
		else if(R.id.btn_couponPurchase == ID)
		{
			String script = "javascript:AppMenuHandler.Do(\"lounge_coupon_sale_product\")";
			navigate(script);
		}
		else if(R.id.btn_couponRegistration == ID)
		{
			String script = "javascript:AppMenuHandler.Do(\"coupon_register\")";
			navigate(script);
		}
		else if(R.id.rl_sideMenu_list_item_storageBox == ID)
		{
			// Sent directly without the connection check, like the lounge home item and the push
			// icon.
			String script = "javascript:AppMenuHandler.Do(\"basket\")";
			sendCommand(script);
		}
		else if(R.id.rl_sideMenu_list_item_coupon == ID)
		{
			// Clears the stored coupon badge before navigating; the visible counter only changes
			// the next time updateCounters runs.
			MenuBadgeCounts.setCouponCount(getContext(), "");
			
			String script = "javascript:AppMenuHandler.Do(\"coupon_list\")";
			navigate(script);
		}
		else if(R.id.rl_sideMenu_list_item_searchLounge == ID)
		{
			String script = "javascript:AppMenuHandler.Do(\"lounge_home\")";
			sendCommand(script);
		}
		else if(R.id.rl_sideMenu_list_item_couponHistory == ID)
		{
			String script = "javascript:AppMenuHandler.Do(\"lounge_coupon_list\")";
			navigate(script);
		}
		else if(R.id.rl_sideMenu_list_item_purchaseHistory == ID)
		{
			String script = "javascript:AppMenuHandler.Do(\"lounge_coupon_settlement_list\")";
			navigate(script);
		}
		else if(R.id.rl_sideMenu_list_item_noticeHistory == ID)
		{
			// Same pattern as the coupon item: the stored badge is cleared first, and the shown
			// counter waits for updateCounters.
			MenuBadgeCounts.setNoticeCount(getContext(), "");
			
			String script = "javascript:AppMenuHandler.Do(\"notice_list\")";
			navigate(script);
		}
		else if(R.id.rl_sideMenu_list_item_benefitHistory == ID)
		{
			MenuBadgeCounts.setBenefitCount(getContext(), "");
			
			String script = "javascript:AppMenuHandler.Do(\"benefit_list\")";
			navigate(script);
		}
		else if(R.id.rl_sideMenu_list_item_eventHistory == ID)
		{
			MenuBadgeCounts.setEventCount(getContext(), "");
			
			String script = "javascript:AppMenuHandler.Do(\"event_list\")";
			navigate(script);
		}
		else if(R.id.rl_sideMenu_list_item_FAQ == ID)
		{
			String script = "javascript:AppMenuHandler.Do(\"faq_list\")";
			navigate(script);
		}
		else if(R.id.rl_sideMenu_list_item_usageGuide == ID)
		{
			MenuBadgeCounts.setUsageGuideCount(getContext(), "");
			
			String script = "javascript:AppMenuHandler.Do(\"customer_qna_list\")";
			navigate(script);
		}
		else if(R.id.rl_sideMenu_list_item_serviceIntroduce == ID)
		{
			String script = "javascript:AppMenuHandler.Do(\"service_intro\")";
			navigate(script);	
		}
		else if(R.id.left_naver_post == ID || R.id.left_naver_blog == ID || R.id.left_kakao == ID || R.id.left_instagram == ID)
		{
			openExternalLink(ID);
		}
	}
	
	/**
	 * Delivers the script and then always requests close; when no listener is set, both steps do
	 * nothing.
	 */
	private void sendCommand(String script)
	{
		if (this.menuListener != null)
		{
			this.menuListener.onCommand(script);
		}
		
		this.closeMenu();
	}
	
	private void closeMenu()
	{
		if (this.menuListener != null)
		{
			this.menuListener.close();
		}
	}
	
	/**
	 * Implemented by the host: onCommand receives a javascript: string built in this class, and
	 * close is called after each command sent through sendCommand.
	 */
	public interface SideMenuListener
	{
		void onCommand(String script);
		
		void close();
	}
	
	/**
	 * This listener receives both commands and close requests; setting it replaces any earlier
	 * one, and passing null stops both.
	 */
	public void setOnCloseListener(SideMenuListener onCloseListener)
	{
		this.menuListener = onCloseListener;
	}
}
