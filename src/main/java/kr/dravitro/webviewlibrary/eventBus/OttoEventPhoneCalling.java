package kr.dravitro.webviewlibrary.eventBus;

/** 전화 수신/발신 알림 : 데이터 없는 이벤트 */
public class OttoEventPhoneCalling {
    // 이벤트 종류만 전달한다 (데이터 없음)
}
