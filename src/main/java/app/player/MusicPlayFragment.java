/*
 * Plays one audio item inside a fragment, with play and pause, ten-second skips, a playback-speed
 * cycle, volume controls and a seek bar. Buttons, broadcasts, the headset, network changes and the
 * stream auth request mostly become Messages, and PlayerHandler handles each `what` code on the
 * main looper, drives the MusicPlayerEngine and updates the views. Startup runs onCreateView, then
 * reConnectedWidget, then startPlayback. That either plays the first list entry directly or first
 * fetches stream details through Retrofit, and may ask whether to resume at a saved position.
 * While playing, a Timer posts progress ticks that refresh the seek bar and time labels. Handler
 * code 1063 and onDetach report the finish when the URLs and network allow, then release
 * receivers, audio focus and the engine.
 */
package app.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.am_player.MusicPlayer.MusicPlayerEngine;
import kr.dravitro.webviewlibrary.comm.AesCipherUtil;
import kr.dravitro.webviewlibrary.comm.AmCommLibConstantDefine;
import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.AppResourceIdPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.comm.DeviceInfo;
import kr.dravitro.webviewlibrary.dto_class.MediaInfoDTO;
import kr.dravitro.webviewlibrary.eventBus.OttoEventMusicPlayerEvent;
import kr.dravitro.webviewlibrary.net.DravitroUserSchema;
import kr.dravitro.webviewlibrary.net.RetrofitRepo.StreamingContentAuthRepo;
import kr.dravitro.webviewlibrary.net.RetrofitThread_FinishMessage;
import kr.dravitro.webviewlibrary.receiver_class.AmMusicPlayerBroadcastReceiver;
import kr.dravitro.webviewlibrary.receiver_class.AmPasswordLockBroadcastReceiver;
import kr.dravitro.webviewlibrary.view.DravitroMediaFragment;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;
import kr.dravitro.webviewlibrary.view.DravitroParentFragment;
import kr.dravitro.webviewlibrary.view.CAlertDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shares the base class's handler, audio manager, focus listener, context and click-deny flag with
 * PlayerHandler. togglePlayPause and stopPlayback set the click-deny flag, and the handler cases
 * that finish that work clear it. onClick ignores every button while it is set.
 */
public class MusicPlayFragment extends DravitroMediaFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * One background per speed index. onClick indexes it with speedIndex, which wraps at
     * DEF_PLAYBACK_RATE.length, so this array needs at least that many entries.
     */
    private static final int[] speedIcons = {
            R.drawable.player_btn_10_speed, R.drawable.player_btn_12_speed,
            R.drawable.player_btn_14_speed, R.drawable.player_btn_16_speed,
            R.drawable.player_btn_08_speed
    };

    // ────────── 멤버 변수 ──────────
    private Timer progressTimer = null;
    private SeekBar playProgressBar = null, volumeBar = null;
    private TextView titleView = null;
    private ImageView playButton;
    private ImageButton playbackRateButton;

    /**
     * resumeFromSaved is true only while an auth reply with a positive start position is waiting
     * on the resume prompt. seekingFlag follows onProgressChanged's fromUser and keeps the 1068
     * tick from moving the bar under the user's finger.
     */
    private boolean resumeFromSaved = false, seekingFlag;
    private int speedIndex = 0;
    /**
     * Both receiver fields are null while unregistered; registerReceivers and unregisterReceivers
     * use that null as the registered marker.
     */
    public BroadcastReceiver musicReceiver = null;
    public HeadsetPlugReceiver headsetReceiver = null;
    ComponentName mediaButtonReceiver;
    private MusicPlayerEngine player = null;
    /**
     * Carried in the finish report: startPlayback resets it to 0, and only handler 1064 sets it to
     * 1, when the engine reports itself prepared.
     */
    public int playbackCompleted = 0;

    /** The network change prompt, dismissed at onDetach. */
    private CAlertDialog networkDialog = null;

    /**
     * Order matters here. The finish report reads the engine before it is released.
     * unregisterReceivers runs while m_objAudioManager is still set, because it needs that manager
     * to drop the media-button receiver; the focus block then nulls it. The receiver and focus
     * blocks check for null, so they are skipped when handler 1063 already cleared them.
     */
    @Override public void onDetach() {
        if (networkDialog != null) networkDialog.dismiss();
        // 재생 종료 알림
        sendPlaybackFinish();
        // 리시버 해제
        unregisterReceivers();
        // 오디오 포커스 해제
        if (m_objAudioManager != null && m_objAfChangeListener != null) {
            m_objAudioManager.abandonAudioFocus(m_objAfChangeListener);
            m_objAfChangeListener = null;
            m_objAudioManager = null;
        }
        // 플레이어 서비스 연결 해제 (알림도 함께 정리)
        if (player != null) {
            player.unbind(m_objFragmentContext);
        }
        // 타이머 취소
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        // 플레이어 해제
        if (player != null) {
            player.release();
        }
        m_bBtnDuplicationClickDenyFlag = false;
        System.gc();
        super.onDetach();
    }// end of onDetach

    // ─────────────────────────────────────────────
    // ★★★★★★★★★★★★★★★ 1) 네트워크 변경/미디어 버튼/포커스 로스 등 ★★★★★★★★★★★★★★
    // ─────────────────────────────────────────────

    /**
     * 네트워크 변경시 처리
     * 1) wifi 연결 상태가 이전과 달라지면 재생 중인 경우 일시정지
     * 2) 모바일 네트워크로 바뀐 경우 계속 재생 여부를 묻는다.
     */
    @Override public void ottoEventReceiverNetConnectivityChange() {
        // Raised first. It is cleared at once on each path that shows no prompt, 10 seconds after
        // a resume choice in onNetworkResume, or immediately by onNetworkQuit.
        AmPasswordLockBroadcastReceiver.m_bDispConnectivityChange = true;
        super.ottoEventReceiverNetConnectivityChange();
        // Compares against the Wi-Fi state captured in reConnectedWidget. A change pauses a
        // playing engine through handler 1062 before any prompt appears.
        if (m_bWifiConnected != DeviceInfo.getTellConnectedWifi(m_objFragmentContext)) {
            if (player.isPlaying()) {
                Message msg = Message.obtain();
                msg.what = 1062;
                m_objFragmentBaseHandler.sendMessage(msg);
            }
            // Only connection type "3" gets the continue-or-quit prompt. It is skipped when the
            // activity is already finishing, and kept in networkDialog so onDetach can dismiss it.
            if (DeviceInfo.getNetConnectedType(m_objFragmentContext).equals("3")) {
                if (m_objFragmentContext != null && !((Activity) m_objFragmentContext).isFinishing()) {
                    CAlertDialog.Builder builder = new CAlertDialog.Builder(m_objFragmentContext);
                    builder.setTitle(AppSettingPreferenceDTO.getAppName(m_objFragmentContext));
                    builder.setMessage("네트워크가 변경 되었습니다. 계속 재생 하시겠습니까?");
                    builder.setLeftButton("재생", this::onNetworkResume);
                    builder.setRightButton("종료", this::onNetworkQuit);
                    networkDialog = builder.create();
                    networkDialog.show();
                }
            } else {
                clearConnectivityChangeFlag();
            }
        } else {
            clearConnectivityChangeFlag();
        }
    }

    /**
     * audio_pause 상태 change 하도록 하는 handler 전달
     */
    @Override public void ottoEventReceiverPhoneCalling() {
        // This and mediaPlayerPause both route through handler 1062, the same pause the play
        // button uses, which stops the engine's play timer before pausing.
        super.ottoEventReceiverPhoneCalling();
        Message msg = Message.obtain();
        msg.what = 1062;
        m_objFragmentBaseHandler.sendMessage(msg);
    }

    @Override public void mediaPlayerPause() {
        super.mediaPlayerPause();
        Message msg = Message.obtain();
        msg.what = 1062;
        m_objFragmentBaseHandler.sendMessage(msg);
    }

    /**
     * 뮤직 플레이어 이벤트 수신
     */
    @Override public void ottoEventReceiverMusicPlayerEvent(OttoEventMusicPlayerEvent objOttoEvent) {
        DravitroLog.e("◆◆◆◆◆ :  DravitroMusicPlayFragment::OttoEventReciver_MusicPlayerEvent (" + objOttoEvent.getM_strOccurenceEvent() + ")");
        super.ottoEventReceiverMusicPlayerEvent(objOttoEvent);
        // Actions without a case here fall to the default and only refresh the view through 1030.
        // That includes MUSIC_PLAY_STATE_CHANGED, which registerReceivers also listens for.
        switch (objOttoEvent.getM_strOccurenceEvent()) {
            // Handler 1065 sizes the seek bar to the track duration, so bar progress is in
            // milliseconds, the same unit as getPosition().
            case "com.dravitro.webview.library.MUSIC_PREPARED": {
                DravitroLog.e("◆◆◆◆◆ :  DravitroMusicPlayFragment::PREPARED");
                Message msg = Message.obtain();
                msg.what = 1065;
                m_objFragmentBaseHandler.sendMessage(msg);
                break;
            }
            // Handler 1064 records whether playback really completed, then leaves the screen
            // through onBackPressed.
            case "com.dravitro.webview.library.MUSIC_PLAY_COMPLETION": {
                DravitroLog.e("◆◆◆◆◆ :  DravitroMusicPlayFragment::PLAY_COMPLETION");
                Message msg = Message.obtain();
                msg.what = 1064;
                m_objFragmentBaseHandler.sendMessage(msg);
                break;
            }
            case "com.dravitro.webview.library.MUSIC_PLAY_AUDIO_FOCUS": {
                DravitroLog.e("◆◆◆◆◆ :  DravitroMusicPlayFragment::AUDIO_FOCUS");
                getAudioFocus();
                break;
            }
            // The in-app and notification-bar variants run the same seek, which moves the engine
            // directly and only queues the view refresh.
            case "com.dravitro.webview.library.MUSIC_REWIND_10_SEC":
            case "com.dravitro.webview.library.NOTIFICATION_BAR_EVENT__REWIND_10_SEC": {
                DravitroLog.e("◆◆◆◆◆ :  DravitroMusicPlayFragment::REWIND_10_SEC");
                rewind10Sec();
                break;
            }
            case "com.dravitro.webview.library.MUSIC_FORWARD_10_SEC":
            case "com.dravitro.webview.library.NOTIFICATION_BAR_EVENT__FORWARD_10_SEC": {
                DravitroLog.e("◆◆◆◆◆ :  DravitroMusicPlayFragment::FORWARD_10_SEC");
                forward10Sec();
                break;
            }
            case "com.dravitro.webview.library.NOTIFICATION_BAR_EVENT__TOGGLE_PLAY": {
                DravitroLog.e("◆◆◆◆◆ :  DravitroMusicPlayFragment::NOTIFICATION_BAR_EVENT_TOGGLE_PLAY");
                togglePlayPause();
                break;
            }
            case "com.dravitro.webview.library.NOTIFICATION_BAR_EVENT__QUIT": {
                DravitroLog.e("◆◆◆◆◆ :  DravitroMusicPlayFragment::NOTIFICATION_BAR_EVENT_TOGGLE_QUIT");
                stopPlayback();
                break;
            }
            default: {
                DravitroLog.e("◆◆◆◆◆ :  DravitroMusicPlayFragment::" + "break: HANDLER_MSG_VIEW_UPDATE");
                Message msg = Message.obtain();
                msg.what = 1030;
                m_objFragmentBaseHandler.sendMessage(msg);
                break;
            }
        }
    }

    // ─────────────────────────────────────────────
    // ★★★★★★★★★★★★★★★ 2) 재생 제어 메서드 ★★★★★★★★★★★★★★★★★★★★★★★★★★★★★
    // ─────────────────────────────────────────────

    /**
     * 재생버튼 ↔ 일시정지 토글
     */
    public void togglePlayPause() {
        // Set before posting, so further button taps are ignored until handler 1062 or 1067 has
        // run and cleared it.
        m_bBtnDuplicationClickDenyFlag = true;
        if (player.isPlaying()) {
            // Audio focus is released right away, before the queued 1062 actually pauses the
            // engine.
            m_objAudioManager.abandonAudioFocus(m_objAfChangeListener);
            Message pause = Message.obtain();
            pause.what = 1062;
            m_objFragmentBaseHandler.sendMessage(pause);
        } else {
            Message resume = Message.obtain();
            resume.what = 1067;
            m_objFragmentBaseHandler.sendMessage(resume);
        }
    }

    /**
     * 재생 종료 (STOP)
     */
    public void stopPlayback() {
        // Handler 1063 tears down receivers, timer, engine and audio focus but stays on the
        // screen. onDetach later finds the receivers and focus already cleared.
        m_bBtnDuplicationClickDenyFlag = true;
        Message stop = Message.obtain();
        stop.what = 1063;
        m_objFragmentBaseHandler.sendMessage(stop);
    }

    /**
     * 10초 뒤로
     */
    public void rewind10Sec() {
        // Example: at 7,000 ms the target is -3,000, clamped to 0. Posting 1068 refreshes the bar
        // and time text now instead of on the next timer tick.
        int pos = player.getPosition() - 10000;
        if (pos < 0) pos = 0;
        player.seekTo(pos);
        Message updateProgress = Message.obtain();
        updateProgress.what = 1068;
        m_objFragmentBaseHandler.sendMessage(updateProgress);
    }

    /**
     * 10초 앞으로
     */
    public void forward10Sec() {
        // Adds 10,000 ms, so 62,000 becomes 72,000, with the same immediate 1068 refresh as
        // rewind10Sec.
        int pos = player.getPosition() + 10000;
        player.seekTo(pos);
        Message updateProgress = Message.obtain();
        updateProgress.what = 1068;
        m_objFragmentBaseHandler.sendMessage(updateProgress);
    }

    /**
     * 볼륨키 및 헤드셋 버튼 누를때 체크
     */
    @Override public void onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys only resync the slider to the stream volume. The headset hook toggles
        // playback only when an engine exists and getAudioFocus() returns true.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                syncVolumeProgress();
                break;
            case KeyEvent.KEYCODE_HEADSETHOOK:
                if (player == null) break;
                if (!getAudioFocus()) break;
                togglePlayPause();
                break;
        }
    }

    /**
     * 볼륨 초기화 후 전달받은 미디어 정보로 재생을 준비한다.
     */
    public void startPlayback() {
        // 1) 볼륨 초기화
        m_objAudioManager = (AudioManager) m_objFragmentContext.getSystemService(Context.AUDIO_SERVICE);
        // The slider's range is the device's STREAM_MUSIC maximum, so its progress maps one-to-one
        // to stream steps, as onProgressChanged relies on when it writes progress back as the
        // volume.
        int maxV = m_objAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curV = m_objAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeBar.setMax(maxV);
        volumeBar.setProgress(curV);

        // 2) DTO 준비
        if (getArguments() == null) return;
        // Without arguments or a MediaInfoDTO under this key, no engine is created and player
        // keeps its earlier value. onDetach's blocks check for a null player.
        MediaInfoDTO dto = (MediaInfoDTO) getArguments().getSerializable("intent send DTO class");
        if (dto == null) return;

        // 3) 엔진 생성
        player = new MusicPlayerEngine(m_objFragmentContext, dto);
        // A new engine starts as not completed. registerReceivers must run after step 1, because
        // it hands the media-button component to m_objAudioManager.
        playbackCompleted = 0;

        // 4) 브로드캐스트 & 컨트롤 등록
        registerReceivers();

        // 5) 재생 모드별 분기
        if (dto.m_nFreeMedia == 2) {
            // 인증 후 스트리밍
            if (!DeviceInfo.getNetConnected(m_objFragmentContext)) {
                // Mode 2 needs a network. Without one the user gets the network-failure message
                // and the screen is left before any request.
                CommFunc.messageNotify(
                        m_objFragmentContext,
                        m_objFragmentContext.getResources().getString(R.string.str_alert_dialog_network_fail_app_check_connect),
                        m_objParentActivityOfFragment);
                m_objParentActivityOfFragment.onBackPressed();
                return;
            }
            dispLoadingBar(true);
            // The auth request runs on a daemon thread, so it does not keep the process alive; its
            // reply arrives as handler message 1061.
            Thread authThread = new StreamAuthThread(dto.m_strMediaStreamURL);
            authThread.setDaemon(true);
            authThread.start();
        } else if (dto.m_nFreeMedia == 1) {
            // 인증 없이 재생
            dispLoadingBar(true);
            // Mode 1 plays the first entry of the name and URL lists, which must both be
            // non-empty. Values other than 1 and 2 create the engine but start nothing.
            DravitroLog.d("Non Type Auth");
            dto.m_strMusicTitle = dto.m_alMusicNameList.get(0);
            dto.m_strMusicUrl = dto.m_alMusicUrlList.get(0);
            player.setMediaInfo(dto);
            playProgressBar.setProgress(0);
            Message ready = Message.obtain();
            ready.what = 1067;
            // sendMessage only queues 1067 on the main looper. When startPlayback runs on the main
            // thread, prepare() is therefore called before the handler reaches play().
            m_objFragmentBaseHandler.sendMessage(ready);
            player.prepare();
        }
    }

    // ─────────────────────────────────────────────
    // ★★★★★★★★★★★★★★★ 3) 내부 스레드 & 핸들러 ★★★★★★★★★★★★★★★★★★★★★★★★★★★★
    // ─────────────────────────────────────────────

    /**
     * 볼륨키 누를때 볼륨 SeekBar 동기화
     */
    public void syncVolumeProgress() {
        // Does nothing until startPlayback has set the audio manager and the volume bar is bound.
        if (m_objAudioManager == null || volumeBar == null) return;
        int cur = m_objAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeBar.setProgress(cur);
    }

    /**
     * 스트리밍 콘텐츠 인증 요청 Thread
     */
    private class StreamAuthThread extends Thread {
        private final String url;

        public StreamAuthThread(String url) {
            this.url = url;
        }

        /**
         * The thread only builds the Retrofit interface, chosen by the URL's protocol type, and
         * enqueues the call. Retrofit performs the request on its own executor, so the thread ends
         * right after enqueue.
         */
        @Override public void run() {
            // 1) Retrofit 인터페이스 생성
            StreamingContentAuthRepo.StreamingContentAuthInterface api =
                    DravitroUserSchema.getRetrofitInstance(
                                    m_objFragmentContext,
                                    DravitroUserSchema.getNetProtocolType(url))
                            .create(StreamingContentAuthRepo.StreamingContentAuthInterface.class);
            // 결과는 Callback 으로 전달됩니다(동기화 불필요)
            api.ContentAuthMessage(url)
                    .enqueue(new Callback<StreamingContentAuthRepo>() {
                        @Override public void onResponse(
                                Call<StreamingContentAuthRepo> call,
                                Response<StreamingContentAuthRepo> response) {
                            // body() is null on an HTTP error response. That null is posted as
                            // msg.obj, and the 1061 handler closes the player.
                            StreamingContentAuthRepo authData = response.body();
                            Message msg = Message.obtain();
                            msg.what = 1061;
                            msg.obj = authData;                // payload 전달
                            m_objFragmentBaseHandler.sendMessage(msg);
                        }

                        @Override public void onFailure(
                                Call<StreamingContentAuthRepo> call, Throwable t) {
                            DravitroLog.e("Retrofit Device Message error");
                            // Sent through the handler as a reply with no body.
                            m_objFragmentBaseHandler.sendEmptyMessage(1061);
                        }
                    });
        }
    }

    /**
     * Runs on the main looper (see reConnectedWidget), so every case may touch views; the
     * TimerTask and Retrofit callbacks reach the views only through it. The dialog fields and
     * pendingValue belong to case 1061.
     */
    class PlayerHandler extends DravitroParentFragment.FragmentBaseHandler {
        CAlertDialog.Builder resumeDialogBuilder = null;
        CAlertDialog resumeDialog = null;
        String pendingValue = null;

        public PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Progress tick: reads the engine position, moves the bar only while the user is
                // not dragging it, writes the current and total times, and ends with a 1030
                // refresh. A zero duration leaves the total label unchanged.
                case 1068: {
                    if (player != null && playProgressBar != null) {
                        int currentPosition = player.getPosition();

                        // 사용자가 시킹 중이 아닐 때만 SeekBar 갱신
                        if (!seekingFlag) {
                            playProgressBar.setProgress(currentPosition);
                        }

                        // 재생시간 텍스트 업데이트
                        String cTime = formatTime(currentPosition);
                        ((TextView) m_fragView.findViewById(R.id.tv_playTime)).setText(cTime);

                        // 전체 길이 텍스트 업데이트
                        int total = player.getDuration();
                        if (total != 0) {
                            ((TextView) m_fragView.findViewById(R.id.tv_remainTime))
                                    .setText(formatTime(total));
                        }
                    }

                    // 화면 갱신 요청
                    Message refresh = Message.obtain();
                    refresh.what = 1030;
                    m_objFragmentBaseHandler.sendMessage(refresh);
                    break;
                }
                case 1064: {
                    // After a playback error the platform also reports a completion: not a finish.
                    playbackCompleted = player.isPrepared() ? 1 : 0;
                    // sendPlaybackFinish later includes the playbackCompleted value set just above
                    // in the finish report.
                    m_objParentActivityOfFragment.onBackPressed();
                    break;
                }
                case 1065: {
                    int d = player.getDuration();
                    // Example: a 185,000 ms track gives a max of 185000 and the label 00:03:05.
                    playProgressBar.setMax(d);
                    String tt = formatTime(d);
                    ((TextView) m_fragView.findViewById(R.id.tv_remainTime)).setText(tt);
                    break;
                }
                // Stops without leaving the screen. unregisterReceivers runs first, while
                // m_objAudioManager is still set, since the focus block below nulls it.
                case 1063: {
                    // 1) 미디어 버튼 콜백 해제
                    unregisterReceivers();
                    if (progressTimer != null) {
                        progressTimer.cancel();
                        progressTimer = null;
                    }
                    // 2) 재생 중단 및 엔진 리소스 정리
                    if (player != null) {
                        // Reported before pause() and release(), while the engine still holds its
                        // position and play time.
                        sendPlaybackFinish();

                        player.pause();
                        player.unbind(m_objFragmentContext);
                        player.release();
                    }
                    // 3) 오디오 포커스 반납
                    if (m_objAudioManager != null && m_objAfChangeListener != null) {
                        m_objAudioManager.abandonAudioFocus(m_objAfChangeListener);
                        m_objAfChangeListener = null;
                        m_objAudioManager = null;
                    }
                    // 4) 버튼 클릭 플래그 해제
                    m_bBtnDuplicationClickDenyFlag = false;
                    // 5) 가비지 컬렉터 호출
                    System.gc();
                    break;
                }
                case 1062: {
                    // 재생 -> 일시정지
                    if (player != null) {
                        // stopTimer() runs before pause(), so the time played is totalled
                        // while the player is still running.
                        player.stopTimer();
                        player.getDurationTime();
                        player.getPosition();
                        player.pause();
                    }
                    // The timer is cancelled but the field is kept; startProgressTimer cancels and
                    // replaces it on the next play.
                    if (progressTimer != null) {
                        progressTimer.cancel();
                    }
                    // Clearing the flag here ends the tap block that togglePlayPause set.
                    m_bBtnDuplicationClickDenyFlag = false;

                    Message pause = Message.obtain();
                    pause.what = 1030;
                    m_objFragmentBaseHandler.sendMessage(pause);
                    break;
                }
                case 1066: {
                    // 저장된 위치로 이동 후 화면 갱신
                    player.restart();
                    // restart() is called before the null check, so a null player
                    // throws on the line above, not here.
                    if (player != null) {
                        playProgressBar.setProgress(player.getPosition());
                    }
                    m_bBtnDuplicationClickDenyFlag = false;
                    Message update = Message.obtain();
                    update.what = 1030;
                    m_objFragmentBaseHandler.sendMessage(update);
                    break;
                }
                // If the engine has neither a service nor a bind in progress and the app is not in
                // the background, startPlayback runs again. Given valid arguments, it replaces
                // player with a new engine before play() below runs on it.
                case 1067: {
                    // 일시정지 -> 재생 (바인드 대기 중이면 엔진을 새로 만들지 않고 연결되면 재생한다)
                    if (player.getService() == null && !player.isBinding()) {
                        if (!CommFunc.isBackground(m_objFragmentContext)) {
                            startPlayback();
                        }
                    }
                    player.play();
                    // Starting the timer here begins the 1068 ticks. Case 1067 also hides the
                    // loading view that startPlayback showed.
                    startProgressTimer();
                    m_bBtnDuplicationClickDenyFlag = false;
                    dispLoadingBar(false);
                    break;
                }
                // View refresh: queues 1031 first, then matches the play button and progress timer
                // to isPlaying(). The title is only touched when the media info has a URL.
                case 1030: {
                    Message update = Message.obtain();
                    update.what = 1031;
                    m_objFragmentBaseHandler.sendMessage(update);
                    if (player.isPlaying()) {
                        playButton.setBackgroundResource(R.drawable.player__btn_pause);
                        startProgressTimer();
                    } else {
                        playButton.setBackgroundResource(R.drawable.player__btn_play);
                        if (progressTimer != null) {
                            progressTimer.cancel();
                        }
                    }
                    if (player.getMediaInfo() == null || TextUtils.isEmpty(player.getMediaInfo().m_strMusicUrl)) {
                        break;
                    }
                    if (!TextUtils.isEmpty(player.getMediaInfo().m_strMusicTitle)) {
                        titleView.setText(player.getMediaInfo().m_strMusicTitle);
                    }
                    break;
                }
                case 1031: {
                    // A separate main-looper Handler runs stopEngine, which only calls the
                    // engine's notifyUpdate, 200 ms after each refresh.
                    new Handler(Looper.getMainLooper()).postDelayed(this::stopEngine, 200);
                    break;
                }
                // Handles the stream auth reply. A null body shows a network-error toast and
                // leaves. "success" fills the DTO, then either prompts to resume or queues 1067
                // before prepare(). Any other non-empty result goes to networkErrorProcess with
                // the failure code and message. An empty result only clears the click flag and the
                // loading view.
                case 1061: {
                    DravitroLog.d("HANDLER_MSG_VOD_AUTH");
                    StreamingContentAuthRepo content = (StreamingContentAuthRepo) msg.obj;
                    if (content == null) {
                        dispLoadingBar(false);
                        // If the fragment has lost its context, the toast and onBackPressed are
                        // both skipped.
                        if (getContext() == null) break;
                        CommFunc.amToast(m_objFragmentContext, getString(R.string.str_alert_dialog_network_fail_app_check_connect), Toast.LENGTH_SHORT);
                        m_objParentActivityOfFragment.onBackPressed();
                        break;
                    }
                    if (player == null ||
                            player.getMediaInfo() == null) {
                        break;
                    }
                    MediaInfoDTO dto = player.getMediaInfo();
                    // pendingValue is reused in turn for the result, the encrypted URL and the
                    // start position.
                    pendingValue = content.getActionResult();
                    if (TextUtils.isEmpty(pendingValue) == false) {
                        if (pendingValue.equals("success")) {
                            pendingValue = content.getContentUrlEncrypted();
                            if (TextUtils.isEmpty(pendingValue) == false) {
                                // The encrypted string's bytes go through the shared AES helper's
                                // default decrypt. When the field is empty, the DTO keeps its
                                // earlier URL.
                                dto.m_strMusicUrl =   AesCipherUtil.getInstance().defaultDecrypt(pendingValue.getBytes());
                            }
                            dto.m_strMediaFinishUrl = content.getPlayFinishURL();
                            // The start position arrives in seconds: "95" becomes 95,000 ms. An
                            // empty value leaves -1, which skips the resume prompt.
                            pendingValue = content.getStartPosition();
                            dto.m_nPlayEndPosition = -1;
                            if (TextUtils.isEmpty(pendingValue) == false) {
                                dto.m_nPlayEndPosition = Integer.parseInt(pendingValue) * 1000;
                            }
                            dto.m_strMusicTitle = content.getContentName();

                            if(!TextUtils.isEmpty(content.getCoverImageURL()))
                            {
                                ImageView imageView = (ImageView) m_fragView.findViewById(R.id.album);
                                if(getContext() != null) {
                                    // Cover art loads without disk caching, showing black while
                                    // loading and on error. It is skipped once the fragment has no
                                    // context.
                                    Glide.with(getContext())
                                            .load(content.getCoverImageURL())
                                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                                            .apply(new RequestOptions().placeholder(new ColorDrawable(Color.BLACK)))
                                            .apply(new RequestOptions().error(new ColorDrawable(Color.BLACK)))
                                            .into(imageView);
                                }
                            }

                            // Only a positive position asks to resume; 0 plays from the start,
                            // like -1.
                            resumeFromSaved = false;
                            if (dto.m_nPlayEndPosition != -1) {
                                if (dto.m_nPlayEndPosition > 0) {
                                    resumeFromSaved = true;
                                }
                                DravitroLog.d("HANDLER_MSG_VOD_AUTH strJsonVodStartPosition : " + dto.m_nPlayEndPosition);
                            }

                            player.setMediaInfo(dto);

                            if (resumeFromSaved) { // 이전 재생 위치가 있으면 이어듣기 여부를 묻는다
                                resumeDialogBuilder = new CAlertDialog.Builder(m_objFragmentContext);
                                resumeDialogBuilder.setTitle(AppSettingPreferenceDTO.getAppName(m_objFragmentContext));
                                resumeDialogBuilder.setMessage("이전 재생 정보가 있습니다. \n이어듣기 하시겠습니까?");
                                resumeDialogBuilder.setRightButton("예", this::onResumeConfirmed);
                                // Declining clears the saved position and starts from the
                                // beginning exactly as the no-resume branch does.
                                resumeDialogBuilder.setLeftButton("아니요", (dialog, which) -> {
                                    if (dialog != null) {
                                        dialog.dismiss();                 // 팝업창 닫기
                                    }
                                    resumeFromSaved = false;
                                    player.getMediaInfo().m_nPlayEndPosition = -1;
                                    Message start = Message.obtain();
                                    start.what = 1067;
                                    m_objFragmentBaseHandler.sendMessage(start);
                                    player.prepare();
                                });
                                resumeDialog = resumeDialogBuilder.create();
                                resumeDialog.show();
                                dispLoadingBar(false);
                                // Returns without clearing the click flag or reaching the shared
                                // tail below; the dialog buttons take over from here.
                                return;
                            } else { // 처음부터 재생
                                Message resume = Message.obtain();
                                resume.what = 1067;
                                m_objFragmentBaseHandler.sendMessage(resume);
                                player.prepare();
                            }
                        }
                        else {
                            m_objParentActivityOfFragment.networkErrorProcess(content.getFailureCode(), content.getFailureMessage());
                        }
                    }
                    m_bBtnDuplicationClickDenyFlag = false;
                    dispLoadingBar(false);
                    break;
                }
                default:
                    break;
            }
        }

        // 이어듣기 선택: 저장된 위치부터 재생
        private void onResumeConfirmed(DialogInterface dialog, int which) {
            if (dialog != null) {
                dialog.dismiss();                 // 팝업창 닫기
            }
            // The auth path has not prepared the player yet; restart() (1066) needs it.
            player.prepare();
            // The progress timer starts before the 1066 restart is queued. arg1 carries the saved
            // position in milliseconds, and the trailing 1031 asks the engine for notifyUpdate.
            startProgressTimer();
            Message m = Message.obtain();
            m.what = 1066;
            m.arg1 = 0;
            if (player.getMediaInfo() != null) {
                m.arg1 = player.getMediaInfo().m_nPlayEndPosition;
            }
            m_objFragmentBaseHandler.sendMessage(m);
            resumeFromSaved = false;
            Message start = Message.obtain();
            start.what = 1031;
            m_objFragmentBaseHandler.sendMessage(start);
        }

        private void stopEngine() {
            player.notifyUpdate();
        }

    }

    // ────────── 레이아웃 & 위젯 초기화 ──────────
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // reConnectedWidget needs m_fragView already set, since it looks up every widget on it.
        m_fragView = inflater.inflate(R.layout.activity_music_play, container, false);
        reConnectedWidget();
        return m_fragView;
    }

    /**
     * Each resume resets the notification bar color string and repaints the status bar with the
     * app's title-bar theme color, which must be a string Color.parseColor accepts.
     */
    @Override public void onResume() {
        super.onResume();
        DravitroParentActivity activity = m_objParentActivityOfFragment;
        if (activity != null) {
            activity.m_strNotificationBarColor = "";
            activity.statusBarColorChange(activity,
                    Color.parseColor(AppResourceIdPreferenceDTO.getAppTitlebarThemeColor(m_objFragmentContext)));
        }
    }

    /**
     * 위젯을 다시 연결하고 재생을 시작한다.
     */
    public void reConnectedWidget() {
        // 1) Context 세팅
        m_objParentActivityOfFragment = (DravitroParentActivity) getActivity();
        m_objFragmentContext = this.getContext();
        // The handler must exist before startPlayback at the end, which can post messages to it.
        m_objFragmentBaseHandler = new PlayerHandler(Looper.getMainLooper());
        m_bBtnDuplicationClickDenyFlag = false;
        speedIndex = 0;

        // 2) Wi-Fi 상태·오디오 포커스 등 기타 설정
        m_bWifiConnected = DeviceInfo.getTellConnectedWifi(m_objFragmentContext);
        settingAudioFocusObject();

        // 3) 뷰 초기화
        titleView = m_fragView.findViewById(R.id.tv_musicTitle);

        // 3-1) 재생 버튼 및 재생 속도 버튼을 멤버 변수로 할당
        playButton = m_fragView.findViewById(R.id.iv_btnPlay);
        // playButton is kept in a field because handler 1030 swaps its background between play and
        // pause.
        playButton.setOnClickListener(this);

        playbackRateButton = m_fragView.findViewById(R.id.btn_playbackRate);
        playbackRateButton.setOnClickListener(this);

        m_fragView.findViewById(R.id.iv_btnForward10Sec).setOnClickListener(this);
        m_fragView.findViewById(R.id.iv_btnRewind10Sec).setOnClickListener(this);
        m_fragView.findViewById(R.id.btn_playerClose).setOnClickListener(this);
        m_fragView.findViewById(R.id.btn_volumeMute).setOnClickListener(this);
        m_fragView.findViewById(R.id.btn_volumeMax).setOnClickListener(this);

        // Both bars must be bound before startPlayback, which sets the volume bar's range and may
        // reset the progress bar.
        playProgressBar = m_fragView.findViewById(R.id.seekbar_playProgress);
        playProgressBar.setOnSeekBarChangeListener(this);
        volumeBar = m_fragView.findViewById(R.id.seekbar_volumeProgress);
        volumeBar.setOnSeekBarChangeListener(this);

        // 5) 실제 플레이어 시작
        startPlayback();
    }

    /**
     * 버튼 클릭 처리 (중복 클릭 방지 중이면 무시)
     */
    @Override public void onClick(View v) {
        if (m_bBtnDuplicationClickDenyFlag) return;
        int id = v.getId();
        if (id == R.id.btn_playerClose) {
            m_objParentActivityOfFragment.onBackPressed();
        } else if (id == R.id.btn_playbackRate) {
            // 재생 속도 버튼 클릭 시 속도 순환
            speedIndex = (speedIndex + 1) % AmCommLibConstantDefine.DEF_PLAYBACK_RATE.length;
            // Example with five rates: index 4 wraps to (4+1)%5 = 0. The engine receives the
            // index, not a rate value.
            player.setPlaybackSpeed(speedIndex);
            ((ImageButton) v).setBackgroundResource(speedIcons[speedIndex]);
        } else if (id == R.id.btn_volumeMute) {
            // Steps down one unit and stops at 0. For example, 1 becomes 0 and the mute icon is
            // shown. setProgress then reaches onProgressChanged, which writes the stream volume
            // and icon again.
            if (m_objAudioManager == null) return;
            int volume = m_objAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume <= 0) return;
            volume--;
            // 볼륨 0 일경우 안들림 표시
            if (volume == 0) {
                m_fragView.findViewById(id).setBackgroundResource(R.drawable.player__icon_speaker_mute);
            }
            m_objAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            volumeBar.setProgress(volume);
        } else if (id == R.id.btn_volumeMax) {
            if (m_objAudioManager == null) return;
            int volume = m_objAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = m_objAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Steps up one unit until the stream maximum; leaving 0 swaps the mute icon back to
            // the speaker.
            if (maxVolume <= volume) return;
            // 볼륨 0 에서 올릴 경우 안들림 표시 해제
            if (volume == 0) {
                m_fragView.findViewById(R.id.btn_volumeMute).setBackgroundResource(R.drawable.player__icon_speaker_down);
            }
            volume++;
            m_objAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            volumeBar.setProgress(volume);
        }
        // 재생 제어 버튼 클릭시 처리
        else if (player != null && id == R.id.iv_btnPlay) {
            togglePlayPause();   // 토글 메서드는 따로 유지
        } else if (player != null && id == R.id.iv_btnRewind10Sec) {
            rewind10Sec();
        } else if (player != null && id == R.id.iv_btnForward10Sec) {
            forward10Sec();
        }
    }

    /**
     * 재생 SeekBar 터치 시작
     */
    @Override public void onStartTrackingTouch(SeekBar seekBar) {
        // Touching the progress bar queues 1067, so a paused track starts playing as the user
        // begins to drag.
        if (seekBar.getId() == R.id.seekbar_playProgress) {
            Message stop = Message.obtain();
            stop.what = 1067;
            m_objFragmentBaseHandler.sendMessage(stop);
        }
    }

    /**
     * Both bars report here. Volume moves are written to STREAM_MUSIC, and the mute icon follows
     * progress 0. seekingFlag is updated for either bar, so any setProgress made in code,
     * including 1068's own, clears it.
     */
    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.seekbar_volumeProgress) {
            if (progress == 0) {
                m_fragView.findViewById(R.id.btn_volumeMute).setBackgroundResource(R.drawable.player__icon_speaker_mute);
            } else {
                m_fragView.findViewById(R.id.btn_volumeMute).setBackgroundResource(R.drawable.player__icon_speaker_down);
            }
            if (m_objAudioManager != null) {
                m_objAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        }
        seekingFlag = fromUser;
    }

    /**
     * Example: 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds, so
     * "01:02:05". Hours are not wrapped, so 90,000,000 ms gives "25:00:00".
     */
    public String formatTime(int millis) {
        String output = String.format(Locale.getDefault(), "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis), TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));

        return output;
    }

    /**
     * Seeking happens only on release. The value is in milliseconds because handler 1065 set the
     * bar's max to the duration.
     */
    @Override public void onStopTrackingTouch(SeekBar seekBar) {
        int id = seekBar.getId();
        seekingFlag = false;
        if (id == R.id.seekbar_playProgress) {
            player.seekTo(seekBar.getProgress());
        }
    }

    /**
     * AM Music Player 이벤트 수신부 등록
     */
    private void registerReceivers() {
        // 2) 뮤직 플레이어 콜백 리시버 등록 (한 번만)
        if (musicReceiver == null) {
            // Each receiver is created and registered only while its field is null, so a second
            // startPlayback does not register it twice.
            musicReceiver = new AmMusicPlayerBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dravitro.webview.library.MUSIC_PREPARED");
            filter.addAction("com.dravitro.webview.library.MUSIC_PLAY_STATE_CHANGED");
            filter.addAction("com.dravitro.webview.library.MUSIC_PLAY_COMPLETION");
            filter.addAction("com.dravitro.webview.library.MUSIC_PLAY_AUDIO_FOCUS");
            filter.addAction("com.dravitro.webview.library.MUSIC_REWIND_10_SEC");
            filter.addAction("com.dravitro.webview.library.MUSIC_FORWARD_10_SEC");
            filter.addAction("com.dravitro.webview.library.NOTIFICATION_BAR_EVENT__REWIND_10_SEC");
            filter.addAction("com.dravitro.webview.library.NOTIFICATION_BAR_EVENT__TOGGLE_PLAY");
            filter.addAction("com.dravitro.webview.library.NOTIFICATION_BAR_EVENT__FORWARD_10_SEC");
            filter.addAction("com.dravitro.webview.library.NOTIFICATION_BAR_EVENT__QUIT");
            // From API 33 both receivers are registered as not exported, so other apps cannot send
            // broadcasts to them.
            if (Build.VERSION.SDK_INT >= 33) {
                m_objFragmentContext.registerReceiver(musicReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                m_objFragmentContext.registerReceiver(musicReceiver, filter);
            }
        }

        // 3) 헤드셋 플러그 리시버 등록
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetPlugReceiver();
            IntentFilter plug = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            if (Build.VERSION.SDK_INT >= 33) {
                m_objFragmentContext.registerReceiver(headsetReceiver, plug, Context.RECEIVER_NOT_EXPORTED);
            } else {
                m_objFragmentContext.registerReceiver(headsetReceiver, plug);
            }
        }
        // Unlike the two receivers, the media-button component is registered again on every call;
        // it needs m_objAudioManager, which startPlayback sets.
        mediaButtonReceiver = new ComponentName(m_objFragmentContext, AmMusicPlayerBroadcastReceiver.class);
        m_objAudioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
    }

    /**
     * Nulls each field after unregistering, so a second call from onDetach after handler 1063
     * skips what is already released. The media-button step is skipped once the audio manager has
     * been nulled.
     */
    private void unregisterReceivers() {
        // fragment 자신이 등록한 리시버를 한 번에 해제
        if (musicReceiver != null) {
            m_objFragmentContext.unregisterReceiver(musicReceiver);
            musicReceiver = null;
        }
        if (headsetReceiver != null) {
            m_objFragmentContext.unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }

        // MediaButtonReceiver 해제
        if (m_objAudioManager != null && mediaButtonReceiver != null) {
            m_objAudioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
            mediaButtonReceiver = null;
        }
    }

    /**
     * Pauses through 1062 only on an unplug report (state 0) while playing; a missing state extra
     * reads as -1 and does nothing.
     */
    private class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) return;
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                if ((intent.getIntExtra("state", -1) == 0) && (player != null) && player.isPlaying()) {
                    Message message = Message.obtain();
                    message.what = 1062;
                    m_objFragmentBaseHandler.sendMessage(message);
                }
            }
        }
    }// end of class HeadSetPlugR

    /**
     * Resuming queues 1067 and keeps the connectivity flag raised for another 10,000 ms. new
     * Handler() binds to the calling thread's looper, here the UI thread running the dialog
     * callback.
     */
    private void onNetworkResume(DialogInterface dialog, int which) {
        if (dialog != null) dialog.dismiss();

        Message startMsg = Message.obtain();
        startMsg.what = 1067;
        m_objFragmentBaseHandler.sendMessage(startMsg);
        Handler handler = new Handler();
        handler.postDelayed(MusicPlayFragment::clearConnectivityChangeFlag, 10000);
    }

    /**
     * Quitting clears the connectivity flag at once and leaves the screen if the activity is still
     * known.
     */
    private void onNetworkQuit(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        AmPasswordLockBroadcastReceiver.m_bDispConnectivityChange = false;
        if (m_objParentActivityOfFragment != null) {
            m_objParentActivityOfFragment.onBackPressed();
        }
    }

    private static void clearConnectivityChangeFlag()
    {
        AmPasswordLockBroadcastReceiver.m_bDispConnectivityChange = false;
    }

    // 재생 종료 정보를 서버에 전송
    private void sendPlaybackFinish() {
        // onDetach calls this even when startPlayback returned before creating an engine.
        if (player == null || player.getMediaInfo() == null) return;

        // A report goes out only when the media URL and the finish URL are both set and the device
        // is online; the engine's timer is stopped either way.
        boolean urlEmpty = TextUtils.isEmpty(player.getMediaInfo().m_strMusicUrl);
        boolean finishEmpty = TextUtils.isEmpty(player.getMediaInfo().m_strMediaFinishUrl);

        player.stopTimer();
        int playTime = player.getDurationTime();
        // Position is sent in seconds, while the play time is sent as getDurationTime() returns it.
        int playPosition = player.getPosition() / 1000;

        if (!(urlEmpty || finishEmpty) && DeviceInfo.getNetConnected(m_objFragmentContext)) {
            player.getPosition();
            // Sent on its own thread with the finish URL, position, play time and
            // playbackCompleted.
            RetrofitThread_FinishMessage finishMsg = new RetrofitThread_FinishMessage(getContext(), player.getMediaInfo().m_strMediaFinishUrl, playPosition, playTime, playbackCompleted);
            finishMsg.start();
        }
    }

    // 음악 재생 관련된 SeekBar 만
    public void startProgressTimer() {
        // Cancels any earlier timer first, so at most one timer posts 1068. The first tick comes
        // after 200 ms, then one every 1000 ms.
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
            this.progressTimer = null;
        }
        this.progressTimer = new Timer();
        // The TimerTask runs on the Timer's own thread, so it only posts to the main-looper
        // handler instead of touching views.
        this.progressTimer.schedule(new TimerTask() {
            @Override public void run() {
                Message message = Message.obtain();
                message.what = 1068;
                m_objFragmentBaseHandler.sendMessage(message);
            }
        }, 200, //Delay in milliseconds before task is to be executed.
                1000 // Time in milliseconds between successive task executions. 1 sec
        );
    }

    @Override public void dispLoadingBar(boolean bDisp) {
        super.dispLoadingBar(bDisp);
        if (getContext() == null) return;
        View progressLayout = (RelativeLayout) m_fragView.findViewById(R.id.ll_progressCircle);
        ImageView loadingImage = (ImageView) m_fragView.findViewById(R.id.iv_loading);
        if (progressLayout == null || loadingImage == null) return;
        if (bDisp) {
            // Returns early when the overlay is already visible, so repeated calls do not reload
            // the gif.
            if (progressLayout.getVisibility() == View.VISIBLE) return;
            progressLayout.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.VISIBLE);
            // 앱에 지정된 로딩 gif 가 있으면 사용, 없으면 기본 로딩 이미지
            String packageName = AppSettingPreferenceDTO.getAppPackageName(getContext());
            // The default image is used unless the app names a raw resource that exists in its
            // package.
            int loadingResId = R.raw.default_loading;
            String loadingGifFile = AppResourceIdPreferenceDTO.getAppResourceAppLoadingGifFile(getContext());
            if (!TextUtils.isEmpty(loadingGifFile) && !TextUtils.isEmpty(packageName)) {
                // getIdentifier returns 0 when no raw resource has that name; the default is kept then.
                int configuredId = getResources().getIdentifier(loadingGifFile, "raw", packageName);
                if (configuredId != 0) loadingResId = configuredId;
            }
            Glide.with(getContext()).load(Integer.valueOf(loadingResId)).into(loadingImage);
        } else {
            // Hiding is likewise skipped when the overlay is already gone.
            if (progressLayout.getVisibility() != View.VISIBLE) return;
            loadingImage.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
        }
    }
}// end of class MusicPlayFragment
