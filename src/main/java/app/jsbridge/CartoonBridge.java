/*
 * Turns JSON strings from the web page into native actions: opening a cartoon viewer or an image
 * gallery through the hosting activity, and clearing or measuring the cached "cartoon" folder. The
 * activity and its fragment are captured once in the constructor. The cache operations answer the
 * page by filling a placeholder ({result} or {size}) in a JavaScript string supplied by the caller
 * and passing it to the fragment's javascriptCallToServer. Malformed JSON reaches the caller as a
 * JSONException.
 */
package app.jsbridge;

import android.text.TextUtils;

import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.dto_class.ContentsInfoDTO;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;
import kr.dravitro.webviewlibrary.view.DravitroParentFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 만화 / Gallery 등 커스텀 화면 관련(openCartoonFragment, openGalleryFragment).
 */
public class CartoonBridge {

    private final DravitroParentActivity activity;
    private final DravitroParentFragment fragment;

    public CartoonBridge(DravitroParentActivity activity) {
        this.activity = activity;
        // The fragment is read only once, here, so a later change to
        // activity.m_objFragmentInActivity is not seen by this bridge; if it was null at this
        // point, every callback is silently dropped.
        this.fragment = activity.m_objFragmentInActivity;
    }

    public void handleCartoonDataSize(String jsonString) throws JSONException {
        DravitroLog.d("CartoonDataSize called :  " + jsonString);
        JSONObject jsonObject = new JSONObject(jsonString);
        // getString throws JSONException when "javascript" is missing. handleCartoonDelete instead
        // defaults the value to an empty string and returns.
        String javaScript = jsonObject.getString("javascript");
        sendCartoonDataSize(javaScript);
    }

    public void handleCartoonDelete(String jsonString) throws JSONException {
        DravitroLog.d("CartoonDeleteData called " + jsonString);
        JSONObject jsonObject = new JSONObject(jsonString);
        String javaScript = CommFunc.hasJsonCheck(jsonObject, "javascript", "");
        // A missing or empty callback means nothing is deleted at all.
        if (TextUtils.isEmpty(javaScript)) {
            return;
        }
        deleteCartoonData(javaScript);
    }

    public void openCartoonFragment(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        ContentsInfoDTO contentsInfoDTO = new ContentsInfoDTO();
        // The category is fixed to "cartoon". Each field read below becomes an empty string when
        // its key is absent.
        contentsInfoDTO.m_strCategory = "cartoon";
        contentsInfoDTO.m_strTitle = CommFunc.hasJsonCheck(jsonObject, "title", "");
        contentsInfoDTO.m_strFileDownloadURL = CommFunc.hasJsonCheck(jsonObject, "file_url", "");
        contentsInfoDTO.m_strPrevCartoonVolumeInfoXmlURL = CommFunc.hasJsonCheck(jsonObject, "prev_cartoon_auth_xml_url", "");
        contentsInfoDTO.m_strNextCartoonVolumeInfoXmlURL = CommFunc.hasJsonCheck(jsonObject, "next_cartoon_auth_xml_url", "");
        contentsInfoDTO.m_strFileMD5CheckSum = CommFunc.hasJsonCheck(jsonObject, "md5_checksum", "");
        contentsInfoDTO.m_strFileName = CommFunc.hasJsonCheck(jsonObject, "app_storage_file_name", "");
        contentsInfoDTO.m_strFileSize = CommFunc.hasJsonCheck(jsonObject, "filesize", "");
        contentsInfoDTO.m_strUserAgent = CommFunc.hasJsonCheck(jsonObject, "user_agent", "");
        contentsInfoDTO.m_strReadFinishNoticeURL = CommFunc.hasJsonCheck(jsonObject, "play_finish_xml_url", "");

        // The encryption flag is only derived when a file name was given; otherwise the DTO keeps
        // its default value.
        if (!TextUtils.isEmpty(contentsInfoDTO.m_strFileName)) {
            contentsInfoDTO.m_bCheckEncrypt = CommFunc.isEncryptByFileName(contentsInfoDTO.m_strFileName);
        }
        activity.addCartoonFragmentToContainer(contentsInfoDTO, true);
    }

    /**
     * 호출 시 Gallery를 실행합니다.
     */
    public void openGalleryFragment(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        // getJSONArray throws if "img_list" is missing. In the loop, get throws if an entry lacks
        // img_name or img_url, so one bad entry aborts the whole gallery.
        JSONArray jsonArray = jsonObject.getJSONArray("img_list"); // 이미지 url name 을 가진 배열

        int length = jsonArray.length();
        String[] names = new String[length];
        String[] urls = new String[length];

        // Falls back to white ("#FFFFFF") when the page sends no background.
        String background = CommFunc.hasJsonCheck(jsonObject, "background", "#FFFFFF");
        for (int i = 0; i < length; i++) {
            String stringObject = jsonArray.get(i).toString();
            JSONObject object = new JSONObject(stringObject);

            // The names and urls arrays stay index-aligned, so names[i] labels urls[i].
            names[i] = object.get("img_name").toString();
            urls[i] = object.get("img_url").toString();
        }
        activity.addGalleryFragmentToContainer(urls, names, background, true);
    }


    /**
     * 호출 만화 파일 제거 메소드<br>
     */
    public void deleteCartoonData(String strJavaScript) {
        boolean cartoon = CommFunc.deleteDirectory(CommFunc.getCacheFileFolderFullPath(activity.m_context) + "cartoon");
        boolean ebook = CommFunc.deleteDirectory(CommFunc.getCacheFileFolderFullPath(activity.m_context) + "cartoon");
        // Reports "success" if either delete call returned true, and "failure" only when both
        // returned false.
        String result = (cartoon || ebook) ? "success" : "failure";

        // Replaces every occurrence of the placeholder, e.g. "done('{result}')" becomes
        // "done('success')".
        strJavaScript = strJavaScript.replace("{result}", result);
        if (fragment != null) {
            fragment.javascriptCallToServer(strJavaScript);
        }
    }

    /**
     * 호출 반환 만화 파일 메소드<br>
     */
    public void sendCartoonDataSize(String strJavaScript) {
        long folderMemorySize = CommFunc.folderMemoryCheck(CommFunc.getCacheFileFolderFullPath(activity.m_context) + "cartoon");
        DravitroLog.d("CartoonDataSize folder_Memory : " + folderMemorySize);
        // For example, a measured size of 2048 turns "onSize({size})" into "onSize(2048)".
        strJavaScript = strJavaScript.replace("{size}", String.valueOf(folderMemorySize));
        DravitroLog.d(strJavaScript);
        if (fragment != null) {
            fragment.javascriptCallToServer(strJavaScript);
        }
    }
}
