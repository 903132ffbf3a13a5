/*
 * Displays the page images of an unzipped cartoon volume in a RecyclerView and moves between
 * volumes. Setup starts in onCreateView: reConnectedWidget reads the volume DTO from the
 * arguments, builds the views and calls updateTitle, which starts DownloadPreparer for that
 * volume. Every download, unzip and fetch callback is turned into a Message for ViewerHandler on
 * the main looper, and that handler is the only place pages are built (message 1029). Scrolling
 * past either end, edge taps and the seek bar all queue a 1051 confirmation dialog, then 1049
 * fetches the neighbouring volume's info, which restarts the whole flow. contentsInfo, currentPage
 * and the inherited duplicate-click flag are shared by all of these paths.
 */
package cartoon.viewer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import cartoon.CartoonViewerChecker;
import cartoon.PageSpacingDecoration;
import pager.PageAdapter;
import download.DownloadInfoFetcher;
import download.DownloadPreparer;
import download.UnzipTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.AppResourceIdPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.dto_class.AM_ContentsInfo;
import kr.dravitro.webviewlibrary.dto_class.ContentsInfoDTO;
import kr.dravitro.webviewlibrary.eventBus.OttoEventForResult;
import kr.dravitro.webviewlibrary.net.RetrofitThread_FinishMessage;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;
import kr.dravitro.webviewlibrary.view.DravitroParentFragment;
import kr.dravitro.webviewlibrary.view.CAlertDialog;

public class CartoonViewerFragment extends DravitroParentFragment  implements View.OnClickListener
{

	/**
	 * The volume now shown. Messages 1039, 1026 and 1028, the volume-info result and event 3007
	 * all replace it, so each later step works on whichever volume arrived last.
	 */
	private ContentsInfoDTO contentsInfo = null;
	public TextView pageNumText = null;
	//<! 화면 최상단 파일정보.
	public TextView titleText = null;
	//<! 화면 최상단 제목정보.
	public RelativeLayout titleBar = null;
	/**
	 * Set by message 1049 when the user leaves for another volume, so the next 1029 opens page 0
	 * instead of the saved position; 1029 clears it once used.
	 */
	private boolean resetToFirstPage = false;
	
	RecyclerView recyclerView;
	RecyclerView.LayoutManager layoutManager;
	androidx.recyclerview.widget.PagerSnapHelper snapHelper;
	private SeekBar seekBar;
	/**
	 * Zero-based page index; showPage displays it plus one.
	 */
	public int currentPage = 0;
	PageAdapter adapter = null;
	
	/**
	 * Called from overscroll past the end. It acts only when the page count is known and
	 * currentPage is the last adapter item: with 20 items and currentPage 19, 19 + 1 == 20 and
	 * 1051 is sent with arg 3. The flag makes sure the many overscroll callbacks of one fling
	 * queue a single dialog; the 1051 handling releases it.
	 */
	private void requestNextVolume() {
		if (m_bBtnDuplicationClickDenyFlag) return;
		
		if (contentsInfo.m_nTotalPageCnt > 0 && adapter.getItemCount() == currentPage + 1){
			m_bBtnDuplicationClickDenyFlag = true;
			Message msg = Message.obtain();
			msg.what = 1051;	// 권 변경 확인 대화상자
			msg.arg1 = 3;	//오른쪽 이동을 알린다.
			// The handler is created lazily on the main looper, so a message queued here is still
			// handled by ViewerHandler.
			if (m_objFragmentBaseHandler == null)
				m_objFragmentBaseHandler = new ViewerHandler(Looper.getMainLooper());
			m_objFragmentBaseHandler.sendMessage(msg);
		}
	}

	/**
	 * Unlike requestNextVolume, this sends 1051 with arg 2 without checking the page, relying on
	 * the layout manager calling it only when the list cannot scroll further back.
	 */
	private void requestPrevVolume() {
		if (m_bBtnDuplicationClickDenyFlag) return;
		m_bBtnDuplicationClickDenyFlag = true;
		Message msg = Message.obtain();
		msg.what = 1051;	// 권 변경 확인 대화상자
		msg.arg1 = 2;	  //왼쪽 이동을 알린다.
		if(m_objFragmentBaseHandler == null)
			m_objFragmentBaseHandler = new ViewerHandler(Looper.getMainLooper());
		m_objFragmentBaseHandler.sendMessage(msg);
	}

	/**
	 * The unzip counts as complete only when the folder holds at least one content file and that
	 * count equals AM_ContentsInfo's total page. A null DTO or a missing folder returns false
	 * without touching disk. Otherwise the folder's files are deleted so the next unzip starts
	 * empty: 0 files, or 18 of 20, both give false and a deletion.
	 */
	public static boolean isUnzipped(Context context, ContentsInfoDTO cartoonDTO) {
		if (cartoonDTO == null) return false;
		String unzipFolderFullPath = DownloadPreparer.getUnzipFolderPath(context, cartoonDTO.m_strCategory, cartoonDTO.m_strFileName);
		File tempff = new File(unzipFolderFullPath);
		if (!tempff.exists()) return false;
		boolean bRet = false;
		int contentsfilecount = AM_ContentsInfo.getContentsFileCount(unzipFolderFullPath);
		AM_ContentsInfo ContentsInfo = new AM_ContentsInfo(unzipFolderFullPath);

		if ((contentsfilecount > 0 && (contentsfilecount==ContentsInfo.getTotalPage())) ){
			// Messages 1047, 1029 and 1049 later read this path, so it is stored only once the
			// unzip is known to be complete.
			cartoonDTO.m_strUnzipFolderFullPath = unzipFolderFullPath;
			bRet = true;
		} else {
			/* 완료되지 않은 unzip 파일은 지운다 */
			CommFunc.deleteFileAllInFolder(unzipFolderFullPath);
			bRet = false;
		}

		return bRet;
	}
	
	/**
	 * Runs DownloadPreparer with itself as callback and forwards each result code and DTO as a
	 * Message, so the result is handled on the main thread by ViewerHandler.
	 */
	private class PageResultListener implements DownloadPreparer.PrepareCallback {
		public void startUnzip(ContentsInfoDTO info) {
			DownloadPreparer prep = new DownloadPreparer(m_objFragmentContext);
			prep.prepare(this, info);
		}
		
		// DownloadPreparer.PrepareCallback interface
		@Override
		public void onResult(int what, ContentsInfoDTO list) {
			Message msg = Message.obtain();
			msg.obj = list;
			msg.what = what;
			if(m_objFragmentBaseHandler == null)
				m_objFragmentBaseHandler = new CartoonViewerFragment.ViewerHandler(Looper.getMainLooper());
			m_objFragmentBaseHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Fetches volume info for a URL and category. On 1052 the received DTO replaces contentsInfo
	 * and updateTitle starts preparing the new volume. On 1053 a non-empty server text becomes
	 * message 1054, which shows it and closes the viewer; an empty text is ignored.
	 */
	private class VolumeInfoListener implements DownloadInfoFetcher.FetchListener {
		public void loadVolumeInfo(String url, String category) {
			DownloadInfoFetcher fetcher = new DownloadInfoFetcher();
			fetcher.startFetch(m_objFragmentContext, this, url, category);
		}
		
		// fetcherlistener interface
		@Override
		public void onProgressDisp(boolean bshow) {
			Message msg = Message.obtain();
			msg.what = 1043;
			msg.obj = bshow;
			// Unlike the other callbacks, this does not create the handler, so it relies on
			// reConnectedWidget having set it.
			m_objFragmentBaseHandler.sendMessage(msg);
		}
		
		@Override
		public void onResult(int what, String msg, ContentsInfoDTO list) {
			if (what == 1052)	// 권 정보 수신
			{
				contentsInfo = list;
				updateTitle();
			} else if (what == 1053){	// 권 정보 오류

				if(!TextUtils.isEmpty(msg))
				{
					Message message = Message.obtain();
					message.what = 1054;
					message.obj = msg;
					m_objFragmentBaseHandler.sendMessage(message);
				}
			}
		}
	}
	
	/**
	 * Runs UnzipTask with itself as callback. Progress becomes message 1043, and the task's result
	 * code goes to the handler unchanged as msg.what; 1047 there is the successful unzip.
	 */
	private class VolumeDownloadListener implements UnzipTask.UnzipCallback {
		public void startDownload(ContentsInfoDTO info) {
			UnzipTask task = new UnzipTask();
			task.start(this, info);
		}
		
		@Override
		public void onProgressDisp(boolean bshow){
			Message msg = Message.obtain();
			msg.what = 1043;
			msg.obj = bshow;
			if(m_objFragmentBaseHandler == null)
				m_objFragmentBaseHandler = new CartoonViewerFragment.ViewerHandler(Looper.getMainLooper());
			m_objFragmentBaseHandler.sendMessage(msg);
		}
		
		@Override
		public void onResult(int what, String msg, ContentsInfoDTO info) {
			Message message = Message.obtain();
			// Only the text travels in obj; the DTO argument is not forwarded, so the handler
			// cases read the contentsInfo field.
			message.obj = msg;
			message.what = what;
			if(m_objFragmentBaseHandler == null)
				m_objFragmentBaseHandler = new CartoonViewerFragment.ViewerHandler(Looper.getMainLooper());
			m_objFragmentBaseHandler.sendMessage(message);
		}
	}
	
	/**
	 * Every step that touches the views runs here on the main looper. The base class gets each
	 * message first, then the cases below handle this viewer's codes.
	 */
	class ViewerHandler extends FragmentBaseHandler {
		public ViewerHandler(Looper mainLooper) {
			super(mainLooper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
				// 로딩 이미지를 보이거나 숨깁니다.
				case 1043:
					// The Boolean was boxed into obj by one of the onProgressDisp callbacks.
					setLoadingIndicator((Boolean)msg.obj);
					break;
				// 권 정보를 받아 압축 해제가 안 되어 있으면 해제를 시작합니다.
				case 1039:
					// Unzipping starts only when the downloaded archive exists and is not already
					// fully unzipped; an already complete folder leads to nothing more from this
					// case.
					contentsInfo = (ContentsInfoDTO)msg.obj;
					if (CommFunc.isExistFile(contentsInfo.m_strDownloadFilePath)) {
						if (!isUnzipped(m_objFragmentContext,contentsInfo)) {
							VolumeDownloadListener volgetter = new VolumeDownloadListener();
							volgetter.startDownload(contentsInfo);
						}
					}else{
						CommFunc.amToast(m_objParentActivityOfFragment , getResources().getString(R.string.imageview_toast_none_unzipedfile) , Toast.LENGTH_SHORT);
					}
					break;
				// VolumeDownloadListner로부터 받은 결과를 처리합니다.
				case 1047: {
					DravitroLog.d("doneUnzip called");

					// 1.데이터 로딩부분.
					AM_ContentsInfo m_cartoonImeJSONHelper = new AM_ContentsInfo(contentsInfo.m_strUnzipFolderFullPath);
					m_cartoonImeJSONHelper.setTotalPage();
					
					Message msg2 = Message.obtain();
					msg2.what = 1029;
					if(m_objFragmentBaseHandler == null)
						m_objFragmentBaseHandler = new CartoonViewerFragment.ViewerHandler(Looper.getMainLooper());
					m_objFragmentBaseHandler.sendMessage(msg2);
					break;
				}
				case 1048: {
					// Deletes the downloaded archive and any partial unzip folder, so the
					// preparation run started at the end of this case begins from scratch.
					File pdfFile = new File(contentsInfo.m_strDownloadFilePath);
					if (pdfFile.exists())
					{
						pdfFile.delete();
					}

					if(CommFunc.isExistAppCacheFolder(contentsInfo.m_strUnzipFolderFullPath))
					{
						CommFunc.deleteFileAllInFolder(contentsInfo.m_strUnzipFolderFullPath);
						DravitroLog.d("m_strTempFolderPath : " + contentsInfo.m_strUnzipFolderFullPath);
					}
					CommFunc.amToast(m_objParentActivityOfFragment, "압축 파일 해제 실패. 손상 파일로 의심됨.\n파일을 다시 다운로드합니다.", Toast.LENGTH_LONG);
					new PageResultListener().startUnzip(contentsInfo);
					break;
				}
				// 저장소 권한을 확인한 뒤 다운로드 화면을 엽니다.
				case 1026:
					// Below API 29, writing to external storage needs the runtime permission:
					// without it the activity is asked for it and the case stops. With it, control
					// falls through into 1027.
					contentsInfo = (ContentsInfoDTO)msg.obj;
					if (android.os.Build.VERSION.SDK_INT < 29 && androidx.core.content.ContextCompat.checkSelfPermission(
							m_objFragmentContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){

						m_objParentActivityOfFragment.writeExternalStoragePermission();
						return;
					}
					// 권한이 있으면 아래로 이어집니다.
				case 1027: {
					// The download screen takes a list, so the current volume is wrapped as a
					// single-item list.
					ArrayList<ContentsInfoDTO> listcartoon = new ArrayList<>();
					listcartoon.add(contentsInfo);
					m_objParentActivityOfFragment.runOnUiThread(() -> showDownloadFragment(listcartoon));
					break;
				}
				case 1028: {
					// The build is queued as 1029 instead of being run here, so it happens on a
					// later handler pass with contentsInfo already replaced.
					contentsInfo = (ContentsInfoDTO)msg.obj;
					Message msg2 = Message.obtain();
					msg2.what = 1029;
					if(m_objFragmentBaseHandler == null)
						m_objFragmentBaseHandler = new CartoonViewerFragment.ViewerHandler(Looper.getMainLooper());
					m_objFragmentBaseHandler.sendMessage(msg2);
					break;
				}
				// 압축 해제된 이미지 목록으로 화면을 구성합니다.
				case 1029: {
					// A null or empty page list means the folder is unreadable or gone: the user
					// is told and the viewer is closed before any view is touched.
					ArrayList<String> imagePages = CartoonViewerChecker.listPages(contentsInfo.m_strUnzipFolderFullPath);
					if (imagePages == null || imagePages.size() <= 0) {
						CommFunc.amToast(m_objFragmentContext, "컨텐츠 폴더에 접근할 수가 없거나 파일이 삭제되었습니다.", Toast.LENGTH_SHORT);
						m_objParentActivityOfFragment.onBackPressed();
						return;
					}
					if (contentsInfo == null) {
						return;
					}
					// The page count comes from the images actually listed, so with 20 images the
					// seek bar max is 19 and progress 0 to 19 maps to pages 1 to 20.
					contentsInfo.m_nTotalPageCnt = imagePages.size();
					adapter = new PageAdapter(m_objParentActivityOfFragment, imagePages, contentsInfo.m_bCheckEncrypt);
					recyclerView.setAdapter(adapter);
					seekBar.setMax(contentsInfo.m_nTotalPageCnt - 1);
					
					setSeekBarListener();

					// The saved position is kept per unzip folder by AM_ContentsInfo. After a
					// volume switch it is forced to 0 and written back, so a later open also
					// starts at the first page.
					AM_ContentsInfo reader = new AM_ContentsInfo(contentsInfo.m_strUnzipFolderFullPath);
					if (resetToFirstPage) {	// 이전,다음 도서 클릭했을때는 무조건 첫번째 페이지로 이동.
						reader.setCurrentPosition(0);
						currentPage = 0;
						resetToFirstPage = false;
					} else {
						currentPage = reader.getCurrentPosition();
					}

					if (recyclerView.getLayoutManager() != null) {
						recyclerView.getLayoutManager().scrollToPosition(currentPage);
					}
					seekBar.setProgress(currentPage);
					showPage(currentPage);

					Handler handler = new Handler();
					// A Handler made on the calling thread, here the main looper, runs
					// DelayedPageRunnable one second after the build.
					handler.postDelayed(new DelayedPageRunnable(CartoonViewerFragment.this), 1000L);
					break;
				}
				// 이전/다음 권 정보를 요청합니다.
				case 1049: {
					// The volume being left gets its saved position reset to 0. arg 2 fetches the
					// previous volume's info and arg 3 the next one's; the answer comes back
					// through VolumeInfoListener.onResult.
					new AM_ContentsInfo(contentsInfo.m_strUnzipFolderFullPath).setCurrentPosition(0);
					resetToFirstPage = true;
					int arg = msg.arg1;
					if (arg == 2) {
						new VolumeInfoListener().loadVolumeInfo(contentsInfo.m_strPrevCartoonVolumeInfoXmlURL, contentsInfo.m_strCategory);
						DravitroLog.e("m_objCartoonDTO.m_strPrevCartoonVolumeInfoXmlURL =  " + contentsInfo.m_strPrevCartoonVolumeInfoXmlURL);
					} else if (arg == 3) {
						new VolumeInfoListener().loadVolumeInfo(contentsInfo.m_strNextCartoonVolumeInfoXmlURL, contentsInfo.m_strCategory);
						DravitroLog.e("m_objCartoonDTO.m_strNextCartoonVolumeInfoXmlURL =  " + contentsInfo.m_strNextCartoonVolumeInfoXmlURL);
					}
					break;
				}
				// 이전/다음 권으로 넘어갈지 묻습니다.
				case 1051: {
					// arg 2 means backward and 3 forward. An empty URL means there is no such
					// volume, so the flag is released and a toast is shown with no dialog. Moving
					// forward also starts the read-finish notice before asking.
					String showmessage = "";
					final int arg = msg.arg1;
					switch(arg)
					{
						case 2 :
							if(TextUtils.isEmpty(contentsInfo.m_strPrevCartoonVolumeInfoXmlURL) )
							{
								DravitroLog.e("HANDLER_MSG_BOOK_CHANGE_DIALOG_NOTIFY::LEFT  cancel ");
								m_bBtnDuplicationClickDenyFlag = false;			//< 이전 이동 메세지입니다 .여기서 클릭방지를 풀어줍니다.
								CommFunc.amToast(m_objParentActivityOfFragment, getResources().getString(R.string.imageview_toast_is_firstpage), Toast.LENGTH_SHORT);
								return;
							}else{
								showmessage = m_objFragmentContext.getResources().getString(R.string.imageview_dialog_is_prevcartoon);
							}
							break;
						case 3 :
							if(TextUtils.isEmpty(contentsInfo.m_strNextCartoonVolumeInfoXmlURL) )
							{
								DravitroLog.e("HANDLER_MSG_BOOK_CHANGE_DIALOG_NOTIFY::Right  cancel ");
								m_bBtnDuplicationClickDenyFlag = false;										//다음 은 여기서 해제를 해줍니다
								CommFunc.amToast( m_objParentActivityOfFragment,getResources().getString(R.string.imageview_toast_is_lastpage), Toast.LENGTH_SHORT);
								return;
							}else{
								showmessage = m_objFragmentContext.getResources().getString(R.string.imageview_dialog_is_nextcartoon);

								new RetrofitThread_FinishMessage(getContext() , contentsInfo.m_strReadFinishNoticeURL ,1 ).start();
							}
							break;
						default :	
							m_bBtnDuplicationClickDenyFlag = false;  //타입이 틀린 경우라 있을 수 없는 경우입니다.
							return;
					}
					// The dialog is shown only when the context is an Activity that is not
					// finishing; the cast requires the context to be an Activity.
					Context conArr = m_objFragmentContext;

					if( conArr  != null && !((Activity) conArr).isFinishing() ){
						DravitroLog.e("HANDLER_MSG_BOOK_CHANGE_DIALOG_NOTIFY::Dialog ");
						
						
						CAlertDialog.Builder builder = new CAlertDialog.Builder(m_objFragmentContext);
						builder.setTitle(AppSettingPreferenceDTO.getAppName(m_objFragmentContext));
						builder.setMessage(showmessage);
						// "예" dismisses and queues 1049 with the same direction; "아니요" only
						// dismisses and releases the flag.
						builder.setRightButton("예", (dialog, which) ->
						{
							sendVolumeChange(arg,dialog, which);
						});
						builder.setLeftButton("아니요", (dialog, which) ->
						{
							dismissAndClearFlag(dialog, which);
						});
						Dialog dlg = builder.create();
						if (!dlg.isShowing()) dlg.show();
					}
					
					break;
				}
				// 서버 메세지를 보여주고 화면을 닫습니다.
				case 1054: {
					
					// Shows the server text from the volume-info error; confirming closes the
					// viewer through the activity's back handling.
					Context conds =m_objFragmentContext;
					if( conds  != null && !((Activity) conds).isFinishing() ){
						

						CAlertDialog.Builder builder = new CAlertDialog.Builder(m_objFragmentContext);
						builder.setTitle(AppSettingPreferenceDTO.getAppName(m_objFragmentContext));
						builder.setMessage((String) msg.obj);
						builder.setRightButton("확인", (dialog, which) ->
						{
							exitOnDismiss(dialog, which);
						});
						Dialog dlg = builder.create();
						if (!dlg.isShowing()) dlg.show();
					}
					break;
				}
				default: break;
			}
		}

		private void exitOnDismiss(DialogInterface dialog, int which) {
			if(dialog != null)
				dialog.dismiss();
			m_objParentActivityOfFragment.onBackPressed();
		}

		/**
		 * The flag is released after 1049 is queued, so a new volume change can be asked for while
		 * the new volume loads.
		 */
		private void sendVolumeChange(int arg, DialogInterface dialog, int which){
			if(dialog != null) dialog.dismiss();
			Message msg = Message.obtain();
			msg.what = 1049;
			msg.arg1 = arg;
			if(m_objFragmentBaseHandler == null)
				m_objFragmentBaseHandler = new ViewerHandler(Looper.getMainLooper());
			m_objFragmentBaseHandler.sendMessage(msg);
			m_bBtnDuplicationClickDenyFlag = false;	//< 다시 1번더 호출 가능하게 합니다.
		}

		private void dismissAndClearFlag(DialogInterface dialog, int which){
			m_bBtnDuplicationClickDenyFlag = false;			//< 아니요 클릭시에 클릭방지를 풀어줍니다.
			dialog.dismiss();
		}

		private void showDownloadFragment(ArrayList<ContentsInfoDTO> listcartoon) {
			m_objParentActivityOfFragment.addFileDownloadFragmentToContainer(listcartoon, "", true);
		}
	}
	/**
	 * While dragging, progress changes update only the page label and seek bar; the list scrolls
	 * once, on stop tracking, to the last currentPage. Changes that come while the flag is set are
	 * ignored, and currentPage is left as it was.
	 */
	private void setSeekBarListener() {
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (adapter == null)
					return;
				try {
					if (m_bBtnDuplicationClickDenyFlag) return;

					currentPage = progress;
					// A progress equal to the page count asks for the next volume; any lower value
					// only refreshes the label.
					if (progress == contentsInfo.m_nTotalPageCnt) {
						m_bBtnDuplicationClickDenyFlag = true;
						Message msg = Message.obtain();
						msg.what = 1051;	// 권 변경 확인 대화상자
						msg.arg1 = 3;	//오른쪽 이동을 알린다.
						if (m_objFragmentBaseHandler == null)
							m_objFragmentBaseHandler = new ViewerHandler(Looper.getMainLooper());
						m_objFragmentBaseHandler.sendMessage(msg);
					} else if (progress < contentsInfo.m_nTotalPageCnt) {
						showPage(progress);
					}
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				return;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (recyclerView.getLayoutManager() != null) {
					recyclerView.getLayoutManager().scrollToPosition(currentPage);
					showPage(currentPage);
				}
			}
		});
	}
	
	/**
	 * Both numbers are padded to three places: page 4 of 120 gives "  5/120". The seek bar
	 * follows, so taps, scrolling and dragging keep it in step with the page.
	 */
	public void showPage(int page) {
		String pageNumTxt = String.format("%3d", page+1) + "/" + String.format("%3d", contentsInfo.m_nTotalPageCnt);
		seekBar.setProgress(page);
		pageNumText.setText(pageNumTxt);
	}

	/**
	 * Returns early when the view is already in the wanted state, so the GIF is not loaded again.
	 * The default raw GIF is used unless the configured file name resolves to a raw resource in
	 * the configured package; getIdentifier gives 0 when it does not.
	 */
	public void setLoadingIndicator(boolean loading) {

		if( m_fragView == null ) return;

		ImageView loadingView = (ImageView) m_fragView.findViewById(R.id.iv_CartoonLoading);
		if (loading) {
			if (loadingView.getVisibility() == View.VISIBLE) { return; }
			loadingView.setVisibility(View.VISIBLE);
			String packageName = AppSettingPreferenceDTO.getAppPackageName(m_objFragmentContext);

			int loadingResourcesID = R.raw.default_loading;

			String gifFileName = AppResourceIdPreferenceDTO.getAppResourceAppLoadingGifFile(m_objFragmentContext);
			if(!TextUtils.isEmpty(gifFileName) && !TextUtils.isEmpty(packageName))
			{
				int configuredID = getResources().getIdentifier(gifFileName, "raw", packageName);
				if (configuredID != 0) loadingResourcesID = configuredID;
			}

			Glide.with(m_objFragmentContext)
					.load(loadingResourcesID)
					.into(loadingView);
		} else {
			if (loadingView.getVisibility() != View.VISIBLE) { return; }
			loadingView.setVisibility(View.GONE);
		}
	}


	//! 뷰의 타이틀 바를 업데이트합니다.
	public void updateTitle() {
		// Besides the title, this wires the back button and starts DownloadPreparer for
		// contentsInfo, so each call, whether from reConnectedWidget or after new volume info,
		// reloads the pages.
		if (contentsInfo == null) return;
		
		if ( !TextUtils.isEmpty(contentsInfo.m_strTitle))
			titleText.setText(contentsInfo.m_strTitle);
		else
			titleText.setText(getResources().getString(R.string.imageview_defualt_title_name));
		
		ImageButton btnPrevious = (ImageButton)m_fragView.findViewById(R.id.btn_cartoonViewerTitleLeft);
		btnPrevious.setOnClickListener(this);

		PageResultListener pager = new PageResultListener();
		pager.startUnzip(contentsInfo);
	}

	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	public void onBackPressed() {

		// On the last page (currentPage 19 of 20) the read-finish notice is sent. The current page
		// is saved for this folder so the next open resumes there, and portrait is forced before
		// leaving.
		if(currentPage + 1 == contentsInfo.m_nTotalPageCnt)
		{
			RetrofitThread_FinishMessage task = new RetrofitThread_FinishMessage(getContext(), contentsInfo.m_strReadFinishNoticeURL, 1);
			task.start();
		}
		m_objParentActivityOfFragment.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		AM_ContentsInfo reader = new AM_ContentsInfo(contentsInfo.m_strUnzipFolderFullPath);
		reader.setCurrentPosition(currentPage);
		super.onBackPressed();
		System.gc();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cartoonViewerTitleLeft) {
			if( m_objParentActivityOfFragment != null)
				m_objParentActivityOfFragment.onBackPressed();
		}
	}
	
	/**
	 * Landscape scrolls vertically as a continuous strip with no snapping. Portrait scrolls
	 * horizontally with page snapping and one spacing decoration; existing ones are removed first
	 * so they do not pile up on repeated rotations. The adapter is set again and the list scrolled
	 * to currentPage, so the page is kept after rotating.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Checks the orientation of the screen
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
			recyclerView.removeAllViewsInLayout();
			recyclerView.setAdapter(adapter);
			recyclerView.scrollToPosition(currentPage);
			snapHelper.attachToRecyclerView(null);
		} else {
			((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
			for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
				if (recyclerView.getItemDecorationAt(i) instanceof PageSpacingDecoration) recyclerView.removeItemDecorationAt(i);
			}
			recyclerView.addItemDecoration(new PageSpacingDecoration(5, 0));
			recyclerView.removeAllViewsInLayout();
			recyclerView.setAdapter(adapter);
			recyclerView.scrollToPosition(currentPage);
			snapHelper.attachToRecyclerView(recyclerView);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// reConnectedWidget looks up its views in m_fragView, so it must run after the inflate.
		m_fragView = inflater.inflate(R.layout.activity_am_cartoon_viewer, container, false);
		reConnectedWidget();
		return m_fragView;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (m_objParentActivityOfFragment != null){
			m_objParentActivityOfFragment.m_strNotificationBarColor ="";
			m_objParentActivityOfFragment.statusBarColorChange(m_objParentActivityOfFragment , Color.parseColor(AppResourceIdPreferenceDTO.getAppTitlebarThemeColor(m_objFragmentContext)) );
		}

		m_fragView.findViewById(R.id.fl_CartoonViewer).setVisibility(View.VISIBLE);
	}

	@Override
	public void ottoEventReceiverForResult(OttoEventForResult data ){
		super.ottoEventReceiverForResult(data);

		switch( data.getM_nRequestCode()){
			case 3007 :
				contentsInfo = (ContentsInfoDTO) data.getM_objData().getSerializableExtra("intent send DTO class");
				if( contentsInfo == null) return;
				if(isTopFragment() == false)return;
				Message msg2 = Message.obtain();
				msg2.what = 1029;
				if(m_objFragmentBaseHandler == null)
					m_objFragmentBaseHandler = new CartoonViewerFragment.ViewerHandler(Looper.getMainLooper());
				m_objFragmentBaseHandler.sendMessage(msg2);
				break;
			default:break;
		}
	}

	/**
	 * Resets the handler, the duplicate-click flag and the first-page request, and lets the user
	 * rotate. A missing DTO closes the viewer; a DTO with no download URL shows a toast and closes
	 * it. The title bar and seek bar start hidden and are shown by a centre tap.
	 */
	public void reConnectedWidget()
	{
		m_objParentActivityOfFragment = (DravitroParentActivity)getActivity();
		m_objFragmentContext = getContext();
		m_objFragmentBaseHandler = new ViewerHandler(Looper.getMainLooper());
		m_bBtnDuplicationClickDenyFlag = false;
		resetToFirstPage = false;
		m_objParentActivityOfFragment.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

		Bundle bundle = getArguments();
		if (bundle == null) return;
		contentsInfo = (ContentsInfoDTO) bundle.getSerializable("intent send DTO class");
		if (contentsInfo == null) {
			m_objParentActivityOfFragment.onBackPressed();
			return;
		}
		if (TextUtils.isEmpty(contentsInfo.m_strFileDownloadURL)) {
			CommFunc.amToast(m_objFragmentContext, "Contents 다운로드 정보가 없어 실행할 수 없습니다.", Toast.LENGTH_LONG);
			m_objParentActivityOfFragment.onBackPressed();
			return;
		}

		titleBar = (RelativeLayout)m_fragView.findViewById(R.id.rl_cartoonTitleBar);
		seekBar = (SeekBar)m_fragView.findViewById(R.id.cartoonSeekBar);
		
		if (titleBar != null)
		{
			String clolor = AppResourceIdPreferenceDTO.getAppTitlebarThemeColor(m_objFragmentContext);
			if ( !TextUtils.isEmpty(clolor))
			{
				titleBar.setBackgroundColor(Color.parseColor(clolor));
			}
			titleBar.setVisibility(View.INVISIBLE);
		}

		seekBar.setVisibility(View.INVISIBLE);
		// Init views
		titleText = (TextView)m_fragView.findViewById(R.id.tv_cartoonTitle);
		pageNumText = (TextView)m_fragView.findViewById(R.id.tv_cartoonPageNum);
		
		recyclerView = m_fragView.findViewById(R.id.cartoonRecycler);
		
		// 끝 페이지를 넘어 스크롤하면 이전/다음 권 이동을 요청합니다.
		layoutManager = new LinearLayoutManager(m_fragView.getContext()) {
			
			@Override
			public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
				int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
				int overScroll = dx - scrolled;
				if (overScroll > 0 ) {
					requestNextVolume();
				} else if (overScroll < 0) {
					requestPrevVolume();
				} 
				return scrolled;
			}
			
			@Override
			public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
				int scrolled = super.scrollVerticallyBy(dy, recycler, state);
				int overScroll = dy - scrolled;
				if (overScroll > 0) {
					requestNextVolume();
				} else if (overScroll < 0 ) {
					requestPrevVolume();
				}
				return scrolled;
			}
		};
		((LinearLayoutManager)layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		int orientation = getResources().getConfiguration().orientation;

		// Page snapping is attached only in portrait, matching what onConfigurationChanged does on
		// rotation.
		snapHelper = new androidx.recyclerview.widget.PagerSnapHelper();
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			snapHelper.attachToRecyclerView(null);
		} else {
			snapHelper.attachToRecyclerView(recyclerView);
		}
		updateTitle();
	}
	
	/**
	 * When the scroll state changes, the first visible item becomes currentPage and the label is
	 * refreshed. The page adapter's tap events toggle the bars or move one page.
	 */
	public void setListeners() {
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				currentPage = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
				showPage(currentPage);
			}
			
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
		
		adapter.setPageEventListener(new PageAdapter.PageEventListener() {
			
			@Override
			public void onCenterTapped() {
				// The title bar and seek bar are always toggled together, based on the title bar's
				// visibility.
				if (titleBar.getVisibility() == View.VISIBLE) {
					titleBar.setVisibility(View.INVISIBLE);
					seekBar.setVisibility(View.INVISIBLE);
				} else {
					titleBar.setVisibility(View.VISIBLE);
					seekBar.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onNavigate(int direction) {
				if (m_bBtnDuplicationClickDenyFlag) return;
				// The flag is held for this whole tap and released at the end, unless a 1051
				// request was queued; then the 1051 handling releases it.
				m_bBtnDuplicationClickDenyFlag = true;
				// Direction 2 moves back and 3 forward. At page 0 or on the last page, 1051 is
				// queued instead of scrolling, and the flag is left set for the dialog handling to
				// release.
				if (direction == 2) {
					if (currentPage == 0) {
						Message msg = Message.obtain();
						msg.what = 1051;	// 권 변경 확인 대화상자
						msg.arg1 = direction;	//왼쪽 이동을 알린다.
						if (m_objFragmentBaseHandler == null)
							m_objFragmentBaseHandler = new ViewerHandler(Looper.getMainLooper());
						m_objFragmentBaseHandler.sendMessage(msg);
						return;
					} else {
						if (recyclerView != null) {
							Objects.requireNonNull(recyclerView.getLayoutManager()).scrollToPosition(currentPage - 1);
							currentPage -= 1;
						}
					}
				} else if (direction == 3) {
					if (currentPage + 1 == contentsInfo.m_nTotalPageCnt) {
						Message msg = Message.obtain();
						msg.what = 1051;	// 권 변경 확인 대화상자
						msg.arg1 = direction;	//오른쪽 이동을 알린다.
						if (m_objFragmentBaseHandler == null)
							m_objFragmentBaseHandler = new ViewerHandler(Looper.getMainLooper());
						m_objFragmentBaseHandler.sendMessage(msg);
						return;
					} else {
						if (recyclerView != null) {
							Objects.requireNonNull(recyclerView.getLayoutManager()).scrollToPosition(currentPage + 1);
							currentPage += 1;
						}
					}
				}
				showPage(currentPage);
				m_bBtnDuplicationClickDenyFlag = false;
			}
		});
	}
}
