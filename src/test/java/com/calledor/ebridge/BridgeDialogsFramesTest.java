/*
 * Robolectric tests that drive the JavaScript bridge object each screen registers on its web view
 * under the name "BridgeView", and the web view and chrome clients those screens install. Each
 * test starts the portal server in a temporary folder and brings up the home screen through the
 * intro screen. It then calls bridge methods with JSON strings as a page would, and drains the
 * main looper so posted UI work runs before it reads dialogs, the last loaded URL or started
 * intents. Two shadows take the web engine's place: one records loads, POSTs and a focused link,
 * the other turns a chooser result into a URI array. Dialog buttons are found by shared resource
 * ids and clicked, and the test checks the script URL sent back with the pressed button's id put
 * in place of "{ID}".
 */
package com.calledor.ebridge;

import static com.calledor.ebridge.PortalTestSupport.awaitStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import com.calledor.ebridge.aalcLib.AalcWebViewActivity;
import com.calledor.ebridge.aalcLib.MainWebViewActivity;

import app.jsbridge.BridgeInterface;
import app.jsbridge.NaviBridge;
import app.webbridge.AppConfig;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommPreferenceReferenceDTO;
import kr.dravitro.webviewlibrary.dto_class.WebViewExtraDTO;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;
import portal.PortalServer;

/** What a page asks of the app through BridgeView (dialogs, frames) and what its web view clients do. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BridgeDialogsFramesTest.PageWebView.class, BridgeDialogsFramesTest.PageFileChooser.class})
public class BridgeDialogsFramesTest {

    // The tests name the three shared dialog button ids by position. Which answer a position gives
    // depends on the dialog: in an MB_OK box LEFT gives IDOK, while in the input box RIGHT gives
    // IDOK and LEFT gives IDCANCEL.
    private static final int LEFT = kr.dravitro.webviewlibrary.R.id.positiveButton;
    private static final int RIGHT = kr.dravitro.webviewlibrary.R.id.negativeButton;
    private static final int MIDDLE = kr.dravitro.webviewlibrary.R.id.neutralButton;
    // A packaged asset page, so frame tests that load it do not depend on the portal server.
    private static final String BLANK = "file:///android_asset/blank2.html";

    /** The web view's engine part that the page's loads reach: POSTs, loads in order, the link of a new window. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Static, so a test can set it without first extracting the shadow of a particular web
         * view; nothing resets it between tests.
         */
        static String focusedLink;
        /**
         * Every URL passed to loadUrl in call order, javascript: URLs included, duplicates kept,
         * so tests can count repeated loads or look for a script that ran.
         */
        final List<String> loaded = new ArrayList<>();
        String postedUrl;
        byte[] postedData;

        @Implementation
        protected void loadUrl(String url) {
            // Recorded before delegating, so the base shadow's last loaded URL still updates.
            loaded.add(url);
            super.loadUrl(url);
        }

        /**
         * Keeps only the latest POST and does not call the base shadow, so a POST leaves
         * getLastLoadedUrl unchanged; tests read postedUrl and postedData instead.
         */
        @Implementation
        protected void postUrl(String url, byte[] data) {
            postedUrl = url;
            postedData = data;
        }

        /**
         * A fresh main-looper handler on each call, so work the app posts through the web view's
         * handler runs when the test idles the main looper.
         */
        @Implementation
        protected Handler getHandler() {
            return new Handler(Looper.getMainLooper());
        }

        @Implementation
        protected void requestFocusNodeHref(Message href) {
            // Writes focusedLink under "url" into the message's data bundle and does not dispatch
            // the message; a null focusedLink is written as null.
            href.getData().putString("url", focusedLink);
        }
    }

    /** The web view engine's reading of a file chooser's result: the picked file. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class PageFileChooser {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // The result code is ignored. A null intent or an intent without data gives null,
            // otherwise a one-element array, e.g. setData(photo) gives [photo].
            return data == null || data.getData() == null ? null : new Uri[] {data.getData()};
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private PortalServer server;
    // The portal's main page URL, built from the running server's base URL in setUp.
    private String page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Started before any screen is built, because the home screen and bridge calls load pages
        // from this server.
        server = PortalTestSupport.startPortal(folder.newFolder("portal"));
        page = server.getBaseUrl() + "2.0/mweb/main.html";
        // Both fields are static, so they are set before each test rather than left with whatever
        // value an earlier test gave them.
        AppSettingPreferenceDTO.connectionCondition = "on";
        NaviBridge.m_strUrlMoveNextWebPage = "";
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp so its port and files are released between tests.
        PortalTestSupport.stopPortal(server);
    }

    // Saves an account name, sets up the intro screen, then waits for the intent the intro used to
    // start the home screen and builds the home screen from it, so it receives the intro's extras.
    private ActivityController<MainWebViewActivity> home() {
        CommPreferenceReferenceDTO.setAccountInfo_Name(app, "Hong Gildong");
        Robolectric.buildActivity(IntroActivity.class).setup();
        return Robolectric.buildActivity(MainWebViewActivity.class, awaitStarted(MainWebViewActivity.class)).setup();
    }

    // Reaches the sub screen the way a page would: the home bridge's MoveToNextTitleFrame starts
    // AalcWebViewActivity, and the screen is built from that started intent so it carries the
    // frame extras.
    private AalcWebViewActivity subScreen() {
        MainWebViewActivity home = home().get();
        bridge(home).MoveToNextTitleFrame("{\"html_url\":\"" + page + "\",\"title\":\"Event\"}");
        return Robolectric.buildActivity(AalcWebViewActivity.class, awaitStarted(AalcWebViewActivity.class)).setup().get();
    }

    // Returns the object the screen's web view registered as "BridgeView"; the cast fails if
    // something of another type was registered under that name.
    private static BridgeInterface bridge(DravitroParentActivity screen) {
        return (BridgeInterface) shadowOf(screen.getWebViewInstance()).getJavascriptInterface("BridgeView");
    }

    private static void idle() {
        // Runs every task queued on the main looper; bridge calls post their UI work, so results
        // show up only after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastUrl(DravitroParentActivity screen) {
        // Idles first so loads posted by a bridge call have reached the web view before it is
        // read.
        idle();
        return shadowOf(screen.getWebViewInstance()).getLastLoadedUrl();
    }

    private static PageWebView engine(WebView web) {
        // The PageWebView shadow attached to this web view, which holds the loads and POSTs
        // recorded for it.
        return (PageWebView) Shadow.extract(web);
    }

    // Idles first so a dialog posted by a bridge call is shown; returns null when no dialog has
    // been shown, which the timeout test relies on.
    private static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    private Intent nextStarted() {
        idle();
        // Each call takes one intent off the queue of started activities and returns null when the
        // queue is empty.
        return shadowOf(app).getNextStartedActivity();
    }

    // ---- dialogs ----

    @Test
    public void toastShowsThePageMessage() {
        // The message is trimmed of its spaces, and a "duraion" of "1" gives Toast.LENGTH_LONG.
        bridge(home().get()).ToastMessage("{\"msg\":\" Saved \",\"duraion\":\"1\"}");
        idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void messageBoxReturnsThePressedButtonOfEveryType() {
        MainWebViewActivity home = home().get();
        // The three arrays are read by the same index: type, button to press and id expected back.
        // For example, index 6 is MB_YESNOCANCEL, where MIDDLE gives IDNO.
        String[] types = {"MB_OK", "MB_CLOSE", "MB_OKCANCEL", "MB_YESNO", "MB_RETRYCANCEL", "MB_VIEWCLOSE",
                "MB_YESNOCANCEL", "MB_ABORTRETRYIGNORE", "MB_CANCELTRYCONTINUE"};
        int[] pressed = {LEFT, LEFT, RIGHT, RIGHT, RIGHT, RIGHT, MIDDLE, RIGHT, LEFT};
        // Each id is compared exactly, including the trailing space of "IDVIEW ".
        String[] ids = {"IDOK", "IDCLOSE", "IDOK", "IDYES", "IDRETRY", "IDVIEW ", "IDNO", "IDIGNORE", "IDCANCEL"};
        for (int i = 0; i < types.length; i++) {
            // The message is URL-encoded and is expected back decoded as "Sure?"; "{ID}" in the
            // script is filled with the pressed id.
            String box = "{\"title\":\"Box\",\"msg\":\"Sure%3F\",\"type\":\"" + types[i]
                    + "\",\"javascript\":\"javascript:onBox('{ID}')\"}";
            bridge(home).MessageBox(box);
            Dialog shown = dialog();
            assertEquals("Sure?", text(shown.findViewById(kr.dravitro.webviewlibrary.R.id.tv_dialogMessage)));
            bridge(home).MessageBox(box); // a repeat while the box is up shows nothing
            assertSame(shown, dialog());
            shown.findViewById(pressed[i]).performClick();
            // Pressing a button must dismiss the box before its script loads.
            assertFalse(shown.isShowing());
            // The type is the assertion's message, so a failure names the box type that broke.
            assertEquals(types[i], "javascript:onBox('" + ids[i] + "')", lastUrl(home));
        }
    }

    @Test
    public void messageBoxAShowsThePageButtonsAndReturnsThePressedId() {
        MainWebViewActivity home = home().get();
        String buttons = "";
        int[] last = {MIDDLE, RIGHT, RIGHT};
        // Each pass adds one button to the list. With one button the last button sits at MIDDLE,
        // with two or three at RIGHT, as the last array records.
        for (int n = 1; n <= 3; n++) {
            buttons += (n > 1 ? "," : "") + "{\"btn_value\":\"Button " + n + "\",\"btn_id\":\"b" + n + "\"}";
            bridge(home).MessageBoxA("{\"title\":\"Pick\",\"msg\":\"Which?\",\"javascript\":\"javascript:onPick('{ID}')\","
                    + "\"btn_list\":[" + buttons + "]}");
            View button = dialog().findViewById(last[n - 1]);
            assertEquals("Button " + n, text(button));
            button.performClick();
            // The returned id is the btn_id of the pressed button, not its label.
            assertEquals("javascript:onPick('b" + n + "')", lastUrl(home));
        }
    }

    @Test
    public void inputBoxReturnsTheEscapedInputOnOkAndCancelOnCancel() {
        MainWebViewActivity home = home().get();
        String box = "{\"title\":\"Name\",\"msg\":\"Your name\",\"javascript\":\"javascript:onInput('{ID}','{INPUT}')\"}";
        bridge(home).InputBox(box);
        Dialog input = dialog();
        ((EditText) input.findViewById(kr.dravitro.webviewlibrary.R.id.et_dialogUserInput)).setText("O'Hara");
        input.findViewById(RIGHT).performClick();
        assertFalse(input.isShowing());
        // The apostrophe comes back escaped with a backslash, so it cannot end the quoted argument
        // of the page's script.
        assertEquals("javascript:onInput('IDOK','O\\'Hara')", lastUrl(home));

        bridge(home).InputBox(box);
        dialog().findViewById(LEFT).performClick();
        // Cancel sends IDCANCEL with an empty input, whatever the field holds.
        assertEquals("javascript:onInput('IDCANCEL','')", lastUrl(home));
    }

    // An input box for letters, digits, "-", "_" and commas takes such text and returns it.
    @Test
    public void inputBoxOfTypeAlphaNumeric3TakesCommasDashesAndUnderscores() {
        MainWebViewActivity home = home().get();
        bridge(home).InputBox("{\"title\":\"Tags\",\"input_type\":\"alpha_numeric_3\","
                + "\"javascript\":\"javascript:onInput('{ID}','{INPUT}')\"}");
        Dialog input = dialog();
        EditText field = input.findViewById(kr.dravitro.webviewlibrary.R.id.et_dialogUserInput);
        field.setText("a,b-c_1");
        // Reading the field back shows its input filter kept commas, dashes and underscores.
        assertEquals("a,b-c_1", field.getText().toString());
        input.findViewById(RIGHT).performClick();
        assertEquals("javascript:onInput('IDOK','a,b-c_1')", lastUrl(home));
    }

    @Test
    public void emptyInputWhereBlanksAreNotAllowedShowsTheToastAndKeepsTheBox() {
        MainWebViewActivity home = home().get();
        // allow_blank "n" makes an empty field fail on OK, and no_input_msg is the text of the
        // toast shown for it.
        bridge(home).InputBox("{\"title\":\"Name\",\"javascript\":\"javascript:onInput('{ID}','{INPUT}')\","
                + "\"no_input_msg\":\"Type a name\",\"allow_blank\":\"n\"}");
        Dialog input = dialog();
        input.findViewById(RIGHT).performClick();
        idle();
        assertEquals("Type a name", ShadowToast.getTextOfLatestToast());
        // The box stays open so the user can type a name.
        assertTrue(input.isShowing());
        // No script was loaded: the last URL is still the home page from startup.
        assertEquals(AppConfig.getHomePageUrl(), lastUrl(home));
    }

    @Test
    public void menuListReturnsTheChosenRowsId() {
        MainWebViewActivity home = home().get();
        bridge(home).MenuList("{\"title\":\"Sort\",\"javascript\":\"javascript:onMenu('{ID}')\",\"menu_list\":["
                + "{\"menu_id\":\"new\",\"menu_value\":\"Newest\"},{\"menu_id\":\"old\",\"menu_value\":\"Oldest\"}]}");
        idle();
        // MenuList shows a platform AlertDialog, so the Robolectric alert shadow is used rather
        // than the app dialog's buttons.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Row index 1 is the second entry, so its menu_id "old" is sent back.
        shadowOf(menu).clickOnItem(1);
        assertEquals("javascript:onMenu('old')", lastUrl(home));
        assertFalse(menu.isShowing());
    }

    // ---- frames ----

    @Test
    public void changeFrameUrlLoadsThePageWithGetOrPost() {
        MainWebViewActivity home = home().get();
        // Without "post" the page is fetched with a plain load.
        bridge(home).ChangeFrameUrl("{\"html_url\":\"" + page + "\"}");
        assertEquals(page, lastUrl(home));

        // With "post" the form string is sent as the POST body to html_url, so the result is
        // checked on the engine shadow, not the last loaded URL.
        bridge(home).ChangeFrameUrl("{\"html_url\":\"" + page + "?form\",\"post\":\"id=7&name=kim\"}");
        idle();
        PageWebView engine = engine(home.getWebViewInstance());
        assertEquals(page + "?form", engine.postedUrl);
        assertEquals("id=7&name=kim", new String(engine.postedData));
    }

    @Test
    public void changeFrameUrlRepeatedBeforeTheLoadIsBlocked() throws Exception {
        MainWebViewActivity home = home().get();
        BridgeInterface bridge = bridge(home);
        // The page calls on its own thread; both calls come before the UI thread loads the first.
        Thread pageThread = new Thread(() -> {
            bridge.ChangeFrameUrl("{\"html_url\":\"" + page + "\"}");
            bridge.ChangeFrameUrl("{\"html_url\":\"" + page + "\"}");
        });
        pageThread.start();
        // join ensures both calls finished before idle runs the posted work.
        pageThread.join();
        idle();
        // Counting loads of page alone leaves out the home page loaded at startup.
        assertEquals(1, Collections.frequency(engine(home.getWebViewInstance()).loaded, page));
    }

    @Test
    public void changeTitleFrameRedrawsTheTitleBar() {
        MainWebViewActivity home = home().get();
        // "__back__" sets the left button, and js_left is the script that button loads when
        // clicked.
        bridge(home).ChangeTitleFrame("{\"title\":\"Orders\",\"btn_left\":\"__back__\",\"js_left\":\"javascript:goBack()\"}");
        idle();
        View frame = home.m_objFragmentInActivity.m_fragView;
        assertEquals(View.VISIBLE, frame.findViewById(kr.dravitro.webviewlibrary.R.id.ll_webviewTitlebar).getVisibility());
        assertEquals("Orders", text(frame.findViewById(kr.dravitro.webviewlibrary.R.id.tv_title)));
        frame.findViewById(kr.dravitro.webviewlibrary.R.id.btn_title_left).performClick();
        // Clicking the left button loads js_left through the web view.
        assertEquals("javascript:goBack()", lastUrl(home));
    }

    // A second title bar change without js_left keeps the left button's script set by the first.
    @Test
    public void changeTitleFrameWithoutALeftScriptKeepsTheEarlierOne() {
        MainWebViewActivity home = home().get();
        bridge(home).ChangeTitleFrame("{\"title\":\"Orders\",\"btn_left\":\"__back__\",\"js_left\":\"javascript:goBack()\"}");
        idle();
        // This change sends neither btn_left nor js_left.
        bridge(home).ChangeTitleFrame("{\"title\":\"Cart\"}");
        idle();
        View frame = home.m_objFragmentInActivity.m_fragView;
        assertEquals("Cart", text(frame.findViewById(kr.dravitro.webviewlibrary.R.id.tv_title)));
        frame.findViewById(kr.dravitro.webviewlibrary.R.id.btn_title_left).performClick();
        assertEquals("javascript:goBack()", lastUrl(home));
    }

    @Test
    public void moveToCurrentFrameReloadsTheSameFrameAndKeepsItsResumeScript() {
        ActivityController<MainWebViewActivity> controller = home();
        MainWebViewActivity home = controller.get();
        // Kept so the test can check the same fragment instance stays after the move.
        Object frame = home.m_objFragmentInActivity;
        bridge(home).MoveToCurrentTitleFrame("{\"html_url\":\"" + BLANK + "\",\"title\":\"Notices\","
                + "\"js_on_resume\":\"javascript:onShown()\"}");
        // lastUrl idles first, so the move's posted load has run.
        assertEquals(BLANK, lastUrl(home));
        assertSame(frame, home.m_objFragmentInActivity);
        View view = home.m_objFragmentInActivity.m_fragView;
        assertEquals("Notices", text(view.findViewById(kr.dravitro.webviewlibrary.R.id.tv_title)));
        // Pausing and resuming the screen runs js_on_resume in the frame.
        controller.pause().resume();
        idle();
        assertTrue(engine(home.getWebViewInstance()).loaded.contains("javascript:onShown()"));

        // The full-frame variant reuses the fragment but hides its title bar.
        bridge(home).MoveToCurrentFullFrame("{\"html_url\":\"" + page + "\"}");
        assertEquals(page, lastUrl(home));
        // view belongs to the same fragment as before, so its title bar is the one this call hid.
        assertEquals(View.GONE, view.findViewById(kr.dravitro.webviewlibrary.R.id.ll_webviewTitlebar).getVisibility());
    }

    @Test
    public void moveToNextFrameFromHomeOpensTheSubScreenUnlessTheCurrentWindowIsAsked() {
        MainWebViewActivity home = home().get();
        bridge(home).MoveToNextTitleFrame("{\"html_url\":\"" + page + "\",\"title\":\"Event\"}");
        // From the home screen a next frame opens the sub screen, whose intent carries the page
        // and frame type in a serializable extra.
        Intent sub = awaitStarted(AalcWebViewActivity.class);
        WebViewExtraDTO extra = (WebViewExtraDTO) sub.getSerializableExtra("intent webview extra DTO class");
        assertEquals(page, extra.m_strPageUrl);
        assertEquals("title_frame", extra.m_strFrameType);

        int frames = home.getSupportFragmentManager().getBackStackEntryCount();
        // Cleared so the null check below covers only the current_window call.
        shadowOf(app).clearNextStartedActivities();
        // window_type "current_window" keeps the move inside the home screen.
        bridge(home).MoveToNextFullFrame("{\"html_url\":\"" + BLANK + "\",\"window_type\":\"current_window\"}");
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // The new frame is one more fragment on the back stack rather than a new screen.
        assertEquals(frames + 1, home.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(BLANK, lastUrl(home));
    }

    @Test
    public void nextFrameInTheSubScreenGoesOnTheBackStackAndCloseCurrentFrameReturns() {
        AalcWebViewActivity sub = subScreen();
        WebView first = sub.getWebViewInstance();
        assertEquals(page, lastUrl(sub));
        bridge(sub).MoveToNextFullFrame("{\"html_url\":\"" + BLANK + "\"}");
        idle();
        assertEquals(BLANK, lastUrl(sub));
        // The next frame brings its own web view, so the screen's current web view changes.
        assertFalse(first == sub.getWebViewInstance());

        bridge(sub).CloseCurrentFrame("{}");
        idle();
        // Closing the frame pops back to the first frame's web view, and the screen stays open.
        assertSame(first, sub.getWebViewInstance());
        assertFalse(sub.isFinishing());
    }

    @Test
    public void closeAllFrameLeavesTheSubScreenForHome() {
        AalcWebViewActivity sub = subScreen();
        bridge(sub).MoveToNextFullFrame("{\"html_url\":\"" + BLANK + "\"}");
        idle();
        bridge(sub).CloseAllFrame("{}");
        // Closing all frames starts the home screen with the main-screen marker extra and finishes
        // the sub screen.
        Intent home = awaitStarted(MainWebViewActivity.class);
        assertEquals("VALUE_MAIN_ACTIVITY", home.getStringExtra("KEY_MAIN_ACTIVITY"));
        assertTrue(sub.isFinishing());
    }

    @Test
    public void callPrevFrameJavascriptRunsInTheFrameBelowOrFinishesTheLastFrame() {
        AalcWebViewActivity sub = subScreen();
        WebView first = sub.getWebViewInstance();
        bridge(sub).MoveToNextFullFrame("{\"html_url\":\"" + BLANK + "\"}");
        idle();
        // With a frame below, the script runs there after the top frame closes.
        bridge(sub).CallPrevFrameJavascript("{\"js_prev_frame\":\"javascript:onChosen('7')\"}");
        idle();
        assertSame(first, sub.getWebViewInstance());
        assertEquals("javascript:onChosen('7')", lastUrl(sub));

        // This argument is a bare script rather than JSON; with only one frame left the call
        // finishes the screen.
        bridge(sub).CallPrevFrameJavascript("javascript:onClosed()");
        idle();
        assertTrue(sub.isFinishing());
    }

    @Test
    public void backKeyRunsTheScriptTheEventReceiverGave() {
        MainWebViewActivity home = home().get();
        // Registers a script for the device's back key under event_type "device_cancel".
        bridge(home).ChangeEventReceiver("{\"event_type\":\"device_cancel\",\"js_return\":\"onDeviceBack()\"}");
        idle();
        home.onBackPressed();
        idle();
        // The script is run by evaluateJavascript, not loadUrl, so the evaluated script is read
        // here.
        assertEquals("onDeviceBack()", shadowOf(home.getWebViewInstance()).getLastEvaluatedJavascript());
        // The registered script handles back, so the screen does not finish.
        assertFalse(home.isFinishing());
    }

    @Test
    public void refreshCurrentFrameReloadsTheFramesPage() {
        MainWebViewActivity home = home().get();
        // A script sent to the frame must not count as its page: the refresh below still reloads
        // the home page.
        home.m_objFragmentInActivity.javascriptCallToServer("javascript:onTitleClickEvent()");
        bridge(home).RefreshCurrentFrame("{}");
        assertEquals(AppConfig.getHomePageUrl(), lastUrl(home));
        // An html_url in the call replaces the page that the refresh loads.
        bridge(home).RefreshCurrentFrame("{\"html_url\":\"" + page + "\"}");
        assertEquals(page, lastUrl(home));
    }

    // ---- web view clients ----

    @Test
    public void linksAreRoutedToTheMatchingApp() {
        MainWebViewActivity home = home().get();
        WebView web = home.getWebViewInstance();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Cleared so each nextStarted below returns only the intent that link started.
        shadowOf(app).clearNextStartedActivities();

        // True means the app handled the link and the web view does not load it.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:0212345678"));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0212345678", dial.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@example.com"));
        // The address after mailto: becomes the single entry of EXTRA_EMAIL.
        assertArrayEquals(new String[] {"help@example.com"}, nextStarted().getStringArrayExtra(Intent.EXTRA_EMAIL));

        String scan = "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end";
        assertTrue(client.shouldOverrideUrlLoading(web, scan));
        // With no app for the intent's package installed, the link opens the store page of that
        // package.
        assertEquals("market://details?id=com.example.scanner", nextStarted().getDataString());

        ComponentName scanner = new ComponentName("com.example.scanner", "com.example.scanner.Main");
        // Registering a launcher activity for the package makes it count as installed.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(scanner);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(scanner, launcher);
        assertTrue(client.shouldOverrideUrlLoading(web, scan));
        Intent opened = nextStarted();
        assertEquals("com.example.scanner", opened.getPackage());
        // The installed case opens the parsed intent itself, tied to its package, with the scheme
        // from the link's fragment applied to its host and path.
        assertEquals("zxing://scan/", opened.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=com.example.scanner"));
        assertEquals("market://details?id=com.example.scanner", nextStarted().getDataString());

        // An ordinary web page is left to the web view and starts nothing.
        assertFalse(client.shouldOverrideUrlLoading(web, page));
        assertNull(nextStarted());
    }

    @Test
    public void jsAlertAndConfirmAreTheAppsDialogsAndAnswerThePage() {
        MainWebViewActivity home = home().get();
        WebView web = home.getWebViewInstance();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        List<Boolean> answers = new ArrayList<>();
        // The receiver is given each JsResult when it completes; JsResult's shadow records a
        // cancel without calling it.
        JsResult.ResultReceiver page = result -> answers.add(result.getResult());

        assertTrue(chrome.onJsAlert(web, BLANK, "Saved", new JsResult(page)));
        Dialog alert = dialog();
        assertEquals("Saved", text(alert.findViewById(kr.dravitro.webviewlibrary.R.id.tv_dialogMessage)));
        // LEFT confirms the alert, which adds true.
        alert.findViewById(LEFT).performClick();

        JsResult no = new JsResult(page);
        assertTrue(chrome.onJsConfirm(web, BLANK, "Delete?", no));
        dialog().findViewById(RIGHT).performClick();
        // RIGHT cancels the confirm, which adds nothing to answers.
        assertTrue(shadowOf(no).wasCancelled());
        assertTrue(chrome.onJsConfirm(web, BLANK, "Delete?", new JsResult(page)));
        dialog().findViewById(LEFT).performClick();
        // One true from the alert and one from the second confirm's LEFT.
        assertEquals(List.of(true, true), answers);
    }

    @Test
    public void fileChooserOffersCameraAndGalleryAndHandsThePickedFileToThePage() {
        // Camera and image-reading permissions are granted first, so the chooser is offered at
        // once.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // A camera activity for the capture action lets the app add a capture intent to the
        // chooser.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        MainWebViewActivity home = home().get();
        WebView web = home.getWebViewInstance();
        List<Uri> picked = new ArrayList<>();
        ValueCallback<Uri[]> input = uris -> picked.addAll(List.of(uris));

        // Null params are passed, and true means the app took over the callback.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, null));
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The capture intent is the first initial intent, offered beside the gallery's get-content
        // intent.
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        Uri photo = Uri.parse("content://media/external/images/media/12");
        // The result goes through PageFileChooser.parseResult, which turns the returned data into
        // the one-element array given to the page's callback.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(List.of(photo), picked);
    }

    @Test
    public void loadErrorShowsTheErrorDialogWhoseRetryReloads() {
        MainWebViewActivity home = home().get();
        WebView web = home.getWebViewInstance();
        loadError(web, page, WebViewClient.ERROR_BAD_URL);
        // The failing page is hidden while the error dialog is shown.
        assertEquals(View.GONE, web.getVisibility());
        dialog().findViewById(RIGHT).performClick();
        // The retry button reloads once and shows the web view again.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void loadTimeoutOnAnHttpPageShowsTheRetryDialogAndOnALocalPageNone() {
        MainWebViewActivity home = home().get();
        WebView web = home.getWebViewInstance();
        // A timeout on the home page URL shows no dialog and leaves the web view visible.
        loadError(web, AppConfig.getHomePageUrl(), WebViewClient.ERROR_TIMEOUT);
        assertNull(dialog());
        assertEquals(View.VISIBLE, web.getVisibility());

        // Loaded first, so the timeout below comes for the page the web view currently holds.
        web.loadUrl(page);
        loadError(web, page, WebViewClient.ERROR_TIMEOUT);
        Dialog retry = dialog();
        assertEquals(app.getString(R.string.str_alert_dialog_network_fail_app_check_connect),
                text(retry.findViewById(kr.dravitro.webviewlibrary.R.id.tv_dialogMessage)));
        retry.findViewById(RIGHT).performClick();
        // The reload count is for this web view over the whole test, and only this retry reloaded
        // it.
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void newWindowOpensTheLinkAsTheAppRoutesIt() {
        MainWebViewActivity home = home().get();
        WebView web = home.getWebViewInstance();
        // Read by requestFocusNodeHref in PageWebView when the app asks for the link of the new
        // window.
        PageWebView.focusedLink = "https://example.com/event";
        shadowOf(app).clearNextStartedActivities();
        // A null result message is passed, and the app takes the link from the focused node
        // instead.
        shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, null);
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/event", browser.getDataString());
    }

    // Builds a main-frame GET request for url, not a redirect, without a gesture, and an error
    // with the given code, then passes both straight to the client the app installed, since no
    // real load happens under the shadow web view.
    static void loadError(WebView web, String url, int code) {
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return code; }
            public CharSequence getDescription() { return "error " + code; }
        };
        shadowOf(web).getWebViewClient().onReceivedError(web, request, error);
    }
}
