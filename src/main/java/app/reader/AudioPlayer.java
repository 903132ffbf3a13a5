package app.reader;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.Timer;

/**
 * Plays one media overlay clip at a time: the segment from startMs to endMs of an audio file. A
 * timer (PlaybackTimerTask) pauses the player once the segment is over and reports the end to the
 * listener; a clip without an end plays on to the end of the file, reporting its progress.
 */
class AudioPlayer {
    Context context;
    MediaPlayer mediaPlayer;
    PlaybackListener listener;
    Uri currentUri;
    Timer timer;

    boolean audible = true;
    boolean stopRequested = false;
    boolean isStopped = true;
    boolean isContinuous = false;
    int segmentStart;
    int segmentDuration;
    int currentPosition;
    int lastPosition;

    final Handler segmentEndHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (listener != null) listener.onPlaybackDone();
        return true;
    });
    final Handler progressHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (listener != null) listener.onPlaybackProgress(msg.arg1);
        return true;
    });

    AudioPlayer(Context context) {
        this.context = context;
    }

    void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * The file is prepared again only when it differs from the one already loaded, so consecutive
     * clips of one file just seek. An endMs at or below startMs plays to the end of the file.
     */
    synchronized void play(Uri uri, int startMs, int endMs) throws Exception {
        stopTimer();
        if (mediaPlayer == null || !uri.equals(currentUri)) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.reset();
            }
            currentUri = null;
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepare();
            currentUri = uri;
        }
        segmentStart = startMs;
        segmentDuration = endMs - startMs;
        isContinuous = endMs <= startMs;
        mediaPlayer.setOnCompletionListener(isContinuous ? new AudioCompletionListener(this) : null);
        float volume = audible ? 1f : 0f;
        mediaPlayer.setVolume(volume, volume);
        mediaPlayer.seekTo(startMs);
        currentPosition = lastPosition = startMs;
        stopRequested = false;
        isStopped = false;
        mediaPlayer.start();
        timer = new Timer();
        timer.schedule(new PlaybackTimerTask(this), 20, 20);
    }

    void pause() {
        if (isPlaying()) mediaPlayer.pause();
    }

    /** The segment is over: the player pauses and the timer ends, so the end is reported once. */
    synchronized void pauseSegment() {
        isStopped = true;
        stopTimer();
        pause();
    }

    /**
     * Between clips the player only pauses and keeps its file; a stop the user asked for
     * (stopRequested) also unloads the file.
     */
    synchronized void stop() {
        isStopped = true;
        stopTimer();
        if (mediaPlayer == null) return;
        if (stopRequested) {
            mediaPlayer.stop();
            currentUri = null;
            stopRequested = false;
        } else {
            pause();
        }
    }

    synchronized void release() {
        isStopped = true;
        stopTimer();
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        currentUri = null;
    }

    boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    private void stopTimer() {
        if (timer != null) timer.cancel();
        timer = null;
    }
}
