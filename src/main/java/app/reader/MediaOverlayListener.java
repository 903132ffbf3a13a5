package app.reader;

import java.util.ArrayList;

/**
 * Told of media-overlay and read-aloud progress; may split text into parallels and post-process it.
 */
public interface MediaOverlayListener {
    void onParallelStarted(ParElement parallel);

    void onParallelEnded(ParElement parallel);

    void onParallelsEnded();

    ArrayList makeParallelsForTTS(int chapterIndex, String text);

    void onSynthesisToFileRequested(TextSegment segment);

    String postProcessText(String text);
}
