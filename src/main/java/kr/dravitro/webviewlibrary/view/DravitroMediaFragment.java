package kr.dravitro.webviewlibrary.view;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import kr.dravitro.webviewlibrary.comm.DravitroLog;

/**
 * 미디어(비디오/음악) 플레이어 fragment 의 부모 클래스.
 * 오디오 포커스 요청과 포커스를 잃었을 때의 일시정지(mediaPlayerPause), 와이파이 연결 상태 값을 관리한다.
 */
public class DravitroMediaFragment extends DravitroParentFragment {

    public AudioManager m_objAudioManager = null;
    public AudioManager.OnAudioFocusChangeListener m_objAfChangeListener = null;

    // 재생 시작 시점의 와이파이 연결 상태 (비디오 플레이어는 m_bTellConnectedWifi, 음악 플레이어는 m_bWifiConnected 를 쓴다)
    public boolean m_bWifiConnected = false;
    public boolean m_bTellConnectedWifi = false;

    /**
     * AudioManager 와 포커스 변경 리스너를 새로 만든다. 포커스를 잃으면(LOSS, LOSS_TRANSIENT) mediaPlayerPause() 를 부른다.
     */
    public void settingAudioFocusObject() {
        m_objAudioManager = (AudioManager) m_objFragmentContext.getSystemService(Context.AUDIO_SERVICE);
        m_objAfChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    DravitroLog.d("DravitroMediaFragment::AUDIOFOCUS_LOSS : " + focusChange);
                    mediaPlayerPause();
                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    DravitroLog.d("DravitroMediaFragment::AUDIOFOCUS_GAIN");
                }
            }
        };
    }

    /**
     * 오디오 포커스를 요청한다.
     *
     * @return 포커스를 얻었으면 true
     */
    public boolean getAudioFocus() {
        if (m_objAudioManager == null || m_objAfChangeListener == null) return false;

        int ret;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build())
                    .setOnAudioFocusChangeListener(m_objAfChangeListener)
                    .build();
            ret = m_objAudioManager.requestAudioFocus(focusRequest);
        } else {
            ret = m_objAudioManager.requestAudioFocus(m_objAfChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        return ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
