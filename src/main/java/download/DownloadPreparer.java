/*
 * Works out where a downloaded content file goes and whether it still has to be downloaded.
 * prepare starts a daemon PrepareThread. That thread picks the file name and encryption flag from
 * the URL's extension or, failing that, from the Content-Type header. It then sets the temporary
 * path under the cache "Temp" folder and the final path under the category folder (or the database
 * folder); if either path resolves outside its folder, the thread stops without a callback. It
 * reports 1026 when no file exists at the final path, 1028 when one exists and its category check
 * passes, and 1039 when one exists but the check fails, handing back the DTO changed in place.
 */
package download;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import cartoon.CartoonViewerChecker;
import kr.dravitro.webviewlibrary.am_ebook.epub.BookViewActivity;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.dto_class.AM_ContentsInfo;
import kr.dravitro.webviewlibrary.dto_class.ContentsInfoDTO;
import kr.dravitro.webviewlibrary.localDB.AmDatabaseConstantDefine;

public class DownloadPreparer {
    public static final String DEFINE_TEMP_FOLDER_NAME = "Temp";

    private final Context context;

    private PrepareCallback listener = null;

    /**
     * Builds <cache><category>/<unzipFolderName> and lets CommFunc derive the unzip folder from
     * it. The cache path is concatenated directly, so it is expected to end in a separator.
     */
    public static String getUnzipFolderPath(final Context context, final String category, final String unzipFolderName) {
        String unzipFolderPath = CommFunc.getCacheFileFolderFullPath(context)
                + category
                + File.separator
                + unzipFolderName;
        return CommFunc.getFullPathFolderNameForUnzip(unzipFolderPath, unzipFolderName);
    }

    /**
     * The path a downloaded content file of the category is stored under (the same folder
     * PrepareThread uses for every category but "database").
     */
    public static String getContentsFilePath(final Context context, final String category, final String fileName) {
        return CommFunc.getCacheFileFolderFullPath(context) + category + File.separator + fileName;
    }

    public DownloadPreparer(Context context) {
        this.context = context;
    }

    /**
     * Canonicalizes both paths, resolving ".." segments, and requires the target to start with the
     * folder plus a separator. For example, with folder /c/Temp/, "../x" becomes /c/x and is
     * rejected. An empty name resolves to /c/Temp itself, which also fails, and an IOException
     * counts as outside.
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
     * The listener is kept in a field, so a later prepare call redirects results from any thread
     * still running. As a daemon, the thread does not keep the JVM alive.
     */
    public void prepare(PrepareCallback listener, ContentsInfoDTO dto){
        this.listener = listener;
        Thread thread = new PrepareThread(dto);
        thread.setDaemon(true);
        thread.start();
    }

    private final class PrepareThread extends Thread {
        ContentsInfoDTO dto;
        String folderPath = "";

        public PrepareThread(ContentsInfoDTO dto) {
            this.dto = dto;
            // The file name is chosen at the start of run(), so the Content-Type header lookup below
            // runs on the worker thread.
        }

        /**
         * With no URL the DTO is left untouched, and run() stops right after this call.
         */
        private void chooseFileName() {
            if ( TextUtils.isEmpty(dto.m_strFileDownloadURL) ) {
                return;
            }

            // A non-empty server-supplied name is kept as it is and only the encryption flag is
            // set. When the name is empty, one is built from the MD5 of the URL plus an extension
            // chosen below.
            boolean isDefaultChecksumName = false;
            String strMD5FileName = "";
            if (TextUtils.isEmpty(dto.m_strFileName)) {
                strMD5FileName = CommFunc.convertStringToMD5(dto.m_strFileDownloadURL);
            } else {
                isDefaultChecksumName = true;
            }

            // The branches below test enc, then ctzs, then epubs, then ctz/epub/zip, and the first
            // match decides.
            boolean isEpub_ext = CommFunc.checkExtension(dto.m_strFileDownloadURL, "epub");
            boolean isCtz_ext = CommFunc.checkExtension(dto.m_strFileDownloadURL, "ctz");
            boolean isZip_ext = CommFunc.checkExtension(dto.m_strFileDownloadURL, "zip");
            boolean isEpubs_ext = CommFunc.checkExtension(dto.m_strFileDownloadURL, "epubs");
            boolean isCtzs_ext = CommFunc.checkExtension(dto.m_strFileDownloadURL, "ctzs");
            boolean isEnc_ext = CommFunc.checkExtension(dto.m_strFileDownloadURL, "enc");

            // Cleared first so that only the encrypted branches set it. This overwrites any value
            // the fetcher derived from the file name.
            dto.m_bCheckEncrypt = false;
            if ( isEnc_ext ) {        /*  파일 암호화 ( *.enc ) 체크  */
                DravitroLog.d("File is Encryption");
                if (!isDefaultChecksumName) {
                    // For .enc the extension depends on the category: ebook gets .epubs and
                    // cartoon gets .ctzs. For database the method returns before the flag is set,
                    // keeping the empty name. Other categories keep the empty name but are flagged
                    // as encrypted.
                    switch (dto.m_strCategory) {
                        case "ebook":        // eBook
                            dto.m_strFileName = strMD5FileName + ".epubs";
                            break;
                        case "cartoon":        // Cartoon
                            dto.m_strFileName = strMD5FileName + ".ctzs";
                            break;
                        case "database":        // Database
                            return;
                    }
                }
                dto.m_bCheckEncrypt = true;
            } else if ( isCtzs_ext ) {    /*  전용 암호화 ( *.ctzs ) 체크  */
                DravitroLog.d("File is Encryption");
                if (!isDefaultChecksumName) {
                    dto.m_strFileName = strMD5FileName + ".ctzs";
                }
                dto.m_bCheckEncrypt = true;
            } else if ( isEpubs_ext ) {    /*  전용 암호화 ( *.epubs ) 체크  */
                if (!isDefaultChecksumName) {
                    dto.m_strFileName = strMD5FileName + ".epubs";
                }
                dto.m_bCheckEncrypt = true;
            } else if ( isCtz_ext || isEpub_ext || isZip_ext ) {            /*  압축 파일 여부 체크  */
                DravitroLog.d("File is not Encryption");
                if (!isDefaultChecksumName) {
                    dto.m_strFileName = strMD5FileName + ".zip";
                }
            } else {
                // Only this branch calls findAppointedHeaderInfo. These are substring tests, and
                // "epubs+zip" does not contain "epub+zip" (nor "ctzs+zip" "ctz+zip"), so the
                // earlier tests do not capture the encrypted types.
                String strContentType = CommFunc.findAppointedHeaderInfo(context, dto.m_strFileDownloadURL, "Content-Type");
                DravitroLog.d("content_type : " + strContentType);
                if ( strContentType.contains("epub+zip") ) {
                    if (!isDefaultChecksumName) {
                        dto.m_strFileName = strMD5FileName + ".zip";
                    }
                } else if ( strContentType.contains("epubs+zip") ) {
                    if (!isDefaultChecksumName) {
                        dto.m_strFileName = strMD5FileName + ".epubs";
                    }
                    dto.m_bCheckEncrypt = true;
                } else if ( strContentType.contains("ctz+zip") ) {
                    if (!isDefaultChecksumName) {
                        dto.m_strFileName = strMD5FileName + ".zip";
                    }
                } else if ( strContentType.contains("ctzs+zip") ) {
                    if (!isDefaultChecksumName) {
                        dto.m_strFileName = strMD5FileName + ".ctzs";
                    }
                    dto.m_bCheckEncrypt = true;
                } else {
                    // An unmatched content type defaults to .zip, unencrypted.
                    if (!isDefaultChecksumName) {
                        dto.m_strFileName = strMD5FileName + ".zip";
                    }
                }
            }
        }

        @Override
        public void run() {
            // Must run first, because every path below is built from the chosen file name.
            chooseFileName();
            if (TextUtils.isEmpty(dto.m_strFileDownloadURL)) {
                return;
            }
            String tempFolderPath = CommFunc.getCacheFileFolderFullPath(context) + DEFINE_TEMP_FOLDER_NAME + File.separator;
            // A name that would escape the folder, such as "../x", ends the thread here without
            // calling the listener.
            if (!isPathInsideFolder(tempFolderPath, tempFolderPath + dto.m_strFileName)) {
                return;
            }
            dto.m_strDownloadTemporaryFilePath = tempFolderPath;
            dto.m_strDownloadTemporaryFilePath += dto.m_strFileName;
            File file = new File(dto.m_strDownloadTemporaryFilePath);
            // Removes a partial file from an earlier attempt before any new download.
            if (file.exists())
                file.delete();
            // Database files go to the database folder and are never treated as zip. Every other
            // category uses <cache><category>/.
            if ( dto.m_strCategory.equalsIgnoreCase("database") ) {
                dto.m_bZipFile = false;
                folderPath = AmDatabaseConstantDefine.getDefaultDatabaseFullPath(context);
            } else {
                folderPath = CommFunc.getCacheFileFolderFullPath(context) + dto.m_strCategory + File.separator;
            }
            if (!isPathInsideFolder(folderPath, folderPath + dto.m_strFileName)) {
                return;
            }
            dto.m_strDownloadFilePath = folderPath + dto.m_strFileName;
            // The unzip folder is computed only for zip content; otherwise the DTO keeps whatever
            // value it had.
            if (dto.m_bZipFile)
                dto.m_strUnzipFolderFullPath = CommFunc.getFullPathFolderNameForUnzip(dto.m_strDownloadFilePath, dto.m_strFileName);
            int requestCode;
            // A file at the final path means an earlier download finished, and the category check
            // picks 1028 or 1039. Categories not listed keep isUnzip false and get 1039.
            if ( new File(dto.m_strDownloadFilePath).exists() ) {        // 다운로드 완료된 파일 여부 체크
                boolean isUnzip = false;
                if ( dto.m_strCategory.equalsIgnoreCase("cartoon") ) {
                    isUnzip = CartoonViewerChecker.isCartoonAlreadyUnzip(context, dto);
                } else if ( dto.m_strCategory.equalsIgnoreCase("ebook") ) {
                    isUnzip = BookViewActivity.isEBookAlreadyUnzip(context, dto);
                } else if ( dto.m_strCategory.equalsIgnoreCase("Document") ) {
                    isUnzip = (!dto.m_bZipFile);
                } else if ( dto.m_strCategory.equalsIgnoreCase("database") ) {
                    isUnzip = (!dto.m_bZipFile);
                }


                if ( isUnzip ) {
                    DravitroLog.d("doInBackground called : 이미 다운로드 받아 압축 해제한 컨텐츠 입니다.!!!");
                    // Unlike the tests above, this one is case-sensitive. The AM_ContentsInfo
                    // built from the unzip folder is not kept.
                    if (dto.m_strCategory.equals("cartoon")) {
                        new AM_ContentsInfo(dto.m_strUnzipFolderFullPath);
                    }

                    requestCode = 1028;
                } else {
                    requestCode = 1039;
                }
            } else {
                DravitroLog.d("doInBackground called : 새롭게 다운로드 받을 컨텐츠 입니다.!!!");
                // With no finished file, an unzip folder left from an earlier attempt is emptied
                // so the new content does not mix with old files.
                if (dto.m_bZipFile && CommFunc.isExistAppCacheFolder(dto.m_strUnzipFolderFullPath)) {
                    CommFunc.deleteFileAllInFolder(dto.m_strUnzipFolderFullPath);
                    DravitroLog.d("m_strTempFolderPath : " + dto.m_strUnzipFolderFullPath);
                }
                requestCode = 1026;
            }

            if(listener!=null){
                listener.onResult(requestCode, dto);
            }
        } // run()
    }

    /**
     * requestCode is 1026, 1028 or 1039, and dto is the same object passed to prepare, now with
     * its paths filled in.
     */
    public interface PrepareCallback {
        public void onResult(int requestCode, ContentsInfoDTO dto);
    }
}
