package kr.dravitro.webviewlibrary.localDB;

import android.content.Context;

import java.io.File;

/**
 * 앱 로컬 DB 관련 상수와 경로
 */
public class AmDatabaseConstantDefine {

    /** javascript 가 DB 이름을 주지 않았을 때 쓰는 DB 파일 */
    public static final String DEF_DEFAULT_DATABASE_NAME = "default.db";

    private AmDatabaseConstantDefine() {
    }

    /**
     * 앱의 databases 폴더 경로 (끝에 "/" 포함). 폴더가 없으면 만든다.
     * 서버에서 내려받는 DB 파일도 이 폴더에 저장된다.
     */
    public static String getDefaultDatabaseFullPath(Context context) {
        File folder = context.getDatabasePath(DEF_DEFAULT_DATABASE_NAME).getParentFile();
        if (folder == null) {
            folder = new File(context.getFilesDir().getParentFile(), "databases");
        }
        if (!folder.exists()) folder.mkdirs();
        return folder.getAbsolutePath() + File.separator;
    }
}
