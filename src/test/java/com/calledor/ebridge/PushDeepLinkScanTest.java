/*
 * Robolectric tests for push messages, deep links, code scanning and the connectivity callback,
 * each run against a portal server started in setUp with an empty data folder. A push is created
 * on the server by sendPush, then delivered by running FirebaseMessagingService with a built
 * intent. The test follows each screen the app starts by awaiting its intent in order and building
 * that activity from it. The checks cover pop-up texts and buttons, the intents and pages opened,
 * the server's pre-action flag, the unread mark, and the javascript URLs loaded into the home
 * WebView.
 */
package com.calledor.ebridge;

import static com.calledor.ebridge.PortalTestSupport.await;
import static com.calledor.ebridge.PortalTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.apps.N23;
import com.calledor.ebridge.FCM.Activity_Display_Push_Popup;
import com.calledor.ebridge.FCM.FirebaseMessagingService;
import com.calledor.ebridge.QRCodeScan.QRCodeBarCodeScanActivity;
import com.calledor.ebridge.aalcLib.AalcWebViewActivity;
import com.calledor.ebridge.aalcLib.MainWebViewActivity;
import com.calledor.ebridge.deeplink.CallIntro;
import com.google.zxing.client.android.Intents;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import org.json.JSONObject;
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

import app.jsbridge.BridgeInterface;
import app.push.PushPreferences;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommPreferenceReferenceDTO;
import kr.dravitro.webviewlibrary.dto_class.WebViewExtraDTO;
import portal.PortalServer;

/** Push messages and their pop-up, deep links, QR/barcode scan and the online direction of connectivity. */
@RunWith(RobolectricTestRunner.class)
public class PushDeepLinkScanTest {

    /**
     * The pop-up's view action sits on negativeButton and its close action on positiveButton.
     */
    private static final int VIEW_BUTTON = kr.dravitro.webviewlibrary.R.id.negativeButton;
    private static final int CLOSE_BUTTON = kr.dravitro.webviewlibrary.R.id.positiveButton;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private PortalServer server;
    private String page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = PortalTestSupport.startPortal(folder.newFolder("portal"));
        // The page URL is the target of the pushes and the first deep link.
        page = server.getBaseUrl() + "2.0/mweb/main.html";
        AppSettingPreferenceDTO.connectionCondition = "on"; // as a new process starts
        CommPreferenceReferenceDTO.setAccountInfo_Name(app, "Hong Gildong");
        // The host's part: the running task has the launcher on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, N23.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @After
    public void tearDown() {
        PortalTestSupport.stopPortal(server);
    }

    /** Firebase delivers a message of the server's push as its "msg" data. */
    private void deliver(int push, String text) throws Exception {
        // The data nests an "alert" with subtitle and body next to the server's push_message JSON
        // under "aps", and the whole object goes under "msg".
        JSONObject aps = new JSONObject().put("alert", new JSONObject().put("subtitle", "Notice").put("body", text))
                .put("push_message", server.getPushMessageJson(push));
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setClass(app, FirebaseMessagingService.class)
                .putExtra("msg", new JSONObject().put("aps", aps).toString());
        // create and startCommand run onCreate and the start command on the test thread, so the
        // service handles the message before this returns.
        Robolectric.buildService(FirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private static <T extends Activity> T start(Class<T> type) {
        // Waits for the app to start the given type, then builds that activity from the started
        // intent, so it sees the app's extras.
        return Robolectric.buildActivity(type, awaitStarted(type)).setup().get();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String pageOf(Intent intent) {
        // The page URL travels in a serialized WebViewExtraDTO under this extra key.
        return ((WebViewExtraDTO) intent.getSerializableExtra("intent webview extra DTO class")).m_strPageUrl;
    }

    private MainWebViewActivity startHome() {
        Robolectric.buildActivity(IntroActivity.class).setup();
        return start(MainWebViewActivity.class);
    }

    @Test
    public void pushInTheForegroundShowsThePopupWhoseViewButtonRunsThePreActionAndOpensThePage() throws Exception {
        int push = server.sendPush("Sale", "New items arrived", "open_new_page", page);
        deliver(push, "New items arrived");
        start(Activity_Display_Push_Popup.class);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("New items arrived", text(popup, kr.dravitro.webviewlibrary.R.id.tv_dialogMessage));
        assertEquals("보기", text(popup, VIEW_BUTTON));

        // The view button must open the page in a VIEW intent and must mark the push's pre-action
        // as done on the server.
        popup.findViewById(VIEW_BUTTON).performClick();
        Intent opened = awaitViewIntent();
        assertEquals(Uri.parse(page), opened.getData());
        assertTrue(server.isPreActionDone(push));
    }

    private Intent awaitViewIntent() {
        // A one-element array holds the result, because the lambda can only capture effectively
        // final locals.
        Intent[] found = new Intent[1];
        await("the page to open", () -> {
            // Each poll consumes one started intent; started activities that are not VIEW intents
            // are dropped.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void pushInTheBackgroundPostsANotificationWhoseTapReachesThePage() throws Exception {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty process list means no process of the app counts as in the foreground, so the
        // message has to become a notification.
        shadowOf(am).setProcesses(Collections.emptyList()); // no process of the app in the foreground
        int push = server.sendPush("Event", "A new event", "move_to_next_title_frame", page);
        deliver(push, "A new event");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await("the notification", () -> nm.getActiveNotifications().length == 1);
        assertTrue(PushPreferences.isPushEnabled()); // the bell shows a new message
        Notification notification = nm.getActiveNotifications()[0].getNotification();
        // Sending the content intent stands in for the user's tap; the screens below must then
        // start in exactly this order.
        notification.contentIntent.send();

        start(CallIntro.class);
        start(N23.class);
        start(IntroActivity.class);
        start(MainWebViewActivity.class);
        // Advances the clock three seconds so that delayed work on the home screen runs before the
        // pop-up is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        start(Activity_Display_Push_Popup.class);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("A new event", text(popup, kr.dravitro.webviewlibrary.R.id.tv_dialogMessage));
        popup.findViewById(VIEW_BUTTON).performClick();
        // The view button opens the pushed page in the sub screen, and the new-message mark is
        // then cleared.
        assertEquals(page, pageOf(awaitStarted(AalcWebViewActivity.class)));
        assertFalse(PushPreferences.isPushEnabled()); // read
    }

    @Test
    public void pushWithoutAPageOnlyShowsItsText() throws Exception {
        // With an empty page URL, the pop-up hides its view button.
        int push = server.sendPush("Notice", "Office closed today", "move_to_next_title_frame", "");
        deliver(push, "Office closed today");
        Activity popupActivity = start(Activity_Display_Push_Popup.class);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Office closed today", text(popup, kr.dravitro.webviewlibrary.R.id.tv_dialogMessage));
        assertEquals(View.GONE, popup.findViewById(VIEW_BUTTON).getVisibility());

        popup.findViewById(CLOSE_BUTTON).performClick();
        assertTrue(popupActivity.isFinishing());
        // Closing starts no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deepLinkOpensItsPageFromAColdStartAndWhileTheAppRuns() {
        // A null controller means a cold start, so a new home is built.
        ActivityController<MainWebViewActivity> home = followDeepLink(page, null);
        assertEquals(page, pageOf(awaitStarted(AalcWebViewActivity.class)));

        // While home runs, the next link reaches it too.
        String other = server.getBaseUrl() + "2.0/mweb/event.html";
        followDeepLink(other, home);
        assertEquals(other, pageOf(awaitStarted(AalcWebViewActivity.class)));
    }

    private ActivityController<MainWebViewActivity> followDeepLink(String url, ActivityController<MainWebViewActivity> running) {
        // The page URL is percent-encoded into html_url, so its own query and slashes survive the
        // link's parsing.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ebridge://move_to_next_title_frame?html_url=" + Uri.encode(url)));
        Robolectric.buildActivity(CallIntro.class, link).setup();
        start(N23.class);
        start(IntroActivity.class);
        Intent main = awaitStarted(MainWebViewActivity.class);
        // With a running home, the link reaches it through newIntent rather than a second
        // instance.
        ActivityController<MainWebViewActivity> home = running == null
                ? Robolectric.buildActivity(MainWebViewActivity.class, main).setup() : running.newIntent(main);
        // Gives home three seconds of delayed tasks to start the sub screen for the link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return home;
    }

    @Test
    public void scanResultFillsTheCodeInThePageScriptAndBackCancels() {
        MainWebViewActivity home = startHome();
        WebView web = home.getWebViewInstance();
        BridgeInterface bridge = (BridgeInterface) shadowOf(web).getJavascriptInterface("BridgeView");
        // The {code} placeholder in the script template is replaced by the scanned text.
        String readCode = "{\"target_type\":\"qrcode\",\"javascript\":\"javascript:onCode(\\\"{code}\\\")\"}";

        bridge.ReadCode(readCode);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(QRCodeBarCodeScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The camera decodes a code: the scan screen returns it as zxing does.
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "A-123"));
        assertEquals("javascript:onCode(\"A-123\")", shadowOf(web).getLastLoadedUrl());

        bridge.ReadCode(readCode);
        shadowOf(Looper.getMainLooper()).idle();
        scan = shadowOf(home).getNextStartedActivityForResult();
        ActivityController<QRCodeBarCodeScanActivity> screen = Robolectric.buildActivity(QRCodeBarCodeScanActivity.class, scan.intent).setup();
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
        // The result code and intent that back left on the scan screen are passed on to home; the
        // last loaded URL stays the one from the first scan, so the cancel loaded no script.
        shadowOf(home).receiveResult(scan.intent, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        assertEquals("javascript:onCode(\"A-123\")", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void networkChangeWithTheServerReachableTurnsTheStateOnAndThePageIsToldSo() {
        MainWebViewActivity home = startHome();
        // The state is set to off first, so the check below shows that the callback turned it on.
        AppSettingPreferenceDTO.connectionCondition = "off"; // the network was lost before
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Calls onAvailable on every network callback the app registered, as the system would when
        // a network comes up.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await("the online state", () -> AppSettingPreferenceDTO.connectionCondition.equals("on"));

        WebView web = home.getWebViewInstance();
        BridgeInterface bridge = (BridgeInterface) shadowOf(web).getJavascriptInterface("BridgeView");
        // The {connection_condition} placeholder must be replaced with the current state, on.
        bridge.NetworkStatus("{\"javascript\":\"javascript:show('{connection_condition}')\"}");
        await("the page to be told", () -> "javascript:show('on')".equals(shadowOf(web).getLastLoadedUrl()));
    }
}
