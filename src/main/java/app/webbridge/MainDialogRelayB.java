/*
 * Dialog click listener bound to one activity; a click passes that activity, the dialog and the
 * button code to MainWebViewActivity's static dismissAndExitProxy.
 */
package app.webbridge;

import android.content.DialogInterface;

import com.calledor.ebridge.aalcLib.MainWebViewActivity;

/**
 * 다이얼로그 버튼 클릭을 액티비티와 함께 {@link MainWebViewActivity}로 전달하는 리스너입니다.
 */
public final class MainDialogRelayB implements DialogInterface.OnClickListener {

	public final MainWebViewActivity activity;

	public MainDialogRelayB(MainWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MainWebViewActivity.dismissAndExitProxy(activity, dialog, which);
	}
}
