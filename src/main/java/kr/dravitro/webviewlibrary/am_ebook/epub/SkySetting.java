package kr.dravitro.webviewlibrary.am_ebook.epub;

import android.content.Context;

import kr.dravitro.webviewlibrary.comm.CommFunc;

/**
 * Where the e-books are kept: the "ebook" folder of the app cache, the folder DownloadPreparer
 * downloads and unzips books of category "ebook" into.
 */
public class SkySetting {

    private static String storageDirectory = null;

    public static void setStorageDirectory(Context context) {
        storageDirectory = CommFunc.getCacheFileFolderFullPath(context) + "ebook";
    }

    /** Null until setStorageDirectory has been called. */
    public static String getStorageDirectory() {
        return storageDirectory;
    }
}
