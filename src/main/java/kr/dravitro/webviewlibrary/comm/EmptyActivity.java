package kr.dravitro.webviewlibrary.comm;

import android.app.Activity;
import android.os.Bundle;

/**
 * 화면 없이 바로 끝나는 액티비티.
 * 알림(예: 전자책 TTS 재생 중 알림)을 눌렀을 때 아무 화면도 바꾸지 않기 위한 PendingIntent 대상.
 */
public class EmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
