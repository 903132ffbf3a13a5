/*
 * Downloads a list of content items one after another, then unzips the first item if needed and
 * opens a viewer for it. fileDownloadExec stores the list and callback and starts a loop that runs
 * on a main-looper Handler and is driven by integer message codes. Each item is prepared, then
 * downloaded or skipped, and then the index advances. After the last item, only the first item's
 * zip flag and category decide whether to unzip or open directly. The preparer, downloader and
 * unzip callbacks all post their result codes back into that one handler, so currentIndex and
 * contentsList change as those messages arrive.
 */
package kr.dravitro.webviewlibrary.comm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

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

public class FileDownloadClass {
	private ArrayList<ContentsInfoDTO> contentsList = null;
	private CallbackEvent_Download callback = null;
	private DownloadInterface_001 downloadInterface = null;
	/**
	 * Created in startDownloadProcess; each callback class also creates it lazily if it is still
	 * null when a result arrives.
	 */
	public Handler m_objDownloadHandler = null;
	/**
	 * Position in contentsList of the item being processed; it is also reported to onProgressData
	 * alongside totalCount.
	 */
	private int currentIndex = 0;
	private int totalCount = 0;
    private final Context context;

	public FileDownloadClass(Context context) {
		this.context = context;
	}

	public void fileDownloadExec(CallbackEvent_Download callback, ArrayList<ContentsInfoDTO> contentsList) {
		this.contentsList = contentsList;
		this.callback = callback;

		startDownloadProcess();
	}
	/**
	 * Requires fileDownloadExec to have set callback and contentsList first. With no network, it
	 * reports failure with the localized message and the toast flag false, and no message is sent.
	 */
	public void startDownloadProcess() {
		if(!DeviceInfo.getNetConnected(this.context)) {

			this.callback.onDone(false,
					this.context.getResources().getString(R.string.imageview_alert_dialog_network_fail),
					false);
			return;
		}
		this.currentIndex = 0;
		this.totalCount = this.contentsList.size();


		// Binding to the main looper makes every case below run on the UI thread, whatever thread
		// the preparer, downloader or unzip task calls back from.
		m_objDownloadHandler = new DownloadMessageHandler(Looper.getMainLooper());
        Message message = Message.obtain();
		message.what = 1037;
        m_objDownloadHandler.sendMessage(message);
	}
	public class DownloadMessageHandler extends Handler {
		public DownloadMessageHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
            Message message;
            switch (msg.what) {
				
				// 현재 콘텐츠의 다운로드 정보 확인
				case 1037 :
					callback.onDispProgressImage(true);
					ContentsDTOSettingInterfacePrepare_004 dtoCheck04 = new ContentsDTOSettingInterfacePrepare_004();
					// DownloadPreparer answers through
					// ContentsDTOSettingInterfacePrepare_004.onResult, which posts its result code
					// with the DTO as obj.
					dtoCheck04.contentDownloadInfoCheckInterface(contentsList.get(currentIndex));
					break;
				case 1044:
                    callback.onDispProgressImage((Boolean) msg.obj);
                    break;
				case 1026 :
					// 현재 콘텐츠 정보 셋팅후 저장해 둠.
					ContentsInfoDTO prevDTO = (ContentsInfoDTO) msg.obj;
					contentsList.set(currentIndex, prevDTO);
				// Case 1026 has no break, so after storing the prepared DTO it falls into 1027 and
				// downloads that same item. A bare 1027 downloads the entry already in the list.
				case 1027:
					// A single listener is reused for all items, but each execBookDownload creates
					// a fresh FileDownloader.
					if(downloadInterface == null) {
						downloadInterface = new DownloadInterface_001();
					}
					downloadInterface.execBookDownload(contentsList.get(currentIndex));
					break;

				// 해당 파일은 처리를 pass하고 다음 파일을 호출
				case 1028:
					message = Message.obtain();
					message.what = 1038;
					m_objDownloadHandler.sendMessage(message);
					break;

				// 다운로드된 콘텐츠 정보 저장 후 다음 파일 호출
				case 1039:
					// The message obj is cast to the updated DTO; it replaces the current entry
					// before the loop advances through 1038.
					ContentsInfoDTO downloadedDTO = (ContentsInfoDTO) msg.obj;
					contentsList.set(currentIndex, downloadedDTO);
					message = Message.obtain();
					message.what = 1038;
					message.arg1 = currentIndex;
					m_objDownloadHandler.sendMessage(message);
					break;

				// UnZip 완료
				case 1047:
					DravitroLog.d("doneUnzip called");
					// The page count is computed from the first item's unzip folder only, and only
					// when that path is non-empty.
					String unzipFolderPath = contentsList.get(0).m_strUnzipFolderFullPath;
					if(!TextUtils.isEmpty(unzipFolderPath)) {
						AM_ContentsInfo unZipData = new AM_ContentsInfo(unzipFolderPath);
						unZipData.setTotalPage();
					}
					callContentsViewer();
                    callback.onDispProgressImage(false);
                    break;

				// 파일 다운로드 실패 결과
				case 1040:
				case 1041:
				case 1042:
				case 1048:

					// A null or empty message still reports failure, but with empty text and the
					// toast flag true. Otherwise the text is passed on with the toast flag false.
					if(TextUtils.isEmpty((String) msg.obj))
						callback.onDone(false, "", true);
					else
						callback.onDone(false, (String) msg.obj, false);
					break;

				// 파일 다운로드 중 Progress Data Display, 파일 용량 및 기타정보 display
				case 1043 :
	                // arg1 and arg2 carry the total and current sizes set in
	                // DownloadInterface_001.onProgressDisp.
	                callback.onProgressData(msg.arg1, msg.arg2, currentIndex, totalCount);
	                break;
				// 다음 ContentsInfo 정보가 있으면 다운로드 정보 확인 실행, 없으면 unzip 처리
				case 1038:
				case 1045:
					// Example: with 3 items and currentIndex 1, the index becomes 2 and 1037
					// restarts preparation. At index 2, 3 > 3 is false, so the finishing branch
					// runs.
					if(contentsList.size() > currentIndex + 1) {
						currentIndex++;

						message = Message.obtain();
						message.what = 1037;
						m_objDownloadHandler.sendMessage(message);
					}
					else {
						// zip파일만 unzip 처리.
						if(contentsList.get(0).m_bZipFile) {
							// 데이터 already unzip check
							if (contentsList.get(0).m_strCategory.equalsIgnoreCase("cartoon")) {
								if (CartoonViewerChecker.isCartoonAlreadyUnzip(context, contentsList.get(0))) {
									callback.onDone(true, "", false);
									return;
								}
							}
							else if (contentsList.get(0).m_strCategory.equalsIgnoreCase("ebook")) {
								if (BookViewActivity.isEBookAlreadyUnzip(context, contentsList.get(0))) {
									callback.onDone(true, "", false);
									return;
								}
							}
							else {
								// For any other category, an existing unzip folder counts as
								// already unzipped.
								String unzipFolderName = DownloadPreparer.getUnzipFolderPath(context, contentsList.get(0).m_strCategory, contentsList.get(0).m_strFileName);

								final File contentFileCheck = new File(unzipFolderName);
								if (contentFileCheck.exists()) {
									callback.onDone(true, "", false);
									return;
								}
							}

							// The UnzipTask result code comes back to this handler through
							// UnZipInterface_004.onResult. If the downloaded file is missing, the
							// result is reported as success with a message and the toast flag
							// true.
							if(CommFunc.isExistFile(contentsList.get(0).m_strDownloadFilePath)) {
								// unzip 실행
								UnZipInterface_004 unzipInterface = new UnZipInterface_004();
								unzipInterface.execBookDownload(contentsList.get(0));
							}
							else
								callback.onDone(true, context.getResources().getString(R.string.imageview_toast_none_unzipedfile), true);
							// Progress is hidden right after starting the unzip or after reporting
							// the missing file.
							callback.onDispProgressImage(false);
						}
						else {
							// Content that is not zipped skips unzipping and goes straight to the
							// 1047 case to open the viewer.
							message = Message.obtain();
							message.what = 1047;
							m_objDownloadHandler.sendMessage(message);
						}
					}
					break;
			}
		}
	}
	/**
	 * Puts the first item in the intent and schedules FileDownloadRunnable on the main looper
	 * after 500 ms. With a null or empty list, nothing is scheduled.
	 */
	public void callContentsViewer() {

		if(contentsList != null && contentsList.size() > 0) {

			final Intent intent = new Intent();
			intent.putExtra("intent send DTO class", contentsList.get(0));
			new Handler(Looper.getMainLooper()).postDelayed(new FileDownloadRunnable(this, intent), 500L);
		}
	}



	/**
	 * Hides progress and posts an OttoEventForResult with request code 3007 and RESULT_OK carrying
	 * the intent.
	 */
	private void notifyResult(Intent intent) {
		callback.onDispProgressImage(false);
		OttoEventBusProvider.getInstance().post(new OttoEventForResult(3007, Activity.RESULT_OK, intent));
	}

	// 지연 실행된 Runnable 에서 결과 전달용
	public static void dispatchResult(FileDownloadClass downloadClass, Intent intent) {
		downloadClass.notifyResult(intent);
	}

	/**
	 * Adapter that turns UnzipTask callbacks into handler messages; its progress callback does
	 * nothing.
	 */
	private class UnZipInterface_004 implements UnzipTask.UnzipCallback {

		public void execBookDownload(ContentsInfoDTO contentsInfoDTO) {
			UnzipTask unzipTask = new UnzipTask();
			unzipTask.start(this, contentsInfoDTO);
		}

		@Override
		public void onResult(int result, String processName, ContentsInfoDTO contentsInfoDTO) {
			Message message = Message.obtain();
			message.obj = processName;
			message.what = result;

			if(m_objDownloadHandler == null) {
				m_objDownloadHandler = new DownloadMessageHandler(Looper.getMainLooper());
			}
			m_objDownloadHandler.sendMessage(message);
		}

		@Override
		public void onProgressDisp(boolean progressDisp) {
		}
	}
	/**
	 * Adapter that turns DownloadPreparer results into handler messages carrying the updated DTO.
	 */
	private class ContentsDTOSettingInterfacePrepare_004 implements DownloadPreparer.PrepareCallback {
		public void contentDownloadInfoCheckInterface(ContentsInfoDTO contentsInfoDTO) {
			DownloadPreparer preparer = new DownloadPreparer(context);
			preparer.prepare(this, contentsInfoDTO);
		}

		@Override
		public void onResult(int result, ContentsInfoDTO contentsInfoDTO) {
			Message message = Message.obtain();
			message.obj = contentsInfoDTO;
			message.what = result;

			if(m_objDownloadHandler == null) {
				m_objDownloadHandler = new DownloadMessageHandler(Looper.getMainLooper());
			}
			m_objDownloadHandler.sendMessage(message);
		}
	}
	/**
	 * Adapter that turns FileDownloader progress and results into handler messages.
	 */
	private class DownloadInterface_001 implements FileDownloader.DownloadListener2 {
		FileDownloader fileDownloader = null;
		public void execBookDownload(ContentsInfoDTO contentsInfoDTO) {
			fileDownloader = new FileDownloader();
			fileDownloader.start2(context, this, contentsInfoDTO);
		}

		@Override
		public void onProgressDisp(long total, long current) {

			Message message = Message.obtain();
			// The long-to-int casts keep only the low 32 bits, so sizes above Integer.MAX_VALUE do
			// not reach the handler unchanged.
			message.arg1 = (int) total;
			message.arg2 = (int) current;
			message.what = 1043;

			if(m_objDownloadHandler == null) {
				m_objDownloadHandler = new DownloadMessageHandler(Looper.getMainLooper());
			}
			m_objDownloadHandler.sendMessage(message);
		}

		@Override
		public void onResult(int result, String processName, ContentsInfoDTO contentsInfoDTO) {
			Message message = Message.obtain();
			message.obj = processName;
			message.what = result;

			if(m_objDownloadHandler == null) {
				m_objDownloadHandler = new DownloadMessageHandler(Looper.getMainLooper());
			}
			m_objDownloadHandler.sendMessage(message);
		}
	}

	/**
	 * Callback the caller supplies. onDone reports the end state or failure, onProgressData
	 * reports per-item byte progress, and onDispProgressImage toggles a busy indicator.
	 */
	public interface CallbackEvent_Download {
		void onDone(boolean success, String sErrMsg, boolean bShowToast);
		void onProgressData(float TotalSize, float CurrentSize, int current, int totalCount);
		void onDispProgressImage(boolean show);
	}
}
