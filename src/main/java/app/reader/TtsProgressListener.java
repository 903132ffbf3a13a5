/*
 * Progress listener for text-to-speech. When an utterance finishes, its id is passed to the
 * player's finishPrep; start and error events only write log lines.
 */
package app.reader;

import android.speech.tts.UtteranceProgressListener;

public class TtsProgressListener extends UtteranceProgressListener {

    final SpeechPlayer tts;
    ParElement utterance;

    TtsProgressListener(SpeechPlayer tts, ParElement utterance) {
        this.tts = tts;
        this.utterance = utterance;
    }

    @Override
    public void onDone(String s) {
        tts.finishPrep(s);
    }

    @Override
    public void onError(String s) {
        tts.log("utterance Error: " + s);
    }

    @Override
    public void onStart(String s) {
        tts.log("utterance Start: " + s);
    }
}
