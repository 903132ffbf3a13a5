/*
 * Timer task that posts message 1 to the player's progressHandler, so each tick's work runs on the
 * main looper.
 */
package app.reader;

import java.util.TimerTask;

class TickTask2 extends TimerTask {
    final SpeechPlayer player;

    TickTask2(SpeechPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.progressHandler.obtainMessage(1).sendToTarget();
    }
}
