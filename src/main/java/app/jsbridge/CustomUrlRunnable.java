package app.jsbridge;

import android.content.Intent;

/**
 * 커스텀 URL 인텐트를 실행하고, 실행할 앱이 없으면 마켓 URL 을 여는 Runnable
 */
public final class CustomUrlRunnable implements Runnable {
    public final AppActionBridge handler;
    public final Intent intent;
    public final String marketUrl;

    public CustomUrlRunnable(AppActionBridge handler, Intent intent, String marketUrl) {
        this.handler = handler;
        this.intent = intent;
        this.marketUrl = marketUrl;
    }

    @Override
    public final void run() {
        AppActionBridge.startCustomUrlOrMarket(this.handler, this.intent, this.marketUrl);
    }
}
