/*
 * Dialog click listener that keeps the activity given at construction and forwards it, with the
 * dialog and button code, to MainWebViewActivity's static onLockDialogConfirmProxy.
 */
package app.webbridge;

import android.content.DialogInterface;

import com.calledor.ebridge.aalcLib.MainWebViewActivity;

/**
 * 다이얼로그 버튼 클릭을 액티비티와 함께 {@link MainWebViewActivity}로 전달하는 리스너입니다.
 */
public final class MainDialogRelayWithActivity implements DialogInterface.OnClickListener {

	public final MainWebViewActivity activity;

	public MainDialogRelayWithActivity(MainWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MainWebViewActivity.onLockDialogConfirmProxy(activity, dialog, which);
	}
}
