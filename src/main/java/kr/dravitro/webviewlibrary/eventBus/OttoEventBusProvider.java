package kr.dravitro.webviewlibrary.eventBus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * 앱 전체에서 하나만 쓰는 Otto 이벤트 버스.
 * 어느 스레드에서 post 하더라도 구독자는 메인 스레드에서 이벤트를 받는다.
 * m_bBlocking : 암호 잠금 화면 등이 떠 있는 동안 다른 잠금/종료 처리를 막기 위한 플래그.
 */
public final class OttoEventBusProvider {

    private static final Bus BUS = new MainThreadBus();

    private static boolean m_bBlocking = false;

    private OttoEventBusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }

    public static boolean isM_bBlocking() {
        return m_bBlocking;
    }

    public static void setM_bBlocking(boolean bBlocking) {
        m_bBlocking = bBlocking;
    }

    /** 메인 스레드가 아닌 곳에서의 post 는 메인 스레드로 넘겨서 처리한다. */
    private static class MainThreadBus extends Bus {
        private final Handler m_objMainHandler = new Handler(Looper.getMainLooper());

        MainThreadBus() {
            super(ThreadEnforcer.ANY);
        }

        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                m_objMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadBus.super.post(event);
                    }
                });
            }
        }
    }
}
