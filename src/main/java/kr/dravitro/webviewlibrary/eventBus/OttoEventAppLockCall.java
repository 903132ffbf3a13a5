package kr.dravitro.webviewlibrary.eventBus;

/**
 * 암호 잠금 화면 호출 이벤트.
 * m_nAppLockMode : -1 설정화면, 0 신규 등록, 1 변경, 2 잠금 해제 입력, 3/4 로그인 연동, 6 확인 후 javascript 결과 전달
 * m_strJavascript : 결과를 돌려줄 javascript (없으면 "")
 */
public class OttoEventAppLockCall {

    private final int m_nAppLockMode;
    private final String m_strJavascript;

    public OttoEventAppLockCall(int nAppLockMode) {
        this(nAppLockMode, "");
    }

    public OttoEventAppLockCall(int nAppLockMode, String strJavascript) {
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
