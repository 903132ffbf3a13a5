package kr.dravitro.webviewlibrary.am_ebook.epub;

import static kr.dravitro.webviewlibrary.am_ebook.epub.ReaderScreenSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.reader.BookModelTest;

/** Search through the whole book from the e-book screen's search field; the engine's findAll replies are fed as it sends them. */
@RunWith(RobolectricTestRunner.class)
public class ReaderSearchTest {

    static Map<String, String> book() {
        Map<String, String> files = BookModelTest.book();
        files.put("OEBPS/ch1.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>Room one.</p><p id=\"door\">A door, then a second door.</p></body></html>");
        files.put("OEBPS/chapter three.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>Room three has a door.</p></body></html>");
        return files;
    }

    /** The e-book screen on the book, its first chapter current with three pages. */
    static BookViewActivity opened(Map<String, String> files) throws Exception {
        BookViewActivity screen = ReaderScreenSupport.open(files);
        WebView chapter = ReaderScreenSupport.chapter(screen, "ch1.xhtml");
        // A frame passes, so the reader's views have their size when the page reports its paging.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ReaderScreenSupport.paged(chapter, 3);
        // The curl marks the paged chapter ready after its delay; the reader's timer then makes it current.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertNotNull(await(() -> screen.m_objReFlowableControl.getPageInformation().numberOfPagesInChapter == 3 ? screen : null));
        // The load's last steps (the cover taken away, the chapter's highlights) follow after their delays.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        return screen;
    }

    /** The reader's search view (the chapter view that the search loads chapter after chapter). */
    static WebView searchView(BookViewActivity screen) {
        return screen.m_objReFlowableControl.findViewById(103);
    }

    /** Types the word into the screen's search field and sends it. */
    static void search(BookViewActivity screen, String word) {
        EditText field = (EditText) ReaderScreenSupport.find(screen.getWindow().getDecorView(), v -> v instanceof EditText);
        field.setText(word);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the search view to load the chapter, finishes the load and answers findAll as the engine does. */
    static void answer(WebView view, String file, String reply) throws InterruptedException {
        assertNotNull(file, await(() -> shadowOf(view).getLastLoadedUrl() != null
                && shadowOf(view).getLastLoadedUrl().endsWith("/" + file) ? view : null));
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(view).getLastEvaluatedJavascript(), shadowOf(view).getLastEvaluatedJavascript().startsWith("findAll('door')"));
        shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + reply + "\"");
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> rows(BookViewActivity screen) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < screen.listView.getChildCount(); i++)
            rows.add(((TextView) ((SkyLayout) screen.listView.getChildAt(i)).getChildAt(0)).getText().toString());
        return rows;
    }

    @Test
    public void aWordTwiceInChapterOneAndOnceInChapterThreeGivesThreeHitsInOrderThenTheEndAndTheThirdOpensChapterThree() throws Exception {
        BookViewActivity screen = opened(book());
        WebView view = searchView(screen);

        search(screen, "door");
        answer(view, "ch1.xhtml", "1#####2#####6#####0#####p#####A door, then=====1#####22#####26#####1#####p#####second door.=====");
        answer(view, "ch2.xhtml", "");
        answer(view, "chapter%20three.xhtml", "0#####16#####20#####0#####p#####has a door.=====");
        List<String> rows = rows(screen);
        assertEquals(4, rows.size());
        assertEquals("The Hall\nA door, then", rows.get(0));
        assertEquals("The Hall\nsecond door.", rows.get(1));
        assertTrue(rows.get(2), rows.get(2).endsWith("\nhas a door."));
        assertEquals(screen.getString(kr.dravitro.webviewlibrary.R.string.ebook_search_end), rows.get(3));

        assertEquals(null, pageView(screen.m_objReFlowableControl, view, "chapter%20three.xhtml"));
        ReaderBookmarkTest.tapAt(screen.listView.getChildAt(2), 5, 5);
        assertEquals(View.VISIBLE, screen.m_objReFlowableControl.getVisibility());
        assertNotNull(await(() -> pageView(screen.m_objReFlowableControl, view, "chapter%20three.xhtml")));
    }

    /** A page view (not the search view) whose last load is the chapter's file. */
    static WebView pageView(View root, WebView search, String file) {
        if (root instanceof WebView && root != search && shadowOf((WebView) root).getLastLoadedUrl() != null
                && shadowOf((WebView) root).getLastLoadedUrl().endsWith("/" + file)) return (WebView) root;
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            WebView found = pageView(((android.view.ViewGroup) root).getChildAt(i), search, file);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aNewSearchStopsTheOldOneWhoseLateResultsAreDropped() throws Exception {
        BookViewActivity screen = opened(book());
        WebView view = searchView(screen);

        search(screen, "room");
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        android.webkit.ValueCallback<String> old = shadowOf(view).getLastEvaluatedJavascriptCallback();

        search(screen, "door");
        old.onReceiveValue("\"0#####0#####4#####0#####p#####Room one.=====\"");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows(screen).size());
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("/ch1.xhtml"));
        answer(view, "ch1.xhtml", "1#####2#####6#####0#####p#####A door, then=====");
        assertEquals(List.of("The Hall\nA door, then"), rows(screen));
    }

    @Test
    public void anEmptyWordSearchesNothingAndLeavesAnEmptyList() throws Exception {
        BookViewActivity screen = opened(book());
        WebView view = searchView(screen);
        String before = shadowOf(view).getLastLoadedUrl();

        search(screen, "");
        assertEquals(before, shadowOf(view).getLastLoadedUrl());
        assertEquals(0, rows(screen).size());
        assertTrue(screen.isPagesHidden);
    }
}
