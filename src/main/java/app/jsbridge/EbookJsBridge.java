/*
 * Handles web page requests about stored e-books: it reports the storage size, wipes e-book files
 * and resets the reading database, and opens one book in BookViewActivity. Each method parses a
 * JSON string. The size and delete requests reply by filling a placeholder in a caller-supplied
 * JavaScript string and sending it to the fragment's javascriptCallToServer. SkySetting's storage
 * directory is set from the activity before each read of it.
 */
package app.jsbridge;

import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;

import kr.dravitro.webviewlibrary.am_ebook.epub.BookViewActivity;
import kr.dravitro.webviewlibrary.am_ebook.epub.SkyDatabase;
import kr.dravitro.webviewlibrary.am_ebook.epub.SkySetting;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.dto_class.ContentsInfoDTO;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;
import kr.dravitro.webviewlibrary.view.DravitroParentFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class EbookJsBridge {

    private final DravitroParentActivity activity;
    private final DravitroParentFragment fragment;

    /**
     * The fragment is taken once from the owner here; the reporting methods skip the callback when
     * it is null.
     */
    public EbookJsBridge(DravitroParentActivity owner) {
        this.activity = owner;
        this.fragment = owner.m_objFragmentInActivity;
    }

    /**
     * EBook의 총 용량을 보고해 준다.
     *
     * @param jsonData JSON 요청 데이터
     * @throws JSONException
     */
    public void EbookDataSize(String jsonData) throws JSONException {
        DravitroLog.d("EbookDataSize called :  " + jsonData);

        JSONObject jsonObj = new JSONObject(jsonData);
        final String return_javascript =  CommFunc.hasJsonCheck(jsonObj, "javascript", "");

        if (TextUtils.isEmpty(return_javascript)) return;

        // 전자책 데이터 용량 체크.
        SkySetting.setStorageDirectory(activity);
        // setStorageDirectory runs first so that getStorageDirectory returns the path for this
        // activity. The byte total fills every {size}; for example, 1048576 turns report('{size}')
        // into report('1048576').
        long ebook_total_file_size_bytes = CommFunc.folderMemoryCheck(SkySetting.getStorageDirectory());

        String javascriptCallToServer = return_javascript.replace("{size}", String.valueOf(ebook_total_file_size_bytes));

        if (fragment == null) return;
        fragment.javascriptCallToServer(javascriptCallToServer);
    }

    /**
     * EBook 데이터를 삭제하고 결과를 보고해 준다.
     *
     * @param jsonData JSON 요청 데이터
     * @throws JSONException
     */
    public void deleteEbookData(String jsonData) throws JSONException {
        DravitroLog.d("EbookDeleteData called : " + jsonData);

        JSONObject jsonObj = new JSONObject(jsonData);
        final String return_javascript = CommFunc.hasJsonCheck(jsonObj, "javascript", "");

        if (TextUtils.isEmpty(return_javascript))
            return ;

        // Two folders are deleted: the cache ebook folder and SkySetting's storage folder. Success
        // needs only one of the two deletions to report true.
        boolean result1 = CommFunc.deleteDirectory(CommFunc.getCacheFileFolderFullPath(activity.m_context) + "ebook");
        SkySetting.setStorageDirectory(activity);
        boolean result2 = CommFunc.deleteDirectory(SkySetting.getStorageDirectory());
        String javascriptCallToServer;

        boolean isSuccess = false;
        if (result1 || result2 ) {
            isSuccess = true;
        }

        // Every table is dropped and recreated from the DDL files in assets, whatever the deletion
        // result. An IOException while reading an asset is printed, and the remaining statements
        // are skipped.
        try {
            SkyDatabase database = new SkyDatabase(activity, "");
            database.execSQL("DROP TABLE IF EXISTS Book;");
            database.execSQL("DROP TABLE IF EXISTS Bookmark;");
            database.execSQL("DROP TABLE IF EXISTS Highlight;");
            database.execSQL("DROP TABLE IF EXISTS Paging;");
            database.execSQL("DROP TABLE IF EXISTS ItemRef;");
            database.execSQL(CommFunc.readAssetData(activity, "sql/book.ddl"));
            database.execSQL(CommFunc.readAssetData(activity, "sql/bookmark.ddl"));
            database.execSQL(CommFunc.readAssetData(activity, "sql/highlight.ddl"));
            database.execSQL(CommFunc.readAssetData(activity, "sql/paging.ddl"));
            database.execSQL(CommFunc.readAssetData(activity, "sql/itemRef.ddl"));

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block always reports, even if the database reset failed. The result
            // reflects only the folder deletion: {result} becomes success or failure.
            if (isSuccess)
                javascriptCallToServer = return_javascript.replace("{result}", "success");
            else
                javascriptCallToServer = return_javascript.replace("{result}", "failure");

            if (fragment != null)
                fragment.javascriptCallToServer(javascriptCallToServer);
        }

    }

    /**
     * Builds an ebook ContentsInfoDTO from the request and starts BookViewActivity with it
     * directly, with no network or fragment check.
     */
    public void EbookView(String jsonData) throws JSONException {
        DravitroLog.d("EbookView called");
        DravitroLog.d("EbookView called strJsonObj : " + jsonData);
        JSONObject jsonObj = new JSONObject(jsonData);

        // ---- 전자책 뷰어 실행
        ContentsInfoDTO stContentsInfoDTO = new ContentsInfoDTO();
        stContentsInfoDTO.m_strCategory = "ebook";
        stContentsInfoDTO.m_strTitle =  CommFunc.hasJsonCheck(jsonObj, "title", "");
        stContentsInfoDTO.m_strFileDownloadURL = CommFunc.hasJsonCheck(jsonObj, "file_url", "");
        stContentsInfoDTO.m_strPrevCartoonVolumeInfoXmlURL = CommFunc.hasJsonCheck(jsonObj, "prev_ebook_auth_xml_url", "");
        stContentsInfoDTO.m_strNextCartoonVolumeInfoXmlURL = CommFunc.hasJsonCheck(jsonObj, "next_ebook_auth_xml_url", "");
        stContentsInfoDTO.m_strFileMD5CheckSum = CommFunc.hasJsonCheck(jsonObj, "md5_checksum", "");
        stContentsInfoDTO.m_strFileName = CommFunc.hasJsonCheck(jsonObj, "app_storage_file_name", "");
        // An unsafe storage name stops the request before the viewer starts; an empty one is
        // allowed.
        if (!TextUtils.isEmpty(stContentsInfoDTO.m_strFileName) && !isPlainFileName(stContentsInfoDTO.m_strFileName)) {
            DravitroLog.d("EbookView invalid app_storage_file_name : " + stContentsInfoDTO.m_strFileName);
            return;
        }
        stContentsInfoDTO.m_strFileSize = CommFunc.hasJsonCheck(jsonObj, "filesize", "");
        stContentsInfoDTO.m_strUserAgent = CommFunc.hasJsonCheck(jsonObj, "user_agent","");

        stContentsInfoDTO.m_strReadFinishNoticeURL = CommFunc.hasJsonCheck(jsonObj, "play_finish_xml_url", "");
        // The encryption flag is derived from the file name, and only when a name is given.
        if (!TextUtils.isEmpty(stContentsInfoDTO.m_strFileName))
            stContentsInfoDTO.m_bCheckEncrypt = CommFunc.isEncryptByFileName(stContentsInfoDTO.m_strFileName);

        // 전자책 뷰어 실행
        Intent intent = new Intent(activity, BookViewActivity.class);
        // The DTO travels as an intent extra under this exact key string.
        intent.putExtra("intent send DTO class", stContentsInfoDTO);
        activity.startActivity(intent);
    }

    // 저장 파일 이름이 폴더 구분자나 상위 폴더 참조 없이 단일 파일 이름인지 확인한다.
    private static boolean isPlainFileName(String name) {
        // Same rule as in AppActionBridge: readme.epub passes, while ../x.epub and a/b do not.
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0
                && !name.equals(".") && !name.equals("..");
    }
}
