/*
 * Drives the home screen against a local SAM server and checks which records reach it, and in what
 * order. setUp starts the portal and the SAM server on a free port and points the client at that
 * port through system properties. It also turns the connection condition on and clears the static
 * m_objSamLib, so each test begins as a first launch of the app. tearDown undoes these steps.
 * Records are compared as sorted lists because some go out on threads of their own. Connectivity
 * is switched through Robolectric's ConnectivityManager shadow to exercise the offline queue.
 */
package com.calledor.ebridge;

import static com.calledor.ebridge.PortalTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.calledor.ebridge.aalcLib.MainWebViewActivity;

import app.jsbridge.BridgeInterface;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommPreferenceReferenceDTO;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;
import portal.PortalServer;
import sam.SamServer;

/** Usage statistics (SAM): the home screen and the page's menu calls against the statistics stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SamStatisticsTest {

    /**
     * Gives the portal a fresh data directory for each test, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private PortalServer portal;
    private SamServer sam;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        portal = PortalTestSupport.startPortal(folder.newFolder("portal"));
        // Port 0 lets the server take any free port; the real port is read back with getPort for
        // the system properties below.
        sam = SamServer.start(0);
        System.setProperty("sam.server.host", "127.0.0.1");
        System.setProperty("sam.server.port", Integer.toString(sam.getPort()));
        // This is a static field, so its value carries over between tests in the same JVM; it is
        // set here so that every test sees "on".
        AppSettingPreferenceDTO.connectionCondition = "on";
        CommPreferenceReferenceDTO.setAccountInfo_Name(app, "Hong Gildong");
        // With the static library instance cleared, the next startHome behaves as the app's first
        // start.
        DravitroParentActivity.m_objSamLib = null;
    }

    @After
    public void tearDown() {
        // Static state is reset so that a later test begins without this test's library instance.
        DravitroParentActivity.m_objSamLib = null;
        System.clearProperty("sam.server.host");
        System.clearProperty("sam.server.port");
        sam.stop();
        PortalTestSupport.stopPortal(portal);
    }

    private MainWebViewActivity startHome() {
        return PortalTestSupport.startHome();
    }

    /**
     * Joins each record's string form with commas; for example, records 00 and 10 give "00,10",
     * and no records give an empty string.
     */
    private String received() {
        return sam.getRecords().stream().map(SamServer.Record::toString).collect(Collectors.joining(","));
    }

    /** Waits for these records; a menu close and the next open or end go out on threads of their own. */
    private void awaitReceived(String expected) {
        try {
            // Both sides are sorted, so an expected "00,10,21:002" matches records that arrived as
            // 00, 21:002, 10; each record must still appear the same number of times.
            await("SAM records " + expected, () -> sorted(received()).equals(sorted(expected)));
        } catch (AssertionError e) {
            // Rethrown with the records actually received appended, so a timeout shows what
            // arrived.
            throw new AssertionError(e.getMessage() + " (got " + received() + ")");
        }
    }

    private static List<String> sorted(String records) {
        // An empty string splits into one empty element, so no records matches only an expected
        // empty string.
        return Arrays.stream(records.split(",")).sorted().collect(Collectors.toList());
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a Wi-Fi entry whose state is CONNECTED or DISCONNECTED.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void appStartMenusQueueAndFinishReachTheServer() {
        // Without this preference nothing is sent, as withThePreferenceOffNothingIsSent checks.
        AppSettingPreferenceDTO.setKtSamLibraryUsed(app, true);
        startHome();
        // A first start registers the device; the server's 00 switches the client to short mode.
        awaitReceived("00");
        List<SamServer.Record> records = sam.getRecords();
        assertEquals(36, records.get(0).deviceId.length());

        DravitroParentActivity.m_objSamLib = null; // the app starts again
        MainWebViewActivity home = startHome();
        // A restart adds a single 10 record; the registration is not sent again.
        awaitReceived("00,10");

        // The page's JavaScript bridge object, registered on the home WebView as BridgeView, is
        // called directly, as the page script would call it.
        BridgeInterface bridge = (BridgeInterface) shadowOf(home.getWebViewInstance()).getJavascriptInterface("BridgeView");
        bridge.SAM("{\"menu_id\":\"002\"}");
        awaitReceived("00,10,20:002");
        bridge.SAM("{\"menu_id\":\"005\"}");
        // Opening menu 005 while 002 is open first closes 002, so 21:002 reaches the server before
        // 20:005.
        awaitReceived("00,10,20:002,21:002,20:005");

        // Offline, the menu close is queued; it goes out once after the next acknowledged record.
        setOnline(false);
        home.samMenuClose("005");
        setOnline(true);
        DravitroParentActivity.m_objSamLib = null;
        home = startHome();
        // awaitReceived ignores order, so the next assertion checks that the restart's 10 and then
        // the queued 21:005 were the last two records.
        awaitReceived("00,10,20:002,21:002,20:005,10,21:005");
        assertTrue(received().endsWith(",10,21:005"));

        // The app's finish closes the open menu and ends the session.
        bridge = (BridgeInterface) shadowOf(home.getWebViewInstance()).getJavascriptInterface("BridgeView");
        bridge.SAM("{\"menu_id\":\"007\"}");
        awaitReceived("00,10,20:002,21:002,20:005,10,21:005,20:007");
        // Both the menu close and the session end must arrive before the test checks that the
        // activity is finishing.
        home.appFinishProcess();
        awaitReceived("00,10,20:002,21:002,20:005,10,21:005,20:007,21:007,30");
        // Runs the main-looper tasks posted by the finish, so that isFinishing reflects them.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void withThePreferenceOffNothingIsSent() throws Exception {
        // The library preference is never set in this test, so it stays off.
        MainWebViewActivity home = startHome();
        BridgeInterface bridge = (BridgeInterface) shadowOf(home.getWebViewInstance()).getJavascriptInterface("BridgeView");
        bridge.SAM("{\"menu_id\":\"002\"}");
        home.appFinishProcess();
        // There is no record to wait for, so a fixed pause gives any background sender time to act
        // before the empty list is asserted.
        Thread.sleep(300);
        assertTrue(sam.getRecords().isEmpty());
    }
}
