package app.reader;

/**
 * Told of speech player events.
 */
interface SpeechCallback {
    void onEvent();

    void onEvent(int id);
}
