/*
 * WebView subclass whose constructors apply the same setup: scrollbars drawn as an overlay outside
 * the content padding, HTTPS pages allowed to load HTTP subresources, and cookies accepted,
 * including third-party cookies for this view. CookieManager is a process-wide singleton, so
 * setAcceptCookie(true) changes cookie handling for every WebView in the app, while
 * setAcceptThirdPartyCookies applies only to the view passed in.
 */
package kr.dravitro.webviewlibrary.am_webView.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class DravitroWebView extends WebView {

    public DravitroWebView(Context context) {
        super(context);
        getSettings().setLightTouchEnabled(true);
        setScrollBarStyle( View.SCROLLBARS_OUTSIDE_OVERLAY);
        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(this, true);
    }

    public DravitroWebView(Context context, AttributeSet attrs) {
        // Used when the view is inflated from XML; the superclass applies the attributes from
        // attrs before the settings below.
        super(context, attrs);
        setScrollBarStyle( View.SCROLLBARS_OUTSIDE_OVERLAY);

        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(this, true);
    }

    public DravitroWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getSettings().setLightTouchEnabled(true);
        setScrollBarStyle( View.SCROLLBARS_OUTSIDE_OVERLAY);

        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(this, true);
    }
}
