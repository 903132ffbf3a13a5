/*
 * Dialog click listener that forwards the dialog and button code, together with the activity fixed
 * at construction, to a static AalcWebViewActivity proxy.
 */
package app.webbridge;

import android.content.DialogInterface;

import com.calledor.ebridge.aalcLib.AalcWebViewActivity;

/**
 * 다이얼로그 버튼 클릭을 액티비티와 함께 {@link AalcWebViewActivity}로 전달하는 리스너입니다.
 */
public final class AalcDialogActivityRelay implements DialogInterface.OnClickListener {

	public final AalcWebViewActivity activity;

	public AalcDialogActivityRelay(AalcWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AalcWebViewActivity.onActivityDialogClickProxy(activity, dialog, which);
	}
}
