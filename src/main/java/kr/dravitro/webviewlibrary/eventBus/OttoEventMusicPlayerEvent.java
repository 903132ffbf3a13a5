package kr.dravitro.webviewlibrary.eventBus;

/** 음악 플레이어 알림바/미디어 버튼에서 발생한 이벤트 (action 문자열) */
public class OttoEventMusicPlayerEvent {

    private final String m_strOccurenceEvent;

    public OttoEventMusicPlayerEvent(String strOccurenceEvent) {
        m_strOccurenceEvent = (strOccurenceEvent == null) ? "" : strOccurenceEvent;
    }

    public String getM_strOccurenceEvent() {
        return m_strOccurenceEvent;
    }
}
