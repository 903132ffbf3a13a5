/*
 * Drives the reader's media-overlay playback against Robolectric's shadow media player. The helper
 * rewrites chapter 2's SMIL so that each clip runs to the end of its own file, opens the book on
 * that chapter and installs a listener that records the reader's reports. Completions are then
 * fired by hand through a captured player, and the tests check the order of the reported events.
 * The other tests check which page a parallel resolves to and the script that colours its element.
 * The fields are per-test state filled by callbacks, so complete() only works after a test has
 * installed the create listener.
 */
package kr.dravitro.webviewlibrary.am_ebook.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.reader.AudioPlayerTest;
import app.reader.BookModelTest;
import app.reader.CurlBookView;
import app.reader.MediaOverlayListener;
import app.reader.ParElement;
import app.reader.SpineItem;
import app.reader.TextSegment;

/** The chapter's SMIL parallels in the e-book screen: they play on Robolectric's media player, open their page and are marked. */
@RunWith(RobolectricTestRunner.class)
public class ReaderMediaOverlayTest {
    /**
     * The listener's reports in arrival order, as "start id", "end id" and "done"; tests compare
     * whole lists, so both order and count matter.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Each data source the media info provider was asked about, one per clip the player prepares.
     */
    private final List<DataSource> sources = new ArrayList<>();
    /**
     * The full audio path of the most recently started parallel, set in onParallelStarted.
     */
    private String path;

    /**
     * Players captured by the create listener; it stays empty unless a test installs that
     * listener.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    // The clip's file ends: its player reports completion.
    private void complete() {
        // Always fires on the first player captured, for the second clip too.
        shadowOf(players.get(0)).invokeCompletionListener();
        // Runs what the reader posted in response, so its events are recorded before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chapter 2's clips end with their files (no clip ends), opened on chapter 2 with the overlay listener. */
    private BookViewActivity openOnClipsWithoutAnEnd() throws Exception {
        // Each clip of ch2.mp3 whose clipEnd is 4.25s or 7500ms becomes one.mp3 or two.mp3 from 0s
        // with no clipEnd, so only the file's completion can end it; [^"]* takes whatever
        // clipBegin was.
        Map<String, String> files = BookModelTest.book();
        files.put("OEBPS/ch2.smil", files.get("OEBPS/ch2.smil").replaceAll("audio/ch2.mp3\" clipBegin=\"[^\"]*\" clipEnd=\"4.25s", "audio/one.mp3\" clipBegin=\"0s")
                .replaceAll("audio/ch2.mp3\" clipBegin=\"[^\"]*\" clipEnd=\"7500ms", "audio/two.mp3\" clipBegin=\"0s"));
        // With the itemrefs swapped, ch2 becomes the first spine item, so the screen opens on it.
        files.put("OEBPS/content.opf", files.get("OEBPS/content.opf").replace("<itemref idref=\"c1\"/><itemref idref=\"c2\"/>", "<itemref idref=\"c2\"/><itemref idref=\"c1\"/>"));
        BookViewActivity screen = ReaderScreenSupport.open(files);
        screen.m_objReFlowableControl.setMediaOverlayListener(new MediaOverlayListener() {
            @Override public void onParallelStarted(ParElement parallel) { events.add("start " + parallel.id); path = parallel.audio.fullPath; }
            @Override public void onParallelEnded(ParElement parallel) { events.add("end " + parallel.id); }
            @Override public void onParallelsEnded() { events.add("done"); }
            // The TTS hooks are inert here, since only SMIL parallels are played.
            @Override public ArrayList makeParallelsForTTS(int chapterIndex, String text) { return null; }
            @Override public void onSynthesisToFileRequested(TextSegment segment) {}
            @Override public String postProcessText(String text) { return text; }
        });
        WebView chapter = ReaderScreenSupport.chapter(screen, "ch2.xhtml");
        ReaderScreenSupport.paged(chapter, 2);
        // The engine script gives the second parallel's text the chapter's second page.
        assertEquals("getPageIndexById3('s2')", shadowOf(chapter).getLastEvaluatedJavascript());
        shadowOf(chapter).getLastEvaluatedJavascriptCallback().onReceiveValue("1");
        return screen;
    }

    @Test
    public void theChaptersParallelsPlayInOrderThenTheEndIsReported() throws Exception {
        // Each source gets a 10000 ms duration and no preparation delay, and is recorded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            return new ShadowMediaPlayer.MediaInfo(10000, 0);
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        BookViewActivity screen = openOnClipsWithoutAnEnd();

        screen.m_objReFlowableControl.playFirstParallelInPage();
        assertEquals(List.of("start p1"), events);
        // The audio is served over local HTTP on a loopback host and any port, under the book's
        // folder.
        assertTrue(path, path.matches("http://(127\\.0\\.0\\.1|localhost):\\d+/three/OEBPS/audio/one\\.mp3"));
        // Only the first clip has been prepared so far, from that URL.
        assertEquals(List.of(DataSource.toDataSource(screen, Uri.parse(path))), sources);

        complete();
        assertEquals(List.of("start p1", "end p1", "start p2"), events);
        assertEquals(2, sources.size());
        assertEquals(1, screen.m_objReFlowableControl.getPageInformation().pageIndex);
        // After the last parallel the reader reports its end and then that all have ended.
        complete();
        assertEquals(List.of("start p1", "end p1", "start p2", "end p2", "done"), events);
    }

    // A clip without an end plays on while its progress comes in, and stays on it once paused.
    @Test
    public void aPausedClipStaysOnItsParallel() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        BookViewActivity screen = openOnClipsWithoutAnEnd();

        screen.m_objReFlowableControl.playFirstParallelInPage();
        AudioPlayerTest.advance(200);
        // Progress on a clip with no end does not end p1.
        assertEquals(List.of("start p1"), events);
        screen.m_objReFlowableControl.pauseTts();
        // Time passing while paused brings no end event, so the clip is not treated as finished.
        AudioPlayerTest.advance(200);
        assertEquals(List.of("start p1"), events);
    }

    /** A parallel of the chapter, as the reader parses its media overlay. */
    static ParElement parallel(CurlBookView reader, int chapterIndex, int index) throws Exception {
        // Parses the spine item's body and takes its index-th parallel; the lists are raw, hence
        // the casts.
        return (ParElement) reader.getBook().parseSpineBody((SpineItem) reader.getBook().spineItems.get(chapterIndex)).getParallels().get(index);
    }

    @Test
    public void aParallelsChapterPageIsThePageOfItsElement() throws Exception {
        BookViewActivity screen = ReaderNavigationTest.opened();
        CurlBookView reader = screen.m_objReFlowableControl;

        // Spine index 1 is ch2 in this book, and its parallel index 1 is the one whose element is
        // s2.
        reader.loadChapterPage(parallel(reader, 1, 1), 1);
        WebView chapter = ReaderScreenSupport.chapter(screen, "ch2.xhtml");
        ReaderScreenSupport.paged(chapter, 2);
        // the loaded chapter asks the engine for the page of the parallel's element, the second
        ReaderScreenSupport.answer(chapter, "getPageIndexById3('s2')", "1");
        assertNotNull(ReaderNavigationTest.at(screen, 1, 1));
    }

    @Test
    public void aSmilParallelIsMarkedByItsElement() throws Exception {
        Map<String, String> files = BookModelTest.book();
        // The swap makes ch2 spine index 0, hence parallel(reader, 0, 1) below.
        files.put("OEBPS/content.opf", files.get("OEBPS/content.opf").replace("<itemref idref=\"c1\"/><itemref idref=\"c2\"/>", "<itemref idref=\"c2\"/><itemref idref=\"c1\"/>"));
        BookViewActivity screen = ReaderScreenSupport.open(files);
        WebView chapter = ReaderScreenSupport.chapter(screen, "ch2.xhtml");
        ReaderScreenSupport.paged(chapter, 2);
        CurlBookView reader = screen.m_objReFlowableControl;

        reader.highlightParallel(parallel(reader, 0, 1), 0xffff0000);
        shadowOf(Looper.getMainLooper()).idle();
        // The alpha byte is dropped from the colour, and the script goes through a URL load, so it
        // is read from the last loaded URL.
        assertEquals("javascript:changeElementColorById('s2','ff0000');", shadowOf(chapter).getLastLoadedUrl());
    }
}
