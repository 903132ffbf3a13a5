package kr.dravitro.webviewlibrary.view;

import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.dto_class.WebViewExtraDTO;

/**
 * 전달받은 WebViewExtraDTO("intent webview extra DTO class") 의 페이지를 DravitroWebViewFragment 하나로 보여주는 화면.
 * (약관 상세 등) 마지막 프레임에서 뒤로가기를 하면 화면을 닫는다.
 */
public class DravitroWebViewActivity extends DravitroParentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dravitro_webview);
        reConnectedWidget();
    }

    @Override
    public void reConnectedWidget() {
        m_context = this;
        super.reConnectedWidget();

        m_objActivityBaseHandler = new BaseHandler(Looper.getMainLooper());
        m_nFragmentContainerLayoutID = R.id.fl_FragmentContainer;

        //화면 재생성으로 fragment 가 복원된 경우 다시 추가하지 않는다
        if (getSupportFragmentManager().findFragmentById(m_nFragmentContainerLayoutID) != null) return;

        WebViewExtraDTO extraDTO = (WebViewExtraDTO) getIntent().getSerializableExtra("intent webview extra DTO class");
        if (extraDTO == null) {
            CommFunc.amToast(m_context, "필수 전달 인자를 전달받지 못했습니다.", Toast.LENGTH_SHORT);
            finish();
            return;
        }
        DravitroLog.d("DravitroWebViewActivity : " + extraDTO.m_strPageUrl);
        addWebViewFragmentToContainer(extraDTO);
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
            return;
        }
        //뒤로가기 javascript 이벤트가 있으면 먼저 실행한다 (결과가 true 이면 1084 로 다시 호출됨)
        if (!getJavascriptDeviceCancelFlag() && !checkJavascriptEvent_actionOnBackPressedCancel()) return;
        setJavascriptDeviceCancelFlag(false);
        finish();
    }
}
