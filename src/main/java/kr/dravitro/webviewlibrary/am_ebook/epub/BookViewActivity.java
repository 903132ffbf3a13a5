/*
 * Opens an e-book after its files are in place and wires the reader view's callbacks to the
 * database. onCreate builds an empty root, and reConnectedWidget either opens the book or sends it
 * to the download screen; the download result comes back through onActivityResult, and either path
 * ends in openBook. openBook sets up the reader, then buildViews lays out the bars, pages, list
 * and highlight menu. The reader field stays null until a book is open, and onActivityResult, the
 * event receiver and onDestroy all test it. isPagesHidden links the list views to the back button.
 */
package kr.dravitro.webviewlibrary.am_ebook.epub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import app.reader.BookmarkListener;
import app.reader.CaretPosition;
import app.reader.ContentClickListener;
import app.reader.CurlBookView;
import app.reader.DefaultContentHandler;
import app.reader.Highlight;
import app.reader.HighlightList;
import app.reader.LayoutState;
import app.reader.PageInfo;
import app.reader.PageMovedListener;
import app.reader.PagingListener;
import app.reader.ReaderCallbacks;
import app.reader.SearchHit;
import app.reader.SearchListener;
import app.reader.SelectionListener;
import app.reader.SpineItem;
import app.reader.TurnAnimation;
import app.reader.VideoFullScreenListener;
import com.squareup.otto.Subscribe;
import cartoon.viewer.CartoonViewerFragment;
import download.DownloadPreparer;
import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.am_ebook.service.AmEbookService;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.FileDownloadProgressActivity;
import kr.dravitro.webviewlibrary.dto_class.ContentsInfoDTO;
import kr.dravitro.webviewlibrary.eventBus.OttoEventBusProvider;
import kr.dravitro.webviewlibrary.eventBus.OttoEventForEbook;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;

/**
 * E-book screen. It is started with the book's ContentsInfoDTO under "intent send DTO class".
 * A book that is not unzipped yet is first fetched through FileDownloadProgressActivity (request
 * 3007), which answers with the DTO holding the unzip folder. The book is shown in a CurlBookView;
 * its bookmarks, highlights, page counts and reading position are kept in the SkyDatabase tables.
 * The bookmark and highlight lists replace the pages while they are shown.
 */
public class BookViewActivity extends DravitroParentActivity {

    /**
     * onActivityResult ignores every other request code.
     */
    private static final int REQUEST_DOWNLOAD_EBOOK = 3007;

    private ContentsInfoDTO m_objContentsInfo = null;
    private RelativeLayout m_objRootView = null;

    SkyDatabase m_objSkyDB = null;
    /**
     * Null until openBook runs, so it doubles as the "book is open" flag.
     */
    CurlBookView m_objReFlowableControl = null;
    LinearLayout listView = null;
    /**
     * Set by hidePages and cleared by a back press or a tapped search hit, so back first returns
     * from a list to the pages.
     */
    boolean isPagesHidden = false;

    /**
     * -1 until openBook looks the book up. Each PageInfo and Highlight gets this code before it
     * reaches the database.
     */
    private int m_nBookCode = -1;
    private ScrollView m_objListScroll = null;
    private TextView m_objPositionView = null;
    private View m_objProgressView = null;
    private LinearLayout m_objHighlightMenu = null;
    private DottedDrawable m_objProgressDrawable = null;
    /**
     * The toggle event carries no state, so the pause state is tracked here.
     */
    private boolean m_bTtsPaused = false;

    /** The read-aloud notification's buttons (AmEbookService): play/pause toggles reading, quit stops it. */
    private final Object m_objEbookEventReceiver = new Object() {
        @Subscribe public void onEvent(OttoEventForEbook event) {
            if (m_objReFlowableControl == null) return;
            String action = event.getM_strOccurenceEvent();
            // Actions are matched by suffix only; any other action is ignored.
            if (action.endsWith("__TOGGLE_PLAY")) {
                if (m_bTtsPaused) m_objReFlowableControl.resumeTts();
                else m_objReFlowableControl.pauseTts();
                m_bTtsPaused = !m_bTtsPaused;
            } else if (action.endsWith("__QUIT")) {
                // The flag is cleared so that a later toggle is taken as a pause.
                m_objReFlowableControl.advanceReading();
                m_bTtsPaused = false;
            }
        }
    };

    /**
     * True when the book's unzip folder is complete; it is the same check as the cartoon
     * volumes' (it also fills m_strUnzipFolderFullPath and empties a partial folder).
     */
    public static boolean isEBookAlreadyUnzip(Context context, ContentsInfoDTO dto) {
        // The reader keeps its speech files in the book's folder (caches); they are no part of the book.
        if (dto != null) CommFunc.deleteDirectory(DownloadPreparer.getUnzipFolderPath(context, dto.m_strCategory, dto.m_strFileName) + "caches");
        // The caches folder is removed first, so the check sees the folder without it.
        return CartoonViewerFragment.isUnzipped(context, dto);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen is built in code.
        m_objRootView = new RelativeLayout(this);
        m_objRootView.setBackgroundColor(Color.WHITE);
        // The root fills the window and stays empty until buildViews runs for an opened book.
        setContentView(m_objRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The DTO check and the choice between opening and downloading happen in
        // reConnectedWidget.
        reConnectedWidget();
    }

    @Override
    public void reConnectedWidget() {
        m_context = this;
        m_objFragmentInActivity = null;
        super.reConnectedWidget();

        Serializable extra = getIntent().getSerializableExtra("intent send DTO class");
        // instanceof is false for null, so a missing extra also closes the screen.
        if (!(extra instanceof ContentsInfoDTO)) {
            DravitroLog.e("BookViewActivity : no ContentsInfoDTO");
            finish();
            return;
        }
        ContentsInfoDTO contentsInfo = (ContentsInfoDTO) extra;

        // openBook needs the unzip folder path, which this check fills in on the DTO.
        if (isEBookAlreadyUnzip(m_context, contentsInfo)) {
            openBook(contentsInfo);
        } else {
            // 다운로드 화면에서 받아서 압축을 푼 뒤 결과 DTO 를 돌려받는다.
            ArrayList<ContentsInfoDTO> downloadList = new ArrayList<>();
            // The download screen takes a list, even for a single book.
            downloadList.add(contentsInfo);
            Intent intent = new Intent(m_context, FileDownloadProgressActivity.class);
            intent.putExtra("intent send DTO class", downloadList);
            startActivityForResult(intent, REQUEST_DOWNLOAD_EBOOK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A screen made again while the download screen was up has opened the book itself.
        if (requestCode != REQUEST_DOWNLOAD_EBOOK || m_objReFlowableControl != null) return;

        // Only RESULT_OK with a ContentsInfoDTO extra opens the book; a null intent or any other
        // result leads to finish.
        Serializable result = (resultCode == Activity.RESULT_OK && data != null) ? data.getSerializableExtra("intent send DTO class") : null;
        if (result instanceof ContentsInfoDTO) {
            openBook((ContentsInfoDTO) result);
        } else {
            // Cancelled or failed download: nothing to show.
            finish();
        }
    }

    /**
     * Shows the book whose files are in dto.m_strUnzipFolderFullPath: the reader is set up on the
     * folder above it (the book's file name names the folder) and starts at the saved position.
     */
    private void openBook(ContentsInfoDTO contentsInfo) {
        m_objContentsInfo = contentsInfo;
        DravitroLog.d("BookViewActivity::openBook " + m_objContentsInfo.m_strUnzipFolderFullPath);

        // The book's code is looked up by file name and title and keys every table this screen
        // uses.
        m_objSkyDB = new SkyDatabase(this, "");
        m_nBookCode = m_objSkyDB.getBookCode(contentsInfo.m_strFileName, contentsInfo.m_strTitle);

        m_objReFlowableControl = new CurlBookView(this);
        m_objReFlowableControl.setBookCode(m_nBookCode);
        // The reader gets the parent folder plus the book name. For example, an unzip folder
        // "/d/ebook/b1" gives base "/d/ebook", and the name then picks out "b1".
        m_objReFlowableControl.setBaseDirectory(new File(contentsInfo.m_strUnzipFolderFullPath).getParent());
        m_objReFlowableControl.setBookName(contentsInfo.m_strFileName);
        DefaultContentHandler contentHandler = new DefaultContentHandler();
        contentHandler.setContext(this);
        m_objReFlowableControl.setContentProvider(contentHandler);
        // The content server listens on the loopback address only.
        m_objReFlowableControl.setInternalServerIPAddress("127.0.0.1");
        // The saved position is the one that PageMoved.onPageMoved stores on each page change.
        m_objReFlowableControl.setStartPositionInBook(m_objSkyDB.getBookPosition(m_nBookCode));
        m_objReFlowableControl.setPageTransition(TurnAnimation.Curl);
        // A tap in the outer tenth of either side turns the page.
        m_objReFlowableControl.setNavigationAreaWidthRatio(0.2f);
        m_objReFlowableControl.setPageMovedListener(new PageMoved());
        m_objReFlowableControl.setBookmarkListener(new Bookmarks());
        m_objReFlowableControl.setHighlightListener(new Highlights());
        m_objReFlowableControl.setPagingListener(new Paging());
        // With global pagination the reader can report whole-book page counts, which PageMoved
        // prefers when they are above zero.
        m_objReFlowableControl.setGlobalPagination(true);
        m_objReFlowableControl.setSearchListener(new Search());
        m_objReFlowableControl.setSelectionListener(new Selection());
        m_objReFlowableControl.setClickListener(new ContentClicks());
        m_objReFlowableControl.setVideoListener(new VideoFullScreen());

        // Clearing the root first keeps buildViews from adding its views a second time.
        m_objRootView.removeAllViews();
        buildViews();
        // Registered only once the reader exists. onDestroy unregisters under the same non-null
        // check.
        OttoEventBusProvider.getInstance().register(m_objEbookEventReceiver);
    }

    private void buildViews() {
        // For example, 48 dp at density 2.0 gives 96 px.
        int barHeight = ps(48);

        // Title bar: the book's title and the two list buttons.
        LinearLayout titleBar = new LinearLayout(this);
        // Generated ids let the RelativeLayout rules below place the pages between the two bars.
        titleBar.setId(View.generateViewId());
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(Color.rgb(0x3f, 0x51, 0xb5));
        TextView titleView = new TextView(this);
        titleView.setText(m_objContentsInfo.m_strTitle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        titleView.setPadding(ps(12), 0, ps(12), 0);
        // Width 0 with weight 1, here and for the search field, splits the width left after the
        // buttons equally between the two.
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        EditText searchField = new EditText(this);
        searchField.setHint(R.string.ebook_search);
        searchField.setSingleLine(true);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Any editor action, not just search, runs the search; returning true consumes the action.
        searchField.setOnEditorActionListener((v, actionId, event) -> {
            searchText(v.getText().toString());
            return true;
        });
        titleBar.addView(searchField, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button readAloudButton = new Button(this);
        readAloudButton.setText(R.string.ebook_read_aloud);
        readAloudButton.setOnClickListener(v -> readAloud());
        titleBar.addView(readAloudButton);
        Button bookmarkButton = new Button(this);
        bookmarkButton.setText(R.string.ebook_bookmark_list);
        bookmarkButton.setOnClickListener(v -> showBookmarkList());
        titleBar.addView(bookmarkButton);
        Button highlightButton = new Button(this);
        highlightButton.setText(R.string.ebook_highlight_list);
        highlightButton.setOnClickListener(v -> showHighlightList());
        titleBar.addView(highlightButton);
        m_objRootView.addView(titleBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        // Position bar: the page shown and the reading progress as dots.
        LinearLayout positionBar = new LinearLayout(this);
        positionBar.setId(View.generateViewId());
        positionBar.setOrientation(LinearLayout.VERTICAL);
        m_objPositionView = new TextView(this);
        m_objPositionView.setGravity(Gravity.CENTER);
        m_objPositionView.setTextColor(Color.DKGRAY);
        positionBar.addView(m_objPositionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts at 0. onPageMoved sets its value to the reading percentage.
        m_objProgressDrawable = new DottedDrawable(Color.rgb(0x3f, 0x51, 0xb5), Color.LTGRAY, 0);
        m_objProgressView = new View(this);
        m_objProgressView.setBackground(m_objProgressDrawable);
        positionBar.addView(m_objProgressView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ps(12)));
        RelativeLayout.LayoutParams positionParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        positionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        m_objRootView.addView(positionBar, positionParams);

        RelativeLayout.LayoutParams pageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pageParams.addRule(RelativeLayout.BELOW, titleBar.getId());
        pageParams.addRule(RelativeLayout.ABOVE, positionBar.getId());
        m_objRootView.addView(m_objReFlowableControl, pageParams);

        // The lists take the pages' place while they are shown.
        listView = new LinearLayout(this);
        listView.setOrientation(LinearLayout.VERTICAL);
        m_objListScroll = new ScrollView(this);
        m_objListScroll.setBackgroundColor(Color.WHITE);
        m_objListScroll.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        m_objListScroll.setVisibility(View.GONE);
        // The copied params keep the BELOW and ABOVE rules, so the list covers exactly the pages'
        // area.
        m_objRootView.addView(m_objListScroll, new RelativeLayout.LayoutParams(pageParams));

        // The highlight choices, shown over the pages' foot for a selection or a tapped highlight.
        m_objHighlightMenu = new LinearLayout(this);
        m_objHighlightMenu.setBackgroundColor(Color.DKGRAY);
        m_objHighlightMenu.setVisibility(View.GONE);
        RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Added after the pages, so it is drawn over them, just above the position bar.
        menuParams.addRule(RelativeLayout.ABOVE, positionBar.getId());
        m_objRootView.addView(m_objHighlightMenu, menuParams);
    }

    /**
     * The highlight choices: a colour, a note, and for a stored highlight its deletion. A new
     * selection becomes a highlight of the chosen colour; a stored one takes the new colour.
     */
    void showHighlightMenu(Highlight highlight, boolean isStored) {
        // Cleared each time, so buttons do not pile up across calls.
        m_objHighlightMenu.removeAllViews();
        int[] colors = {Color.rgb(0xff, 0xeb, 0x3b), Color.rgb(0x8b, 0xc3, 0x4a), Color.rgb(0xf4, 0x8f, 0xb1)};
        int[] names = {R.string.ebook_color_yellow, R.string.ebook_color_green, R.string.ebook_color_pink};
        for (int i = 0; i < colors.length; i++) {
            int color = colors[i];
            // Each pass captures its own color, so each button applies the colour it shows.
            addMenuButton(names[i], color, () -> {
                // A new selection goes to the reader's onPageReady with the colour and an empty
                // note.
                if (isStored) m_objReFlowableControl.setHighlightColor(highlight, color);
                else m_objReFlowableControl.onPageReady(color, "");
            });
        }
        addMenuButton(R.string.ebook_note, Color.LTGRAY, () -> {
            EditText noteField = new EditText(this);
            noteField.setText(highlight.note);
            new AlertDialog.Builder(this).setView(noteField).setPositiveButton(android.R.string.ok, (dialog, which) -> {
                if (isStored) m_objReFlowableControl.setHighlightNote(highlight, noteField.getText().toString());
                else m_objReFlowableControl.onPageReady(colors[0], noteField.getText().toString());
            }).show();
        });
        // Only a stored highlight can be deleted.
        if (isStored) addMenuButton(R.string.ebook_delete, Color.LTGRAY, () -> m_objReFlowableControl.deleteHighlight(highlight));
        m_objHighlightMenu.setVisibility(View.VISIBLE);
    }

    private void addMenuButton(int text, int color, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setTextColor(Color.BLACK);
        button.setBackgroundColor(color);
        // Every menu button hides the menu before running its action.
        button.setOnClickListener(v -> {
            m_objHighlightMenu.setVisibility(View.GONE);
            action.run();
        });
        m_objHighlightMenu.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /** Shows the pages again in place of a list. */
    void showPages() {
        // A null listView means no book was opened, so there is nothing to switch.
        if (listView == null) return;
        m_objListScroll.setVisibility(View.GONE);
        m_objReFlowableControl.setVisibility(View.VISIBLE);
    }

    private void hidePages() {
        isPagesHidden = true;
        // INVISIBLE rather than GONE keeps the reader's size in the layout while the list covers
        // it.
        m_objReFlowableControl.setVisibility(View.INVISIBLE);
        m_objListScroll.setVisibility(View.VISIBLE);
        // Each list starts empty; search hits are then appended as they arrive.
        listView.removeAllViews();
    }

    /** The book's bookmarks; a row's id and its delete button's id are the bookmark's code. */
    void showBookmarkList() {
        hidePages();
        for (PageInfo bookmark : m_objSkyDB.fetchBookmarkList(m_nBookCode)) {
            // The PageInfo from fetchBookmarkList carries the bookmark's code in bookId. The code
            // is taken for the row id, and bookId is reset to the book code for the row's data.
            int code = bookmark.bookId;
            bookmark.bookId = m_nBookCode;
            // A position of 0.374 shows as "37%".
            String text = bookmark.chapterTitle + "  " + Math.round(bookmark.pagePositionInBook * 100) + "%";
            addListRow(code, text, bookmark, new BookmarkDeleteListener(this), new BookmarkRowListener(this));
        }
    }

    /** The book's highlights; a row's id and its delete button's id are its place in the list. */
    void showHighlightList() {
        hidePages();
        // Called with chapter -1, unlike the per-chapter calls in Highlights.
        HighlightList highlights = m_objSkyDB.fetchHighlights(m_nBookCode, -1);
        for (int i = 0; i < highlights.size(); i++) {
            Highlight highlight = highlights.get(i);
            String text = TextUtils.isEmpty(highlight.note) ? highlight.text : highlight.text + "\n" + highlight.note;
            // Row ids run 1..n in list order.
            addListRow(i + 1, text, highlight, new HighlightDeleteListener(this), new HighlightRowListener(this));
        }
    }

    /** Searches the book; each hit becomes a row of the list shown in place of the pages. */
    void searchText(String text) {
        hidePages();
        // Hits come back through Search.onKeySearched, which appends the rows.
        m_objReFlowableControl.searchText(text);
    }

    /**
     * The delete button gets the row's id, so either view's id gives the same bookmark code or
     * list place.
     */
    private void addListRow(int id, String text, Object data, View.OnClickListener deleteListener, SkyLayoutListener rowListener) {
        SkyLayout row = new SkyLayout(this);
        row.setId(id);
        row.data = data;
        row.setBackground(new SkyDrawable(new RectShape(), 0, Color.LTGRAY, ps(1)));
        row.setSkyLayoutListener(rowListener);
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        textView.setPadding(ps(12), ps(12), ps(12), ps(12));
        row.addView(textView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Search rows pass no delete listener and get text only.
        if (deleteListener == null) return;
        Button deleteButton = new Button(this);
        deleteButton.setId(id);
        deleteButton.setText(R.string.ebook_delete);
        // Starts hidden. The row keeps it as deleteControl.
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(deleteListener);
        RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteParams.addRule(RelativeLayout.CENTER_VERTICAL);
        row.addView(deleteButton, deleteParams);
        row.deleteControl = deleteButton;
    }

    /** Reads the page aloud; AmEbookService's notification pauses, resumes or quits it. */
    void readAloud() {
        // Read-aloud is enabled before playback starts from the first passage of the page.
        m_objReFlowableControl.setTTSEnabled(true);
        m_objReFlowableControl.playFirstParallelInPage();
        m_bTtsPaused = false;
        // The service is started with option "popup"; onDestroy stops it.
        startService(new Intent(this, AmEbookService.class).putExtra("option", "popup"));
    }

    /** Vibrates for the given milliseconds. */
    void beep(int ms) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) return;
        // VibrationEffect exists from Android O; older versions take the millisecond count
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE));
        else vibrator.vibrate(ms);
    }

    /** Pixels for density-independent pixels. */
    int ps(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 1 dp at density 1.5 gives 1.5 + 0.5 = 2 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Shows the row with the gradient for a moment, then with its own background again. */
    void blinkBackground(SkyLayout layout, GradientDrawable gradient, SkyDrawable background) {
        layout.setBackground(gradient);
        // After 100 ms on the main thread, the row gets back the background passed in.
        new Handler(Looper.getMainLooper()).postDelayed(() -> layout.setBackground(background), 100L);
    }

    @Override
    public void onBackPressed() {
        // The first back press leaves a list, and the next one leaves the screen.
        if (isPagesHidden) {
            isPagesHidden = false;
            showPages();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Without an opened book there is no receiver to unregister, no reader to destroy and no
        // service to stop.
        if (m_objReFlowableControl != null) {
            OttoEventBusProvider.getInstance().unregister(m_objEbookEventReceiver);
            m_objReFlowableControl.destroy();
            stopService(new Intent(this, AmEbookService.class));
        }
        if (m_objSkyDB != null) m_objSkyDB.close();
        super.onDestroy();
    }

    /** The reader's position: shown under the pages and kept as the book's position. */
    private class PageMoved implements PageMovedListener {
        @Override
        public void onPageMoved(PageInfo pageInfo) {
            // With 240 pages in the book and pageIndexInBook 9 this shows "10 / 240". While the
            // book count is 0, the chapter's own page numbers are shown.
            String position = pageInfo.numberOfPagesInBook > 0
                    ? (pageInfo.pageIndexInBook + 1) + " / " + pageInfo.numberOfPagesInBook
                    : (pageInfo.pageIndex + 1) + " / " + pageInfo.numberOfPagesInChapter;
            m_objPositionView.setText(pageInfo.chapterTitle + "  " + position);
            // A position of 0.456 becomes 46 dots of progress.
            m_objProgressDrawable.value = (int) Math.round(pageInfo.pagePositionInBook * 100);
            m_objProgressView.invalidate();
            // True only on the last page of the last chapter.
            boolean isLastPage = pageInfo.chapterIndex == pageInfo.numberOfChapters - 1 && pageInfo.pageIndex == pageInfo.numberOfPagesInChapter - 1;
            // Every page move saves the position, and openBook resumes from it later.
            m_objSkyDB.setBookPosition(m_nBookCode, pageInfo.pagePositionInBook, isLastPage);
        }

        @Override
        public void onFailedToMove(boolean isFirstPage) {
            // Shown when a turn past the first or last page fails.
            CommFunc.amToast(BookViewActivity.this, getString(isFirstPage ? R.string.imageview_toast_is_firstpage : R.string.imageview_toast_is_lastpage), Toast.LENGTH_SHORT);
        }
    }

    /** Bookmarks in the Bookmark table; the ribbon's place is the page's top right corner. */
    private class Bookmarks implements BookmarkListener {
        @Override
        public boolean isBookmarked(PageInfo pageInfo) {
            // The lookup goes by this book's code, so it is set on the PageInfo first.
            pageInfo.bookId = m_nBookCode;
            // A negative code means the page has no bookmark.
            return m_objSkyDB.getBookmarkCode(pageInfo) >= 0;
        }

        @Override
        public Rect getBookmarkRect(boolean isBookmarked) {
            int right = m_objReFlowableControl.getWidth() - ps(10);
            // The ribbon is 30 dp wide and ends 10 dp from the right edge. It is 50 dp tall when
            // bookmarked and 40 dp otherwise.
            return new Rect(right - ps(30), 0, right, ps(isBookmarked ? 50 : 40));
        }

        @Override
        public void onBookmarkHit(PageInfo pageInfo, boolean isBookmarked) {
            pageInfo.bookId = m_nBookCode;
            int code = m_objSkyDB.getBookmarkCode(pageInfo);
            // A hit toggles the bookmark: an existing one is deleted, otherwise one is added.
            if (code >= 0) m_objSkyDB.deleteBookmarkByCode(code);
            else m_objSkyDB.insertBookmark(pageInfo);
        }
    }

    /** Highlights in the Highlight table, drawn as translucent rectangles of their colour. */
    private class Highlights implements ReaderCallbacks {
        private final Paint paint = new Paint();

        @Override
        public HighlightList getHighlightsForChapter(int chapterIndex) {
            return m_objSkyDB.fetchHighlights(m_nBookCode, chapterIndex);
        }

        @Override
        public void onHighlightInserted(Highlight highlight) {
            highlight.bookCode = m_nBookCode;
            m_objSkyDB.insertHighlight(highlight);
        }

        @Override
        public void onHighlightUpdated(Highlight highlight) {
            highlight.bookCode = m_nBookCode;
            m_objSkyDB.updateHighlight(highlight);
        }

        @Override
        public void onHighlightDeleted(Highlight highlight) {
            highlight.bookCode = m_nBookCode;
            m_objSkyDB.deleteHighlight(highlight);
        }

        @Override
        public void onDrawHighlightRect(Canvas canvas, Highlight highlight, Rect rect) {
            // Keeps the RGB and sets alpha 0x60, so yellow 0xffffeb3b is drawn as 0x60ffeb3b and
            // the text shows through.
            paint.setColor((highlight.color & 0x00ffffff) | 0x60000000);
            canvas.drawRect(rect, paint);
        }

        @Override
        public void onHighlightHit(Highlight highlight, int x, int y, Rect rect, Rect iconRect) {
            showHighlightMenu(highlight, true);
        }

        @Override
        public Rect getNoteIconRect(int viewWidth, int viewHeight) {
            // A fixed 20 dp square at the top left, whatever the view size.
            return new Rect(0, 0, ps(20), ps(20));
        }

        @Override
        public Bitmap getNoteIconBitmapForColor(int color, int iconSize) {
            // Math.max keeps the size at least 1, since createBitmap rejects a width or height of
            // 0.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(iconSize, 1), Math.max(iconSize, 1), Bitmap.Config.ARGB_8888);
            // The icon is always fully opaque.
            bitmap.eraseColor(color | 0xff000000);
            return bitmap;
        }

        @Override
        public void onDrawCaret(Canvas canvas, CaretPosition caret) {
        }

        @Override
        public void onNoteIconHit(Highlight highlight) {
            CommFunc.amToast(BookViewActivity.this, highlight.note, Toast.LENGTH_SHORT);
        }
    }

    /** A finished selection brings up the highlight choices; a cancelled one hides them. */
    private class Selection implements SelectionListener {
        @Override
        public void selectionEnded(Highlight highlight, Rect startRect, Rect endRect) {
            showHighlightMenu(highlight, false);
        }

        @Override
        public void selectionCancelled() {
            // A cancelled selection also hides a highlight menu already shown.
            m_objHighlightMenu.setVisibility(View.GONE);
        }

        @Override public void selectionStarted(Highlight highlight, Rect startRect, Rect endRect) {}
        @Override public void selectionChanged(Highlight highlight, Rect startRect, Rect endRect) {}
    }

    /**
     * Taps on the content: an external link opens in the browser, an image in the app's photo
     * viewer (its source is relative to the chapter shown).
     */
    private class ContentClicks implements ContentClickListener {
        @Override
        public void onLinkClicked(int x, int y, String url) {
            // ignoreLink returns false, so every link tap ends here.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }

        @Override
        public void onImageClicked(int x, int y, String source) {
            PageInfo pageInfo = m_objReFlowableControl.getPageInformation();
            // The URL of the spine item being shown is the base for the image's relative source.
            String chapterUrl = ((SpineItem) m_objReFlowableControl.getBook().spineItems.get(pageInfo.chapterIndex)).url;
            try {
                // For example, base "file:/b/OEBPS/ch1.xhtml" with source "../img/p.jpg" gives
                // "file:/b/img/p.jpg".
                String url = new URL(new URL(chapterUrl), source).toString();
                // The single image opens with the chapter title as its caption on a white
                // background.
                addGalleryFragmentToContainer(new String[]{url}, new String[]{pageInfo.chapterTitle}, "#FFFFFF", true);
            } catch (MalformedURLException e) {
                DravitroLog.e("BookViewActivity : image " + source + " " + e);
            }
        }

        @Override public boolean ignoreLink(int x, int y, String url) { return false; }
        @Override public void onAudioClicked(int x, int y, String source) {}
        @Override public void onClick(int x, int y) {}
        @Override public void onIFrameClicked(int x, int y, String source) {}
        @Override public void onLinkForLinearNoClicked(int x, int y, String url) {}
        @Override public void onVideoClicked(int x, int y, String source) {}
    }

    /** A video's full-screen view is shown over the pages until the reader hides it. */
    private class VideoFullScreen implements VideoFullScreenListener {
        private View fullScreenView = null;

        @Override
        public void onVideoEntersFullScreen(View view) {
            // The view is kept so that the exit callback removes that same view.
            fullScreenView = view;
            // Added last, so it is drawn over the bars and the pages.
            m_objRootView.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onVideoExitsFromFullScreen() {
            m_objRootView.removeView(fullScreenView);
            fullScreenView = null;
        }
    }

    /** Page counts per chapter in the Paging table, reused for the same appearance and size. */
    private class Paging implements PagingListener {
        @Override public void onPagingStarted(int bookId) {}
        @Override public void onScanStarted(int bookId) {}
        @Override public void onScanFinished(int bookId) {}
        @Override public void onPagingFinished(int bookId) {}
        @Override public void onScanned(SpineItem scanInfo) {}
        @Override public void onTextExtracted(int pageIndex, int textIndex, String text) {}

        @Override
        public int getNumberOfPagesForPagingInformation(LayoutState pagingInfo) {
            return m_objSkyDB.getNumberOfPages(pagingInfo);
        }

        @Override
        public String getText(int chapterIndex, int textIndex) {
            return null;
        }

        @Override
        public LayoutState getPagingInformation(LayoutState pagingInfo) {
            int numberOfPages = m_objSkyDB.getNumberOfPages(pagingInfo);
            // A negative count means nothing is stored for this layout, so null is returned.
            if (numberOfPages < 0) return null;
            pagingInfo.numberOfPages = numberOfPages;
            return pagingInfo;
        }

        @Override
        public ArrayList getAnyPagingInformations(int start, int count) {
            return null;
        }

        @Override
        public void onPaged(LayoutState pagingInfo) {
            // Each newly paged layout is stored for getPagingInformation to reuse.
            m_objSkyDB.insertPagingInformation(pagingInfo);
        }
    }

    /** Search hits are listed as they arrive, then the end; a tap on a hit opens its page with the hit marked. */
    private class Search implements SearchListener, SkyLayoutListener {
        @Override
        public void onKeySearched(SearchHit hit) {
            // Ids follow arrival order. Hit rows have no delete button, and this object handles
            // their taps.
            addListRow(listView.getChildCount() + 1, hit.chapterTitle + "\n" + hit.text, hit, null, this);
        }

        @Override
        public void onSearchFinishedForChapter(SearchHit hit) {
        }

        @Override
        public void onSearchFinished(SearchHit hit) {
            // The closing row has no listener, so it takes no action.
            addListRow(listView.getChildCount() + 1, getString(R.string.ebook_search_end), hit, null, null);
        }

        @Override
        public void onSingleTapUp(SkyLayout layout, MotionEvent event) {
            // Returns to the pages before jumping to the hit, which is marked in yellow.
            isPagesHidden = false;
            showPages();
            m_objReFlowableControl.gotoSearchResult((SearchHit) layout.data, Color.YELLOW);
        }

        @Override public void onLongPress(SkyLayout layout, MotionEvent event) {}
        @Override public void onShortPress(SkyLayout layout, MotionEvent event) {}
        @Override public void onSwipeToLeft(SkyLayout layout) {}
        @Override public void onSwipeToRight(SkyLayout layout) {}
    }
}
