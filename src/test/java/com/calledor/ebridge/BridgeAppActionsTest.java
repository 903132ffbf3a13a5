/*
 * Tests the object that the home and second web screens expose to their pages as BridgeView,
 * calling each bridge method with a JSON string as a page would. Each test then checks what the
 * call caused: the intent started, the dialog shown, a stored preference, a request or upload seen
 * by the portal server, or the javascript: URL loaded back into the screen's web view. setUp
 * starts the portal server on a per-test temporary folder, saves an account, opens home and
 * discards the activities home starts by itself. The helpers idle the main looper before reading
 * the queues, because the app posts much of its work there.
 */
package com.calledor.ebridge;

import static com.calledor.ebridge.PortalTestSupport.await;
import static com.calledor.ebridge.PortalTestSupport.awaitStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.biometrics.BiometricManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import com.squareup.otto.Subscribe;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;

import com.calledor.ebridge.QRCodeScan.QRCodeBarCodeScanActivity;
import com.calledor.ebridge.aalcLib.AalcWebViewActivity;
import com.calledor.ebridge.aalcLib.MainWebViewActivity;

import app.jsbridge.BridgeInterface;
import kr.dravitro.webviewlibrary.am_applock.AmFingerPrintDialogActivity;
import kr.dravitro.webviewlibrary.am_applock.InputPasswordLockActivity;
import kr.dravitro.webviewlibrary.am_applock.PasswordLockSettingActivity;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommPreferenceReferenceDTO;
import kr.dravitro.webviewlibrary.comm.FileDownloadProgressFragment;
import kr.dravitro.webviewlibrary.dto_class.ContentsInfoDTO;
import kr.dravitro.webviewlibrary.eventBus.OttoEventAppLockCall;
import kr.dravitro.webviewlibrary.eventBus.OttoEventBusProvider;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;
import badge.MenuBadgeCounts;
import portal.PortalServer;

/** The page's bridge, part 2: apps, intents, files, uploads, account, lock, push, sharing and device status. */
@RunWith(RobolectricTestRunner.class)
public class BridgeAppActionsTest {

    /**
     * Id of the positive button in the library's dialog layout; tests click it to confirm the
     * dialogs that the bridge calls open.
     */
    private static final int LIB_POSITIVE = kr.dravitro.webviewlibrary.R.id.positiveButton;

    /**
     * Gives each test a fresh folder that JUnit deletes afterwards, so files served by one test's
     * portal never reach the next test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    /**
     * Portal data folder; a file written under it as files/guide.pdf is requested at the server's
     * base URL plus data/files/guide.pdf.
     */
    private File data;
    private PortalServer server;
    /**
     * Home screen built in setUp; bridge calls made on it, and drainStarted's for-result queue,
     * belong to this activity.
     */
    private MainWebViewActivity home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        data = folder.newFolder("portal");
        // The server must be running before home starts, because the download, upload and logout
        // tests send requests to its base URL.
        server = PortalTestSupport.startPortal(data);
        AppSettingPreferenceDTO.connectionCondition = "on"; // as a new process starts
        // The flag is static, so it keeps its value between tests; the lock test sets it back to
        // false after its event-bus calls.
        OttoEventBusProvider.setM_bBlocking(false);
        // Home starts with this saved name; the logout test checks that it is cleared to an empty
        // string.
        CommPreferenceReferenceDTO.setAccountInfo_Name(app, "Hong Gildong");
        CommPreferenceReferenceDTO.setAccountInfo_ID(app, "gildong");
        home = PortalTestSupport.startHome();
        // Discards the activities home started on its own, so that nextStarted and the for-result
        // queue later hold only what a bridge call caused.
        drainStarted();
    }

    @After
    public void tearDown() {
        // Some tests turn activity checking on so that an unresolvable intent fails; it is turned
        // back off here so the next test starts with the default.
        shadowOf(app).checkActivities(false);
        PortalTestSupport.stopPortal(server);
    }

    /** The object the page calls as BridgeView. */
    private static BridgeInterface bridge(DravitroParentActivity screen) {
        // Robolectric records every interface added to the web view under its name; the cast works
        // because the screen registers a BridgeInterface as BridgeView, and calls made here run on
        // the test thread.
        return (BridgeInterface) shadowOf(screen.getWebViewInstance()).getJavascriptInterface("BridgeView");
    }

    /** The last script the app handed to the page. */
    private static String lastScript(DravitroParentActivity screen) {
        // Idling first runs any posted load, so the URL read next is the script the last call
        // produced and not the one before it.
        shadowOf(Looper.getMainLooper()).idle();
        // The app hands scripts to the page as javascript: URLs, so the last loaded URL is the
        // last script, e.g. javascript:has('yes').
        return shadowOf(screen.getWebViewInstance()).getLastLoadedUrl();
    }

    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        // Takes one intent off the application's started queue; returns null when the call started
        // nothing, which the offline and missing-package tests rely on.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Forgets the activities started so far (e.g. the screen's own permission requests). */
    private void drainStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        // Keeps idling while intents remain, since running posted work can start further
        // activities.
        while (shadowOf(app).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Activities started for a result are queued on the starting activity's shadow, so home's
        // queue is cleared separately from the application's.
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String dialogMessage() {
        // Reads the message view of the most recent dialog; if no dialog has been shown this fails
        // with an exception instead of an assertion.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(kr.dravitro.webviewlibrary.R.id.tv_dialogMessage))
                .getText().toString();
    }

    /** The second screen, opened from the home page as a page link does. */
    private AalcWebViewActivity openSecondScreen() {
        // The nanoTime query gives each call a different URL, and the title frame call starts the
        // second web screen.
        bridge(home).MoveToNextTitleFrame("{\"html_url\":\"file:///android_asset/blank2.html?" + System.nanoTime() + "\",\"title\":\"Sub\"}");
        // Robolectric records the start but does not launch the activity, so the screen is built
        // and set up here from the intent awaitStarted returns.
        AalcWebViewActivity screen = Robolectric.buildActivity(AalcWebViewActivity.class, awaitStarted(AalcWebViewActivity.class)).setup().get();
        // Clears whatever the new screen started during setup, so later checks see only the bridge
        // call's intents.
        drainStarted();
        return screen;
    }

    /**
     * Registers a fake installed app whose activity answers a MAIN/LAUNCHER filter, so the package
     * manager can find a launch intent for the package.
     */
    private void install(String packageName, String activityName) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(packageName, activityName);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, launcher);
    }

    @Test
    public void appsAndPagesStartFromThePage() throws Exception {
        install("org.example.viewer", "org.example.viewer.Main");
        // With only a package name, the app's launcher activity (Main) is started.
        bridge(home).RunAppByPackage("{\"package_name\":\"org.example.viewer\"}");
        assertEquals(new ComponentName("org.example.viewer", "org.example.viewer.Main"), nextStarted().getComponent());

        // A start_activity_name replaces the launcher activity, and each arg_list entry becomes a
        // string extra; the app also adds a user_agent extra that contains device_sn=.
        bridge(home).RunAppByPackage("{\"package_name\":\"org.example.viewer\",\"start_activity_name\":\"org.example.viewer.Show\","
                + "\"arg_list\":{\"item\":\"42\"}}");
        Intent show = nextStarted();
        assertEquals(new ComponentName("org.example.viewer", "org.example.viewer.Show"), show.getComponent());
        assertEquals("42", show.getStringExtra("item"));
        assertTrue(show.getStringExtra("user_agent").contains("device_sn="));

        // The app replaces {existence} in the page's script with yes or no and loads it, as the
        // next two assertions show for an installed and an uninstalled package.
        bridge(home).PackageExists("{\"package_name\":\"org.example.viewer\",\"javascript\":\"javascript:has('{existence}')\"}");
        assertEquals("javascript:has('yes')", lastScript(home));
        bridge(home).PackageExists("{\"package_name\":\"org.example.none\",\"javascript\":\"javascript:has('{existence}')\"}");
        assertEquals("javascript:has('no')", lastScript(home));
        // A script with no placeholders reaches the page unchanged.
        bridge(home).CallJavascript("{\"javascript\":\"javascript:refresh()\"}");
        assertEquals("javascript:refresh()", lastScript(home));

        // An outside URL opens as an ACTION_VIEW intent instead of inside the screen.
        bridge(home).OpenNewPage("{\"html_url\":\"https://example.org/page\"}");
        Intent page = nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://example.org/page", page.getDataString());
        bridge(home).AppInstall("{\"market_url\":\"market://details?id=org.example.viewer\"}");
        assertEquals("market://details?id=org.example.viewer", nextStarted().getDataString());

        // Activity checking is off in this test, so the custom URL intent is started and the
        // market URL goes unused.
        bridge(home).RunAppByCustomUrl("{\"custom_url\":\"viewer://open?id=1\",\"market_url\":\"market://details?id=org.example.viewer\"}");
        assertEquals("viewer://open?id=1", nextStarted().getDataString());
    }

    @Test
    public void aMissingPackageAsksAndOkOpensItsMarketPage() {
        // The package is not installed, so the call shows a dialog and starts nothing until a
        // button is clicked.
        bridge(home).RunAppByPackage("{\"package_name\":\"org.example.none\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(kr.dravitro.webviewlibrary.R.string.str_alert_dialog_not_install_app), dialogMessage());
        assertNull(nextStarted());
        // The existing comment names this button OK; clicking it opens the package's market page
        // built from its name.
        ShadowDialog.getLatestDialog().findViewById(kr.dravitro.webviewlibrary.R.id.negativeButton).performClick(); // OK
        assertEquals("market://details?id=org.example.none", nextStarted().getDataString());
    }

    @Test
    public void aCustomUrlWithNoHandlerOpensTheMarketUrl() {
        // With checking on, starting an intent that nothing resolves fails; only the market intent
        // is given a resolver, so the custom URL fails and the app falls back to the market URL.
        shadowOf(app).checkActivities(true);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.example.viewer"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, new android.content.pm.ResolveInfo());
        bridge(home).RunAppByCustomUrl("{\"custom_url\":\"viewer://open?id=1\",\"market_url\":\"market://details?id=org.example.viewer\"}");
        assertEquals("market://details?id=org.example.viewer", nextStarted().getDataString());
    }

    @Test
    public void offlineAnOutsidePageIsNotOpenedAndTheNetworkMessageShows() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the app.
        shadowOf(cm).setActiveNetworkInfo(null);
        bridge(home).OpenNewPage("{\"html_url\":\"https://example.org/page\"}");
        assertNull(nextStarted());
        assertEquals(app.getString(kr.dravitro.webviewlibrary.R.string.str_alert_dialog_network_fail_app_check_connect), dialogMessage());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void fileDownloadHandsTheListToTheProgressScreenUnlessAStorageNameIsUnsafe() {
        // The %s slot takes the app_storage_file_name; file_url points at a file path on the test
        // server.
        String list = "{\"usage\":\"cartoon\",\"file_list\":[{\"file_name\":\"Ep 1\",\"file_url\":\"" + server.getBaseUrl()
                + "data/files/ep1.zip\",\"app_storage_file_name\":\"%s\",\"md5_checksum\":\"\",\"filesize\":\"3\"}]}";
        // A storage name that climbs out of its folder with .. is refused, so the progress
        // fragment never becomes the active fragment.
        bridge(home).FileDownload(String.format(list, "../ep1.zip"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.m_objFragmentInActivity instanceof FileDownloadProgressFragment);

        bridge(home).FileDownload(String.format(list, "ep1.zip"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.m_objFragmentInActivity instanceof FileDownloadProgressFragment);
        // The progress fragment's arguments carry the list under this key; the first item's fields
        // come from usage, app_storage_file_name and file_url.
        ContentsInfoDTO item = ((java.util.List<ContentsInfoDTO>) home.m_objFragmentInActivity.getArguments()
                .getSerializable("intent send DTO class")).get(0);
        assertEquals("cartoon", item.m_strCategory);
        assertEquals("ep1.zip", item.m_strFileName);
        assertEquals(server.getBaseUrl() + "data/files/ep1.zip", item.m_strFileDownloadURL);
    }

    /**
     * Upload call template whose %s is the upload URL; argument_list holds 12 fields, and the
     * first test checks that each reaches the server as a form field.
     */
    private static final String UPLOAD = "{\"file_type\":\"img\",\"selection_type\":\"album\",\"upload_server_url\":\"%s\","
            + "\"file_tag_name\":\"photo\",\"upload_type\":\"single\",\"js_success\":\"javascript:uploaded()\","
            + "\"js_failure\":\"javascript:failed()\",\"js_cancel\":\"javascript:cancelled()\",\"argument_list\":{"
            + "\"response_type\":\"json\",\"device_sn\":\"sn1\",\"upload_group\":\"board\",\"upload_type\":\"single\","
            + "\"representative_arguments\":\"r1\",\"uploadfile__bbs_file_type\":\"image\",\"uploadfile__content_type\":\"image/png\","
            + "\"uploadfile__display_name\":\"Cat\",\"uploadfile__sub_folder\":\"cats\",\"uploadfile__bbs_file_field_name\":\"f1\","
            + "\"uploadfile__bbs_file_type_uid\":\"7\",\"uploadfile__parent_uid\":\"9\"}}";

    /** Picks the file in the album the upload call opens. */
    private void pick(AalcWebViewActivity screen, File picked) {
        // The upload call asks for a file with ACTION_PICK for a result; answering with RESULT_OK
        // and the file's URI simulates a choice in the album.
        ShadowActivity.IntentForResult pickIntent = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pickIntent.intent.getAction());
        shadowOf(screen).receiveResult(pickIntent.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    @Test
    public void anAlbumPictureIsCroppedAndUploadedWithEveryFieldThenTheSuccessScriptRuns() throws Exception {
        install("org.example.crop", "org.example.crop.Crop");
        ComponentName cropper = new ComponentName("org.example.crop", "org.example.crop.Crop");
        IntentFilter crop = new IntentFilter("com.android.camera.action.CROP");
        crop.addCategory(Intent.CATEGORY_DEFAULT);
        crop.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cropper, crop);
        AalcWebViewActivity screen = openSecondScreen();
        File photo = folder.newFile("cat.png");
        // A small non-empty file is enough, since the bytes uploaded come from the cropped bitmap
        // returned below and not from this file.
        Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        bridge(screen).FileUpload(String.format(UPLOAD, server.getBaseUrl() + "2.0/upload/file_upload.php"));
        pick(screen, photo);

        ShadowActivity.IntentForResult cropIntent = shadowOf(screen).getNextStartedActivityForResult();
        // The crop request carries the picked file's URI as its data.
        assertEquals(Uri.fromFile(photo), cropIntent.intent.getData());
        Bitmap cropped = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        // The cropper answers with a bitmap under the data extra; the upload starts after this and
        // ends by loading the success script.
        shadowOf(screen).receiveResult(cropIntent.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        await("the success script", () -> "javascript:uploaded()".equals(lastScript(screen)));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The stored upload must equal this bitmap compressed as JPEG at quality 100, byte for
        // byte.
        cropped.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(server.getUploads().get(0).toPath()));
        // Every argument the page listed reached the server as a form field.
        Map<String, String> fields = server.getLastUploadFields();
        // Formatting with an empty URL makes the template valid JSON, so its argument list can be
        // read back as the expected fields.
        JSONObject args = new JSONObject(String.format(UPLOAD, "")).getJSONObject("argument_list");
        // Checking the count first means the loop below covers all 12 fields the page sent.
        assertEquals(12, args.length());
        for (java.util.Iterator<String> keys = args.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // The key is the failure message, so a mismatch names the field that arrived wrong or
            // did not arrive.
            assertEquals(key, args.getString(key), fields.get(key));
        }
    }

    @Test
    public void aRefusedUploadRunsTheFailureScriptAndACancelledPickTheCancelScript() throws Exception {
        AalcWebViewActivity screen = openSecondScreen();
        bridge(screen).FileUpload(String.format(UPLOAD, server.getBaseUrl() + "2.0/upload/file_upload.php"));
        // No cropper is installed in this test; a zero-byte picked file ends in the failure script
        // and the server stores no upload.
        pick(screen, folder.newFile("empty.png"));
        await("the failure script", () -> "javascript:failed()".equals(lastScript(screen)));
        assertTrue(server.getUploads().isEmpty());

        bridge(screen).FileUpload(String.format(UPLOAD, server.getBaseUrl() + "2.0/upload/file_upload.php"));
        ShadowActivity.IntentForResult pickIntent = shadowOf(screen).getNextStartedActivityForResult();
        // A cancelled pick with no data loads the cancel script at once, with no wait on the
        // server.
        shadowOf(screen).receiveResult(pickIntent.intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:cancelled()", lastScript(screen));
    }

    @Test
    public void documentViewDownloadsTheFileThenOpensItOrWithNoViewerOpensTheMarket() throws Exception {
        // The server serves this file at data/files/guide.pdf below its base URL.
        PortalTestSupport.write(new File(data, "files/guide.pdf"), "%PDF guide");
        String call = "{\"file_url\":\"" + server.getBaseUrl() + "data/files/guide.pdf\",\"mime_type\":\"application/pdf\","
                + "\"market_url\":\"market://details?id=org.example.pdf\"}";
        bridge(home).DocumentView(call);
        // The download runs in the background, so the test waits for the VIEW intent instead of
        // reading the queue once.
        Intent view = awaitView();
        assertEquals("application/pdf", view.getType());
        // The view intent points at a local copy of the download; reading it back proves that the
        // whole file arrived.
        assertEquals("%PDF guide", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), "UTF-8"));

        // With checking on and only the market URL resolvable, opening the PDF fails and the app
        // falls back to market_url.
        shadowOf(app).checkActivities(true); // no viewer app for the file, but a market app
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.example.pdf"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, new android.content.pm.ResolveInfo());
        bridge(home).DocumentView(call);
        assertEquals("market://details?id=org.example.pdf", awaitView().getDataString());
    }

    private Intent awaitView() {
        // A one-element array lets the lambda store its result, since a local it captures must be
        // effectively final.
        Intent[] view = new Intent[1];
        await("a view intent", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            // Other started intents are taken off the queue and dropped, so only an ACTION_VIEW
            // intent ends the wait.
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) view[0] = next;
            return view[0] != null;
        });
        return view[0];
    }

    @Test
    public void accountCallsReportLogOutAndFinish() {
        // The logout call first shows msg in a dialog; nothing is reported until the positive
        // button is clicked.
        bridge(home).InitializeAccountInfo("{\"title\":\"Logout\",\"msg\":\"Logging out\",\"server_url\":\""
                + server.getBaseUrl() + "2.0/grp_account/return_url.php?from=home\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Logging out", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(LIB_POSITIVE).performClick();
        // The report goes to server_url in the background; the check matches the log entry by its
        // path ending, without the from=home query.
        await("the report", () -> server.getRequestLog().stream().anyMatch(l -> l.endsWith("2.0/grp_account/return_url.php")));
        awaitStarted(IntroActivity.class);
        // Logging out clears the saved account name to an empty string and returns to the intro
        // screen.
        assertEquals("", CommPreferenceReferenceDTO.getAccountInfo_Name(app));
    }

    @Test
    public void initializeAppClearsTheDeviceIdAndClosesTheApp() {
        AppSettingPreferenceDTO.setDeviceID(app, "dev-1");
        // An empty JSON object is enough; the call clears the saved device ID and finishes home.
        bridge(home).InitializeApp("{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", AppSettingPreferenceDTO.getDeviceID(app));
        assertTrue(home.isFinishing());
    }

    @Test
    public void closeWebViewClosesTheScreen() {
        AalcWebViewActivity screen = openSecondScreen();
        // The call closes the second screen; idling runs the posted finish.
        bridge(screen).CloseWebView("{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    /** Answers the screen the app started for a result; returns the script the page then got. */
    private static String answer(DravitroParentActivity screen, Class<?> started, int resultCode) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(started.getName(), next.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(next.intent, resultCode, new Intent());
        return lastScript(screen);
    }

    @Test
    public void lockStatusAndTogglesAnswerThePageAndStartTheLockScreens() {
        AalcWebViewActivity screen = openSecondScreen();
        BridgeInterface bridge = bridge(screen);
        // With no lock password stored, the password lock status is off.
        bridge.PasswordLockStatus("{\"javascript\":\"javascript:lock('{status}')\"}");
        assertEquals("javascript:lock('off')", lastScript(screen));
        // Once a password is stored, the option status turns on, and Touch ID can later be
        // switched on.
        AppSettingPreferenceDTO.setAppLockPassword(app, "1234");
        bridge.PasswordLockOptionStatus("{\"javascript\":\"javascript:lock('{status}')\"}");
        assertEquals("javascript:lock('on')", lastScript(screen));

        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        bridge.TouchIDStatus("{\"javascript\":\"javascript:touch('{status}')\"}");
        assertEquals("javascript:touch('off')", lastScript(screen));
        // Toggling Touch ID while a password exists turns it on and reports the new status; the
        // next test shows that it stays off without a password.
        bridge.ToggleTouchID("{\"javascript\":\"javascript:touch('{status}')\"}");
        assertEquals("javascript:touch('on')", lastScript(screen));

        bridge.PasswordLock("{}");
        assertEquals(PasswordLockSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The change goes out on the app's event bus, where every open screen of the process hears it.
        OttoEventAppLockCall[] heard = new OttoEventAppLockCall[1];
        // Otto finds the annotated method on this object and calls it synchronously when an event
        // of that type is posted on the bus.
        Object listener = new Object() {
            @Subscribe public void on(OttoEventAppLockCall call) { heard[0] = call; }
        };
        // The listener is registered only around ChangePasswordLock, so heard holds that call's
        // event, or null if none was posted.
        OttoEventBusProvider.getInstance().register(listener);
        bridge.ChangePasswordLock("{}");
        OttoEventBusProvider.getInstance().unregister(listener);
        // The lock change is posted as an OttoEventAppLockCall with lock mode 1.
        assertEquals(1, heard[0].getAppLockMode());
        // Reset after the event, since the flag is static and later calls in this test and the
        // next tests expect false.
        OttoEventBusProvider.setM_bBlocking(false);

        bridge.PasswordLockLogin("{\"javascript\":\"javascript:unlocked('{result}')\"}");
        // The lock screen answering RESULT_OK fills {result} with success, and the fingerprint
        // screen answering RESULT_CANCELED fills it with failure.
        assertEquals("javascript:unlocked('success')", answer(screen, InputPasswordLockActivity.class, Activity.RESULT_OK));
        bridge.TouchIDLogin("{\"javascript\":\"javascript:touched('{result}')\"}");
        assertEquals("javascript:touched('failure')", answer(screen, AmFingerPrintDialogActivity.class, Activity.RESULT_CANCELED));

        bridge.ReadCode("{\"target_type\":\"qr\",\"javascript\":\"javascript:scanned('{code}')\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // A qr ReadCode call starts the scanner screen for a result; the test does not answer it.
        assertEquals(QRCodeBarCodeScanActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());

        OttoEventBusProvider.setM_bBlocking(false);
        // With a password stored, the toggle reports off at once and starts an unlock screen with
        // request code 3220.
        bridge.TogglePasswordLockOption("{\"javascript\":\"javascript:lock('{status}')\"}");
        assertEquals("javascript:lock('off')", lastScript(screen));
        ShadowActivity.IntentForResult unlock = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(3220, unlock.requestCode);
        shadowOf(screen).receiveResult(unlock.intent, Activity.RESULT_OK, new Intent());
        // Answering the unlock screen with RESULT_OK clears the stored password to an empty
        // string.
        assertEquals("", AppSettingPreferenceDTO.getAppLockPassword(app));
    }

    @Test
    public void withoutAPasswordTouchIdStaysOffAndLockLoginAsksToSetOne() {
        AalcWebViewActivity screen = openSecondScreen();
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        // Without a stored password the Touch ID toggle reports off and saves nothing, even though
        // the device can authenticate.
        bridge(screen).ToggleTouchID("{\"javascript\":\"javascript:touch('{status}')\"}");
        assertEquals("javascript:touch('off')", lastScript(screen));
        assertFalse(AppSettingPreferenceDTO.getFingerPrintStatus(app));

        // Lock login with no password shows a notice; its positive button starts a screen for a
        // result with request code 3001.
        bridge(screen).PasswordLockLogin("{\"javascript\":\"javascript:unlocked('{result}')\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.AppLock_setting_notice_002), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(LIB_POSITIVE).performClick();
        assertEquals(3001, shadowOf(screen).getNextStartedActivityForResult().requestCode);

        // Here the option toggle reports on, shows a different notice, and its positive button
        // starts request code 3002.
        bridge(screen).TogglePasswordLockOption("{\"javascript\":\"javascript:lock('{status}')\"}");
        assertEquals("javascript:lock('on')", lastScript(screen));
        assertEquals(app.getString(R.string.AppLock_setting_notice_004), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(LIB_POSITIVE).performClick();
        assertEquals(3002, shadowOf(screen).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void pushStatusAndToggleAnswerThePage() {
        AalcWebViewActivity screen = openSecondScreen();
        bridge(screen).PushStatus("{\"javascript\":\"javascript:push('{status}')\"}");
        // Notifications count as enabled here, so {status} becomes on.
        assertEquals("javascript:push('on')", lastScript(screen));
        bridge(screen).TogglePush("{\"javascript\":\"javascript:push('{status}')\"}");
        // Toggling push opens the system notification settings for the app instead of changing a
        // stored value.
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void secondScreenAccountCallsUpdateTheAccountAndBadgesAndTheLoungeCallGoesHome() {
        AalcWebViewActivity screen = openSecondScreen();
        // An update code makes the app store the account_info values, so the saved name becomes
        // Kim.
        bridge(screen).AccountInfo("{\"custom_info\":{\"code\":\"update\"},\"account_info\":{\"account_id\":\"kim\",\"user_name\":\"Kim\"}}");
        assertEquals("Kim", CommPreferenceReferenceDTO.getAccountInfo_Name(app));
        // Badge counts are stored as the strings the page sent.
        bridge(screen).ServiceAppUserData("{\"basket\":\"5\",\"notice\":\"2\"}");
        assertEquals("5", MenuBadgeCounts.getStorageBoxCount(app));
        assertEquals("2", MenuBadgeCounts.getNoticeCount(app));
        // The ShowLounge action starts the main web screen again.
        bridge(screen).ServiceAppUserFunction("{\"action\":\"ShowLounge\"}");
        awaitStarted(MainWebViewActivity.class);
    }

    /** The device's contacts: one picked phone number. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[] {"010-1234-5678"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void sharingMailNetworkAndContactNumberReachTheDeviceAndThePage() {
        // The share text is msg, a blank line, then link_url; the test checks neither subject nor
        // title.
        bridge(home).ShareSns("{\"subject\":\"News\",\"msg\":\"Look\",\"title\":\"T\",\"link_url\":\"https://example.org/n\"}");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Look\n\nhttps://example.org/n", share.getStringExtra(Intent.EXTRA_TEXT));

        bridge(home).SendEmail("{\"title\":\"Hi\",\"msg\":\"Body\",\"receiver_email\":[\"a@example.org\"]}");
        // The mail goes through a chooser as well; the SENDTO intent inside it carries the
        // receivers as an EXTRA_EMAIL array.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[] {"a@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        bridge(home).NetworkStatus("{\"javascript\":\"javascript:net('{network}','{wifi}','{connection_condition}')\"}");
        // network and wifi come from the emulated device, where the active network is not Wi-Fi,
        // and connection_condition is the on value set in setUp.
        assertEquals("javascript:net('on','off','on')", lastScript(home));

        // Registers the fake provider under the contacts authority, so the app's query for the
        // picked number reaches it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The page marks where the number goes with {RETURN}.
        bridge(home).SelectPhoneNum("{\"javascript\":\"javascript:phone('{RETURN}')\"}");
        ShadowActivity.IntentForResult pickIntent = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pickIntent.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pickIntent.intent.getData());
        // The app reads the number behind this returned URI from the fake provider and loads the
        // page's script with that number in place of {RETURN}.
        shadowOf(home).receiveResult(pickIntent.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));
        assertEquals("javascript:phone('010-1234-5678')", lastScript(home));
    }
}
