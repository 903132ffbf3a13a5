package kr.dravitro.webviewlibrary.eventBus;

import kr.dravitro.webviewlibrary.dto_class.NotificationDialogArgumentDTO;
import kr.dravitro.webviewlibrary.dto_class.WebViewExtraDTO;

/**
 * 라이브러리 메인 화면 호출 이벤트 (약관 동의 완료 후 등).
 * 메인 화면에 넘길 WebViewExtraDTO 와 알림 대화상자 정보를 함께 전달한다.
 */
public class OttoEventDravitroLibraryMainActivityCall {

    private final WebViewExtraDTO m_objWebViewExtraDTO;
    private final NotificationDialogArgumentDTO m_objNotificationDialogArgumentDTO;

    public OttoEventDravitroLibraryMainActivityCall(WebViewExtraDTO objWebViewExtraDTO, NotificationDialogArgumentDTO objNotificationDialogArgumentDTO) {
        m_objWebViewExtraDTO = objWebViewExtraDTO;
        m_objNotificationDialogArgumentDTO = objNotificationDialogArgumentDTO;
    }

    public WebViewExtraDTO getM_objWebViewExtraDTO() {
        return m_objWebViewExtraDTO;
    }

    public NotificationDialogArgumentDTO getM_objNotificationDialogArgumentDTO() {
        return m_objNotificationDialogArgumentDTO;
    }
}
