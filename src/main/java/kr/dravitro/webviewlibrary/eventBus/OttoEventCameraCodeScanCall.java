package kr.dravitro.webviewlibrary.eventBus;

/**
 * QR코드 / 바코드 스캔 호출 이벤트.
 * m_strTargetType : 스캔 대상 종류 (javascript 의 target_type)
 * m_strJavascript : 스캔 결과({code})를 돌려줄 javascript
 */
public class OttoEventCameraCodeScanCall {

    private final String m_strTargetType;
    private final String m_strJavascript;

    public OttoEventCameraCodeScanCall(String strTargetType, String strJavascript) {
        m_strTargetType = (strTargetType == null) ? "" : strTargetType;
        m_strJavascript = (strJavascript == null) ? "" : strJavascript;
    }

    public String getTargetType() {
        return m_strTargetType;
    }

    public String getJavascript() {
        return m_strJavascript;
    }
}
