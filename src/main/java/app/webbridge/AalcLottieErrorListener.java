/*
 * LottieListener that casts each reported result to Throwable and passes it to a static
 * AalcWebViewActivity proxy; no activity instance is involved.
 */
package app.webbridge;

import com.airbnb.lottie.LottieListener;
import com.calledor.ebridge.aalcLib.AalcWebViewActivity;

/**
 * Lottie 애니메이션 에러를 {@link AalcWebViewActivity}로 전달합니다.
 */
public final class AalcLottieErrorListener implements LottieListener {
	@Override
	public final void onResult(Object throwable) {
		AalcWebViewActivity.onLottieErrorProxy((Throwable) throwable);
	}
}
