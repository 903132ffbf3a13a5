/*
 * Global-layout listener that holds one MainWebViewActivity and calls the static
 * toggleFullScreenProxy with it on each layout pass of the view tree it is registered on.
 */
package app.webbridge;

import android.view.ViewTreeObserver;

import com.calledor.ebridge.aalcLib.MainWebViewActivity;

/**
 * 글로벌 레이아웃 변경을 {@link MainWebViewActivity}로 전달하는 리스너입니다.
 */
public final class MainLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	public final MainWebViewActivity activity;

	public MainLayoutListener(MainWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onGlobalLayout() {
		MainWebViewActivity.toggleFullScreenProxy(activity);
	}
}
