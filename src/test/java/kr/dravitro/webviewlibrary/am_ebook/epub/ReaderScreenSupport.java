package kr.dravitro.webviewlibrary.am_ebook.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.jsbridge.EbookJsBridge;
import app.reader.BookModelTest;
import app.reader.BookModel;
import app.reader.SpineItem;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.dto_class.AM_ContentsInfo;

/** Opens the e-book screen as a page does (the bridge's EbookView) on a book unzipped where the screen looks. */
public final class ReaderScreenSupport {
    private ReaderScreenSupport() {}

    /** Runs the main looper, its clock and the wall clock on until found gives something, for up to 10 s. */
    public static <T> T await(Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            T t = found.get();
            if (t != null) return t;
            Thread.sleep(10);
        }
        return null;
    }

    /** The first shown view below root that the test accepts. */
    public static View find(View view, Predicate<View> test) {
        if (view.getVisibility() == View.VISIBLE && test.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The e-book screen the bridge starts for the book files, written as three.epub and unzipped. */
    public static BookViewActivity open(Map<String, String> files) throws Exception {
        return started(files).get();
    }

    /** The e-book screen of {@link #open}, with its lifecycle to drive. */
    static ActivityController<BookViewActivity> started(Map<String, String> files) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        File books = new File(CommFunc.getCacheFileFolderFullPath(app) + "ebook");
        books.mkdirs();
        File folder = BookModelTest.writeBook(books, files);
        new AM_ContentsInfo(folder.getPath() + File.separator).setTotalPage();
        BookViewActivity page = Robolectric.buildActivity(BookViewActivity.class).get();
        new EbookJsBridge(page).EbookView("{\"title\":\"Three Rooms\",\"file_url\":\"http://127.0.0.1/three.epub\",\"app_storage_file_name\":\"three.epub\"}");
        Intent intent = shadowOf(page).getNextStartedActivity();
        return Robolectric.buildActivity(BookViewActivity.class, intent).setup();
    }

    /**
     * The reader's WebView whose last loaded URL ends with the chapter's file (URL-encoded as served), once it is
     * loaded. Under Robolectric a script the reader runs on the view (a javascript: URL) replaces its last loaded URL,
     * so a view whose last URL is a script counts when it holds the chapter at the file's place in the spine.
     */
    public static WebView chapter(BookViewActivity screen, String file) throws InterruptedException {
        return (WebView) await(() -> find(screen.m_objReFlowableControl, v -> {
            String url = v instanceof WebView ? shadowOf((WebView) v).getLastLoadedUrl() : null;
            return url != null && (url.split("[#?]")[0].endsWith("/" + file)
                    || url.startsWith("javascript:") && chapterIndexOf(v) >= 0 && chapterIndexOf(v) == spineIndexOf(screen, file));
        }));
    }

    /** The spine index of the chapter file (URL-encoded as served) in the reader's book; -1 before the book is parsed. */
    static int spineIndexOf(BookViewActivity screen, String file) {
        BookModel book = screen.m_objReFlowableControl.getBook();
        for (int i = 0; book != null && i < book.spineItems.size(); i++)
            if (((SpineItem) book.spineItems.get(i)).url.endsWith("/" + file)) return i;
        return -1;
    }

    /** The chapter view's spine index (its public field chapterIndex; the class is the reader's own), -1 for other views. */
    static int chapterIndexOf(View view) {
        try {
            Field field = view.getClass().getField("chapterIndex");
            field.setAccessible(true);
            return field.getInt(view);
        } catch (ReflectiveOperationException e) {
            return -1;
        }
    }

    /** Finishes the chapter's page load and answers its paging as the engine script does. */
    public static void paged(WebView chapter, int numberOfPages) {
        String url = shadowOf(chapter).getLastLoadedUrl();
        shadowOf(chapter).getWebViewClient().onPageFinished(chapter, url);
        shadowOf(chapter).getWebViewClient().shouldOverrideUrlLoading(chapter, "systemevent:pagingEnd?gap=0&pageWidth=480&numberOfPages="
                + numberOfPages + "&pageFactor=1&correctFactor=1&time=1&documentWidth=" + (480 * numberOfPages) + "&heightFactor=800&end");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the chapter view's script call as the engine script does, once the reader has made it. */
    public static void answer(WebView chapter, String script, String value) throws InterruptedException {
        assertEquals(script, await(() -> script.equals(shadowOf(chapter).getLastEvaluatedJavascript()) ? script : null));
        shadowOf(chapter).getLastEvaluatedJavascriptCallback().onReceiveValue(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap in the middle of the pages, answered by the engine script's description of the node under it. */
    public static void tapContent(BookViewActivity screen, WebView chapter, String node) throws InterruptedException {
        View reader = screen.m_objReFlowableControl;
        ReaderBookmarkTest.tapAt(reader, reader.getWidth() / 2f, reader.getHeight() / 2f);
        String script = shadowOf(chapter).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("getNodeInformation("));
        answer(chapter, script, "\"" + node + "\"");
    }
}
