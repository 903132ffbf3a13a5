/*
 * Robolectric tests of the login screen, reached through the intro without a saved account.
 * startLogin builds the intro, waits for the login intent it starts, and builds the login activity
 * from that intent. Tests then call the page's JavaScript bridge object directly with JSON, as the
 * page would. They check the stored account, the login databases downloaded from the portal, the
 * home screen that follows, Kakao SDK tokens through login, logout and withdrawal, and the dialog
 * shown when the server is gone.
 */
package com.calledor.ebridge;

import static com.calledor.ebridge.PortalTestSupport.awaitStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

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

import com.calledor.ebridge.aalcLib.AalcWebViewActivity;
import com.calledor.ebridge.aalcLib.MainWebViewActivity;
import com.kakao.sdk.auth.AuthApiClient;
import com.kakao.sdk.user.UserApiClient;

import app.jsbridge.BridgeInterface;
import badge.MenuBadgeCounts;
import kr.dravitro.webviewlibrary.comm.CommPreferenceReferenceDTO;
import kr.dravitro.webviewlibrary.localDB.AmDatabaseConstantDefine;
import portal.PortalServer;

/** The login screen (AalcWebViewActivity), reached through the intro without a saved account. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    /**
     * The login reply the page would pass on: custom_info carries the badge counts (basket 3,
     * event 1) that home shows, and account_info carries the id and name that get saved.
     */
    private static final String LOGIN = "{\"custom_info\":{\"code\":\"login\",\"data\":{\"basket\":\"3\",\"event\":\"1\"}},"
            + "\"account_info\":{\"account_id\":\"gildong\",\"account_id_type\":\"id\",\"user_name\":\"Hong Gildong\"}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private File data;
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        data = folder.newFolder("portal");
        // The portal starts with no files; tests that need login databases write them under
        // login_db/ first.
        server = PortalTestSupport.startPortal(data);
    }

    @After
    public void tearDown() {
        PortalTestSupport.stopPortal(server);
    }

    private AalcWebViewActivity startLogin() {
        // No account is saved, so the intro ends by starting login; its intent carries the page to
        // load.
        Robolectric.buildActivity(IntroActivity.class).setup();
        Intent login = awaitStarted(AalcWebViewActivity.class);
        return Robolectric.buildActivity(AalcWebViewActivity.class, login).setup().get();
    }

    /** The object the page calls as BridgeView. */
    private static BridgeInterface bridge(AalcWebViewActivity screen) {
        return (BridgeInterface) shadowOf(screen.getWebViewInstance()).getJavascriptInterface("BridgeView");
    }

    @Test
    public void loginWithAnAccountDownloadsTheLoginDatabasesAndReachesHomeWithTheName() throws Exception {
        // Files under login_db/ are offered for download after login; the test compares them byte
        // for byte afterwards.
        PortalTestSupport.write(new File(data, "login_db/member.db"), "member database");
        PortalTestSupport.write(new File(data, "login_db/coupon.db"), "coupon database");
        bridge(startLogin()).AccountInfo(LOGIN);
        Intent homeIntent = awaitStarted(MainWebViewActivity.class);

        assertEquals("gildong", CommPreferenceReferenceDTO.getAccountInfo_ID(app));
        for (String name : new String[] {"member.db", "coupon.db"}) {
            File local = new File(AmDatabaseConstantDefine.getDefaultDatabaseFullPath(app) + name);
            assertArrayEquals(Files.readAllBytes(new File(data, "login_db/" + name).toPath()),
                    Files.readAllBytes(local.toPath()));
        }
        // Home is built from the intent login started, so it shows what login saved.
        MainWebViewActivity home = Robolectric.buildActivity(MainWebViewActivity.class, homeIntent).setup().get();
        assertEquals("Hong Gildong", ((TextView) home.findViewById(R.id.tv_userName)).getText().toString());
        // "3" is the basket count from the login JSON.
        assertEquals("3", ((TextView) home.findViewById(R.id.tv_storageBoxCounter)).getText().toString());
        assertEquals("1", MenuBadgeCounts.getEventCount(app));
    }

    @Test
    public void loginWithNoLoginDatabasesGoesOnToHome() {
        // No login databases are served, and login still reaches home.
        bridge(startLogin()).AccountInfo(LOGIN);
        awaitStarted(MainWebViewActivity.class);
        assertEquals("Hong Gildong", CommPreferenceReferenceDTO.getAccountInfo_Name(app));
    }

    @Test
    public void kakaoLoginPutsTheTokenIntoThePageCallbackAndLogoutClearsIt() {
        AalcWebViewActivity login = startLogin();
        // return_js is a script template: the app puts the token JSON in place of {RETURN} and
        // loads the result into the WebView.
        bridge(login).KakaoLogin("{\"throughTalk\":\"y\",\"return_js\":\"javascript:onKakaoLogin({RETURN})\"}");
        shadowOf(Looper.getMainLooper()).idle();

        String script = shadowOf(login.getWebViewInstance()).getLastLoadedUrl();
        // The token the SDK now holds must be the one handed to the page; startsWith lets further
        // fields follow it.
        String token = UserApiClient.getInstance().loadToken().getAccessToken();
        assertTrue(script, script.startsWith("javascript:onKakaoLogin({\"access_token\":\"" + token + "\""));

        bridge(login).InitializeAccountInfo("{\"title\":\"Logout\",\"msg\":\"Logging out\",\"server_url\":\"\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the logout dialog also removes the Kakao token, and the app returns to the
        // intro.
        ShadowDialog.getLatestDialog().findViewById(kr.dravitro.webviewlibrary.R.id.positiveButton).performClick();
        awaitStarted(IntroActivity.class);
        assertFalse(AuthApiClient.getInstance().hasToken());
    }

    @Test
    public void withdrawalUnlinksKakaoAndClosesTheApp() {
        AalcWebViewActivity login = startLogin();
        // "n" takes the other login path, which still leaves the SDK holding a token.
        bridge(login).KakaoLogin("{\"throughTalk\":\"n\",\"return_js\":\"javascript:onKakaoLogin({RETURN})\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AuthApiClient.getInstance().hasToken());

        // The withdrawal request shows a confirmation dialog first.
        bridge(login).TerminateApp("{\"title\":\"Withdrawal\",\"msg\":\"All data will be removed\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(kr.dravitro.webviewlibrary.R.id.positiveButton).performClick();
        // The second idle lets the unlink's result be handled before the token and finishing state
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AuthApiClient.getInstance().hasToken());
        assertTrue(login.isFinishing());
    }

    @Test
    public void serverDownDuringLoginShowsTheNetworkFailure() {
        AalcWebViewActivity login = startLogin();
        // The server stops only after the login screen is up, so just the login request fails.
        server.stop();
        bridge(login).AccountInfo(LOGIN);
        // The failure arrives asynchronously, so the test polls until the dialog shows.
        PortalTestSupport.await("the failure dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.str_alert_dialog_network_fail_app_check_connect),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(kr.dravitro.webviewlibrary.R.id.tv_dialogMessage))
                        .getText().toString());
    }
}
