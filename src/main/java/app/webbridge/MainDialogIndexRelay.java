/*
 * Dialog click listener that fixes an activity and an int index at construction and passes both,
 * with the dialog and button code, to the static launchPasswordInputProxy.
 */
package app.webbridge;

import android.content.DialogInterface;

import com.calledor.ebridge.aalcLib.MainWebViewActivity;

/**
 * 다이얼로그 버튼 클릭을 인덱스와 함께 {@link MainWebViewActivity}로 전달하는 리스너입니다.
 */
public final class MainDialogIndexRelay implements DialogInterface.OnClickListener {

	public final MainWebViewActivity activity;
	public final int index;

	public MainDialogIndexRelay(MainWebViewActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MainWebViewActivity.launchPasswordInputProxy(activity, index, dialog, which);
	}
}
