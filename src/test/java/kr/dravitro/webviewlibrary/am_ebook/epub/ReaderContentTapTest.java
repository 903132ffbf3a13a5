/*
 * Feeds the chapter WebView the events its engine script would raise and checks where the reader
 * sends them. Links arrive as systemevent: URLs through the WebViewClient's
 * shouldOverrideUrlLoading. A tap on the page makes the reader evaluate getNodeInformation, and
 * the test answers through the stored callback with a node description. Listeners set as a host
 * would set them record clicks and full-screen views in two lists for the assertions.
 */
package kr.dravitro.webviewlibrary.am_ebook.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.reader.BookModelTest;
import app.reader.ContentClickListener;
import app.reader.VideoFullScreenListener;

/** Taps on the content of a page in the e-book screen, as the engine script reports them. */
@RunWith(RobolectricTestRunner.class)
public class ReaderContentTapTest {

    private static void send(WebView chapter, String event) {
        // Hands the URL to the chapter's WebViewClient, as the WebView does on navigation, then
        // runs 100 ms of main-looper time for any work this posted.
        shadowOf(chapter).getWebViewClient().shouldOverrideUrlLoading(chapter, event);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void aLinkToAnotherChapterWithAFragmentOpensThatChapter() throws Exception {
        BookViewActivity screen = ReaderScreenSupport.open(BookModelTest.book());
        WebView chapter = ReaderScreenSupport.chapter(screen, "ch1.xhtml");
        // One page is enough here; the link needs only a chapter that has been laid out.
        ReaderScreenSupport.paged(chapter, 1);

        // The href keeps the %20 and carries the fragment #s2; the target chapter is then looked
        // up under that encoded name.
        send(chapter, "systemevent:link?href=chapter%20three.xhtml#s2&time=1&end");
        WebView third = ReaderScreenSupport.chapter(screen, "chapter%20three.xhtml");
        assertNotNull(third);
    }

    /**
     * Filled by the listeners set in openListening; JUnit makes a new test instance for each test,
     * so both lists start empty.
     */
    private final List<String> clicks = new ArrayList<>();
    private final List<View> fullScreen = new ArrayList<>();

    /** The screen on its first chapter, with a click listener and a video listener as a host sets them. */
    private WebView openListening(BookViewActivity screen) throws Exception {
        screen.m_objReFlowableControl.setClickListener(new ContentClickListener() {
            @Override public boolean ignoreLink(int x, int y, String s) { return false; }
            @Override public void onAudioClicked(int x, int y, String s) { clicks.add("audio " + s); }
            @Override public void onClick(int x, int y) { clicks.add("click"); }
            @Override public void onIFrameClicked(int x, int y, String s) { clicks.add("iframe " + s); }
            @Override public void onImageClicked(int x, int y, String s) { clicks.add("image " + s); }
            @Override public void onLinkClicked(int x, int y, String s) { clicks.add("link " + s); }
            @Override public void onLinkForLinearNoClicked(int x, int y, String s) { clicks.add("nonlinear " + s); }
            @Override public void onVideoClicked(int x, int y, String s) { clicks.add("video " + s); }
        });
        screen.m_objReFlowableControl.setVideoListener(new VideoFullScreenListener() {
            @Override public void onVideoEntersFullScreen(View view) { fullScreen.add(view); }
            // Exiting clears the list, so an empty list after onHideCustomView shows that the exit
            // was reported.
            @Override public void onVideoExitsFromFullScreen() { fullScreen.clear(); }
        });
        WebView chapter = ReaderScreenSupport.chapter(screen, "ch1.xhtml");
        ReaderScreenSupport.paged(chapter, 1);
        return chapter;
    }

    /** A tap on the page, answered by the engine script's description of the node under it. */
    private static void tap(BookViewActivity screen, WebView chapter, String node) {
        View reader = screen.m_objReFlowableControl;
        ReaderBookmarkTest.tapAt(reader, reader.getWidth() / 2f, reader.getHeight() / 2f);
        // The tap must have made the reader ask the chapter for the node under the point; the
        // failure message shows the script that was actually run.
        assertTrue(shadowOf(chapter).getLastEvaluatedJavascript(), shadowOf(chapter).getLastEvaluatedJavascript().startsWith("getNodeInformation("));
        // evaluateJavascript delivers its result as a JSON value, so the node text is wrapped in
        // quotes, as a JavaScript string result would be.
        shadowOf(chapter).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + node + "\"");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anImageTapReachesTheClickListenerWithTheImage() throws Exception {
        BookViewActivity screen = ReaderScreenSupport.open(BookModelTest.book());
        WebView chapter = openListening(screen);
        // The node is described as name=value pairs joined by & and closed by end; an img node
        // with source images/cover.png leads to the image click.
        tap(screen, chapter, "name=img&source=images/cover.png&mediaSource=&hReference=&hasVideo=false&hasFrame=false&end");
        assertEquals(List.of("image images/cover.png"), clicks);
    }

    @Test
    public void aVideoTapIsReportedAndItsFullScreenGoesToTheVideoListener() throws Exception {
        BookViewActivity screen = ReaderScreenSupport.open(BookModelTest.book());
        WebView chapter = openListening(screen);
        // For a video node the path reported is mediaSource, not source, which is empty here.
        tap(screen, chapter, "name=video&source=&mediaSource=media/film.mp4&hReference=&hasVideo=true&hasFrame=false&end");
        assertEquals(List.of("video media/film.mp4"), clicks);

        View video = new View(screen);
        // Full screen goes through the chrome client, and the view it shows reaches the video
        // listener unchanged.
        shadowOf(chapter).getWebChromeClient().onShowCustomView(video, () -> {});
        assertEquals(List.of(video), fullScreen);
        shadowOf(chapter).getWebChromeClient().onHideCustomView();
        assertTrue(fullScreen.isEmpty());
    }

    @Test
    public void anExternalLinkGoesToTheClickListener() throws Exception {
        BookViewActivity screen = ReaderScreenSupport.open(BookModelTest.book());
        WebView chapter = openListening(screen);
        // An absolute https href is not a chapter, so it reaches onLinkClicked with the full URL.
        send(chapter, "systemevent:link?href=https://example.org/a&time=1&end");
        assertEquals(List.of("link https://example.org/a"), clicks);
    }
}
