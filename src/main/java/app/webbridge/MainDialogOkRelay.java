/*
 * Stateless dialog click listener whose clicks go, as dialog and button code only, to
 * MainWebViewActivity's static dismissDialogSafelyProxy.
 */
package app.webbridge;

import android.content.DialogInterface;

import com.calledor.ebridge.aalcLib.MainWebViewActivity;

/**
 * 다이얼로그 버튼 클릭을 {@link MainWebViewActivity}로 전달하는 리스너입니다.
 */
public final class MainDialogOkRelay implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MainWebViewActivity.dismissDialogSafelyProxy(dialog, which);
	}
}
