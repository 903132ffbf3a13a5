/*
 * Sets up and drives the app's WebView. The constructor configures settings, the JavaScript
 * bridge, a download listener and the CustomWebChromeClient. Navigation then flows through
 * handleUrlLoading, which lets web URLs load in place and hands other schemes to external apps.
 * Page start and finish toggle the loading bar and click blocking, and load errors choose between
 * store redirects, retry dialogs and showing the view again. Downloads go to DownloadManager, and
 * a receiver registered per download opens the finished file; the shared downloadQuery links the
 * two.
 */
package app.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.jsbridge.AppActionBridge;
import app.jsbridge.BridgeInterface;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.am_webView.webview.DravitroWebView;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.DeviceInfo;
import kr.dravitro.webviewlibrary.eventBus.OttoEventAppFinish;
import kr.dravitro.webviewlibrary.eventBus.OttoEventBusProvider;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;
import kr.dravitro.webviewlibrary.view.CAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomWebViewClient extends WebViewClient {
    public static final String DEF_HTML_TYPE = "text/html";
    public static final String DEF_HTML_ENCODING_TYPE = "utf-8";

    public static String m_strUrlMoveNextActivity = "";
    public static String m_Current_Main_Url;
    /**
     * The activity that owns the WebView; dialogs, intents, the loading bar and the camera photo
     * path all go through it.
     */
    final DravitroParentActivity activity;
    private final DravitroWebView webView;
    private final DownloadManager downloadManager;
    private final Context context;
    private long downloadId;
    /**
     * The download listener writes this for the latest download and the receiver reads it. A newer
     * download replaces it, so the receiver only inspects the most recent one.
     */
    private DownloadManager.Query downloadQuery = null;
    public boolean ready;
    /**
     * Reacts to DownloadManager completion broadcasts and opens the downloaded file through a
     * chooser. The defaults (status -1, zero sizes) make the success check fail when the query
     * returns no row or throws.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @SuppressLint("Range")
        @Override
        public void onReceive(Context context, Intent intent) {
            String mediaProviderUri = "";
            String localUri = "";
            String mediaType = "";
            int downloadStatus = -1;
            int totalSize = 0;
            int bytesSoFar = 0;

            if (intent != null) {
                String action = intent.getAction();

                if (action != null && !TextUtils.isEmpty(action) && action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    if (downloadQuery != null) {
                        DownloadManager mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                        if (mDownloadManager != null) {
                            // The query filters by the last download id and by STATUS_SUCCESSFUL,
                            // so a failed download yields no row and nothing is opened.
                            // Try-with-resources closes the cursor.
                            try (Cursor cursor = mDownloadManager.query(downloadQuery)) {
                                if (cursor != null && cursor.moveToFirst()) {
                                    totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                    bytesSoFar = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                    mediaProviderUri = cursor.getString(cursor.getColumnIndex("mediaprovider_uri"));
                                    localUri = cursor.getString(cursor.getColumnIndex("local_uri"));
                                    mediaType = cursor.getString(cursor.getColumnIndex("media_type"));
                                    downloadStatus = cursor.getInt(cursor.getColumnIndex("status"));
                                }
                            } catch (Exception ignored) {
                                if (DeviceInfo.DEBUGGING) {
                                    ignored.printStackTrace();
                                }

                                Toast.makeText(CustomWebViewClient.this.context, "파일 다운로드에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // Success needs at least one byte, a complete size and a successful status.
                    // For example, 2048 of 2048 bytes with STATUS_SUCCESSFUL opens the file, while
                    // 0 of 0 does not.
                    if (bytesSoFar > 0 && totalSize == bytesSoFar && DownloadManager.STATUS_SUCCESSFUL == downloadStatus) {
                        // download success
                        try {
                            Intent open = new Intent(Intent.ACTION_VIEW);

                            // Above Android 10 the media-provider URI is opened; at or below it,
                            // the local file URI is used.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                                open.setDataAndType(Uri.parse(mediaProviderUri), mediaType);
                            } else {
                                open.setDataAndType(Uri.parse(localUri), mediaType);
                            }

                            // The receiver's context is not necessarily an activity, so the
                            // chooser is started in a new task. The read grant lets the chosen
                            // viewer open the URI.
                            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            open.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            try {
                                context.startActivity(Intent.createChooser(open, "연결프로그램"));
                            } catch (ActivityNotFoundException ignored) {
                                Toast.makeText(context, "파일을 열 수 없습니다.", Toast.LENGTH_LONG).show();
                            }
                        } catch (final Exception e) {
                            if (DeviceInfo.DEBUGGING) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * The activity must already hold its WebView. If getWebViewInstance returns null, only the
     * fields are set, and no listener, settings, bridge or chrome client is attached.
     */
    public CustomWebViewClient(DravitroParentActivity pActivity, Context baseContext) {
        activity = pActivity;
        webView = activity.getWebViewInstance();
        this.context = baseContext;
        this.downloadManager = (DownloadManager) baseContext.getSystemService(Context.DOWNLOAD_SERVICE);

        if (webView == null) {
            return;
        }

        setupDownloadListener(pActivity);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setTextZoom(100);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        // Multiple-window support makes window.open and target links reach
        // CustomWebChromeClient.onCreateWindow, which routes them to dispatchServerUrl.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // The bridge object becomes visible to page scripts as window.BridgeView.
        BridgeInterface mInterface = new BridgeInterface(pActivity);

        // Set JavaScriptInterfaces
        webView.addJavascriptInterface(mInterface, "BridgeView");

        // 웹뷰에서 특정 기능을 처리하기 위해 WebChromeClient 구현
        webView.setWebChromeClient(new CustomWebChromeClient(this, baseContext));
    }

    /**
     * Cancel action of the network-failure dialog. It closes this activity and the ones beneath it
     * in the task, unless the activity is already finishing.
     */
    private void finishAffinityOnConfirm(DialogInterface dialog, int arg1) {
        if (dialog != null) {
            dialog.dismiss();
        }

        if (!activity.isFinishing()) {
            activity.finishAffinity();
        }
    }

    /**
     * Retry action of the error dialogs. It reloads the page and makes the view visible again,
     * since onReceivedError hid it.
     */
    private static void reloadAndShow(WebView view, DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }

        view.reload();
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Finish action of the error dialogs. The app is closed by subscribers of the posted
     * OttoEventAppFinish event, not here.
     */
    private static void finishApp(DialogInterface dialog, int which) {
        dialog.dismiss();
        OttoEventBusProvider.getInstance().post(new OttoEventAppFinish());
    }

    /**
     * 네트워크 연결 실패 안내창 출력 (취소 시 앱 종료, 재시도 시 다시 불러오기).
     */
    private void showNetworkFailDialog(WebView view) {
        CAlertDialog.Builder builder = new CAlertDialog.Builder(activity);
        builder.setTitle(AppSettingPreferenceDTO.getAppName(activity));
        builder.setMessage(activity.getString(R.string.str_alert_dialog_network_fail_app_check_connect));
        builder.setLeftButton("취소", (dialog, which) -> finishAffinityOnConfirm(dialog, which));
        builder.setRightButton("재시도", (dialog, which) -> reloadOnRetry(view, dialog, which));
        builder.create().show();
    }

    /**
     * Takes the same steps as reloadAndShow, but dismisses last and expects a non-null dialog.
     */
    private static void reloadOnRetry(WebView view, DialogInterface dialog, int which) {
        view.reload();
        view.setVisibility(View.VISIBLE);
        dialog.dismiss();
    }

    /**
     * Turns each WebView download into a DownloadManager request saved to the public Downloads
     * folder. It then registers downloadReceiver to open the file when the download completes.
     */
    private void setupDownloadListener(Activity activity) {
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                try {
                    final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    downloadQuery = new DownloadManager.Query();

                    // The file name comes from the Content-Disposition header. For example,
                    // attachment; filename="report%20a.pdf" is decoded, then loses its prefix and
                    // quotes, leaving report a.pdf.
                    String filename = URLDecoder.decode(contentDisposition, "UTF-8");
                    filename = filename.replace("attachment; filename=", "");
                    filename = filename.replace("\"", "");

                    request.setMimeType(mimeType);
                    request.addRequestHeader("User-Agent", userAgent);
                    request.setDescription("Downloading File");
                    request.setAllowedOverMetered(true);
                    request.setAllowedOverRoaming(true);
                    request.setTitle(filename);
                    request.setRequiresCharging(false);
                    request.allowScanningByMediaScanner();
                    request.setAllowedOverMetered(true);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                    // enqueue returns the id that the query is then narrowed to, so the receiver
                    // reads only this download's row.
                    downloadId = downloadManager.enqueue(request);

                    downloadQuery.setFilterById(downloadId);
                    downloadQuery.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
                    Toast.makeText(activity, "파일 다운로드를 시작합니다.", Toast.LENGTH_LONG).show();
                    // A new receiver registration happens on every download start.
                    context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                } catch (Exception ignored) {
                    if (DeviceInfo.DEBUGGING) {
                        ignored.printStackTrace();
                    }

                    // When building or enqueuing the request throws, write-storage permission is
                    // requested only if it is not already held. The failed download itself is not
                    // retried here.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(activity.getBaseContext(), "다운로드를 위해\n권한이 필요합니다.", Toast.LENGTH_LONG).show();

                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1089);
                    }
                }
            }
        });
    }

    /**
     * 새 창으로 요청된 URL을 앱 브리지로 연다.
     */
    final void dispatchServerUrl(final String strUrl) {
        if (TextUtils.isEmpty(strUrl)) {
            return;
        }

        AppActionBridge mActionBridge = new AppActionBridge(activity);

        // Script URLs are unwrapped by removing the prefix and every ")". For example,
        // javascript:OpenNewPage({"html_url":"a.html"}) becomes {"html_url":"a.html"}, and that
        // text is passed on as JSON.
        if (strUrl.startsWith("javascript")) {
            DravitroLog.d("javascript called from server : " + strUrl);
            String str = strUrl.replace("javascript:OpenNewPage(", "").replace(")", "");

            try {
                mActionBridge.openHtmlUrl(str);
            } catch (final JSONException e) {
                if (DeviceInfo.DEBUGGING) {
                    e.printStackTrace();
                }
            }
        } else {
            JSONObject mJSON = new JSONObject();

            try {
                mJSON.put("html_url", strUrl);
                mActionBridge.openHtmlUrl(mJSON.toString());
            } catch (final JSONException e) {
                if (DeviceInfo.DEBUGGING) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both loading-bar helpers do nothing while the activity has no fragment attached.
     */
    private void showLoadingBar() {
        if (activity != null && activity.m_objFragmentInActivity != null) {
            activity.m_objFragmentInActivity.dispLoadingBar(true);
        }
    }

    private void hideLoadingBar() {
        if (activity != null && activity.m_objFragmentInActivity != null) {
            activity.m_objFragmentInActivity.dispLoadingBar(false);
        }
    }

    /**
     * Called after errors and while offline. A page that came from a non-file URL gets the
     * network-failure dialog on the UI thread, while a file page or a view without a URL is simply
     * shown again.
     */
    public void showWebViewSafely(WebView view) {
        if (view == null) {
            return;
        }

        if ((view.getUrl() != null) && !view.getUrl().startsWith("file://")) {
            if (activity != null) {
                activity.runOnUiThread(() -> showNetworkFailDialog(view));
            }
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        DravitroLog.d("leeeungsuk : DravitroWebviewClient::onPageFinished()");

        // about:blank loads skip the cookie flush, the click restore and the loading-bar changes,
        // mirroring onPageStarted.
        if ((url != null) && url.equals("about:blank")) {
            return;
        }

        // Flushing writes the cookies set by this page to persistent storage.
        CookieManager.getInstance().flush();

        if (webView != null) {
            webView.setClickable(true);
        }

        super.onPageFinished(view, url);
        hideLoadingBar();

        // The Handler binds to the calling thread's looper, which is the UI thread for WebView
        // callbacks, so the second hide runs there 500 ms later.
        Handler mHandler = new Handler();

        // 잠시 후 로딩바를 한 번 더 숨김
        Runnable mRunnable = this::hideLoadingBar;
        mHandler.postDelayed(mRunnable, 500);
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        if ((url != null) && url.equals("about:blank")) {
            return;
        }

        showLoadingBar();
        DravitroLog.d("URL__onPageStarted called CustomWeb : " + url);

        // Clicks stay blocked until onPageFinished or onReceivedError makes the view clickable
        // again.
        if (webView != null) {
        	// 클릭 방지
            webView.setClickable(false);
        }

        super.onPageStarted(view, url, favicon);
    }

    @TargetApi(23)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
        String strFailedURL = req.getUrl().toString();
        int mnErrorCode = rerr.getErrorCode();
        String mszDescription = rerr.getDescription().toString();
        DravitroLog.d("onReceivedError called ");
        DravitroLog.d("Failing URL : " + strFailedURL);

        // 오류발생시 클릭 허용
        webView.setClickable(true);

        try {
            // A failing URL that parses as an intent naming a package is treated as an app link.
            // The activity goes back and the store page for that package opens, skipping the error
            // dialogs.
            Intent intent = Intent.parseUri(strFailedURL, Intent.URI_INTENT_SCHEME);

            if (!TextUtils.isEmpty(intent.getPackage())) {
                activity.callBackPressed();
                Intent goMarket = new Intent(Intent.ACTION_VIEW);
                goMarket.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                view.getContext().startActivity(goMarket);
                return;
            }
        } catch (URISyntaxException ignored) {
            if (DeviceInfo.DEBUGGING) {
                ignored.printStackTrace();
            }
        }

        // Otherwise the view is hidden and the loading bar dropped; each branch below decides
        // whether to show the view again.
        super.onReceivedError(view, mnErrorCode, mszDescription, strFailedURL);
        view.setVisibility(View.GONE);

        hideLoadingBar();

        if (DeviceInfo.getNetConnected(activity.m_context)) {
            DravitroLog.d("onReceivedError :: " + mszDescription + " :: " + mnErrorCode);

            // Error codes are told apart only while the device reports a connection; errors while
            // offline go straight to showWebViewSafely.
            switch (mnErrorCode) {
                case ERROR_FILE_NOT_FOUND -> {
                    String mstrAppName = AppSettingPreferenceDTO.getAppName(activity.m_context);
                    CAlertDialog.Builder mdlAlertErrorMsgBox = new CAlertDialog.Builder(activity);
                    mdlAlertErrorMsgBox.setTitle(mstrAppName);
                    mdlAlertErrorMsgBox.setMessage("접속 에러 발생\n지속적인 에러 발생 시 관리자에게 문의해주세요.\n" + "errorCode : " + mnErrorCode);
                    mdlAlertErrorMsgBox.setLeftButton(R.string.str_alert_dialog_button_caption_finish,
                            (dialog, which) -> finishApp(dialog, which));
                    mdlAlertErrorMsgBox.setRightButton(R.string.str_alert_dialog_button_caption_retry,
                            (dialog, which) -> reloadAndShow(view, dialog, which));
                    mdlAlertErrorMsgBox.create().show();
                }

                case ERROR_TIMEOUT -> {
                    // Timeouts reuse the offline path: the network-failure dialog for web pages,
                    // or showing a file page again.
                    showWebViewSafely(view);
                }

                case ERROR_AUTHENTICATION, ERROR_BAD_URL -> {
                    String mstrAppName = AppSettingPreferenceDTO.getAppName(activity.m_context);
                    CAlertDialog.Builder mdlAlertErrorMsgBox = new CAlertDialog.Builder(activity);
                    mdlAlertErrorMsgBox.setTitle(mstrAppName);
                    mdlAlertErrorMsgBox.setMessage("접속 에러 발생\n지속적인 에러 발생 시 관리자에게 문의해주세요.\n" + "errorCode : " + mnErrorCode);
                    mdlAlertErrorMsgBox.setLeftButton(R.string.str_alert_dialog_button_caption_finish,
                            (dialog, which) -> finishApp(dialog, which));
                    mdlAlertErrorMsgBox.setRightButton(R.string.str_alert_dialog_button_caption_retry,
                            (dialog, which) -> reloadAndShow(view, dialog, which));
                    mdlAlertErrorMsgBox.create().show();
                }

                // SSL handshake failures get one automatic reload with the view shown, and no
                // dialog.
                case ERROR_FAILED_SSL_HANDSHAKE -> {
                    view.setVisibility(View.VISIBLE);
                    view.reload();
                }

                default -> {
                    // Any other code just shows the view again with whatever it currently holds.
                    view.setVisibility(View.VISIBLE);
                }
            }
        } else {
            DravitroLog.d(view.getUrl());
            showWebViewSafely(view);
        }
    }

    /**
     * Shared by both shouldOverrideUrlLoading versions. Returning false lets WebView load the URL
     * itself, and true means the app handled it. Null or empty URLs are left to WebView.
     */
    public boolean handleUrlLoading(WebView view, String strUrl) {
        if (strUrl == null) {
            return false;
        }

        if (TextUtils.isEmpty(strUrl)) {
            return false;
        }

        DravitroLog.e("DravitroWebviewClient::checkUrl() :   " + strUrl);

        // 결제처리
        if (AppSettingPreferenceDTO.getApplicationCode(activity.m_context).equals("SH") &&
                strUrl.contains("scheme=shinhan-sr-ansimclick")) {
            // For the payment scheme under application code "SH", the text after "srCode=", cut at
            // any "#", is passed to callPaymentApi. For example, ...&srCode=AB12#top yields AB12;
            // the 7 is the length of "srCode=".
            int startIndex = strUrl.indexOf("srCode=");
            String merchantdata = "";

            if (strUrl.length() > startIndex + 7) {
                merchantdata = strUrl.substring(startIndex + 7);
            }

            int hashIndex = merchantdata.indexOf("#");

            if (hashIndex >= 0) {
                merchantdata = merchantdata.substring(0, hashIndex);
            }

            activity.callPaymentApi(merchantdata);
            return true;
        }

        // sms, tel and mailto open the messaging, dialer and mail apps. For mailto, the address
        // after the prefix is trimmed and sent as a one-element EXTRA_EMAIL array.
        if (strUrl.startsWith("sms:")) {
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(strUrl));
            activity.startActivity(sendIntent);
        } else if (strUrl.startsWith("tel:")) {
            Intent sendTelIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(strUrl));
            activity.startActivity(sendTelIntent);
        } else if (strUrl.startsWith("mailto:")) {
            String mail = strUrl.replaceFirst("mailto:", "").trim();
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("plain/text").putExtra(Intent.EXTRA_EMAIL, new String[]{mail});
            activity.startActivity(emailIntent);
        } else if (strUrl.endsWith(".mp3")) {
            // Media URLs matched by file extension open in an external player with a generic audio
            // or video type.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(strUrl), "audio/*");
            view.getContext().startActivity(intent);
        } else if (strUrl.endsWith(".mp4") || strUrl.endsWith(".3gp")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(strUrl), "video/*");
            view.getContext().startActivity(intent);
        } else if (strUrl.startsWith("http://") || strUrl.startsWith("https://") || strUrl.startsWith("file://") ||
                strUrl.startsWith("ftp://") || strUrl.startsWith("ftps://")) {
            // Web, file and ftp URLs return false so they stay inside the WebView.
            return false;
        } else if (strUrl.startsWith("intent:")) {
            try {
                // intent: URIs without a package are returned to WebView. With a package, the app
                // is launched if installed; otherwise its store page opens, except for the one
                // package in the check, whose intent is started anyway.
                Intent intent = Intent.parseUri(strUrl, Intent.URI_INTENT_SCHEME);

                if (intent == null || intent.getPackage() == null) {
                    return false;
                }

                // restrictToBrowsable runs before any launch, so the parsed intent can only reach
                // activities that accept browsable links.
                restrictToBrowsable(intent);

                if (null == activity.getPackageManager().getLaunchIntentForPackage(intent.getPackage())) {
                    if (intent.getPackage().equals("kr.co.shiftworks.vguardweb")) {
                        view.getContext().startActivity(intent);
                    } else {
                        Intent goMarket = new Intent(Intent.ACTION_VIEW);
                        goMarket.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        view.getContext().startActivity(goMarket);
                    }
                } else {
                    view.getContext().startActivity(intent);
                }
            } catch (Exception e) {
                // Any failure, including no activity able to take the intent, returns false so
                // WebView handles the URL.
                DravitroLog.e(e.getMessage());
                return false;
            }
        } else if (strUrl.startsWith("market://:")) {
            try {
                Intent mActionIntent = Intent.parseUri(strUrl, Intent.URI_INTENT_SCHEME);
                if (mActionIntent != null) {
                    restrictToBrowsable(mActionIntent);
                    view.getContext().startActivity(mActionIntent);
                }
            } catch (URISyntaxException e) {
                DravitroLog.e(e.getMessage());
                return false;
            }

            return true;
        } else {
            try {
                // Any other scheme is offered to the system as ACTION_VIEW. If nothing handles it,
                // the URL goes back to WebView.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
                activity.startActivity(intent);
            } catch (Exception ignored) {
                if (DeviceInfo.DEBUGGING) {
                    ignored.printStackTrace();
                }
                return false;
            }
        }

        return true;
    }

    /**
     * Adding CATEGORY_BROWSABLE and clearing the explicit component and selector makes the intent
     * resolve only through the intent filters of activities that declare themselves browsable.
     */
    private static void restrictToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
    }

    /**
     * Builds the picker for a page's file input: a camera capture that writes to a fresh file,
     * plus image selection from storage. The chooser starts only once camera and image-read
     * permissions are held; if one is missing, it is requested and no chooser starts on this call.
     */
    public void launchFileChooser() {
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if ((imageCaptureIntent.resolveActivity(activity.getPackageManager()) != null)) {
            File mPhotoFile = null;

            try {
                // createImageFile sets activity.mCameraPhotoPath, so the PhotoPath extra must be
                // read after it. If file creation fails, the capture intent is dropped and the
                // chooser offers only image selection.
                mPhotoFile = createImageFile();
                imageCaptureIntent.putExtra("PhotoPath", activity.mCameraPhotoPath);
            } catch (IOException ex) {
                String tag = getClass().getName();
            }

            if (mPhotoFile != null) {
                // The authority is the package name plus ".fileprovider", which must match a
                // FileProvider declared for the app.
                Uri photoURI = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", mPhotoFile);
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            } else {
                imageCaptureIntent = null;
            }
        }

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        // Android 13 and later grant reading images as READ_MEDIA_IMAGES, no longer as READ_EXTERNAL_STORAGE
        String readImages = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        // If both permissions are missing, both are requested at once; otherwise only the missing
        // one is requested, all under the same request code.
        if ((ContextCompat.checkSelfPermission(this.context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) &&
                (ContextCompat.checkSelfPermission(this.context, readImages) == PackageManager.PERMISSION_DENIED)) {

            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.CAMERA, readImages
            }, 9902);

        } else if (ContextCompat.checkSelfPermission(this.context,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {

            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                    9902);

        } else if (ContextCompat.checkSelfPermission(this.context,
                readImages) == PackageManager.PERMISSION_DENIED) {

            ActivityCompat.requestPermissions(activity, new String[]{readImages},
                    9902);

        } else {
            // The chooser's result arrives in the activity's onActivityResult with request code
            // 3004.
            Intent[] intentArray = (imageCaptureIntent != null) ?
                    new Intent[]{imageCaptureIntent} :
                    new Intent[0];

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "업로드 방식을 선택해주세요.");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            activity.startActivityForResult(chooserIntent, 3004);
        }
    }

    private File createImageFile() throws IOException {
        @SuppressLint("SimpleDateFormat")
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        activity.mCameraPhotoPath = imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * API 24 and later call this version and older releases call the String version below; both go
     * through handleUrlLoading.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        return handleUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrlLoading(view, url);
    }
}
