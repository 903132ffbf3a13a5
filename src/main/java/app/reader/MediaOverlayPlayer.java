/*
 * Plays media-overlay segments (ParElement items whose clip times are seconds, multiplied by 1000
 * for millisecond positions) through an AudioPlayer and reports segment changes to a
 * MediaOverlayListener2. syncToPage picks the segment for the listener's page. playParallel and
 * playItem start one segment. The AudioPlayer's progress and done callbacks advance playback.
 * parallelIndex is the shared cursor into items. syncToPage, playParallel, playNext and
 * playPrevious return early without a listener.
 */
package app.reader;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.ArrayList;

class MediaOverlayPlayer implements PlaybackListener {
    /**
     * Set by playItem to the last item sharing the started item's audio path, so isBeyondEnd tests
     * the clip end of that file's final segment.
     */
    public ParElement startItem;
    public int chapterIndex;
    Context context;

    MediaOverlayListener2 listener;

    ParElement current;

    AudioPlayer audioPlayer;

    ArrayList items;

    boolean active = false;

    public int id;

    boolean muted = false;

    /**
     * Index into items of the segment being played; playNext and playPrevious step it by one.
     */
    int parallelIndex = 0;

    int lastIndex = -1;

    boolean stopped = false;

    public MediaOverlayPlayer(Context context) {
        this.context = context;
        this.audioPlayer = new AudioPlayer(context);
        this.audioPlayer.setListener(this);
        this.items = new ArrayList();
    }

    // Walks back from the page index until an item on that page is found.
    private int findParallelIndex(int pageIndex) {
        // Example: items on pages 0, 0, 2 with pageIndex 3: page 3 has none, page 2 matches, so it
        // returns 2. The first item on a page wins, and a negative pageIndex or empty list gives
        // 0.
        int searchIndex = pageIndex;
        while (true) {
            if (searchIndex < 0) {
                return 0;
            }
            for (int i = 0; i < this.items.size(); i++) {
                if (((ParElement) this.items.get(i)).pageIndex == searchIndex) {
                    return i;
                }
            }
            searchIndex--;
        }
    }

    public ParElement findItemByHref(String href) {
        ParElement item = null;
        // Searches from the end, so with duplicate hrefs the last match wins. It throws if an
        // item's audio path is null.
        for (int i = this.items.size() - 1; i >= 0; i--) {
            item = (ParElement) this.items.get(i);
            // Matching ignores case here, unlike findItemAt.
            if (item.audio.fullPath.equalsIgnoreCase(href)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onPlaybackDone() {
        // Without a listener, the finished clip simply stops and nothing advances.
        if (!hasListener()) {
            return;
        }
        playNext();
    }

    @Override
    public void onPlaybackProgress(int position) {
        if (!isActive()) {
            return;
        }
        int ms = position;

        // Progress only drives segment switching while the player is playing.
        if (!isPlaying()) {
            return;
        }
        // Passing startItem's clip end advances playback; the lookup below then uses whichever
        // segment playNext made current.
        if (isBeyondEnd(ms)) {
            current.logDetails();
            playNext();
        }
        logDebug("cs : ms " + position + ":" + ms);

        // A position matching no segment of the current file leaves current unchanged.
        ParElement found = findItemAt(current.audio.fullPath, ms);
        if (found == null) {
            return;
        }

        // A switch needs a nonzero position and a later segment for which isSameStyle returns
        // false. The old segment goes to addMediaOverlay, the new one becomes current and goes to
        // removeMediaOverlay.
        if (ms != 0) {
            if (found.index > current.index && !found.isSameStyle(current)) {
                if (this.current != null) {
                    this.listener.addMediaOverlay(current);
                }
                this.current = found;
                this.parallelIndex = current.index;
                logDebug("#1 parallelIndex is set to " + this.parallelIndex);
                this.listener.removeMediaOverlay(current);
            }
        }
    }

    public ParElement findItemAt(String href, int position) {
        for (int i = 0; i < this.items.size(); i++) {
            ParElement item = (ParElement) this.items.get(i);
            // Both bounds are exclusive: a clip from 2.0 to 3.5 s matches 2001 to 3499 ms, and a
            // position exactly on a boundary matches nothing.
            if (item.audio.fullPath.equals(href) && position > item.audio.clipBeginTime * 1000 && item.audio.clipEndTime * 1000 > position) {
                return item;
            }
        }
        return null;
    }

    public void playItem(ParElement item) {
        if (audioPlayer == null) {
            return;
        }
        this.active = true;
        this.current = item;
        // Removes every "../" from the audio path, and it rewrites the parallel's path
        // permanently.
        if (this.current.audio.fullPath.contains("../")) {
            item.audio.fullPath = item.audio.fullPath.replace("../", "");
        }
        Uri clipUri = Uri.parse(item.audio.fullPath);
        this.startItem = findItemByHref(item.audio.fullPath);
        try {
            // Clip times become milliseconds with any fraction truncated; a failed start is
            // printed and removeMediaOverlay still runs.
            this.audioPlayer.play(clipUri, (int) (item.audio.clipBeginTime * 1000), (int) (item.audio.clipEndTime * 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // playItem itself does not check the listener, so callers must have set one.
        this.listener.removeMediaOverlay(item);
    }

    public void setListener(MediaOverlayListener2 listener) {
        this.listener = listener;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        // Muting only flips the AudioPlayer's audible flag; playback is not stopped.
        audioPlayer.audible = !muted;
    }

    public MediaPlayer getPlayer() {
        if (this.audioPlayer != null) {
            return this.audioPlayer.mediaPlayer;
        }
        return null;
    }

    public void playParallel(int index) {
        try {
            if (this.audioPlayer != null) {
                // Any running clip is stopped first, even when the call then returns without
                // playing.
                this.audioPlayer.stop();
            }
            if (!hasListener()) {
                return;
            }
            this.active = true;
            // If the index is out of range, the overlay list is refreshed and nothing is played.
            if (this.items.size() == 0 || index > this.items.size() - 1) {
                this.listener.setOverlayList(this.items);
                this.active = false;
                return;
            }
            this.parallelIndex = index;
            logDebug("#4 parallelIndex is set to " + this.parallelIndex);
            ParElement segment = (ParElement) this.items.get(index);
            playItem(segment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logDebug(String s) {
        if (DebugLog.isEnabled()) {
        }
    }

    public void syncToPage() {
        try {
            if (!hasListener()) {
                return;
            }
            if (this.items == null) {
                return;
            }
            this.active = true;
            this.listener.setOverlayList(this.items);
            int pageIndex = this.listener.getPageIndexForMediaOverlay();
            // Example: page 5 with items on pages 0, 3, 7: pages 5 and 4 have none, page 3
            // matches, so index 1 plays.
            this.parallelIndex = findParallelIndex(pageIndex);
            logDebug("#2 parallelIndex is set to " + this.parallelIndex);
            playParallel(this.parallelIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isBeyondEnd(int position) {
        // With no items, every position counts as beyond the end; a clip without an end ends with
        // its file.
        if (this.items != null && this.items.size() != 0) {
            // Example: a startItem clip from 10 to 12 s ends at 12000 ms, so 12001 is beyond; a
            // null startItem gives false.
            return this.startItem != null && this.startItem.audio.clipEndTime > this.startItem.audio.clipBeginTime && this.startItem.audio.clipEndTime * 1000 < position;
        }
        return true;
    }

    public void playNext() {
        if (this.audioPlayer != null) {
            this.audioPlayer.stop();
        }
        if (!hasListener()) {
            return;
        }
        logDebug("playNext parallelIndex " + this.parallelIndex);
        // The current item ends; at the last item the overlays are cleared and playback ends
        // instead of wrapping around.
        this.listener.addMediaOverlay(current);
        // Example: with 4 items, parallelIndex 2 moves to 3 and plays; at 3 the cursor stays and
        // overlays are cleared.
        if (this.parallelIndex < this.items.size() - 1) {
            this.parallelIndex++;
            playParallel(this.parallelIndex);
            return;
        }

        this.listener.clearOverlays();
    }

    public void playPrevious() {
        if (this.audioPlayer != null) {
            this.audioPlayer.stop();
        }
        if (!hasListener()) {
            return;
        }
        // At index 0 only the stop happens; otherwise the ending segment is reported before the
        // previous one plays.
        if (this.parallelIndex != 0) {
            int i = this.parallelIndex - 1;
            this.parallelIndex = i;
            this.listener.addMediaOverlay(current);
            playParallel(this.parallelIndex);
        }
    }

    public int getParallelIndex() {
        return this.parallelIndex;
    }

    public boolean isActive() {
        return this.active;
    }

    public void pausePlayer() {
        if (this.audioPlayer != null) {
            this.audioPlayer.pause();
        }
    }

    /**
     * Releases the AudioPlayer and clears active through releasePlayer; failures are printed.
     */
    public void resumePlayer() {
        try {
            releasePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopPlayer() {
        try {
            if (this.audioPlayer != null) {
                this.audioPlayer.stopRequested = true;
                this.audioPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releasePlayer() {
        try {
            if (this.audioPlayer != null) {
                this.audioPlayer.release();
                // active is cleared only when a player exists and release did not throw.
                this.active = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        return this.audioPlayer.isPlaying();
    }

    boolean hasListener() {
        return this.listener != null;
    }
}
