/*
 * Turns JSON navigation requests into WebView and fragment changes. Most public handlers read
 * their string with CommFunc.hasJsonCheck defaults; the navigation handlers also check the network
 * for non-local URLs, then reconfigure the current fragment or build a new WebViewExtraDTO and
 * post a task through activity.runOnUiThread. The static run* methods and loadWebPage forward to
 * private steps that hide the loading bar and act on the WebView or activity. The static
 * m_strUrlMoveNextWebPage, shared by every instance, holds the URL of an accepted move: a request
 * for that same URL is ignored until the field is reset to empty on failure or by a private step.
 */
package app.jsbridge;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.am_webView.webview.DravitroWebView;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.comm.DeviceInfo;
import kr.dravitro.webviewlibrary.dto_class.WebViewExtraDTO;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;
import kr.dravitro.webviewlibrary.view.DravitroParentFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Navigation 관련 프로세스 처리
 */
public class NaviBridge {
    /**
     * Host activity. fragment and webView are read from it once, in the constructor, so if the
     * activity later switches to another fragment, these fields still point at the old one;
     * callPrevFrame reads activity.m_objFragmentInActivity directly instead.
     */
    private final DravitroParentActivity activity;
    private final DravitroParentFragment fragment;
    private final DravitroWebView webView;

    // 이동 중인 페이지 URL (같은 URL 로의 중복 이동 요청 방지)
    public static String m_strUrlMoveNextWebPage = "";

    /**
     * Either captured value may be null. loadUrlInWebView and postUrlToWebView skip the WebView
     * call when webView is null, and several steps skip the loading-bar call when fragment is
     * null.
     */
    public NaviBridge(DravitroParentActivity activity) {
        this.activity = activity;
        this.fragment = activity.m_objFragmentInActivity;
        this.webView = activity.getWebViewInstance();
    }

    /**
     * Ends by clearing the shared guard, so the URL just loaded can be requested again; for
     * example, a second changeFrameUrl for the same page is accepted only after this runs.
     */
    private void loadUrlInWebView(String strPageUrl) {
        if (fragment != null) {
            fragment.dispLoadingBar(false);
        }
        if (webView != null) {
            webView.loadUrl(strPageUrl);
        }
        m_strUrlMoveNextWebPage = "";
    }

    /**
     * Static entry points take the bridge explicitly and forward to the matching private step,
     * which lets separate task objects reach those steps.
     */
    public static void loadWebPage(NaviBridge bridge, String url) {
        bridge.loadUrlInWebView(url);
    }

    public static void runInitFrame(NaviBridge bridge) {
        bridge.initFrame();
    }

    public static void runAddFragment(NaviBridge bridge, WebViewExtraDTO extra) {
        bridge.addFragmentToContainer(extra);
    }

    public static void runResetFrame(NaviBridge bridge) {
        bridge.resetFrame();
    }

    public static void runRefreshPage(NaviBridge bridge) {
        bridge.reloadCurrentPage();
    }

    public static void runPostUrl(NaviBridge bridge, String url, String data) {
        bridge.postUrlToWebView(url, data);
    }

    public static void runCloseFrame(NaviBridge bridge) {
        bridge.closeFrame();
    }

    public static void runAddBackstackFragment(NaviBridge bridge, WebViewExtraDTO extra) {
        bridge.addBackstackFragment(extra);
    }

    /**
     * Unlike the load and add-fragment steps, this step leaves m_strUrlMoveNextWebPage as it is.
     */
    private void closeFrame() {
        if (null != fragment) {
            fragment.dispLoadingBar(false);
        }
        // frame 전환 backstack stored 된 이전 frame 으로 전환함.
        activity.closeCurrentFrame();
    }

    /**
     * The body is sent as postParams.getBytes(), which uses the platform default charset (UTF-8 on
     * Android). postParams must be non-null; the guard is cleared only after the WebView call.
     */
    private void postUrlToWebView(String url, String postParams) {
        if (null != fragment) {
            fragment.dispLoadingBar(false);
        }
        if (webView != null) {
            webView.postUrl(url, postParams.getBytes());
        }
        m_strUrlMoveNextWebPage = "";
    }

    /**
     * Sets m_bBackstack to true on the caller's DTO, overwriting whatever it held, before the
     * activity receives it.
     */
    private void addFragmentToContainer(WebViewExtraDTO extraDTO) {
        if (null != fragment) {
            fragment.dispLoadingBar(false);
        }
        extraDTO.m_bBackstack = true;
        activity.addWebViewFragmentToContainer(extraDTO);
        m_strUrlMoveNextWebPage = "";
    }

    /**
     * Calls fragment without a null check. moveToCurrentFullFrame returns early when fragment or
     * its DTO is null, before it schedules its UI task.
     */
    private void initFrame() {
        fragment.dispLoadingBar(false);
        fragment.initWebViewFrame();
        m_strUrlMoveNextWebPage = "";
    }

    /**
     * Same sequence as addFragmentToContainer: m_bBackstack is forced to true on the caller's DTO,
     * then the guard is cleared.
     */
    private void addBackstackFragment(WebViewExtraDTO extraDTO) {
        if (null != fragment) {
            fragment.dispLoadingBar(false);
        }
        extraDTO.m_bBackstack = true;
        activity.addWebViewFragmentToContainer(extraDTO);
        m_strUrlMoveNextWebPage = "";
    }

    /**
     * Calls fragment without a null check. moveToCurrentTitleFrame schedules its UI task only
     * inside a fragment != null check.
     */
    private void resetFrame() {
        fragment.dispLoadingBar(false);
        fragment.initWebViewFrame();
        m_strUrlMoveNextWebPage = "";
    }

    /**
     * Reloads the URL already stored in the fragment's DTO. TextUtils.isEmpty also covers null, so
     * an absent URL does nothing. Unlike the other load steps, this one leaves the guard
     * untouched.
     */
    private void reloadCurrentPage() {
        final String url = fragment.m_objWebViewExtraDTO.m_strPageUrl;
        if (!TextUtils.isEmpty(url)) {
            fragment.dispLoadingBar(false);
            if (webView != null) {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Returns before parsing when the preference is off, so malformed JSON throws JSONException
     * only when the library is enabled. A missing or empty menu_id is ignored.
     */
    public void handleSamCall(String strJsonObj) throws JSONException {
        DravitroLog.d("SAM called : " + strJsonObj);
        if (!AppSettingPreferenceDTO.isKtSamLibraryUsed(activity.m_context)) return;

        final JSONObject jsonObject = new JSONObject(strJsonObj);
        final String menuId = CommFunc.hasJsonCheck(jsonObject, "menu_id", "");
        if (!TextUtils.isEmpty(menuId)) {
            activity.samMenuOpen(menuId);
        }
    }

    /**
     * If the argument is a JSON object with js_prev_frame, that value replaces it. For example,
     * {"js_prev_frame":"f()"} becomes f(). A missing key, or text that is not valid JSON, leaves
     * the raw argument to be passed on unchanged.
     */
    public void callPrevFrame(String strJsonObj) {
        try {
            JSONObject jsonObject = new JSONObject(strJsonObj);
            if (jsonObject.has("js_prev_frame")) {
                strJsonObj = jsonObject.getString("js_prev_frame");
            }
        } catch (JSONException e) {
            if (DeviceInfo.DEBUGGING) e.printStackTrace();
        }

        // frame 전환 backstack stored 된 이전 fragment 의 javascript 를 호출함.
        activity.m_objFragmentInActivity.callPrevFrameJavascript(strJsonObj);
    }

    /**
     * Only event_type device_cancel has an effect. It stores js_return through setEventJavascript,
     * and a null or empty js_return is stored as an empty string. Any other or empty event_type is
     * ignored.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void handleChangeEvent(String strJsonObj) throws JSONException {
        DravitroLog.e("AM_NaviBridge::ChangeEventReceiver()   called");
        if (activity == null) return;
        final JSONObject jsonObject = new JSONObject(strJsonObj);
        String eventSelect = CommFunc.hasJsonCheck(jsonObject, "event_type", "");
        String strJsReturn = CommFunc.hasJsonCheck(jsonObject, "js_return", "");
        if (TextUtils.isEmpty(eventSelect)) return;
        if (eventSelect.equals("device_cancel")) {
            if (TextUtils.isEmpty(strJsReturn)) {
                activity.setEventJavascript("");
            } else {
                activity.setEventJavascript(strJsReturn);
            }
        }
    }
    /**
     * A move is accepted only when html_url is non-empty and differs from the pending URL. For
     * example, with the guard holding a.html, a request for a.html is dropped, while b.html
     * replaces it. The page is queued on the UI thread with PageCallTaskB, or with
     * PagePostCallTask when post is non-empty.
     */
    public void changeFrameUrl(String strJsonObj) throws JSONException {
        DravitroLog.d("ChangeFrameUrl called : " + strJsonObj);
        final JSONObject jsonObject = new JSONObject(strJsonObj);
        final String strPageUrl = CommFunc.hasJsonCheck(jsonObject, "html_url", "");
        if (!TextUtils.isEmpty(strPageUrl) && !strPageUrl.equals(m_strUrlMoveNextWebPage)) {
            // The guard is set before the network check, so a repeat of this URL is rejected while
            // this request is being handled.
            m_strUrlMoveNextWebPage = strPageUrl;
            if (!CommFunc.isLocalWebPage(strPageUrl) && !DeviceInfo.getNetConnected(activity.m_context)) {
                CommFunc.messageNotify(activity.m_context, activity.m_context.getResources().getString(R.string.str_alert_dialog_network_fail_app_check_connect), activity);
                // The guard is cleared on network failure so the user can retry the same URL once
                // connected.
                m_strUrlMoveNextWebPage = "";
                return;
            }
            m_strUrlMoveNextWebPage = strPageUrl;
            final String postParams = CommFunc.hasJsonCheck(jsonObject, "post", "");
            if (TextUtils.isEmpty(postParams)) {
                activity.runOnUiThread(new PageCallTaskB(this, strPageUrl));
            } else {
                activity.runOnUiThread(new PagePostCallTask(this, strPageUrl, postParams));
            }
        }
    }
    /**
     * Changes the current fragment's title bar in place and loads no page, running on the caller's
     * thread. The network check tests the fragment's stored page URL, not anything from the JSON,
     * and a missing DTO or empty URL skips the check.
     */
    public void changeTitleFrame(String strJsonObj) throws JSONException {
        DravitroLog.d("ChangeTitleFrame : " + strJsonObj);
        if (fragment.m_objWebViewExtraDTO != null && !TextUtils.isEmpty(fragment.m_objWebViewExtraDTO.m_strPageUrl) &&
                !CommFunc.isLocalWebPage(fragment.m_objWebViewExtraDTO.m_strPageUrl) && !DeviceInfo.getNetConnected(activity.m_context)) {
            CommFunc.messageNotify(activity.m_context, activity.m_context.getResources().getString(R.string.str_alert_dialog_network_fail_app_check_connect), activity);
            return;
        }
        JSONObject jsonObject = new JSONObject(strJsonObj);
        WebViewExtraDTO webViewExtraDTO = new WebViewExtraDTO();
        webViewExtraDTO.m_strLeftBtnType = CommFunc.hasJsonCheck(jsonObject, "btn_left", "__none__");
        webViewExtraDTO.m_strTitle = CommFunc.hasJsonCheck(jsonObject, "title", "");

        // The title is applied at once unless it is empty or __none__. The remaining fields are
        // gathered into a fresh DTO for changeTitleBarInfo.
        if (!TextUtils.isEmpty(webViewExtraDTO.m_strTitle) && !webViewExtraDTO.m_strTitle.equals("__none__")) {
            fragment.setTitleOfTitleBar(webViewExtraDTO.m_strTitle);
        }
        webViewExtraDTO.m_strLeftBtnJs = CommFunc.hasJsonCheck(jsonObject, "js_left", "__none__");
        webViewExtraDTO.m_strRightBtnType = CommFunc.hasJsonCheck(jsonObject, "btn_right", "__none__");
        webViewExtraDTO.m_strRightBtnJs = CommFunc.hasJsonCheck(jsonObject, "js_right", "__none__");
        webViewExtraDTO.m_strTemplate = CommFunc.hasJsonCheck(jsonObject, "template", "__none__");
        webViewExtraDTO.m_strReloadOnResume = CommFunc.hasJsonCheck(jsonObject, "reload_on_resume", "n");
        webViewExtraDTO.m_strJsOnResume = CommFunc.hasJsonCheck(jsonObject, "js_on_resume", "__none__");
        webViewExtraDTO.m_strFrameType = "title_frame";
        // If hasJsonCheck yields an empty js_on_resume, it is normalized to __none__, the same
        // value used for a missing key.
        if (TextUtils.isEmpty(webViewExtraDTO.m_strJsOnResume)) {
            webViewExtraDTO.m_strJsOnResume = "__none__";
        }

        fragment.changeTitleBarInfo(webViewExtraDTO);
    }
    /**
     * The JSON argument is ignored; only the activity is called.
     */
    public void closeAllFrames(String strJsonObj) {
        DravitroLog.e("AM_NaviBridge::CloseAllFrame()   called");
        // 전체 화면 종료하면서 home 화면 돌아감.
        activity.moveToHome();
    }

    /**
     * strJsonObj is only logged. The close runs later on the UI thread through CloseFrameRunnable.
     */
    public void handleCloseCurrentFrame(String strJsonObj) throws JSONException {
        DravitroLog.d("CloseCurrentFrame called strJsonObj : " + strJsonObj);
        if (activity == null) return;
        activity.runOnUiThread(new CloseFrameRunnable(this));
    }

    /**
     * Reuses the current fragment instead of adding one. After the same duplicate and network
     * guard as changeFrameUrl, it copies the JSON fields into the fragment with setters and then
     * schedules InitFrameRunnable. Missing post and html_data become __none__.
     */
    public void moveToCurrentFullFrame(String strJsonObj) throws JSONException {
        if (activity == null) return;
        if (fragment == null || fragment.m_objWebViewExtraDTO == null) {
            return;
        }
        final JSONObject jsonObject = new JSONObject(strJsonObj);
        final String strPageUrl = CommFunc.hasJsonCheck(jsonObject, "html_url", "");
        if (!TextUtils.isEmpty(strPageUrl) && !strPageUrl.equals(m_strUrlMoveNextWebPage)) {
            m_strUrlMoveNextWebPage = strPageUrl;
            if (!CommFunc.isLocalWebPage(strPageUrl) && !DeviceInfo.getNetConnected(activity.m_context)) {
                CommFunc.messageNotify(activity.m_context, activity.m_context.getResources().getString(R.string.str_alert_dialog_network_fail_app_check_connect), activity);
                m_strUrlMoveNextWebPage = "";
                return;
            }
            final String reloadOnResume = CommFunc.hasJsonCheck(jsonObject, "reload_on_resume", "n");
            final String jsOnResume = CommFunc.hasJsonCheck(jsonObject, "js_on_resume", "__none__");
            final String postParams = CommFunc.hasJsonCheck(jsonObject, "post", "__none__");
            final String strBtnCancel = CommFunc.hasJsonCheck(jsonObject, "prevent_btn_cancel", "n");
            final String htmlData = CommFunc.hasJsonCheck(jsonObject, "html_data", "__none__");
            final String indicator = CommFunc.hasJsonCheck(jsonObject, "indicator", "y");
            fragment.setWebViewFrameType("full_frame");
            fragment.setJavascriptOnResume(jsOnResume);
            fragment.setReloadOnResumeFlag(reloadOnResume);
            fragment.setWebViewPageURL(strPageUrl);
            fragment.setUrlPostArgument(postParams);
            // prevent_btn_cancel is compared to y ignoring case, while indicator must equal
            // lowercase y. For example, "Y" gives true here but false for the indicator.
            fragment.setWebViewPreventBackKeyCancel(strBtnCancel.equalsIgnoreCase("y"));
            fragment.setHtmlForLoadData(htmlData);
            fragment.setIndicatorEnabled(indicator.equals("y"));
            // The raw indicator string is stored too. For example, "Y" is kept as "Y" in the DTO
            // even though setIndicatorEnabled received false.
            fragment.m_objWebViewExtraDTO.m_strIndicator = indicator;
            activity.runOnUiThread(new InitFrameRunnable(this));
        }
    }

    /**
     * Has no activity null check, and the fragment check comes after the guard is set. If fragment
     * or its DTO is null, nothing is scheduled and m_strUrlMoveNextWebPage keeps this URL, so
     * later requests for it are ignored.
     */
    public void moveToCurrentTitleFrame(String strJsonObj) throws JSONException {
        DravitroLog.e("MoveToCurrentTitleFrame called   strJsonObj : " + strJsonObj);
        JSONObject jsonObject = new JSONObject(strJsonObj);
        final String strPageUrl = CommFunc.hasJsonCheck(jsonObject, "html_url", "");
        if (!TextUtils.isEmpty(strPageUrl) && !strPageUrl.equals(m_strUrlMoveNextWebPage)) {
            m_strUrlMoveNextWebPage = strPageUrl;
            if (!CommFunc.isLocalWebPage(strPageUrl) && !DeviceInfo.getNetConnected(activity.m_context)) {
                CommFunc.messageNotify(activity.m_context, activity.m_context.getResources().getString(R.string.str_alert_dialog_network_fail_app_check_connect), activity);
                m_strUrlMoveNextWebPage = "";
                return;
            }
            final String strTitle = CommFunc.hasJsonCheck(jsonObject, "title", "");
            final String reloadOnResume = CommFunc.hasJsonCheck(jsonObject, "reload_on_resume", "n");
            final String jsOnResume = CommFunc.hasJsonCheck(jsonObject, "js_on_resume", "__none__");
            String leftBtnType = CommFunc.hasJsonCheck(jsonObject, "btn_left", "__none__");
            // An empty btn_left or btn_right becomes __none__, the same value used when the key is
            // missing.
            if (TextUtils.isEmpty(leftBtnType)) {
                leftBtnType = "__none__";
            }
            String rightBtnType = CommFunc.hasJsonCheck(jsonObject, "btn_right", "__none__");
            if (TextUtils.isEmpty(rightBtnType)) {
                rightBtnType = "__none__";
            }
            final String strBtnLeftJs = CommFunc.hasJsonCheck(jsonObject, "js_left", "__none__");
            final String strBtnRightJs = CommFunc.hasJsonCheck(jsonObject, "js_right", "__none__");
            final String post = CommFunc.hasJsonCheck(jsonObject, "post", "__none__");
            final String strBtnCancel = CommFunc.hasJsonCheck(jsonObject, "prevent_btn_cancel", "n");
            boolean preventBtnCancel = strBtnCancel.equalsIgnoreCase("y");
            final String indicator = CommFunc.hasJsonCheck(jsonObject, "indicator", "y");
            final String htmlData = CommFunc.hasJsonCheck(jsonObject, "html_data", "__none__");
            DravitroLog.d("MoveToCurrentTitleFrame : WebviewWithTitleBar");
            // Each setter runs on the caller's thread. Only the reset itself is posted to the UI
            // thread, through ResetFrameRunnable.
            if (fragment != null && fragment.m_objWebViewExtraDTO != null) {
                fragment.setWebViewFrameType("title_frame");
                fragment.setTitleOfTitleBar(strTitle);
                fragment.setJavascriptOnResume(jsOnResume);
                fragment.setReloadOnResumeFlag(reloadOnResume);
                fragment.setWebViewPageURL(strPageUrl);
                fragment.setUrlPostArgument(post);
                fragment.setLeftBtnKindOfTitleBar(leftBtnType);
                fragment.setRightBtnKindOfTitleBar(rightBtnType);
                fragment.setLeftBtnJavascriptOfTitleBar(strBtnLeftJs);
                fragment.setRightBtnJavascriptOfTitleBar(strBtnRightJs);
                fragment.setWebViewPreventBackKeyCancel(preventBtnCancel);
                fragment.setHtmlForLoadData(htmlData);
                fragment.setIndicatorEnabled(indicator.equals("y"));
                activity.runOnUiThread(new ResetFrameRunnable(this));
            }
        }
    }

    /**
     * Builds a new WebViewExtraDTO for another fragment instead of changing the current one.
     * frame_type defaults to full_frame and window_type to screen_window. After the DTO is filled,
     * activity.isCallNewFragment decides whether WebViewExtraCallTask is posted.
     */
    public void moveToNextFullFrame(String strJsonObj) throws JSONException {
        DravitroLog.d("MoveToNextFullFrame called strJsonObj :" + strJsonObj);
        if (activity == null) return;
        final JSONObject json = new JSONObject(strJsonObj);
        final String strPageUrl = CommFunc.hasJsonCheck(json, "html_url", "");
        if (!TextUtils.isEmpty(strPageUrl) && !strPageUrl.equals(m_strUrlMoveNextWebPage)) {
            m_strUrlMoveNextWebPage = strPageUrl;
            if (!CommFunc.isLocalWebPage(strPageUrl) && !DeviceInfo.getNetConnected(activity.m_context)) {
                CommFunc.messageNotify(activity.m_context, activity.m_context.getResources().getString(R.string.str_alert_dialog_network_fail_app_check_connect), activity);
                m_strUrlMoveNextWebPage = "";
                return;
            }
            final String strTitle = CommFunc.hasJsonCheck(json, "title", "");
            final String strAction = CommFunc.hasJsonCheck(json, "reload_on_resume", "n");
            final String strFrameType = CommFunc.hasJsonCheck(json, "frame_type", "full_frame");
            final String strBtnLeft = CommFunc.hasJsonCheck(json, "btn_left", "__none__");
            final String strBtnLeftJs = CommFunc.hasJsonCheck(json, "js_left", "__none__");
            final String strBtnRight = CommFunc.hasJsonCheck(json, "btn_right", "__none__");
            final String strBtnRightJs = CommFunc.hasJsonCheck(json, "js_right", "__none__");
            final String strTemplate = CommFunc.hasJsonCheck(json, "template", "__none__");
            final String jsOnResume = CommFunc.hasJsonCheck(json, "js_on_resume", "__none__");
            final String strPostParam = CommFunc.hasJsonCheck(json, "post", "__none__");
            final String strMotionClose = CommFunc.hasJsonCheck(json, "motion_close", "__none__");
            final String strBounceEffect = CommFunc.hasJsonCheck(json, "bounce_effect", "__none__");
            final String strHtmlForLoadData = CommFunc.hasJsonCheck(json, "html_data", "__none__");
            final String transparent = CommFunc.hasJsonCheck(json, "transparent", "n");
            final String strBtnCancel = CommFunc.hasJsonCheck(json, "prevent_btn_cancel", "n");
            final String strWindowType = CommFunc.hasJsonCheck(json, "window_type", "screen_window");
            final String indicator = CommFunc.hasJsonCheck(json, "indicator", "y");

            WebViewExtraDTO extraDTO = new WebViewExtraDTO();
            // transparent and prevent_btn_cancel are true only for y in either case; any other
            // value, including the default n, gives false.
            extraDTO.m_bTransparentFlag = transparent.equalsIgnoreCase("y");
            extraDTO.m_bBackKeyPreventFlag = strBtnCancel.equalsIgnoreCase("y");
            extraDTO.m_strTitle = strTitle;
            extraDTO.m_strFrameType = strFrameType;
            extraDTO.m_strLeftBtnType = strBtnLeft;
            extraDTO.m_strLeftBtnJs = strBtnLeftJs;
            extraDTO.m_strRightBtnType = strBtnRight;
            extraDTO.m_strRightBtnJs = strBtnRightJs;
            extraDTO.m_strTemplate = strTemplate;
            extraDTO.m_strPageUrl = strPageUrl;
            extraDTO.m_strPostParams = strPostParam;
            extraDTO.m_strReloadOnResume = strAction;
            extraDTO.m_strJsOnResume = jsOnResume;
            extraDTO.m_strMotionClose = strMotionClose;
            extraDTO.m_strBounceEffect = strBounceEffect;
            extraDTO.m_strHtmlForLoadData = strHtmlForLoadData;
            extraDTO.m_strIndicator = indicator;
            extraDTO.m_strWindowType = strWindowType;
            // A true result ends the request here. The guard is cleared so the same URL can be
            // requested again, and no UI task is posted.
            if (activity.isCallNewFragment(extraDTO, true)) {
                m_strUrlMoveNextWebPage = "";
                return;
            }
            activity.runOnUiThread(new WebViewExtraCallTask(this, extraDTO));
        }
    }

    /**
     * Same flow as moveToNextFullFrame, except that frame_type defaults to title_frame and the
     * UI-thread task is ExtraDataTask.
     */
    public void moveToNextTitleFrame(String strJsonObj) throws JSONException {
        DravitroLog.d("MoveToNextTitleFrame : " + strJsonObj);
        if (activity == null) {
            return;
        }

        final JSONObject json = new JSONObject(strJsonObj);
        final String strPageUrl = CommFunc.hasJsonCheck(json, "html_url", "");
        if (!TextUtils.isEmpty(strPageUrl) && !strPageUrl.equals(m_strUrlMoveNextWebPage)) {
            m_strUrlMoveNextWebPage = strPageUrl;
            if (!CommFunc.isLocalWebPage(strPageUrl) && !DeviceInfo.getNetConnected(activity.m_context)) {
                CommFunc.messageNotify(activity.m_context, activity.m_context.getResources().getString(R.string.str_alert_dialog_network_fail_app_check_connect), activity);
                m_strUrlMoveNextWebPage = "";
                return;
            }
            final String strTitle = CommFunc.hasJsonCheck(json, "title", "");
            final String strAction = CommFunc.hasJsonCheck(json, "reload_on_resume", "n");
            final String strFrameType = CommFunc.hasJsonCheck(json, "frame_type", "title_frame");
            final String strBtnLeft = CommFunc.hasJsonCheck(json, "btn_left", "__none__");
            final String strBtnLeftJs = CommFunc.hasJsonCheck(json, "js_left", "__none__");
            final String strBtnRight = CommFunc.hasJsonCheck(json, "btn_right", "__none__");
            final String strBtnRightJs = CommFunc.hasJsonCheck(json, "js_right", "__none__");
            final String strTemplate = CommFunc.hasJsonCheck(json, "template", "__none__");
            final String jsOnResume = CommFunc.hasJsonCheck(json, "js_on_resume", "__none__");
            final String strPostParam = CommFunc.hasJsonCheck(json, "post", "__none__");
            final String strMotionClose = CommFunc.hasJsonCheck(json, "motion_close", "__none__");
            final String strBounceEffect = CommFunc.hasJsonCheck(json, "bounce_effect", "__none__");
            final String strHtmlForLoadData = CommFunc.hasJsonCheck(json, "html_data", "__none__");
            final String transparent = CommFunc.hasJsonCheck(json, "transparent", "n");
            final String strBtnCancel = CommFunc.hasJsonCheck(json, "prevent_btn_cancel", "n");
            final String strWindowType = CommFunc.hasJsonCheck(json, "window_type", "screen_window");
            final String indicator = CommFunc.hasJsonCheck(json, "indicator", "y");

            WebViewExtraDTO extraDTO = new WebViewExtraDTO();
            extraDTO.m_bTransparentFlag = transparent.equalsIgnoreCase("y");
            extraDTO.m_bBackKeyPreventFlag = strBtnCancel.equalsIgnoreCase("y");
            extraDTO.m_strTitle = strTitle;
            extraDTO.m_strFrameType = strFrameType;
            extraDTO.m_strLeftBtnType = strBtnLeft;
            extraDTO.m_strLeftBtnJs = strBtnLeftJs;
            extraDTO.m_strRightBtnType = strBtnRight;
            extraDTO.m_strRightBtnJs = strBtnRightJs;
            extraDTO.m_strTemplate = strTemplate;
            extraDTO.m_strPageUrl = strPageUrl;
            extraDTO.m_strPostParams = strPostParam;
            extraDTO.m_strReloadOnResume = strAction;
            extraDTO.m_strJsOnResume = jsOnResume;
            extraDTO.m_strMotionClose = strMotionClose;
            extraDTO.m_strBounceEffect = strBounceEffect;
            extraDTO.m_strHtmlForLoadData = strHtmlForLoadData;
            extraDTO.m_strWindowType = strWindowType;
            extraDTO.m_strIndicator = indicator;

            // A true result ends the request without a UI task, and the guard is cleared so the
            // same URL can be requested again.
            if (activity.isCallNewFragment(extraDTO, true)) {
                m_strUrlMoveNextWebPage = "";
                return;
            }
            activity.runOnUiThread(new ExtraDataTask(this, extraDTO));
        }
    }

    /**
     * Malformed JSON is swallowed and treated as a missing html_url. The guard is neither checked
     * nor set here; it is only cleared when the network check fails.
     */
    public void refreshCurrentFrame(String strJsonObj) {
        DravitroLog.e("RefreshCurrentFrame Call");
        String strHtmlUrl = "";
        try {
            JSONObject jsonObject = new JSONObject(strJsonObj);
            strHtmlUrl = CommFunc.hasJsonCheck(jsonObject, "html_url", "");
        } catch (JSONException e) {
            if (DeviceInfo.DEBUGGING) e.printStackTrace();
        }

        // With no html_url, the fragment's stored page URL is used, but only for the network
        // check. In that case DispatchTask is posted instead of loading a specific URL.
        final String strPageUrl = (TextUtils.isEmpty(strHtmlUrl)) ? fragment.m_objWebViewExtraDTO.m_strPageUrl : strHtmlUrl;
        // An empty strPageUrl counts as non-local. For example, an empty stored URL with no
        // network shows the failure message, while a local stored URL passes whatever the network
        // state.
        boolean androidLocalWebPage = (!TextUtils.isEmpty(strPageUrl) && CommFunc.isLocalWebPage(strPageUrl));
        if (!androidLocalWebPage && !DeviceInfo.getNetConnected(activity.m_context)) {
            CommFunc.messageNotify(activity.m_context, activity.m_context.getResources().getString(R.string.str_alert_dialog_network_fail_app_check_connect), activity);
            m_strUrlMoveNextWebPage = "";
        } else {
            activity.runOnUiThread(TextUtils.isEmpty(strHtmlUrl) ? new DispatchTask(this) : new PageCallTaskB(this, strPageUrl));
        }
    }
}
