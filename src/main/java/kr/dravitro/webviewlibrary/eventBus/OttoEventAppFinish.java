package kr.dravitro.webviewlibrary.eventBus;

/** 앱 종료 요청 (모든 화면 종료) : 데이터 없는 이벤트 */
public class OttoEventAppFinish {
    // 이벤트 종류만 전달한다 (데이터 없음)
}
