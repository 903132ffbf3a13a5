/*
 * Holds the app's fixed configuration and writes it into the webview library's preference stores.
 * getServerBaseUrl picks the server root, from a system property if one is set or else from the
 * server type, and getServerUrl appends the version path. applyAppSettings is the entry point: it
 * writes the root URL and debug flag on every call, but rewrites the app and resource preferences
 * only when the stored version code is missing or older, then records the current code. The two
 * create*Extra builders return fresh WebViewExtraDTO objects for the login and home screens.
 */
package app.webbridge;

import android.content.Context;

import com.calledor.ebridge.R;

import kr.dravitro.webviewlibrary.comm.AppResourceIdPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.dto_class.WebViewExtraDTO;

public class AppConfig {

	final public static String DEF_APP_CODE_LOUNGE_MEMBERS = "GP";
	final public static String DEF_CUSTOM_DIALOG_BOX_BUTTON_AREA_BG_COLOR_LOUNGE_MEMBERS = "#ffffff";
	final public static String DEF_CUSTOM_DIALOG_BOX_CHECK_BOX_TEXT_COLOR_LOUNGE_MEMBERS = "#333333";
	final public static String DEF_CUSTOM_DIALOG_BOX_MSG_AREA_BG_COLOR_LOUNGE_MEMBERS = "#ffffff";
	final public static String DEF_CUSTOM_DIALOG_BOX_MSG_AREA_TEXT_COLOR_LOUNGE_MEMBERS = "#1e2f46";
	final public static String DEF_CUSTOM_DIALOG_BOX_SEPARATOR_AREA_BG_COLOR_LOUNGE_MEMBERS = "#FFFFFF";
	final public static String DEF_CUSTOM_DIALOG_BOX_TITLE_BG_COLOR_LOUNGE_MEMBERS = "#1e2f46";
	final public static String DEF_CUSTOM_DIALOG_BOX_TITLE_TEXT_COLOR_LOUNGE_MEMBERS = "#ffffff";
	final public static String DEF_CUSTOM_DIALOG_BOX_USER_INPUT_AREA_BG_COLOR_LOUNGE_MEMBERS = "#ffffff";
	final public static boolean DEF_DEVICE_MESSAGE_SKIP = false;
	final public static boolean DEF_ENABLED_INDICATOR = true;
	final public static boolean DEF_INTRO_MESSAGE_SKIP = false;

	// 앱 내장 HTML 루트 경로
	final public static String DEF_INNER_HTML_ROOT_URL = "file:///android_asset/m/2.0/";

	// 접속 대상 서버 종류
	private static final ServerType serverType = app.dialog.AppConfig.serverType;

	// Setting (README): the system property "ebridge.server.base_url" points the app at another
	// server, e.g. "http://127.0.0.1:8080/m/"; without it the URL of serverType stands.
	public static final String SERVER_BASE_URL_PROPERTY = "ebridge.server.base_url";

	// 서버 종류에 따른 모바일 기본 URL
	public static String getServerBaseUrl() {
		// A missing property and an empty one both yield an empty string here, so either case
		// falls through to the serverType choice.
		String strOverride = System.getProperty(SERVER_BASE_URL_PROPERTY, "");
		if (!strOverride.isEmpty()) {
			// Adds a trailing slash when it is absent so getServerUrl can append the version path
			// directly; a value ending in "/m" becomes "/m/".
			return strOverride.endsWith("/") ? strOverride : strOverride + "/";
		}
		// serverType is copied from app.dialog.AppConfig when this class loads; RELEASE and any
		// type not matched here get the final branch.
		if (serverType == ServerType.DEV_M) {
			return "https://dev-m.portal.example/m/";
		} else if (serverType == ServerType.DEV) {
			return "https://dev.portal.example/m/";
		} else if (serverType == ServerType.STAGE) {
			return "https://stage.portal.example/m/";
		} else {
			return "https://m.portal.example/m/";
		}
	}

	// 서버 기본 URL에 버전 경로를 붙인 URL
	public static String getServerUrl() {
		// Relies on the base URL ending in a slash; with an override ending "/m" the result ends
		// "/m/2.0/".
		return getServerBaseUrl() + "2.0/"; 
	}

	// 마켓 스토어 구분값
	final public static String MARKET_PUBLISH = "G";

	// 고객사 코드
	public static String getCustomerCode() {
		return "";
	}

	// 어플리케이션 코드
	public static String getApplicationCode() {
		// Same literal as DEF_APP_CODE_LOUNGE_MEMBERS but not read from it; applyAppPreferences
		// stores this value as the application code.
		return "GP";
	}

	/**
	 * 웹뷰 타이틀 로고 리소스명
	 */
	public static String getAppCustomerLogo() {
		return "";
	}

	/**
	 * 웹뷰 기본 타이틀바 색상
	 */
	public static String getDefaultTitleBarColor() {
		// Both screen builders copy this empty colour into m_strTitleBarColor.
		return "";
	}

	/**
	 * 타이틀바 배경색
	 */
	public static String getTitlebarThemeColor() {
		// DEF_THEME_COLOR_LOUNGE_MEMBERS is a compile-time constant, so returning it above its
		// declaration is legal and gives the value declared below.
		return DEF_THEME_COLOR_LOUNGE_MEMBERS;
	}

	/**
	 * 타이틀바 텍스트 색상
	 */
	public static String getTitlebarTextColor() {
		return DEF_THEME_TEXT_COLOR_LOUNGE_MEMBERS;
	}

	final public static String DEF_THEME_COLOR_LOUNGE_MEMBERS = "#1E2E45";

	final public static String DEF_THEME_TEXT_COLOR_LOUNGE_MEMBERS = "#FFFFFF";

	/**
	 * 뷰어 형태
	 */
	public static String getViewerType() {
    	return "builtin_viewer";
	}

	/**
	 * 체크박스 텍스트 색상 설정
	 */
	public static String getCheckboxTextColor() {
		// These getters return the dialog colour constants declared at the top of the class.
		return DEF_CUSTOM_DIALOG_BOX_CHECK_BOX_TEXT_COLOR_LOUNGE_MEMBERS;
	}

	/**
	 * 메시지 영역 텍스트 색상 설정
	 */
	public static String getMessageAreaTextColor() {
		return DEF_CUSTOM_DIALOG_BOX_MSG_AREA_TEXT_COLOR_LOUNGE_MEMBERS;
	}

	/**
	 * 구분선 배경 색상 설정
	 */
	public static String getSeparatorBgColor() {
		return DEF_CUSTOM_DIALOG_BOX_SEPARATOR_AREA_BG_COLOR_LOUNGE_MEMBERS;
	}

	/**
	 * 타이틀 텍스트 색상 설정
	 */
	public static String getTitleTextColor() {
		return DEF_CUSTOM_DIALOG_BOX_TITLE_TEXT_COLOR_LOUNGE_MEMBERS;
	}

	/**
	 * 사용자 입력 배경 색상 설정
	 */
	public static String getUserInputBgColor() {
		return DEF_CUSTOM_DIALOG_BOX_USER_INPUT_AREA_BG_COLOR_LOUNGE_MEMBERS;
	}

	/**
	 * 서버 URL, 디버깅 여부를 설정하고 앱 버전이 바뀌었으면 앱 설정값과 리소스 설정값을 다시 저장합니다.
	 */
	public static void applyAppSettings(android.content.Context ctx) {

		// Runs on every call, before the version check, so the root URL follows getServerUrl even
		// when the other preferences stay as stored.
		kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO.setSecurityRootURL(ctx, getServerUrl());

		// Also reset on every call, independent of the version check.
		kr.dravitro.webviewlibrary.comm.DeviceInfo.DEBUGGING = false;
		
		// 저장된 버전코드가 없거나 현재 버전코드보다 낮으면 설정값 재적용
		if (kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO.getAppVersionCode(ctx) == -1 || kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO.getAppVersionCode(ctx) < getAppVersionCode(ctx)) {
			// A stored -1 means no code has been saved; e.g. stored 12 with installed 13 rewrites
			// both preference sets, while stored 13 with installed 13 skips them. If the installed
			// code is itself -1, the stored -1 triggers a rewrite on every call.
			applyAppPreferences(ctx);
			// The new version code is saved only after both appliers finish, so an exception
			// inside them keeps the old code and the rewrite is retried on the next call.
			applyResourcePreferences(ctx);

			// 최종적으로 버전이 바뀐 값을 setting에 업데이트
			kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO.setAppVersionCode(ctx, getAppVersionCode(ctx));

		}

		// Writes the server code only when the stored value differs from this literal, whatever
		// the version check decided.
		if (!kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO.getDravitroServerCode(ctx).equals("2.0.66")) {
			kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO.setDravitroServerCode(ctx, "2.0.66");
		}

	}

	/**
	 * 로그인 화면 진입 설정
	 */
	public static WebViewExtraDTO createLoginExtra() {

		// A new DTO on each call, so a caller can change its fields without affecting later
		// screens.
		WebViewExtraDTO mExtra = new WebViewExtraDTO();
		mExtra.m_strViewTagName = "HOME";
		mExtra.m_strTitle = "";
		mExtra.m_strFrameType = "full_frame";
		mExtra.m_strJsOnResume = "";
		mExtra.m_strLeftBtnType = "__none__";
		mExtra.m_strLeftBtnJs = "__none__";
		mExtra.m_strRightBtnType = "__none__";
		mExtra.m_strRightBtnJs = "__none__";
		mExtra.m_strReloadOnResume = "n";
		mExtra.m_strTitleBarColor = getDefaultTitleBarColor();
		mExtra.m_strMotionClose = "";
		mExtra.m_strBounceEffect = "";
		mExtra.m_strTemplate = "";
		mExtra.m_strPageUrl = getLoginPageUrl();

		return mExtra;
	}
	
	/**
	 * 로그인 화면 URL
	 */
	public static String getLoginPageUrl(){
		// The literal starts with DEF_INNER_HTML_ROOT_URL's value but is not built from it, so
		// changing that constant does not move this page.
		return "file:///android_asset/m/2.0/account/login.html";
	}

	/**
	 * 메인화면 URL
	 */
	public static String getHomePageUrl(){
		// Like the login URL, written out in full under the same asset prefix rather than joined
		// to DEF_INNER_HTML_ROOT_URL.
		return "file:///android_asset/m/2.0/main/home.html";
	}

	/**
	 * 메인화면 진입 설정
	 */
	public static WebViewExtraDTO createHomeExtra() {
		WebViewExtraDTO mExtra = new WebViewExtraDTO();
		mExtra.m_strViewTagName = "HOME";
		mExtra.m_strTitle = "";
		mExtra.m_strFrameType = "full_frame";
		mExtra.m_strLeftBtnType = "__none__";
		mExtra.m_strLeftBtnJs = "__none__";
		mExtra.m_strRightBtnType = "__none__";
		mExtra.m_strRightBtnJs = "__none__";
		mExtra.m_strTemplate = "";
		mExtra.m_strReloadOnResume = "n";
		mExtra.m_strMotionClose = "";
		mExtra.m_strBounceEffect = "";
		mExtra.m_strTitleBarColor = getDefaultTitleBarColor();
		// Unlike the login extra, the home screen carries a JavaScript call in m_strJsOnResume;
		// reload on resume stays "n".
		mExtra.m_strJsOnResume = "javascript:PageRefresherRun()";
		mExtra.m_strPageUrl = getHomePageUrl();

		return mExtra;
	}
	
	/**
	 * 상단 네비게이션 바 타입 설정
	 */ 
	public static String getNaviBarType(){
		return "app";
	}
	
	/**
	 * 핸드폰번호 인증작업 필요한지
	 */
	public static boolean isPhoneNumberRequired(){
		return false;
	}
	
	/**
	 * 인앱결제 라이센스키
	 */
	public static String getIapLicenseKey() {
    	return "";
	}

	/**
	 * 현재 앱 버전명
	 */
    public static String getAppVersionName(android.content.Context ctx) {
    	
    	String packageName = ctx.getPackageName();
    	// Returned unchanged when the package lookup fails, so the caller gets an empty name
    	// instead of an exception.
    	String version = "";
    	try {
    		 android.content.pm.PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(packageName, 0);
    		 version = packageInfo.versionName;
    	 }
    	 catch (android.content.pm.PackageManager.NameNotFoundException e) {
    		 e.printStackTrace();
    	 }
    	return version;
    }
    
	/**
	 * 현재 앱 버전코드
	 */
    public static int getAppVersionCode(android.content.Context ctx) {
    	
    	String packageName = ctx.getPackageName();
    	// Stays -1 when the lookup fails; applyAppSettings treats a stored -1 as never saved.
    	int version = -1;
    	try {
    		 android.content.pm.PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(packageName, 0);
    		 version = packageInfo.versionCode;
    	 }
    	 catch (android.content.pm.PackageManager.NameNotFoundException e) {
    		 e.printStackTrace();
    	 }
    	return version;
    }

	/**
	 * 앱 설정값을 라이브러리 설정에 저장
	 */
	private static void applyAppPreferences(Context ctx) {
		// Called only from applyAppSettings on a new or missing version code, so edits here reach
		// installed apps only after the version code rises.
		AppSettingPreferenceDTO.setAppFullScreenMode(ctx, false);
		AppSettingPreferenceDTO.setAppVersion(ctx, getAppVersionName(ctx));
		AppSettingPreferenceDTO.setAppPackageName(ctx, ctx.getPackageName());
		AppSettingPreferenceDTO.setAppName(ctx, ctx.getResources().getString(R.string.app_name));
		// Same literal as MARKET_PUBLISH, written directly rather than read from the constant.
		AppSettingPreferenceDTO.setAppDeployMarket(ctx, "G");
		AppSettingPreferenceDTO.setApplicationCode(ctx, getApplicationCode());
		AppSettingPreferenceDTO.setAppCustomerCode(ctx, getCustomerCode());
		AppSettingPreferenceDTO.setWebViewNaviBarType(ctx, getNaviBarType());
		AppSettingPreferenceDTO.setNeedPhoneNumber(ctx, isPhoneNumberRequired());
		AppSettingPreferenceDTO.setIapLicenseKey(ctx, getIapLicenseKey());
		AppSettingPreferenceDTO.setViewerType(ctx, getViewerType());
		// Fixed at 6 for the app lock password input.
		AppSettingPreferenceDTO.setAppLockPasswordInputLength(ctx, 6);
		AppSettingPreferenceDTO.setLibraryIsAppPreferenceSetting(ctx, true);
		AppSettingPreferenceDTO.setAppPreferenceSetting(ctx, true);
		AppSettingPreferenceDTO.setAppLockPreventTimerUsed(ctx, true);
		AppSettingPreferenceDTO.setLottieControlApp(ctx, true);
	}

	/**
	 * 앱 리소스 이름과 색상값을 라이브러리 설정에 저장
	 */
	private static void applyResourcePreferences(Context ctx) {
		// Most resource entries are stored as entry names from getResourceEntryName, which throws
		// Resources.NotFoundException for an unknown id.
		AppResourceIdPreferenceDTO.setAppFragmentContainerLayout(ctx,
				ctx.getResources().getResourceEntryName(R.id.fl_FragmentContainer));
		AppResourceIdPreferenceDTO.setAppTitlebarThemeColor(ctx, getTitlebarThemeColor());
		AppResourceIdPreferenceDTO.setAppTitlebarTextColor(ctx, getTitlebarTextColor());
		AppResourceIdPreferenceDTO.setAppResourceAppTitleLogoWithWebview(ctx, getAppCustomerLogo());
		AppResourceIdPreferenceDTO.setAppResourceBackBtnWithWebview(ctx,
				ctx.getResources().getResourceEntryName(R.drawable.qrcode__btn_back_white));
		// Unlike the others, the launcher icon is stored as its numeric resource id turned into a
		// string, not as its entry name.
		AppResourceIdPreferenceDTO.setAppResourceAppIcon(ctx, String.valueOf(R.mipmap.ic_launcher));
		AppResourceIdPreferenceDTO.setLibCustomDialogboxShapeButtonRes(ctx,
				ctx.getResources().getResourceEntryName(R.color.transparent));
		AppResourceIdPreferenceDTO.setLibCustomDialogboxButtonTextColor(ctx,
				ctx.getResources().getResourceEntryName(R.color.btn_custom_dialog_button_text_color));
		// The title background gets the literal "hidden" instead of a colour.
		AppResourceIdPreferenceDTO.setLibCustomDialogboxTitleBackgroundColor(ctx, "hidden");
		AppResourceIdPreferenceDTO.setLibCustomDialogboxTitleTextColor(ctx, getTitleTextColor());
		AppResourceIdPreferenceDTO.setLibCustomDialogboxMessageAreaBackgroundColor(ctx,
				ctx.getResources().getResourceEntryName(R.drawable.lounge_alert_top));
		AppResourceIdPreferenceDTO.setLibCustomDialogboxButtonAreaBackgroundColor(ctx,
				ctx.getResources().getResourceEntryName(R.drawable.lounge_alert_bottom));
		AppResourceIdPreferenceDTO.setLibCustomDialogboxMessageAreaTextColor(ctx, getMessageAreaTextColor());
		AppResourceIdPreferenceDTO.setLibCustomDialogboxCheckboxTextColor(ctx, getCheckboxTextColor());
		AppResourceIdPreferenceDTO.setLibCustomDialogboxUserInputBackgroundColor(ctx, getUserInputBgColor());
		AppResourceIdPreferenceDTO.setLibCustomDialogboxSeparatorBackgroundColor(ctx, getSeparatorBgColor());
		AppResourceIdPreferenceDTO.setAppResourceAppLoadingGifFile(ctx, "default.json");
	}
}
