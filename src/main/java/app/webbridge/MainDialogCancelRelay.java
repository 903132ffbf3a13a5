/*
 * Stateless dialog click listener that forwards the dialog and button code to
 * MainWebViewActivity's static dismissDialogProxy, with no activity attached.
 */
package app.webbridge;

import android.content.DialogInterface;

import com.calledor.ebridge.aalcLib.MainWebViewActivity;

/**
 * 다이얼로그 버튼 클릭을 {@link MainWebViewActivity}로 전달하는 리스너입니다.
 */
public final class MainDialogCancelRelay implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MainWebViewActivity.dismissDialogProxy(dialog, which);
	}
}
