/*
 * Two-argument Kotlin callback that casts its arguments to OAuthToken and Throwable, with null
 * passing the cast as null, and hands them with the bound activity to onTokenRefreshProxy,
 * returning its result.
 */
package app.webbridge;

import com.calledor.ebridge.aalcLib.AalcWebViewActivity;
import com.kakao.sdk.auth.model.OAuthToken;

import kotlin.jvm.functions.Function2;

/**
 * 카카오 토큰 콜백을 {@link AalcWebViewActivity}로 전달합니다.
 */
public final class AalcTokenRefreshRelay implements Function2 {

	public final AalcWebViewActivity activity;

	public AalcTokenRefreshRelay(AalcWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final Object invoke(Object token, Object throwable) {
		return AalcWebViewActivity.onTokenRefreshProxy(activity, (OAuthToken) token, (Throwable) throwable);
	}
}
