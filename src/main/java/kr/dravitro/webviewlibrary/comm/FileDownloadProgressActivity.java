/*
 * Shows a download screen that prepares, downloads and unzips the content passed in the launching
 * intent, then hands it back to the caller. reConnectedWidget collects the content DTO and posts
 * message 1037. Every later step runs in ChildMessageHandler, which is bound to the main looper.
 * The preparer, downloader and unzip callbacks turn their results into handler messages, and each
 * message's what value picks the next step: store the prepared DTO and download, advance the
 * index, show byte progress, toggle the unzip dialog, report an error, or finish. contentsList and
 * currentIndex are the state these steps share.
 */
package kr.dravitro.webviewlibrary.comm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import cartoon.CartoonViewerChecker;
import download.DownloadPreparer;
import download.FileDownloader;
import download.UnzipTask;
import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.am_ebook.epub.BookViewActivity;
import kr.dravitro.webviewlibrary.dto_class.AM_ContentsInfo;
import kr.dravitro.webviewlibrary.dto_class.ContentsInfoDTO;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;
import kr.dravitro.webviewlibrary.view.CAlertDialog;

/**
 * ContentsViewer 진입 전 Download중에 프로그래스를 보여주기 위한 클래스
 */

// Download Activity를 공통 method를 적용한 Activity
public class FileDownloadProgressActivity extends DravitroParentActivity{


    /**
     * Global List Instance
     */
    private DownloadInterface downloadInterface = null;
    /**
     * Contents being processed. reConnectedWidget fills it from the intent, and the prepare result
     * replaces the entry at currentIndex (messages 1026 and 1039) before the download or unzip
     * steps read it.
     */
    private final ArrayList<ContentsInfoDTO> contentsList = new ArrayList<>();

    /**
     * Global View Instance
     */
    private ProgressBar progressBar = null;
    /**
     * Indeterminate, non-cancelable dialog shown while unzipping. Message 1044 with true creates
     * it; 1044 with false or message 1047 dismisses it.
     */
    private ProgressDialog progressDialog = null;
    private TextView percentView = null;
    private TextView downedSizeView = null;
    private TextView totalSizeView = null;

    /**
     * Shows the position as "current/total", such as 2/3, and is hidden when the list holds one
     * entry or none.
     */
    private TextView currentPerTotalView = null;

    /**
     * Global Variable
     *
     */
    private int totalCount = 0;
    /**
     * Index into contentsList of the entry being prepared or downloaded; messages 1038 and 1045
     * advance it while more entries remain. totalCount is the list size fixed at setup, and
     * callContentsViewer sets a result only when it is at most 1.
     */
    private int currentIndex = 0;

    /**
     * Inner Class
     *
     */
    private class ContentsDTOSettingInterfacePrepare_002 implements DownloadPreparer.PrepareCallback{
        @Override
        public void onResult(int type, ContentsInfoDTO obj) {
            // Wraps the prepare result as a handler message: type becomes what and the prepared
            // DTO becomes obj, which cases 1026 and 1039 cast back to ContentsInfoDTO.
            Message msg = Message.obtain();
            msg.obj = obj;
            msg.what = type;
            // The handler is created lazily on the main looper if missing, so handleMessage and
            // its view updates run on the main thread whichever thread calls back.
            if(m_objActivityBaseHandler == null){
                m_objActivityBaseHandler = new ChildMessageHandler(Looper.getMainLooper());
            }
            m_objActivityBaseHandler.sendMessage(msg);
        }

        /**
         * Starts preparation of one DTO; the result comes back through onResult above.
         */
        public void ContentDownloadInfoCheckInterface(ContentsInfoDTO dto){
            new DownloadPreparer(m_context).prepare(this, dto);
        }
    }

    /**
     * Download Class
     *
     */
    private class DownloadInterface implements FileDownloader.DownloadListener2{
        FileDownloader downloader = null;
        @Override
        public void onResult(int type, String msg, ContentsInfoDTO dto) {
            Message message = Message.obtain();
            // Unlike the prepare callback, obj here is a String message; the handler's dialog
            // cases (1040 to 1042 and 1048) cast it back and finish silently when it is empty.
            message.obj = msg;
            message.what = type;
            if(m_objActivityBaseHandler == null){
                m_objActivityBaseHandler = new ChildMessageHandler(Looper.getMainLooper());
            }
            m_objActivityBaseHandler.sendMessage(message);
        }

        @Override
        public void onProgressDisp(long nCurrentSize, long nTotalSize) {
            Message message = Message.obtain();
            // Byte counts are narrowed to int to fit arg1 and arg2; case 1043 turns them into KB
            // or MB sizes and a percentage.
            message.arg1 = (int)nCurrentSize;
            message.arg2 = (int)nTotalSize;
            message.what = 1043;
            if(m_objActivityBaseHandler == null){
                m_objActivityBaseHandler = new ChildMessageHandler(Looper.getMainLooper());
            }
            m_objActivityBaseHandler.sendMessage(message);
        }

        public void execBookDownload(ContentsInfoDTO dto){
            downloader = new FileDownloader();
            downloader.start2(FileDownloadProgressActivity.this.m_context, this, dto);
        }

        /**
         * downloader is set by execBookDownload, which message 1027 calls right after creating
         * this object, so it is non-null whenever onBackPressed reaches this call.
         */
        public void setDownLoadCancel(){
            downloader.cancel();
        }
    }

    /**
     * UnZip Interface Class
     *
     */
    private class UnZipInterface_001 implements UnzipTask.UnzipCallback {
        @Override
        public void onResult(int type, String msg, ContentsInfoDTO dto) {
            Message message = Message.obtain();
            message.obj = msg;
            message.what = type;
            if(m_objActivityBaseHandler == null){
                m_objActivityBaseHandler = new ChildMessageHandler(Looper.getMainLooper());
            }
            m_objActivityBaseHandler.sendMessage(message);
        }

        @Override
        public void onProgressDisp(boolean bOpen) {
            Message message = Message.obtain();
            // 1044 toggles the unzip wait dialog: true shows it, false dismisses it.
            message.what = 1044;
            message.obj = bOpen;
            if(m_objActivityBaseHandler == null){
                m_objActivityBaseHandler = new ChildMessageHandler(Looper.getMainLooper());
            }
            m_objActivityBaseHandler.sendMessage(message);
        }

        public void execBookDownload(ContentsInfoDTO dto){
            // Unzips the downloaded archive of dto; results return through onResult and
            // onProgressDisp above.
            UnzipTask unzipAsync = new UnzipTask();
            unzipAsync.start(this, dto);
        }
    }

    /**
     * Private Method
     *
     */
    private void dismissAndFinishDelayed(DialogInterface dialog, int which) {
        // Does nothing once the activity is finishing.
        if (isFinishing()) return;
        if (dialog != null) dialog.dismiss();
        // finish runs 200 ms after the dismiss, posted on a Handler bound to the calling thread's
        // looper.
        Handler handler = new Handler();
        handler.postDelayed(() -> FileDownloadProgressActivity.this.finish(), 200L);
    }

    /**
     * Static entry point that forwards to the given activity's private delayed-finish method.
     */
    public static void onDismissClicked(FileDownloadProgressActivity activity, DialogInterface dialog, int which) {
        activity.dismissAndFinishDelayed(dialog, which);
    }

    /**
     * Public Method
     *
     */
    public void callContentsViewer(){
        // The DTO goes back to the caller under the same extra key the intent used, but only when
        // at most one entry was processed; otherwise the activity finishes without calling
        // setResult.
        if(totalCount <= 1){
            Intent intentResult = new Intent();
            intentResult.putExtra("intent send DTO class", contentsList.get(0));
            // RESULT_OK == -1
            setResult(RESULT_OK,intentResult);
        }
        finish();
    }

    @Override
    public void onBackPressed(){
        DravitroLog.d("onBackPressed called FileDownloadActivity");
        // A back press only cancels the download and does not call super, so the activity closes
        // only through the resulting handler message. If no download has started yet, the
        // activity simply closes.
        if (downloadInterface != null) downloadInterface.setDownLoadCancel();
        else finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DravitroLog.d("onCreate called");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_download_progress);

        // All setup, including the first handler message, happens in reConnectedWidget.
        reConnectedWidget();
    }

    @Override
    public void onResume() {
        super.onResume();
        DravitroLog.e("onResume called 00000001");
        // Application 색상관련
        m_strNotificationBarColor = "#000000";
        // The status bar takes the app's title bar theme color, reapplied on every resume.
        statusBarColorChange(this, Color.parseColor(AppResourceIdPreferenceDTO.getAppTitlebarThemeColor(this)));
    }

    /**
     * Override Method
     *
     */
    @Override
    public void reConnectedWidget() {
        // m_context and m_bEBookMode are inherited fields; the callbacks and the handler use
        // m_context as this activity.
        m_context = this;

        m_bEBookMode = true;

        // 네트워크 연결 유무 체크
        if (DeviceInfo.getNetConnected(this)) {
            // The handler must exist before the first message is posted at the end of this branch.
            m_objActivityBaseHandler = new ChildMessageHandler(Looper.getMainLooper());
            // 전달된 인텐트에 List Object가 있으면 그 안의 첫 ContentsInfoDTO를 목록에 담는다
            Object obj = getIntent().getSerializableExtra("intent send DTO class");
            // Because of the break, only the first ContentsInfoDTO is kept. contentsList ends with
            // one entry, or none when the extra is missing, is not a list, or holds no DTO.
            if(obj instanceof ArrayList){
                for (Object listObj: (ArrayList<?>) obj){
                    if(listObj instanceof ContentsInfoDTO){
                        contentsList.add((ContentsInfoDTO) listObj);
                        break;
                    }
                }
            }

            // Widget 설정
            downedSizeView = findViewById(R.id.tv_file_downed_size);
            totalSizeView = findViewById(R.id.tv_file_total_size);
            percentView = findViewById(R.id.tv_file_percent);

            currentPerTotalView = findViewById(R.id.tv_file_current_per_total);

            progressBar = findViewById(R.id.file_progressBar);
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);

            currentIndex = 0;
            // totalCount is fixed here, and the counter is shown only for more than one entry.
            totalCount = contentsList.size();
            if(contentsList.size() > 1){
                currentPerTotalView.setText(String.format(Locale.getDefault(), "%d/%d", currentIndex+1, totalCount));
            }else{
                currentPerTotalView.setVisibility(View.INVISIBLE);
            }

            // Message 1037 starts the chain by preparing the entry at currentIndex, which is 0.
            Message msg = Message.obtain();
            msg.what = 1037;
            msg.arg1 = currentIndex;
            m_objActivityBaseHandler.sendMessage(msg);

        }else{
            // The dialog is shown before finish() because showAppFinishDialog does nothing once
            // the activity is finishing.
            showAppFinishDialog(getResources().getString(R.string.imageview_alert_dialog_network_fail));
            finish();
        }
    }

    public void showAppFinishDialog(String msg) {
        // m_context is this activity, set in reConnectedWidget, so the cast holds. The button
        // dismisses the dialog and finishes after the 200 ms delay.
        if(m_context != null && !((Activity)m_context).isFinishing()) {
            CAlertDialog.Builder builder = new CAlertDialog.Builder(m_context);
            builder.setTitle(AppSettingPreferenceDTO.getAppName(m_context));
            builder.setMessage(msg);
            builder.setRightButton("확인", (dialog, which) -> dismissAndFinishDelayed(dialog, which));
            builder.create().show();
        }
    }

    /**
     * Inner Class
     *
     */
    public class ChildMessageHandler extends BaseHandler {

        public ChildMessageHandler(Looper looper) {
            super(looper);
        }

        /**
         * Unlike the activity's delayed version, this finishes at once and does not check
         * isFinishing.
         */
        private void dismissAndFinish(DialogInterface dialog, int which) {
            if (dialog != null) dialog.dismiss();
            FileDownloadProgressActivity.this.finish();
        }

        public static void onDismissClicked(ChildMessageHandler handler, DialogInterface dialog, int which) {
            handler.dismissAndFinish(dialog, which);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1026:
                    // Prepared DTO: store it, then download it. If write storage permission is
                    // missing, the permission is requested and this step stops here.
                    ContentsInfoDTO contentsInfoDTO = (ContentsInfoDTO)msg.obj;
                    contentsList.set(currentIndex, contentsInfoDTO);
                    if(ContextCompat.checkSelfPermission(m_context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                        writeExternalStoragePermission();
                        return;
                    }
                // There is no break above, so with permission granted 1026 falls through into 1027
                // and downloads the stored entry. A DownloadInterface is made once and reused for
                // later entries.
                case 1027:
                    if(downloadInterface == null){
                        downloadInterface = new DownloadInterface();
                    }
                    downloadInterface.execBookDownload(contentsList.get(currentIndex));
                    break;
                // 1028 only forwards to 1038 for the current index.
                case 1028:
                    Message message = Message.obtain();
                    message.what = 1038;
                    message.arg1 = currentIndex;
                    m_objActivityBaseHandler.sendMessage(message);
                    break;
                // Prepare step for the entry at currentIndex; its result comes back as another
                // message.
                case 1037:
                    ContentsDTOSettingInterfacePrepare_002 callback = new ContentsDTOSettingInterfacePrepare_002();
                    callback.ContentDownloadInfoCheckInterface(contentsList.get(currentIndex));
                    break;
                // Stores the prepared DTO and skips the download, going straight to 1038.
                case 1039:
                    contentsInfoDTO = (ContentsInfoDTO)msg.obj;
                    contentsList.set(currentIndex, contentsInfoDTO);
                    Message msg2 = Message.obtain();
                    msg2.what = 1038;
                    msg2.arg1 = currentIndex;
                    m_objActivityBaseHandler.sendMessage(msg2);
                    break;
                case 1038:
                case 1045:
                    // Advances if another entry remains; otherwise decides for the first entry
                    // between opening, unzipping or closing. Example: with 3 entries and
                    // currentIndex 0, the index becomes 1, the counter shows 2/3 and 1037 prepares
                    // entry 1; at index 2 the else branch runs.
                    if(contentsList.size() > currentIndex+1){
                        currentIndex++;
                        // 페이지별 텍스트 출력
                        currentPerTotalView.setText(String.format(Locale.getDefault(), "%d/%d", currentIndex+1, totalCount));

                        Message msg3 = Message.obtain();
                        msg3.what = 1037;
                        m_objActivityBaseHandler.sendMessage(msg3);
                    }else{
                        // Content that is already unzipped opens at once. Cartoon and ebook each
                        // use their own check, and other categories look for the unzip folder path
                        // from DownloadPreparer.
                        if (contentsList.get(0).m_strCategory.equalsIgnoreCase("cartoon")) {
                            if (CartoonViewerChecker.isCartoonAlreadyUnzip(m_context, contentsList.get(0)))
                            {
                                callContentsViewer();
                                return;
                            }
                        }
                        else if (contentsList.get(0).m_strCategory.equalsIgnoreCase("ebook")) {
                            if (BookViewActivity.isEBookAlreadyUnzip(m_context, contentsList.get(0)))
                            {
                                callContentsViewer();
                                return;
                            }
                        }
                        else {
                            String zipPath = DownloadPreparer.getUnzipFolderPath(m_context, contentsList.get(0).m_strCategory, contentsList.get(0).m_strFileName);
                            File f_Path = new File(zipPath);
                            if (f_Path.exists()) {
                                callContentsViewer();
                                return;
                            }
                        }
                        // The archive is unzipped only when the downloaded file exists. If it does
                        // not, the user gets a toast and the activity closes.
                        if (CommFunc.isExistFile(contentsList.get(0).m_strDownloadFilePath)) {
                            UnZipInterface_001 unzipcallback = new UnZipInterface_001();
                            unzipcallback.execBookDownload(contentsList.get(0));
                        } else {
                            CommFunc.amToast(m_context, getResources().getString(R.string.imageview_toast_none_unzipedfile), Toast.LENGTH_SHORT);
                            finish();
                        }
                    }
                    break;
                case 1040:
                case 1041:
                case 1042:
                    // Error results: empty text finishes silently; otherwise a dialog shows the
                    // text and its button closes the activity.
                    if (TextUtils.isEmpty((String)msg.obj))
                    {
                        finish();
                    }
                    else {
                        if(m_context != null && !((Activity)m_context).isFinishing()) {
                            CAlertDialog.Builder builder = new CAlertDialog.Builder(m_context);
                            builder.setTitle(AppSettingPreferenceDTO.getAppName(m_context));
                            builder.setMessage((String)msg.obj);
                            builder.setRightButton("확인", (dialog, which) -> dismissAndFinish(dialog, which));
                            builder.create().show();
                        }
                    }
                    break;
                case 1043:
                    String FileUnit = "KB";
                    long fileCon = 1024L;
                    // The unit is MB once the total exceeds 1 MiB (1,048,576 bytes), otherwise KB;
                    // sizes are cut down by integer division.
                    if(msg.arg2 > 1024*1024){
                        FileUnit = "MB";
                        fileCon = 1024L * 1024L;
                    }
                    int percent = 0;
                    long current = msg.arg1 / fileCon;
                    long total = msg.arg2 / fileCon;
                    // Percent stays 0 when either count is 0 or less, which avoids dividing by
                    // zero. Example: 3,145,728 of 5,242,880 bytes gives MB units, 3MB of 5MB and
                    // 60%.
                    if(msg.arg1 > 0 && msg.arg2 > 0){
                        percent = (int)((msg.arg1 * 100L) / msg.arg2);
                    }
                    // Only even percentages refresh the views; an odd value such as 61% leaves the
                    // last shown sizes, bar and text in place.
                    if(percent % 2 == 0){
                        downedSizeView.setText(String.format(Locale.getDefault(), "%s", current+FileUnit));
                        totalSizeView.setText(String.format(Locale.getDefault(), "%s", total+FileUnit));
                        progressBar.setProgress(percent);
                        percentView.setText(String.format(Locale.getDefault(), "%d%%", percent));
                    }
                    break;
                case 1044:
                    // A new unzip dialog is created on each true message; false dismisses the
                    // current one if there is one.
                    if((boolean)msg.obj){
                        // 단행본 압축 해제 프로그레스 시작
                        DravitroLog.d("startUnzip called");
                        progressDialog = new ProgressDialog(m_context);
                        progressDialog.setMessage(Html.fromHtml("<big>"+m_context.getResources().getString(R.string.imageview_msg_prog_wait)+"</big>"));
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }else{
                        if(progressDialog != null){
                            progressDialog.dismiss();
                        }
                    }
                    break;
                case 1047:
                    DravitroLog.d("doneUnzip called");

                    // Unzip done: the total page count is computed for the unzip folder before the
                    // dialog closes and the result is returned.
                    AM_ContentsInfo cInfo = new AM_ContentsInfo(contentsList.get(0).m_strUnzipFolderFullPath);
                    cInfo.setTotalPage();

                    if(progressDialog != null){
                        progressDialog.dismiss();
                    }
                    callContentsViewer();
                    break;
                case 1048:
                    // Same handling as 1040 to 1042: empty text finishes, other text is shown in a
                    // dialog that closes the activity.
                    if (TextUtils.isEmpty((String)msg.obj))
                    {
                        finish();
                    }
                    else {
                        if(m_context != null && !((Activity)m_context).isFinishing()) {
                            CAlertDialog.Builder builder = new CAlertDialog.Builder(m_context);
                            builder.setTitle(AppSettingPreferenceDTO.getAppName(m_context));
                            builder.setMessage((String)msg.obj);
                            builder.setRightButton("확인", (dialog, which) -> dismissAndFinish(dialog, which));
                            builder.create().show();
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }
}
