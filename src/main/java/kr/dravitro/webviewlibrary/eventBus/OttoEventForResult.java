package kr.dravitro.webviewlibrary.eventBus;

import android.content.Intent;

/**
 * onActivityResult 와 같은 형태로 결과를 전달하는 이벤트.
 * (예: 3006 이전 화면 javascript 호출, 3007 파일 다운로드 완료)
 */
public class OttoEventForResult {

    private final int m_nRequestCode;
    private final int m_nResultCode;
    private final Intent m_objData;

    public OttoEventForResult(int nRequestCode, int nResultCode, Intent objData) {
        m_nRequestCode = nRequestCode;
        m_nResultCode = nResultCode;
        m_objData = objData;
    }

    public int getM_nRequestCode() {
        return m_nRequestCode;
    }

    public int getM_nResultCode() {
        return m_nResultCode;
    }

    public Intent getM_objData() {
        return m_objData;
    }
}
