/*
 * Robolectric tests of the intro screen and the screens it leads to, run against a local portal
 * server serving two database files written in setUp. Each test adjusts the portal's answers or
 * the device's stored state, starts the intro, and waits through awaitStarted for the intent of
 * the next screen: login, home, forced update or user agreement. They then check that intent's
 * extras, compare downloaded databases with the served files byte for byte, or read what the
 * server recorded about the device. One helper swaps the portal's database-list reply by
 * registering a handler on its private HttpServer.
 */
package com.calledor.ebridge;

import static com.calledor.ebridge.PortalTestSupport.await;
import static com.calledor.ebridge.PortalTestSupport.awaitStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.apps.N23;
import com.sun.net.httpserver.HttpServer;
import com.calledor.ebridge.aalcLib.AalcWebViewActivity;
import com.calledor.ebridge.aalcLib.MainWebViewActivity;

import badge.MenuBadgeCounts;
import kr.dravitro.webviewlibrary.comm.CommPreferenceReferenceDTO;
import kr.dravitro.webviewlibrary.dto_class.NotificationDialogArgumentDTO;
import kr.dravitro.webviewlibrary.dto_class.WebViewExtraDTO;
import kr.dravitro.webviewlibrary.localDB.AmDatabaseConstantDefine;
import kr.dravitro.webviewlibrary.view.DravitroForceUpdateActivity;
import kr.dravitro.webviewlibrary.view.UserAgreementActivity;
import portal.PortalServer;

/**
 * The activities, system services and SQLite databases used here are Robolectric's simulated ones
 * inside the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private File data;
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        data = folder.newFolder("portal");
        // These two files are what the portal offers as databases to download; their exact bytes
        // are compared after the intro.
        PortalTestSupport.write(new File(data, "db/notice.db"), "notice database");
        PortalTestSupport.write(new File(data, "db/menu.db"), "menu database");
        server = PortalTestSupport.startPortal(data);
    }

    @After
    public void tearDown() {
        PortalTestSupport.stopPortal(server);
    }

    /**
     * setup() takes the intro through create, start and resume, so its startup work begins at
     * once.
     */
    private Activity startIntro() {
        return Robolectric.buildActivity(IntroActivity.class).setup().get();
    }

    @Test
    public void launcherRunsTheIntroWhichRegistersPushDownloadsDatabasesAndOpensLogin() throws Exception {
        // The notice is set before the intro runs so that it arrives as an extra on the login
        // intent.
        server.setIntroNotice("7", "Notice", "Welcome back", "", "");
        // The ActivityManager reports a single running task whose top activity is N23, set before
        // N23 itself is built.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, N23.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        Robolectric.buildActivity(N23.class).setup();
        Intent intro = awaitStarted(IntroActivity.class);

        // The intro is built from the intent N23 started, so it sees the extras N23 gave it.
        Robolectric.buildActivity(IntroActivity.class, intro).setup();
        Intent login = awaitStarted(AalcWebViewActivity.class);

        WebViewExtraDTO page = (WebViewExtraDTO) login.getSerializableExtra("intent webview extra DTO class");
        // No account is saved, so the intro ends on the login page.
        assertTrue(page.m_strPageUrl.endsWith("account/login.html"));
        NotificationDialogArgumentDTO notice =
                (NotificationDialogArgumentDTO) login.getSerializableExtra("intent send DTO class");
        assertEquals("Welcome back", notice.m_strNotificationMessage);

        String device = server.getLastDeviceSn();
        // The device the server saw last has a push id registered, so push registration reached
        // the server.
        assertFalse(server.getPushId(device).isEmpty());
        for (String name : Arrays.asList("notice.db", "menu.db")) {
            // The database name is appended straight onto the app's database path.
            File local = new File(AmDatabaseConstantDefine.getDefaultDatabaseFullPath(app) + name);
            assertArrayEquals(Files.readAllBytes(new File(data, "db/" + name).toPath()),
                    Files.readAllBytes(local.toPath()));
        }
        assertEquals("1", MenuBadgeCounts.getNoticeCount(app));
    }

    /**
     * The portal's database list with a download_condition on notice.db, as the real server sends
     * one (the stand-in always sends none); its other answers stay the stand-in's.
     */
    private void serveNoticeDbWithCondition(String condition) {
        // The filesize field is the served file's real length and file_url points at the path the
        // portal serves it from, so the download is complete and matches.
        String json = "{\"response\":{\"result\":\"success\"},\"content\":{\"db_file_download_list\":[{"
                + "\"file_url\":\"" + server.getBaseUrl() + "data/db/notice.db\",\"database\":\"notice.db\","
                + "\"filesize\":\"" + new File(data, "db/notice.db").length() + "\","
                + "\"download_condition\":\"" + condition + "\",\"title\":\"notice.db\"}]}}";
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        // Reads the portal's private HttpServer field and adds a handler for this one path; every
        // other path keeps its usual answer.
        HttpServer http = ReflectionHelpers.getField(server, "http");
        http.createContext("/m/2.0/sqlite/db_file_download.php", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The declared length is the UTF-8 byte count, which is what gets written; close ends
            // the exchange.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    // A database already on the device whose download_condition asks for it again is replaced by
    // the served one once the downloads succeed.
    @Test
    public void databaseTheConditionCallsOutdatedIsReplacedByTheServedOne() throws Exception {
        // An old notice.db is created where the app keeps its databases, holding version 1.
        File local = new File(AmDatabaseConstantDefine.getDefaultDatabaseFullPath(app) + "notice.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(local, null);
        old.execSQL("CREATE TABLE info (version INTEGER)");
        old.execSQL("INSERT INTO info VALUES (1)");
        old.close();
        // The condition runs on the existing file: version 1 gives "1 < 2", which is 1, so the
        // database counts as outdated and is downloaded again.
        serveNoticeDbWithCondition("SELECT version < 2 FROM info");

        startIntro();
        awaitStarted(AalcWebViewActivity.class);
        assertArrayEquals(Files.readAllBytes(new File(data, "db/notice.db").toPath()), Files.readAllBytes(local.toPath()));
        // The download is staged in a file with "temp" appended to the name; it must be gone once
        // the replacement is done.
        assertFalse(new File(local.getPath() + "temp").exists());
    }

    @Test
    public void savedAccountOpensHome() {
        // With a name saved, the intro skips login and opens home.
        CommPreferenceReferenceDTO.setAccountInfo_Name(app, "Hong Gildong");
        startIntro();
        Intent home = awaitStarted(MainWebViewActivity.class);
        WebViewExtraDTO page = (WebViewExtraDTO) home.getSerializableExtra("intent webview extra DTO class");
        assertTrue(page.m_strPageUrl.endsWith("main/home.html"));
    }

    @Test
    public void serverDownShowsTheFailureDialogAndRetryAsksAgain() throws Exception {
        // The port is kept so the server can come back on the same address the app already uses.
        int port = server.getPort();
        server.stop();
        startIntro();
        // The request fails asynchronously, so the test polls until the dialog is up.
        await("the failure dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.network_fail_msg_change_status), text(dialog,
                kr.dravitro.webviewlibrary.R.id.tv_dialogMessage));

        // The server is back before retry is pressed, so the second attempt succeeds and the intro
        // goes on to login.
        server = PortalServer.start(port, data);
        // In this dialog the negative button is the retry.
        dialog.findViewById(kr.dravitro.webviewlibrary.R.id.negativeButton).performClick();
        awaitStarted(AalcWebViewActivity.class);
    }

    @Test
    public void versionBelowTheMinimumOpensTheForcedUpdate() {
        // The test relies on 99.0.0 being above the app's own version, so the version check fails.
        server.setMinAppVersion("99.0.0");
        server.setUpdateInfo("99.0.0", "A new version is out", Arrays.asList("Faster start", "New menu"),
                "market://details?id=com.calledor.ebridge");
        startIntro();
        Intent update = awaitStarted(DravitroForceUpdateActivity.class);

        Activity screen = Robolectric.buildActivity(DravitroForceUpdateActivity.class, update).setup().get();
        // The notes fill in after the screen starts, so the test waits until the second note row
        // is visible.
        await("the update notes", () -> screen.findViewById(kr.dravitro.webviewlibrary.R.id.notice_message_002)
                .getVisibility() == View.VISIBLE);
        assertEquals("Faster start", text(screen.findViewById(kr.dravitro.webviewlibrary.R.id.notice_message_001)));
        assertEquals("New menu", text(screen.findViewById(kr.dravitro.webviewlibrary.R.id.notice_message_002)));

        screen.findViewById(kr.dravitro.webviewlibrary.R.id.ib_now_update).performClick();
        // getNextStartedActivity returns the intent the update button started: an ACTION_VIEW on
        // the store address the server gave.
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.calledor.ebridge", market.getDataString());
    }

    @Test
    public void agreementNeededOpensTheAgreementAndAgreeingGoesOn() {
        server.setAgreementRequired(true);
        startIntro();
        Intent agreement = awaitStarted(UserAgreementActivity.class);

        Activity screen = Robolectric.buildActivity(UserAgreementActivity.class, agreement).setup().get();
        ViewGroup list = screen.findViewById(kr.dravitro.webviewlibrary.R.id.ll_agree_list);
        // The portal offers three clauses; each becomes one row in the list.
        await("the clauses", () -> list.getChildCount() == 3);
        View agreeAll = screen.findViewById(kr.dravitro.webviewlibrary.R.id.btn_all_agree);
        agreeAll.performClick();
        // Agree-all does nothing on the server until the required clauses have been accepted one
        // by one.
        assertTrue(server.getAgreedUids(server.getLastDeviceSn()).isEmpty());

        for (int i = 0; i < 2; i++) {
            // Only the first two rows are accepted individually.
            list.getChildAt(i).findViewById(kr.dravitro.webviewlibrary.R.id.ib_agree_and_next).performClick();
        }
        agreeAll.performClick();
        awaitStarted(AalcWebViewActivity.class);
        // Set equality ignores order: the server must have recorded exactly uids 24 and 25.
        assertEquals(new java.util.LinkedHashSet<>(Arrays.asList("24", "25")),
                server.getAgreedUids(server.getLastDeviceSn()));
    }

    /**
     * Each note view keeps its text in a child with id tv_notice.
     */
    private static String text(View row) {
        return ((TextView) row.findViewById(kr.dravitro.webviewlibrary.R.id.tv_notice)).getText().toString();
    }

    /**
     * Reads the text of the view with this id inside the dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
