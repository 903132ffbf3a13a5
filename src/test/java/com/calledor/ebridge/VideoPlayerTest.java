/*
 * Plays clips through the home screen's bridge calls and checks what the player fragment does
 * under Robolectric. setUp writes a clip into the portal's data folder, starts the portal and
 * opens the home screen. Each test then calls the bridge, waits for the fragment tagged vod and
 * then for its video view to receive a URI. The shadowed VideoView does not prepare media on its
 * own, so prepare fires the prepared listener by hand with a MediaPlayer on the same URI. The
 * completion and error listeners are invoked directly in the same way. The finish reports the
 * portal server receives are read back to check the position, play time and completion flag.
 */
package com.calledor.ebridge;

import static com.calledor.ebridge.PortalTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import com.calledor.ebridge.aalcLib.MainWebViewActivity;

import kr.dravitro.webviewlibrary.am_player.CustomVideoView;
import kr.dravitro.webviewlibrary.am_player.VideoPlayerFragment;
import portal.PortalServer;

/** The video player, started from the page's bridge call on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private PortalServer server;
    private MainWebViewActivity home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File data = folder.newFolder("portal");
        // The portal serves this file as data/files/clip.mp4, the path the tests build into their
        // URLs.
        PortalTestSupport.write(new File(data, "files/clip.mp4"), "video");
        server = PortalTestSupport.startPortal(data);
        home = PlayerTestSupport.startHome();
    }

    @After
    public void tearDown() {
        PortalTestSupport.stopPortal(server);
    }

    private VideoPlayerFragment play(String method, String json) throws Exception {
        PlayerTestSupport.callBridge(home, method, json);
        // The fragment appears only after the bridge call is handled, so the lookup by the tag vod
        // is polled until it succeeds.
        await("the player", () -> home.getSupportFragmentManager().findFragmentByTag("vod") != null);
        return (VideoPlayerFragment) home.getSupportFragmentManager().findFragmentByTag("vod");
    }

    private static CustomVideoView videoOf(VideoPlayerFragment player) {
        // The view ids come from the library's resource class, where the player's layout lives.
        return player.getView().findViewById(kr.dravitro.webviewlibrary.R.id.videoView1);
    }

    /** What the platform's VideoView does once its decoder is ready: the prepared callback. */
    private static MediaPlayer prepare(CustomVideoView video) throws Exception {
        ShadowVideoView shadow = shadowOf(video);
        MediaPlayer mp = new MediaPlayer();
        // setDataSource and prepare bring the MediaPlayer to the prepared state before it is
        // handed to the listener.
        mp.setDataSource(RuntimeEnvironment.getApplication(), Uri.parse(shadow.getVideoURIString()));
        mp.prepare();
        // Calling the registered listener is what starts playback in the fragment; without it the
        // video never reaches START.
        shadow.getOnPreparedListener().onPrepared(mp);
        return mp;
    }

    @Test
    public void freeVideoPlaysItsUrlAndTheSpeedButtonCycles() throws Exception {
        String url = server.getBaseUrl() + "data/files/clip.mp4";
        VideoPlayerFragment player = play("FreeVodPlay", "{\"vod_url\":\"" + url + "\"}");
        CustomVideoView video = videoOf(player);
        // The URI is set after the fragment appears, so it is polled separately.
        await("the stream", () -> shadowOf(video).getVideoURIString() != null);
        assertEquals(url, shadowOf(video).getVideoURIString());
        prepare(video);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        ImageButton speed = player.getView().findViewById(kr.dravitro.webviewlibrary.R.id.btn_playSpeed);
        // Each click advances to the next rate icon and wraps round: with n icons the i-th click
        // shows icons[i % n], so the n-th click returns to icons[0].
        int[] icons = VideoPlayerFragment.DEF_PLAYBACK_RATE_IMG_ID;
        for (int i = 1; i <= icons.length; i++) {
            speed.performClick();
            assertEquals(icons[i % icons.length], shadowOf(speed.getDrawable()).getCreatedFromResId());
        }

        // A touch brings the controls up; the platform's VideoView shows its controller, which
        // goes away again after three seconds, and the speed button with it.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Runs the tasks posted by the touch so that the speed button's visibility is updated.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, speed.getVisibility());
        // The fragment's controller is private, so it is read by reflection and wired to the video
        // by hand before show is called.
        MediaController controller = ReflectionHelpers.getField(player, "mediaController");
        controller.setMediaPlayer(video);
        controller.setAnchorView(video);
        controller.show();
        // Still showing after two seconds and gone after three; the two checks bracket the
        // controller's three-second timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(controller.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(controller.isShowing());
        // The speed button is hidden together with the controller.
        assertEquals(View.GONE, speed.getVisibility());
    }

    private String authJson(String file) {
        // For example, clip.mp4 gives a JSON object whose vod_auth_url is the base URL followed by
        // 2.0/contents/streaming_auth.php?file=clip.mp4.
        return "{\"vod_auth_url\":\"" + server.getBaseUrl() + "2.0/contents/streaming_auth.php?file=" + file + "\"}";
    }

    private static String message(Dialog dialog) {
        // Works only on dialogs built from the library's dialog layout; for any other dialog,
        // findViewById returns null and the cast text lookup throws.
        return ((TextView) dialog.findViewById(kr.dravitro.webviewlibrary.R.id.tv_dialogMessage)).getText().toString();
    }

    /** Plays a clip from a bridge call until its decoder is ready. */
    private CustomVideoView started(String method, String json) throws Exception {
        CustomVideoView video = videoOf(play(method, json));
        await("the stream", () -> shadowOf(video).getVideoURIString() != null);
        prepare(video);
        return video;
    }

    /** Leaves the player by the back key once it has played up to 1:35. */
    private void backAt95() throws Exception {
        // The previous report is kept so the wait below can recognise a new report by identity,
        // including when there was none before (null).
        PortalServer.FinishReport before = server.getLastFinishReport();
        ((CustomVideoView) home.findViewById(kr.dravitro.webviewlibrary.R.id.videoView1)).seekTo(95400);
        Thread.sleep(1100); // the played time is counted on the wall clock
        // Back closes the player, which sends the finish report; both the report and the closing
        // are awaited because they complete off the test thread.
        home.onBackPressed();
        await("the finish report", () -> server.getLastFinishReport() != before);
        await("the player closed", () -> home.getSupportFragmentManager().findFragmentByTag("vod") == null);
    }

    @Test
    public void authorisedVideoReportsOnBackAndAtTheEndAndOffersToResume() throws Exception {
        CustomVideoView video = started("AuthVodPlay", authJson("clip.mp4"));
        assertEquals(server.getBaseUrl() + "data/files/clip.mp4", shadowOf(video).getVideoURIString());
        backAt95();
        PortalServer.FinishReport report = server.getLastFinishReport();
        assertEquals("clip.mp4", report.file);
        assertEquals("95", report.playPosition);
        // Only a lower bound is checked, because the played time comes from the real clock and the
        // one-second sleep above.
        assertTrue(Integer.parseInt(report.playTime) >= 1);
        // 0 marks a play left before its end; the completion case below reports 1.
        assertEquals("0", report.playComplete);

        // Next time it offers to go on from there: "아니요" starts from the beginning ...
        video = started("AuthVodPlay", authJson("clip.mp4"));
        // In this dialog the positive button is the restart choice and the negative button the
        // resume choice, as the position assertions show.
        ShadowDialog.getLatestDialog().findViewById(kr.dravitro.webviewlibrary.R.id.positiveButton).performClick();
        assertEquals(0, video.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        backAt95();
        // ... and "예" from 1:35.
        video = started("AuthVodPlay", authJson("clip.mp4"));
        ShadowDialog.getLatestDialog().findViewById(kr.dravitro.webviewlibrary.R.id.negativeButton).performClick();
        // The resume goes to 95,000 ms, the whole seconds of the 95,400 ms position, not to the
        // exact position.
        assertEquals(95000, video.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // Played to the end: the report says so and the player closes.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        await("the completion report", () -> "1".equals(server.getLastFinishReport().playComplete));
        await("the player closed", () -> home.getSupportFragmentManager().findFragmentByTag("vod") == null);
    }

    // A play that fails in the decoder is reported as not finished, though the platform's VideoView
    // calls the completion listener after the unhandled error.
    @Test
    public void failedPlayIsReportedAsNotFinished() throws Exception {
        CustomVideoView video = videoOf(play("AuthVodPlay", authJson("clip.mp4")));
        await("the stream", () -> shadowOf(video).getVideoURIString() != null);
        MediaPlayer mp = prepare(video);
        // Asserting false checks that the player leaves the error unhandled; the completion call
        // that follows must still produce a report of 0.
        assertFalse(shadowOf(video).getOnErrorListener().onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO));
        shadowOf(video).getOnCompletionListener().onCompletion(mp);
        // No earlier report exists in this test, so any non-null report comes from this play.
        await("the finish report", () -> server.getLastFinishReport() != null);
        assertEquals("0", server.getLastFinishReport().playComplete);
        await("the player closed", () -> home.getSupportFragmentManager().findFragmentByTag("vod") == null);
    }

    @Test
    public void authReplyWithoutAUrlShowsTheServersMessage() throws Exception {
        VideoPlayerFragment player = play("AuthVodPlay", authJson("missing.mp4"));
        await("the error", () -> ShadowDialog.getLatestDialog() != null);
        // The text comes from the portal's reply for a file it cannot find, shown in the library's
        // dialog.
        assertEquals("콘텐츠를 찾을 수 없습니다: missing.mp4", message(ShadowDialog.getLatestDialog()));
        // No URI was given to the video view, so nothing was played.
        assertNull(shadowOf(videoOf(player)).getVideoURIString());
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the given network type as connected; the tests vary only the type.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    @Test
    public void switchingToMobileDataPausesAndAsksWhetherToGoOn() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        CustomVideoView video = started("FreeVodPlay", "{\"vod_url\":\"" + server.getBaseUrl() + "data/files/clip.mp4\"}");

        network(ConnectivityManager.TYPE_MOBILE);
        // Changing the shadow's network does not notify receivers, so the connectivity broadcast
        // is sent by hand and the looper is run to deliver it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("네트워크가 변경 되었습니다. 계속 재생 하시겠습니까?", message(ask));
        ask.findViewById(kr.dravitro.webviewlibrary.R.id.positiveButton).performClick(); // "재생"
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }
}
