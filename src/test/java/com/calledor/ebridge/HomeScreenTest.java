/*
 * Robolectric tests of the home screen, each run against a local portal server that setUp starts
 * from a fresh temporary folder and tearDown stops. setUp also saves an account name and resets
 * the shared connection flag, so the intro leads to home and no test inherits an earlier one's
 * offline state. Most tests click views on the home screen, then check the javascript: URL the
 * WebView loaded last, the latest dialog from ShadowDialog, or what the server recorded. Page
 * callbacks and server round trips run asynchronously, so tests idle the main looper or poll with
 * await before asserting.
 */
package com.calledor.ebridge;

import static com.calledor.ebridge.PortalTestSupport.await;
import static com.calledor.ebridge.PortalTestSupport.awaitStarted;
import static com.calledor.ebridge.PortalTestSupport.drawFrames;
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
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.io.File;
import java.time.Duration;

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
import org.robolectric.shadows.ShadowDialog;

import com.calledor.ebridge.aalcLib.AalcWebViewActivity;
import com.calledor.ebridge.aalcLib.MainWebViewActivity;

import app.jsbridge.BridgeInterface;
import app.push.PushPreferences;
import app.webbridge.AppConfig;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommPreferenceReferenceDTO;
import kr.dravitro.webviewlibrary.dto_class.WebViewExtraDTO;
import kr.dravitro.webviewlibrary.eventBus.OttoEventAppFinish;
import kr.dravitro.webviewlibrary.eventBus.OttoEventBusProvider;
import portal.PortalServer;

/** The home screen (MainWebViewActivity), reached through the intro with a saved account. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The dialog's positive button id comes from the web-view library's R class, not the app's R
     * that this package sees by default, so it is spelled out in full.
     */
    private static final int LIB_POSITIVE = kr.dravitro.webviewlibrary.R.id.positiveButton;

    /**
     * Each test gets its own empty directory, deleted afterwards, so files served by one test's
     * portal never show up in another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The portal serves whatever is under this directory; tests add files below it before the
        // server starts.
        File data = folder.newFolder("portal");
        // Two files in the storage box: the server counts them as the "basket" badge.
        PortalTestSupport.write(new File(data, "files/a.txt"), "a");
        PortalTestSupport.write(new File(data, "files/b.txt"), "b");
        // Reassigned by tests that restart the server, so tearDown stops whichever instance is
        // current.
        server = PortalTestSupport.startPortal(data);
        AppSettingPreferenceDTO.connectionCondition = "on"; // as a new process starts
        // A saved account name is what sends the intro on to home; the menu later shows this same
        // name.
        CommPreferenceReferenceDTO.setAccountInfo_Name(app, "Hong Gildong");
    }

    @After
    public void tearDown() {
        // Runs after every test, including failing ones, so the server never outlives its test.
        PortalTestSupport.stopPortal(server);
    }

    private MainWebViewActivity startHome() {
        return PortalTestSupport.startHome();
    }

    /**
     * The click only starts the drawer moving; drawFrames runs on the home screen so that its
     * state has settled before menuOpen reads it.
     */
    private static void openMenu(MainWebViewActivity home) {
        home.findViewById(R.id.ib_HamburgerMenu).performClick();
        drawFrames(home);
    }

    private static boolean menuOpen(MainWebViewActivity home) {
        // True only while the slide-menu panel itself is open in the drawer layout.
        return ((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(home.findViewById(R.id.ll_slideMenu));
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void menuShowsNameAndStoredBadgesAndRunsItsCommandInThePage() {
        MainWebViewActivity home = startHome();
        WebView web = home.getWebViewInstance();
        // Right after start, the last load is the configured home page, so any later javascript:
        // URL must come from the clicks that follow.
        assertEquals(AppConfig.getHomePageUrl(), shadowOf(web).getLastLoadedUrl());
        home.findViewById(R.id.ib_appLogo).performClick();
        // The logo does not navigate; it calls a page function by loading a javascript: URL, which
        // is what the shadow records as the last load.
        assertEquals("javascript:onTitleClickEvent()", shadowOf(web).getLastLoadedUrl());

        openMenu(home);
        assertTrue(menuOpen(home));
        assertEquals("Hong Gildong", text(home.findViewById(R.id.tv_userName)));
        // "2" is the two files written into files/ in setUp.
        assertEquals("2", text(home.findViewById(R.id.tv_storageBoxCounter)));
        // No events are counted, so the event badge is hidden rather than showing zero.
        assertEquals(View.GONE, home.findViewById(R.id.tv_eventHistoryCounter).getVisibility());

        home.findViewById(R.id.rl_sideMenu_list_item_noticeHistory).performClick();
        // The menu item's page call only reaches the WebView once the main looper runs its queued
        // tasks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:AppMenuHandler.Do(\"notice_list\")", shadowOf(web).getLastLoadedUrl());
        drawFrames(home);
        // Choosing a menu item also closes the drawer, checked after the frames are drawn.
        assertFalse(menuOpen(home));
        // The push-allow state (notifications are allowed here) reached the server.
        await("the push-allow state", () -> server.getPushAllow(server.getLastDeviceSn()).equals("1"));
    }

    @Test
    public void returningToHomeRefreshesThePage() {
        // The intro runs first so that it starts home; awaitStarted returns that start intent, and
        // home is built from it.
        Robolectric.buildActivity(IntroActivity.class).setup();
        ActivityController<MainWebViewActivity> controller =
                Robolectric.buildActivity(MainWebViewActivity.class, awaitStarted(MainWebViewActivity.class)).setup();
        // Home goes to the background and comes back; the return is what makes it ask the page to
        // refresh.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:PageRefresherRun()", shadowOf(controller.get().getWebViewInstance()).getLastLoadedUrl());
    }

    @Test
    public void noticeMarkedDoNotShowAgainIsNotShownOnTheNextStart() {
        // Notice id "7" is the one the checkbox marks as not to be shown again.
        server.setIntroNotice("7", "Notice", "Welcome back", "", "");
        startHome();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("Welcome back", text(notice.findViewById(kr.dravitro.webviewlibrary.R.id.tv_dialogMessage)));
        // The checkbox is found by searching the dialog's whole view tree for the first CheckBox.
        find(notice.getWindow().getDecorView(), CheckBox.class).performClick();
        notice.findViewById(LIB_POSITIVE).performClick();
        assertFalse(notice.isShowing());

        // Clears the recorded dialogs, so a null from getLatestDialog means the second start
        // showed none.
        ShadowDialog.reset();
        startHome();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noticeLinkOpensItsPageInTheSubScreen() {
        String page = server.getBaseUrl() + "2.0/mweb/main.html";
        // This notice carries a link action and the page it leads to.
        server.setIntroNotice("8", "Event", "A new event", "move_to_next_title_frame", page);
        startHome();
        // The negative button is the one that follows the notice's link.
        ShadowDialog.getLatestDialog().findViewById(kr.dravitro.webviewlibrary.R.id.negativeButton).performClick();
        Intent sub = awaitStarted(AalcWebViewActivity.class);
        // The extra key must match the one the app uses when it starts the sub-screen.
        assertEquals(page, ((WebViewExtraDTO) sub.getSerializableExtra("intent webview extra DTO class")).m_strPageUrl);
    }

    @Test
    public void bellClearsItsFlag() {
        PushPreferences.setPushEnabled(true); // a push arrived while the app was in the background
        MainWebViewActivity home = startHome();
        openMenu(home);
        ImageView bell = home.findViewById(R.id.btn_sideMenuPushAlarm);
        // With the flag set, the bell shows its selected icon.
        assertEquals(R.drawable.menu__icon_notice_selected, shadowOf(bell.getDrawable()).getCreatedFromResId());

        bell.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The bell click clears the stored flag and asks the page to open its push list.
        assertFalse(PushPreferences.isPushEnabled());
        assertEquals("javascript:AppMenuHandler.Do(\"lounge_push\")", shadowOf(home.getWebViewInstance()).getLastLoadedUrl());
    }

    @Test
    public void goingOfflineMakesAMenuItemShowTheOfflineWarning() {
        MainWebViewActivity home = startHome();
        WebView web = home.getWebViewInstance();
        // The network is lost and the server's host can't be reached any more (a name that never
        // resolves, so the app's ping fails on any host; where there is no ping it fails to start).
        System.setProperty(AppConfig.SERVER_BASE_URL_PROPERTY, "http://unreachable.invalid/m/");
        // Every network callback the app registered is told the active network was lost, as the
        // system would do.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(cm.getActiveNetwork());
        }
        // Advancing the clock a second lets delayed connectivity work run; await then polls until
        // the flag turns off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await("the offline state", () -> AppSettingPreferenceDTO.connectionCondition.equals("off"));

        openMenu(home);
        // Offline, this menu item shows a warning dialog instead of calling the page: the last
        // load stays the home page and the drawer stays open.
        home.findViewById(R.id.rl_sideMenu_list_item_eventHistory).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.network_fail_offline_mode_msg),
                text(warning.findViewById(kr.dravitro.webviewlibrary.R.id.tv_dialogMessage)));
        assertEquals(AppConfig.getHomePageUrl(), shadowOf(web).getLastLoadedUrl());
        drawFrames(home);
        assertTrue(menuOpen(home));
    }

    @Test
    public void logoutFromTheHomePageReturnsToTheIntro() {
        MainWebViewActivity home = startHome();
        // The page reaches the app through the object registered as BridgeView, so the test calls
        // that same object directly.
        BridgeInterface bridge = (BridgeInterface) shadowOf(home.getWebViewInstance()).getJavascriptInterface("BridgeView");
        // A logout request; the app shows a confirmation dialog before doing anything.
        bridge.InitializeAccountInfo("{\"title\":\"Logout\",\"msg\":\"Logging out\",\"server_url\":\"\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the logout.
        ShadowDialog.getLatestDialog().findViewById(LIB_POSITIVE).performClick();

        awaitStarted(IntroActivity.class);
        assertTrue(home.isFinishing());
        // The saved name is cleared to an empty string, not removed, so the next intro goes to
        // login.
        assertEquals("", CommPreferenceReferenceDTO.getAccountInfo_Name(app));
    }

    @Test
    public void appFinishEventClosesHome() {
        MainWebViewActivity home = startHome();
        // The assert follows the post directly with no idling, so home's handler must finish
        // itself while post is running.
        OttoEventBusProvider.getInstance().post(new OttoEventAppFinish());
        assertTrue(home.isFinishing());
    }

    /**
     * Depth-first search that checks the root first, then each child in order; returns the first
     * match, or null if none of the tree's views has that type.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
