package app.jsbridge;

import kr.dravitro.webviewlibrary.view.DravitroParentActivity;

/**
 * JavaScript 인터페이스의 SNS 관련 메서드를 처리하는 핸들러 클래스
 * 담당 기능:
 * - Kakao 로그인 처리
 * - Label Photo 기능 처리
 */
public class SocialHandler {

    private final DravitroParentActivity activity; // 액티비티 참조 (생성자에서 초기화)

    /**
     * 생성자: 액티비티 참조 초기화
     * @param activity DravitroParentActivity 인스턴스
     */
    public SocialHandler(DravitroParentActivity activity) {
        this.activity = activity;
    }

    /**
     * Kakao 로그인 처리
     * @param jsonData JavaScript에서 전달받은 JSON 문자열
     */
    public void startKakaoLogin(String jsonData) {
        activity.kakaoLogin(jsonData); // 액티비티의 kakaoLogin 메서드 호출
    }

    /**
     * Label Photo 기능 처리
     * @param jsonData JavaScript에서 전달받은 JSON 문자열
     */
    public void startLabelPhoto(String jsonData) {
        activity.onLabelPhoto(jsonData); // 액티비티의 onLabelPhoto 메서드 호출
    }
}
