/*
 * Stand-in for the Kakao SDK's entry point (sign-in service, not available here). It keeps the
 * application context and app key that the auth and user clients read.
 */
package com.kakao.sdk.common;

import android.content.Context;

public class KakaoSdk {
    private static Context applicationContext;
    private static String appKey;

    public static void init(Context context, String key) {
        applicationContext = context.getApplicationContext();
        appKey = key;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getAppKey() {
        return appKey;
    }
}
