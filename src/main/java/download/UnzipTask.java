/*
 * Unpacks a downloaded content archive into its unzip folder on a daemon worker thread and reports
 * the outcome through UnzipCallback. start wraps the private unzip step in the progress callbacks
 * and turns its returned string into a success or failure code. unzip checks the DTO's paths,
 * compares an optional MD5 checksum with md5Of's lowercase hex digest, then streams each entry to
 * disk. Any entry whose canonical path falls outside the folder stops the unzip. Failures come
 * back as a message for the user rather than as an exception.
 */
package download;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.dto_class.ContentsInfoDTO;

/**
 * Unzips dto.m_strDownloadFilePath into dto.m_strUnzipFolderFullPath on a worker thread.
 * Encrypted content (m_bCheckEncrypt) is unpacked as is: the page files stay encrypted on disk and
 * the viewer decrypts them when it reads them. The archive itself is kept, because
 * DownloadPreparer takes an existing archive as "downloaded".
 */
public class UnzipTask {
    /**
     * Passed to onResult when unzip returns null; the failure code below comes with unzip's
     * message.
     */
    public static final int HANDLER_MSG_UNZIP_SUCCESS = 1047;
    public static final int HANDLER_MSG_UNZIP_FAIL = 1048;

    /**
     * Callbacks arrive on the worker thread: onProgressDisp(true) first, then
     * onProgressDisp(false) and one onResult.
     */
    public interface UnzipCallback {
        public void onResult(int result, String message, ContentsInfoDTO dto);
        public void onProgressDisp(boolean isProgress);
    }

    /**
     * Returns at once. A null callback still runs the unzip, but nothing is reported.
     */
    public void start(final UnzipCallback callback, final ContentsInfoDTO dto) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onProgressDisp(true);
                // unzip returns its errors as a string instead of throwing, so
                // onProgressDisp(false) and one onResult follow.
                String error = unzip(dto);
                if (callback != null) {
                    callback.onProgressDisp(false);
                    if (error == null)
                        callback.onResult(HANDLER_MSG_UNZIP_SUCCESS, "", dto);
                    else
                        callback.onResult(HANDLER_MSG_UNZIP_FAIL, error, dto);
                }
            }
        });
        // A daemon thread does not keep the process alive while the unzip runs.
        thread.setDaemon(true);
        thread.start();
    }

    /** Returns null on success, otherwise the message for the user. */
    private static String unzip(ContentsInfoDTO dto) {
        if (dto == null || TextUtils.isEmpty(dto.m_strDownloadFilePath) || TextUtils.isEmpty(dto.m_strUnzipFolderFullPath))
            return "압축 해제할 파일 정보가 없습니다.";
        File zipFile = new File(dto.m_strDownloadFilePath);
        if (!zipFile.isFile())
            return "압축 파일이 없습니다.";
        try {
            // A missing or empty checksum skips the check. The comparison trims and ignores case,
            // so "AB12…" matches md5Of's "ab12…".
            if (!TextUtils.isEmpty(dto.m_strFileMD5CheckSum)
                    && !dto.m_strFileMD5CheckSum.trim().equalsIgnoreCase(md5Of(zipFile))) {
                return "다운로드한 파일이 손상되었습니다. (checksum 불일치)";
            }
            File folder = new File(dto.m_strUnzipFolderFullPath);
            if (!folder.isDirectory() && !folder.mkdirs())
                return "압축 해제 폴더를 만들 수 없습니다.";
            // The trailing separator stops a sibling such as "/x/book2/a" from passing as inside
            // "/x/book", because "/x/book2/a" does not start with "/x/book/".
            String base = folder.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            try {
                ZipEntry entry;
                while ((entry = zin.getNextEntry()) != null) {
                    File target = new File(folder, entry.getName());
                    // An entry whose path leaves the unzip folder ("../x", absolute names) stops
                    // the whole unzip.
                    if (!target.getCanonicalPath().startsWith(base))
                        return "압축 파일에 잘못된 경로가 있습니다. : " + entry.getName();
                    if (entry.isDirectory()) {
                        // The mkdirs result is not checked here; a folder that cannot be made
                        // surfaces when a file below it is opened.
                        target.mkdirs();
                        continue;
                    }
                    File parent = target.getParentFile();
                    if (parent != null && !parent.isDirectory())
                        parent.mkdirs();
                    // An existing file of the same name is overwritten. zin.read returns -1 at the
                    // end of the current entry, not of the archive.
                    OutputStream out = new FileOutputStream(target);
                    try {
                        int read;
                        while ((read = zin.read(buffer)) != -1)
                            out.write(buffer, 0, read);
                    } finally {
                        out.close();
                    }
                }
            } finally {
                // This finally also closes the archive when the loop returns early on a bad path.
                zin.close();
            }
        } catch (Exception e) {
            // Files already written before the failure stay in the folder.
            DravitroLog.e("unzip failed : " + e);
            return "압축 파일 해제에 실패했습니다.";
        }
        return null;
    }

    private static String md5Of(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                digest.update(buffer, 0, read);
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest())
            sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
