/*
 * Robolectric tests that start the app as a new process would, going through the intro to the home
 * screen against a portal server started for each test. Each test then calls the page's BridgeView
 * methods directly and checks the dialogs, WebView state, reloads, player fragments and uploads
 * that follow. setUp writes one sound file into the server's data, resets the static connection
 * state and saves an account name, so the intro goes on to the home screen. tearDown clears the
 * system property that the music test sets and stops the server.
 */
package com.calledor.ebridge;

import static com.calledor.ebridge.PortalTestSupport.await;
import static com.calledor.ebridge.PortalTestSupport.awaitStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.calledor.ebridge.aalcLib.AalcWebViewActivity;
import com.calledor.ebridge.aalcLib.MainWebViewActivity;

import app.jsbridge.BridgeInterface;
import app.webbridge.AppConfig;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommPreferenceReferenceDTO;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;
import portal.PortalServer;

/** Jobs tried from the app's start as a new user would: dialogs, retry, closing frames, music, camera upload. */
@RunWith(RobolectricTestRunner.class)
public class NewUserFaultsTest {

    /**
     * Gives each test a fresh directory for the portal's data, which JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File data = folder.newFolder("portal");
        // The music test fetches this file as data/files/one.mp3 from the server's base URL.
        PortalTestSupport.write(new File(data, "files/one.mp3"), "one");
        server = PortalTestSupport.startPortal(data);
        // The field is static and outlives earlier tests in the same JVM, so each test sets it
        // back before any screen reads it.
        AppSettingPreferenceDTO.connectionCondition = "on"; // as a new process starts
        // With an account name saved, the intro starts the home screen rather than another screen.
        CommPreferenceReferenceDTO.setAccountInfo_Name(app, "Hong Gildong");
    }

    @After
    public void tearDown() {
        // Only the music test sets this property; clearing it here keeps it from reaching later
        // tests in the JVM, even when that test fails.
        System.clearProperty("robolectric.bindRealServices");
        PortalTestSupport.stopPortal(server);
    }

    private static ActivityController<MainWebViewActivity> home() {
        // The intro is built only so that it starts home; the awaited intent is then used to build
        // home, so home gets the same extras the app put in it.
        Robolectric.buildActivity(IntroActivity.class).setup();
        return Robolectric.buildActivity(MainWebViewActivity.class, awaitStarted(MainWebViewActivity.class)).setup();
    }

    private static BridgeInterface bridge(DravitroParentActivity screen) {
        // Returns the object the activity registered under the name the page's script uses, so a
        // test can call it as the page would.
        return (BridgeInterface) shadowOf(screen.getWebViewInstance()).getJavascriptInterface("BridgeView");
    }

    private static void idle() {
        // Runs only the main-looper tasks that are due now; delayed tasks wait until a test
        // advances the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The system's part when the app starts the home screen: under a single-* launch mode the
     * running home gets the intent as a new one; under the standard mode a new home comes up.
     */
    private ActivityController<MainWebViewActivity> homeStartedOver(ActivityController<MainWebViewActivity> running)
            throws Exception {
        // Consumes the start of the home screen that the app asked for; awaitStarted fails the
        // test if none comes.
        Intent intent = awaitStarted(MainWebViewActivity.class);
        ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        // Under LAUNCH_MULTIPLE a second home is built and set up; under any other mode the
        // running controller gets the intent through newIntent.
        ActivityController<MainWebViewActivity> home = info.launchMode == ActivityInfo.LAUNCH_MULTIPLE
                ? Robolectric.buildActivity(MainWebViewActivity.class, intent).setup() : running.newIntent(intent);
        idle();
        return home;
    }

    @Test
    public void threeButtonMessageBoxShowsItsButtonsInTheCodesOrder() {
        MainWebViewActivity home = home().get();
        // The message text is percent-encoded, and the box gets three buttons from the
        // MB_YESNOCANCEL type.
        bridge(home).MessageBox("{\"title\":\"Box\",\"msg\":\"Sure%3F\",\"type\":\"MB_YESNOCANCEL\","
                + "\"javascript\":\"javascript:onBox('{ID}')\"}");
        idle();
        ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(kr.dravitro.webviewlibrary.R.id.ll_buttonLayoutArea);
        List<String> shown = new ArrayList<>();
        // Collects only the Button children that are visible, in their child order, which is the
        // order they appear on screen.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View child = buttons.getChildAt(i);
            if (child instanceof Button && child.getVisibility() == View.VISIBLE) {
                shown.add(((Button) child).getText().toString());
            }
        }
        assertEquals(List.of("취소", "아니오", "예"), shown);
    }

    @Test
    public void retryAfterATimeoutOnAnHttpPageShowsThePageAgain() {
        WebView web = home().get().getWebViewInstance();
        String page = server.getBaseUrl() + "2.0/mweb/main.html";
        web.loadUrl(page);
        // The shared helper reports a timeout for the loaded page, and the WebView is then hidden.
        BridgeDialogsFramesTest.loadError(web, page, WebViewClient.ERROR_TIMEOUT);
        assertEquals(View.GONE, web.getVisibility());
        idle();
        // Clicking negativeButton must reload the page once and show the WebView again.
        ShadowDialog.getLatestDialog().findViewById(kr.dravitro.webviewlibrary.R.id.negativeButton).performClick(); // 재시도
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void closeAllFrameLeavesHomeWithItsPageFromTheSecondScreenAndInHome() throws Exception {
        ActivityController<MainWebViewActivity> running = home();
        bridge(running.get()).MoveToNextTitleFrame("{\"html_url\":\"file:///android_asset/blank2.html\",\"title\":\"Sub\"}");
        // The sub screen is built from the intent that the title-frame call started.
        AalcWebViewActivity sub = Robolectric.buildActivity(AalcWebViewActivity.class, awaitStarted(AalcWebViewActivity.class))
                .setup().get();
        for (int i = 0; i < 2; i++) {
            // The query index gives the two full frames different URLs, so two frames pile up on
            // the sub screen.
            bridge(sub).MoveToNextFullFrame("{\"html_url\":\"file:///android_asset/blank2.html?" + i + "\"}");
            idle();
        }
        bridge(sub).CloseAllFrame("{}");
        // Closing every frame from the sub screen brings the home screen back, and it loads the
        // home page URL.
        ActivityController<MainWebViewActivity> home = homeStartedOver(running);
        assertNotNull(home.get().getWebViewInstance());
        assertEquals(AppConfig.getHomePageUrl(), shadowOf(home.get().getWebViewInstance()).getLastLoadedUrl());

        // A second CloseAllFrame, this time sent from home itself, must leave a home that is not
        // finishing and still has its WebView and page.
        bridge(home.get()).CloseAllFrame("{}");
        idle();
        MainWebViewActivity again = homeStartedOver(home).get();
        assertFalse(again.isFinishing());
        assertNotNull(again.getWebViewInstance());
        assertEquals(AppConfig.getHomePageUrl(), shadowOf(again.getWebViewInstance()).getLastLoadedUrl());
    }

    @Test
    public void twoMusicSessionsPlayedToTheirEndLeaveHomesPage() throws Exception {
        // Lets bindService reach the app's real services in this test, which the player needs.
        System.setProperty("robolectric.bindRealServices", "true");
        // Each stream reports a 60000 ms clip, so the 70-second idle below runs past its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainWebViewActivity home = home().get();
        WebView page = home.getWebViewInstance();
        String sound = "{\"sound_list\":[{\"sound_name\":\"One\",\"sound_url\":\"" + server.getBaseUrl() + "data/files/one.mp3\"}]}";
        // The second session checks that the player opens and closes again after a first session
        // has ended.
        for (int session = 0; session < 2; session++) {
            bridge(home).FreeSoundPlay(sound);
            await("the player", () -> home.getSupportFragmentManager().findFragmentByTag("sound") != null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
            await("the player closed", () -> home.getSupportFragmentManager().findFragmentByTag("sound") == null);
        }
        idle();
        assertFalse(home.isFinishing());
        // The home keeps the same WebView instance, so its page was not rebuilt.
        assertEquals(page, home.getWebViewInstance());
    }

    @Test
    public void aCameraPhotoIsUploadedToThePortal() throws Exception {
        MainWebViewActivity home = home().get();
        bridge(home).FileUpload("{\"file_type\":\"img\",\"selection_type\":\"live\",\"upload_server_url\":\""
                + server.getBaseUrl() + "2.0/upload/file_upload.php\",\"file_tag_name\":\"photo\",\"upload_type\":\"single\","
                + "\"argument_list\":{}}");
        idle();
        // The live selection starts the camera for a result, and the test plays the camera's part.
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes its photo through the content URI it was granted.
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        // The bytes go through the EXTRA_OUTPUT URI that the app gave the camera, so the app reads
        // them from where it expects them.
        try (OutputStream out = home.getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(photo);
        }
        // The result intent is empty, so the app has to find the photo through its own URI.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        await("the upload", () -> !server.getUploads().isEmpty());
        // The server's first stored upload must match the written bytes exactly.
        assertArrayEquals(photo, Files.readAllBytes(server.getUploads().get(0).toPath()));
    }
}
