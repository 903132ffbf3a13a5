/*
 * Click listener that forwards each click, with the builder and dialog captured at construction,
 * to CAlertDialog.Builder.invokeNegative, passing the clicked view along.
 */
package kr.dravitro.webviewlibrary.view;

import android.view.View;

/**
 * CAlertDialog 의 Negative 버튼 클릭을 Builder 의 리스너로 전달한다.
 */
class NegativeClickListener implements View.OnClickListener {
	private final CAlertDialog.Builder builder;
	private final CAlertDialog dialog;

	NegativeClickListener(CAlertDialog.Builder builder, CAlertDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		CAlertDialog.Builder.invokeNegative(builder, dialog, view);
	}
}
