/*
 * Dialog click listener that captures an activity and an int index at construction and passes
 * both, with the dialog and button code, to a static AalcWebViewActivity proxy.
 */
package app.webbridge;

import android.content.DialogInterface;

import com.calledor.ebridge.aalcLib.AalcWebViewActivity;

/**
 * 다이얼로그 버튼 클릭을 인덱스와 함께 {@link AalcWebViewActivity}로 전달하는 리스너입니다.
 */
public final class AalcDialogIndexRelay implements DialogInterface.OnClickListener {

	public final AalcWebViewActivity activity;
	public final int index;

	public AalcDialogIndexRelay(AalcWebViewActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AalcWebViewActivity.onIndexedDialogClickProxy(activity, index, dialog, which);
	}
}
