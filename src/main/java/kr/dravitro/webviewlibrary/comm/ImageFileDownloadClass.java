/*
 * Downloads an image for the first item of a content list and reports the outcome through a
 * CallbackEvent_Download. FileDownloadExec stores the list and the callback, then
 * reConnectedWidget checks the network and sends message 1037 to a DownloadMessageHandler on the
 * main looper. The handler runs each stage: 1037 starts PhotoDownloadPreparer, and 1026 starts
 * FileDownloader. The two listener classes re-send every preparer and downloader result to that
 * handler, so those callbacks run on the main thread. The shared fields m_objDownloadHandler,
 * contentsList and callback tie the stages together.
 */
package kr.dravitro.webviewlibrary.comm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

import download.FileDownloader;
import download.PhotoDownloadPreparer;
import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.dto_class.ContentsInfoDTO;
import kr.dravitro.webviewlibrary.eventBus.OttoEventBusProvider;
import kr.dravitro.webviewlibrary.eventBus.OttoEventForResult;

/**
 * ===========================================================================================================
 * HTTP url build하여 전달 받은 컨텐츠가 이미지 파일인 경우 실제 다운로드 필요한 정보 추출하여 다운로드를 실행하고
 * UI에 실행상태를 호출한하는 interface를 제공합니다.
 * ===========================================================================================================
 */

public class ImageFileDownloadClass {
    /**
     * Main-looper handler shared by both listeners. reConnectedWidget replaces it on each attempt,
     * and the listeners create one lazily if it is still null.
     */
    public Handler m_objDownloadHandler = null;

    /**
     * Created on the first 1026 message and reused for later ones, although each execBookDownload
     * call still builds a new FileDownloader.
     */
    private DownloadInterface_002 downloadInterface = null;
    /**
     * Only element 0 is read: it is the item that gets prepared, and the item passed back on a
     * network failure.
     */
    private ArrayList<ContentsInfoDTO> contentsList = null;
    /**
     * Handler cases call this without a null check, so FileDownloadExec must set it before any
     * stage message runs.
     */
    private CallbackEvent_Download callback = null;

    private final Context context;

    /**
     * Publishes the intent on the Otto bus as an OttoEventForResult with code 3007 and RESULT_OK.
     */
    private static void postOttoEvent(Intent intent) {
        OttoEventBusProvider.getInstance().post(new OttoEventForResult(3007, Activity.RESULT_OK, intent));
    }

    /**
     * Only stores the context; no work starts until FileDownloadExec is called.
     */
    public ImageFileDownloadClass(Context context) {
        DravitroLog.d("onCreate called");

        this.context = context;
    }
    /**
     * ImageFile 다운로드 결과를 사용자에게 전달하기 위한 콜백 interface
     */
    public interface CallbackEvent_Download {
        /**
         * On success, result is true and comment is empty. On error codes 1040 to 1042, comment
         * holds the message and objContent is null. On a network failure, comment is the
         * network-fail string and objContent is the first list item.
         */
        void onDone(boolean result, String comment, ContentsInfoDTO objContent);
    }
    // ContentsDTOSettingInterfacePrepare_005 function call
    public void FileDownloadExec(CallbackEvent_Download callback, ArrayList<ContentsInfoDTO> contents)  {
        // The list must be non-empty, because reConnectedWidget and the 1037 stage both read
        // element 0.
        this.contentsList  = contents;
        this.callback      = callback;

        reConnectedWidget();
    }

    /**
     * Turns each PhotoDownloadPreparer result into a handler message: what is the result type and
     * obj is the returned ContentsInfoDTO.
     */
    private class ContentsDTOSettingInterfacePrepare_005 implements PhotoDownloadPreparer.PhotoPrepareListener {
        @Override
        public void onResult(int messageType, ContentsInfoDTO objComp) {
            // 핸들러에서 처리하도록 메시지 생성
            Message msg = Message.obtain();
            msg.obj = objComp;
            msg.what = messageType;
            if (m_objDownloadHandler == null)
                m_objDownloadHandler = new DownloadMessageHandler(Looper.getMainLooper());
            m_objDownloadHandler.sendMessage(msg);
        }

		 /* ContentsDTOSettingInterfacePrepare_005 execute */
		public void ContentDownloadInfoCheckInterface(ContentsInfoDTO ContentsDTO) {
            // Builds a new preparer for each call, with this adapter as its listener.
            new PhotoDownloadPreparer(context).startPrepare(this, ContentsDTO);
        }
    }

    /**
     * Turns FileDownloader results into handler messages; progress updates are ignored.
     */
    private class DownloadInterface_002 implements FileDownloader.DownloadListener2 {
        FileDownloader bookDownloader = null;
        @Override
        public void onProgressDisp(long msTime, long downByte) {
        }

        @Override
        public void onResult(int messageType, String comment, ContentsInfoDTO objContent) {
            // 핸들러에서 처리하도록 메시지 생성
            Message msg = Message.obtain();
            // Codes 1040 to 1042 are the error cases, which the handler reads as a String message.
            // Every other code carries the ContentsInfoDTO instead.
            msg.obj = (messageType >= 1040 && messageType <= 1042) ? comment : objContent;
            msg.what = messageType;
            if (m_objDownloadHandler == null)
                m_objDownloadHandler = new ImageFileDownloadClass.DownloadMessageHandler(Looper.getMainLooper());
            m_objDownloadHandler.sendMessage(msg);
        }

		/* DownloadInterface_002 execute */
        public void execBookDownload(ContentsInfoDTO objContent) {
            // Replaces any earlier downloader in the field and starts the new one with this
            // adapter as its listener.
            bookDownloader = new FileDownloader();
            bookDownloader.start2(context, this, objContent);
        }
    }

    public void callContentsViewer()  {
        // Does nothing until FileDownloadExec has supplied a non-empty list. Otherwise it sends
        // the first item in an intent extra and, 500 ms later on the main thread, publishes it
        // through ImageFileDownloadPostRunnable.
        if (contentsList != null && contentsList.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("intent send DTO class", contentsList.get(0));

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new ImageFileDownloadPostRunnable(intent), 500L);
        }
    }

    /**
     * Public route to the private postOttoEvent, used by ImageFileDownloadPostRunnable.
     */
    static public void postEvent(Intent intent) {
        postOttoEvent(intent);
    }

    public void reConnectedWidget()  {
        // With no network, the callback is called at once on the caller's thread. Otherwise the
        // stages start on the main looper.
        if (DeviceInfo.getNetConnected(context) == false) {
            callback.onDone(false, context.getResources().getString(R.string.imageview_alert_dialog_network_fail), contentsList.get(0));
        } else {
            // Each attempt makes a new handler, and the listeners also use it for their later
            // result messages.
            m_objDownloadHandler = new DownloadMessageHandler(Looper.getMainLooper());
            Message msg = Message.obtain();
            // 다운로드 정보 확인 시작
            msg.what = 1037;

            m_objDownloadHandler.sendMessage(msg);
        }
    }

    /**
     * =======================================================================================
     * 콘텐츠의 다운로드의 진행 상황에 따라 다른 메시지를 처리하여 사용자에게 알려준다.
     * =======================================================================================
     */
    @SuppressLint("HandlerLeak")
    public class DownloadMessageHandler extends Handler {
        public DownloadMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                //=============== 다운로드 정보 확인
                case 1037:
                    ContentsDTOSettingInterfacePrepare_005 prepareInterface = new ContentsDTOSettingInterfacePrepare_005();
                    // Starts preparation of the first item; the preparer's result comes back here
                    // as a message whose type picks the next case.
                    prepareInterface.ContentDownloadInfoCheckInterface(contentsList.get(0));
                    break;

                //=============== 다운로드 실행
                case 1026:
                    // obj is the ContentsInfoDTO put there by a listener's onResult.
                    ContentsInfoDTO objComponent = (ContentsInfoDTO) msg.obj;

                    if (downloadInterface == null)
                        downloadInterface = new ImageFileDownloadClass.DownloadInterface_002();

                    downloadInterface.execBookDownload(objComponent);
                    break;

                //=============== 오류 전달
                case 1040:
                    // The error codes carry only the message string, so the content argument is
                    // null.
                    callback.onDone(false, (String) msg.obj,null);
                    break;
                case 1041:
                    callback.onDone(false, (String) msg.obj,null);
                    break;
                case 1042:
                    callback.onDone(false, (String) msg.obj,null);
                    break;

                //=============== 결과 전달
                case 1028:
                    // Success is re-sent as 1038 with the same obj instead of being reported here,
                    // so the callback runs on a later pass of the looper.
                    Message msgData = Message.obtain();
                    msgData.what    = 1038;
                    msgData.obj     = msg.obj;
                    m_objDownloadHandler.sendMessage(msgData);
                    break;
                case 1038:
                    // Gets obj from 1028, or null when the message came from 1039.
                    callback.onDone(true, "",(ContentsInfoDTO) msg.obj);
                    break;
                case 1039:
                    // The new message's obj stays null, so success is reported with no content; no
                    // case shown reads arg1.
                    Message msgData2 = Message.obtain();
                    msgData2.what = 1038;
                    msgData2.arg1 = 0;
                    m_objDownloadHandler.sendMessage(msgData2);
                    break;
            }
        }
    }

}
