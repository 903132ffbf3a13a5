/*
 * Hosts one web view page inside the parent activity and keeps a WebViewExtraDTO as that page's
 * state, which the bridge setters, changeTitleBarInfo and changeWebViewURL change. onCreateView
 * inflates the layout and calls reConnectedWidget, which reads the DTO from the fragment arguments
 * and runs initWebViewFrame to lay out the title bar and start the first load. Work coming from
 * other threads reaches the UI through runOnUiThread or WebViewMessageHandler, whose message codes
 * drive title redraws, permission checks, download fragments and opening downloaded documents. The
 * contentsInfo field is shared by the document download path, the event bus receiver and the
 * handler, so each handler case acts on whichever DTO was stored last.
 */
package kr.dravitro.webviewlibrary.view;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import app.webview.CustomWebViewClient;
import download.DownloadPreparer;
import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.am_webView.webview.DravitroWebView;
import kr.dravitro.webviewlibrary.comm.AmCommLibConstantDefine;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.AppResourceIdPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.comm.DeviceInfo;
import kr.dravitro.webviewlibrary.dto_class.ContentsInfoDTO;
import kr.dravitro.webviewlibrary.dto_class.WebViewExtraDTO;
import kr.dravitro.webviewlibrary.eventBus.OttoEventBusProvider;
import kr.dravitro.webviewlibrary.eventBus.OttoEventForResult;
import kr.dravitro.webviewlibrary.net.DravitroUserSchema;
import kr.dravitro.webviewlibrary.net.RetrofitRepo.ReturnUrlToServiceRepo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Web view screen hosted inside an DravitroParentActivity. It keeps the current WebViewExtraDTO as
 * its state, redraws the title bar from it, and turns bridge calls, event bus results and download
 * callbacks into page loads or viewer launches.
 */
public class DravitroWebViewFragment extends DravitroParentFragment {

	//다중 파일 다운로드를 위해 현재 진행 상태에 대한 다운로드 정보를 건네주기 위한 변수
	private ContentsInfoDTO contentsInfo = null;

	/**
	 * Holds the Lottie view that dispLoadingBar adds when the indicator name contains ".json", so
	 * the later hide call can remove that same view from the progress container; it stays null
	 * until such an indicator is first shown.
	 */
	private LottieAnimationView loadingAnimation = null;

	/**
	 * Forwards to clearMoveNextActivityUrl, which empties the static
	 * CustomWebViewClient.m_strUrlMoveNextActivity shared by every client, not only this
	 * fragment's.
	 */
	public static void resetMoveNextActivityUrl() {
		clearMoveNextActivityUrl();
	}

	/**
	 * Forwards to loadPageUrl on the given fragment, which must not be null.
	 */
	public static void callLoadPageUrl(DravitroWebViewFragment fragment) {
		fragment.loadPageUrl();
	}

	/**
	 * Forwards to loadJavascriptUrl directly, without the runOnUiThread hop that
	 * javascriptCallToServer adds, so the caller must already be on the UI thread.
	 */
	public static void callLoadJavascriptUrl(DravitroWebViewFragment fragment, String javascriptUrl) {
		fragment.loadJavascriptUrl(javascriptUrl);
	}

	/**
	 * Forwards to finishWithResult, which posts the result event and then finishes the parent
	 * activity.
	 */
	public static void callFinishWithResult(DravitroWebViewFragment fragment, Intent intent) {
		fragment.finishWithResult(intent);
	}

	public static void callLogError(Throwable throwable) {
		logError(throwable);
	}

	public static boolean callRequestFocusOnTouch(View view, MotionEvent motionEvent) {
		return requestFocusOnTouch(view, motionEvent);
	}

	/**
	 * Forwards to runJsOnResume, which does nothing unless the fragment is on top of the back
	 * stack.
	 */
	public static void callRunJsOnResume(DravitroWebViewFragment fragment) {
		fragment.runJsOnResume();
	}

	/**
	 * Posts request code 3006 with RESULT_OK and the given intent on the Otto bus before
	 * finishing, so a receiver that is then on top can run the JS_ON_RESUME extra; the isFinishing
	 * check avoids calling finish again on an activity that is already closing.
	 */
	private void finishWithResult(Intent intent) {
		OttoEventBusProvider.getInstance().post(new OttoEventForResult(3006, Activity.RESULT_OK, intent));
		if (!m_objParentActivityOfFragment.isFinishing()) {
			m_objParentActivityOfFragment.finish();
		}
	}

	/**
	 * Loads the string as a URL, which runs the script in the current page when it is a
	 * javascript: URL; any exception is swallowed and only printed when DeviceInfo.DEBUGGING is
	 * set.
	 */
	private void loadJavascriptUrl(String javascriptUrl) {
		DravitroLog.e("DravitroWebviewFragment::javascriptCallToServer()  " + javascriptUrl);
		try {
			m_objWebView.loadUrl(javascriptUrl);
		} catch (Exception e) {
			if (DeviceInfo.DEBUGGING)
				e.printStackTrace();
		}
	}

	/**
	 * Serves as the Lottie failure listener and logs only the throwable's message, so the stack
	 * trace is not recorded.
	 */
	private static void logError(Throwable throwable) {
		DravitroLog.d(throwable.getMessage());
	}

	/**
	 * On a down or up event this gives the view focus and calls performClick when it lacks focus.
	 * Returning false leaves the event unconsumed, so the web view still handles the touch itself.
	 */
	private static boolean requestFocusOnTouch(View view, MotionEvent motionEvent) {
		int action = motionEvent.getAction();

		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
			if (!view.hasFocus()) {
				view.requestFocus();
				view.performClick();
			}
		}

		return false;
	}

	/**
	 * Runs the stored resume script only when this fragment is on top, so a hidden fragment does
	 * not run script meant for the visible page.
	 */
	private void runJsOnResume() {
		if (isTopFragment()) {
			m_objWebView.loadUrl(m_objWebViewExtraDTO.m_strJsOnResume);
		}
	}

	/**
	 * Hides the loading indicator first, then issues a plain loadUrl of m_strPageUrl; unlike
	 * initWebViewFrame it ignores stored HTML and POST parameters.
	 */
	private void loadPageUrl() {
		dispLoadingBar(false);
		if (m_objWebView != null) {
			m_objWebView.loadUrl(m_objWebViewExtraDTO.m_strPageUrl);
		}
	}

	private static void clearMoveNextActivityUrl() {
		CustomWebViewClient.m_strUrlMoveNextActivity = "";
	}

	//투명 플래그가 지정돼 있으면 웹뷰 배경을 투명하게 처리한다
	private void applyTransparentBackground() {
		// Called at the end of initWebViewFrame, after the first load has already been started.
		if (m_objWebView == null) {
			return;
		}
		if (m_objWebViewExtraDTO != null && m_objWebViewExtraDTO.m_bTransparentFlag) {
			m_objWebView.setBackgroundColor(Color.TRANSPARENT);
			// Software rendering is switched on together with the transparent color, and nothing
			// in this class turns either back off, so a later DTO without the flag keeps this
			// look.
			m_objWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * Builds a fresh single-file, non-zip ContentsInfoDTO and hands it to DownloadPreparer; the
	 * preparer's result code comes back through ContentsDTOSettingInterfacePrepare_002.onResult
	 * and is dispatched by WebViewMessageHandler.
	 */
	@Override
	public void callDocumentViewer(String m_strFileDownloadURL, String m_strFileMimeType, String m_strDocumentViewerMarketURL) {
		super.callDocumentViewer(m_strFileDownloadURL, m_strFileMimeType, m_strDocumentViewerMarketURL);
		// An empty URL stops here with a toast, and the previous contentsInfo is kept.
		if (TextUtils.isEmpty(m_strFileDownloadURL)) {
			CommFunc.amToast(m_objFragmentContext, "Contents 다운로드 정보가 없어 실행할 수 없습니다.", Toast.LENGTH_LONG);
			return;
		}
		// Replacing the field means the handler messages that follow act on this document rather
		// than an earlier request.
		contentsInfo = null;
		contentsInfo = new ContentsInfoDTO();
		contentsInfo.m_strCategory = "Document";
		contentsInfo.m_strFileDownloadURL = m_strFileDownloadURL;
		contentsInfo.m_strFileName = CommFunc.getFileNameInURL(m_strFileDownloadURL);
		contentsInfo.m_strFileMimeType = m_strFileMimeType;
		contentsInfo.m_bZipFile = false;
		contentsInfo.m_strDocumentViewerMarketURL = m_strDocumentViewerMarketURL;

		ContentsDTOSettingInterfacePrepare_002 runContentsDTOSettingInterfacePrepare_002 = new ContentsDTOSettingInterfacePrepare_002();
		runContentsDTOSettingInterfacePrepare_002.ContentDownloadInfoCheckInterface(contentsInfo);
	}

	/**
	 * With more than one back stack entry it pops this fragment and waits for the back stack to
	 * change before posting the script as a 3006 event, which the fragment then on top runs
	 * through javascriptCallToServer. With one entry or fewer, the script is put in the result
	 * intent and the activity is finished instead.
	 */
	@Override
	public void callPrevFrameJavascript(String frameJavascriptCommand) {
		super.callPrevFrameJavascript(frameJavascriptCommand);
		if (m_objParentActivityOfFragment == null) {
			return;
		}

		if (TextUtils.isEmpty(frameJavascriptCommand)) {
			return;
		}

		if (m_objParentActivityOfFragment.getSupportFragmentManager().getBackStackEntryCount() > 1) {
			if (!TextUtils.isEmpty(frameJavascriptCommand)) {
				m_objParentActivityOfFragment.onBackPressed();
				m_objParentActivityOfFragment.getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
					@Override
					public void onBackStackChanged() {
						(m_objParentActivityOfFragment.getSupportFragmentManager()).removeOnBackStackChangedListener(this);

						// Posting to the main looper defers the event until after the back stack
						// change callback has returned.
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(() -> loadJsOnResume(frameJavascriptCommand));

					}

					// Uses the same JS_ON_RESUME key that ottoEventReceiverForResult reads for
					// request code 3006.
					public void loadJsOnResume(String frameJavascriptCommandForLambda) {
						Intent intent = new Intent();
						intent.putExtra("JS_ON_RESUME", frameJavascriptCommandForLambda);
						m_objParentActivityOfFragment.runOnUiThread(() -> postJsResultEvent(intent));
					}

					public void postJsResultEvent(Intent intent) {
						OttoEventBusProvider.getInstance().post(new OttoEventForResult(3006, Activity.RESULT_OK, intent));
					}
				});
			}
		} else {
			// This branch covers a back stack of zero or one entries.
			Intent intent = new Intent();
			intent.putExtra("JS_ON_RESUME", frameJavascriptCommand);
			m_objParentActivityOfFragment.runOnUiThread(() -> finishWithResult(intent));
		}
	}

	/**
	 * Merges a partial DTO into the current state: a field is copied only when the incoming value
	 * is non-empty, so callers send just what changes. The redraw happens by posting message 1030,
	 * which WebViewMessageHandler turns into changeViewUpdate on the main looper.
	 */
	@Override
	public void changeTitleBarInfo(WebViewExtraDTO objOtherWebViewDTO) {
		super.changeTitleBarInfo(objOtherWebViewDTO);

		//타이틀바 관련 설정은 한꺼번에 처리하도록 한다
		//타이틀 바 제목을 변경한다
		if (!TextUtils.isEmpty(objOtherWebViewDTO.m_strTitle)) {
			// The template is copied only together with a non-empty title; a template sent without
			// a title is ignored.
			m_objWebViewExtraDTO.m_strTitle = objOtherWebViewDTO.m_strTitle;
			if (!TextUtils.isEmpty(objOtherWebViewDTO.m_strTemplate)) {
				m_objWebViewExtraDTO.m_strTemplate = objOtherWebViewDTO.m_strTemplate;
			}
		}

		//왼쪽 버튼 정보를 변경한다
		if (!TextUtils.isEmpty(objOtherWebViewDTO.m_strLeftBtnJs) && objOtherWebViewDTO.m_strLeftBtnJs.equals("__none__") == false) {
			m_objWebViewExtraDTO.m_strLeftBtnJs = objOtherWebViewDTO.m_strLeftBtnJs;
		}

		// In the merge rules, empty values and "__none__" mean "keep the current value" rather
		// than clearing it. The left button script is copied twice, both times with that check.
		if (!TextUtils.isEmpty(objOtherWebViewDTO.m_strLeftBtnType)) {
			if (objOtherWebViewDTO.m_strLeftBtnType.equals("__none__") == false) {
				m_objWebViewExtraDTO.m_strLeftBtnType = objOtherWebViewDTO.m_strLeftBtnType;
			}
		}

		if (!TextUtils.isEmpty(objOtherWebViewDTO.m_strLeftBtnJs)) {
			if (objOtherWebViewDTO.m_strLeftBtnJs.equals("__none__") == false) {
				m_objWebViewExtraDTO.m_strLeftBtnJs = objOtherWebViewDTO.m_strLeftBtnJs;
			}
		}

		if (!TextUtils.isEmpty(objOtherWebViewDTO.m_strRightBtnType)) {
			if (objOtherWebViewDTO.m_strRightBtnType.equals("__none__") == false) {
				m_objWebViewExtraDTO.m_strRightBtnType = objOtherWebViewDTO.m_strRightBtnType;
			}
		}

		if (!TextUtils.isEmpty(objOtherWebViewDTO.m_strRightBtnJs)) {
			if (objOtherWebViewDTO.m_strRightBtnJs.equals("__none__") == false) {
				m_objWebViewExtraDTO.m_strRightBtnJs = objOtherWebViewDTO.m_strRightBtnJs;
			}
		}

		//Resume시 reload를 설정한다
		if (!TextUtils.isEmpty(objOtherWebViewDTO.m_strReloadOnResume)) {
			// "__none__" is copied here unchanged; onResume treats both "n" and "__none__" as "no
			// reload, run the resume script instead".
			m_objWebViewExtraDTO.m_strReloadOnResume = objOtherWebViewDTO.m_strReloadOnResume;
		}

		//Resume시 javascript를 설정한다
		if (!TextUtils.isEmpty(objOtherWebViewDTO.m_strJsOnResume)) {
			//none이 들어오면 값 없는걸로 처리
			if (objOtherWebViewDTO.m_strJsOnResume.equals("__none__") == false && objOtherWebViewDTO.m_strJsOnResume.equals("n") == false) {
				// Both "__none__" and "n" leave the existing script in place, so this merge cannot
				// remove a resume script, while setJavascriptOnResume with an empty value can.
				m_objWebViewExtraDTO.m_strJsOnResume = objOtherWebViewDTO.m_strJsOnResume;
			}
		}

		//모션 동작을 설정한다
		if (TextUtils.isEmpty(objOtherWebViewDTO.m_strMotionClose) == false) {
			m_objWebViewExtraDTO.m_strMotionClose = objOtherWebViewDTO.m_strMotionClose;
		}

		// m_objFragmentBaseHandler is not null-checked here, so reConnectedWidget must have
		// created it before this runs.
		Message message = Message.obtain();
		message.what = 1030;
		m_objFragmentBaseHandler.sendMessage(message);
	}

	/**
	 * Redraws the title and buttons from the current DTO and is reached through message 1030. It
	 * shows the bar whenever m_strTitle is non-empty and does not check the frame type or
	 * navigation bar type, so a non-empty title makes the bar visible even where initWebViewFrame
	 * hid it.
	 */
	public void changeViewUpdate() {
		//타이틀 바 제목을 변경한다
		if (!TextUtils.isEmpty(m_objWebViewExtraDTO.m_strTitle)) {//타이틀 정보 있는 경우으면
			LinearLayout linearLayout = (LinearLayout)m_fragView.findViewById(R.id.ll_webviewTitlebar);
			if (linearLayout != null) {
				linearLayout.setVisibility(View.VISIBLE);
				TextView tv_title = (TextView)m_fragView.findViewById(R.id.tv_title);
				// "__logo__" shows the configured drawable or falls back to the app name, plain
				// text without "__" is shown as is, and any other value containing "__" leaves the
				// title views untouched.
				if (m_objWebViewExtraDTO.m_strTitle.equals("__logo__")) {//이미지 로고 타입이면
					String strLogoImageName = AppResourceIdPreferenceDTO.getAppResourceAppTitleLogoWithWebview(m_objFragmentContext);
					if (!TextUtils.isEmpty(strLogoImageName)) { //string-resource에 값이 지정돼 있으면
						m_fragView.findViewById(R.id.iv_LogoImage).setVisibility(View.VISIBLE);
						// getIdentifier returns 0 when no drawable of that name exists, and
						// setBackgroundResource(0) then clears the background instead of failing.
						int resourceId = m_objFragmentContext.getResources().getIdentifier(strLogoImageName, "drawable", AppSettingPreferenceDTO.getAppPackageName(m_objFragmentContext));
						m_fragView.findViewById(R.id.iv_LogoImage).setBackgroundResource(resourceId);

						m_fragView.findViewById(R.id.tv_title).setVisibility(View.GONE);
					} else {
						m_fragView.findViewById(R.id.iv_LogoImage).setVisibility(View.GONE);
						if (tv_title != null) {
							tv_title.setVisibility(View.VISIBLE);
							tv_title.setText(AppSettingPreferenceDTO.getAppName(m_objFragmentContext));
							String ColorCode = AppResourceIdPreferenceDTO.getAppTitlebarTextColor(m_objFragmentContext);
							if (!TextUtils.isEmpty(ColorCode)) {
								// Color.parseColor throws IllegalArgumentException for a malformed
								// code, for example one missing the leading #, so the configured
								// value must be a valid color string.
								tv_title.setTextColor(Color.parseColor(ColorCode));
							}
						}
					}
				} else if (m_objWebViewExtraDTO.m_strTitle.contains("__") == false) {//일반 텍스트 문자 타입이면
					m_fragView.findViewById(R.id.iv_LogoImage).setVisibility(View.GONE);

					if (tv_title != null) {
						tv_title.setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(m_objWebViewExtraDTO.m_strTitle)) {
							tv_title.setText(m_objWebViewExtraDTO.m_strTitle);
						} else {
							tv_title.setText(AppSettingPreferenceDTO.getAppName(m_objFragmentContext));
						}
						String ColorCode = AppResourceIdPreferenceDTO.getAppTitlebarTextColor(m_objFragmentContext);
						if (!TextUtils.isEmpty(ColorCode)) {
							tv_title.setTextColor(Color.parseColor(ColorCode));
						}
					}
				}
			}
		}

		//타이틀바 좌우 버튼 복원
		if ((!TextUtils.isEmpty(m_objWebViewExtraDTO.m_strLeftBtnType) && m_objWebViewExtraDTO.m_strLeftBtnType.equals("__none__") == false) ||
				(!TextUtils.isEmpty(m_objWebViewExtraDTO.m_strRightBtnType) && m_objWebViewExtraDTO.m_strRightBtnType.equals("__none__") == false)) {

			// Both buttons are refreshed when either side has a real type; setButtonOfTitleBar
			// receives 1 for the left view and 2 for the right.
			setButtonOfTitleBar((TextView)m_fragView.findViewById(R.id.btn_title_left), 1);
			setButtonOfTitleBar((TextView)m_fragView.findViewById(R.id.btn_title_right), 2);
		} else {
			m_fragView.findViewById(R.id.btn_title_left).setVisibility(View.GONE);
			m_fragView.findViewById(R.id.btn_title_right).setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces the whole DTO with the object CopyObject returns instead of merging field by field
	 * like changeTitleBarInfo, so every setting now comes from the incoming DTO; the title bar is
	 * not redrawn here.
	 */
	@Override
	public void changeWebViewURL(WebViewExtraDTO objOtherWebViewDTO) {
		super.changeWebViewURL(objOtherWebViewDTO);

		m_objWebViewExtraDTO = objOtherWebViewDTO.CopyObject();

		m_objParentActivityOfFragment.runOnUiThread(() -> loadPageUrl());
	}

	/**
	 * When isAppControlLottie is set, the activity draws its own indicator through
	 * onWebViewPageStarted and onWebViewPageFinished. Otherwise the fragment shows a Lottie view
	 * for a name containing ".json", or else loads a raw resource into iv_loading with Glide.
	 */
	@Override
	public void dispLoadingBar(boolean isEnable) {
		super.dispLoadingBar(isEnable);
		if (!getIndicatorEnabled()) {
			return;
		}
		if (getContext() == null) {
			return;
		}
		if (AppSettingPreferenceDTO.isAppControlLottie(getContext())) {
			if (isEnable) {
				m_objParentActivityOfFragment.onWebViewPageStarted();
			} else {
				m_objParentActivityOfFragment.onWebViewPageFinished();
			}
			return;
		}
		RelativeLayout ll_progressCircle = (RelativeLayout)m_fragView.findViewById(R.id.ll_progressCircle);
		ImageView iv_loading = (ImageView)m_fragView.findViewById(R.id.iv_loading);
		if (ll_progressCircle != null && iv_loading != null) {
			if (isEnable) { //로딩시작이면
				String strResourceGifLoadingBarName = AppResourceIdPreferenceDTO.getAppResourceAppLoadingGifFile(getContext());
				// m_strIndicator overrides the app-wide resource: "n" shows nothing, "y" keeps the
				// app default, and any other value is used as the resource name.
				if (!TextUtils.isEmpty(m_objWebViewExtraDTO.m_strIndicator)) {
					if (m_objWebViewExtraDTO.m_strIndicator.equals("n")) {
						return;
					} else if (m_objWebViewExtraDTO.m_strIndicator.equals("y") == false) {
						strResourceGifLoadingBarName = m_objWebViewExtraDTO.m_strIndicator;
					}
				}
				// Returning while the container is already visible keeps repeated start calls from
				// stacking a second animation.
				if (ll_progressCircle.getVisibility() == View.VISIBLE) {
					return;
				}
				ll_progressCircle.setVisibility(View.VISIBLE);
				// The default resource is used when no name is set or when a non-.json name does
				// not resolve, because getIdentifier returns 0 for an unknown name.
				int resid = R.raw.default_loading;
				if (!TextUtils.isEmpty(strResourceGifLoadingBarName)) {
					// For example "loading.json" is passed to setAnimation, which reads it as an
					// asset file name, while "spinner" is looked up as a raw resource.
					if (strResourceGifLoadingBarName.contains(".json")) {
						loadingAnimation = new LottieAnimationView(getContext());
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
						layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						loadingAnimation.setLayoutParams(layoutParams);
						ll_progressCircle.addView(loadingAnimation);
						loadingAnimation.setAnimation(strResourceGifLoadingBarName);
						loadingAnimation.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						loadingAnimation.setRepeatCount(ValueAnimator.INFINITE);
						loadingAnimation.setFailureListener(DravitroWebViewFragment::logError);
						loadingAnimation.playAnimation();
						// The Lottie path returns before iv_loading is made visible, so only one
						// of the two indicators is shown.
						return;
					} else {
						int configuredId = getResources().getIdentifier(strResourceGifLoadingBarName, "raw", getContext().getPackageName());
						if (configuredId != 0) resid = configuredId;
					}
				}
				iv_loading.setVisibility(View.VISIBLE);
				Glide.with(getContext()).load(resid).into(iv_loading);
			} else { //로딩끝이면
				// Hiding is skipped when the container is already gone, so a finish call without a
				// matching start does nothing.
				if (ll_progressCircle.getVisibility() != View.VISIBLE) {
					return;
				}

				ll_progressCircle.setVisibility(View.GONE);
				// Removes the last Lottie view that was created; with a raw-resource indicator,
				// iv_loading stays visible inside the now hidden container.
				ll_progressCircle.removeView(loadingAnimation);
			}
		}
	}

	/**
	 * Returns the cancel script last stored by handler message 1085.
	 */
	@Override
	public String getEventJavascript() {
		return m_strJavascriptEventDeviceCancel;
	}

	@Override
	public DravitroWebView getWebViewInstance() {
		return m_objWebView;
	}

	/**
	 * Appends the common parameters to the user agent, installs a new CustomWebViewClient, lays
	 * out the title bar from the navigation bar type and frame type, then starts the first load.
	 * It returns early when there is no parent activity or no DTO.
	 */
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void initWebViewFrame() {
		super.initWebViewFrame();
		DravitroLog.e("DravitroWebviewFragment::initWebViewFrame() call");
		if (m_objParentActivityOfFragment == null || m_objWebViewExtraDTO == null) {
			return;
		}

		m_objWebView = (DravitroWebView)m_fragView.findViewById(R.id.wb_clientView);
		WebSettings objWebSettings = m_objWebView.getSettings();
		if (m_objWebView == null) {
			return;
		}

		String strUserAgent = objWebSettings.getUserAgentString();
		// The common parameters are appended only once. Checking for " Dravitro/" prevents the
		// suffix from being added again when the frame is initialized a second time on the same
		// web view.
		if (TextUtils.isEmpty(strUserAgent) == false && strUserAgent.contains(" Dravitro/") == false) {
			strUserAgent += DeviceInfo.getCommParameter(DravitroParentActivity.m_getApplicationContext);
			objWebSettings.setUserAgentString(strUserAgent);
		}

		// A new client is created on each call, and onResume reads and resets its ready flag, so
		// that flag belongs to the client from the latest initialization.
		m_objWebViewClient = new CustomWebViewClient(m_objParentActivityOfFragment, m_objFragmentContext);
		m_objWebView.setWebViewClient(m_objWebViewClient);

		//네비게이션 바 타입이 server 인경우
		if (AppSettingPreferenceDTO.getWebViewNaviBarType(m_objFragmentContext).equals("server")) {
			m_fragView.findViewById(R.id.ll_webviewTitlebar).setVisibility(View.GONE);
		} else {
			//해당 strFrameType의 값이 full_frame이면
			if ((!TextUtils.isEmpty(m_objWebViewExtraDTO.m_strFrameType)) && m_objWebViewExtraDTO.m_strFrameType.equals("full_frame")) {
				//타이틀 숨김
				m_fragView.findViewById(R.id.ll_webviewTitlebar).setVisibility(View.GONE);
			} else {
				//해당 strFrameType의 값이 title_frame이면
				if ((!TextUtils.isEmpty(m_objWebViewExtraDTO.m_strFrameType)) && m_objWebViewExtraDTO.m_strFrameType.equals("title_frame")) {
					LinearLayout linearLayout = (LinearLayout)m_fragView.findViewById(R.id.ll_webviewTitlebar);
					if (linearLayout != null) {
						linearLayout.setVisibility(View.VISIBLE);
						TextView tv_title = (TextView)m_fragView.findViewById(R.id.tv_title);
						// A color from the DTO takes precedence over the app theme color; with
						// neither, the layout's own background stays.
						if (!TextUtils.isEmpty(m_objWebViewExtraDTO.m_strTitleBarColor)) { //타이틀바색이 지정돼 있으면
							linearLayout.setBackgroundColor(Color.parseColor(m_objWebViewExtraDTO.m_strTitleBarColor));
						} else { //타이틀바 색 지정이 없다면
							String strAppTitlebarThemeColor = AppResourceIdPreferenceDTO.getAppTitlebarThemeColor(m_objFragmentContext);
							if (!TextUtils.isEmpty(strAppTitlebarThemeColor)) { //string-resource에 값이 지정돼 있으면
								linearLayout.setBackgroundColor(Color.parseColor(strAppTitlebarThemeColor));
							}
						}
						if ((TextUtils.isEmpty(m_objWebViewExtraDTO.m_strLeftBtnType) == false && m_objWebViewExtraDTO.m_strLeftBtnType.equals("__none__") == false) ||
								(TextUtils.isEmpty(m_objWebViewExtraDTO.m_strRightBtnType) == false && m_objWebViewExtraDTO.m_strRightBtnType.equals("__none__") == false)) {

							setButtonOfTitleBar((TextView)m_fragView.findViewById(R.id.btn_title_left), 1);
							setButtonOfTitleBar((TextView)m_fragView.findViewById(R.id.btn_title_right), 2);
						} else {
							m_fragView.findViewById(R.id.btn_title_left).setVisibility(View.GONE);
							m_fragView.findViewById(R.id.btn_title_right).setVisibility(View.GONE);
						}
						// An empty or null m_strTitle shows the app name. "__logo__" shows the
						// logo drawable, or falls back to the app name when no logo resource is
						// configured. Any other value containing "__" leaves the title views
						// unchanged.
						if ("__logo__".equals(m_objWebViewExtraDTO.m_strTitle)) {//이미지 로고 타입이면
							String strLogoImageName = AppResourceIdPreferenceDTO.getAppResourceAppTitleLogoWithWebview(m_objFragmentContext);
							if (!TextUtils.isEmpty(strLogoImageName)) { //string-resource에 값이 지정돼 있으면
								m_fragView.findViewById(R.id.iv_LogoImage).setVisibility(View.VISIBLE);
								int resourceId = m_objFragmentContext.getResources().getIdentifier(strLogoImageName, "drawable", AppSettingPreferenceDTO.getAppPackageName(m_objFragmentContext));
								m_fragView.findViewById(R.id.iv_LogoImage).setBackgroundResource(resourceId);

								m_fragView.findViewById(R.id.tv_title).setVisibility(View.GONE);
							} else {
								m_fragView.findViewById(R.id.iv_LogoImage).setVisibility(View.GONE);
								if (tv_title != null) {
									tv_title.setVisibility(View.VISIBLE);
									tv_title.setText(AppSettingPreferenceDTO.getAppName(m_objFragmentContext));
									String ColorCode = AppResourceIdPreferenceDTO.getAppTitlebarTextColor(m_objFragmentContext);
									if (!TextUtils.isEmpty(ColorCode)) {
										tv_title.setTextColor(Color.parseColor(ColorCode));
									}
								}
							}
						} else if (TextUtils.isEmpty(m_objWebViewExtraDTO.m_strTitle) || m_objWebViewExtraDTO.m_strTitle.contains("__") == false) {//일반 텍스트 문자 타입이면
							m_fragView.findViewById(R.id.iv_LogoImage).setVisibility(View.GONE);

							if (tv_title != null) {
								tv_title.setVisibility(View.VISIBLE);
								if (!TextUtils.isEmpty(m_objWebViewExtraDTO.m_strTitle)) {
									tv_title.setText(m_objWebViewExtraDTO.m_strTitle);
								} else {
									tv_title.setText(AppSettingPreferenceDTO.getAppName(m_objFragmentContext));
								}
								String ColorCode = AppResourceIdPreferenceDTO.getAppTitlebarTextColor(m_objFragmentContext);
								if (!TextUtils.isEmpty(ColorCode)) {
									tv_title.setTextColor(Color.parseColor(ColorCode));
								}
							}
						}
					}
				}
			}
		}

		if (!TextUtils.isEmpty(m_objWebViewExtraDTO.m_strPageUrl)) {  //로드 URL 값이 있으면
			//loadDataWithBaseURL은 postUrl()과 같이 호출하지 않으므로 else-if로 호출한다.
			if (TextUtils.isEmpty(m_objWebViewExtraDTO.m_strHtmlForLoadData) == false && m_objWebViewExtraDTO.m_strHtmlForLoadData.equals("__none__") == false) {
				// With stored HTML, the page URL serves only as the base URL for resolving
				// relative links, and m_Current_Main_Url is not updated in this branch.
				m_objWebView.loadDataWithBaseURL(m_objWebViewExtraDTO.m_strPageUrl, m_objWebViewExtraDTO.m_strHtmlForLoadData, "text/html", "UTF-8", null);
			} else {
				// m_Current_Main_Url is static and shared by all clients, so the last fragment
				// that loads a URL here sets its value.
				CustomWebViewClient.m_Current_Main_Url = m_objWebViewExtraDTO.m_strPageUrl;
				//strPostParams의 값이 있으면
				if (TextUtils.isEmpty(m_objWebViewExtraDTO.m_strPostParams) == false && m_objWebViewExtraDTO.m_strPostParams.equals("__none__") == false) {
					// The parameters become the request body through getBytes() with the platform
					// default charset, which is UTF-8 on Android; for example "a=1&b=2" becomes
					// those seven ASCII bytes.
					m_objWebView.postUrl(m_objWebViewExtraDTO.m_strPageUrl, m_objWebViewExtraDTO.m_strPostParams.getBytes());
				} else {
					m_objWebView.loadUrl(m_objWebViewExtraDTO.m_strPageUrl);
				}
			}
		}

		// The listener is set after the load starts; it only changes focus and never consumes the
		// touch.
		m_objWebView.setOnTouchListener(DravitroWebViewFragment::requestFocusOnTouch);

		applyTransparentBackground();
	}

	/**
	 * The load is posted with runOnUiThread so it runs on the UI thread whatever thread calls
	 * this. Empty input, or a missing web view or activity, is ignored without any message.
	 */
	@Override
	public void javascriptCallToServer(String jsCallUrl) {
		if (TextUtils.isEmpty(jsCallUrl)) { return; }

		if (m_objWebView == null || m_objParentActivityOfFragment == null) { return; }
		m_objParentActivityOfFragment.runOnUiThread(() -> loadJavascriptUrl(jsCallUrl));
	}

	/**
	 * The widgets are wired before this returns, so the web view is created and already loading by
	 * the time the view is attached.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DravitroLog.e("DravitroWebViewFragment::onCreateView() call");

		m_fragView = inflater.inflate(R.layout.fragment_dravitro_webview, container, false);

		// Set before reConnectedWidget so the first onResume after creation skips the reload and
		// resume-script steps.
		m_bCallOnCreateView = true;

		reConnectedWidget();

		return m_fragView;
	}

	/**
	 * After this, loadJavascriptUrl, javascriptCallToServer, returnUrlToServer and loadPageUrl see
	 * a null web view; the DTO setters keep working because they touch only the DTO.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (m_objWebView != null) {
			m_objWebView.destroy();
			m_objWebView = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The status bar color is applied on every resume, including the first, which then returns
	 * because the page is already loading. Later resumes with a live frame and a network
	 * connection reload when m_strReloadOnResume is "y", unless the app has just returned to the
	 * foreground, then reset the app status, run the resume script for "n" or "__none__", and
	 * clear the client's ready flag.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (m_objParentActivityOfFragment != null && m_objWebViewExtraDTO != null) {
			m_objParentActivityOfFragment.m_strNotificationBarColor = m_objWebViewExtraDTO.m_strTitleBarColor;
			// Color.parseColor throws on an empty or malformed value, so getAppTitlebarThemeColor
			// must return a valid color string here.
			m_objParentActivityOfFragment.statusBarColorChange(m_objParentActivityOfFragment, Color.parseColor(AppResourceIdPreferenceDTO.getAppTitlebarThemeColor(m_objFragmentContext)));
		}
		if (m_bCallOnCreateView) { //onCreateView 직후의 첫 Resume은 건너뛴다
			m_bCallOnCreateView = false;
			return;
		}

		if (m_objParentActivityOfFragment == null || m_objWebView == null || m_objWebViewExtraDTO == null){ //프레임 생성이 정상적으로 안될경우 처리 중지
			return;
		}

		// Without a connection this returns before the app status is reset, so a
		// RETURNED_TO_FOREGROUND state lasts until a resume that has a connection.
		if (DeviceInfo.getNetConnected(m_objParentActivityOfFragment.m_context) == false) {
			return;
		}

		//AppStatus.RETURNED_TO_FOREGROUND 상태일때는 reload 하면 안됨
		if (m_objParentActivityOfFragment.m_enumAppStatus != AmCommLibConstantDefine.AppStatus.RETURNED_TO_FOREGROUND) {
			if (!TextUtils.isEmpty(m_objWebViewExtraDTO.m_strReloadOnResume) && m_objWebViewExtraDTO.m_strReloadOnResume.equals("y")) { //strReloadOnResume의 값이 y 이면
				m_objWebView.reload();
			}
		}
		//플래그 초기화
		m_objParentActivityOfFragment.m_enumAppStatus = AmCommLibConstantDefine.AppStatus.INVALID_VALUE;

		//strReloadOnResume 의 값이 n 또는 none 이면
		if (!TextUtils.isEmpty(m_objWebViewExtraDTO.m_strReloadOnResume) &&
				(m_objWebViewExtraDTO.m_strReloadOnResume.equals("n") || m_objWebViewExtraDTO.m_strReloadOnResume.equals("__none__"))) {
			// A reload and the resume script never both run in one resume: the script needs "n" or
			// "__none__", and runJsOnResume also requires this fragment to be on top.
			if (!TextUtils.isEmpty(m_objWebViewExtraDTO.m_strJsOnResume) && m_objWebViewExtraDTO.m_strJsOnResume.equals("__none__") == false) { //strJsOnResume 의 값이 있으면
				Activity objFragmentActivity = getActivity();
				if (objFragmentActivity != null) {
					objFragmentActivity.runOnUiThread(() -> runJsOnResume());
				}
			}
		}

		//onResume 이 호출되면 ready를 false 로 초기화 처리
		if (m_objWebViewClient != null && m_objWebViewClient.ready == true) {
			m_objWebViewClient.ready = false;
		}
	}

	/**
	 * Handles request codes 3006 and 3007 and ignores all others, acting only while this fragment
	 * is on top. 3006 runs the JS_ON_RESUME script; 3007 takes the downloaded ContentsInfoDTO and
	 * either reports a database file to the activity or opens the document through message 1050.
	 */
	@Override
	public void ottoEventReceiverForResult(OttoEventForResult objOttoEventForResult) {
		super.ottoEventReceiverForResult(objOttoEventForResult);
		switch (objOttoEventForResult.getM_nRequestCode()) {
			case 3006:
				if (isTopFragment()) {
					javascriptCallToServer(objOttoEventForResult.getM_objData().getStringExtra("JS_ON_RESUME"));
				} else {
					return;
				}
				break;
			case 3007:
				// contentsInfo is overwritten before the top-fragment check, so a fragment that is
				// not on top still replaces its stored DTO with this event's DTO.
				contentsInfo = (ContentsInfoDTO) objOttoEventForResult.getM_objData().getSerializableExtra("intent send DTO class");
				if (contentsInfo == null) { return; }
				if (isTopFragment()) {
					// m_strCategory must not be null here or equalsIgnoreCase throws; "database"
					// matches in any letter case, for example "DataBase".
					if (contentsInfo.m_strCategory.equalsIgnoreCase("database")) {
						if (m_objParentActivityOfFragment != null) {
							m_objParentActivityOfFragment.webViewBridgeDbFileDownloadDone(contentsInfo, false);
						}
					} else {
						Message message = Message.obtain();
						message.what = 1050;
						// The handler is recreated on the main looper if it is missing, so message
						// 1050 can still be delivered.
						if(m_objFragmentBaseHandler == null){
							m_objFragmentBaseHandler = new WebViewMessageHandler(Looper.getMainLooper());
						}
						m_objFragmentBaseHandler.sendMessage(message);
					}
				} else {
					return;
				}
				break;
			default:
				return;
		}
	}

	/**
	 * Creates the main-looper handler before reading the arguments, so handler messages still work
	 * when the bundle or DTO is missing and the frame is never initialized.
	 */
	public void reConnectedWidget() {
		DravitroLog.e("DravitroWebviewFragment::reConnectedWidget() call");
		// The cast throws ClassCastException if the host activity is another type, and a null
		// activity throws on the next use of the field.
		m_objParentActivityOfFragment = (DravitroParentActivity)getActivity();

		m_objFragmentBaseHandler = new WebViewMessageHandler(Looper.getMainLooper());
		m_objFragmentContext = m_objParentActivityOfFragment.m_context;

		Bundle bundleForArgs = getArguments();
		if (bundleForArgs == null) {
			return;
		}

		m_objWebViewExtraDTO = ((WebViewExtraDTO)bundleForArgs.getSerializable("intent webview extra DTO class"));//우선 intent로 들어오는 WebViewClass를 받는다.
		if (m_objWebViewExtraDTO == null) {
			return;
		}

		// A missing page URL is replaced by a bundled blank asset page, so the load step in
		// initWebViewFrame still runs.
		if (TextUtils.isEmpty(m_objWebViewExtraDTO.m_strPageUrl)) {
			m_objWebViewExtraDTO.m_strPageUrl = "file:///android_asset/blank2.html";
		}

		initWebViewFrame();

		//다음 액티비티 이동 URL은 잠시 후에 초기화한다
		new Handler().postDelayed(() -> clearMoveNextActivityUrl(), 800L);
	}

	//**********서버에 현재 웹뷰가 리턴될 URL을 보내야하는 경우*****************************************
	@Override
	public void returnUrlToServer(String strReturnURL) {
		// Each call starts a new thread for the request; a missing web view or activity drops the
		// request.
		if (TextUtils.isEmpty(strReturnURL) || m_objWebView == null || m_objParentActivityOfFragment == null) {
			return;
		}

		RetrofitThread_ReturnUrlToServer rt_post = new RetrofitThread_ReturnUrlToServer(strReturnURL);
		rt_post.start();
	}

	@Override
	public void setHtmlForLoadData(String HtmlForLoadData) {
		// An empty HTML value keeps the previous HTML.
		super.setHtmlForLoadData(HtmlForLoadData);

		if (!TextUtils.isEmpty(HtmlForLoadData)) {
			// The HTML is only stored here; it is used by the next initWebViewFrame, because
			// loadPageUrl and changeWebViewURL issue a plain loadUrl.
			m_objWebViewExtraDTO.m_strHtmlForLoadData = HtmlForLoadData;
		}
	}

	/**
	 * Unlike changeTitleBarInfo, these setters clear the field first, so an empty or null argument
	 * removes the stored value; for example setJavascriptOnResume(null) leaves m_strJsOnResume as
	 * "" and onResume then runs no script.
	 */
	@Override
	public void setJavascriptOnResume(String strJsOnResume) {
		super.setJavascriptOnResume(strJsOnResume);

		m_objWebViewExtraDTO.m_strJsOnResume = "";
		if (!TextUtils.isEmpty(strJsOnResume)) {
			m_objWebViewExtraDTO.m_strJsOnResume = strJsOnResume;
		}
	}

	/**
	 * Same clear-then-set rule; the setter stores the script only and does not redraw the title
	 * bar.
	 */
	@Override
	public void setLeftBtnJavascriptOfTitleBar(String strJSLeftTitleButtonCall) {
		super.setLeftBtnJavascriptOfTitleBar(strJSLeftTitleButtonCall);
		m_objWebViewExtraDTO.m_strLeftBtnJs = "";
		if (!TextUtils.isEmpty(strJSLeftTitleButtonCall)) {
			m_objWebViewExtraDTO.m_strLeftBtnJs = strJSLeftTitleButtonCall;
		}
	}

	/**
	 * Same clear-then-set rule; the button view changes only when changeViewUpdate or
	 * initWebViewFrame next runs.
	 */
	@Override
	public void setLeftBtnKindOfTitleBar(String strLeftTitleButtonKind) {
		super.setLeftBtnKindOfTitleBar(strLeftTitleButtonKind);
		m_objWebViewExtraDTO.m_strLeftBtnType = "";
		if (!TextUtils.isEmpty(strLeftTitleButtonKind)) {
			m_objWebViewExtraDTO.m_strLeftBtnType = strLeftTitleButtonKind;
		}
	}

	/**
	 * Only "y" makes onResume reload, "n" or "__none__" select the resume script, and any other
	 * value, including the "" left by an empty argument, does neither.
	 */
	@Override
	public void setReloadOnResumeFlag(String strReloadOnResume) {
		super.setReloadOnResumeFlag(strReloadOnResume);
		m_objWebViewExtraDTO.m_strReloadOnResume = "";
		if (!TextUtils.isEmpty(strReloadOnResume)) {
			m_objWebViewExtraDTO.m_strReloadOnResume = strReloadOnResume;
		}
	}

	@Override
	public void setRightBtnJavascriptOfTitleBar(String strJSRightTitleButtonCall) {
		super.setRightBtnJavascriptOfTitleBar(strJSRightTitleButtonCall);
		m_objWebViewExtraDTO.m_strRightBtnJs = "";
		if (!TextUtils.isEmpty(strJSRightTitleButtonCall)) {
			m_objWebViewExtraDTO.m_strRightBtnJs = strJSRightTitleButtonCall;
		}
	}

	/**
	 * Same clear-then-set rule as the left button kind; the change is shown only at the next
	 * redraw.
	 */
	@Override
	public void setRightBtnKindOfTitleBar(String strRightTitleButtonKind) {
		super.setRightBtnKindOfTitleBar(strRightTitleButtonKind);
		m_objWebViewExtraDTO.m_strRightBtnType = "";
		if (!TextUtils.isEmpty(strRightTitleButtonKind)) {
			m_objWebViewExtraDTO.m_strRightBtnType = strRightTitleButtonKind;
		}
	}

	/**
	 * An empty title returns before the parent call, so nothing changes. A value containing "__"
	 * other than "__logo__" and "__none__" is passed to the activity's setWebViewTitle, and every
	 * non-empty value is stored in the DTO without a redraw.
	 */
	@Override
	public void setTitleOfTitleBar(String strTitle2) {
		if (TextUtils.isEmpty(strTitle2)) {
			return;
		}
		super.setTitleOfTitleBar(strTitle2);
		if (strTitle2.contains("__") == true && strTitle2.equals("__logo__") == false && strTitle2.equals("__none__") == false) {
			m_objParentActivityOfFragment.setWebViewTitle(strTitle2);
		}
		m_objWebViewExtraDTO.m_strTitle = strTitle2;
	}

	/**
	 * Treats the string as a drawable name in the app package and shows it in place of the text
	 * title; an unknown name gives id 0, which clears the logo background while the logo view
	 * stays visible.
	 */
	@Override
	public void setTitleOfWebView(String strTitle) {
		super.setTitleOfWebView(strTitle);
		if (!TextUtils.isEmpty(strTitle)) {
			m_fragView.findViewById(R.id.iv_LogoImage).setVisibility(View.VISIBLE);
			int resourceId = m_objFragmentContext.getResources().getIdentifier(strTitle, "drawable", AppSettingPreferenceDTO.getAppPackageName(m_objFragmentContext));
			m_fragView.findViewById(R.id.iv_LogoImage).setBackgroundResource(resourceId);

			m_fragView.findViewById(R.id.tv_title).setVisibility(View.GONE);
		}
	}

	/**
	 * Stored parameters are sent only by the postUrl branch of initWebViewFrame, and "__none__"
	 * turns them off there.
	 */
	@Override
	public void setUrlPostArgument(String strPostParams) {
		super.setUrlPostArgument(strPostParams);
		m_objWebViewExtraDTO.m_strPostParams = "";
		if (!TextUtils.isEmpty(strPostParams)) {
			m_objWebViewExtraDTO.m_strPostParams = strPostParams;
		}
	}

	/**
	 * Empty input is ignored entirely, including the parent call; the new type affects the title
	 * bar only at the next initWebViewFrame.
	 */
	@Override
	public void setWebViewFrameType(String strFrameType) {
		if (!TextUtils.isEmpty(strFrameType)) {
			super.setWebViewFrameType(strFrameType);
			m_objWebViewExtraDTO.m_strFrameType = strFrameType;
		}
	}

	/**
	 * An empty URL leaves m_strPageUrl as ""; unlike reConnectedWidget, no blank asset page is put
	 * in its place here.
	 */
	@Override
	public void setWebViewPageURL(String strURL) {
		super.setWebViewPageURL(strURL);
		m_objWebViewExtraDTO.m_strPageUrl = "";
		if (!TextUtils.isEmpty(strURL)) {
			m_objWebViewExtraDTO.m_strPageUrl = strURL;
		}
	}

	@Override
	public void setWebViewPreventBackKeyCancel(boolean strBackKeyPreventFlag) {
		super.setWebViewPreventBackKeyCancel(strBackKeyPreventFlag);
		m_objWebViewExtraDTO.m_bBackKeyPreventFlag = strBackKeyPreventFlag;
	}

	/**
	 * Adapter for DownloadPreparer: ContentDownloadInfoCheckInterface starts preparation for one
	 * DTO, and onResult forwards the result code as the message's what, with the DTO as its obj,
	 * to WebViewMessageHandler.
	 */
	private class ContentsDTOSettingInterfacePrepare_002 implements DownloadPreparer.PrepareCallback {
		public void ContentDownloadInfoCheckInterface(ContentsInfoDTO contentsInfo) {
			DownloadPreparer re = new DownloadPreparer(m_objFragmentContext);
			re.prepare(this, contentsInfo);
		}

		@Override
		public void onResult(int resultCode, ContentsInfoDTO contentsInfo) {
			Message message = Message.obtain();
			message.obj = contentsInfo;
			message.what = resultCode;
			if(m_objFragmentBaseHandler == null){
				m_objFragmentBaseHandler = new WebViewMessageHandler(Looper.getMainLooper());
			}
			m_objFragmentBaseHandler.sendMessage(message);
		}
	}

	/**
	 * Turns message codes into UI work on the main looper: 1050 opens the downloaded file, 1026
	 * and 1027 hand the DTO to a download fragment, 1028 stores a result and re-posts 1050, 1030
	 * redraws the title bar and 1085 stores the cancel script. Cases that do not set contentsInfo
	 * use whatever DTO the fragment field already holds.
	 */
	public class WebViewMessageHandler extends FragmentBaseHandler {
		public WebViewMessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1050:
					// contentsInfo and its m_strDownloadFilePath must be set before 1050 arrives,
					// as they are by 1028 or the 3007 event.
					File doc = new File(contentsInfo.m_strDownloadFilePath);
					if (doc.exists()) {
						Uri path = Uri.fromFile(doc);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(path, contentsInfo.m_strFileMimeType);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// When no app can view the file and a market URL is known, that URL is
							// opened instead.
							CommFunc.amToast(m_objFragmentContext, "해당 파일을 보기 위한 뷰어 앱이 없습니다.", Toast.LENGTH_SHORT);
							if (TextUtils.isEmpty(contentsInfo.m_strDocumentViewerMarketURL) == false) {
								Intent intentMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(contentsInfo.m_strDocumentViewerMarketURL));
								startActivity(intentMarket);
							}
						}
					} else {
						CommFunc.amToast(m_objFragmentContext, "문서 파일이 없습니다.", Toast.LENGTH_SHORT);
					}
					break;
				case 1026:
					// Stores the DTO and checks storage permission first; without the permission
					// the activity asks for it and this message starts no download.
					contentsInfo = (ContentsInfoDTO) msg.obj;
					if (ContextCompat.checkSelfPermission(m_objFragmentContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						m_objParentActivityOfFragment.writeExternalStoragePermission();
						return;
					}
					// 권한이 있으면 아래 다운로드 처리로 이어진다
				case 1027:
					// 1026 falls through to here once permission is granted; 1027 does not set
					// contentsInfo, so it downloads the DTO already stored in the field.
					ArrayList<ContentsInfoDTO> arrayContentsInfo = new ArrayList<ContentsInfoDTO>();
					arrayContentsInfo.add(contentsInfo);
					m_objParentActivityOfFragment.runOnUiThread(() -> addFileDownloadFragment(arrayContentsInfo));
					break;
				case 1028:
					contentsInfo = (ContentsInfoDTO) msg.obj;
					// Re-posting 1050 instead of opening the file directly places the open after
					// any messages already queued.
					Message messageCall = Message.obtain();
					messageCall.what=1050;
					m_objFragmentBaseHandler.sendMessage(messageCall);
					break;
				case 1030:
					changeViewUpdate();
					break;
				case 1085:
					String strEventJS = "";
					// A null or empty script sets the stored cancel script to "".
					if(TextUtils.isEmpty((String)msg.obj) == false){
						strEventJS = (String)msg.obj;
					}
					m_strJavascriptEventDeviceCancel = strEventJS;
					break;
				default:
					break;
			}
		}

		private void addFileDownloadFragment(ArrayList<ContentsInfoDTO> arrayContentsInfo) {
			m_objParentActivityOfFragment.addFileDownloadFragmentToContainer(arrayContentsInfo, "", true);
		}
	}

	//*****************************************************************************************
	private class RetrofitThread_ReturnUrlToServer extends Thread {
		String returnUrl;

		public RetrofitThread_ReturnUrlToServer(String inputReturnUrl) {
			returnUrl = inputReturnUrl;
		}

		/**
		 * Retrofit's enqueue runs the request asynchronously, so this thread ends right after
		 * queuing it. Success and failure are handled alike: the stored contents box viewer user
		 * agent is reset to "" and the response body is not read.
		 */
		@Override
		public void run() {
			if (TextUtils.isEmpty(returnUrl)) {
				return;
			}
			DravitroUserSchema.getRetrofitInstance(m_objFragmentContext, true).create(ReturnUrlToServiceRepo.ReturnURLToServerInterface.class).ReturnURLToServer(returnUrl).enqueue(new Callback<ReturnUrlToServiceRepo>() {
				@Override
				public void onResponse(Call<ReturnUrlToServiceRepo> call, Response<ReturnUrlToServiceRepo> response) {
					AppSettingPreferenceDTO.setContentsBoxViewerUserAgent(m_objFragmentContext, "");
				}

				@Override
				public void onFailure(Call<ReturnUrlToServiceRepo> call, Throwable t) {
					AppSettingPreferenceDTO.setContentsBoxViewerUserAgent(m_objFragmentContext, "");
				}
			});
		}
	}
}
