/*
 * Prepares paths for a photo download like the general preparer, but keeps the DTO's file name
 * unchanged and never unzips. startPrepare runs a daemon PhotoPrepareThread. That thread sets the
 * temporary path under the cache "Temp" folder, deletes any leftover temp file, and sets the final
 * path under the category folder, stopping without a callback if either path escapes its folder.
 * It reports 1026 when no file exists at the final path and 1028 when one exists for category
 * "photo".
 */
package download;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.dto_class.ContentsInfoDTO;

public class PhotoDownloadPreparer {
    public static final String DEFINE_TEMP_FOLDER_NAME = "Temp";

    private final Context context;

    private PhotoPrepareListener listener = null;

    public PhotoDownloadPreparer(Context context) {
        this.context = context;
    }

    /**
     * Canonical-prefix test: "../x" or an empty name (which resolves to the folder itself) is
     * rejected, and an IOException counts as outside.
     */
    private static boolean isPathInsideFolder(String folderPath, String filePath) {
        try {
            String base = new File(folderPath).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The listener is a field, so a later call redirects results from a thread still running.
     */
    public void startPrepare(PhotoPrepareListener listener, ContentsInfoDTO dto){
        this.listener = listener;
        Thread thread = new PhotoPrepareThread(dto);
        thread.setDaemon(true);
        thread.start();
    }

    public class PhotoPrepareThread extends Thread {
        ContentsInfoDTO dto;
        String folderPath = "";

        public PhotoPrepareThread(ContentsInfoDTO dto) {
            this.dto = dto;
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(dto.m_strFileDownloadURL)) {
                return;
            }
            String tempFolderPath = CommFunc.getCacheFileFolderFullPath(context) + DEFINE_TEMP_FOLDER_NAME + File.separator;
            // The file name is used exactly as the DTO holds it.
            if (!isPathInsideFolder(tempFolderPath, tempFolderPath + dto.m_strFileName)) {
                return;
            }
            dto.m_strDownloadTemporaryFilePath = tempFolderPath;
            dto.m_strDownloadTemporaryFilePath += dto.m_strFileName;
            File file = new File(dto.m_strDownloadTemporaryFilePath);
            if (file.exists())
                file.delete();
            folderPath = CommFunc.getCacheFileFolderFullPath(context) + dto.m_strCategory + File.separator;
            if (!isPathInsideFolder(folderPath, folderPath + dto.m_strFileName)) {
                return;
            }
            dto.m_strDownloadFilePath = folderPath + dto.m_strFileName;
            // Stays -1 when a file exists but the category is not "photo" (case-insensitive), and
            // the listener still receives that -1.
            int requestCode = -1;
            if ( new File(dto.m_strDownloadFilePath).exists() ) {        // 다운로드 완료된 파일 여부 체크
                if ( dto.m_strCategory.equalsIgnoreCase("photo") ) {
                    requestCode = 1028;
                }
            } else {
                DravitroLog.d("doInBackground called : 새롭게 다운로드 받을 컨텐츠 입니다.!!!");
                requestCode = 1026;
            }
            if(listener!=null){
                listener.onResult(requestCode, dto);
            }
        } // run()
    }

    public interface PhotoPrepareListener{
        public void onResult(int action, ContentsInfoDTO dto);
    }
}
