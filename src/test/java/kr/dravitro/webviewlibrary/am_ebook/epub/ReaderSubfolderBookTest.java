/*
 * Checks that a book whose package document is in EPUB/ and whose chapters are in EPUB/text/ has
 * its paths resolved against those folders throughout the e-book screen. book() builds the file
 * map that ReaderScreenSupport.open turns into an opened screen. Each test then reports paging for
 * every chapter view the reader loads and uses at(screen, chapter, page) to confirm where the
 * reader stands. A chapter must be paged before the reader shows any of its pages, so each paged
 * call follows the step that loads that chapter. Fragment targets are finished by answering the
 * getPageIndexById3 script the reader sends to the loaded chapter.
 */
package kr.dravitro.webviewlibrary.am_ebook.epub;

import static kr.dravitro.webviewlibrary.am_ebook.epub.ReaderNavigationTest.at;
import static kr.dravitro.webviewlibrary.am_ebook.epub.ReaderScreenSupport.chapter;
import static kr.dravitro.webviewlibrary.am_ebook.epub.ReaderScreenSupport.paged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.reader.BookModel;
import app.reader.CurlBookView;
import app.reader.EncryptedDataEntry;
import app.reader.NavPoint;
import kr.dravitro.webviewlibrary.am_imageview.DravitroImageViewActivity;

/** A four-chapter book with its chapters in EPUB/text/ and its package document in EPUB/, read in the e-book screen. */
@RunWith(RobolectricTestRunner.class)
public class ReaderSubfolderBookTest {

    static Map<String, String> book() {
        // A LinkedHashMap keeps the entries in the order they are put, with mimetype first.
        Map<String, String> f = new LinkedHashMap<>();
        f.put("mimetype", "application/epub+zip");
        // The container points at EPUB/package.opf, so every manifest href below resolves against
        // EPUB/.
        f.put("META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                + "<rootfiles><rootfile full-path=\"EPUB/package.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
        // The font's cipher reference carries the EPUB/ prefix, measured from the book's root
        // rather than from the package folder; the last test reads it back unchanged.
        f.put("META-INF/encryption.xml", "<?xml version=\"1.0\"?><encryption xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\""
                + " xmlns:enc=\"http://www.w3.org/2001/04/xmlenc#\"><enc:EncryptedData Id=\"font1\"><enc:EncryptionMethod Algorithm=\"http://www.idpf.org/2008/embedding\"/>"
                + "<enc:CipherData><enc:CipherReference URI=\"EPUB/fonts/serif.otf\"/></enc:CipherData></enc:EncryptedData></encryption>");
        // Four spine chapters sit in EPUB/text/; the cover is marked by the cover-image property
        // on a manifest item, as EPUB 3 does it.
        f.put("EPUB/package.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Four Shores</dc:title><dc:language>en</dc:language></metadata><manifest>"
                + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                + "<item id=\"front\" href=\"images/front.png\" media-type=\"image/png\" properties=\"cover-image\"/>"
                + "<item id=\"c1\" href=\"text/harbour.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"c2\" href=\"text/lighthouse.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"c3\" href=\"text/night-watch.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"c4\" href=\"text/return.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "</manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/><itemref idref=\"c3\"/><itemref idref=\"c4\"/></spine></package>");
        // Night Watch holds a nested entry that points at #w2 in the same chapter; the
        // table-of-contents test picks that entry by its fragment.
        f.put("EPUB/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
                + "<navPoint id=\"n1\"><navLabel><text>Harbour</text></navLabel><content src=\"text/harbour.xhtml\"/></navPoint>"
                + "<navPoint id=\"n2\"><navLabel><text>Lighthouse</text></navLabel><content src=\"text/lighthouse.xhtml\"/></navPoint>"
                + "<navPoint id=\"n3\"><navLabel><text>Night Watch</text></navLabel><content src=\"text/night-watch.xhtml\"/>"
                + "<navPoint id=\"n3b\"><navLabel><text>Second Watch</text></navLabel><content src=\"text/night-watch.xhtml#w2\"/></navPoint></navPoint>"
                + "<navPoint id=\"n4\"><navLabel><text>Return</text></navLabel><content src=\"text/return.xhtml\"/></navPoint>"
                + "</navMap></ncx>");
        // The link and the image are relative to EPUB/text/: night-watch.xhtml stays in that
        // folder, while ../images/plate.png climbs to EPUB/images/.
        f.put("EPUB/text/harbour.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><h1>Harbour</h1><p>Boats. <a href=\"night-watch.xhtml#w2\">The second watch</a>"
                + " <img src=\"../images/plate.png\"/></p></body></html>");
        f.put("EPUB/text/lighthouse.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><h1>Lighthouse</h1><p>A lamp.</p></body></html>");
        f.put("EPUB/text/night-watch.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><h1>Night Watch</h1><p id=\"w1\">The sea.</p><p id=\"w2\">The stars.</p></body></html>");
        f.put("EPUB/text/return.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><h1>Return</h1><p>Home.</p></body></html>");
        f.put("EPUB/images/front.png", "PNG");
        f.put("EPUB/images/plate.png", "PNG");
        return f;
    }

    /** The screen on the book, its first chapter paged into three pages and shown at page 1. */
    private static BookViewActivity opened() throws Exception {
        BookViewActivity screen = ReaderScreenSupport.open(book());
        paged(chapter(screen, "harbour.xhtml"), 3);
        // Confirms that the reader shows chapter 0, page 0, the first page of the book.
        assertNotNull(at(screen, 0, 0));
        return screen;
    }

    @Test
    public void pagingThroughAChapterIntoTheNextKeepsTheViewShownAndPreviousComesBack() throws Exception {
        BookViewActivity screen = opened();
        CurlBookView reader = screen.m_objReFlowableControl;
        WebView first = chapter(screen, "harbour.xhtml");
        // Each right tap turns one page inside the three-page chapter, from 0 to 1 and then to 2.
        reader.onRightTap();
        assertNotNull(at(screen, 0, 1));
        reader.onRightTap();
        assertNotNull(at(screen, 0, 2));
        // A right tap on the last page loads the next chapter into a different WebView, which must
        // be paged before the reader shows its page 0.
        reader.onRightTap();
        WebView second = chapter(screen, "lighthouse.xhtml");
        assertNotSame(first, second);
        paged(second, 2);
        assertNotNull(at(screen, 1, 0));

        // the first chapter's view still holds it, paged: it is shown again at its last page
        reader.onLeftTap();
        // The reader returns to chapter 0, page 2 without a new paging report, since the old view
        // is still paged.
        assertNotNull(at(screen, 0, 2));
    }

    @Test
    public void aTableOfContentsEntryWithAFragmentEndsOnTheFragmentsPage() throws Exception {
        BookViewActivity screen = opened();
        CurlBookView reader = screen.m_objReFlowableControl;
        // Picks the nested Second Watch entry by its fragment; with no match, watch stays null.
        NavPoint watch = null;
        for (int i = 0; i < reader.getNavPoints().size(); i++)
            if ("w2".equals(reader.getNavPoints().get(i).fragment)) watch = reader.getNavPoints().get(i);
        // The jump loads Night Watch; endsOnTheFragmentsPage pages it and answers the element
        // lookup.
        reader.goToPageById(watch);
        endsOnTheFragmentsPage(screen);
    }

    /** Night Watch is loaded and paged (3 pages); the engine puts #w2 on its page 3, where the reader ends. */
    private static void endsOnTheFragmentsPage(BookViewActivity screen) throws InterruptedException {
        // The reader must have loaded the chapter from EPUB/text/; the assertion catches a path
        // resolved against the wrong folder.
        WebView watch = chapter(screen, "night-watch.xhtml");
        assertNotNull(watch);
        paged(watch, 3);
        // The reply "2" is a zero-based page index, so the reader ends on chapter 2, page 2, the
        // third of three pages.
        ReaderScreenSupport.answer(watch, "getPageIndexById3('w2')", "2");
        assertNotNull(at(screen, 2, 2));
    }

    @Test
    public void aReopenedBookOpensWhereItWasLeft() throws Exception {
        BookViewActivity screen = opened();
        CurlBookView reader = screen.m_objReFlowableControl;
        reader.onRightTap();
        reader.onRightTap();
        assertNotNull(at(screen, 0, 2));
        // Crossing into Lighthouse, which is paged into three pages this time.
        reader.onRightTap();
        paged(chapter(screen, "lighthouse.xhtml"), 3);
        assertNotNull(at(screen, 1, 0));
        reader.onRightTap();
        assertNotNull(at(screen, 1, 1));

        // the screen keeps the position once the turn has ended
        int code = screen.m_objSkyDB.getBookCode("three.epub", "");
        // Repeats the check until the stored position exceeds 0.25, so the reopen below reads a
        // position saved after these turns.
        assertNotNull(ReaderScreenSupport.await(() -> screen.m_objSkyDB.getBookPosition(code) > 0.25 ? code : null));

        // A second screen on the same files must reload Lighthouse from the saved position; once
        // that chapter is paged, the reader lands back on its page 1.
        BookViewActivity again = ReaderScreenSupport.open(book());
        paged(chapter(again, "lighthouse.xhtml"), 3);
        assertNotNull(at(again, 1, 1));
    }

    @Test
    public void aBookmarkRowOpensItsChapterAtItsPage() throws Exception {
        BookViewActivity screen = opened();
        CurlBookView reader = screen.m_objReFlowableControl;
        // the other chapters are longer: a share of the book's pages is not a share of its chapters
        paged(ReaderPagingTest.pagingView(screen, "lighthouse.xhtml"), 4);
        paged(ReaderPagingTest.pagingView(screen, "night-watch.xhtml"), 4);
        paged(ReaderPagingTest.pagingView(screen, "return.xhtml"), 4);
        reader.onRightTap();
        reader.onRightTap();
        assertNotNull(at(screen, 0, 2));
        // A tap near the reader's top-right corner bookmarks the current page, chapter 0, page 2.
        ReaderBookmarkTest.tapAt(reader, reader.getWidth() - screen.ps(25), screen.ps(20));
        // Turning back to page 0 first means that reaching page 2 again can only come from the
        // bookmark row.
        reader.onLeftTap();
        reader.onLeftTap();
        assertNotNull(at(screen, 0, 0));

        screen.showBookmarkList();
        // Tapping the first bookmark row must reopen chapter 0 at page 2.
        ReaderBookmarkTest.tapAt(screen.listView.getChildAt(0), 10, 10);
        assertNotNull(at(screen, 0, 2));
    }

    @Test
    public void aLinkToAChapterInTheSameFolderOpensItAtTheFragmentsPage() throws Exception {
        BookViewActivity screen = opened();
        WebView harbour = chapter(screen, "harbour.xhtml");
        // The link arrives as a systemevent:link URL with its href URL-encoded;
        // night-watch.xhtml%23w2 decodes to night-watch.xhtml#w2, resolved against EPUB/text/.
        shadowOf(harbour).getWebViewClient().shouldOverrideUrlLoading(harbour, "systemevent:link?href=night-watch.xhtml%23w2&time=1&end");
        endsOnTheFragmentsPage(screen);
    }

    @Test
    public void anExternalLinkOpensInTheBrowserAnImageInThePhotoViewerAndAVideoFillsTheScreen() throws Exception {
        BookViewActivity screen = opened();
        WebView harbour = chapter(screen, "harbour.xhtml");
        // The external href is URL-encoded in full; the browser intent must carry it decoded once,
        // with its query and ampersands intact.
        shadowOf(harbour).getWebViewClient().shouldOverrideUrlLoading(harbour,
                "systemevent:link?href=https%3A%2F%2Fexample.org%2Fa%3Fb%3D1%26c%3D2&time=1&end");
        // Lets the screen's delayed handling of the link run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/a?b=1&c=2", browser.getDataString());

        // The tap reports the image source relative to the chapter; the photo viewer must receive
        // it resolved into the unzipped book's EPUB/images/ folder.
        ReaderScreenSupport.tapContent(screen, harbour, "name=img&source=../images/plate.png&mediaSource=&hReference=&hasVideo=false&hasFrame=false&end");
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(DravitroImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        String[] urls = viewer.getBundleExtra("intent send Bundle Object").getStringArray("photo_url_list");
        assertTrue(urls[0], urls[0].endsWith("/three/EPUB/images/plate.png"));

        View video = new View(screen);
        // The chrome client's full-screen callback gets a bare view and a no-op callback; the
        // screen must attach the view so it shows, and detach it on hide.
        shadowOf(harbour).getWebChromeClient().onShowCustomView(video, () -> {});
        assertTrue(video.isShown());
        shadowOf(harbour).getWebChromeClient().onHideCustomView();
        assertNull(video.getParent());
    }

    @Test
    public void theModelFindsTheEpub3CoverAndThePrefixedEncryptionEntries() throws Exception {
        BookModel book = opened().m_objReFlowableControl.getBook();
        // The cover is found from the cover-image property and resolved under EPUB/.
        String cover = book.getCoverUrl();
        assertNotNull(cover);
        assertTrue(cover, cover.endsWith("/three/EPUB/images/front.png"));
        // There is a single encrypted entry, and its cipher reference keeps the EPUB/ prefix
        // exactly as written.
        assertEquals(1, book.encryption.encryptedData.size());
        assertEquals("EPUB/fonts/serif.otf", ((EncryptedDataEntry) book.encryption.encryptedData.get(0)).cipherData.cipherReference);
    }
}
