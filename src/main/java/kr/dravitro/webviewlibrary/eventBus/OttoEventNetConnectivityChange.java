package kr.dravitro.webviewlibrary.eventBus;

/** 네트워크 연결 상태 변경 알림 : 데이터 없는 이벤트 */
public class OttoEventNetConnectivityChange {
    // 이벤트 종류만 전달한다 (데이터 없음)
}
