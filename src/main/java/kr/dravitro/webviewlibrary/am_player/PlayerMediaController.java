/*
 * A MediaController that passes back-key releases to a registered listener and, once shown, stays
 * on screen until it is hidden explicitly.
 */
package kr.dravitro.webviewlibrary.am_player;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.MediaController;

import kr.dravitro.webviewlibrary.comm.DravitroLog;

/**
 * 백 키 입력을 리스너로 전달하는 MediaController
 */
public class PlayerMediaController extends MediaController {
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        DravitroLog.d("CustomMediaController : dispatchKeyEvent : " + event);

        // Only the key-up of BACK is forwarded, so one press reaches the listener once; the event
        // is still reported as not handled.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                listener.onBackKeyPressed();

            }
        }
        return false;
    }

    public interface CustomMediaControllerListener {
        void onBackKeyPressed();
    }

    private CustomMediaControllerListener listener = null;

    public PlayerMediaController(Context context) {
        super(context);
    }

    public void setCustomMediaControllerListener(CustomMediaControllerListener listener) {
        this.listener = listener;
    }

    /**
     * 미디어 컨트롤러를 타임아웃 없이 표시
     * @param timeout 시간값
     */
    @Override public void show(int timeout) {
        // A timeout of 0 keeps the controller up until hide() is called, whatever timeout the
        // caller asked for.
        super.show(0);
    }
}
