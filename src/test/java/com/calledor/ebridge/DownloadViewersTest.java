/*
 * Exercises the comic download path and the two image viewers as the page's bridge opens them,
 * against a portal server that serves files from a temporary data/files folder. zip() builds
 * archives of generated PNG pages there; a CartoonView call brings up
 * FileDownloadProgressFragment, whose storage permission request awaitDownloadScreen answers as
 * denied. The outcome is then read from the Otto bus events gathered in results, from dialogs and
 * from the files left in the cache. The comic viewer is driven by synthetic taps on its visible
 * page and checked through its page counter and seek bar. The photo viewer is checked through the
 * width-to-height ratio of the image it is showing.
 */
package com.calledor.ebridge;

import static com.calledor.ebridge.PortalTestSupport.await;
import static com.calledor.ebridge.PortalTestSupport.awaitStarted;
import static com.calledor.ebridge.PortalTestSupport.drawFrames;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.calledor.ebridge.aalcLib.MainWebViewActivity;

import app.jsbridge.BridgeInterface;
import cartoon.viewer.CartoonViewerFragment;
import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.am_imageview.DravitroImageViewActivity;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.comm.CommPreferenceReferenceDTO;
import kr.dravitro.webviewlibrary.comm.FileDownloadProgressFragment;
import kr.dravitro.webviewlibrary.dto_class.ContentsInfoDTO;
import kr.dravitro.webviewlibrary.eventBus.OttoEventBusProvider;
import kr.dravitro.webviewlibrary.eventBus.OttoEventForResult;
import portal.PortalServer;
import uk.co.senab.photoview.PhotoView;

/** Comic downloads (progress screen, unzip), the comic viewer and the photo viewer, opened from the page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class DownloadViewersTest {

    /**
     * Each test gets its own data folder, so archives made for one test are never served to
     * another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private PortalServer server;
    /**
     * Files placed here are served under the base URL followed by "data/files/".
     */
    private File files;
    /**
     * The permission request answered last; awaitDownloadScreen compares requests by identity, so
     * each download waits for its own new request instead of reusing an old one.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * Filled by resultListener in the order the bus delivers events.
     */
    private final List<OttoEventForResult> results = new ArrayList<>();
    private final Object resultListener = new Object() {
        @Subscribe
        public void onResult(OttoEventForResult result) {
            results.add(result);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File data = folder.newFolder("portal");
        files = new File(data, "files");
        server = PortalTestSupport.startPortal(data);
        // A static setting of the library, set to "on" before the home activity starts.
        AppSettingPreferenceDTO.connectionCondition = "on";
        CommPreferenceReferenceDTO.setAccountInfo_Name(app, "Hong Gildong");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS); // notifications are allowed here
        // Unregistered in tearDown so that no listener outlives its test.
        OttoEventBusProvider.getInstance().register(resultListener);
    }

    @After
    public void tearDown() {
        OttoEventBusProvider.getInstance().unregister(resultListener);
        PortalTestSupport.stopPortal(server);
    }

    /**
     * Encodes a blank RGB image of the given size as PNG bytes; only the size matters, since the
     * photo test tells images apart by their aspect ratio.
     */
    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** A zip in the stand-in's files whose entries are PNG pages (or any name given). */
    private File zip(String name, String... entries) throws Exception {
        // Entry i is a PNG of width 40 + i and height 60, so no two pages in one archive have the
        // same bytes; the entry name is written as given, even one that climbs out of a folder.
        files.mkdirs();
        File zip = new File(files, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < entries.length; i++) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(png(40 + i, 60));
                out.closeEntry();
            }
        }
        return zip;
    }

    private MainWebViewActivity startHome() {
        return PortalTestSupport.startHome();
    }

    /** The page's CartoonView call for a file of the stand-in, with the stand-in's next-volume and finish URLs. */
    private void cartoonView(MainWebViewActivity home, String name, String md5, String next) {
        // Builds the CartoonView JSON: the file's portal URL, the same name for local storage, the
        // checksum, and next-volume and finish URLs whose file parameter tells the portal which
        // volume is meant.
        String base = server.getBaseUrl();
        bridge(home).CartoonView("{\"title\":\"" + name + "\",\"file_url\":\"" + base + "data/files/" + name + "\","
                + "\"app_storage_file_name\":\"" + name + "\",\"md5_checksum\":\"" + md5 + "\","
                + "\"next_cartoon_auth_xml_url\":\"" + base + "2.0/contents/cartoon_auth.php?file=" + next + "\","
                + "\"play_finish_xml_url\":\"" + base + "2.0/contents/play_finish.php?file=" + name + "\"}");
    }

    private static BridgeInterface bridge(MainWebViewActivity home) {
        return (BridgeInterface) shadowOf(home.getWebViewInstance()).getJavascriptInterface("BridgeView");
    }

    /**
     * Returns the first fragment of the given class among the home's fragments, or null when there
     * is none.
     */
    private static <T extends Fragment> T fragment(MainWebViewActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Waits for the download screen and its storage permission request, and answers it as the system
     * does from Android 13: denied.
     */
    private FileDownloadProgressFragment awaitDownloadScreen(MainWebViewActivity home) {
        // Waits until the download screen is attached and a permission request newer than the last
        // one answered has been made.
        await("the download screen", () -> fragment(home, FileDownloadProgressFragment.class) != null
                && shadowOf(home).getLastRequestedPermission() != answered);
        answered = shadowOf(home).getLastRequestedPermission();
        // Builds the result in the extras format the framework uses for permission results, with a
        // single denied entry.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", answered.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
        // dispatchRequestPermissionsResult is a hidden Activity method and is reached through
        // reflection, so the answer arrives the way a real permission result would.
        ReflectionHelpers.callInstanceMethod(Activity.class, home, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, answered.requestCode), ClassParameter.from(Intent.class, answer));
        return fragment(home, FileDownloadProgressFragment.class);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialogMessage);
    }

    /**
     * A down and an up 10 ms apart at the given fraction of the page's width and y = 10; in these
     * tests 0.5 toggles the title and seek bars and 0.9 turns to the next page.
     */
    private static void tap(View page, float fraction) {
        long now = SystemClock.uptimeMillis();
        float x = page.getWidth() * fraction;
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /**
     * The page view is found through the recycler's first visible position, so taps always land on
     * whichever page is on screen.
     */
    private static View visiblePage(CartoonViewerFragment viewer) {
        RecyclerView pager = viewer.getView().findViewById(R.id.cartoonRecycler);
        LinearLayoutManager layout = (LinearLayoutManager) pager.getLayoutManager();
        return layout.findViewByPosition(layout.findFirstVisibleItemPosition());
    }

    @Test
    public void comicDownloadsWithProgressUnderTheCodesNameUnpacksAndReportsTheResult() throws Exception {
        File volume = zip("vol1.ctzs", "1.png", "2.png", "3.png");
        String url = server.getBaseUrl() + "data/files/vol1.ctzs";
        MainWebViewActivity home = startHome();
        // No app_storage_file_name is given, which leads to the URL-derived file name checked
        // below.
        bridge(home).CartoonView("{\"title\":\"vol1\",\"file_url\":\"" + url + "\"}");
        View screen = awaitDownloadScreen(home).getView();

        await("the download result", () -> !results.isEmpty());
        // The viewer's result reaches the bus with request code 3007, carrying the DTO in its
        // intent.
        assertEquals(3007, results.get(0).getM_nRequestCode());
        ContentsInfoDTO dto = (ContentsInfoDTO) results.get(0).getM_objData().getSerializableExtra("intent send DTO class");
        // An encrypted volume without a given name is stored under the MD5 of its URL, still encrypted.
        File stored = new File(app.getCacheDir(), "cartoon/" + CommFunc.convertStringToMD5(url) + ".ctzs");
        assertEquals(stored, new File(dto.m_strDownloadFilePath));
        assertTrue(dto.m_bCheckEncrypt);
        assertArrayEquals(Files.readAllBytes(volume.toPath()), Files.readAllBytes(stored.toPath()));
        // The progress text is read from the view kept earlier, because the screen's fragment is
        // removed once the download ends.
        assertEquals("100%", text(screen, R.id.tv_file_percent));
        assertEquals(null, fragment(home, FileDownloadProgressFragment.class));
        // All three entries were unpacked into the DTO's unzip folder.
        assertEquals(3, new File(dto.m_strUnzipFolderFullPath).list().length);
    }

    @Test
    public void comicOpensOnPageOneTurnsPagesOffersTheNextVolumeAndRestoresThePage() throws Exception {
        zip("vol1.zip", "1.png", "2.png", "3.png");
        zip("vol2.zip", "1.png");
        MainWebViewActivity home = startHome();
        cartoonView(home, "vol1.zip", "", "vol2.zip");
        awaitDownloadScreen(home);
        CartoonViewerFragment viewer = fragment(home, CartoonViewerFragment.class);
        View screen = viewer.getView();
        // The counter pads each number to three characters, so page 1 of 3 reads "  1/  3".
        await("page 1", () -> "  1/  3".equals(text(screen, R.id.tv_cartoonPageNum)));
        // Letting time pass and drawing frames gives the pages a laid-out width, which tap() needs
        // to work out its x position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawFrames(home);

        tap(visiblePage(viewer), 0.5f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_cartoonTitleBar).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cartoonSeekBar).getVisibility());
        tap(visiblePage(viewer), 0.9f);
        drawFrames(home);
        assertEquals("  2/  3", text(screen, R.id.tv_cartoonPageNum));
        tap(visiblePage(viewer), 0.9f);
        drawFrames(home);
        assertEquals("  3/  3", text(screen, R.id.tv_cartoonPageNum));
        // The seek bar counts from zero, so page 3 of 3 is progress 2.
        assertEquals(2, ((SeekBar) screen.findViewById(R.id.cartoonSeekBar)).getProgress());

        // A tap past the last page asks about the next volume and reports the finished volume to
        // the portal with playComplete "1".
        tap(visiblePage(viewer), 0.9f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.imageview_dialog_is_nextcartoon), dialogMessage());
        await("the finish notice", () -> server.getLastFinishReport() != null);
        assertEquals("vol1.zip", server.getLastFinishReport().file);
        assertEquals("1", server.getLastFinishReport().playComplete);
        // In this dialog positiveButton declines, so the viewer stays on vol1 until back closes
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick(); // "no"
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, fragment(home, CartoonViewerFragment.class));

        // Opening the same volume again starts on the page saved before, page 3, with no download
        // screen awaited.
        cartoonView(home, "vol1.zip", "", "vol2.zip");
        shadowOf(Looper.getMainLooper()).idle();
        CartoonViewerFragment again = fragment(home, CartoonViewerFragment.class);
        await("the saved page", () -> "  3/  3".equals(text(again.getView(), R.id.tv_cartoonPageNum)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawFrames(home);
        tap(visiblePage(again), 0.9f);
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting loads vol2 through a new download screen into the same viewer fragment, which
        // then shows vol2's single page and its title.
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick(); // "yes"
        awaitDownloadScreen(home);
        await("the next volume", () -> "  1/  1".equals(text(again.getView(), R.id.tv_cartoonPageNum)));
        assertEquals("vol2", text(again.getView(), R.id.tv_cartoonTitle));
        // The stand-in has no volume after this one: the code's last-page message instead of a dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawFrames(home);
        // On the last page of the last volume, tapping forward only shows the last-page toast.
        tap(visiblePage(again), 0.9f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.imageview_toast_is_lastpage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDownloadsAndRefusedArchivesAreReported() throws Exception {
        MainWebViewActivity home = startHome();
        // The portal has no such file, so the failure dialog shows the server's "Not Found" text.
        cartoonView(home, "missing.zip", "", "");
        awaitDownloadScreen(home);
        await("the failure", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Not Found", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        zip("vol1.zip", "1.png");
        // With external storage unmounted, the download fails with a message about storage space;
        // mounting it again keeps that failure out of the next steps.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        cartoonView(home, "vol1.zip", "", "");
        awaitDownloadScreen(home);
        await("the storage failure", () -> ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogMessage(), dialogMessage().contains("공간이 부족합니다"));
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // An entry named "../x" would land outside the unpack folder; the archive is refused with
        // a message ending in that name, and nothing is written to cartoon/x.
        zip("climbing.zip", "1.png", "../x");
        cartoonView(home, "climbing.zip", "", "");
        awaitDownloadScreen(home);
        await("the refusal", () -> ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogMessage(), dialogMessage().endsWith(": ../x"));
        assertFalse(new File(app.getCacheDir(), "cartoon/x").exists());
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        zip("damaged.zip", "1.png");
        // With this md5_checksum the expected outcome is a message mentioning the checksum, and
        // none of the archive's pages unpacked.
        cartoonView(home, "damaged.zip", "00000000000000000000000000000000", "");
        awaitDownloadScreen(home);
        await("the checksum failure", () -> ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogMessage(), dialogMessage().contains("checksum"));
        assertFalse(new File(app.getCacheDir(), "cartoon/damaged/1.png").exists());
    }

    /**
     * Width divided by height of the drawable being shown: 1 for square.png (40×40), 2 for
     * wide.png (80×40), and 0 while nothing is shown yet.
     */
    private static float shownAspect(DravitroImageViewActivity viewer) {
        Drawable shown = ((ImageView) viewer.findViewById(R.id.amphotoview)).getDrawable();
        return shown == null ? 0 : (float) shown.getIntrinsicWidth() / shown.getIntrinsicHeight();
    }

    @Test
    public void photoViewerPagesToTheLastImageAndHidesTheButtonsForOne() throws Exception {
        files.mkdirs();
        Files.write(new File(files, "square.png").toPath(), png(40, 40));
        Files.write(new File(files, "wide.png").toPath(), png(80, 40));
        String base = server.getBaseUrl() + "data/files/";
        MainWebViewActivity home = startHome();
        bridge(home).PhotoView("{\"background\":\"#336699\",\"img_list\":[{\"img_name\":\"a\",\"img_url\":\"" + base
                + "square.png\"},{\"img_name\":\"b\",\"img_url\":\"" + base + "wide.png\"}]}");
        // Robolectric records the started intent without launching the activity, so the viewer is
        // built and set up from that intent here.
        DravitroImageViewActivity viewer = Robolectric.buildActivity(DravitroImageViewActivity.class,
                awaitStarted(DravitroImageViewActivity.class)).setup().get();
        // The background string "#336699" is applied as an opaque color, 0xFF336699.
        assertEquals(0xFF336699, ((ColorDrawable) viewer.findViewById(R.id.xml_AmImagePhotoView).getBackground()).getColor());
        // The photo view allows zooming up to ten times.
        assertEquals(10f, ((PhotoView) viewer.findViewById(R.id.amphotoview)).getMaximumScale(), 0f);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ll_button_area).getVisibility());
        await("the first image", () -> shownAspect(viewer) == 1f);

        viewer.findViewById(R.id.btn_id_photo_next).performClick();
        await("the second image", () -> shownAspect(viewer) == 2f);
        // Next on the last image does nothing: after a second of idling the wide image is still
        // the one shown.
        viewer.findViewById(R.id.btn_id_photo_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2f, shownAspect(viewer), 0f);
        viewer.findViewById(R.id.btn_id_photo_prev).performClick();
        await("the first image again", () -> shownAspect(viewer) == 1f);

        // With a single image the previous and next buttons are hidden altogether.
        bridge(home).PhotoView("{\"img_list\":[{\"img_name\":\"a\",\"img_url\":\"" + base + "wide.png\"}]}");
        DravitroImageViewActivity single = Robolectric.buildActivity(DravitroImageViewActivity.class,
                awaitStarted(DravitroImageViewActivity.class)).setup().get();
        assertEquals(View.GONE, single.findViewById(R.id.ll_button_area).getVisibility());
        await("the only image", () -> shownAspect(single) == 2f);
    }
}
