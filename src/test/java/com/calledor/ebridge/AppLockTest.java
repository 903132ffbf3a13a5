/*
 * Drives the app-lock screens under Robolectric by building each activity, clicking its digit
 * buttons and handing results back by hand, since no real activity stack runs. Setup applies the
 * app settings, clears static lock flags and registers an in-memory EC key-pair provider under the
 * AndroidKeyStore name, which tearDown removes. Most tests first call setPin, which goes through
 * the settings switch and the PIN pad, then open the pad in the mode under test and check stored
 * hashes, toasts, dialogs and started intents. The tests use mode 0 to set, 1 to change, 2 to
 * unlock, 3 to clear and 4 to check before settings. The last tests start a local portal and the
 * intro to reach the main web view.
 */
package com.calledor.ebridge;

import static com.calledor.ebridge.PortalTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;
import java.time.Duration;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.calledor.ebridge.aalcLib.MainWebViewActivity;

import app.jsbridge.BridgeInterface;
import app.webbridge.AppConfig;
import kr.dravitro.webviewlibrary.R;
import kr.dravitro.webviewlibrary.am_applock.AmFingerPrintDialogActivity;
import kr.dravitro.webviewlibrary.am_applock.InputPasswordLockActivity;
import kr.dravitro.webviewlibrary.am_applock.PasswordLockSettingActivity;
import kr.dravitro.webviewlibrary.comm.AesCipherUtil;
import kr.dravitro.webviewlibrary.comm.AppSettingPreferenceDTO;
import kr.dravitro.webviewlibrary.comm.CommPreferenceReferenceDTO;
import kr.dravitro.webviewlibrary.eventBus.OttoEventBusProvider;
import kr.dravitro.webviewlibrary.receiver_class.AmPasswordLockBroadcastReceiver;
import portal.PortalServer;

/** The app lock: the PIN pad in each mode, the settings screen, the fingerprint dialog, the lock on return. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    /**
     * Button ids indexed by digit value, so type maps a character c to DIGITS[c - '0']; only '0'
     * to '9' index inside the array.
     */
    private static final int[] DIGITS = {R.id.btn_number_0, R.id.btn_number_1, R.id.btn_number_2, R.id.btn_number_3,
            R.id.btn_number_4, R.id.btn_number_5, R.id.btn_number_6, R.id.btn_number_7, R.id.btn_number_8, R.id.btn_number_9};

    /** The device's key store, which Robolectric lacks: EC key pairs made in memory. */
    private static final class KeyStoreStandIn extends Provider {
        KeyStoreStandIn() {
            super("AndroidKeyStore", "1", "in-memory key pairs");
            // Registers only an EC KeyPairGenerator; newInstance is overridden to build a
            // Generator directly, ignoring its parameter, instead of instantiating the named class
            // by reflection.
            putService(new Service(this, "KeyPairGenerator", "EC", Generator.class.getName(), null, null) {
                @Override
                public Object newInstance(Object parameter) {
                    return new Generator();
                }
            });
        }
    }

    /**
     * Delegates to a JDK EC KeyPairGenerator, so the keys are ordinary software keys held in
     * memory.
     */
    private static final class Generator extends KeyPairGeneratorSpi {
        private final KeyPairGenerator ec;

        Generator() {
            try {
                // Resolves to the first installed provider offering EC; since addProvider appends
                // the in-memory provider last, an earlier one answers whenever the JDK supplies
                // EC. A failure is rethrown unchecked.
                ec = KeyPairGenerator.getInstance("EC");
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
            ec.initialize(keysize, random);
        }

        @Override
        public void initialize(AlgorithmParameterSpec spec, SecureRandom random) throws InvalidAlgorithmParameterException {
            // The JDK generator is handed the algorithm spec wrapped inside the Android spec; a
            // spec of any other type fails the cast.
            ec.initialize(((KeyGenParameterSpec) spec).getAlgorithmParameterSpec(), random);
        }

        @Override
        public KeyPair generateKeyPair() {
            return ec.generateKeyPair();
        }
    }

    /**
     * Gives the portal a fresh directory for each test, deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private PortalServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppConfig.applyAppSettings(app); // as the intro does: 6-digit PIN, lockout timer on
        OttoEventBusProvider.setM_bBlocking(false); // as a new process starts
        // Static flags outlive a single test, so both are reset here to start every test from the
        // same state.
        AmPasswordLockBroadcastReceiver.m_bHomeKey = false;
        AmPasswordLockBroadcastReceiver.m_bScreenOffEvent = false;
        // Paired with the removal in tearDown: addProvider skips a provider whose name is already
        // installed and returns -1.
        Security.addProvider(new KeyStoreStandIn());
    }

    @After
    public void tearDown() {
        // server is set only when a test calls startHome.
        PortalTestSupport.stopPortal(server);
        Security.removeProvider("AndroidKeyStore");
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock; delayed tasks
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity pad, String digits) {
        // Clicks one button per character and idles after each, so the work each press posts runs
        // before the next press.
        for (char c : digits.toCharArray()) {
            pad.findViewById(DIGITS[c - '0']).performClick();
            idle();
        }
    }

    /**
     * The pad's title text; tests compare it to string resources to tell which entry step the pad
     * is on.
     */
    private static String title(Activity pad) {
        return ((TextView) pad.findViewById(R.id.tv_title_input_pw_lock)).getText().toString();
    }

    private static InputPasswordLockActivity pad(Intent intent) {
        // Fails unless the intent targets the PIN pad, then builds the pad from it through create,
        // start and resume.
        assertEquals(InputPasswordLockActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(InputPasswordLockActivity.class, intent).setup().get();
    }

    private static PasswordLockSettingActivity settings() {
        return Robolectric.buildActivity(PasswordLockSettingActivity.class).setup().get();
    }

    /** Presses a settings row; returns the request it opens its screen with, in the given mode. */
    private static ShadowActivity.IntentForResult press(PasswordLockSettingActivity settings, int row, int mode) {
        settings.findViewById(row).performClick();
        idle();
        // Fails if the click started no activity for result; the mode extra is read with default
        // -1, so a missing extra fails the check.
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(mode, request.intent.getIntExtra("input mode select", -1));
        return request;
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void deliver(Activity caller, ShadowActivity.IntentForResult request, Activity callee) {
        // Passes the callee's result code and data to the caller's onActivityResult under the
        // request that started the callee.
        shadowOf(caller).receiveResult(request.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idle();
    }

    private static Object switchArt(Activity screen, int id) {
        // The resource id the switch image was created from, which tells the on art from the off
        // art.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String storedHash(String pin) {
        String salt = app.getSharedPreferences("DravitroLib_NAME_TAG", 0).getString("AM", "");
        // Recomputes the expected stored value: the SHA-256 of the PIN with the salt the app keeps
        // in its preferences, so tests compare hashes rather than PINs.
        return AesCipherUtil.getInstance().convertSHA256(pin, salt);
    }

    /** Sets the PIN through the settings switch, declining the fingerprint offer; both screens close. */
    private void setPin(String pin) {
        ActivityController<PasswordLockSettingActivity> settings = Robolectric.buildActivity(PasswordLockSettingActivity.class).setup();
        Intent intent = press(settings.get(), R.id.ib_on_off_pw_lock, 0).intent;
        ActivityController<InputPasswordLockActivity> pad = Robolectric.buildActivity(InputPasswordLockActivity.class, intent).setup();
        // The PIN twice: the first entry, then its confirmation.
        type(pad.get(), pin + pin);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick(); // "cancel"
        idle();
        assertTrue(pad.get().isFinishing());
        // Both screens are torn down so later screens in the test start without them.
        pad.pause().stop().destroy();
        settings.pause().stop().destroy();
    }

    @Test
    public void settingsSwitchSetsThePinEnteredTwiceAndOffersTheFingerprint() {
        PasswordLockSettingActivity settings = settings();
        // Before any PIN is set the lock switch shows its off art.
        assertEquals(R.drawable.password_lock__btn_off, switchArt(settings, R.id.ib_on_off_pw_lock));
        ShadowActivity.IntentForResult request = press(settings, R.id.ib_on_off_pw_lock, 0);
        InputPasswordLockActivity pad = pad(request.intent);
        assertEquals(app.getString(R.string.app_lock_title), title(pad));
        type(pad, "123456");
        // After six digits the pad moves on to the confirmation title.
        assertEquals(app.getString(R.string.app_lock_title2), title(pad));
        type(pad, "654321"); // a mismatch says so and starts over
        assertTrue(ShadowToast.showedToast("잠금 비밀번호가 다릅니다. 다시 입력해주세요."));
        assertEquals(app.getString(R.string.app_lock_title), title(pad));
        type(pad, "12345");
        pad.findViewById(R.id.btn_delete).performClick();
        // Trace: "12345", then delete leaves "1234", and "56" completes "123456"; the last six
        // digits confirm it.
        type(pad, "56123456");
        assertEquals(storedHash("123456"), AppSettingPreferenceDTO.getAppLockPassword(app));

        // The device can use a fingerprint: the offer shows; yes opens the fingerprint dialog in mode 0.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.fingerprint_agree_message),
                ((TextView) offer.findViewById(R.id.tv_dialogMessage)).getText().toString());
        // The negative button accepts the fingerprint offer.
        offer.findViewById(R.id.negativeButton).performClick();
        idle();
        ShadowActivity.IntentForResult enrol = shadowOf(pad).getNextStartedActivityForResult();
        // The pad asks for enrolment with request code 3014, in mode 0.
        assertEquals(3014, enrol.requestCode);
        assertEquals(0, enrol.intent.getIntExtra("input mode select", -1));
        AmFingerPrintDialogActivity fingerprint = Robolectric.buildActivity(AmFingerPrintDialogActivity.class, enrol.intent).setup().get();
        idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        // The prompt's success reaches the pad, which finishes with RESULT_OK and stores the
        // fingerprint flag as on.
        deliver(pad, enrol, fingerprint);
        assertTrue(pad.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        assertTrue(AppSettingPreferenceDTO.getFingerPrintStatus(app));

        // The pad's result reaches settings, and both switches now show the on art.
        deliver(settings, request, pad);
        assertEquals(R.drawable.password_lock__btn_on, switchArt(settings, R.id.ib_on_off_pw_lock));
        assertEquals(R.drawable.password_lock__btn_on, switchArt(settings, R.id.ib_on_off_touch_id));
    }

    @Test
    public void unlockAcceptsTheRightPinOnlyAndBackGoesHome() {
        setPin("123456");
        // Mode 2 opens the pad for unlocking.
        InputPasswordLockActivity pad = pad(new Intent(app, InputPasswordLockActivity.class).putExtra("input mode select", 2));
        assertEquals(app.getString(R.string.app_lock_confirm_title), title(pad));
        type(pad, "111111");
        // The mismatch toast is prefixed with the count of misses so far, here 1.
        assertTrue(ShadowToast.showedToast("1" + app.getString(R.string.app_lock_mismatch)));
        assertFalse(pad.isFinishing());
        // Cancel starts the home screen but leaves the pad open.
        pad.findViewById(R.id.btn_cancel).performClick();
        Intent home = shadowOf(pad).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(pad.isFinishing());
        type(pad, "123456");
        assertTrue(pad.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        // The result echoes the mode the pad was opened in.
        assertEquals(2, shadowOf(pad).getResultIntent().getIntExtra("input mode select", -1));
    }

    @Test
    public void unlockWithTheFingerprintOnAsksForItFirst() {
        setPin("123456");
        AppSettingPreferenceDTO.setFingerPrintStatus(app, true);
        InputPasswordLockActivity pad = pad(new Intent(app, InputPasswordLockActivity.class).putExtra("input mode select", 2));
        // The request is looked for only after the main looper's clock has moved 200 ms, so work
        // the pad posts with a delay of up to that has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ShadowActivity.IntentForResult ask = shadowOf(pad).getNextStartedActivityForResult();
        // With the fingerprint on, unlocking asks for it with request code 3017.
        assertEquals(3017, ask.requestCode);
        AmFingerPrintDialogActivity dialog = Robolectric.buildActivity(AmFingerPrintDialogActivity.class, ask.intent).setup().get();
        idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        deliver(pad, ask, dialog);
        assertTrue(pad.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
    }

    @Test
    public void fiveMissesBlockInputAlsoInANewScreen() {
        setPin("123456");
        Intent intent = new Intent(app, InputPasswordLockActivity.class).putExtra("input mode select", 2);
        ActivityController<InputPasswordLockActivity> controller = Robolectric.buildActivity(InputPasswordLockActivity.class, intent).setup();
        InputPasswordLockActivity pad = controller.get();
        for (int i = 0; i < 5; i++) {
            type(pad, "000000");
        }
        Dialog blocked = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.MSG_PASSWORD_LOCK_MAX_PW_COMPARE),
                ((TextView) blocked.findViewById(R.id.tv_dialogMessage)).getText().toString());
        // The negative button dismisses the block dialog.
        blocked.findViewById(R.id.negativeButton).performClick();
        idle();
        // Even the right PIN is refused while the block holds, and the lockout toast is shown.
        type(pad, "123456");
        assertFalse(pad.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("앱 잠금 해제\n5회 입력 오류로 "));

        controller.pause().stop().destroy();
        // Clears earlier toasts, so the latest toast read below comes from the new screen.
        ShadowToast.reset();
        InputPasswordLockActivity again = pad(intent);
        // The block survives the destroyed screen, so it is kept outside the activity.
        type(again, "123456");
        assertFalse(again.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("앱 잠금 해제\n5회 입력 오류로 "));
    }

    // With the lockout timer off, the sixth wrong PIN in a row says the maximum number of tries is reached.
    @Test
    public void withTheTimerOffTheSixthMissShowsTheMaximumTriesMessage() {
        setPin("123456");
        // Turns the lockout timer off after setPin, so the run below uses the no-timer path.
        AppSettingPreferenceDTO.setAppLockPreventTimerUsed(app, false);
        InputPasswordLockActivity pad = pad(new Intent(app, InputPasswordLockActivity.class).putExtra("input mode select", 2));
        String maximum = app.getString(R.string.MSG_PASSWORD_LOCK_MAX_PW_COMPARE);
        for (int i = 0; i < 5; i++) {
            type(pad, "000000");
        }
        // Five misses do not yet bring the maximum-tries message; the sixth does.
        assertFalse(ShadowToast.showedToast(maximum));
        type(pad, "000000");
        assertTrue(ShadowToast.showedToast(maximum));
    }

    @Test
    public void changeRowChangesThePinAndTheSwitchClearsIt() {
        setPin("123456");
        PasswordLockSettingActivity settings = settings();
        // With a PIN set, the change row opens the pad in mode 1.
        ShadowActivity.IntentForResult change = press(settings, R.id.rl_change_app_lock_password, 1);
        InputPasswordLockActivity pad = pad(change.intent);
        // The pad first asks for the current PIN.
        assertEquals(app.getString(R.string.app_lock_title3), title(pad));
        type(pad, "123456");
        assertEquals(app.getString(R.string.app_lock_title), title(pad));
        // Twelve digits: the new PIN 777777, then its confirmation.
        type(pad, "777777777777");
        // The positive button declines the fingerprint offer.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        idle();
        deliver(settings, change, pad);
        assertEquals(storedHash("777777"), AppSettingPreferenceDTO.getAppLockPassword(app));

        // With a PIN set, the lock switch now opens the pad in mode 3.
        ShadowActivity.IntentForResult clear = press(settings, R.id.ib_on_off_pw_lock, 3);
        pad = pad(clear.intent);
        type(pad, "123456"); // the old PIN no longer counts
        assertFalse(pad.isFinishing());
        type(pad, "777777");
        assertTrue(pad.isFinishing());
        deliver(settings, clear, pad);
        // Clearing leaves the stored password empty, and the switch goes back to off.
        assertEquals("", AppSettingPreferenceDTO.getAppLockPassword(app));
        assertEquals(R.drawable.password_lock__btn_off, switchArt(settings, R.id.ib_on_off_pw_lock));
    }

    // Turning the lock off for an account whose PIN is kept under its ID, with that PIN, clears the account's PIN.
    @Test
    public void turningTheLockOffForAnAccountClearsTheAccountsPin() {
        setPin("123456");
        // The same ID extra goes on both the setting pad and the clearing pad.
        Intent account = new Intent(app, InputPasswordLockActivity.class).putExtra("ID", "user01");
        // Mode 0 with twelve digits sets and confirms 246810 for that account.
        type(pad(new Intent(account).putExtra("input mode select", 0)), "246810246810");
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick(); // no fingerprint
        idle();
        // The account's hash is read through its ID.
        assertEquals(storedHash("246810"), AppSettingPreferenceDTO.getAppLockPassword(app, "user01"));

        // Mode 3 with the account's own PIN finishes with RESULT_OK and clears that PIN.
        InputPasswordLockActivity pad = pad(new Intent(account).putExtra("input mode select", 3));
        type(pad, "246810");
        assertTrue(pad.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        assertEquals("", AppSettingPreferenceDTO.getAppLockPassword(app, "user01"));
    }

    @Test
    public void checkBeforeSettingsOpensTheSettings() {
        setPin("123456");
        // Mode 4: the right PIN finishes the pad and starts the settings screen.
        InputPasswordLockActivity pad = pad(new Intent(app, InputPasswordLockActivity.class).putExtra("input mode select", 4));
        type(pad, "123456");
        assertTrue(pad.isFinishing());
        assertEquals(PasswordLockSettingActivity.class.getName(),
                shadowOf(pad).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fingerprintRowShowsOnlyWhenTheDeviceCanAndItsDialogConfirmsOrCancels() {
        setPin("123456");
        // With the device unable to authenticate, the fingerprint row is hidden.
        canAuthenticate().setCanAuthenticate(false);
        assertEquals(View.GONE, settings().findViewById(R.id.rl_touch_id_on_off_switch).getVisibility());
        canAuthenticate().setCanAuthenticate(true);
        PasswordLockSettingActivity settings = settings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_touch_id_on_off_switch).getVisibility());
        assertEquals(R.drawable.password_lock__btn_off, switchArt(settings, R.id.ib_on_off_touch_id));

        ShadowActivity.IntentForResult request = press(settings, R.id.ib_on_off_touch_id, 2);
        // The fingerprint switch opens the dialog in mode 2 with request code 3016.
        assertEquals(3016, request.requestCode);
        AmFingerPrintDialogActivity dialog = Robolectric.buildActivity(AmFingerPrintDialogActivity.class, request.intent).setup().get();
        idle();
        // A cancelled prompt finishes the dialog with RESULT_CANCELED, and the switch stays off.
        ShadowBiometricPrompt.cancelCurrentSession();
        idle();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        deliver(settings, request, dialog);
        assertEquals(R.drawable.password_lock__btn_off, switchArt(settings, R.id.ib_on_off_touch_id));

        request = press(settings, R.id.ib_on_off_touch_id, 2);
        dialog = Robolectric.buildActivity(AmFingerPrintDialogActivity.class, request.intent).setup().get();
        idle();
        // The dialog has a biometric prompt open before success is reported.
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        deliver(settings, request, dialog);
        assertEquals(R.drawable.password_lock__btn_on, switchArt(settings, R.id.ib_on_off_touch_id));

        // Enrolment (mode 0) cancelled by its button: CANCELED, and the flag is stored off.
        Intent enrol = new Intent(app, AmFingerPrintDialogActivity.class).putExtra("input mode select", 0);
        dialog = Robolectric.buildActivity(AmFingerPrintDialogActivity.class, enrol).setup().get();
        idle();
        dialog.findViewById(R.id.btn_fingerPrintCancel).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        // Cancelling enrolment also stores the fingerprint flag as off, even though the earlier
        // confirm turned the switch on.
        assertFalse(AppSettingPreferenceDTO.getFingerPrintStatus(app));
    }

    @Test
    public void belowAndroid10TheFingerprintSdkCountsItsTriesThenGivesUp() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static and shared across tests, so it is saved and restored in finally; 28
        // selects the pre-Android-10 path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            Intent intent = new Intent(app, AmFingerPrintDialogActivity.class).putExtra("input mode select", 2);
            AmFingerPrintDialogActivity dialog = Robolectric.buildActivity(AmFingerPrintDialogActivity.class, intent).setup().get();
            idle();
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_fingerprintMsgArea).getVisibility());
            TextView tries = dialog.findViewById(R.id.tv_fingerprintTryCount);
            assertEquals("지문 인식 진행중......  ( 인식 실패 : 1회 )", tries.getText().toString());
            // Moving the clock 1.5 s changes the try-count text between the two reads without
            // closing the dialog.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertEquals("지문 인식 진행중......  ( 인식 실패 : 2회 )", tries.getText().toString());
            assertFalse(dialog.isFinishing());
            // Five more seconds bring the failure toast, and the dialog closes with
            // RESULT_CANCELED.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(ShadowToast.showedToast("지문 인식 실패.\n비밀번호를 이용해 주세요"));
            assertTrue(dialog.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    private ShadowBiometricManager canAuthenticate() {
        // The Robolectric shadow of the BiometricManager, whose setter controls what the app is
        // told the device can do.
        return Shadow.extract(app.getSystemService(BiometricManager.class));
    }

    private ActivityController<MainWebViewActivity> startHome() throws Exception {
        // Starts a local portal serving files from the temporary folder.
        server = PortalTestSupport.startPortal(folder.newFolder("portal"));
        AppSettingPreferenceDTO.connectionCondition = "on"; // as a new process starts
        CommPreferenceReferenceDTO.setAccountInfo_Name(app, "Hong Gildong");
        // The intro runs first; awaitStarted returns the intent it uses to start the main web
        // view, from which the main screen is built.
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        Intent main = awaitStarted(MainWebViewActivity.class);
        ActivityController<MainWebViewActivity> home = Robolectric.buildActivity(MainWebViewActivity.class, main).setup();
        // The intro has finished, so it is taken down before the main screen is used.
        intro.pause().stop().destroy(); // it finished
        idle();
        return home;
    }

    @Test
    public void pageCheckHandsTheResultToThePagesScript() throws Exception {
        MainWebViewActivity home = startHome().get();
        setPin("123456");
        // The object the page's script sees under the name BridgeView.
        BridgeInterface page = (BridgeInterface) shadowOf(home.getWebViewInstance()).getJavascriptInterface("BridgeView");
        // The JSON names a script URL whose {result} placeholder is filled with the outcome.
        page.PasswordLockLogin("{\"javascript\":\"javascript:onLock('{result}')\"}");
        idle();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // The bridge call opens the pad with request code 3016.
        assertEquals(3016, request.requestCode);
        InputPasswordLockActivity pad = pad(request.intent);
        type(pad, "123456");
        deliver(home, request, pad);
        // After the right PIN the web view loads the script with {result} replaced by success.
        assertEquals("javascript:onLock('success')", shadowOf(home.getWebViewInstance()).getLastLoadedUrl());
    }

    /** The app goes to the background after the given system broadcast and comes back. */
    private Intent awayAndBack(ActivityController<MainWebViewActivity> home, Intent broadcast) {
        // Drains activities started earlier, so the value returned is only what the return itself
        // starts.
        while (shadowOf(home.get()).getNextStartedActivity() != null) {
            // earlier starts
        }
        // The broadcast is sent before the pause, as the system does when the user leaves.
        app.sendBroadcast(broadcast);
        home.pause().stop();
        idle();
        home.restart().start().resume();
        idle();
        // Null when nothing was started on return.
        return shadowOf(home.get()).getNextStartedActivity();
    }

    @Test
    public void returningFromTheBackgroundShowsTheLockOnlyWithAPin() throws Exception {
        ActivityController<MainWebViewActivity> home = startHome();
        // With no PIN set, leaving by the home key and coming back starts nothing.
        assertNull(awayAndBack(home, new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey")));

        setPin("123456");
        // With a PIN set, coming back after the screen turned off starts the pad in unlock mode.
        Intent lock = awayAndBack(home, new Intent(Intent.ACTION_SCREEN_OFF));
        assertNotNull(lock);
        assertEquals(2, lock.getIntExtra("input mode select", -1));
        // The main screen leaves the foreground while the pad is in front.
        home.pause().stop();
        ActivityController<InputPasswordLockActivity> pad = Robolectric.buildActivity(InputPasswordLockActivity.class, lock).setup();
        type(pad.get(), "123456");
        assertTrue(pad.get().isFinishing());
        pad.pause(); // the home screen comes back, once
        home.restart().start().resume();
        pad.stop().destroy();
        idle();
        // Coming back from the pad starts no second lock screen.
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }
}
