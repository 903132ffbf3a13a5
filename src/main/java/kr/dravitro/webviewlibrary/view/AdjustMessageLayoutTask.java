/*
 * Runnable that, when run, passes the builder, message view and scroll area it was built with to
 * CAlertDialog.Builder.invokeAdjustMessageLayout, so that call can be posted and run later.
 */
package kr.dravitro.webviewlibrary.view;

import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 메시지가 그려진 뒤(줄 수를 알 수 있을 때) CAlertDialog 메시지 영역을 조정한다.
 */
class AdjustMessageLayoutTask implements Runnable {
	private final CAlertDialog.Builder builder;
	private final TextView messageView;
	private final ScrollView dialogMessageArea;

	AdjustMessageLayoutTask(CAlertDialog.Builder builder, TextView messageView, ScrollView dialogMessageArea) {
		this.builder = builder;
		this.messageView = messageView;
		this.dialogMessageArea = dialogMessageArea;
	}

	@Override
	public void run() {
		CAlertDialog.Builder.invokeAdjustMessageLayout(builder, messageView, dialogMessageArea);
	}
}
