/*
 * Drives the home activity's JavaScript bridge under Robolectric and checks what each call leaves
 * behind: which player fragment opens and with what DTO, which viewer activity is started with
 * which extras, which javascript: URL the WebView is told to load, and what ends up on disk or in
 * SQLite. setUp gives each test its own portal server in a temporary folder, a freshly started
 * home activity and the bridge object taken from its WebView, and tearDown stops the server. The
 * bridge posts much of its work to the main thread, so the helpers lastUrl, fragmentDto and
 * shownDialog each drain the main looper before they read anything. network() fakes the active
 * connection, which selects the network_option branches in the player tests.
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

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.calledor.ebridge.aalcLib.MainWebViewActivity;

import app.jsbridge.BridgeInterface;
import kr.dravitro.webviewlibrary.am_ebook.epub.BookViewActivity;
import kr.dravitro.webviewlibrary.am_ebook.epub.SkyDatabase;
import kr.dravitro.webviewlibrary.am_imageview.DravitroImageViewActivity;
import kr.dravitro.webviewlibrary.am_player.MusicPlayer.AmAudioService;
import kr.dravitro.webviewlibrary.comm.CommPreferenceReferenceDTO;
import kr.dravitro.webviewlibrary.dto_class.ContentsInfoDTO;
import kr.dravitro.webviewlibrary.dto_class.MediaInfoDTO;
import kr.dravitro.webviewlibrary.localDB.AmDatabaseConstantDefine;
import portal.PortalServer;

/** The home page's bridge: players, viewers, cache sizes and deletion, the local database, purchase. */
@RunWith(RobolectricTestRunner.class)
public class BridgeMediaDataTest {

    /**
     * Buttons of the library's alert layout, named by position; the tests treat RIGHT
     * (negativeButton) as the button that plays and LEFT as the one that only closes the notice.
     */
    private static final int LEFT = kr.dravitro.webviewlibrary.R.id.positiveButton;
    private static final int RIGHT = kr.dravitro.webviewlibrary.R.id.negativeButton;

    /**
     * Each test gets its own portal data directory, which is deleted after the test, so files
     * served or written in one test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private PortalServer server;
    private MainWebViewActivity home;
    private BridgeInterface bridge;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server is started before the home activity so that it is already running when the
        // activity starts up.
        server = PortalTestSupport.startPortal(folder.newFolder("portal"));
        // Written to preferences before startHome, so the activity reads this account name as it
        // starts.
        CommPreferenceReferenceDTO.setAccountInfo_Name(app, "Hong Gildong");
        home = PortalTestSupport.startHome();
        // The object the page reaches under the name BridgeView; the tests call its methods
        // directly, passing the same JSON strings the page's JavaScript would pass.
        bridge = (BridgeInterface) shadowOf(home.getWebViewInstance()).getJavascriptInterface("BridgeView");
    }

    @After
    public void tearDown() {
        // Stopping the server after each test keeps a later test from reaching an earlier test's
        // server.
        PortalTestSupport.stopPortal(server);
    }

    /**
     * Replaces the active network with a connected one of the given ConnectivityManager type; the
     * tests use only TYPE_WIFI and TYPE_MOBILE.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The bridge loads its javascript: callback on the main thread, so without this idle the URL
     * read here could still be the previous one.
     */
    private String lastUrl() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home.getWebViewInstance()).getLastLoadedUrl();
    }

    /**
     * Returns the serializable "intent send DTO class" argument of the fragment with the given
     * tag, or null when no such fragment is attached; tests use the null to show that nothing was
     * played. The cast is unchecked, so the caller's variable type decides what T is.
     */
    @SuppressWarnings("unchecked")
    private <T> T fragmentDto(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : (T) fragment.requireArguments().getSerializable("intent send DTO class");
    }

    /**
     * Fails the test unless the most recent dialog exists and is still showing, and hands that
     * dialog back for button clicks.
     */
    private static Dialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    @Test
    public void soundListPlaysAndFreeVodOnWifiPlaysWithoutAsking() {
        // The device binds the player's service and plays what it is given.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AmAudioService.class),
                Robolectric.setupService(AmAudioService.class).onBind(null));
        // Every media source reports a 1000 ms duration, so the shadow player can prepare without
        // any real stream behind the URL.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        network(ConnectivityManager.TYPE_WIFI);
        // On Wi-Fi, confirm_network plays at once with no dialog; the free VOD's DTO carries the
        // URL and m_nFreeMedia 1.
        bridge.FreeVodPlay("{\"vod_url\":\"http://127.0.0.1/v.mp4\",\"network_option\":\"confirm_network\"}");
        assertNull(ShadowDialog.getLatestDialog());
        MediaInfoDTO vod = fragmentDto("vod");
        assertEquals("http://127.0.0.1/v.mp4", vod.m_strMediaStreamURL);
        assertEquals(1, vod.m_nFreeMedia);

        // ignore_network plays even on mobile data; the sound_list array is split into parallel
        // name and URL lists that keep the array's order.
        network(ConnectivityManager.TYPE_MOBILE);
        bridge.FreeSoundPlay("{\"sound_list\":[{\"sound_name\":\"One\",\"sound_url\":\"http://127.0.0.1/1.mp3\"},"
                + "{\"sound_name\":\"Two\",\"sound_url\":\"http://127.0.0.1/2.mp3\"}],\"network_option\":\"ignore_network\",\"title\":\"Songs\"}");
        MediaInfoDTO sound = fragmentDto("sound");
        assertEquals(1, sound.m_nFreeMedia);
        assertEquals("Songs", sound.m_strMediaTitle);
        assertEquals("[One, Two]", sound.m_alMusicNameList.toString());
        assertEquals("[http://127.0.0.1/1.mp3, http://127.0.0.1/2.mp3]", sound.m_alMusicUrlList.toString());
    }

    @Test
    public void authVodOnMobileDataAsksAndPlayStartsThePlayer() {
        network(ConnectivityManager.TYPE_MOBILE);
        // On mobile data, confirm_network shows the dialog first, so no vod fragment exists until
        // the play button is pressed.
        bridge.AuthVodPlay("{\"vod_auth_url\":\"http://127.0.0.1/auth\",\"network_option\":\"confirm_network\",\"title\":\"Film\",\"msg\":\"Mobile data\"}");
        Dialog dialog = shownDialog();
        assertNull(fragmentDto("vod"));
        assertEquals(app.getString(kr.dravitro.webviewlibrary.R.string.str_alert_dialog_button_caption_play),
                ((android.widget.Button) dialog.findViewById(RIGHT)).getText().toString());
        // The player is read as it opens: the auth request to a closed port fails and closes it.
        List<MediaInfoDTO> opened = new ArrayList<>();
        // The DTO is captured when the fragment attaches, because the fragment is gone again by
        // the time the looper settles. Passing false limits the callback to fragments added
        // directly to the home's manager.
        home.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override public void onFragmentAttached(FragmentManager fm, Fragment fragment, Context context) {
                if ("vod".equals(fragment.getTag())) opened.add((MediaInfoDTO) fragment.requireArguments().getSerializable("intent send DTO class"));
            }
        }, false);
        dialog.findViewById(RIGHT).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MediaInfoDTO vod = opened.get(0);
        assertEquals("http://127.0.0.1/auth", vod.m_strMediaStreamURL);
        // An authenticated play is marked with m_nFreeMedia 2, where the free plays above use 1;
        // the auth URL itself is used as the stream URL.
        assertEquals(2, vod.m_nFreeMedia);
        assertEquals("Film", vod.m_strMediaTitle);
    }

    @Test
    public void wifiOnlyOnMobileDataShowsTheNoticeAndPlaysNothing() {
        network(ConnectivityManager.TYPE_MOBILE);
        // With wifi_only on mobile data, only a notice is shown: its play button is hidden, and
        // LEFT dismisses it without opening any player.
        bridge.AuthSoundPlay("{\"sound_auth_url\":\"http://127.0.0.1/auth\",\"network_option\":\"wifi_only\",\"msg\":\"Wi-Fi only\"}");
        Dialog dialog = shownDialog();
        assertEquals(View.GONE, dialog.findViewById(RIGHT).getVisibility());
        dialog.findViewById(LEFT).performClick();
        assertFalse(dialog.isShowing());
        assertNull(fragmentDto("sound"));
    }

    @Test
    public void comicPhotoAndBookOpenWithThePagesData() {
        // The image list becomes parallel URL and title arrays in the viewer's bundle, next to the
        // background string.
        bridge.PhotoView("{\"img_list\":[{\"img_name\":\"A\",\"img_url\":\"http://127.0.0.1/a.png\"}],\"background\":\"#000000\"}");
        Bundle photos = awaitStarted(DravitroImageViewActivity.class).getBundleExtra("intent send Bundle Object");
        assertArrayEquals(new String[]{"http://127.0.0.1/a.png"}, photos.getStringArray("photo_url_list"));
        assertArrayEquals(new String[]{"A"}, photos.getStringArray("photo_title_list"));
        assertEquals("#000000", photos.getString("photo_bg"));

        // An ebook opens a separate activity whose DTO is tagged with category "ebook" and keeps
        // the download URL and local file name as given.
        bridge.EbookView("{\"title\":\"Book\",\"file_url\":\"http://127.0.0.1/b.zip\",\"app_storage_file_name\":\"b.epubs\"}");
        ContentsInfoDTO book = (ContentsInfoDTO) awaitStarted(BookViewActivity.class).getSerializableExtra("intent send DTO class");
        assertEquals("ebook", book.m_strCategory);
        assertEquals("http://127.0.0.1/b.zip", book.m_strFileDownloadURL);
        assertEquals("b.epubs", book.m_strFileName);

        // A URL on the portal for a file that is not served, so the comic viewer's download ends
        // in a failure dialog.
        String zip = server.getBaseUrl() + "files/missing.zip";
        // Unlike photos and ebooks, the comic opens as a fragment inside the home activity, tagged
        // "cartoon", and its DTO also carries the next volume's auth URL.
        bridge.CartoonView("{\"title\":\"Comic\",\"file_url\":\"" + zip + "\",\"app_storage_file_name\":\"c.zip\","
                + "\"next_cartoon_auth_xml_url\":\"http://127.0.0.1/next\"}");
        ContentsInfoDTO comic = fragmentDto("cartoon");
        assertEquals("cartoon", comic.m_strCategory);
        assertEquals("Comic", comic.m_strTitle);
        assertEquals(zip, comic.m_strFileDownloadURL);
        assertEquals("http://127.0.0.1/next", comic.m_strNextCartoonVolumeInfoXmlURL);
        // The viewer's download ends (the stand-in has no such file) before the next test starts.
        await("the comic download's end", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cacheSizesAreReportedAndDeletingEmptiesThemAndTheBookTables() throws Exception {
        // Cartoon files of 5 and 3 bytes and an ebook file of 7 bytes; each reported size is the
        // byte total under its own cache folder, 5 + 3 = 8 for cartoons.
        File cartoon = new File(app.getCacheDir(), "cartoon/vol1/p1.jpg");
        File ebook = new File(app.getCacheDir(), "ebook/book1/c1.xhtml");
        PortalTestSupport.write(cartoon, "12345");
        PortalTestSupport.write(new File(app.getCacheDir(), "cartoon/vol1/p2.jpg"), "123");
        PortalTestSupport.write(ebook, "1234567");
        // A Bookmark row is inserted so the test can show that EbookDeleteData also empties the
        // book database tables, not only the files.
        SkyDatabase books = new SkyDatabase(app, "");
        books.execSQL("INSERT INTO Bookmark (BookCode) VALUES (7)");

        // The {size} placeholder in the given template is replaced with the byte total and the
        // result is loaded into the WebView.
        bridge.CartoonDataSize("{\"javascript\":\"javascript:size({size})\"}");
        assertEquals("javascript:size(8)", lastUrl());
        bridge.EbookDataSize("{\"javascript\":\"javascript:size({size})\"}");
        assertEquals("javascript:size(7)", lastUrl());

        // {result} becomes "success", and the volume's folder is removed along with its files.
        bridge.CartoonDeleteData("{\"javascript\":\"javascript:done('{result}')\"}");
        assertEquals("javascript:done('success')", lastUrl());
        assertFalse(cartoon.getParentFile().exists());
        bridge.EbookDeleteData("{\"javascript\":\"javascript:done('{result}')\"}");
        assertEquals("javascript:done('success')", lastUrl());
        assertFalse(ebook.getParentFile().exists());
        try (Cursor rows = books.getReadableDatabase().rawQuery("SELECT * FROM Bookmark", null)) {
            assertEquals(0, rows.getCount());
        }
        books.close();
    }

    @Test
    public void sqlRunsOnTheNamedDatabaseAndInvalidSqlFails() throws Exception {
        // GeneralExec creates or opens the named database file and runs one statement. The
        // template has no javascript: scheme, yet the loaded URL has one.
        bridge.GeneralExec("{\"database\":\"notes.db\",\"query\":\"CREATE TABLE note (id INTEGER, body TEXT)\",\"javascript\":\"made('{result}')\"}");
        assertEquals("javascript:made('success')", lastUrl());
        bridge.GeneralExec("{\"database\":\"notes.db\",\"query\":\"INSERT INTO note VALUES (1, 'first'), (2, 'second')\",\"javascript\":\"added('{result}')\"}");
        assertEquals("javascript:added('success')", lastUrl());
        // An INSERT into a table that does not exist is reported as "failure" through the callback
        // rather than thrown.
        bridge.GeneralExec("{\"database\":\"notes.db\",\"query\":\"INSERT INTO nowhere VALUES (3)\",\"javascript\":\"added('{result}')\"}");
        assertEquals("javascript:added('failure')", lastUrl());

        // {RETURN} is replaced with a JSON array holding one object per row, keyed by column name;
        // rows come back in the query's ORDER BY order.
        bridge.GeneralSelect("{\"database\":\"notes.db\",\"query\":\"SELECT id, body FROM note ORDER BY id\",\"javascript\":\"rows({RETURN})\"}");
        String url = lastUrl();
        assertTrue(url, url.startsWith("javascript:rows(") && url.endsWith(")"));
        // Strips "javascript:rows(" and the closing parenthesis to leave the JSON array text.
        JSONArray rows = new JSONArray(url.substring("javascript:rows(".length(), url.length() - 1));
        assertEquals(2, rows.length());
        assertEquals("second", rows.getJSONObject(1).getString("body"));
        // Databases named by the page are created in the library's default database directory.
        assertTrue(new File(AmDatabaseConstantDefine.getDefaultDatabaseFullPath(app), "notes.db").isFile());
    }

    /**
     * Asks the bridge to fetch shop.db from the portal, with a condition query run against the
     * local copy, and returns the JSON report the callback receives.
     */
    private JSONObject downloadDb(String call) throws Exception {
        bridge.DbFileDownload("{\"database\":\"shop.db\",\"file_url\":\"" + server.getBaseUrl() + "data/files/shop.db\","
                + "\"download_condition\":\"SELECT count(*) FROM item WHERE name = 'stale'\",\"javascript\":\"javascript:" + call + "({RETURN})\"}");
        // The report follows the download after a short delay on the main thread.
        await("the download report", () -> {
            // Each poll moves the main looper's clock 100 ms so the delayed report can run;
            // String.valueOf turns a null URL into text so startsWith cannot fail on it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return String.valueOf(shadowOf(home.getWebViewInstance()).getLastLoadedUrl()).startsWith("javascript:" + call + "(");
        });
        String url = lastUrl();
        return new JSONObject(url.substring(("javascript:" + call + "(").length(), url.length() - 1));
    }

    @Test
    public void databaseFileIsDownloadedWhenMissingOrWhenTheConditionSaysSo() throws Exception {
        // The served file is built with SQLite itself and holds one 'fresh' row, so the
        // condition's count of 'stale' rows is 0 in any copy of it.
        File served = new File(server.getDataDir(), "files/shop.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(served, null);
        db.execSQL("CREATE TABLE item (name TEXT)");
        db.execSQL("INSERT INTO item VALUES ('fresh')");
        db.close();
        File stored = new File(AmDatabaseConstantDefine.getDefaultDatabaseFullPath(app), "shop.db");

        // With no local copy, the report says should_download "1" and "success", and the stored
        // bytes equal the served file's.
        JSONObject report = downloadDb("first");
        assertEquals("1", report.getString("should_download"));
        assertEquals("success", report.getString("download_result"));
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(stored.toPath()));

        // the home screen's own calls may come in meanwhile: only the file's requests count
        long requests = server.getRequestLog().stream().filter(r -> r.endsWith("shop.db")).count();
        // The local copy exists and the condition counts 0 rows, so the report says "0" and no
        // further request for shop.db reaches the server.
        assertEquals("0", downloadDb("kept").getString("should_download"));
        assertEquals(requests, server.getRequestLog().stream().filter(r -> r.endsWith("shop.db")).count());

        // Adding a 'stale' row makes the condition count 1, which triggers a new download; the
        // served copy then replaces the local one byte for byte, dropping that row.
        bridge.GeneralExec("{\"database\":\"shop.db\",\"query\":\"INSERT INTO item VALUES ('stale')\",\"javascript\":\"added('{result}')\"}");
        assertEquals("1", downloadDb("again").getString("should_download"));
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void purchaseEndsUnpaid() {
        // A purchase request ends with a toast whose exact text is compared, and nothing else is
        // checked.
        bridge.PlatformIAP("{\"iap_product_info_url\":\"http://127.0.0.1/product\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("결제 기능을 이용할 수 없습니다.", ShadowToast.getTextOfLatestToast());
    }
}
