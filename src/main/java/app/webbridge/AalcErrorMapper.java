/*
 * Kotlin Function1 that casts its argument to Throwable, calls handleErrorProxy and returns that
 * result; a non-Throwable argument throws ClassCastException.
 */
package app.webbridge;

import com.calledor.ebridge.aalcLib.AalcWebViewActivity;

import kotlin.jvm.functions.Function1;

/**
 * Throwable 콜백을 {@link AalcWebViewActivity}로 전달합니다.
 */
public final class AalcErrorMapper implements Function1 {

	@Override
	public final Object invoke(Object throwable) {
		return AalcWebViewActivity.handleErrorProxy((Throwable) throwable);
	}
}
