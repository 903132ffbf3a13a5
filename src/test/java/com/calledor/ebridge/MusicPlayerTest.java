/*
 * Robolectric tests of the music player fragment and its bound audio service, started by calling
 * the page's bridge on the home screen. setUp writes two sound files for the portal to serve, lets
 * Robolectric bind the app's real service, and starts home. The class's own await runs the main
 * looper one task at a time, so work the player keeps reposting cannot stall a test. Reflection
 * reaches the fragment's engine and the service's MediaPlayer, so tests can check the playing
 * state, position and data source. They drive the screen buttons, notification action, media and
 * headset broadcasts, and check the finish reports the server receives.
 */
package com.calledor.ebridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.calledor.ebridge.aalcLib.MainWebViewActivity;

import app.player.MusicPlayFragment;
import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.am_player.MusicPlayer.AmAudioService;
import kr.dravitro.webviewlibrary.am_player.MusicPlayer.MusicPlayerEngine;
import portal.PortalServer;

/** The music player with its audio service, started from the page's bridge call on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    /**
     * Broadcast actions are this prefix plus a name such as MUSIC_PREPARED.
     */
    private static final String ACTION = "com.dravitro.webview.library.";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private PortalServer server;
    private MainWebViewActivity home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File data = folder.newFolder("portal");
        PortalTestSupport.write(new File(data, "files/one.mp3"), "one");
        PortalTestSupport.write(new File(data, "files/two.mp3"), "two");
        server = PortalTestSupport.startPortal(data);
        // The system binds the app's own service from its manifest, as a device does.
        System.setProperty("robolectric.bindRealServices", "true");
        // Home starts only after the property is set, so the service bind it triggers uses the
        // real service.
        home = PlayerTestSupport.startHome();
    }

    @After
    public void tearDown() {
        // System properties last for the whole JVM, so the flag is cleared for later test classes.
        System.clearProperty("robolectric.bindRealServices");
        PortalTestSupport.stopPortal(server);
    }

    /**
     * Runs the main looper task by task until the condition holds, so that a player that keeps
     * posting work to itself fails here instead of hanging the run.
     */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The deadline is checked before every step, so a condition that never holds fails with
        // its name.
        long deadline = System.currentTimeMillis() + PortalTestSupport.TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            if (looper.isIdle()) {
                // When the looper has nothing queued, the test sleeps briefly so background
                // threads can post more work.
                Thread.sleep(20);
            } else {
                looper.runOneTask();
            }
        }
    }

    /**
     * Calls the named bridge method with JSON, then waits until the fragment tagged "sound" is
     * attached.
     */
    private MusicPlayFragment play(String method, String json) throws Exception {
        PlayerTestSupport.callBridge(home, method, json);
        await("the player", () -> home.getSupportFragmentManager().findFragmentByTag("sound") != null);
        return (MusicPlayFragment) home.getSupportFragmentManager().findFragmentByTag("sound");
    }

    private static MusicPlayerEngine engine(MusicPlayFragment player) {
        // Reads the fragment's private field "player", the engine that talks to the service.
        return ReflectionHelpers.getField(player, "player");
    }

    private static MediaPlayer mediaPlayer(MusicPlayFragment player) {
        // The service's own MediaPlayer is also kept in a field named "player".
        return ReflectionHelpers.getField(engine(player).getService(), "player");
    }

    private String url(String file) {
        // URLs under data/files/ are the files written in setUp.
        return server.getBaseUrl() + "data/files/" + file;
    }

    /**
     * Actions of every broadcast sent so far, in the order they were sent.
     */
    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    /**
     * Advances the main looper's clock by the given seconds, running every task that falls due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void freeListPlaysItsFirstSoundWithOneServiceWhateverTheButtonsDo() throws Exception {
        // A list of two sounds; playback starts with the first.
        MusicPlayFragment player = play("FreeSoundPlay", "{\"sound_list\":["
                + "{\"sound_name\":\"One\",\"sound_url\":\"" + url("one.mp3") + "\"},"
                + "{\"sound_name\":\"Two\",\"sound_url\":\"" + url("two.mp3") + "\"}]}");
        await("playback", () -> engine(player).isPlaying());
        // One engine bound to the service, however late the bind arrived.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // The MediaPlayer was given the first file's URL.
        assertEquals(DataSource.toDataSource(url("one.mp3")), shadowOf(mediaPlayer(player)).getDataSource());
        // The title is set after preparation, so a second is allowed to pass first.
        idle(1);
        assertEquals("One", ((TextView) player.getView().findViewById(R.id.tv_musicTitle)).getText().toString());
        assertTrue(broadcasts().contains(ACTION + "MUSIC_PREPARED"));
        assertTrue(broadcasts().contains(ACTION + "MUSIC_PLAY_AUDIO_FOCUS"));
        assertTrue(broadcasts().contains(ACTION + "MUSIC_PLAY_STATE_CHANGED"));

        // The screen's play button pauses and resumes.
        player.getView().findViewById(R.id.iv_btnPlay).performClick();
        idle(1);
        assertFalse(engine(player).isPlaying());
        player.getView().findViewById(R.id.iv_btnPlay).performClick();
        idle(1);
        assertTrue(engine(player).isPlaying());

        // The notification's play/pause action does the same.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is taken to be the player's; its second action is
        // play/pause.
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        notification.actions[1].actionIntent.send();
        idle(1);
        assertFalse(engine(player).isPlaying());
        // So does a headset's media button.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
        idle(1);
        assertTrue(engine(player).isPlaying());

        // +10 s, then a seek on the progress bar.
        int before = engine(player).getPosition();
        player.getView().findViewById(R.id.iv_btnForward10Sec).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Allows 500 ms of drift, since playback keeps moving between the two reads.
        assertEquals(before + 10000, engine(player).getPosition(), 500);
        SeekBar bar = player.getView().findViewById(R.id.seekbar_playProgress);
        // The bar's maximum is the track's duration in milliseconds, 60000.
        assertEquals(60000, bar.getMax());
        bar.setProgress(42000);
        // setProgress alone does not seek; the seek happens when tracking stops, so the listener
        // is called by hand.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42000, engine(player).getPosition(), 500);

        // The speed button steps to the next rate; max and mute step the volume and its bar.
        View speed = player.getView().findViewById(R.id.btn_playbackRate);
        speed.performClick();
        // One press moves to the next rate, shown by the "12" speed icon.
        assertEquals(R.drawable.player_btn_12_speed, shadowOf(speed.getBackground()).getCreatedFromResId());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = player.getView().findViewById(R.id.seekbar_volumeProgress);
        int level = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        player.getView().findViewById(R.id.btn_volumeMax).performClick();
        // Max raises the music stream one step, from L to L+1, and moves the volume bar with it;
        // mute then lowers both back to L.
        assertEquals(level + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(level + 1, volume.getProgress());
        player.getView().findViewById(R.id.btn_volumeMute).performClick();
        assertEquals(level, volume.getProgress());

        // Unplugging the headset pauses.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle(1);
        assertFalse(engine(player).isPlaying());
        // Still one bound connection after all the button, notification and broadcast handling.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }

    private String authJson() {
        // The portal answers this auth URL with the address of two.mp3, which the player then
        // streams.
        return "{\"sound_auth_url\":\"" + server.getBaseUrl() + "2.0/contents/streaming_auth.php?file=two.mp3\"}";
    }

    @Test
    public void authorisedSoundResumesWhereItStoppedAndReportsItsEnd() throws Exception {
        String json = authJson();
        MusicPlayFragment player = play("AuthSoundPlay", json);
        await("playback", () -> engine(player).isPlaying());
        assertEquals(DataSource.toDataSource(url("two.mp3")), shadowOf(mediaPlayer(player)).getDataSource());
        // A seek while playing keeps the time played before it.
        Thread.sleep(2100);
        engine(player).seekTo(30000);
        player.getView().findViewById(R.id.btn_playerClose).performClick();
        await("the finish report", () -> server.getLastFinishReport() != null);
        // Position is reported in seconds: the 30000 ms seek becomes "30"; closing early reports
        // playComplete "0".
        assertEquals("30", server.getLastFinishReport().playPosition);
        assertTrue(server.getLastFinishReport().playTime, Integer.parseInt(server.getLastFinishReport().playTime) >= 2);
        assertEquals("0", server.getLastFinishReport().playComplete);
        await("the player closed", () -> home.getSupportFragmentManager().findFragmentByTag("sound") == null);

        // The same sound again: the player offers to resume from the saved position.
        MusicPlayFragment again = play("AuthSoundPlay", json);
        await("the resume question", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The negative button accepts the resume.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick(); // "예"
        await("playback resumed where it stopped", () -> engine(again).isPlaying() && engine(again).getPosition() >= 30000);

        // Played to its end: the screen closes and the report says so.
        idle(30);
        await("the player closed", () -> home.getSupportFragmentManager().findFragmentByTag("sound") == null);
        await("the completion report", () -> "1".equals(server.getLastFinishReport().playComplete));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The playback notification is removed when the player closes.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    // A stream that fails while playing closes the player, reported as not finished.
    @Test
    public void aPlaybackErrorIsReportedAsNotFinished() throws Exception {
        MusicPlayFragment player = play("AuthSoundPlay", authJson());
        await("playback", () -> engine(player).isPlaying());
        // Simulates a playback error reported by the MediaPlayer.
        shadowOf(mediaPlayer(player)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        await("the player closed", () -> home.getSupportFragmentManager().findFragmentByTag("sound") == null);
        await("the finish report", () -> server.getLastFinishReport() != null);
        assertEquals("0", server.getLastFinishReport().playComplete);
    }

    // An auth URL the server answers with an HTTP error (no body) closes the player with the
    // network message instead of crashing.
    @Test
    public void authReplyWithAnHttpErrorClosesThePlayerWithTheNetworkMessage() throws Exception {
        // The app shows the network toast and closes the player.
        play("AuthSoundPlay", "{\"sound_auth_url\":\"" + server.getBaseUrl() + "2.0/contents/sound_auth.php?file=two.mp3\"}");
        await("the player closed", () -> home.getSupportFragmentManager().findFragmentByTag("sound") == null);
        assertEquals(app.getString(R.string.str_alert_dialog_network_fail_app_check_connect), ShadowToast.getTextOfLatestToast());
    }
}
