/*
 * Plays one video inside a fragment. reConnectedWidget reads a MediaInfoDTO from the arguments and
 * then takes one of two paths: it checks content access over Retrofit, with the reply returning as
 * message 1057 and its URL decrypted before use, or it sends the stream URL straight to the player
 * as message 1058. Results, page closing and controller show/hide requests all run through
 * PlayerHandler on the main looper. When the player is prepared and the server gave a start
 * position, a dialog asks whether to resume there. Leaving by back press or reaching the end posts
 * a finish report with position, watched time and completion state.
 */
package kr.dravitro.webviewlibrary.am_player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;

import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.comm.AesCipherUtil;
import kr.dravitro.webviewlibrary.comm.AmCommLibConstantDefine;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.AppResourceIdPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.comm.DeviceInfo;
import kr.dravitro.webviewlibrary.dto_class.MediaInfoDTO;
import kr.dravitro.webviewlibrary.net.DravitroUserSchema;
import kr.dravitro.webviewlibrary.net.RetrofitRepo.StreamingContentAuthRepo;
import kr.dravitro.webviewlibrary.net.RetrofitRepo.StreamingPlayFinishRepo;
import kr.dravitro.webviewlibrary.net.RetrofitThread_FinishMessage;
import kr.dravitro.webviewlibrary.receiver_class.AmPasswordLockBroadcastReceiver;
import kr.dravitro.webviewlibrary.view.DravitroMediaFragment;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;
import kr.dravitro.webviewlibrary.view.DravitroParentFragment;
import kr.dravitro.webviewlibrary.view.CAlertDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Acts as its own listener for the player, the video view's play/pause callbacks, the controller's
 * back key, the controller's attach events and the speed button click.
 */
public class VideoPlayerFragment extends DravitroMediaFragment implements MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, CustomVideoView.PlayPauseListener,
    PlayerMediaController.CustomMediaControllerListener, View.OnAttachStateChangeListener, View.OnClickListener {

    /**
     * Speed button images indexed by playbackRateIndex in parallel with
     * AmCommLibConstantDefine.DEF_PLAYBACK_RATE, so both arrays need the same length and order.
     */
    public static final int[] DEF_PLAYBACK_RATE_IMG_ID = {
        R.drawable.video_player_btn_10_speed,
        R.drawable.video_player_btn_12_speed,
        R.drawable.video_player_btn_14_speed,
        R.drawable.video_player_btn_16_speed,
        R.drawable.video_player_btn_08_speed
    };

    /**
     * Read from the fragment arguments in reConnectedWidget; the 1057 handler writes the finish
     * URL into it, which sendFinishReport needs.
     */
    private MediaInfoDTO mediaInfo = null;
    private CustomVideoView videoView; //커스터마이징 비디오 뷰
    /**
     * 0 by default; onCompletion sets it to 1 unless playback failed, and it is sent as the
     * completion value of the finish report.
     */
    private int completionState = 0; //현재 재생 완료 상태 값 
    /** Set by onError so the completion that follows a failed play is not reported as a finish. */
    private boolean playbackFailed = false;
    /**
     * In seconds: resumeFromSavedPosition multiplies it by 1000 for seekTo, and onPrepared only
     * offers to resume when it is above 0.
     */
    private int resumePositionSec = 0; //최근 결과 재생 포지션 값 통신으로 수신 받음
    /** 재생 속도 조절 */
    private int              playbackRateIndex = 0;
    /**
     * Cycles the speed on click; it is shown and hidden together with the controller through
     * updateSpeedButton.
     */
    private ImageButton      playSpeedButton;
    /**
     * The player handed to onPrepared; it is null until then, and setPlaybackRate does nothing
     * while it is null.
     */
    private MediaPlayer      mediaPlayer       = null;
    //컨트롤러 컨트롤 관리 핸들러
    /** 3초 후 컨트롤러 안 보이는 핸들러 설정 */
    private final Handler hideHandler = new Handler(Looper.getMainLooper());
    /**
     * Delay in milliseconds before HideControllerRunnable hides the controller after the
     * controller attaches to the window.
     */
    private final long          hideDelayMs = 3000;
    /** 미디어 플레이어 컨트롤러 표출 */
    private PlayerMediaController mediaController;
    /**
     * The resume prompt from onPrepared; onPause dismisses it and clears the reference.
     */
    private CAlertDialog dialog = null;
    /** The network change prompt, dismissed at onDestroy. */
    private CAlertDialog networkDialog = null;

    /*재생 시작명 호출되었다. */
    @Override

    public void onPrepared(MediaPlayer mp) {
        // Kept so setPlaybackRate can change the speed later. The prompt logic below runs only
        // while savedPosition is -1; once sendFinishReport has stored a position, it is skipped.
        mediaPlayer = mp;

        //이전 재생 로그 정보가 있는경우 이어 보기 할지 물어 본다.
        if (videoView.savedPosition == -1) {
            // Only a start position above 0 triggers the prompt; 0 starts from the beginning, and
            // a negative value matches neither branch, so nothing is started here.
            if (resumePositionSec > 0) {
                String strMessage = "이전 재생 정보가 있습니다. \n이어보기를 하시겠습니까?";

                if(m_objFragmentContext != null && !((Activity) m_objFragmentContext).isFinishing()) {
                    CAlertDialog.Builder alertDialogBuilder;

                    alertDialogBuilder = new CAlertDialog.Builder(m_objFragmentContext);
                    alertDialogBuilder.setTitle(AppSettingPreferenceDTO.getAppName(m_objFragmentContext));
                    alertDialogBuilder.setMessage(strMessage);
                    // Yes seeks to the server position and No restarts at 0; both then start
                    // playback and the timer and hide the controller.
                    alertDialogBuilder.setRightButton("예", new ResumeFromSavedListener(this));
                    alertDialogBuilder.setLeftButton("아니요", new RestartFromBeginningListener(this));
                    dialog = alertDialogBuilder.create();
                    dialog.show();
                }
            } else if (resumePositionSec == 0) {
                DravitroLog.d("handleMessage setOnPreparedListener called2 : " + String.valueOf(videoView.savedPosition));
                // No prompt is needed: start at 0 and begin counting played time.
                videoView.seekTo(0);
                videoView.start();

                if (videoView.timeDuration != null) {
                    videoView.timeDuration.startTime();
                }
            }
        }
    }

    /**
     * Shows the speed button with the image for the current rate index, or removes it from the
     * layout.
     */
    private void updateSpeedButton(boolean show) {
        if (show) {
            playSpeedButton.setVisibility(View.VISIBLE);
            playSpeedButton.setImageResource(DEF_PLAYBACK_RATE_IMG_ID[playbackRateIndex]);
        } else {
            playSpeedButton.setVisibility(View.GONE);
        }
    }

    /**
     * The static CustomVideoView.m_VodBackPressFlag stays true after the first pass, so later
     * calls return at once until reConnectedWidget clears it; m_bBtnDuplicationClickDenyFlag
     * blocks re-entry until it is reset at the end or by handler messages 1056 and 1059.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onBackPressed() {
        //페이지 이동에 대한 중복 클릭 방지
        if (CustomVideoView.m_VodBackPressFlag == true) return;

        if (m_bBtnDuplicationClickDenyFlag == true) return;
        m_bBtnDuplicationClickDenyFlag = true;

        //시스템 네비게이션 바 보이기
        CommFunc.dispShowSystemNavigationBar(m_objParentActivityOfFragment, true);

        CustomVideoView.m_VodBackPressFlag = true;

        //화면을 portrait로 전환
        m_objParentActivityOfFragment.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //영상 재생 멈추기
        if (videoView.isPlaying()) {
            videoView.pause();
        }

        //영상 결과 값 전송하기
        sendFinishReport();

        // Audio focus is given up, and both references dropped, only when both exist, and this
        // happens after the finish report has captured the position.
        if(m_objAudioManager != null && m_objAfChangeListener != null) {
            m_objAudioManager.abandonAudioFocus(m_objAfChangeListener);

            if(m_objAfChangeListener != null) {
                m_objAfChangeListener = null;
            }

            if(m_objAudioManager != null) {
                m_objAudioManager = null;
            }
        }

        super.onBackPressed();
        m_bBtnDuplicationClickDenyFlag = false;
    }

    @Override
    public void onBackKeyPressed() {
        m_objParentActivityOfFragment.onBackPressed();
    }

    /**
     * @brief loading bar 보이거나 감추기
     * @param bFlag : 보이기/감추기
     */
    @Override
    public void dispLoadingBar(boolean bFlag) {
        super.dispLoadingBar(bFlag);

        // Without a context, resources and Glide cannot be reached, so only the base class
        // behaviour applies.
        if(getContext() == null) return;

        RelativeLayout ll_progressCircle = m_fragView.findViewById(R.id.ll_progressCircle);
        ImageView      progressImg       = m_fragView.findViewById(R.id.iv_loading);

        if(ll_progressCircle == null || progressImg == null) return;

        if(bFlag == true) {
            // Already showing: return so the GIF is not loaded into the view again.
            if(ll_progressCircle.getVisibility() == View.VISIBLE) {
                return;
            }

            ll_progressCircle.setVisibility(View.VISIBLE);
            progressImg.setVisibility(View.VISIBLE);
            String packageName      = AppSettingPreferenceDTO.getAppPackageName(getContext());
            int    resId      = R.raw.default_loading;

            String appLoadingGifThemeName = AppResourceIdPreferenceDTO.getAppResourceAppLoadingGifFile(getContext());

            // A configured GIF name is looked up as a raw resource in the app's own package;
            // otherwise default_loading is used.
            if(!TextUtils.isEmpty(appLoadingGifThemeName) && !TextUtils.isEmpty(packageName)) {
                // getIdentifier returns 0 for an unknown name; default_loading is kept then.
                int configuredId = getResources().getIdentifier(appLoadingGifThemeName, "raw", packageName);
                if (configuredId != 0) resId = configuredId;
            }

            Glide.with(getContext()).load(resId).into(progressImg);
        } else {
            // Already hidden: nothing to do.
            if(ll_progressCircle.getVisibility() != View.VISIBLE) {
                return;
            }

            progressImg.setVisibility(View.GONE);
            ll_progressCircle.setVisibility(View.GONE);
        }
    }

    @Override
    public void mediaPlayerPause() {
        super.mediaPlayerPause();

        // Pauses and stops the play timer; the value durationTime returns is not kept here, unlike
        // in sendFinishReport.
        if (videoView.isPlaying()) {
            videoView.pause();
        }

        videoView.timeDuration.endTimer();
        videoView.timeDuration.durationTime();
    }

    /**
     * Runs on the main looper and handles the codes this fragment sends: 1056 and 1059 close the
     * page, 1057 carries the auth reply, 1058 a stream URL to play directly, and 1060 a Boolean
     * for controller visibility.
     */
    private class PlayerHandler extends DravitroParentFragment.FragmentBaseHandler {
        /**
         * Scratch fields shared by the 1057 and 1059 cases; each case overwrites them before
         * reading.
         */
        String resultText = null;
        String startPositionText = null;

        public PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Sent by onCompletion after the finish report; it clears the duplicate-click flag
                // before asking the activity to go back.
                case 1056:
                    //재생 완료 후 현재 페이지 지우기
                    m_bBtnDuplicationClickDenyFlag = false;
                    m_objParentActivityOfFragment.onBackPressed();
                    break;

                // Carries a StreamingPlayFinishRepo; any failure message is shown as a toast
                // before the page closes.
                case 1059:
                    DravitroLog.d("HANDLER_MSG_VOD_FINISH");
                    StreamingPlayFinishRepo finishData = (StreamingPlayFinishRepo) msg.obj;
                    resultText = finishData.getFailureMessage();
                    DravitroLog.d("onResult strJsonValue: " + resultText);

                    m_bBtnDuplicationClickDenyFlag = false;

                    if(!TextUtils.isEmpty(resultText)) {
                        CommFunc.amToast(m_objFragmentContext, resultText, Toast.LENGTH_SHORT);
                    }
                    //현재 페이지 지우기
                    m_objParentActivityOfFragment.onBackPressed();
                    break;

                case 1057:
                    DravitroLog.d("HANDLER_MSG_VOD_AUTH");

                    // obj is response.body(): null on a non-2xx reply or a failed request, and
                    // then the player closes with a network message.
                    StreamingContentAuthRepo contentData = (StreamingContentAuthRepo) msg.obj;

                    if (contentData == null) {
                        dispLoadingBar(false);
                        if (getContext() == null) break;
                        CommFunc.amToast(m_objFragmentContext, getString(R.string.str_alert_dialog_network_fail_app_check_connect), Toast.LENGTH_SHORT);
                        m_objParentActivityOfFragment.onBackPressed();
                        break;
                    }

                    // An empty action result only hides the loading bar; any value other than
                    // "success" goes to the activity's networkErrorProcess with the failure code
                    // and message.
                    resultText = contentData.getActionResult();

                    if (!TextUtils.isEmpty(resultText)) {
                        if (resultText.equals("success")) {
                            resultText = contentData.getContentUrlEncrypted();

                            //해당 동영상 URL 복호화
                            AesCipherUtil         cipherUtil = AesCipherUtil.getInstance();
                            // The encrypted URL is decrypted from its default-charset bytes with
                            // AesCipherUtil.defaultDecrypt.
                            byte[] bEnc = resultText.getBytes();
                            String decryptedUrl = cipherUtil.defaultDecrypt(bEnc);

                            //해당 이벤트 값 저장
                            mediaInfo.m_strMediaFinishUrl = contentData.getPlayFinishURL();
                            startPositionText = contentData.getStartPosition();
                            // resumePositionSec is reset first, so a missing start position means
                            // starting from the beginning in onPrepared.
                            resumePositionSec = 0;

                            if (!TextUtils.isEmpty(startPositionText)) {
                                resumePositionSec = Integer.parseInt(startPositionText);
                            }
                            // No start() here; playback begins from onPrepared or from its resume
                            // prompt.
                            Uri uri = Uri.parse(decryptedUrl);
                            videoView.setVideoURI(uri);

                            if (videoView.timeDuration != null) {
                                videoView.timeDuration.startTime();
                            }
                        } else {
                              m_objParentActivityOfFragment.networkErrorProcess(contentData.getFailureCode(), contentData.getFailureMessage());
                        }
                    }
                    // The loading bar is hidden after both success and failure replies.
                    dispLoadingBar(false);
                    break;

                // Plain stream URL with no auth step or decryption; start() is called at once
                // instead of waiting for onPrepared.
                case 1058: {
                    Uri uri = Uri.parse(msg.obj.toString());
                    videoView.setVideoURI(uri);
                    videoView.start();

                    if (videoView.timeDuration != null) {
                        videoView.timeDuration.startTime();
                    }
                    dispLoadingBar(false);
                    break;
                }
                // Showing only reveals the navigation bar and speed button; hiding also hides the
                // controller and drops every pending hideHandler post, including a delayed
                // HideControllerRunnable.
                case 1060: {
                    boolean controllerShow = (Boolean) msg.obj;
                    CommFunc.dispShowSystemNavigationBar(m_objParentActivityOfFragment, controllerShow);
                    updateSpeedButton(controllerShow);

                    if (!controllerShow) {
                        mediaController.hide();
                        hideHandler.removeCallbacksAndMessages(null);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Called when the controller's view attaches. Posted runnables are queued as messages with
     * what 0, so hasMessages(0) stays true while an earlier hide runnable is pending and no second
     * one is scheduled.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
        //모두 제거하기 때문에 clear 하지 않아도 무방하다.
        HideControllerRunnable hideRunnable = new HideControllerRunnable(this);

        if (!hideHandler.hasMessages(0)) {
            // The empty what-0 message has no callback, and the plain Handler does nothing with
            // it; it only occupies that slot until it is dispatched.
            Message hideMessage = new Message();
            hideMessage.what = 0;
            hideHandler.sendMessage(hideMessage);
            hideHandler.postDelayed(hideRunnable, hideDelayMs);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }

    /*백그라운드에 있다가 다시 포그라운드 상황일때 */
    @Override
    public void onResume() {
        super.onResume();

        //퀵슬롯 영역 색상 변경
        if(m_objParentActivityOfFragment != null) {
            // Each return to the foreground clears the notification bar color and recolors the
            // status bar from the app's title bar theme.
            m_objParentActivityOfFragment.m_strNotificationBarColor = "";
            m_objParentActivityOfFragment.statusBarColorChange(m_objParentActivityOfFragment, Color.parseColor(AppResourceIdPreferenceDTO.getAppTitlebarThemeColor(m_objFragmentContext)));
        }

        // A savedPosition of -1 or less means nothing to restore; sendFinishReport stores the
        // current position here in milliseconds.
        if (videoView == null || -1 >= videoView.savedPosition) return;

        //저장된 재생 위치가 있으면 해당 위치로 이동
        DravitroLog.d("onResume called : seekTo");
        videoView.seekTo(videoView.savedPosition);
    }


    /*백그라운드 진입 상황일때 */
    @Override
    public void onPause() {
        super.onPause();

        DravitroLog.d("onPause called");
        // videoView stays null when reConnectedWidget returned early (offline).
        if (videoView == null) return;

        //재생 중이면 영상을 멈추게 한다.
        if (videoView.isPlaying()) {
            videoView.pause();
        }

        //팝업 창 종료시키기
        if (dialog != null) dialog.dismiss();

        //영상 타이머 지우기
        videoView.timeDuration.endTimer();
        videoView.timeDuration.durationTime();
        // The prompt will not reappear until the next onPrepared, so the reference is dropped
        // after dismissing it.
        dialog = null;
    }

    /**
     * Dismisses the network-change prompt so it does not outlive the fragment, and shows the
     * system navigation bar again.
     */
    @Override
    public void onDestroy() {
        if (networkDialog != null) networkDialog.dismiss();
        CommFunc.dispShowSystemNavigationBar(m_objParentActivityOfFragment, true);
        super.onDestroy();
    }

    @Override
    public void onVideoPause() {
    }

    /*시스템 전화걸때 백그라운드 진입 상황일때 */
    @Override
    public void ottoEventReceiverPhoneCalling() {
        // Only pauses; the timer keeps running and no report is sent, unlike mediaPlayerPause.
        super.ottoEventReceiverPhoneCalling();

        //재생 중이면 영상을 멈추게 한다
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * Yes on the resume prompt: seek to the server position converted to milliseconds, for example
     * 95 s becomes 95000, then start, begin timing and hide the controls.
     */
    private void resumeFromSavedPosition(DialogInterface dialog, int id) {
        if (null != dialog) {
            dialog.dismiss();
        }

        videoView.seekTo(resumePositionSec * 1000);
        videoView.start();

        //해당 타이머 시작하기
        if (videoView.timeDuration != null) {
            videoView.timeDuration.startTime();
        }
        sendControllerVisibility(false);
    }

    /**
     * No on the resume prompt: the same steps as resuming, but from position 0.
     */
    private void restartFromBeginning(DialogInterface dialog, int id) {
        if (null != dialog) {
            dialog.dismiss();
        }

        videoView.seekTo(0);
        videoView.start();

        //해당 타이머 시작하기
        if (videoView.timeDuration != null) {
            videoView.timeDuration.startTime();
        }
        sendControllerVisibility(false);
    }

    /**
     * Static nested listeners hold an explicit fragment reference and call its private methods for
     * the resume prompt's two buttons.
     */
    private static class ResumeFromSavedListener implements DialogInterface.OnClickListener {
        private final VideoPlayerFragment fragment;

        public ResumeFromSavedListener(VideoPlayerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int id) {
            fragment.resumeFromSavedPosition(dialog, id);
        }
    }

    private static class RestartFromBeginningListener implements DialogInterface.OnClickListener {
        private final VideoPlayerFragment fragment;

        public RestartFromBeginningListener(VideoPlayerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int id) {
            fragment.restartFromBeginning(dialog, id);
        }
    }

    /**
     * Binds a fresh playback in this order: context, a new PlayerHandler, reset flags, media info
     * from the arguments, the start of loading, then the video view, controller and listeners.
     * onCreateView calls it.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void reConnectedWidget(){
        m_objParentActivityOfFragment  = (DravitroParentActivity) getActivity();
        m_objFragmentContext  = getContext();

        //영상 플레이어에서 네트워크 상태에 대한 변경이 있으므로 핸들러를 새로 get한다.
        m_objFragmentBaseHandler = new PlayerHandler(Looper.getMainLooper());
        // Both duplicate-press guards are reset so a new session starts unblocked; the static
        // m_VodBackPressFlag would otherwise keep onBackPressed returning early.
        m_bBtnDuplicationClickDenyFlag = false;
        CustomVideoView.m_VodBackPressFlag = false;
        dialog = null;

        // Remembered so ottoEventReceiverNetConnectivityChange can tell whether the Wi-Fi state
        // has changed.
        m_bTellConnectedWifi = DeviceInfo.getTellConnectedWifi(m_objFragmentContext);

        //센서 방향에 따라 화면 회전
        m_objParentActivityOfFragment.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        Bundle bundle = getArguments();

        // Without arguments the method returns before videoView is found, so videoView stays null.
        if(bundle == null) {
            return;
        }

        mediaInfo = (MediaInfoDTO) bundle.getSerializable("intent send DTO class");

        settingAudioFocusObject();

        // 2 checks access on the server first and 1 plays the stream URL as given; any other value
        // starts nothing, but the views are still wired.
        if (mediaInfo.m_nFreeMedia == 2) {
            // Offline: notify, leave, and return before videoView is bound.
            if (DeviceInfo.getNetConnected(m_objFragmentContext) == false) {
                CommFunc.messageNotify(m_objFragmentContext, getString(R.string.str_alert_dialog_network_fail_app_check_connect), m_objParentActivityOfFragment);
                m_objParentActivityOfFragment.onBackPressed();
                return;
            }

            dispLoadingBar(true);
            // The thread only enqueues an asynchronous Retrofit call, and its reply comes back as
            // message 1057.
            Thread strImgDown = new ContentAuthThread(mediaInfo.m_strMediaStreamURL);
            strImgDown.setDaemon(true);
            strImgDown.start();
        } else if(mediaInfo.m_nFreeMedia == 1) {
            dispLoadingBar(true);
            // Handled on the main looper after this method returns, by which point videoView below
            // has been assigned.
            Message messageStart = m_objFragmentBaseHandler.obtainMessage(1058);
            messageStart.obj = mediaInfo.m_strMediaStreamURL;
            m_objFragmentBaseHandler.sendMessage(messageStart);
        }

        /** 배속 설정 */
        playbackRateIndex = 0;
        // The speed index restarts at 0 on every bind.
        playSpeedButton = m_fragView.findViewById(R.id.btn_playSpeed);
        playSpeedButton.setOnClickListener(this);

        //커스터 마이징 된 비디오 뷰 쓰기
        videoView = (CustomVideoView) m_fragView.findViewById(R.id.videoView1);

        // The controller reports attach events to onViewAttachedToWindow for auto-hide and back
        // keys to onBackKeyPressed.
        mediaController = new PlayerMediaController(m_objFragmentContext);

        mediaController.addOnAttachStateChangeListener(this);

        mediaController.setCustomMediaControllerListener(this);

        if(getActivity() != null) {
            mediaController.requestChildFocus(videoView, getActivity().getCurrentFocus());
        }

        videoView.setMediaController(mediaController);

        //재생 준비 완료 시 호출될 리스너를 설정한다.
        videoView.setOnPreparedListener(this);

        //setOnCompletion은 완료 시 발생할 매서드를 설정한다.
        videoView.setOnCompletionListener(this);

        videoView.setPlayPauseListener(this);

        videoView.setOnErrorListener(this);

        videoView.setOnTouchListener(new VideoTouchListener(this));

        // Starts with the controller, speed button and navigation bar hidden.
        sendControllerVisibility(false);
    }

    private static class VideoTouchListener implements View.OnTouchListener {
        private final VideoPlayerFragment fragment;

        public VideoTouchListener(VideoPlayerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return fragment.toggleControllerOnTouch(view, motionEvent);
        }
    }

    //터치 시 컨트롤러가 보이지 않는 상태면 보이게, 보이는 상태면 감춘다.
    private boolean toggleControllerOnTouch(View view, MotionEvent event) {
        // Asks for the opposite of the current state, and asks to hide when there is no
        // controller. Returning false lets the touch continue to the view's own handling.
        sendControllerVisibility((mediaController != null) && (!mediaController.isShowing()));
        return false;
    }

    /**
     * Visibility requests are queued as message 1060 so they run on the main looper, in order with
     * the handler's other work.
     */
    private void sendControllerVisibility(boolean a_bShow) {
        Message showMessage = Message.obtain();
        showMessage.what = 1060;
        showMessage.obj = a_bShow;
        m_objFragmentBaseHandler.sendMessage(showMessage);
    }

    private static class HideControllerRunnable implements Runnable {

        /**
         * Weak, so the 3-second delayed post does not keep a closed fragment reachable; run does
         * nothing once the fragment has been collected.
         */
        private final WeakReference<VideoPlayerFragment> playerFragmentWeakReference;

        public HideControllerRunnable(VideoPlayerFragment fragment) {
            playerFragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            VideoPlayerFragment fragment = playerFragmentWeakReference.get();

            if (fragment != null) {
                fragment.hideControllerIfShowing();
            }
        }
    }

    private void hideControllerIfShowing() {
        // A missing or finishing activity is skipped, so no hide message is sent while the page is
        // leaving.
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (mediaController != null && mediaController.isShowing()) {
            sendControllerVisibility(false);
        }
    }

    /*재생이 끝날 때 발생할 메서드를 정의한다.  정상 종료 인 경우 1값으로 지정 */
    @Override
    public void onCompletion(MediaPlayer mp) {
        DravitroLog.d("handleMessage setOnCompletionListener called : PAID 2");

        //영상 재생인 경우 끄기
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        // onError returns false, so the player calls onCompletion next; playbackFailed keeps such
        // a run at completion state 0, while the report and page close still happen.
        if (!playbackFailed) completionState = 1;

        //DTO_파라미터_구성
        sendFinishReport();

        //페이지 지우기
        Message message = Message.obtain();
        message.what = 1056;
        m_objFragmentBaseHandler.sendMessage(message);
    }

    /*컨텐츠 사용 권한 확인 스레드 처리 */
    private class ContentAuthThread extends Thread {

        /**
         * Stream URL sent to the content-auth endpoint; it also picks the protocol type of the
         * Retrofit instance.
         */
        private final String streamUrl;

        public ContentAuthThread(String a_strStreamURL) {
            streamUrl = a_strStreamURL;
        }

        @Override
        public void run() {
            Retrofit retrofitAuth = DravitroUserSchema.getRetrofitInstance(m_objFragmentContext, DravitroUserSchema.getNetProtocolType(streamUrl));
            StreamingContentAuthRepo.StreamingContentAuthInterface serviceAuth = retrofitAuth.create(StreamingContentAuthRepo.StreamingContentAuthInterface.class);

            Call<StreamingContentAuthRepo> call = serviceAuth.ContentAuthMessage(streamUrl);

            // enqueue returns at once; later either onResponse or onFailure sends message 1057.
            call.enqueue(new Callback<StreamingContentAuthRepo>() {
                @Override
                public void onResponse(Call<StreamingContentAuthRepo> call, Response<StreamingContentAuthRepo> response) {
                    StreamingContentAuthRepo customDTO = response.body();

                    Message message = Message.obtain();
                    message.what = 1057;
                    message.obj = customDTO;
                    m_objFragmentBaseHandler.sendMessage(message);
                }

                @Override
                public void onFailure(Call<StreamingContentAuthRepo> call, Throwable t) {
                    // Called from Retrofit's callback thread. Routed through the handler, which
                    // treats a null body as a failed request.
                    m_objFragmentBaseHandler.sendEmptyMessage(1057);
                }
            });
        }
    }


    /**
     * The static AmPasswordLockBroadcastReceiver.m_bDispConnectivityChange is set before the base
     * handler runs. It is cleared when the Wi-Fi state is unchanged, when the type is not "3", on
     * exit, or 10 seconds after resuming.
     */
    @Override
    public void ottoEventReceiverNetConnectivityChange() {
        AmPasswordLockBroadcastReceiver.m_bDispConnectivityChange = true;

        super.ottoEventReceiverNetConnectivityChange();

        // Compared with the Wi-Fi state captured in reConnectedWidget.
        if (m_bTellConnectedWifi != DeviceInfo.getTellConnectedWifi(m_objFragmentContext)) {
            if (videoView.isPlaying()) {
                videoView.pause();
            }

            // The prompt is shown only when getNetConnectedType returns "3"; a paused video stays
            // paused until the user chooses.
            if ("3".equals(DeviceInfo.getNetConnectedType(m_objFragmentContext))) {
                String strMessage = "네트워크가 변경 되었습니다. 계속 재생 하시겠습니까?";

                if(m_objFragmentContext != null && !((Activity) m_objFragmentContext).isFinishing()) {
                    CAlertDialog.Builder alertDialogBuilder;
                    alertDialogBuilder = new CAlertDialog.Builder(m_objFragmentContext);
                    alertDialogBuilder.setTitle(AppSettingPreferenceDTO.getAppName(m_objFragmentContext));
                    alertDialogBuilder.setMessage(strMessage);
                    // The left button resumes through ResumeClickListener and the right one closes
                    // through ExitClickListener; both call back through the static invoke methods.
                    alertDialogBuilder.setLeftButton("재생", new ResumeClickListener(this));
                    alertDialogBuilder.setRightButton("종료", new ExitClickListener(this));
                    networkDialog = alertDialogBuilder.create();
                    networkDialog.show();
                }
            } else {
                AmPasswordLockBroadcastReceiver.m_bDispConnectivityChange = false;
            }
        } else {
            AmPasswordLockBroadcastReceiver.m_bDispConnectivityChange = false;
        }
    }

    /**
     * Static bridges that let the top-level dialog listeners reach the private handlers.
     */
    public static void invokeResumeAfterDelay(VideoPlayerFragment fragment, DialogInterface dialog, int id) {
        fragment.resumeAfterDelay(dialog, id);
    }

    public static void invokeExitOnDialog(VideoPlayerFragment fragment, DialogInterface dialog, int id) {
        fragment.exitOnDialog(dialog, id);
    }

    private static void clearConnectivityChangeFlag() {
        AmPasswordLockBroadcastReceiver.m_bDispConnectivityChange = false;
    }

    /**
     * 10,000ms 지연 후 네트워크 변경 표시 플래그를 해제하는 Runnable의 구현입니다.
     */
    private static class DelayedStartRunnable implements Runnable {
        @Override
        public void run() {
            clearConnectivityChangeFlag();
        }
    }

    /**
     * 동영상 재생을 재개하고 일정 시간 후 네트워크 변경 표시 플래그를 해제하는 메서드입니다.
     * @param a_objDlg 얼럿 다이얼로그
     * @param a_nWhich 값
     */
    private void resumeAfterDelay(DialogInterface a_objDlg, int a_nWhich) {
        if (null != a_objDlg) {
            a_objDlg.dismiss();
        }
        videoView.start();
        // new Handler() binds to the calling thread's looper, here the main thread of the dialog
        // click; after 10000 ms the static flag is cleared.
        new Handler().postDelayed(new DelayedStartRunnable(), 10000);
    }

    private void exitOnDialog(DialogInterface a_objDlg, int a_nWhich) {
        if (null != a_objDlg) {
            a_objDlg.dismiss();
        }
        // The flag is cleared at once here, unlike the delayed clear on resume.
        AmPasswordLockBroadcastReceiver.m_bDispConnectivityChange = false;
        if (m_objParentActivityOfFragment != null) {
            m_objParentActivityOfFragment.onBackPressed();
        }
    }

    /**
     * @param mp: MediaPlayer, what: int, extra: int
     * @return boolean
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        DravitroLog.d("handleMessage setOnErrorListener called : PAID3 : " + String.valueOf(what) + " : " + String.valueOf(extra));

        // Marks the run as failed before returning false; the player then calls onCompletion,
        // which reports with completion state 0 and closes the page.
        playbackFailed = true;
        if(mp != null) mp.reset();

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_fragView = inflater.inflate(R.layout.videoplayer, container, false);
        // Widgets are bound straight after inflation because reConnectedWidget looks them up in
        // m_fragView.
        reConnectedWidget();
        return m_fragView;
    }

    @Override
    public void onVideoPlay() {
        getAudioFocus();
        // Reapplies the chosen speed each time playback resumes while the video is actually
        // playing.
        if (videoView.isPlaying()) setPlaybackRate(playbackRateIndex);
    }

    /*구성 설정이 변경 될때 호출된다. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DravitroLog.d("onConfigurationChanged called ");
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Stops the play timer, stores the watched time and current position on the video view, and
     * posts them with completionState to the finish URL on a new thread when the network is up.
     * Offline reports are dropped, not queued.
     */
    private void sendFinishReport() {
        int streamingPosition = 0; //디폴트 값 정의
        int playedDuration= 0;

        // Empty URLs only mark the report as skipped; the timer and position below are still
        // captured before returning.
        boolean shouldBreak = false;

        if (TextUtils.isEmpty(mediaInfo.m_strMediaStreamURL)) shouldBreak = true;
        if (TextUtils.isEmpty(mediaInfo.m_strMediaFinishUrl)) shouldBreak = true;

        if (videoView != null) {
            videoView.timeDuration.endTimer(); //영상 재생시간 체크 해제
            // durationTime's return value becomes playedDuration, the watched-time figure in the
            // report.
            videoView.playedDuration  = videoView.timeDuration.durationTime();
            videoView.savedPosition = videoView.getCurrentPosition(); //미디어 재생 포지션
            // Milliseconds to whole seconds by integer division, for example 95400 becomes 95.
            streamingPosition = videoView.savedPosition / 1000;
            playedDuration = videoView.playedDuration;
        } else {
            shouldBreak = true;
        }

        if (shouldBreak) return;

        if (DeviceInfo.getNetConnected(m_objFragmentContext) == true) {
            //DTO_파라미터_구성
            new RetrofitThread_FinishMessage(getContext()
                , mediaInfo.m_strMediaFinishUrl
                , streamingPosition
                , playedDuration
                , completionState).start();
        }

    }

    /**
     * Applies the speed only once onPrepared has stored mediaPlayer; before that, onClick still
     * changes the index, but neither the speed nor the image is updated.
     */
    public void setPlaybackRate(int rateIndex) {
        if (videoView != null && mediaPlayer != null) {
            mediaPlayer.setPlaybackParams(new PlaybackParams()
                .setSpeed(AmCommLibConstantDefine.DEF_PLAYBACK_RATE[rateIndex]));
            playSpeedButton.setImageResource(DEF_PLAYBACK_RATE_IMG_ID[rateIndex]);
        }
    }

    @Override
    public void onClick(View v) {
        int numRates = AmCommLibConstantDefine.DEF_PLAYBACK_RATE.length;

        if (v.getId() == R.id.btn_playSpeed) {
            // Cycles through the rates: with five rates, index 4 becomes 5 and wraps to 0.
            playbackRateIndex++;

            if (playbackRateIndex >= numRates) {
                playbackRateIndex = 0;
            }
            setPlaybackRate(playbackRateIndex);
        }
    }
}
