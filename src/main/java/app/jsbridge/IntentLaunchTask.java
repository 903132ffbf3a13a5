package app.jsbridge;

import android.content.Intent;

/**
 * AppActionBridge에 인텐트 실행을 위임하는 Runnable
 */
public final class IntentLaunchTask implements Runnable {
	public final AppActionBridge handler; // AppActionBridge 인스턴스
	public final Intent intent; // 실행할 인텐트
	
	/**
	 * 태스크 초기화
	 * @param handler AppActionBridge 인스턴스
	 * @param intent 실행할 인텐트
	 */
	public IntentLaunchTask(AppActionBridge handler, Intent intent) {
		this.handler = handler;
		this.intent = intent;
	}
	
	@Override
	public final void run() {
		AppActionBridge.launchIntent(handler, intent);
	}
}
