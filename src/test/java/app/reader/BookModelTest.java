/*
 * Robolectric tests for BookModel parsing an EPUB through a BookLoader that serves the temporary
 * books folder over local HTTP. A fresh loader starts before each test and stops after it. book()
 * builds the files of a three-chapter EPUB 3 with an NCX, a nav document, a cover, a media overlay
 * on chapter two and one encrypted font entry. writeBook stores that book both zipped and
 * unpacked. The tests cover metadata, spine and table of contents, the cover URL, SMIL clip times,
 * encryption entries, the nav fallback, failure broadcasts, and the server's file, range, 404 and
 * shutdown behaviour.
 */
package app.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The book model parses a book through the content server, which serves it from a folder. */
@RunWith(RobolectricTestRunner.class)
public class BookModelTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private BookLoader server;
    private File base;

    public static Map<String, String> book() {
        // LinkedHashMap keeps insertion order, so mimetype becomes the first zip entry, as the
        // EPUB container expects.
        Map<String, String> f = new LinkedHashMap<>();
        f.put("mimetype", "application/epub+zip");
        // Points to OEBPS/content.opf. Removing this entry is how the failure test builds a book
        // that cannot be located.
        f.put("META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
        // The URI is percent-encoded as serif%20a.otf. The test expects the parsed reference to
        // come back decoded, with a space.
        f.put("META-INF/encryption.xml", "<?xml version=\"1.0\"?><encryption xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                + "<EncryptedData xmlns=\"http://www.w3.org/2001/04/xmlenc#\" Id=\"font1\"><EncryptionMethod Algorithm=\"http://www.idpf.org/2008/embedding\"/>"
                + "<CipherData><CipherReference URI=\"OEBPS/fonts/serif%20a.otf\"/></CipherData></EncryptedData></encryption>");
        // c2 names c2-smil as its media overlay and c3 uses a percent-encoded href for a file
        // whose name has a space. The cover meta refers to the cover-img item. The spine's toc
        // attribute selects the NCX.
        f.put("OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Three Rooms</dc:title><dc:language>en</dc:language>"
                + "<meta name=\"cover\" content=\"cover-img\"/></metadata><manifest>"
                + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                + "<item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>"
                + "<item id=\"cover-img\" href=\"images/cover.png\" media-type=\"image/png\"/>"
                + "<item id=\"c1\" href=\"ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"c2\" href=\"ch2.xhtml\" media-type=\"application/xhtml+xml\" media-overlay=\"c2-smil\"/>"
                + "<item id=\"c2-smil\" href=\"ch2.smil\" media-type=\"application/smil+xml\"/>"
                + "<item id=\"c3\" href=\"chapter%20three.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "</manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/><itemref idref=\"c3\"/></spine></package>");
        // n1a is nested inside n1. Flattening in document order gives four entries (Hall, Door,
        // Kitchen, Attic), with Door at depth 1 and fragment door.
        f.put("OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
                + "<navPoint id=\"n1\"><navLabel><text>The Hall</text></navLabel><content src=\"ch1.xhtml\"/>"
                + "<navPoint id=\"n1a\"><navLabel><text>The Door</text></navLabel><content src=\"ch1.xhtml#door\"/></navPoint></navPoint>"
                + "<navPoint id=\"n2\"><navLabel><text>The Kitchen</text></navLabel><content src=\"ch2.xhtml\"/></navPoint>"
                + "<navPoint id=\"n3\"><navLabel><text>The Attic</text></navLabel><content src=\"chapter%20three.xhtml\"/></navPoint>"
                + "</navMap></ncx>");
        // Three flat entries, the second with a #top fragment. They only take over when the NCX is
        // removed.
        f.put("OEBPS/nav.xhtml", "<?xml version=\"1.0\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><body><nav><ol>"
                + "<li><a href=\"ch1.xhtml\">Hall</a></li><li><a href=\"ch2.xhtml#top\">Kitchen</a></li><li><a href=\"chapter%20three.xhtml\">Attic</a></li>"
                + "</ol></nav></body></html>");
        f.put("OEBPS/ch1.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>Room one.</p><p id=\"door\">A door.</p></body></html>");
        f.put("OEBPS/ch2.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p id=\"s1\">Room two.</p><p id=\"s2\">A stove.</p></body></html>");
        f.put("OEBPS/chapter three.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>Room three.</p></body></html>");
        // Clip times use three clock formats: 0:00:01.500 is 1.5 s, 4.25s is 4.25 s and 7500ms is
        // 7.5 s. The assertions check each converted value.
        f.put("OEBPS/ch2.smil", "<?xml version=\"1.0\"?><smil xmlns=\"http://www.w3.org/ns/SMIL\" xmlns:epub=\"http://www.idpf.org/2007/ops\" version=\"3.0\">"
                + "<body><seq epub:textref=\"ch2.xhtml\" epub:type=\"chapter\">"
                + "<par id=\"p1\"><text src=\"ch2.xhtml#s1\"/><audio src=\"audio/ch2.mp3\" clipBegin=\"0:00:01.500\" clipEnd=\"4.25s\"/></par>"
                + "<par id=\"p2\"><text src=\"ch2.xhtml#s2\"/><audio src=\"audio/ch2.mp3\" clipBegin=\"4.25s\" clipEnd=\"7500ms\"/></par>"
                + "</seq></body></smil>");
        // The cover's content is just the text PNG, which the cover test reads back through the
        // server.
        f.put("OEBPS/images/cover.png", "PNG");
        return f;
    }

    /** Writes the book as base/three.epub and unzipped under base/three/, as the app keeps it. */
    public static File writeBook(File base, Map<String, String> files) throws Exception {
        // The unpacked folder is named after the epub without its extension, which is where the
        // served URLs point (/three/...).
        File folder = new File(base, "three");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(base, "three.epub")))) {
            for (Map.Entry<String, String> e : files.entrySet()) {
                byte[] bytes = e.getValue().getBytes(StandardCharsets.UTF_8);
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(bytes);
                File file = new File(folder, e.getKey());
                // Creates intermediate folders such as OEBPS/images before each file is written.
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), bytes);
            }
        }
        return folder;
    }

    @Before
    public void startServer() throws Exception {
        // a device grants INTERNET at install; Robolectric grants nothing by itself
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        base = tmp.newFolder("books");
        // Serves files from base. Starting a new loader for each test and stopping it after gives
        // every test its own port.
        server = new BookLoader(Config.getPriority(), null, base.getPath(), new DefaultContentHandler(), null);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private BookModel parse() throws Exception {
        BookModel model = new BookModel(RuntimeEnvironment.getApplication(), false);
        model.fileName = "three.epub";
        model.baseDirectory = base.getPath();
        // parse2 reads the book through the server's port. Idling the main looper afterwards runs
        // anything the parse posted there before the assertions.
        model.parse2(server.getPort());
        shadowOf(Looper.getMainLooper()).idle();
        return model;
    }

    @Test
    public void parsesSpineTocCoverMediaOverlayAndEncryption() throws Exception {
        writeBook(base, book());
        BookModel model = parse();

        assertEquals("Three Rooms", model.title);
        assertEquals(3, model.spineItems.size());
        String[] titles = new String[3];
        for (int i = 0; i < 3; i++) titles[i] = ((SpineItem) model.spineItems.get(i)).title;
        assertArrayEquals(new String[] {"The Hall", "The Kitchen", "The Attic"}, titles);
        assertEquals("The Attic", model.getSpineTitle(2));

        // Four entries: the three top-level points plus the nested Door.
        assertEquals(4, model.tocTree.size());
        assertEquals("The Door", model.tocTree.get(1).label);
        assertEquals("door", model.tocTree.get(1).fragment);
        assertEquals(1, model.tocTree.get(1).depth);
        // ch1.xhtml#door resolves to spine index 0 and chapter%20three.xhtml to index 2, so hrefs
        // must match the spine after percent-decoding.
        assertEquals(0, model.tocTree.get(1).spineIndex);
        assertEquals(2, model.tocTree.get(3).spineIndex);

        String cover = model.getCoverUrl();
        // The cover URL combines the book folder, the OPF's directory and the manifest href, and
        // the test then fetches it from the server.
        assertTrue(cover, cover.endsWith("/three/OEBPS/images/cover.png"));
        assertEquals("PNG", read(new URL(cover).openStream()));

        SpineItem ch2 = (SpineItem) model.spineItems.get(1);
        assertTrue(ch2.hasMediaOverlay);
        assertFalse(((SpineItem) model.spineItems.get(0)).hasMediaOverlay);
        // For a spine item with a media overlay, the body is the SMIL body, and its first child is
        // the seq for ch2.xhtml.
        ContentNode body = model.parseSpineBody(ch2);
        ContentNode seq = (ContentNode) body.children.get(0);
        assertEquals("ch2.xhtml", seq.textRef);
        assertEquals(2, seq.children.size());
        ParElement second = (ParElement) seq.children.get(1);
        assertEquals("p2", second.id);
        assertEquals("ch2.xhtml#s2", second.text.source);
        assertEquals("audio/ch2.mp3", second.audio.source);
        assertEquals(4.25, second.audio.clipBeginTime, 1e-9);
        assertEquals(7.5, second.audio.clipEndTime, 1e-9);
        assertEquals(1.5, ((ParElement) seq.children.get(0)).audio.clipBeginTime, 1e-9);

        assertEquals(1, model.encryption.encryptedData.size());
        EncryptedDataEntry font = (EncryptedDataEntry) model.encryption.encryptedData.get(0);
        assertEquals("http://www.idpf.org/2008/embedding", font.encryptionMethod.algorithm);
        // The reference is compared after percent-decoding, so %20 becomes a space.
        assertEquals("OEBPS/fonts/serif a.otf", font.cipherData.cipherReference);
    }

    @Test
    public void readsTheNavDocumentWhenThereIsNoNcx() throws Exception {
        Map<String, String> files = book();
        // Drops the NCX manifest item and the spine's toc attribute, leaving only the nav document
        // as the table of contents. Its labels then also become the spine titles.
        files.put("OEBPS/content.opf", files.get("OEBPS/content.opf")
                .replace("<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>", "")
                .replace("<spine toc=\"ncx\">", "<spine>"));
        writeBook(base, files);
        BookModel model = parse();

        assertEquals(3, model.tocTree.size());
        assertEquals("top", model.tocTree.get(1).fragment);
        assertEquals("Kitchen", model.getSpineTitle(1));
        assertEquals("Attic", model.getSpineTitle(2));
    }

    @Test
    public void aBookWithoutItsFileOrContainerFailsToParse() throws Exception {
        BookModel model = new BookModel(RuntimeEnvironment.getApplication(), false);
        model.fileName = "three.epub";
        model.baseDirectory = base.getPath();
        // Nothing has been written yet, so parse2 must throw EpubParseException. Without
        // container.xml, the second attempt must fail with some other exception type.
        try {
            model.parse2(server.getPort());
            fail("parsed a book that isn't there");
        } catch (EpubParseException expected) {
        }
        Map<String, String> files = book();
        files.remove("META-INF/container.xml");
        writeBook(base, files);
        try {
            parse();
            fail("parsed a book without container.xml");
        } catch (Exception expected) {
            assertFalse(expected instanceof EpubParseException);
        }
        // The last two broadcasts must carry code 11 and then code 10. The most recent one must
        // use the SKYINTERNALERROR action.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent error = sent.get(sent.size() - 1);
        assertEquals(BookModel.SKYINTERNALERROR, error.getAction());
        assertEquals(10, error.getIntExtra("code", 0));
        assertEquals(11, sent.get(sent.size() - 2).getIntExtra("code", 0));
    }

    @Test
    public void serverServesFilesRangesAndMissingPathsUntilStopped() throws Exception {
        writeBook(base, book());
        String root = "http://127.0.0.1:" + server.getPort() + "/three/OEBPS/";

        // %20 in the URL must resolve to the file with a space in its name. The content type is
        // checked as application/xhtml+xml.
        HttpURLConnection chapter = (HttpURLConnection) new URL(root + "chapter%20three.xhtml").openConnection();
        assertEquals(200, chapter.getResponseCode());
        assertEquals("application/xhtml+xml", chapter.getContentType());
        assertEquals(book().get("OEBPS/chapter three.xhtml"), read(chapter.getInputStream()));

        HttpURLConnection missing = (HttpURLConnection) new URL(root + "ch9.xhtml").openConnection();
        assertEquals(404, missing.getResponseCode());

        String ch1 = book().get("OEBPS/ch1.xhtml");
        HttpURLConnection range = (HttpURLConnection) new URL(root + "ch1.xhtml").openConnection();
        // The range 10-19 is inclusive, so 10 bytes come back, matching substring(10, 20). The
        // total in Content-Range equals ch1.length() because the text is ASCII.
        range.setRequestProperty("Range", "bytes=10-19");
        assertEquals(206, range.getResponseCode());
        assertEquals("bytes 10-19/" + ch1.length(), range.getHeaderField("Content-Range"));
        assertEquals(ch1.substring(10, 20), read(range.getInputStream()));

        HttpURLConnection tail = (HttpURLConnection) new URL(root + "ch1.xhtml").openConnection();
        // A suffix range asks for the last 7 bytes of the file.
        tail.setRequestProperty("Range", "bytes=-7");
        assertEquals(206, tail.getResponseCode());
        assertEquals(ch1.substring(ch1.length() - 7), read(tail.getInputStream()));

        int port = server.getPort();
        // The server is stopped here and again in stopServer, so calling stop twice must not
        // throw.
        server.stop();
        try {
            // A refused connection proves the listening socket was closed by stop.
            new Socket("127.0.0.1", port).close();
            fail("the server still accepts after stop()");
        } catch (ConnectException expected) {
        }
    }

    /**
     * Closes the stream it is given and decodes the bytes as UTF-8. transferTo requires Java 9 or
     * later.
     */
    static String read(InputStream in) throws Exception {
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            s.transferTo(out);
            return out.toString("UTF-8");
        }
    }
}
