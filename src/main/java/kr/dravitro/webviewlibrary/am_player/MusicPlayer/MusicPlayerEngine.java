package kr.dravitro.webviewlibrary.am_player.MusicPlayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import kr.dravitro.webviewlibrary.dto_class.MediaInfoDTO;

/** 音声再生サービス(AmAudioService)をバインドして制御するクラス<br>
 *  本クラスでは音声再生のみ対応する
 */
public class MusicPlayerEngine {
    //----------------------------------------------------------------
    // Members
    //----------------------------------------------------------------
    private ServiceConnection connection;
    /**
     * This is null until onServiceConnected runs and again after a disconnect or unbind. Each
     * method checks it, so calls made while it is null are silently dropped; play() alone waits
     * for a bind that is on its way.
     */
    private AmAudioService audioService;
    /** play() while the bind is on its way: playback starts once the service is connected. */
    private boolean playWhenBound = false;

    //----------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------
    public MusicPlayerEngine(final Context context, final MediaInfoDTO mediaInfo){
        connection = null;
        audioService = null;
        // On connect, a copy of the constructor's media info is loaded before initNotifier runs.
        // At that point the notifier is still null, so loadMedia skips passing the media info to
        // it.
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                audioService = ((AmAudioService.AudioServiceBinder)service).getService();
                MediaInfoDTO newInfo = mediaInfo.CopyObject();
                audioService.loadMedia(newInfo);
                audioService.initNotifier(newInfo);
                if (playWhenBound) {
                    audioService.play();
                }
            }
            @Override
            public void onServiceDisconnected(ComponentName className) {
                audioService = null;
                // Clearing the connection here makes a later unbind() a no-op.
                connection = null;
            }
        };

        Intent intent = new Intent(context, AmAudioService.class);
        intent.setAction(AmAudioService.DEF_DRAVITRO_AUDIO_SERVICE_NAME);
        // BIND_AUTO_CREATE creates the service if it is not running. The connection callback
        // arrives later on the main thread, so methods called right after construction do nothing.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
    //----------------------------------------------------------------
    // method
    //----------------------------------------------------------------
    /** リソース解放するメソット
     * @return void
     */
    public void release() {
        if (audioService == null)
        {
            return;
        }
        audioService.release();
    }

    /** 記録したバーの位置において再生始めるメソッド
     * @param duration
     * @return void
     */
    public void seekTo(int duration) {
        if (audioService == null) {
            return;
        }
        audioService.seekTo(duration);
    }

    /** 開放するメソット
     * @param context
     * @return void
     */
    public void unbind(Context context) {
        // The connection must be set, so a second call, or a call after a disconnect, does nothing.
        if (connection != null) {
            stopNotifier();
            context.unbindService(connection);
            connection = null;
            audioService = null;
        }
    }

    /**
     * MediaInfoDTOに設定された情報に応じて、mp3ファイルバッファを作成し、音声の再生準備をするメソッド
     * @param mediaInfoDTO
     * @return void
     */
    public void loadMedia(MediaInfoDTO mediaInfoDTO) {
        if (audioService == null) {
            return;
        }
        audioService.loadMedia(mediaInfoDTO);
    }

    /**
     * 再生するメディア情報をサービスに設定するメソッド(再生準備はprepareで行う)
     * @param mediaInfoDTO
     * @return void
     */
    public void setMediaInfo(MediaInfoDTO mediaInfoDTO) {
        if (audioService == null) {
            return;
        }
        audioService.setMediaInfo(mediaInfoDTO);
    }

    /**
     * サービスに設定されたメディア情報で音声の再生準備をするメソッド
     * @return void
     */
    public void prepare() {
        if (audioService == null) {
            return;
        }
        audioService.prepareMedia();
    }

    /**
     * 再生中の時間をカウントの中止するメソッド
     *
     * @return void
     */
    public void stopTimer(){
        if (audioService == null) {
            return;
        }
        audioService.stopTimer();
    }

    /**
     * 設定された変数値によって、再生スピードを変えるメソッド
     * @param rate 音声再生スピード
     * @return void
     */
    public void setPlaybackSpeed(int rate){
        if (audioService == null) {
            return;
        }
        audioService.setPlaybackSpeed(rate);
    }

    /** 現在再生するの位置値を返すメソット
     * @return int
     */
    public int getPosition() {
        if (audioService == null) {
            // Returns -1 when not bound. The service returns 0 when it has no player, so callers
            // can tell the two cases apart.
            return -1;
        }
        return audioService.getPosition();
    }


    /**
     * メディア基本時間に対して、アカウントの時間の返すメソッド
     *
     * @return int
     */
    public int getDurationTime(){
        if (audioService == null)
        {
            return 0;
        }
        return audioService.getDurationTime();
    }


    /** メディア情報を返すメソット
     * @return MediaInfoDTO
     */
    public MediaInfoDTO getMediaInfo() {
        if (audioService == null) {
            return null;
        }
        return audioService.getMediaInfo();
    }
    /**
     * 音声の長さ時間を返すメソッド<br>
     * @return int
     */
    public int getDuration() {
        if (audioService == null) {
            return 0;
        }
        return audioService.getDuration();
    }


    /** サービス情報を返すメソット
     * @return AmAudioService
     */
    public AmAudioService getService() {
        return audioService;
    }

    /** サービスへのバインドが完了待ちかどうかを返すメソッド
     * @return boolean
     */
    public boolean isBinding() {
        return connection != null && audioService == null;
    }


    /**
     * 設定された変数値によって、音声の再生時間を準備するメソッド
     * @return void
     */
    public void startTimer(){
        if (audioService == null)
        {
            return;
        }
        audioService.startTimer();
    }

    /** False after a failed prepare or a playback error. */
    public boolean isPrepared() {
        if (audioService == null) {
            return false;
        }
        return audioService.isPrepared();
    }

    /** 音声ができれば再生するの如何を返すメソット
     * @return boolean
     */
    public boolean isPlaying() {
        if (audioService == null) {
            return false;
        }
        return audioService.isPlaying();
    }

    /**　音声ポーズするメソッド
     * @return void
     */
    public void pause() {
        playWhenBound = false;
        if (audioService == null) {
            return;
        }
        audioService.pause();
    }

    /**　音声再生するメソッド
     * @return void
     */
    public void play() {
        if (audioService == null) {
            playWhenBound = connection != null;
            return;
        }
        audioService.play();
    }

    /**　音声再生するメソッド
     * @return void
     */
    public void restart() {
        if (audioService == null) {
            return;
        }
        audioService.restart();
    }

    /**　プレイヤーの為通知画面を停止させるメソッド
     * @return void
     */
    public void stopNotifier() {
        if (audioService == null) {
            return;
        }
        audioService.stopNotifier();
    }

    /**　プレイヤーのポーズ状態に応じて再生させるメソッド
     * @return void
     */
    public void togglePlayback() {
        if (audioService == null) {
            return;
        }
        // Either branch is ignored by the service until the media is prepared.
        if (isPlaying())
        {
            audioService.pause();
        }
        else
        {
            audioService.play();
        }
    }


    /**
     * ステータス情報を更新するメソッド
     * @return void
     */
    public void notifyUpdate(){
        if (audioService == null) {
            return;
        }
        audioService.notifyUpdate();
    }
}
