/*
 * Calls the e-book screen's reader view methods directly and checks their effect on the screen's
 * players, files and views. The tests cover stopping speech and deleting sentence files, jumping
 * to a table-of-contents entry, drawing search marks, and dismissing a selection. Each test opens
 * a sample book through ReaderScreenSupport or the helpers of the other reader tests, reports
 * chapter paging, then answers the scripts the reader evaluates on its chapter views. Most answers
 * go through evaluateJavascript callbacks. findNavPoint instead reads its answers through the
 * object registered as GJI, which gji calls from a second thread while the reader waits.
 */
package kr.dravitro.webviewlibrary.am_ebook.epub;

import static kr.dravitro.webviewlibrary.am_ebook.epub.ReaderScreenSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.reader.BookModelTest;
import app.reader.CurlBookView;
import app.reader.NavPoint;
import app.reader.SearchHit;
import app.reader.SelectionView;
import kr.dravitro.webviewlibrary.comm.CommFunc;

/** The reader view's own calls on the e-book screen's reader: reading aloud, table-of-contents entries, search marks, the selection. */
@RunWith(RobolectricTestRunner.class)
public class ReaderViewCallsTest {

    @Test
    public void stopSpeechStopsTheReadAloudPlayerAndStopTtsDeletesItsSentenceFiles() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Every player the reader creates is collected, and each reports a 1000 ms duration so
        // that it can start.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        BookViewActivity screen = ReaderScreenSupport.open(BookModelTest.book());
        CurlBookView reader = screen.m_objReFlowableControl;
        reader.setTTSEnabled(true);
        WebView chapter = ReaderScreenSupport.chapter(screen, "ch1.xhtml");
        ReaderScreenSupport.paged(chapter, 1);
        // the engine gives the page's text, which is read sentence by sentence
        shadowOf(chapter).getLastEvaluatedJavascriptCallback().onReceiveValue("\"One. Two.\"");
        // Reading starts from the page's first sentence; the player only starts after synthesis is
        // set to succeed and the engine's init fires.
        reader.playFirstParallelInPage();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        MediaPlayer player = await(() -> players.isEmpty() || !players.get(0).isPlaying() ? null : players.get(0));
        assertNotNull(player);
        // Sentence files land in the book's caches folder, and at least one must exist while the
        // player plays.
        File caches = new File(CommFunc.getCacheFileFolderFullPath(RuntimeEnvironment.getApplication()) + "ebook/three/caches");
        assertTrue(caches.list().length > 0);

        // stopSpeech ends the player in the END state but leaves the files; only stopTts empties
        // the folder.
        reader.stopSpeech();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        reader.stopTts();
        assertEquals(0, caches.list().length);
    }

    @Test
    public void aTableOfContentsEntryOpensItsChapterAtItsElementsPage() throws Exception {
        Map<String, String> files = BookModelTest.book();
        // Adds an #attic fragment to chapter three's table-of-contents entry, so that the entry
        // can be found by its fragment below.
        files.put("OEBPS/toc.ncx", files.get("OEBPS/toc.ncx").replace("chapter%20three.xhtml\"", "chapter%20three.xhtml#attic\""));
        BookViewActivity screen = ReaderNavigationTest.opened(files);
        CurlBookView reader = screen.m_objReFlowableControl;
        NavPoint attic = null;
        for (int i = 0; i < reader.getNavPoints().size(); i++)
            if ("attic".equals(reader.getNavPoints().get(i).fragment)) attic = reader.getNavPoints().get(i);
        assertNotNull(attic);

        // The jump loads chapter three; it has to be paged before the reader asks for the
        // element's page.
        reader.gotoNavPoint(attic);
        ReaderScreenSupport.paged(ReaderScreenSupport.chapter(screen, "chapter%20three.xhtml"), 2);
        // the loaded chapter asks the engine for the element's page, the second
        WebView asked = await(() -> ReaderHighlightTest.ran(reader, "getPageIndexById3('attic')"));
        assertNotNull(asked);
        // The reply 1 is the zero-based index of the second page, so the reader ends on chapter 2,
        // page 1.
        shadowOf(asked).getLastEvaluatedJavascriptCallback().onReceiveValue("1");
        assertNotNull(ReaderNavigationTest.at(screen, 2, 1));
    }

    @Test
    public void theEntryOfAPageBeforeANestedEntrysElementIsTheChaptersOwn() throws Exception {
        BookViewActivity screen = ReaderNavigationTest.opened();
        CurlBookView reader = screen.m_objReFlowableControl;
        WebView chapter = ReaderScreenSupport.chapter(screen, "ch1.xhtml");
        // the page answers while the reader waits: the door stands on the second page, the chapter's own entry names no element
        CompletableFuture<Void> page = CompletableFuture.runAsync(() -> {
            // The answers are given in the order the reader asks: the door's page first, then the
            // chapter's own entry, which has an empty id.
            gji(chapter, "getPageIndexById3('door')", "1");
            gji(chapter, "getPageIndexById3('')", "0");
        });

        // Page 0 comes before the door element on page 1, so the entry found is the chapter's own,
        // labelled The Hall.
        NavPoint entry = reader.findNavPoint(0, 0);
        // get() raises any failure of the answering thread here, wrapped in an ExecutionException.
        page.get();
        assertEquals("The Hall", entry.label);
    }

    /** Once the reader has asked the page for the call, answers it as engine.js does: through the registered GJI object. */
    static void gji(WebView chapter, String call, String value) {
        try {
            // Polls every 10 ms, up to 500 times (about 5 s), until the last loaded URL holds the
            // call inside the setResult script; on timeout it answers anyway.
            for (int i = 0; i < 500 && !String.valueOf(shadowOf(chapter).getLastLoadedUrl()).contains(".setResult((function(){try{return " + call + "+"); i++)
                Thread.sleep(10);
            // The answer goes through setResult on the object registered under GJI, as the page
            // script calls it.
            Object bridge = shadowOf(chapter).getJavascriptInterface("GJI");
            Method setResult = bridge.getClass().getMethod("setResult", String.class);
            // The method must carry @JavascriptInterface, or a WebView would not expose it to page
            // scripts.
            assertTrue(setResult.isAnnotationPresent(JavascriptInterface.class));
            // Lets reflection call the method even when the bridge's class is not public.
            setResult.setAccessible(true);
            setResult.invoke(bridge, value);
        } catch (ReflectiveOperationException | InterruptedException e) {
            // Reflection and interruption failures fail the test as assertion errors.
            throw new AssertionError(e);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchResultsOfAChapterAreMarkedOnItsPageAndRemovingThemClearsTheMarks() throws Exception {
        Map<String, String> files = ReaderSearchTest.book();
        files.put("OEBPS/chapter three.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>Room three has a door and a red door.</p></body></html>");
        BookViewActivity screen = ReaderSearchTest.opened(files);
        CurlBookView reader = screen.m_objReFlowableControl;
        // The hits are built by hand in chapter index 2, chapter three, rather than taken from the
        // page's search replies.
        SearchHit first = hit(16, 20);
        SearchHit second = hit(32, 36);
        // the hits come from a search the screen started
        ReaderSearchTest.search(screen, "door");
        // The search listing hides the pages, so they are shown again before marking.
        screen.showPages();

        // The reader goes to the first hit and keeps both hits to mark in opaque red, 0xffff0000
        // in ARGB.
        reader.gotoSearchResults(first, new ArrayList<>(List.of(first, second)), 0xffff0000);
        ReaderScreenSupport.paged(ReaderScreenSupport.chapter(screen, "chapter%20three.xhtml"), 1);
        // once the chapter is current its marks are asked for, the other hit's last
        ReaderHighlightTest.reply(reader, "getRects(0,32,0,36)", "left=100&top=200&right=150&bottom=220&end");
        // The overlay is a SelectionView other than the one looked up by id 68040, which the caret
        // test below reads.
        View overlay = ReaderScreenSupport.find(reader, v -> v instanceof SelectionView && v.getId() != 68040);
        // Point (120, 210) lies inside that rectangle, so it draws in the mark colour.
        assertEquals(0xffff0000, pixel(overlay, 120, 210));

        reader.removeSearchHighlights();
        // After the marks are removed, the point stays transparent, which reads as 0.
        assertEquals(0, pixel(overlay, 120, 210));
    }

    @Test
    public void dismissingTheSelectionHidesItsCarets() throws Exception {
        BookViewActivity screen = ReaderSearchTest.opened(ReaderSearchTest.book());
        CurlBookView reader = screen.m_objReFlowableControl;
        // A press, the caret reply and a release at the same point make a selection with both
        // carets shown.
        ReaderHighlightTest.touch(reader, MotionEvent.ACTION_DOWN, 50, 130);
        ReaderHighlightTest.reply(reader, "getCarets(", ReaderHighlightTest.CARETS);
        ReaderHighlightTest.touch(reader, MotionEvent.ACTION_UP, 50, 130);
        SelectionView selection = reader.findViewById(68040);
        assertTrue(selection.carets[0].visible && selection.carets[1].visible);

        // Dismissing hides both carets on the same selection view.
        reader.dismissSelection();
        assertFalse(selection.carets[0].visible || selection.carets[1].visible);
    }

    static SearchHit hit(int startOffset, int endOffset) {
        SearchHit hit = new SearchHit();
        hit.chapterIndex = 2;
        hit.startOffset = startOffset;
        hit.endOffset = endOffset;
        return hit;
    }

    /** The colour the view draws at a point of itself. */
    static int pixel(View view, int x, int y) {
        // Real pixels need the NATIVE graphics mode, which the search-mark test sets; the new
        // bitmap starts transparent, so an undrawn point reads 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }
}
