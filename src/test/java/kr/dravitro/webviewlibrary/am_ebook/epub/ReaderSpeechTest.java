/*
 * Drives the e-book screen's read-aloud path with Robolectric's TextToSpeech and MediaPlayer
 * shadows. Each test opens the sample book and answers the chapter's getTextInBody() script with
 * the page text. It then sets synthesis to succeed and fires the engine's init, so the reader
 * writes one sentence file per sentence into the book's caches folder and plays each through a new
 * MediaPlayer. Every created player is collected in creation order, and playedText matches a
 * player's data source to its cache file to read back the sentence it plays. The last two tests
 * also build the notification service from the intent the screen started and send its action
 * intents back as start commands.
 */
package kr.dravitro.webviewlibrary.am_ebook.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;
import android.widget.Button;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import app.reader.BookModelTest;
import app.reader.CurlBookView;
import app.reader.MediaOverlayListener;
import app.reader.ParElement;
import app.reader.TextSegment;
import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.am_ebook.service.AmEbookService;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.dto_class.ContentsInfoDTO;

/** The page is read aloud in the e-book screen with Robolectric's TextToSpeech and media player. */
@RunWith(RobolectricTestRunner.class)
public class ReaderSpeechTest {
    /**
     * Every MediaPlayer the code creates, in creation order: index 0 plays the first sentence and
     * index 1 the next.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Media-overlay callbacks recorded as strings by the listener that openReadingAloud installs;
     * tests that open through openScreen leave it empty.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The first chapter's view; giveText reads and answers its last evaluated script, so this must
     * be set before giveText runs.
     */
    private WebView chapter;
    /**
     * Kept so the leaving test can walk this same activity through pause, stop and destroy.
     */
    private ActivityController<BookViewActivity> controller;

    /** The screen on its first chapter, paged. */
    private BookViewActivity openScreen() throws Exception {
        // Each media source reports a 1000 ms duration with no preparation delay, so players can
        // start at once; the create listener fills the players list.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The controller is stored in the field, and the screen is taken from it.
        controller = ReaderScreenSupport.started(BookModelTest.book());
        BookViewActivity screen = controller.get();
        chapter = ReaderScreenSupport.chapter(screen, "ch1.xhtml");
        ReaderScreenSupport.paged(chapter, 1);
        return screen;
    }

    /** The screen's read-aloud button pressed and the page's text given; the player of the first sentence. */
    private MediaPlayer readAloud(BookViewActivity screen) throws Exception {
        // The button is found by its localized read-aloud label and clicked; the click must make
        // the chapter evaluate getTextInBody(), which giveText asserts next.
        ReaderScreenSupport.find(screen.getWindow().getDecorView(), v -> v instanceof Button && ((Button) v).getText().toString().equals(screen.getString(R.string.ebook_read_aloud))).performClick();
        giveText();
        return speak();
    }

    /** The engine script gives the page's text, "One. Two.". */
    private void giveText() {
        giveText("One. Two.");
    }

    private void giveText(String text) {
        // Fails unless getTextInBody() is exactly the last script run on the chapter, so any
        // script evaluated after it breaks this helper.
        assertEquals("getTextInBody()", shadowOf(chapter).getLastEvaluatedJavascript());
        // The reply is wrapped in quotes because evaluateJavascript hands back a JSON-encoded
        // value: "One. Two." arrives as "\"One. Two.\"".
        shadowOf(chapter).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + text + "\"");
    }

    /** The screen with text to speech on before its first chapter is paged, and the page's text given. */
    private BookViewActivity openReadingAloud() throws Exception {
        return openReadingAloud("One. Two.");
    }

    private BookViewActivity openReadingAloud(String text) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        BookViewActivity screen = ReaderScreenSupport.open(BookModelTest.book());
        CurlBookView reader = screen.m_objReFlowableControl;
        // The listener records each ended parallel and the end of all parallels into events;
        // makeParallelsForTTS returns null here, yet the reader still reads "One. Two." as two
        // sentences.
        reader.setMediaOverlayListener(new MediaOverlayListener() {
            @Override public void onParallelStarted(ParElement parallel) { events.add("start " + parallel); }
            @Override public void onParallelEnded(ParElement parallel) { events.add("end " + parallel); }
            @Override public void onParallelsEnded() { events.add("done"); }
            @Override public ArrayList makeParallelsForTTS(int chapterIndex, String text) { return null; }
            @Override public void onSynthesisToFileRequested(TextSegment segment) {}
            @Override public String postProcessText(String text) { return text; }
        });
        // Speech and its language are set before the chapter is paged, so the engine later reports
        // French as its current language.
        reader.setTTSEnabled(true);
        reader.setTTSLanguage(Locale.FRENCH);
        chapter = ReaderScreenSupport.chapter(screen, "ch1.xhtml");
        ReaderScreenSupport.paged(chapter, 1);
        giveText(text);
        return screen;
    }

    /** The text that the file the player plays was synthesized from. */
    private static String playedText(MediaPlayer player) throws Exception {
        // Sentence files are written under the app's cache path, in ebook/three/caches.
        File caches = new File(CommFunc.getCacheFileFolderFullPath(RuntimeEnvironment.getApplication()) + "ebook/three/caches");
        for (File f : caches.listFiles()) {
            // The synthesized file holds the sentence's text, so reading it back and trimming
            // gives, for example, "One."; null means no file matches the player's source.
            if (DataSource.toDataSource(f.getAbsolutePath()).equals(shadowOf(player).getDataSource())) return new String(Files.readAllBytes(f.toPath())).trim();
        }
        return null;
    }

    /** The engine gets ready; the player of the first sentence once it plays. */
    private MediaPlayer speak() throws Exception {
        // The last created engine is the screen's; synthesis is set to succeed before onInit
        // fires, so the files requested once the engine is ready are written.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Passes once the first collected player exists and is playing.
        return ReaderScreenSupport.await(() -> players.isEmpty() || !players.get(0).isPlaying() ? null : players.get(0));
    }

    @Test
    public void thePageIsReadSentenceBySentenceAndPauseAndResumeActOnThePlayer() throws Exception {
        BookViewActivity screen = openReadingAloud();
        screen.m_objReFlowableControl.playFirstParallelInPage();
        MediaPlayer player = speak();
        assertNotNull(player);
        assertEquals(Locale.FRENCH, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage());
        // Only the first sentence is synthesized into the first file, without the second.
        assertEquals("One.", playedText(player));
        // The sentence read is asked of the page to be highlighted.
        assertEquals("getRectsForTTS(0,0,0,4)", shadowOf(chapter).getLastEvaluatedJavascript());

        // Pause and resume act on the same first player; no new player is created.
        screen.m_objReFlowableControl.pauseTts();
        assertFalse(player.isPlaying());
        screen.m_objReFlowableControl.resumeTts();
        assertTrue(player.isPlaying());

        // Completing the first player makes the reader synthesize the second sentence and play it
        // in a new player at index 1.
        shadowOf(player).invokeCompletionListener();
        MediaPlayer next = ReaderScreenSupport.await(() -> players.size() == 2 && players.get(1).isPlaying() ? players.get(1) : null);
        assertEquals("Two.", playedText(next));
        // After the first completion only one end event exists; 0:3 and 5:8 line up with the first
        // and last characters of "One." and "Two." within "One. Two.".
        assertEquals(List.of("end 0:3  One."), events);
        shadowOf(next).invokeCompletionListener();
        // The done event comes only after the last sentence has ended.
        assertEquals(List.of("end 0:3  One.", "end 5:8   Two.", "done"), events);
    }

    // A sentence ending in a word ending in "st" ("last.") still ends there: it is read on its own.
    @Test
    public void aPeriodAfterAWordEndingLikeAnAbbreviationStillEndsTheSentence() throws Exception {
        // In "The last. Next." the period after "last" ends the first sentence, so the first
        // player plays "The last." alone.
        BookViewActivity screen = openReadingAloud("The last. Next.");
        screen.m_objReFlowableControl.playFirstParallelInPage();
        assertEquals("The last.", playedText(speak()));
    }

    @Test
    public void readingAloudFromTheScreenShowsTheNotificationWhoseButtonsReachTheScreenAndQuitStopsTheService() throws Exception {
        // The screen only sends the intent that starts the service; the service is then built from
        // that intent and given its first start command here.
        MediaPlayer player = readAloud(openScreen());
        assertEquals("One.", playedText(player));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<AmEbookService> service = Robolectric.buildService(AmEbookService.class, started).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The foreground notification carries two actions: the first pauses playback, the second
        // quits.
        assertEquals(2, notification.actions.length);

        // Each action's PendingIntent is unwrapped to its saved intent and delivered as a new
        // start command with a rising start id.
        service.withIntent(shadowOf(notification.actions[0].actionIntent).getSavedIntent()).startCommand(0, 2);
        assertFalse(player.isPlaying());
        service.withIntent(shadowOf(notification.actions[1].actionIntent).getSavedIntent()).startCommand(0, 3);
        // Quitting makes the service stop itself and releases the player, leaving it in the END
        // state.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    // Leaving the book stops the notification's service, and the speech files left in the book's folder do not make
    // the book count as half unzipped (which would empty it) when it is opened again.
    @Test
    public void leavingTheBookAfterReadingAloudStopsTheServiceAndKeepsTheBook() throws Exception {
        BookViewActivity screen = openScreen();
        readAloud(screen);
        // The book's DTO comes from the launching intent under this key; it is read before the
        // screen is destroyed.
        ContentsInfoDTO book = (ContentsInfoDTO) screen.getIntent().getSerializableExtra("intent send DTO class");
        controller.pause().stop().destroy();
        assertEquals(AmEbookService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // The speech files stay in the book's folder, yet the book must still count as fully
        // unzipped.
        assertTrue(BookViewActivity.isEBookAlreadyUnzip(RuntimeEnvironment.getApplication(), book));
    }
}
