package kr.dravitro.webviewlibrary.am_ebook.epub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

import cartoon.viewer.CartoonViewerFragment;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.FileDownloadProgressActivity;
import kr.dravitro.webviewlibrary.dto_class.ContentsInfoDTO;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;

/**
 * E-book screen. It is started with the book's ContentsInfoDTO under "intent send DTO class".
 * A book that is not unzipped yet is first fetched through FileDownloadProgressActivity (request
 * 3007), which answers with the DTO holding the unzip folder. The page view of the reader engine
 * (app/reader) is attached in openBook once that engine is part of the build.
 */
public class BookViewActivity extends DravitroParentActivity {

    private static final int REQUEST_DOWNLOAD_EBOOK = 3007;

    private ContentsInfoDTO m_objContentsInfo = null;
    private LinearLayout m_objRootView = null;

    /**
     * True when the book's unzip folder is complete; it is the same check as the cartoon
     * volumes' (it also fills m_strUnzipFolderFullPath and empties a partial folder).
     */
    public static boolean isEBookAlreadyUnzip(Context context, ContentsInfoDTO dto) {
        return CartoonViewerFragment.isUnzipped(context, dto);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen is built in code.
        m_objRootView = new LinearLayout(this);
        m_objRootView.setOrientation(LinearLayout.VERTICAL);
        m_objRootView.setBackgroundColor(Color.WHITE);
        setContentView(m_objRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        reConnectedWidget();
    }

    @Override
    public void reConnectedWidget() {
        m_context = this;
        m_objFragmentInActivity = null;
        super.reConnectedWidget();

        Serializable extra = getIntent().getSerializableExtra("intent send DTO class");
        if (!(extra instanceof ContentsInfoDTO)) {
            DravitroLog.e("BookViewActivity : no ContentsInfoDTO");
            finish();
            return;
        }
        ContentsInfoDTO contentsInfo = (ContentsInfoDTO) extra;

        if (isEBookAlreadyUnzip(m_context, contentsInfo)) {
            openBook(contentsInfo);
        } else {
            // 다운로드 화면에서 받아서 압축을 푼 뒤 결과 DTO 를 돌려받는다.
            ArrayList<ContentsInfoDTO> downloadList = new ArrayList<>();
            downloadList.add(contentsInfo);
            Intent intent = new Intent(m_context, FileDownloadProgressActivity.class);
            intent.putExtra("intent send DTO class", downloadList);
            startActivityForResult(intent, REQUEST_DOWNLOAD_EBOOK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != REQUEST_DOWNLOAD_EBOOK) return;

        Serializable result = (resultCode == Activity.RESULT_OK && data != null) ? data.getSerializableExtra("intent send DTO class") : null;
        if (result instanceof ContentsInfoDTO) {
            openBook((ContentsInfoDTO) result);
        } else {
            // Cancelled or failed download: nothing to show.
            finish();
        }
    }

    /**
     * Shows the book whose files are in dto.m_strUnzipFolderFullPath.
     */
    private void openBook(ContentsInfoDTO contentsInfo) {
        m_objContentsInfo = contentsInfo;
        DravitroLog.d("BookViewActivity::openBook " + m_objContentsInfo.m_strUnzipFolderFullPath);

        TextView titleView = new TextView(this);
        titleView.setText(m_objContentsInfo.m_strTitle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        titleView.setPadding(padding, padding, padding, padding);

        m_objRootView.removeAllViews();
        m_objRootView.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
