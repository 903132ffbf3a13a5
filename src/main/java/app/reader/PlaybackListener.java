package app.reader;

/**
 * Told when an audio clip ends and how far playback has come.
 */
interface PlaybackListener {
    void onPlaybackDone();

    void onPlaybackProgress(int position);
}
