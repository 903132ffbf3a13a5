package kr.dravitro.webviewlibrary.am_ebook.epub;

import static kr.dravitro.webviewlibrary.am_ebook.epub.ReaderScreenSupport.await;
import static kr.dravitro.webviewlibrary.am_ebook.epub.ReaderScreenSupport.find;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.reader.BookModelTest;

/** The e-book screen opened by the bridge on a book unzipped where the screen looks. */
@RunWith(RobolectricTestRunner.class)
public class BookViewActivityTest {

    @Test
    public void theBookOpensAtItsFirstChapterAndShowsItsPage() throws Exception {
        BookViewActivity screen = ReaderScreenSupport.open(BookModelTest.book());
        WebView chapter = ReaderScreenSupport.chapter(screen, "ch1.xhtml");
        assertNotNull(chapter);
        String url = shadowOf(chapter).getLastLoadedUrl();
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/three/OEBPS/ch1\\.xhtml.*"));

        ReaderScreenSupport.paged(chapter, 3);
        assertNotNull(await(() -> find(screen.getWindow().getDecorView(),
                v -> v instanceof TextView && ((TextView) v).getText().toString().endsWith("1 / 3"))));
    }

    @Test
    public void aBookWithoutItsContainerShowsTheReadersErrorInsteadOfCrashing() throws Exception {
        Map<String, String> files = BookModelTest.book();
        files.remove("META-INF/container.xml");
        BookViewActivity screen = ReaderScreenSupport.open(files);
        assertNotNull(await(() -> find(screen.m_objReFlowableControl,
                v -> v instanceof TextView && ((TextView) v).getText().toString().contains("container.xml"))));
    }
}
