/*
 * Bridges page-level browser events from the WebView to native UI. New-window requests are turned
 * into a URL and handed to CustomWebViewClient.dispatchServerUrl. JavaScript alert and confirm
 * calls become non-cancelable CAlertDialog prompts, and window.close goes back through the
 * activity. File-input requests are parked on the activity before
 * CustomWebViewClient.launchFileChooser runs. Each dialog handler must finish its JsResult,
 * because the page's script stays blocked until confirm or cancel is called.
 */
package app.webview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.view.CAlertDialog;

/**
 * Holds the CustomWebViewClient so it can reach its activity and reuse its URL dispatch and file
 * picking.
 */
class CustomWebChromeClient extends WebChromeClient {
    final CustomWebViewClient webViewClient;
    final Context context;

    CustomWebChromeClient(CustomWebViewClient syClient, Context mContext) {
        webViewClient = syClient;
        context = mContext;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The link target is read from the focused node: requestFocusNodeHref fills the message's
        // data bundle under "url", and that URL is opened through the app bridge. Super's default
        // result of false means WebView creates no extra window itself.
        Message href = view.getHandler().obtainMessage();
        view.requestFocusNodeHref(href);
        String url = href.getData().getString("url");
        webViewClient.dispatchServerUrl(url);
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        CAlertDialog.Builder dlg = new CAlertDialog.Builder(webViewClient.activity);
        String mstrAppName = AppSettingPreferenceDTO.getAppName(webViewClient.activity);
        dlg.setTitle(mstrAppName);
        dlg.setMessage(message);
        dlg.setPositiveButton(R.string.AppLock_MSG_CONFIRM,
                (dialog, which) -> confirmAndGoBackIfNeeded(result, url, dialog, which));
        Dialog mdlAlert = dlg.create();
        mdlAlert.setCancelable(false);
        mdlAlert.show();
        // Returning true tells WebView that the app shows the alert. Since the dialog is not
        // cancelable, the confirm button is the only way to release the page.
        return true;
    }

    private void confirmAndGoBackIfNeeded(JsResult syResult, String strUrl, DialogInterface mdlDialog, int which) {
        if (mdlDialog != null) {
            mdlDialog.dismiss();
        }

        syResult.confirm();

        // After confirming, an alert raised from a URL containing "IMV3-002.jsp" also goes back,
        // so dismissing that page's alert leaves the page.
        if (!TextUtils.isEmpty(strUrl) && (strUrl.contains("IMV3-002.jsp"))) {
            webViewClient.activity.callBackPressed();
        }
    }

    @Override
    public void onCloseWindow(WebView view) {
        // A window.close() from the page is handled as a back press in the activity.
        super.onCloseWindow(view);
        // 뒤로 버튼을 눌렀을 때
        webViewClient.activity.callBackPressed();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsConfirm(WebView webView, String strUrl, String strMessage, JsResult syResult) {
        new CAlertDialog.Builder(webViewClient.activity).setTitle(AppSettingPreferenceDTO.getAppName(webViewClient.activity.m_context)).
                setMessage(strMessage).setNegativeButton(R.string.MSG_CANCEL,
                        (dialog, which) -> cancelResult(syResult, dialog, which)).setPositiveButton(R.string.MSG_CONFIRM,
                        (dialog, which) -> confirmResult(syResult, dialog, which)).setCancelable(false).create().show();

        // True keeps WebView from showing its own dialog. The negative button makes the page's
        // confirm() return false, and the positive button makes it return true.
        return true;
    }


    private static void confirmResult(JsResult syResult, DialogInterface mdlDialog, int i) {
        if (mdlDialog != null) {
            mdlDialog.dismiss();
        }

        syResult.confirm();
    }

    private static void cancelResult(JsResult syResult, DialogInterface mdlDialog, int i) {
        if (mdlDialog != null) {
            mdlDialog.dismiss();
        }

        syResult.cancel();
    }

    @Override
    public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

        System.out.println("WebViewActivity A>5, OS Version : " + Build.VERSION.SDK_INT + "\t onSFC(WV,VCUB,FCP), n=3");
        // 이미 파일이 있을경우 초기화 하는 로직
        if (webViewClient.activity.mFilePathCallback != null) {
            webViewClient.activity.mFilePathCallback.onReceiveValue(null);
        }

        webViewClient.activity.mFilePathCallback = filePathCallback;

        webViewClient.launchFileChooser();

        // Returning true claims the request, so the stored callback must later receive a value or
        // the page's file input keeps waiting.
        return true;
    }
}
