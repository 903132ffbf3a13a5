/*
 * Stand-in for the Kakao SDK's AuthApiClient (sign-in service, not available here): tells whether
 * a sign-in token is stored on the device (see UserApiClient, which stores and clears it).
 */
package com.kakao.sdk.auth;

import com.kakao.sdk.user.UserApiClient;

public class AuthApiClient {
    private static final AuthApiClient instance = new AuthApiClient();

    public static AuthApiClient getInstance() {
        return instance;
    }

    public boolean hasToken() {
        return UserApiClient.getInstance().loadToken() != null;
    }
}
