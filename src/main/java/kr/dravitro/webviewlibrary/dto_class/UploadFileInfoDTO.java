/*
 * Mutable holder for one file-upload request from a web page. It carries the upload target,
 * callback script strings, argument_list values, the chosen file's Uri and a crop flag. CopyObject
 * duplicates it field by field, so a request can be changed without touching the object it came
 * from. Unlike the other DTO classes in this package, it does not implement Serializable.
 */
package kr.dravitro.webviewlibrary.dto_class;

import android.net.Uri;

/**
 * 웹페이지(javascript)가 요청한 파일 업로드 정보.
 * m_strArg* 는 업로드 서버에 함께 보내는 argument_list 값들이다.
 */
public class UploadFileInfoDTO {

    public String m_strFileType = "";           // "img" / "vod"
    public String m_strSelectionType = "";      // "album" / "live"
    public String m_strUploadServerURL = "";
    public String m_strFileTagName = "";        // 파일 part 이름
    public String m_strUploadType = "";         // "single" / "multiple"
    public String m_strNetworkOption = "";
    public String m_strJS_cancel = "";
    public String m_strJS_success = "";
    public String m_strJS_failure = "";

    public String m_strArgResponseType = "";
    public String m_strArgDeviceSn = "";
    public String m_strArgUploadGroup = "";
    public String m_strArgBbsFileType = "";
    public String m_strArgContentType = "";
    public String m_strArgDispName = "";
    public String m_strArgSubFolder = "";
    public String m_strArgUploadType = "";
    public String m_strArgBbsFieldName = "";
    public String m_strArgBbsTypeUid = "";
    public String m_strArgMultipleParentUid = "";
    public String m_strArgRepresentativeArgs = "";

    /**
     * Stays null until a file has been chosen; code reading it must handle null.
     */
    public Uri m_uriUploadFileUriAtDevice = null;  // 업로드할 파일 (기기 안의 경로/Uri)
    public boolean m_bIsCrop = false;              // 이미지 자르기 후 업로드 여부

    /**
     * Every field is assigned directly. Strings and android.net.Uri are immutable, so the copy is
     * fully independent. A field added to the class but not here would keep its default ("" or
     * null) in the copy.
     */
    public UploadFileInfoDTO CopyObject() {
        UploadFileInfoDTO obj = new UploadFileInfoDTO();
        obj.m_strFileType = m_strFileType;
        obj.m_strSelectionType = m_strSelectionType;
        obj.m_strUploadServerURL = m_strUploadServerURL;
        obj.m_strFileTagName = m_strFileTagName;
        obj.m_strUploadType = m_strUploadType;
        obj.m_strNetworkOption = m_strNetworkOption;
        obj.m_strJS_cancel = m_strJS_cancel;
        obj.m_strJS_success = m_strJS_success;
        obj.m_strJS_failure = m_strJS_failure;
        obj.m_strArgResponseType = m_strArgResponseType;
        obj.m_strArgDeviceSn = m_strArgDeviceSn;
        obj.m_strArgUploadGroup = m_strArgUploadGroup;
        obj.m_strArgBbsFileType = m_strArgBbsFileType;
        obj.m_strArgContentType = m_strArgContentType;
        obj.m_strArgDispName = m_strArgDispName;
        obj.m_strArgSubFolder = m_strArgSubFolder;
        obj.m_strArgUploadType = m_strArgUploadType;
        obj.m_strArgBbsFieldName = m_strArgBbsFieldName;
        obj.m_strArgBbsTypeUid = m_strArgBbsTypeUid;
        obj.m_strArgMultipleParentUid = m_strArgMultipleParentUid;
        obj.m_strArgRepresentativeArgs = m_strArgRepresentativeArgs;
        obj.m_uriUploadFileUriAtDevice = m_uriUploadFileUriAtDevice;
        obj.m_bIsCrop = m_bIsCrop;
        return obj;
    }
}
