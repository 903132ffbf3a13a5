package kr.dravitro.webviewlibrary.dto_class;

import java.io.Serializable;

/**
 * 서버에서 받은 알림(공지) 대화상자 정보와, 버튼을 눌렀을 때 이동할 링크 정보.
 * 화면 사이에서 전달되므로 Serializable.
 */
public class NotificationDialogArgumentDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    // 대화상자 표시 정보
    public String m_strNotificationID = "";
    public String m_strNotificationTitle = "";
    public String m_strNotificationMessage = "";
    public String m_strCloseButtonFlag = "";        // 닫기 버튼 표시 여부
    public String m_strLinkButtonFlag = "";         // 이동(보기) 버튼 표시 여부
    public String m_strDoNotShowAgainDispFlag = ""; // "다시 보지 않기" 표시 여부

    // 링크 정보
    public String m_strLinkFunction = "";           // 버튼 클릭시 실행할 기능
    public String m_strLinkAppMarketUrl = "";
    public String m_strWebPageLinkUrl = "";
    public String m_strLinkWebviewTitle = "";
    public String m_strTypeOfTitlebar = "";
    public String m_strJsOfLeftBtn = "";
    public String m_strJsOfRightBtn = "";
    public String m_strLeftBtnType = "";
    public String m_strRightBtnType = "";
    public String m_strReloadOnResume = "";
    public String m_strJsOnResume = "";
    public String m_strPost = "";
    public String m_strFlippingClose = "";
}
