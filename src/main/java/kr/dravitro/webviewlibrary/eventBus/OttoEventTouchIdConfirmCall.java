package kr.dravitro.webviewlibrary.eventBus;

/**
 * 지문(Touch ID) 확인 화면 호출 이벤트.
 * m_strJavascript : 확인 결과를 돌려줄 javascript ("__none__" 이면 결과 전달 없음)
 */
public class OttoEventTouchIdConfirmCall {

    private final int m_nAppLockMode;
    private final String m_strJavascript;

    public OttoEventTouchIdConfirmCall(int nAppLockMode, String strJavascript) {
        m_nAppLockMode = nAppLockMode;
        m_strJavascript = (strJavascript == null) ? "" : strJavascript;
    }

    public int getAppLockMode() {
        return m_nAppLockMode;
    }

    public String getJavascript() {
        return m_strJavascript;
    }
}
