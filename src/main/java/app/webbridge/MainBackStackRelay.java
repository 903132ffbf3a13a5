/*
 * Back-stack listener that, on every change to the fragment back stack, passes its bound
 * MainWebViewActivity to the static refreshCurrentFragmentProxy.
 */
package app.webbridge;

import androidx.fragment.app.FragmentManager;

import com.calledor.ebridge.aalcLib.MainWebViewActivity;

/**
 * 프래그먼트 백스택 변경을 {@link MainWebViewActivity}로 전달하는 리스너입니다.
 */
public final class MainBackStackRelay implements FragmentManager.OnBackStackChangedListener {

	public final MainWebViewActivity activity;

	public MainBackStackRelay(MainWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onBackStackChanged() {
		MainWebViewActivity.refreshCurrentFragmentProxy(activity);
	}
}
