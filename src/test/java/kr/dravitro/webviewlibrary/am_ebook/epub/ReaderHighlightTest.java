package kr.dravitro.webviewlibrary.am_ebook.epub;

import static kr.dravitro.webviewlibrary.am_ebook.epub.ReaderScreenSupport.await;
import static kr.dravitro.webviewlibrary.am_ebook.epub.ReaderScreenSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.reader.CaretPosition;
import app.reader.CurlBookView;
import app.reader.Highlight;
import app.reader.HighlightList;
import app.reader.SelectionView;
import kr.dravitro.webviewlibrary.R;

/** Selection, highlights and notes on the e-book screen; the engine script's replies are fed as it sends them. */
@RunWith(RobolectricTestRunner.class)
public class ReaderHighlightTest {

    static final String CARETS = "#####left=30&right=40&top=20&bottom=40&char=d&index=1&offset=2&totallength=27&coc=12&end"
            + "&#####left=60&right=70&top=20&bottom=40&char=r&index=1&offset=5&totallength=27&coc=15&end&#####FIN";
    static final String RECTS = "left=30&top=20&right=70&bottom=40&end";

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The reader's web view whose last script starts with the call, as soon as one has run it. */
    static WebView ran(View root, String call) {
        if (root instanceof WebView && shadowOf((WebView) root).getLastEvaluatedJavascript() != null
                && shadowOf((WebView) root).getLastEvaluatedJavascript().startsWith(call)) return (WebView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            WebView found = ran(((ViewGroup) root).getChildAt(i), call);
            if (found != null) return found;
        }
        return null;
    }

    /** Answers the call as the engine script does, once the reader has made it. */
    static void reply(View reader, String call, String value) throws InterruptedException {
        WebView view = await(() -> ran(reader, call));
        assertNotNull(call, view);
        shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + value + "\"");
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Button menuButton(BookViewActivity screen, int text) {
        return (Button) find(screen.getWindow().getDecorView(), v -> v instanceof Button && ((Button) v).getText().toString().equals(screen.getString(text)));
    }

    static HighlightList rows(BookViewActivity screen) {
        return screen.m_objSkyDB.fetchHighlights(screen.m_objSkyDB.getBookCode("three.epub", ""), -1);
    }

    @Test
    public void aSelectionBecomesAHighlightThatTakesAColourAndANoteIsDeletedAndIsDrawnWhenItsChapterOpens() throws Exception {
        BookViewActivity screen = ReaderSearchTest.opened(ReaderSearchTest.book());
        CurlBookView reader = screen.m_objReFlowableControl;

        // A long press asks the page for the word's carets; a handle let go ends the selection.
        touch(reader, MotionEvent.ACTION_DOWN, 50, 30);
        reply(reader, "getCarets(", CARETS);
        touch(reader, MotionEvent.ACTION_UP, 50, 30);
        CaretPosition start = ((SelectionView) reader.findViewById(68040)).carets[0];
        CaretPosition end = ((SelectionView) reader.findViewById(68040)).carets[1];
        // The word's rect in the view: the highlight's middle, and its note icon's place above its end.
        int x = start.x + 1, y = start.y;
        int iconX = end.x + end.width + screen.ps(10), iconY = start.y - start.height / 2 - screen.ps(10);
        touch(reader, MotionEvent.ACTION_DOWN, end.x, end.y);
        touch(reader, MotionEvent.ACTION_UP, end.x, end.y);
        reply(reader, "getTextByUniqueIndexes(1,2,1,6)", "door");
        reply(reader, "getRects(1,2,1,5)", RECTS);

        menuButton(screen, R.string.ebook_color_green).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows(screen).size());
        Highlight stored = rows(screen).get(0);
        assertEquals("door", stored.text);
        screen.showHighlightList();
        assertEquals(1, screen.listView.getChildCount());
        screen.showPages();

        // A tap on the highlight reports it: the choices for a stored highlight come up; a tap on a note's icon shows the note.
        touch(reader, MotionEvent.ACTION_DOWN, x, y);
        touch(reader, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
        menuButton(screen, R.string.ebook_color_pink).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xfff48fb1, rows(screen).get(0).color);

        touch(reader, MotionEvent.ACTION_DOWN, x, y);
        touch(reader, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
        menuButton(screen, R.string.ebook_note).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText("Green door");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Green door", rows(screen).get(0).note);
        touch(reader, MotionEvent.ACTION_DOWN, iconX, iconY);
        touch(reader, MotionEvent.ACTION_UP, iconX, iconY);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Green door", ShadowToast.getTextOfLatestToast());

        // The chapter opened again asks for the stored highlight's rects and draws it.
        BookViewActivity again = ReaderSearchTest.opened(ReaderSearchTest.book());
        reply(again.m_objReFlowableControl, "getRects(1,2,1,5)", RECTS);
        touch(again.m_objReFlowableControl, MotionEvent.ACTION_DOWN, x, y);
        touch(again.m_objReFlowableControl, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(menuButton(again, R.string.ebook_delete));

        // The list's delete button takes the row out of the Highlight table.
        again.showHighlightList();
        View delete = ((SkyLayout) again.listView.getChildAt(0)).deleteControl;
        delete.setVisibility(View.VISIBLE);
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0, again.listView.getChildCount());
        assertEquals(0, rows(again).size());
    }
}
