package kr.dravitro.webviewlibrary.dto_class;

import java.io.Serializable;

/**
 * 웹뷰 프래그먼트/액티비티 하나를 띄우는 데 필요한 정보.
 * Intent("intent webview extra DTO class") 로 전달되므로 Serializable.
 */
public class WebViewExtraDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String m_strViewTagName = "";        // 프래그먼트 tag ("HOME" 등)
    public String m_strTitle = "";              // 타이틀바 제목 ("__logo__" 면 로고 이미지)
    public String m_strFrameType = "";          // "full_frame" / "title_frame"
    public String m_strLeftBtnType = "";        // 타이틀바 왼쪽 버튼 ("__none__", "__back__" ...)
    public String m_strRightBtnType = "";       // 타이틀바 오른쪽 버튼
    public String m_strLeftBtnJs = "";          // 왼쪽 버튼 클릭시 javascript
    public String m_strRightBtnJs = "";         // 오른쪽 버튼 클릭시 javascript
    public String m_strTemplate = "";
    public String m_strPageUrl = "";            // 로딩할 페이지 URL
    public String m_strPostParams = "";         // POST 파라미터 (없으면 GET)
    public String m_strHtmlForLoadData = "";    // URL 대신 직접 로딩할 HTML
    public String m_strReloadOnResume = "";     // "y" 면 onResume 시 다시 로딩
    public String m_strJsOnResume = "";         // onResume 시 실행할 javascript
    public String m_strMotionClose = "";
    public String m_strBounceEffect = "";
    public String m_strTitleBarColor = "";      // 타이틀바 색상 (#RRGGBB)
    public String m_strIndicator = "";          // "y" / "n" / 로딩 이미지 리소스 이름
    public String m_strWindowType = "screen_window"; // "current_window" 면 현재 창에서 연다

    public boolean m_bBackstack = true;         // 백스택에 쌓을지 여부
    public boolean m_bTransparentFlag = false;  // 웹뷰 배경 투명 여부
    public boolean m_bBackKeyPreventFlag = false; // 뒤로가기 키 막기 (prevent_btn_cancel)

    // 타이틀바 버튼 이미지 리소스 id (-1 이면 글자 버튼)
    public int m_nResourceID_BACK_BUTTON = -1;
    public int m_nResourceID_CLOSE_BUTTON = -1;
    public int m_nResourceID_COMPLETE_BUTTON = -1;
    public int m_nResourceID_EDIT_BUTTON = -1;
    public int m_nResourceID_HOME_BUTTON = -1;
    public int m_nResourceID_INTRODUCE_BUTTON = -1;
    public int m_nResourceID_MENU_BUTTON = -1;
    public int m_nResourceID_MODIFY_BUTTON = -1;
    public int m_nResourceID_REGISTER_BUTTON = -1;
    public int m_nResourceID_SEARCH_BUTTON = -1;
    public int m_nResourceID_SETTING_BUTTON = -1;
    public int m_nResourceID_WRITE_BUTTON = -1;

    public WebViewExtraDTO CopyObject() {
        WebViewExtraDTO obj = new WebViewExtraDTO();
        obj.m_strViewTagName = m_strViewTagName;
        obj.m_strTitle = m_strTitle;
        obj.m_strFrameType = m_strFrameType;
        obj.m_strLeftBtnType = m_strLeftBtnType;
        obj.m_strRightBtnType = m_strRightBtnType;
        obj.m_strLeftBtnJs = m_strLeftBtnJs;
        obj.m_strRightBtnJs = m_strRightBtnJs;
        obj.m_strTemplate = m_strTemplate;
        obj.m_strPageUrl = m_strPageUrl;
        obj.m_strPostParams = m_strPostParams;
        obj.m_strHtmlForLoadData = m_strHtmlForLoadData;
        obj.m_strReloadOnResume = m_strReloadOnResume;
        obj.m_strJsOnResume = m_strJsOnResume;
        obj.m_strMotionClose = m_strMotionClose;
        obj.m_strBounceEffect = m_strBounceEffect;
        obj.m_strTitleBarColor = m_strTitleBarColor;
        obj.m_strIndicator = m_strIndicator;
        obj.m_strWindowType = m_strWindowType;
        obj.m_bBackstack = m_bBackstack;
        obj.m_bTransparentFlag = m_bTransparentFlag;
        obj.m_bBackKeyPreventFlag = m_bBackKeyPreventFlag;
        obj.m_nResourceID_BACK_BUTTON = m_nResourceID_BACK_BUTTON;
        obj.m_nResourceID_CLOSE_BUTTON = m_nResourceID_CLOSE_BUTTON;
        obj.m_nResourceID_COMPLETE_BUTTON = m_nResourceID_COMPLETE_BUTTON;
        obj.m_nResourceID_EDIT_BUTTON = m_nResourceID_EDIT_BUTTON;
        obj.m_nResourceID_HOME_BUTTON = m_nResourceID_HOME_BUTTON;
        obj.m_nResourceID_INTRODUCE_BUTTON = m_nResourceID_INTRODUCE_BUTTON;
        obj.m_nResourceID_MENU_BUTTON = m_nResourceID_MENU_BUTTON;
        obj.m_nResourceID_MODIFY_BUTTON = m_nResourceID_MODIFY_BUTTON;
        obj.m_nResourceID_REGISTER_BUTTON = m_nResourceID_REGISTER_BUTTON;
        obj.m_nResourceID_SEARCH_BUTTON = m_nResourceID_SEARCH_BUTTON;
        obj.m_nResourceID_SETTING_BUTTON = m_nResourceID_SETTING_BUTTON;
        obj.m_nResourceID_WRITE_BUTTON = m_nResourceID_WRITE_BUTTON;
        return obj;
    }
}
