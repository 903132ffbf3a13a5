/*
 * Runnable bound to one activity at construction; running it calls MainWebViewActivity's static
 * sendDeepLinkMessageProxy with that activity, so the call can be posted.
 */
package app.webbridge;

import com.calledor.ebridge.aalcLib.MainWebViewActivity;

/**
 * {@link MainWebViewActivity}에서 지연 실행되는 Runnable입니다.
 */
public final class MainPostRunnableB implements Runnable {

	public final MainWebViewActivity activity;

	public MainPostRunnableB(MainWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		MainWebViewActivity.sendDeepLinkMessageProxy(activity);
	}
}
