/*
 * Dialog click listener bound to one DialogHandler; each click passes that handler, the dialog and
 * the button code to the handler type's static proxy method.
 */
package app.webbridge;

import android.content.DialogInterface;

import com.calledor.ebridge.aalcLib.AalcWebViewActivity;

/**
 * 다이얼로그 버튼 클릭을 {@link AalcWebViewActivity.DialogHandler}로 전달하는 리스너입니다.
 */
public final class AalcDialogHandlerRelay implements DialogInterface.OnClickListener {

	public final AalcWebViewActivity.DialogHandler dialogHandler;

	public AalcDialogHandlerRelay(AalcWebViewActivity.DialogHandler dialogHandler) {
		this.dialogHandler = dialogHandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AalcWebViewActivity.DialogHandler.onDialogClickProxy(dialogHandler, dialog, which);
	}
}
