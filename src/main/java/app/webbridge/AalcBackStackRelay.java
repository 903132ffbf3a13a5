/*
 * Implements the FragmentManager back-stack callback by passing the stored activity to a static
 * AalcWebViewActivity proxy, so the listener itself holds no logic.
 */
package app.webbridge;

import androidx.fragment.app.FragmentManager;

import com.calledor.ebridge.aalcLib.AalcWebViewActivity;

/**
 * 프래그먼트 백스택 변경을 {@link AalcWebViewActivity}로 전달하는 리스너입니다.
 */
public final class AalcBackStackRelay implements FragmentManager.OnBackStackChangedListener {

	public final AalcWebViewActivity activity;

	public AalcBackStackRelay(AalcWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onBackStackChanged() {
		AalcWebViewActivity.onBackStackChangedProxy(activity);
	}
}
