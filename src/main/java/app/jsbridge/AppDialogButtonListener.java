package app.jsbridge;

import android.content.DialogInterface;

/**
 * 대화상자 버튼 클릭을 AppActionBridge로 전달하는 리스너 클래스
 */
public final class AppDialogButtonListener implements DialogInterface.OnClickListener {
	public final AppActionBridge handler; // AppActionBridge 인스턴스
	public final String message;          // 함께 전달할 메시지
	
	/**
	 * 리스너 초기화
	 * @param handler AppActionBridge 인스턴스
	 * @param message 함께 전달할 메시지
	 */
	public AppDialogButtonListener(AppActionBridge handler, String message) {
		this.handler = handler;
		this.message = message;
	}
	
	/**
	 * 대화상자 버튼 클릭 시 호출
	 * @param dialog 대화상자 인터페이스
	 * @param which 클릭된 버튼 ID
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppActionBridge.handleInstallConfirm(handler, message, dialog, which);
	}
}
