/*
 * Stateless dialog click listener; each click hands the dialog and button code to
 * MainWebViewActivity's static dismissDialogQuietlyProxy.
 */
package app.webbridge;

import android.content.DialogInterface;

import com.calledor.ebridge.aalcLib.MainWebViewActivity;

/**
 * 다이얼로그 버튼 클릭을 {@link MainWebViewActivity}로 전달하는 리스너입니다.
 */
public final class MainDialogNeutralRelay implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MainWebViewActivity.dismissDialogQuietlyProxy(dialog, which);
	}
}
