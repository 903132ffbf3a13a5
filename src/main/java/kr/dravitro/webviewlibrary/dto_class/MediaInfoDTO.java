/*
 * Serializable holder for one playback request's settings and music playlist. Its integer codes
 * are described above. CopyObject returns a duplicate whose lists can be changed without touching
 * the original.
 */
package kr.dravitro.webviewlibrary.dto_class;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 동영상/음악 재생 정보.
 * m_nFreeMedia : 1 무료(로컬/목록 재생), 2 인증 후 스트리밍
 * m_nMediaType : 100 동영상, 101 음악
 */
public class MediaInfoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public int m_nFreeMedia = 0;
    public int m_nMediaType = 0;
    /**
     * -1 marks "no resume position"; other values are milliseconds.
     */
    public int m_nPlayEndPosition = -1;         // 이어보기 위치 (ms, -1 이면 없음)

    public String m_strMediaTitle = "";
    public String m_strMediaMessage = "";
    public String m_strMediaStreamURL = "";     // 스트리밍 인증 URL
    public String m_strMediaFinishUrl = "";     // 재생 종료 알림 URL
    public String m_strNetworkOption = "";
    public String m_strMusicTitle = "";         // 현재 재생중인 곡 제목
    public String m_strMusicUrl = "";           // 현재 재생중인 곡 URL

    public ArrayList<String> m_alMusicUrlList = new ArrayList<>();
    public ArrayList<String> m_alMusicNameList = new ArrayList<>();

    /**
     * Strings are shared, which is harmless since they are immutable. Each list is copied into a
     * new ArrayList, so adding or removing items in the copy leaves the original alone. A null
     * list stays null. Any new field must be added here or the copy keeps its default.
     */
    public MediaInfoDTO CopyObject() {
        MediaInfoDTO obj = new MediaInfoDTO();
        obj.m_nFreeMedia = m_nFreeMedia;
        obj.m_nMediaType = m_nMediaType;
        obj.m_nPlayEndPosition = m_nPlayEndPosition;
        obj.m_strMediaTitle = m_strMediaTitle;
        obj.m_strMediaMessage = m_strMediaMessage;
        obj.m_strMediaStreamURL = m_strMediaStreamURL;
        obj.m_strMediaFinishUrl = m_strMediaFinishUrl;
        obj.m_strNetworkOption = m_strNetworkOption;
        obj.m_strMusicTitle = m_strMusicTitle;
        obj.m_strMusicUrl = m_strMusicUrl;
        obj.m_alMusicUrlList = (m_alMusicUrlList == null) ? null : new ArrayList<>(m_alMusicUrlList);
        obj.m_alMusicNameList = (m_alMusicNameList == null) ? null : new ArrayList<>(m_alMusicNameList);
        return obj;
    }
}
