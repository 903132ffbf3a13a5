/*
 * Runs one AmMediaPlayer inside a bound Service. Clients get the instance through
 * AudioServiceBinder and give it a MediaInfoDTO through loadMedia, or through setMediaInfo
 * followed by prepareMedia, before calling play, pause, seek, speed and timer methods.
 * prepareMedia builds a new player and prepares it synchronously from the DTO's music URL. The
 * prepared flag it sets decides whether play and pause act. Player callbacks and state-changing
 * calls send broadcasts carrying the app's package name, then refresh the PlaybackNotifier, which
 * exists only after initNotifier.
 */
package kr.dravitro.webviewlibrary.am_player.MusicPlayer;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import app.player.AmMediaPlayer;
import notification.PlaybackNotifier;

import java.io.IOException;
import java.util.ArrayList;

import kr.dravitro.webviewlibrary.comm.AmCommLibConstantDefine;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.DeviceInfo;
import kr.dravitro.webviewlibrary.dto_class.MediaInfoDTO;

/** 音声のストリーミング再生を行うためのServiceクラス
 */
public class AmAudioService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener{
    //DEF
    /** DravitroAudio PlayerのデフォルトServiceコンポーネント名DEF*/
    public static final String DEF_DRAVITRO_AUDIO_SERVICE_NAME = "DravitroMusicPlayer";

    //----------------------------------------------------------------
    // Members
    //----------------------------------------------------------------
    private IBinder binder;   // binder
    /**
     * Set true by a successful prepareMedia or by onPrepared, and cleared by onError. While it is
     * false, play and pause do nothing and send no broadcast.
     */
    private boolean prepared;       //プレイヤー準備が完了かどうかの表示ロジック
    /**
     * Stays null until initNotifier runs, and notifyUpdate and stopNotifier do nothing while it is
     * null.
     */
    private PlaybackNotifier notifier;
    /**
     * Stays null until prepareMedia gets past its checks. release and onDestroy set it back to
     * null, so every method checks it first.
     */
    private AmMediaPlayer player;
    /**
     * loadMedia stores the result of CopyObject here, while setMediaInfo stores the caller's
     * object itself. seekTo and restart read m_nPlayEndPosition from it without a null check.
     */
    private MediaInfoDTO mediaInfo;           //メディア情報クラス


    private ArrayList<Long> positions;
    //----------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------
    public AmAudioService(){
        try {
            // The one binder is created here and returned by every onBind.
            binder = new AudioServiceBinder();
            positions = new ArrayList<Long>();
            mediaInfo = null;

        }catch (Throwable e) {
        }
    }

    //----------------------------------------------------------------
    // override
    //----------------------------------------------------------------
    @Override
    public void onCompletion(MediaPlayer mp) {
        // A completion can arrive after release has cleared the field, and it is then ignored.
        if (player == null) {
            return;
        }
        if (player.isPlaying())	{
            player.stop();
        }

        // prepareMedia sets the state back to 0 when a new source is loaded.
        player.state = 1;
        // Receivers match on the action string. The package-name extra is attached the same way to
        // every broadcast this service sends.
        Intent intent = new Intent("com.dravitro.webview.library.MUSIC_PLAY_COMPLETION");
        intent.putExtra("intent send package name", AppSettingPreferenceDTO.getAppPackageName(this));
        sendBroadcast(intent);
        notifyUpdate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released before the notifier is stopped, so no later callback touches a
        // released player.
        if(player != null){
            player.stop();
            player.release();
            player = null;
        }
        //原留シテイルSessionを解除
        stopNotifier();
        stopSelf();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;//再生準備　失敗
        Intent intent = new Intent("com.dravitro.webview.library.MUSIC_PLAY_STATE_CHANGED");
        intent.putExtra("intent send package name", AppSettingPreferenceDTO.getAppPackageName(this));
        sendBroadcast(intent);
        notifyUpdate();
        // Returning false makes MediaPlayer call onCompletion as well, so a playback error also
        // sends MUSIC_PLAY_COMPLETION. When prepareMedia calls this method directly, the return
        // value is ignored and no completion follows.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        this.prepared = true;//再生準備　完了
        Intent intent = new Intent("com.dravitro.webview.library.MUSIC_PREPARED");
        intent.putExtra("intent send package name", AppSettingPreferenceDTO.getAppPackageName(this));
        sendBroadcast(intent);
        notifyUpdate();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the default start behaviour, because clients control the service through binding.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    //----------------------------------------------------------------
    // method
    //----------------------------------------------------------------
    /** リソース解放するメソット
     * @return void
     */
    public void release() {
        // mediaInfo and the prepared flag are left as they are. A later prepareMedia can therefore
        // build a new player from the same media info.
        if (player == null) {
            return;
        }

        player.release();
        player = null;
        stopNotifier();
    }

    /** 記録したバーの位置において再生始めるメソッド
     * @param resumePosition
     * @return void
     */
    public void seekTo(int resumePosition) {
        if (player == null) {
            return;
        }
        int position = resumePosition;
        // A negative position means "no position" and the call does nothing. For example,
        // seekTo(30000) stores 30000 both in m_nPlayEndPosition, which restart uses, and in
        // savedPosition, which getPosition uses, and then seeks.
        if (position > -1) {
            mediaInfo.m_nPlayEndPosition = position;
            player.savedPosition = position;
            player.seekTo(position);
            // A start while playing would restart the play-time count and lose the time played.
            if (!player.isPlaying()) player.start();
        }
    }

    /**
     * MediaInfoDTOに設定された情報に応じて、mp3ファイルバッファを作成し、音声の再生準備をするメソッド
     * @param mediaInfoDTO
     * @return void
     */
    public void loadMedia(MediaInfoDTO mediaInfoDTO) {
        if(mediaInfo != null){
            mediaInfo = null;
        }
        // The notifier gets the caller's object, while the service keeps the CopyObject result.
        mediaInfo = mediaInfoDTO.CopyObject();
        if (notifier != null){
            notifier.setMediaInfo(mediaInfoDTO);
        }
        // Preparation runs right away and blocks the caller's thread.
        prepareMedia();
    }
    /**
     * メディア情報だけを設定するメソッド(再生準備はprepareMediaで行う)
     * @param mediaInfoDTO
     * @return void
     */
    public void setMediaInfo(MediaInfoDTO mediaInfoDTO) {
        // Nothing is prepared here, so prepareMedia has to run before play can act.
        mediaInfo = mediaInfoDTO;
        if (notifier != null){
            notifier.setMediaInfo(mediaInfoDTO);
        }
    }

    /**
     * mp3ファイルバッファを作成し、音声の再生準備をするメソッド
     * @return void
     */
    public void prepareMedia() {
        // With no media info or an empty URL the method returns early, and any existing player and
        // the prepared flag stay unchanged.
        if (mediaInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(mediaInfo.m_strMusicUrl)) {
            return;
        }

        // The field is replaced with a new player each time media is loaded; the previous one is
        // released first.
        if (player != null) {
            player.release();
        }
        // Every new player reports completion, preparation, errors and seeks back to this service.
        player = new AmMediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(this);
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.setOnSeekCompleteListener(this);

        player.setPlaybackCallback(new AmMediaPlayer.PlaybackCallback() {

            @Override
            public void onAudioFocus() {
                Intent intent = new Intent("com.dravitro.webview.library.MUSIC_PLAY_AUDIO_FOCUS");
                intent.putExtra("intent send package name", AppSettingPreferenceDTO.getAppPackageName(AmAudioService.this));
                sendBroadcast(intent);
            }
            @Override
            public void onSavePosition() {
                // This reads the field, not the player being built, so it acts on whichever player
                // is current and skips once release has cleared it.
                if (player != null) {
                    player.savedPosition = player.getCurrentPosition();
                }
            }
        });
        player.state = 0;
        player.seekCount = 0;
        // reset puts the MediaPlayer into its Idle state, the only state in which setDataSource is
        // allowed.
        player.reset();
        try {
            player.setDataSource(mediaInfo.m_strMusicUrl);
            // prepare() blocks the calling thread until the source is ready. On IOException the
            // prepared flag is cleared and the error is reported as in onError.
            player.prepare();
            // Set here as well as in onPrepared, so play can act as soon as prepare returns.
            prepared = true;//再生準備　完了
        } catch (IOException e) {
            if (DeviceInfo.DEBUGGING) {
                e.printStackTrace();
            }
            // After this call the player is still set but prepared is false, so play and pause do
            // nothing until another prepareMedia succeeds.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }


    /**
     * 設定された変数値によって、再生スピードを変えるメソッド
     * @param which 再生スピードのインデックス
     * @return void
     */
    public void setPlaybackSpeed(int which){
        if (player == null) {
            return;
        }
        // which must be a valid index into DEF_PLAYBACK_RATE, or the array access throws
        // ArrayIndexOutOfBoundsException.
        player.setPlaybackParams(new PlaybackParams().setSpeed(AmCommLibConstantDefine.DEF_PLAYBACK_RATE[which]));
    }



    /**　プレイヤーの為通知画面を開始　
     * @param mediaInfoDTO
     * @return void
     */
    public void initNotifier(MediaInfoDTO mediaInfoDTO) {
        // Creates the notifier that notifyUpdate, stopNotifier and the media-info setters use.
        notifier = new PlaybackNotifier(this);
    }
    /**
     * 再生中の時間をカウントの中止するメソッド
     *
     * @return void
     */
    public void stopTimer(){
		if (player == null) {
            return;
        }
		player.timeDuration.endTimer();
    }
    /** 現在再生するの位置値を返すメソット
     * @return int
     */
    public int getPosition() {
        if (player == null) {
            return 0;
        }

        // While playing, the cached value is refreshed from the player. Otherwise the last value
        // saved by seekTo, restart or onSavePosition is returned; for example, 45000 after a pause
        // saved at 45000.
        if (isPlaying()) {
            player.savedPosition = player.getCurrentPosition();
        }
        return player.savedPosition;
    }
    /**
     * メディア基本時間に対して、アカウントの時間の返すメソッド
     *
     * @return int
     */
    public int getDurationTime(){
        if (player == null) {
            return 0;
        }
        // This is the timer's count, unlike getDuration, which returns the media length from the
        // player.
        return player.timeDuration.durationTime();
    }

    /** メディア情報を返すメソット
     * @return MediaInfoDTO
     */
    public MediaInfoDTO getMediaInfo() {
        return mediaInfo;
    }

    /** 音声の長さ情報を返すメソット
     * @return int
     */
    public int getDuration() {
        if (player == null) {
            return 0;
        }

        // MediaPlayer reports the length in milliseconds.
        return player.getDuration();
    }

    /**
     * 設定された変数値によって、音声の再生時間を準備するメソッド
     * @return void
     */
    public void startTimer(){
        if (player == null) {
            return;
        }

		if (player.timeDuration != null)
			player.timeDuration.startTime();
    }

    /** False after a failed prepare or a playback error, so a completion that follows is no finish. */
    public boolean isPrepared() {
        return prepared;
    }

    /** 音声ができれば再生するの如何を返すメソット
     * @return boolean
     */
    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
        return player.isPlaying();
    }

    /**　音声ポーズするメソッド
     * @return void
     */
    public void pause() {
        if (player == null) {
            return;
        }

        // An unprepared player is left alone, so no state-change broadcast is sent either.
        if (prepared)
        {
            player.pause();
            Intent intent = new Intent("com.dravitro.webview.library.MUSIC_PLAY_STATE_CHANGED");
            intent.putExtra("intent send package name", AppSettingPreferenceDTO.getAppPackageName(this));
            sendBroadcast(intent);
            notifyUpdate();
        }
    }

    /**　音声再生するメソッド
     * @return void
     */
    public void play() {
        if (player == null) {
            return;
        }
        // start is called only after preparation, because MediaPlayer does not accept start before
        // that.
        if (prepared)
        {
            player.start();
            Intent intent = new Intent("com.dravitro.webview.library.MUSIC_PLAY_STATE_CHANGED");
            intent.putExtra("intent send package name", AppSettingPreferenceDTO.getAppPackageName(this));
            sendBroadcast(intent);
            notifyUpdate();
        }
    }

    /**　音声再生するメソッド
     * @return void
     */
    public void restart() {
        if (player == null) {
            return;
        }

        // For example, if m_nPlayEndPosition is 12000, the player seeks to 12000, starts and
        // starts the timer, without checking prepared and without a broadcast. If it is -1, play
        // runs instead, which broadcasts but does not start the timer.
        int resumePosition = mediaInfo.m_nPlayEndPosition;
        if (resumePosition > -1) {
            player.savedPosition = resumePosition;
            player.seekTo(resumePosition);
            player.start();
            startTimer();
        }
        else {
            play();
        }
    }


    /**　プレイヤーの為通知画面を停止させるメソッド
     * @return void
     */
    public void stopNotifier() {
        // Before initNotifier there is nothing to stop.
        if (notifier == null) {
            return;
        }
        notifier.stop();
    }



    /**
     * ステータス情報を更新するメソッド
     * @return void
     */
    public void notifyUpdate(){

        // Before initNotifier there is nothing to refresh, so every caller can call this without
        // checking.
        if (notifier == null) {
            return;
        }
		notifier.update();
    }


    //----------------------------------------------------------------
    // innerClass
    //----------------------------------------------------------------
    public class AudioServiceBinder extends Binder
    {
        /**　本サービスクラス情報を返すメソット
         * @return AmAudioService
         */
        AmAudioService getService() { return AmAudioService.this;}
    }
}
