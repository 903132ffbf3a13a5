/*
 * Stand-in for the Kakao SDK's UserApiClient (sign-in service, not available here). A plain local
 * sign-in: logging in makes a token pair on the device and keeps it in preferences (context from
 * KakaoSdk.init); logout and unlink clear it. Login through KakaoTalk fails, as the SDK does, when
 * the KakaoTalk app (com.kakao.talk) is not installed. Callbacks run on the main looper.
 */
package com.kakao.sdk.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.KakaoSdk;

import java.util.Date;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Login, logout and unlink share one preferences file: a login overwrites its four token keys,
 * while logout and unlink both wipe the whole file and behave the same. Any call that reaches
 * prefs() before KakaoSdk.init throws at once, before any callback is posted.
 */
public class UserApiClient {
    private static final String TALK_PACKAGE = "com.kakao.talk";
    private static final String PREFS = "com.kakao.sdk.token";
    private static final long ACCESS_LIFETIME_MS = 12L * 60 * 60 * 1000;
    private static final long REFRESH_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    private static final UserApiClient instance = new UserApiClient();

    public static UserApiClient getInstance() {
        return instance;
    }

    public boolean isKakaoTalkLoginAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(TALK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void loginWithKakaoTalk(Context context, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        if (!isKakaoTalkLoginAvailable(context)) {
            deliver(callback, null, new IllegalStateException("KakaoTalk not installed"));
            return;
        }
        deliver(callback, issueToken(), null);
    }

    public void loginWithKakaoAccount(Context context, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        // The context is ignored and no sign-in page is shown, unlike the SDK, which opens a web
        // login for the account. A token is always issued.
        deliver(callback, issueToken(), null);
    }

    public void logout(final Function1<? super Throwable, Unit> callback) {
        clearToken(callback);
    }

    public void unlink(final Function1<? super Throwable, Unit> callback) {
        clearToken(callback);
    }

    /** The stored token, or null when signed out. */
    public OAuthToken loadToken() {
        SharedPreferences prefs = prefs();
        String access = prefs.getString("access_token", null);
        if (access == null) {
            return null;
        }
        return new OAuthToken(access, new Date(prefs.getLong("access_expires_at", 0L)),
                prefs.getString("refresh_token", ""), new Date(prefs.getLong("refresh_expires_at", 0L)));
    }

    private OAuthToken issueToken() {
        long now = System.currentTimeMillis();
        OAuthToken token = new OAuthToken(UUID.randomUUID().toString(), new Date(now + ACCESS_LIFETIME_MS),
                UUID.randomUUID().toString(), new Date(now + REFRESH_LIFETIME_MS));
        prefs().edit()
                .putString("access_token", token.getAccessToken())
                .putLong("access_expires_at", token.getAccessTokenExpiresAt().getTime())
                .putString("refresh_token", token.getRefreshToken())
                .putLong("refresh_expires_at", token.getRefreshTokenExpiresAt().getTime())
                .apply();
        return token;
    }

    private void clearToken(final Function1<? super Throwable, Unit> callback) {
        final boolean hadToken = loadToken() != null;
        prefs().edit().clear().apply();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.invoke(hadToken ? null : new IllegalStateException("token not found"));
            }
        });
    }

    private static void deliver(final Function2<? super OAuthToken, ? super Throwable, Unit> callback,
                                final OAuthToken token, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.invoke(token, error);
            }
        });
    }

    private SharedPreferences prefs() {
        Context context = KakaoSdk.getApplicationContext();
        if (context == null) {
            throw new IllegalStateException("KakaoSdk.init was not called");
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
