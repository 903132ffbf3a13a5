/*
 * Downloads one or more content items passed in the fragment arguments, showing byte progress and
 * an item counter. It then either unzips the first item or opens the viewer by backing out of this
 * screen. The work runs as a chain of message codes on a main-looper handler. reConnectedWidget
 * sends the first code, and the preparer, downloader and unzip callbacks each post their result
 * code back to the handler, so every view update runs on the main thread. Each item is prepared,
 * downloaded, then currentIndex advances; after the last item, the unzip and viewer decisions look
 * only at list entry 0. callContentsViewer registers a back-stack listener before the back press,
 * and finishWithResult removes it and builds a result intent only when exactly one item was
 * requested.
 */
package kr.dravitro.webviewlibrary.comm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.util.ArrayList;

import cartoon.CartoonViewerChecker;
import download.DownloadPreparer;
import download.FileDownloader;
import download.UnzipTask;
import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.am_ebook.epub.BookViewActivity;
import kr.dravitro.webviewlibrary.dto_class.AM_ContentsInfo;
import kr.dravitro.webviewlibrary.dto_class.ContentsInfoDTO;
import kr.dravitro.webviewlibrary.eventBus.OttoEventBusProvider;
import kr.dravitro.webviewlibrary.eventBus.OttoEventForResult;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;
import kr.dravitro.webviewlibrary.view.DravitroParentFragment;
import kr.dravitro.webviewlibrary.view.CAlertDialog;

public class FileDownloadProgressFragment extends DravitroParentFragment {

    /**
     * Created lazily the first time a download starts (codes 1027 or 1026) and reused for later
     * items. onBackPressed uses it to cancel the running download.
     */
    private DownloadInterface downloadInterface			= null;

    /**
     * Read from the arguments. Entries are replaced in place by the prepared DTOs from codes 1026
     * and 1039, so later steps see prepared data. Entry 0 alone drives the unzip and viewer steps.
     */
    private ArrayList<ContentsInfoDTO> contentsList      = null;

    private ProgressBar                 progressBar         = null;
    /**
     * Indeterminate, non-cancelable wait dialog. Code 1044 with true shows it during unzip; 1044
     * with false or 1047 dismisses it.
     */
    private ProgressDialog              progressDialog      = null;

    private TextView                    percentView         = null;
    private TextView                    downedSizeView      = null;
    private TextView                    totalSizeView       = null;
    private TextView                    currentPerTotalView = null;

    /**
     * Fixed at the list size in reConnectedWidget. finishWithResult uses it to build a result only
     * for a single-item request.
     */
    private int 						totalCount			= 0;
    /**
     * Index of the item being prepared or downloaded. Only codes 1038 and 1045 advance it, and
     * only while a next item exists, so it never passes the last index.
     */
    private int                         currentIndex        = 0;


    /**
     * Held as one instance so callContentsViewer and removeBackStackCallback add and remove the
     * same listener object.
     */
    private final FragmentManager.OnBackStackChangedListener backStackCallback = new FragmentBackStackListener(this);

    public FileDownloadProgressFragment() {
        // Required empty public constructor
    }

    public void callContentsViewer() {
        // The listener is added before the back press so it is already registered when that press
        // changes the parent activity's back stack.
        FragmentManager fragmentManager = this.m_objParentActivityOfFragment.getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(backStackCallback);
        m_objParentActivityOfFragment.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        DravitroLog.d("onBackPressed called FileDownloadFragment");
        // downloadInterface is only created just before execBookDownload runs, so its downloader
        // is set whenever cancel is reached. Before any download starts, back does nothing here.
        if (downloadInterface != null) {
            downloadInterface.setDownLoadCancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        DravitroLog.e("DravitroImageViewFragment onCreateView 001");

        View view = inflater.inflate(R.layout.activity_file_download_progress, container, false);

        DravitroLog.e("DravitroImageViewFragment onCreateView 002");

        // reConnectedWidget looks up its views through m_fragView, so the view must be stored
        // before the call.
        this.m_fragView = view;
        reConnectedWidget();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        DravitroLog.e("onResume called 001");

        // The status bar color is parsed from the app's title bar theme color setting. It is only
        // applied when the parent activity reference is set.
        if (this.m_objParentActivityOfFragment != null) {
            DravitroLog.e("onResume called 002");
            m_objParentActivityOfFragment.m_strNotificationBarColor = "#000000";
            m_objParentActivityOfFragment.statusBarColorChange(m_objParentActivityOfFragment, Color.parseColor(AppResourceIdPreferenceDTO.getAppTitlebarThemeColor(m_objFragmentContext)));
        }
    }

    @SuppressLint("SetTextI18n")
    public void reConnectedWidget() {
        m_objParentActivityOfFragment   = (DravitroParentActivity) getActivity();
        m_objFragmentContext            = getContext();

        // Without a network connection, a notice is shown and the screen backs out before the
        // handler, views or download chain are set up.
        if (!DeviceInfo.getNetConnected(m_objFragmentContext)) {
            showAppFinishDialog(getResources().getString(R.string.imageview_alert_dialog_network_fail));
            m_objParentActivityOfFragment.onBackPressed();
            return;
        }

        // Bound to the main looper so messages posted from callbacks on any thread are handled on
        // the UI thread.
        m_objFragmentBaseHandler = new FileDownloadMessageHandler(Looper.getMainLooper());

        Bundle bundle = getArguments();
        // Without arguments nothing is bound or started.
        if (bundle == null) {
            return;
        }

        // The same key is used for the result intent in finishWithResult.
        this.contentsList = (ArrayList<ContentsInfoDTO>)bundle.getSerializable("intent send DTO class");

        downedSizeView      = (TextView)m_fragView.findViewById(R.id.tv_file_downed_size);
        totalSizeView       = (TextView)m_fragView.findViewById(R.id.tv_file_total_size);
        percentView         = (TextView)m_fragView.findViewById(R.id.tv_file_percent);
        currentPerTotalView = (TextView)m_fragView.findViewById(R.id.tv_file_current_per_total);

        progressBar          = (ProgressBar)m_fragView.findViewById(R.id.file_progressBar);
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);

        currentIndex        = 0;
        totalCount			= this.contentsList.size();

        // The counter appears only for multiple items; for 3 items it starts as "1 / 3". For a
        // single item it is hidden but keeps its layout space.
        if (contentsList.size() > 1) {
            currentPerTotalView.setText("     " + (currentIndex + 1) + " / " + totalCount);
        }
        else {
            currentPerTotalView.setVisibility(View.INVISIBLE);
        }

        // Starts the chain by preparing item 0.
        Message msg = Message.obtain();
        msg.what = 1037;
        msg.arg1 = currentIndex;
        m_objFragmentBaseHandler.sendMessage(msg);
    }

    /**
     * Each case is one step of the chain. Callback classes pass their result code straight through
     * as msg.what, with either a DTO or a message string in obj depending on the source.
     */
    final class FileDownloadMessageHandler extends DravitroParentFragment.FragmentBaseHandler {
        public FileDownloadMessageHandler(Looper looper) {
            super(looper);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1037:        {
                    // check the download info of the current item
                    new ContentsDTOSettingInterfacePrepare_002().ContentDownloadInfoCheckInterface(contentsList.get(currentIndex));
					break;
                }
                case 1027: {

                    if (downloadInterface == null) {
						downloadInterface = new DownloadInterface();
					}
                    downloadInterface.execBookDownload(contentsList.get(currentIndex));
                    break;
                }

                case 1043:  {

                    // Example: arg1 3145728 and arg2 10485760 give total above 1048576, so MB is
                    // used. That shows "3MB" of "10MB" and 3145728 * 100 / 10485760 = 30%.
                    long downLoadSize = (long)msg.arg2; //totalsize
                    String strUnit = "KB";
                    long unit = 1024;
                    if(downLoadSize > 1048576) {
                        unit = 1048576;

                        strUnit = "MB";
                    }
                    long currentSize = (long)msg.arg1;
                    long downSizeTotal = (long)(currentSize / unit);
                    long downLoadSizeTotal = (long)(downLoadSize / unit);

                    int progressPer = 0;

                    // Multiplied in long so the multiply by 100 is done in 64-bit arithmetic.
                    long tempCalc = currentSize * 100;
                    // While either size is zero the percent stays 0, which also avoids dividing by
                    // zero.
                    if (msg.arg1 > 0 && msg.arg2 > 0) {
                        progressPer = (int)(tempCalc / downLoadSize);
                    }

                    // Views refresh only on even percents; for example 31% is skipped and 32% is
                    // shown. Odd values still leave the last shown state in place.
                    if (progressPer%2 == 0) {
                        downedSizeView.setText(downSizeTotal + strUnit);
                        totalSizeView.setText(downLoadSizeTotal + strUnit);
                        progressBar.setProgress(progressPer);
                        percentView.setText(progressPer + "%");
                    }
                    break;
                }
                case 1026:     {

                    // The prepared DTO replaces the current entry so the download uses it.
                    ContentsInfoDTO contentsDTO = (ContentsInfoDTO)msg.obj;
                    contentsList.set(currentIndex, contentsDTO);

                    // Without write-storage permission, the parent activity is asked to request it
                    // and this step stops without starting the download.
                    int currentStep = ContextCompat.checkSelfPermission(m_objFragmentContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (currentStep != PackageManager.PERMISSION_GRANTED) {
                        m_objParentActivityOfFragment.writeExternalStoragePermission();
                        break;
                    }

                    if (downloadInterface == null) {
                        downloadInterface = new DownloadInterface();
                    }
                    downloadInterface.execBookDownload(contentsList.get(currentIndex));
                    break;
                }
                case 1039: {

                        // Stores the prepared DTO, then moves on to the next item through 1038
                        // without downloading this one.
                        ContentsInfoDTO contentsDTO = (ContentsInfoDTO)msg.obj;
                        contentsList.set(currentIndex, contentsDTO);

                        Message message = Message.obtain();
                        message.what = 1038;
                        message.arg1 = currentIndex;
                        m_objFragmentBaseHandler.sendMessage(message);
                        break;
                    }

                case 1041:
                case 1042:
                case 1048:
                    // These codes first remove this fragment, then share 1040's message handling
                    // below.
                    m_objParentActivityOfFragment.removeFragment(FileDownloadProgressFragment.this);
                    // fall through: show the result message or go back
                case 1040:   {

                    String resultString = (String)msg.obj;

					// An empty or null message shows no dialog and just goes back.
					if (TextUtils.isEmpty(resultString)) {
						goBack();
						break;
					}

                    // 다운로드 실패
                    if (m_objFragmentContext != null && !m_objParentActivityOfFragment.isFinishing()) {
                        // The confirm button's listener is given this handler.
                        CAlertDialog.Builder builder = new CAlertDialog.Builder(m_objFragmentContext);
                        builder.setTitle(AppSettingPreferenceDTO.getAppName(m_objFragmentContext));
                        builder.setMessage(resultString);
                        builder.setRightButton("확인", new MessageHandlerClickListener(this));
                        builder.create().show();
                    }

					break;
				}
				case 1044:  {

                    // obj is the flag from UnZipInterface_001.onProgressDisp: true opens the wait
                    // dialog, false closes it.
                    if (!((Boolean)msg.obj)) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    else {

                        DravitroLog.d("startUnzip called");
                        progressDialog = new ProgressDialog(m_objFragmentContext);

                        progressDialog.setMessage(Html.fromHtml("<big>" + m_objFragmentContext.getResources().getString(R.string.imageview_msg_prog_wait) + "</big>"));
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }
					break;
				}
                case 1047:  {

                    DravitroLog.d("doneUnzip called");
                    // For a zip item, the page count is computed from its unzip folder before the
                    // viewer is opened.
                    if (contentsList.get(0).m_bZipFile) {
                        AM_ContentsInfo am_contentsInfo = new AM_ContentsInfo(contentsList.get(0).m_strUnzipFolderFullPath);
                        am_contentsInfo.setTotalPage();
                    }

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    callContentsViewer();
                    break;
                }
                case 1038:
                case 1045: {

                    // Example: with 3 items at index 0, the index becomes 1, the counter shows "2
                    // / 3", and item 1 is prepared.
                    if (contentsList.size() > currentIndex + 1) {

                        currentIndex++;

                        currentPerTotalView.setText("     " + (currentIndex + 1) + " / " + totalCount);

                        Message message = Message.obtain();
                        // No arg1 is set; the 1037 case reads currentIndex from the field.
                        message.what = 1037;
                        m_objFragmentBaseHandler.sendMessage(message);
                        break;
                    }

                    // A non-zip first item needs no unzip, so it goes straight to 1047 to open the
                    // viewer.
                    if (!contentsList.get(0).m_bZipFile) {
                        Message message = Message.obtain();
                        message.what = 1047;
                        m_objFragmentBaseHandler.sendMessage(message);
                        break;
                    }


                    // Categories are compared ignoring case. Already-unzipped cartoon or ebook
                    // content, or an existing file for other categories, opens the viewer without
                    // unzipping.
                    if (contentsList.get(0).m_strCategory.equalsIgnoreCase("cartoon")) {
                        if (CartoonViewerChecker.isCartoonAlreadyUnzip(m_objFragmentContext, contentsList.get(0))) {
                            callContentsViewer();
                            break;
                        }
                    }
                    else if (contentsList.get(0).m_strCategory.equalsIgnoreCase("ebook")) {

                        if (BookViewActivity.isEBookAlreadyUnzip(m_objFragmentContext, contentsList.get(0))) {
                            callContentsViewer();
                            break;
                        }
                    }
                    else {
                        String filePath = DownloadPreparer.getContentsFilePath(m_objFragmentContext, contentsList.get(0).m_strCategory, contentsList.get(0).m_strFileName);
                        File sourceFile = new File(filePath);
                        if (sourceFile.exists()) {
                            callContentsViewer();
                            break;
                        }
                    }

                    // Unzip runs only when the downloaded zip file exists. Otherwise a toast is
                    // shown and the screen goes back.
                    if (!contentsList.get(0).m_bZipFile || !CommFunc.isExistFile(contentsList.get(0).m_strDownloadFilePath)) {
                        CommFunc.amToast(m_objFragmentContext, getResources().getString(R.string.imageview_toast_none_unzipedfile), Toast.LENGTH_SHORT);
                        goBack();
                        break;
                    }

                    // Unzips item 0; its progress arrives as 1044 and its outcome as the unzip
                    // result code.
                    UnZipInterface_001 unZipInterface_001 = new UnZipInterface_001();
                    unZipInterface_001.execBookDownload(contentsList.get(0));
					break;
				}

                case 1028:  {

                    // Handled the same as a finished item by forwarding to 1038.
                    Message message = Message.obtain();
                    message.what = 1038;
                    message.arg1 = currentIndex;
                    m_objFragmentBaseHandler.sendMessage(message);
					break;
				}

                default:
                    break;
            }
        }

        /**
         * A null dialog is tolerated; the parent activity is always asked to go back.
         */
        private void dismissDialogAndGoBack(DialogInterface dialog, int which) {
            if (dialog != null) {
                dialog.dismiss();
            }

            m_objParentActivityOfFragment.onBackPressed();
        }

        /**
         * Static forwarder that reaches the private dismissDialogAndGoBack on the given handler.
         */
        public static void dismissDialogAndGoBackOf(FileDownloadMessageHandler handler, DialogInterface dialog, int which) {
            handler.dismissDialogAndGoBack(dialog, which);
        }
    }

    public void showAppFinishDialog(String msg) {
        // The context is cast to Activity, so it must be one. When it is null or finishing, no
        // dialog is shown.
        if (this.m_objFragmentContext == null
                || ((Activity)this.m_objFragmentContext).isFinishing()) return;

        CAlertDialog.Builder builder = new CAlertDialog.Builder(this.m_objFragmentContext);
        builder.setTitle(AppSettingPreferenceDTO.getAppName(this.m_objFragmentContext));
        builder.setMessage(msg);
        builder.setRightButton("확인", new FragmentClickListener(this));
        builder.create().show();
    }

    /**
     * Bridges FileDownloader callbacks to handler messages: progress becomes 1043, and results
     * pass their code through with the message string as obj.
     */
    private final class DownloadInterface implements FileDownloader.DownloadListener2 {

		FileDownloader bookDownloader = null;

		public void execBookDownload(ContentsInfoDTO _contentsInfoDTO) {
            // A new downloader is made per item and replaces the reference, so setDownLoadCancel
            // cancels the latest one.
            bookDownloader = new FileDownloader();
            bookDownloader.start2(m_objFragmentContext, this, _contentsInfoDTO);
        }

		@Override
		public void onProgressDisp(long lCurrentSize, long lTotalSize) {
			
            Message msg = Message.obtain();

            // The 1043 case reads arg1 as the current size and arg2 as the total.
            msg.arg1 = (int)lCurrentSize;
            msg.arg2 = (int)lTotalSize;
            msg.what = 1043;

			// The handler is recreated if unset so a callback can still post.
			if(m_objFragmentBaseHandler == null) {
				m_objFragmentBaseHandler = new FileDownloadMessageHandler(Looper.getMainLooper());
			}
            m_objFragmentBaseHandler.sendMessage(msg);
        }


        @Override
        public void onResult(int result, String resultString, ContentsInfoDTO contentsInfoDTO) {
            Message message = Message.obtain();
            message.obj = resultString;
            message.what = result;

            if(m_objFragmentBaseHandler == null) {
                m_objFragmentBaseHandler = new FileDownloadMessageHandler(Looper.getMainLooper());
            }
            m_objFragmentBaseHandler.sendMessage(message);
        }

        public void setDownLoadCancel() {
            bookDownloader.cancel();
        }
	}

    /**
     * Bridges the DownloadPreparer result to the handler with the prepared DTO as obj, which codes
     * 1026 and 1039 read.
     */
    private final class ContentsDTOSettingInterfacePrepare_002 implements DownloadPreparer.PrepareCallback {

        @Override
        public void onResult(int result, ContentsInfoDTO resultDTO) {
            Message message = Message.obtain();
            message.obj     = resultDTO;
            message.what    = result;

            if(m_objFragmentBaseHandler == null) {
                m_objFragmentBaseHandler = new FileDownloadMessageHandler(Looper.getMainLooper());
            }
            m_objFragmentBaseHandler.sendMessage(message);
        }

        public void ContentDownloadInfoCheckInterface(ContentsInfoDTO contentsInfoDTO)
        {
            (new DownloadPreparer(m_objFragmentContext)).prepare(this, contentsInfoDTO);
        }
    }

    /**
     * Bridges UnzipTask callbacks to the handler: start and stop of the wait dialog become 1044,
     * and the result passes its code through with the message string as obj.
     */
    private final class UnZipInterface_001 implements UnzipTask.UnzipCallback {

        public void execBookDownload(ContentsInfoDTO contentsInfoDTO) {
            (new UnzipTask()).start(this, contentsInfoDTO);
        }

        @Override
        public void onResult(int result, String resultString, ContentsInfoDTO contentsInfoDTO) {
            Message message = Message.obtain();
            message.obj     = resultString;
            message.what    = result;

            if(m_objFragmentBaseHandler == null) {
                m_objFragmentBaseHandler = new FileDownloadMessageHandler(Looper.getMainLooper());
            }
            m_objFragmentBaseHandler.sendMessage(message);
        }

        @Override
        public void onProgressDisp(boolean isStart) {
            Message msg = Message.obtain();
            msg.what = 1044;
            msg.obj  = isStart;

            if(m_objFragmentBaseHandler == null) {
                m_objFragmentBaseHandler = new FileDownloadMessageHandler(Looper.getMainLooper());
            }
            m_objFragmentBaseHandler.sendMessage(msg);
        }
    }


	/**
	 * Dismisses the dialog when given one, then runs the fragment's runnable on the UI thread.
	 */
	private void dismissAndGoBack(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }

        this.m_objParentActivityOfFragment.runOnUiThread(new FragmentRunnable(this));
    }

    /**
     * Posts result code 3007 with RESULT_OK and the given intent on the shared event bus.
     */
    private static void postResult(Intent intent) {
        OttoEventBusProvider.getInstance().post(new OttoEventForResult(3007, Activity.RESULT_OK, intent));
    }

    private void showIntentOnUi(Intent intent) {
        m_objParentActivityOfFragment.runOnUiThread(new IntentRunnable(intent));
    }

    /**
     * The listener is removed first so later back-stack changes do not reach it again. Example: 1
     * item builds the intent; 3 items return with no intent.
     */
    private void finishWithResult() {

        removeBackStackCallback();

        if (totalCount > 1 || contentsList.size() <= 0) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("intent send DTO class", contentsList.get(0));

        // A no-argument Handler uses the calling thread's looper, so the runnable runs later on
        // that thread.
        Handler handler = new Handler();
        handler.post(new FragmentIntentRunnable(this, intent));
    }

    private void removeBackStackCallback() {
        FragmentManager fragmentManager = this.m_objParentActivityOfFragment.getSupportFragmentManager();
        fragmentManager.removeOnBackStackChangedListener(backStackCallback);
    }

    private void goBack() {
        m_objParentActivityOfFragment.onBackPressed();
    }

    /**
     * Static forwarders that let holders of a fragment reference reach its private methods.
     */
    public static void postResultOf(Intent intent) {
        postResult(intent);
    }

    public static void finishWithResultOf(FileDownloadProgressFragment fileDownloadProgressFragment) {
        fileDownloadProgressFragment.finishWithResult();
    }

    public static void showIntentOnUiOf(FileDownloadProgressFragment fileDownloadProgressFragment, Intent intent) {
        fileDownloadProgressFragment.showIntentOnUi(intent);
    }

    public static void dismissAndGoBackOf(final FileDownloadProgressFragment fileDownloadProgressFragment, DialogInterface dialog, int which) {
        fileDownloadProgressFragment.dismissAndGoBack(dialog, which);
    }

    public static void goBackOf(FileDownloadProgressFragment fileDownloadProgressFragment) {
        fileDownloadProgressFragment.goBack();
    }
}
