package kr.dravitro.webviewlibrary.dto_class;

import java.io.Serializable;

/** 이용 약관 한 항목 (약관 동의 화면) */
public class ClauseAgreementDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String m_strUid = "";
    public String m_strMandatory = "";          // 필수 동의 여부 ("y")
    public String m_strClauseTitle = "";
    public String m_strClauseMessage = "";
    public String m_strDetailClauseURL = "";    // 약관 전문 페이지 URL
    public String m_strDetailTitle = "";        // 약관 전문 페이지 제목
    public boolean m_bAgreeStatus = false;      // 동의 여부
}
