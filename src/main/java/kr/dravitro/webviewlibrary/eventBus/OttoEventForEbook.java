/*
 * Carries one action string over the event bus; a null action is stored as "", so the getter never
 * returns null.
 */
package kr.dravitro.webviewlibrary.eventBus;

/** 전자책 TTS 알림바에서 발생한 이벤트 (action 문자열) */
public class OttoEventForEbook {

    private final String m_strOccurenceEvent;

    public OttoEventForEbook(String strOccurenceEvent) {
        m_strOccurenceEvent = (strOccurenceEvent == null) ? "" : strOccurenceEvent;
    }

    public String getM_strOccurenceEvent() {
        return m_strOccurenceEvent;
    }
}
