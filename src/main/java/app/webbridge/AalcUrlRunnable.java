/*
 * Runnable that captures an activity and a URL string when built, so the URL handling can be
 * posted and later run through AalcWebViewActivity's static handleUrlProxy.
 */
package app.webbridge;

import com.calledor.ebridge.aalcLib.AalcWebViewActivity;

/**
 * URL 처리를 {@link AalcWebViewActivity}에서 실행하는 Runnable입니다.
 */
public final class AalcUrlRunnable implements Runnable {

	public final AalcWebViewActivity activity;
	public final String url;

	public AalcUrlRunnable(AalcWebViewActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void run() {
		AalcWebViewActivity.handleUrlProxy(activity, url);
	}
}
