package app.jsbridge;

import android.content.DialogInterface;

/**
 * 대화상자 버튼 클릭 리스너
 * - 전달받은 핸들러의 callFirstResultButton() 메소드 호출
 * - 전달받은 메시지 데이터를 함께 전달
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
	public final MessageBoxHelper handler;
	public final String message;
	
	/**
	 * 버튼 리스너 초기화
	 * @param handler 대화상자 핸들러 인스턴스
	 * @param message 함께 전달할 메시지 데이터
	 */
	public DialogButtonListener(MessageBoxHelper handler, String message) {
		this.handler = handler;
		this.message = message;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MessageBoxHelper.callFirstResultButton(handler, message, dialog, which);
	}
}
