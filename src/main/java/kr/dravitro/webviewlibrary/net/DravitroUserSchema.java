package kr.dravitro.webviewlibrary.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.DeviceInfo;
import kr.dravitro.webviewlibrary.comm.DravitroLog;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instances every server call goes through.
 *
 * - Base URL: the server root stored by AppSettingPreferenceDTO.setSecurityRootURL (AppConfig writes
 *   it at each intro start), always ending with "/". Relative paths such as
 *   "grp_account/device_message.php" resolve against it; calls that pass a full @Url ignore it.
 * - JSON replies are read with Gson.
 * - User-Agent: the contents-box viewer agent when one is stored, else the system http.agent plus
 *   DeviceInfo.getCommParameter (" Dravitro/... device_sn=...;app_version=...").
 * - Cookies are shared with the WebView through CookieManager, so calls carry the web login.
 * - Callbacks run on the main thread: Retrofit picks its Android platform only when
 *   java.vm.name is "Dalvik", so the main-looper executor is set explicitly.
 */
public class DravitroUserSchema
{
    // Base used when no server root is stored yet; only calls with a full URL can succeed then.
    private static final String DEF_EMPTY_ROOT_URL = "http://localhost/";

    private static OkHttpClient s_objHttpClient = null;
    private static final Map<String, Retrofit> s_mapRetrofit = new HashMap<>();

    private static final Executor s_objMainThreadExecutor = new Executor() {
        private final Handler m_objHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            m_objHandler.post(command);
        }
    };

    /**
     * @param strURL 요청 URL
     * @return false for a "http://" URL, true (https) otherwise
     */
    public static boolean getNetProtocolType(String strURL)
    {
        if( TextUtils.isEmpty(strURL) )
            return true;

        return !strURL.trim().toLowerCase(Locale.ROOT).startsWith("http://");
    }

    /**
     * Retrofit instance for the lounge (service app) server: the https root.
     */
    public static Retrofit getLoungeRetrofitInstance(Context context)
    {
        return getRetrofitInstance(context, true);
    }

    /**
     * @param context 컨텍스트
     * @param bHttps  true: the root as stored; false: the same root over plain http
     */
    public static synchronized Retrofit getRetrofitInstance(Context context, boolean bHttps)
    {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        String strBaseURL = getServerRootURL(appContext);
        if( !bHttps && strBaseURL.toLowerCase(Locale.ROOT).startsWith("https://") )
            strBaseURL = "http://" + strBaseURL.substring("https://".length());

        String strUserAgent = getUserAgent(appContext);

        String strKey = strBaseURL + "\n" + strUserAgent;
        Retrofit objRetrofit = s_mapRetrofit.get(strKey);
        if( objRetrofit == null ) {
            objRetrofit = new Retrofit.Builder()
                    .baseUrl(strBaseURL)
                    .client(getHttpClient().newBuilder().addInterceptor(new UserAgentInterceptor(strUserAgent)).build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(s_objMainThreadExecutor)
                    .build();
            s_mapRetrofit.put(strKey, objRetrofit);
        }

        return objRetrofit;
    }

    /**
     * Server root URL ending with "/".
     */
    public static String getServerRootURL(Context context)
    {
        String strRootURL = AppSettingPreferenceDTO.getSecurityRootURL(context);
        if( TextUtils.isEmpty(strRootURL) ) {
            DravitroLog.e("DravitroUserSchema::no server root url stored");
            strRootURL = DEF_EMPTY_ROOT_URL;
        }

        strRootURL = strRootURL.trim();
        if( !strRootURL.endsWith("/") )
            strRootURL += "/";

        return strRootURL;
    }

    /**
     * User-Agent of the library's own requests.
     */
    public static String getUserAgent(Context context)
    {
        String strUserAgent = AppSettingPreferenceDTO.getContentsBoxViewerUserAgent(context);
        if( !TextUtils.isEmpty(strUserAgent) )
            return strUserAgent;

        return System.getProperty("http.agent", "") + DeviceInfo.getCommParameter(context);
    }

    private static synchronized OkHttpClient getHttpClient()
    {
        if( s_objHttpClient == null ) {
            s_objHttpClient = new OkHttpClient.Builder()
                    .cookieJar(new WebViewCookieJar())
                    .build();
        }

        return s_objHttpClient;
    }

    /**
     * Sets the User-Agent header on every request.
     */
    private static class UserAgentInterceptor implements Interceptor
    {
        private final String m_strUserAgent;

        UserAgentInterceptor(String strUserAgent) {
            m_strUserAgent = strUserAgent.trim();
        }

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request objRequest = chain.request();
            if( !TextUtils.isEmpty(m_strUserAgent) )
                objRequest = objRequest.newBuilder().header("User-Agent", m_strUserAgent).build();

            return chain.proceed(objRequest);
        }
    }

    /**
     * Keeps the cookies in the WebView's CookieManager, so the web pages and the library's calls
     * share one session.
     */
    private static class WebViewCookieJar implements CookieJar
    {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            try {
                CookieManager objCookieManager = CookieManager.getInstance();
                for( Cookie cookie : cookies ) {
                    objCookieManager.setCookie(url.toString(), cookie.toString());
                }
                objCookieManager.flush();
            } catch (Exception e) {
                // No WebView on this device: cookies are not kept.
                if( DeviceInfo.DEBUGGING )
                    e.printStackTrace();
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            String strCookies = null;
            try {
                strCookies = CookieManager.getInstance().getCookie(url.toString());
            } catch (Exception e) {
                if( DeviceInfo.DEBUGGING )
                    e.printStackTrace();
            }

            if( TextUtils.isEmpty(strCookies) )
                return Collections.emptyList();

            List<Cookie> listCookie = new ArrayList<>();
            for( String strCookie : strCookies.split(";") ) {
                Cookie cookie = Cookie.parse(url, strCookie.trim());
                if( cookie != null )
                    listCookie.add(cookie);
            }

            return listCookie;
        }
    }
}
