/*
 * Reads a page aloud segment by segment. Each sentence-sized ParElement is rendered by
 * TextToSpeech into a .wav file in the cache directory, and the files are played in order with
 * MediaPlayer while a MediaOverlayListener2 is told which segment is current. setText fills the
 * segment list, either by splitting the text at sentence ends or by taking a list from the caller,
 * and the play methods pick a start index and make that segment current. A 100 ms progress timer
 * queues the current segment and the two after it, and plays its file as soon as the file exists.
 * The rendering step works through that shared queue one file at a time, writing under a temporary
 * name that finishPrep renames once onSpeechEvent receives the segment; progressHandler and
 * completionHandler run onEvent(int) and onEvent() on the main looper.
 */
package app.reader;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;

class SpeechPlayer implements SpeechCallback {
    Context context;

    /**
     * Segments of the current page in play order; each element's index is kept equal to its
     * position, which queueNext relies on.
     */
    ArrayList<ParElement> parallels;

    Locale locale = Locale.US;

    float speechPitch = 1.0f;
    float speechRate = 1.0f;
    boolean paused = false;
    boolean started = false;
    boolean autoAdvance = true;
    boolean preparing = false;
    public boolean parallelsReady = false;
    boolean muted = false;
    boolean ttsReady = false;

    int chapterId;
    int pageId;
    /**
     * Text offset of the page's first character, added to positions within the text to give
     * segment offsets; it stays -1 until setText is called.
     */
    int offset = -1;

    private int firstNonWhitespaceIndex(String s) {
        // Only newline, carriage return, tab and space count as blank; an all-blank string gives 0
        // and a null one gives -1.
        int ret = 0;
        try {
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c != '\n' && c != '\r' && c != '\t' && c != ' ') {
                    ret = i;
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ret = -1;
        }
        return ret;
    }

    private int lastNonWhitespaceIndex(String s) {
        // An all-blank string gives length minus one, and null gives -1.
        int ret;
        try {
            ret = s.length() - 1;
            for (int i = s.length() - 1; i >= 0; i--) {
                char c = s.charAt(i);
                if (c != '\n' && c != '\r' && c != '\t' && c != ' ') {
                    ret = i;
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ret = -1;
        }
        return ret;
    }

    int wakeMode = -1;
    String text;
    Timer progressTimer = null;
    /**
     * Progress ticks arrive from the timer thread through TickTask2 and run onEvent(int) on the
     * main looper.
     */
    public Handler progressHandler = new Handler(Looper.getMainLooper(), msg -> {
        onEvent(msg.what);
        return true;
    });
    Timer sentenceTimer = null;

    TextToSpeech tts;
    /**
     * Segments waiting for rendering or already rendered. queueNext adds to it without duplicate
     * file names, and onEvent() renders the entries in list order.
     */
    ArrayList playedParallels = new ArrayList();
    String cacheDir;
    /**
     * Runs onEvent(), the rendering step, on the main looper.
     */
    public Handler completionHandler = new Handler(Looper.getMainLooper(), msg -> {
        onEvent();
        return true;
    });
    MediaOverlayListener2 listener;
    /**
     * Position in parallels of the segment being played; playParallels sets it, and playNext and
     * playPrevious move it.
     */
    int parallelIndex;
    ParElement currentParallel;
    MediaPlayer mediaPlayer;

    public SpeechPlayer(Context context, String cacheDir) {
        this.context = context;
        this.cacheDir = cacheDir;
        parallels = new ArrayList<>();
        locale = context.getResources().getConfiguration().locale;
    }

    final String resolvePath(String fileName) {
        return cacheDir + File.separator + fileName;
    }

    final boolean hasCachedFile(String fileName) {
        try {
            String path = cacheDir + File.separator + fileName;
            File f = new File(path);
            // A file counts only when it exists, is not a directory and is not empty; a segment
            // still being rendered carries the prep suffix, so it is not found.
            if (f.exists() && !f.isDirectory() && (f.length()) > 0) return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private ParElement findParallelByFile(String fileName) {
        ParElement ret = null;
        try {
            if (parallels == null) return ret;
            if (parallels.size() == 0) return ret;
            for (int n = 0; n < parallels.size(); n++) {
                ParElement cz = parallels.get(n);
                if (cz.fileName.equalsIgnoreCase(fileName)) {
                    return cz;
                }
            }
            // When no name matches, the first segment is returned, so a non-empty list never
            // yields null; an empty or null list does.
            logAllParallels();
            ret = parallels.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    final void finishPrep(String fileName) {
        try {
            if (fileName == null || fileName.isEmpty()) return;
            ParElement tj = findParallelByFile(fileName);
            if (tj == null) return;
            // Renaming the prep file to its final name is what lets hasCachedFile, and so the
            // progress tick, find it. Clearing preparing lets onEvent() render the next queued
            // segment.
            File old = new File(resolvePath(tj.fileName) + "prep");
            File newName = new File(resolvePath(tj.fileName));
            old.renameTo(newName);
            preparing = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private String buildFileName(int startOffset, int endOffset) {
        // Example: chapter 3, page 7 and offsets 102 to 110 give vc3-7-102-110.wav; in
        // splitIntoParallels the name also becomes the segment's key.
        String ret = String.format("vc%d-%d-%d-%d.wav",
                chapterId, pageId, startOffset, endOffset);
        return ret;
    }

    private void removeShortParallels() {
        try {
            Iterator<ParElement> it = parallels.iterator();
            while (it.hasNext()) {
                ParElement e = it.next();
                // Quotes and line breaks count as spaces only for the length test; the stored text
                // is not changed. A segment left with one character or none, such as a lone period
                // or quote, is dropped.
                String text = e.text.text.replace("\r", " ");
                text = text.replace("\n", " ");
                text = text.replace("\t", " ");
                text = text.replace("\"", " ");
                text = text.replace("'", " ");
                text = text.trim();
                text = trimTrailing(text);
                if (text.length() <= 1) it.remove();
            }
            // Renumbering after removal keeps index equal to list position.
            for (int j = 0; j < parallels.size(); j++) {
                parallels.get(j).index = j;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void resetState() {
        try {
            // Besides clearing the lists, every file in the cache directory is deleted, so
            // rendered audio from an earlier text is not found again by hasCachedFile.
            text = "";
            parallels.clear();
            playedParallels.clear();
            clearCacheDir();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void splitIntoParallels(ArrayList<ParElement> startParallels, String text) {
        try {
            // Null, empty or all-blank text leaves the list as it is and parallelsReady unchanged.
            if (text == null || text.isEmpty()) return;

            String trimmed = text.trim();
            if (trimmed == null || trimmed.length() == 0) {
                log("trimmed text is empty");
                return;
            }

            // Only trailing blanks are cut, and quotes become spaces of the same length, so every
            // position still matches the original text and the offsets stay valid.
            text = trimTrailing(text);

            text = text.replace("\"", " ");
            text = text.replace("'", " ");

            if (startParallels != null) startParallels.clear();

            int start = 0;
            for (int i = 0; i < text.length(); i++) {
                // The last character always closes a piece, so text without final punctuation
                // still gives a segment.
                if (isSentenceEnd(text, i) || i == text.length() - 1) {
                    String sub = text.substring(start, i + 1);
                    // Line breaks and tabs become spaces one for one, which keeps the piece's
                    // length.
                    sub = sub.replace("\r", " ");
                    sub = sub.replace("\n", " ");
                    sub = sub.replace("\t", " ");

                    if (!sub.isEmpty() && !sub.trim().isEmpty()) {
                        ParElement ts = new ParElement();
                        ts.silent = true;
                        ts.pageId = pageId;
                        ts.text.text = sub;

                        // Worked example with offset 100 and text "  Hi there. Bye": the period at
                        // 10 closes "  Hi there.", whose first non-blank is at 2, so the segment
                        // spans 102 to 110. " Bye" then starts at 11, its blank is skipped to 12,
                        // and it spans 112 to 114.
                        int wti = firstNonWhitespaceIndex(sub);
                        lastNonWhitespaceIndex(sub);

                        ts.text.startOffset = wti + start + offset;
                        ts.text.endOffset = i + offset;

                        ts.fileName = buildFileName(ts.text.startOffset, ts.text.endOffset);
                        ts.key = ts.fileName;

                        String wtStr = ts.text.text.trim();
                        // Pieces of one character, like a lone period, are not kept, though start
                        // still moves past them. A blank piece leaves start where it was, so its
                        // blanks join the next piece.
                        if (wtStr != null && wtStr.length() > 1) {
                            startParallels.add(ts);
                        }
                        start = i + 1;
                    }
                }
            }
            for (int j = 0; j < startParallels.size(); j++) {
                startParallels.get(j).index = j;
            }
            // Set only after a successful split; a list passed to setText does not set it.
            parallelsReady = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // A period after Mr, Dr, St or Mrs does not end a sentence.
    private boolean isSentenceEnd(String text, int index) {
        // A blank that begins three blank characters in a row also ends a piece. A period within
        // the first three characters always ends one, because the abbreviation test needs three
        // characters before it, and the letter check keeps words such as Amr. from matching.
        // Example: in " Mr. Smith" the period at 3 follows Mr with a space before it, so it is not
        // an end.
        char c;
        try {
            c = text.charAt(index);
            if (c == '.') {
                if (index >= 3) {
                    String prev2 = text.substring(index - 2, index);
                    String prev3 = text.substring(index - 3, index);
                    boolean wordStart2 = !Character.isLetter(text.charAt(index - 3));
                    boolean wordStart3 = index < 4 || !Character.isLetter(text.charAt(index - 4));
                    if ((wordStart2 && (prev2.equalsIgnoreCase("mr")
                            || prev2.equalsIgnoreCase("dr")
                            || prev2.equalsIgnoreCase("st")))
                            || (wordStart3 && prev3.equalsIgnoreCase("mrs"))) {
                        return false;
                    } else {
                        return true;
                    }
                }
                return true;
            } else if (Character.isWhitespace(c) && index < (text.length() - 2)) {
                String nextChunck = text.substring(index, index + 3).trim();
                if (nextChunck == null || nextChunck.isEmpty() || nextChunck.length() == 0) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return (c == ';' || c == '!' || c == '?' || c == ':' || c == ';' || c == '。' || c == '、');
    }

    public boolean isPaused() {
        return paused;
    }

    public int getParallelCount() {
        // Gives -1 only when parallels is null.
        int ret = -1;
        try {
            return parallels.size();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public void logParallelAt(int n) {
        try {
            ParElement pl = parallels.get(n);
            int len = Math.min(pl.text.text.length(), 15);
            String msg = "Parallel " + n + " so " + pl.text.startOffset + " eo " + pl.text.endOffset + " text " + pl.text.text.substring(0, len);
            log(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void playParallel(int index) {
        try {
            if (parallels == null || parallels.size() == 0) return;
            // An index past the end is ignored. This only makes the segment current and does not
            // set started or paused.
            if (index <= (parallels.size() - 1)) {
                setCurrentParallel(parallels.get(index));
                log("playParallel " + index);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    boolean isPlayerReady() {
        boolean ret = false;
        try {
            // Playback counts as ready once a listener is set; playParallels, playNext,
            // playPrevious and resumePlayer return early without one.
            if (listener != null) return true;
        } catch (Exception ex) {
        }
        return ret;
    }

    public void clearCacheDir() {
        try {
            File directory = new File(cacheDir);
            if (directory.isDirectory()) {
                String[] children = directory.list();
                for (int i = 0; i < children.length; i++) {
                    new File(directory, children[i]).delete();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void playFromOffset(int pageStartOffset) {
        try {
            int targetIndex = -1;
            String msg = "playParallelsAfterOffset " + pageStartOffset;
            log(msg);
            int cnt = getParallelCount();
            // An empty list clears the overlays and plays nothing.
            if (cnt == 0) {
                listener.clearOverlays();
                return;
            }

            // Picks the first segment that starts at or after one character before the page start:
            // for pageStartOffset 200, a segment at 199 qualifies. If none qualifies, nothing
            // plays.
            for (int n = 0; n < cnt; n++) {
                ParElement cz = parallels.get(n);
                int parOffset = cz.text.startOffset;
                msg = "parOffset " + parOffset;
                if (parOffset >= pageStartOffset - 1) {
                    targetIndex = n;
                    log("targetParallel Found at targetIndex !!!!! " + targetIndex);
                    logParallelAt(n);
                    break;
                }
            }

            if (targetIndex != -1) {
                log("pageStartOffset " + pageStartOffset);
                logAllParallels();
                playParallels(targetIndex);
                msg = "playParallels from " + targetIndex;
                log(msg);
            } else {
                msg = "targetIndex = -1 !!!!! ,parallels count " + cnt + " which is calced by offset " + pageStartOffset;
                log(msg);
                logAllParallels();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stopPlayer() {
        try {
            String msg = "stop is called !!!!";
            log(msg);
            // started is cleared only when a player existed; without one, the call changes
            // nothing.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                log("### !!!! isStarted set to false in stop() !!!!!");
                started = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void pausePlayer() {
        try {
            if (mediaPlayer != null) mediaPlayer.pause();
            // paused is set even with no player, which stops the progress tick from starting a
            // file.
            paused = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void resumePlayer() {
        try {
            if (paused == false) return;
            if (currentParallel == null) return;
            if (listener == null) return;
            if (mediaPlayer == null) return;
            // With autoAdvance off, the current segment's overlay is removed before resuming, and
            // the completion listener is set again before start.
            if (autoAdvance == false) listener.removeMediaOverlay(currentParallel);
            paused = false;
            if (!isPlayerReady()) return;
            mediaPlayer.setOnCompletionListener(new AudioCompletionListener2(this));
            mediaPlayer.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void release() {
        try {
            // Stopping the sentence timer also shuts the engine down and clears tts.
            if (sentenceTimer != null) stopSentenceTimer();
            if (progressTimer != null) stopProgressTimer();

            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            if (tts != null) {
                tts.shutdown();
                tts.stop();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void logAllParallels() {
        try {
            for (int n = 0; n < parallels.size(); n++) {
                logParallelAt(n);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void startProgressTimer() {
        try {
            // Any running progress timer is cancelled first, so only one ticks; ticks begin after
            // 100 ms and repeat every 100 ms on the timer's own thread.
            stopProgressTimer();
            progressTimer = new Timer();
            TickTask2 task = new TickTask2(this);
            progressTimer.schedule(task, 100, 100);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stopProgressTimer() {
        try {
            if (progressTimer != null) progressTimer.cancel();
            progressTimer = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void playNext() {
        String msg = "";
        try {
            log  ("playNext #1");
            // Requires playback started through playParallels and a listener set; the player is
            // paused before the index moves, so the old file stops.
            if (started == false) return;
            log  ("playNext #2");
            if (mediaPlayer != null) mediaPlayer.pause();
            log  ("playNext #3");
            if (!isPlayerReady()) return;
            log  ("playNext #4");
            if (parallelIndex < (parallels.size() - 1)) {
                log  ("playNext #5");
                // An overlay is added for the segment being left only if it was marked active. At
                // the last segment the overlays are cleared and the index stays.
                if (currentParallel.active) {
                    listener.addMediaOverlay(currentParallel);
                    log  ("playNext #6");
                }
                log  ("playNext #7");
                parallelIndex = parallelIndex + 1;
                log  ("playNext #8");
                playParallel(parallelIndex);
                log  ("playNext #9");
                msg = "playNext " + parallelIndex;
                log  ("playNext #10");
            } else {
                listener.clearOverlays();
                log  ("playNext #11");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stopMediaPlayer() {
        if (mediaPlayer != null) mediaPlayer.stop();
    }

    public void playPrevious() {
        try {
            if (started == false) return;
            if (mediaPlayer != null) mediaPlayer.pause();
            if (!isPlayerReady()) return;
            // At the first segment nothing moves, though the player has already been paused.
            if (parallelIndex != 0) {
                listener.addMediaOverlay(currentParallel);
                parallelIndex = parallelIndex - 1;
                playParallel(parallelIndex);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public int getParallelIndex() {
        return parallelIndex;
    }

    public void startSentenceTimer() {
        try {
            // Each start creates a new engine, and the rendering step does nothing until the
            // engine's init callback sets ttsReady.
            stopSentenceTimer();
            initTts();
            sentenceTimer = new Timer();
            TickTask task = new TickTask(this);
            sentenceTimer.schedule(task, 100, 100);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sentence timer: once the engine is ready, the first queued parallel without a rendered file
     * is synthesized to its name plus "prep"; one at a time, until finishPrep renames it.
     */
    @Override
    public void onEvent() {
        try {
            // Only one render runs at a time: preparing stays true until finishPrep renames the
            // file. The listener may replace the text to be spoken, and the original is used when
            // it returns null; the file name doubles as the utterance id.
            if (tts == null || !ttsReady || preparing) return;
            for (int i = 0; i < playedParallels.size(); i++) {
                ParElement parallel = (ParElement) playedParallels.get(i);
                if (hasCachedFile(parallel.fileName)) continue;
                preparing = true;
                String text = listener.postProcessText(parallel.text.text);
                tts.synthesizeToFile(text != null ? text : parallel.text.text, null, new File(resolvePath(parallel.fileName) + "prep"), parallel.fileName);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Progress timer: the current parallel and the two after it are queued for rendering; once its
     * file is there, its start is reported and the file plays, the next parallel following on
     * completion.
     */
    @Override
    public void onEvent(int id) {
        try {
            // Queueing happens on every tick, even before the file exists, so rendering can run
            // ahead by two segments. Once the file is there, the timer is stopped so the file
            // plays only once.
            if (currentParallel == null || paused) return;
            queueNext(currentParallel);
            if (!hasCachedFile(currentParallel.fileName)) return;
            stopProgressTimer();
            listener.removeMediaOverlay(currentParallel);
            playFile(resolvePath(currentParallel.fileName));
            mediaPlayer.setOnCompletionListener(new AudioCompletionListener2(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stopSentenceTimer() {
        try {
            if (sentenceTimer != null) sentenceTimer.cancel();
            sentenceTimer = null;
            // Stopping this timer also shuts the engine down and clears preparing, so an
            // unfinished render does not block the next start.
            if (tts != null) tts.shutdown();
            tts = null;
            preparing = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setPitch(float pitch) {
        speechPitch = pitch;
        if (tts != null) tts.setPitch(pitch);
    }

    public void playLast() {
        try {
            if (parallels == null || parallels.size() == 0) return;
            // Starts from the last segment; an empty list is ignored.
            int targetIndex = parallels.size() - 1;
            playParallels(targetIndex);
            log("playParallels " + targetIndex);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void logParallel(ParElement pa) {
        try {
            int n = pa.index;
            int len = Math.min(pa.text.text.length(), 15);
            String msg = "Parallel " + n + " so " + pa.text.startOffset + " eo " + pa.text.endOffset + " text " + pa.text.text.substring(0, len);
            log(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setListener(MediaOverlayListener2 listener) {
        this.listener = listener;
    }

    public void onSpeechEvent(TextSegment segm) {
        if (segm == null) return;
        try {
            // The segment's file name selects which prep file to rename; null segments are
            // ignored.
            finishPrep(segm.fileName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void log(String what) {
        if (DebugLog.isEnabled()) {

        }
    }

    public void setText(String text, int chapterId, int pageId, int offset, ArrayList<ParElement> parallels) {
        try {
            this.chapterId = chapterId;
            this.pageId = pageId;
            this.offset = offset;
            // Chapter, page and offset are stored before the reset because splitIntoParallels
            // builds file names and offsets from them. A caller-supplied list replaces the current
            // one and is only filtered, not split.
            resetState();
            this.text = text;

            if (text == null || text.isEmpty()) {
                log("text is empty !!!!");
                return;
            }
            if (parallels != null) {
                this.parallels = parallels;
                removeShortParallels();
            } else {
                splitIntoParallels(this.parallels, this.text);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
        // Before the engine is ready the locale is only stored, and the init callback applies it.
        if (tts != null && ttsReady) tts.setLanguage(locale);
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public String trimTrailing(String text) {
        String ret = "";
        try {
            // Example: "  a b " followed by a newline becomes "  a b"; an all-blank string becomes
            // empty, and null gives null.
            int end = text.length() - 1;
            while (end >= 0 && Character.isWhitespace(text.charAt(end))) {
                end = end - 1;
            }
            end = end + 1;
            ret = text.substring(0, end);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return ret;
    }

    /** The engine gets the language, pitch and rate once it is ready. */
    public void initTts() {
        ttsReady = false;
        // The callback does nothing on failure, or when stopSentenceTimer has cleared tts in the
        // meantime; ttsReady is set last, after the settings.
        tts = new TextToSpeech(context, status -> {
            if (status != TextToSpeech.SUCCESS || tts == null) return;
            tts.setOnUtteranceProgressListener(new TtsProgressListener(this, null));
            tts.setLanguage(locale);
            tts.setPitch(speechPitch);
            tts.setSpeechRate(speechRate);
            ttsReady = true;
        });
    }

    public void setSpeechRate(float speechRate) {
        this.speechRate = speechRate;
        if (tts != null) tts.setSpeechRate(speechRate);
    }

    public void setWakeMode(int wakeMode) {
        this.wakeMode = wakeMode;
    }

    public void setCurrentParallel(ParElement currentParallel) {
        if (currentParallel == null) return;
        try {
            this.currentParallel = currentParallel;
            String msg = "currentParallel is set to " + currentParallel.text.text;
            log(msg);
            // Marking the segment active lets playNext add its overlay when leaving it. pageIndex
            // is set to -1 and the progress timer restarts, which plays the segment once its file
            // exists.
            currentParallel.pageIndex = -1;
            currentParallel.active = true;
            startProgressTimer();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    ParElement getParallel(int index) {
        ParElement ret = null;
        try {
            if (parallels == null || parallels.size() == 0) return ret;
            // Out-of-range indexes, negative ones included, give null.
            if (index < 0 || index > parallels.size() - 1) return ret;
            ret = parallels.get(index);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public void playFile(String path) {
        try {
            // The previous player is fully released first. prepare is synchronous, so the call
            // blocks until the file is ready, and errors are printed rather than thrown.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                // Wake mode is set before start; -1 means no mode was chosen and a partial wake
                // lock is used.
                if (wakeMode != -1) {
                    mediaPlayer.setWakeMode(context, wakeMode);
                } else {
                    mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
                }
                mediaPlayer.start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isQueued(ParElement pl) {
        boolean ret = false;
        try {
            for (int i = 0; i < playedParallels.size(); i++) {
                ParElement el = (ParElement) playedParallels.get(i);
                // Entries are matched by file name, ignoring case, not by object.
                if (el.fileName.equalsIgnoreCase(pl.fileName)) return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public void playParallels(int index) {
        try {
            if (!isPlayerReady()) return;

            // Marks playback started and not paused, then makes the segment current; an index with
            // no segment returns after the flags are set.
            started = true;
            paused = false;
            parallelIndex = index;

            ParElement window = getParallel(index);
            if (window == null) return;

            setCurrentParallel(window);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void queueNext(ParElement markedParallel) {
        try {
            int markParallelIndex = markedParallel.index;
            int i = markParallelIndex;
            // Queues the marked segment and the two after it, stopping at the list end: marked
            // index 5 in a list of 7 adds 5 and 6. Positions come from index, so index must equal
            // list position.
            while (i < markParallelIndex + 3) {
                if (i < parallels.size()) {
                    ParElement nextParallel = parallels.get(i);
                    if (!isQueued(nextParallel)) playedParallels.add(nextParallel);
                    i = i + 1;
                } else {
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void prepareFile(String path) {
        try {
            // Like playFile, but leaves the new player prepared and not started; errors are
            // printed.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            if (wakeMode != -1) {
                mediaPlayer.setWakeMode(context, wakeMode);
            } else {
                mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
