/*
 * LottieListener that casts each reported result to Throwable and passes it to
 * MainWebViewActivity's static logThrowableProxy.
 */
package app.webbridge;

import com.airbnb.lottie.LottieListener;
import com.calledor.ebridge.aalcLib.MainWebViewActivity;

/**
 * Lottie 애니메이션 에러를 {@link MainWebViewActivity}로 전달합니다.
 */
public final class MainLottieErrorListener implements LottieListener {
	@Override
	public final void onResult(Object throwable) {
		MainWebViewActivity.logThrowableProxy((Throwable) throwable);
	}
}
