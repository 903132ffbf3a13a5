package kr.dravitro.webviewlibrary.eventBus;

/** 파일 다운로드 완료 알림 : 데이터 없는 이벤트 */
public class OttoEventDownloadFinish {
    // 이벤트 종류만 전달한다 (데이터 없음)
}
