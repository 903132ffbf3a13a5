/*
 * Robolectric tests of AudioPlayer playing a start-to-end range of a URI whose media reports a
 * 5000 ms duration. A listener counts done callbacks and records progress positions. advance moves
 * the shadow main looper clock forward, then repeatedly sleeps and idles so a playback timer
 * running off the main thread can post its checks back.
 */
package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The audio player plays one clip of a 5 s file on Robolectric's media player. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    private final List<Integer> progress = new ArrayList<>();
    private int ends;
    private AudioPlayer player;

    @Before
    public void setUp() {
        // MediaInfo(5000, 0) gives every source a 5000 ms duration and no preparation delay, so
        // play can start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        player = new AudioPlayer(RuntimeEnvironment.getApplication());
        player.setListener(new PlaybackListener() {
            @Override
            public void onPlaybackDone() {
                ends++;
            }

            @Override
            public void onPlaybackProgress(int position) {
                progress.add(position);
            }
        });
    }

    // Moves the media clock on, then gives the playback timer time to look at the position.
    public static void advance(int ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // Ten rounds of 30 ms of real time, about 300 ms, each followed by running whatever the
        // timer posted to the main looper.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void segmentPausesAtItsEndAndReportsItOnce() throws Exception {
        // Plays 1000 to 1500 ms. After 400 ms the position is 1400, so the clip is still playing.
        // After 600 ms in total it is past 1500, so one done callback fires and playback pauses. A
        // further 300 ms must not report done again. A clip with an end sends no progress.
        player.play(Uri.parse("http://127.0.0.1/audio/ch1.mp3"), 1000, 1500);
        assertTrue(player.isPlaying());

        advance(400);
        assertEquals(0, ends);
        assertTrue(player.isPlaying());

        advance(200);
        assertEquals(1, ends);
        assertFalse(player.isPlaying());
        advance(300);
        assertEquals(1, ends);
        assertTrue(progress.isEmpty());
    }

    @Test
    public void clipWithoutEndPlaysToTheEndOfTheFile() throws Exception {
        // An end of 0 means no end, so the clip plays to the file's 5000 ms. After 500 ms the last
        // progress is at least 4500. After 1100 ms in total the position passes 5000 and done
        // fires once.
        player.play(Uri.parse("http://127.0.0.1/audio/ch1.mp3"), 4000, 0);

        advance(500);
        assertEquals(0, ends);
        assertTrue(progress.get(progress.size() - 1) >= 4500);

        advance(600);
        assertEquals(1, ends);
        assertFalse(player.isPlaying());
    }
}
