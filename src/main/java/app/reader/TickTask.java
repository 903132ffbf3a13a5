/*
 * Timer tick that sends message 1 to the speech player's completion handler, so the handling runs
 * on that handler's thread instead of the timer thread.
 */
package app.reader;

import android.os.Message;

import java.util.TimerTask;

class TickTask extends TimerTask {
    final SpeechPlayer player;

    TickTask(SpeechPlayer player) {
        this.player = player;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        Message message = this.player.completionHandler.obtainMessage(1);
        message.sendToTarget();
    }
}
