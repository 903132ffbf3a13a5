/*
 * Keeps the page count and last read position for one extracted content folder in a Properties
 * file stored beside the folder as ".<folder>.am_info". Because the file is outside the folder, it
 * never adds to the folder's own file count. Each getter reloads the file, and each setter loads
 * it, changes one key and rewrites it whole. Nothing is cached, so instances built with the same
 * path see each other's values. The page count is the recursive count of regular files under the
 * folder.
 */
package kr.dravitro.webviewlibrary.dto_class;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 압축 해제된 컨텐츠 폴더 하나의 정보 (전체 페이지 수, 마지막으로 본 위치).
 * 폴더 안의 파일 개수로 페이지 수를 세므로, 정보는 폴더 안이 아니라
 * 폴더 옆의 숨김 파일 (.<폴더이름>.am_info) 에 저장한다.
 */
public class AM_ContentsInfo {

    private static final String KEY_TOTAL_PAGE = "total_page";
    private static final String KEY_CURRENT_POSITION = "current_position";

    private final String m_strFolderFullPath;
    private final File m_fileInfo;

    public AM_ContentsInfo(String strFolderFullPath) {
        // A null path becomes "", which later makes save do nothing.
        m_strFolderFullPath = (strFolderFullPath == null) ? "" : strFolderFullPath;
        File folder = new File(m_strFolderFullPath);
        File parent = folder.getAbsoluteFile().getParentFile();
        // E.g. "/data/x/book1" maps to "/data/x/.book1.am_info". A path with no parent places the
        // info file inside the folder itself.
        m_fileInfo = new File(parent == null ? folder.getAbsoluteFile() : parent, "." + folder.getName() + ".am_info");
    }

    /** 폴더 안의 (하위 폴더 포함) 파일 개수. 폴더가 없으면 0 */
    public static int getContentsFileCount(String strFolderFullPath) {
        // A null or empty path counts as 0 without touching the file system.
        if (strFolderFullPath == null || strFolderFullPath.length() == 0) return 0;
        return countFiles(new File(strFolderFullPath));
    }

    private static int countFiles(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing, non-directory or unreadable path, giving 0.
        if (files == null) return 0;
        int nCount = 0;
        for (File f : files) {
            // Directories add their contents, not themselves; e.g. a/1.jpg, a/sub/2.jpg,
            // a/sub/3.jpg count as 3.
            if (f.isDirectory()) nCount += countFiles(f);
            else nCount++;
        }
        return nCount;
    }

    /** 현재 폴더의 파일 개수를 전체 페이지 수로 저장한다. */
    public void setTotalPage() {
        // Existing properties are loaded first, so the saved current position survives this
        // rewrite.
        Properties props = load();
        props.setProperty(KEY_TOTAL_PAGE, String.valueOf(getContentsFileCount(m_strFolderFullPath)));
        save(props);
    }

    /** 저장된 전체 페이지 수 (저장된 적 없으면 0) */
    public int getTotalPage() {
        return getInt(KEY_TOTAL_PAGE, 0);
    }

    public void setCurrentPosition(int nPosition) {
        Properties props = load();
        props.setProperty(KEY_CURRENT_POSITION, String.valueOf(nPosition));
        save(props);
    }

    /** 마지막으로 본 위치 (저장된 적 없으면 0) */
    public int getCurrentPosition() {
        return getInt(KEY_CURRENT_POSITION, 0);
    }

    private int getInt(String strKey, int nDefault) {
        String strValue = load().getProperty(strKey);
        if (strValue == null) return nDefault;
        try {
            // Values are trimmed before parsing, and anything non-numeric falls back to the
            // default.
            return Integer.parseInt(strValue.trim());
        } catch (NumberFormatException e) {
            return nDefault;
        }
    }

    private Properties load() {
        Properties props = new Properties();
        if (m_fileInfo.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(m_fileInfo);
                props.load(in);
            } catch (IOException e) {
                // On a read error any partially loaded keys are dropped, so getters see defaults
                // rather than half a file.
                props.clear();
            } finally {
                if (in != null) try { in.close(); } catch (IOException ignored) { }
            }
        }
        return props;
    }

    private void save(Properties props) {
        // With no folder path nothing is written, so getters keep returning their defaults.
        if (m_strFolderFullPath.length() == 0) return;
        File parent = m_fileInfo.getParentFile();
        // Missing parent directories are created before writing.
        if (parent != null && !parent.exists()) parent.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(m_fileInfo);
            props.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) try { out.close(); } catch (IOException ignored) { }
        }
    }
}
