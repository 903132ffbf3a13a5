/*
 * Stateless dialog click listener; every click goes straight to a static AalcWebViewActivity proxy
 * with only the dialog and button code.
 */
package app.webbridge;

import android.content.DialogInterface;

import com.calledor.ebridge.aalcLib.AalcWebViewActivity;

/**
 * 다이얼로그 버튼 클릭을 {@link AalcWebViewActivity}로 전달하는 리스너입니다.
 */
public final class AalcDialogOkRelay implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AalcWebViewActivity.onDialogOkProxy(dialog, which);
	}
}
