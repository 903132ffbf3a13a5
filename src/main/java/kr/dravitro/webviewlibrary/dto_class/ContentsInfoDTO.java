package kr.dravitro.webviewlibrary.dto_class;

import java.io.Serializable;

/**
 * 다운로드 받아 보여줄 컨텐츠(만화, eBook, 문서, DB 파일 등) 한 개의 정보.
 * Intent("intent send DTO class") 로 전달되므로 Serializable.
 */
public class ContentsInfoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String m_strCategory = "";                   // "cartoon", "ebook", "database", "document" ...
    public String m_strTitle = "";
    public String m_strFileName = "";                   // 저장할 파일 이름
    public String m_strFileDownloadURL = "";
    public String m_strFileSize = "";
    public String m_strFileMD5CheckSum = "";
    public String m_strFileMimeType = "";
    public String m_strUserAgent = "";                  // 다운로드 시 사용할 User-Agent
    public String m_strJsonObj = "";                    // 서버가 준 원본 JSON
    public String m_strDownloadTemporaryFilePath = "";  // 다운로드 중 임시 파일 경로
    public String m_strDownloadFilePath = "";           // 다운로드 완료 파일 경로
    public String m_strUnzipFolderFullPath = "";        // 압축 해제 폴더 경로
    public String m_strNextCartoonVolumeInfoXmlURL = "";
    public String m_strPrevCartoonVolumeInfoXmlURL = "";
    public String m_strReadFinishNoticeURL = "";        // 다 읽었을 때 알릴 URL
    public String m_strDocumentViewerMarketURL = "";    // 문서 뷰어 앱 마켓 URL

    public boolean m_bZipFile = true;                   // 압축 파일 여부 (database 는 false)
    public boolean m_bCheckEncrypt = false;             // 암호화 파일 여부
    public int m_nTotalPageCnt = 0;                     // 전체 페이지 수
}
