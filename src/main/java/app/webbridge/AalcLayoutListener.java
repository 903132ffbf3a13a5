/*
 * Global-layout listener that carries one activity and, on every layout pass of the observed view
 * tree, hands it to AalcWebViewActivity's static onGlobalLayoutProxy.
 */
package app.webbridge;

import android.view.ViewTreeObserver;

import com.calledor.ebridge.aalcLib.AalcWebViewActivity;

/**
 * 글로벌 레이아웃 변경을 {@link AalcWebViewActivity}로 전달하는 리스너입니다.
 */
public final class AalcLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	public final AalcWebViewActivity activity;

	public AalcLayoutListener(AalcWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onGlobalLayout() {
		AalcWebViewActivity.onGlobalLayoutProxy(activity);
	}
}
