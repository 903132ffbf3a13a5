/*
 * Stateless touch listener that returns the static onTouchPerformClickProxy result, so that proxy
 * decides whether the touch event counts as consumed.
 */
package app.webbridge;

import android.view.MotionEvent;
import android.view.View;

import com.calledor.ebridge.aalcLib.MainWebViewActivity;

/**
 * 터치 이벤트를 {@link MainWebViewActivity}로 전달하는 리스너입니다.
 */
public final class MainTouchRelay implements View.OnTouchListener {

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return MainWebViewActivity.onTouchPerformClickProxy(v, event);
	}
}
