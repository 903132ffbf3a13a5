package util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kr.dravitro.webviewlibrary.dto_class.ContentsInfoDTO;
import kr.dravitro.webviewlibrary.net.RetrofitRepo.DbFileDownloadInfoRepo;

/**
 * Turns the server's database download list (sqlite/db_file_download.php) into the download queue.
 * Each item becomes one "database" entry that keeps the item's own JSON (file_url, database,
 * download_condition, ...) in m_strJsonObj for the condition check. Items without a database name
 * or file URL are skipped, and so are names that would leave the databases folder (like the
 * library's own database download does); no body or no list gives an empty queue.
 */
public class DownloadListParser {
    public static ArrayList<ContentsInfoDTO> parse(DbFileDownloadInfoRepo repo) {
        ArrayList<ContentsInfoDTO> contentsList = new ArrayList<>();
        if (repo == null || repo.getContent() == null || repo.getContent().getDownloadFileList() == null) {
            return contentsList;
        }

        Gson gson = new Gson();
        List<DbFileDownloadInfoRepo.ContentRepo.DbDownloadFileItem> items = repo.getContent().getDownloadFileList();
        for (DbFileDownloadInfoRepo.ContentRepo.DbDownloadFileItem item : items) {
            if (item == null || TextUtils.isEmpty(item.getFileName()) || TextUtils.isEmpty(item.getFileDownloadURL())
                    || !staysInFolder(item.getFileName())) {
                continue;
            }

            ContentsInfoDTO contentsInfo = new ContentsInfoDTO();
            contentsInfo.m_strCategory = "database";
            contentsInfo.m_strFileName = item.getFileName();
            contentsInfo.m_strFileDownloadURL = item.getFileDownloadURL();
            contentsInfo.m_strFileSize = item.getFileSize();
            contentsInfo.m_strFileMD5CheckSum = item.getFileMD5Checksum();
            contentsInfo.m_strTitle = item.getFileTitle();
            contentsInfo.m_strJsonObj = gson.toJson(item);
            contentsInfo.m_bZipFile = false;
            contentsList.add(contentsInfo);
        }
        return contentsList;
    }

    /** True when the name, joined to a folder, still points inside that folder. */
    private static boolean staysInFolder(String fileName) {
        try {
            File folder = new File(File.separator + "databases");
            String target = new File(folder, fileName).getCanonicalPath();
            return target.startsWith(folder.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
