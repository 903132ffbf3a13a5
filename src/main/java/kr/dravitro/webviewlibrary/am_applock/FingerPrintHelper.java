/*
 * Runs a fingerprint check with the platform BiometricPrompt for an AmFingerPrintDialogActivity
 * and reports the result to that activity's handler. The static checks share one application-level
 * BiometricManager and answer false until init has run on API 29 or later. An instance builds its
 * prompt in the constructor. startAuthentication then generates a new keystore EC key, wraps a
 * Signature initialised with it in a CryptoObject and opens the prompt. A success sends what 1079
 * and a rejected finger sends 1080, each followed by cancelling the shared signal. Errors show a
 * toast, and the error, cancel button and cancel paths each finish the activity.
 */
package kr.dravitro.webviewlibrary.am_applock;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Message;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.widget.Toast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;

public class FingerPrintHelper extends BiometricPrompt.AuthenticationCallback implements CancellationSignal.OnCancelListener {

    /** Set by init(Context) for the static capability checks DravitroParentActivity makes. */
    private static BiometricManager deviceBiometricManager;

    /**
     * Set only on API 29 or later. canUseBiometric checks the SDK level before touching it, so a
     * null value here is never dereferenced there.
     */
    private BiometricManager biometricManager;
    /**
     * Built only on API 29 or later. startAuthentication reaches it only after canUseBiometric has
     * passed.
     */
    private BiometricPrompt biometricPrompt;
    /**
     * Replaced on each initSignature call. This is the object startAuthentication wraps in the
     * CryptoObject handed to the prompt.
     */
    private Signature signature;
    private final Context context;
    /**
     * A single signal per helper, shared by startAuthentication, cancelAuthentication and
     * therefore every error, success, failure and cancel path.
     */
    private final CancellationSignal cancellationSignal;
    private final AmFingerPrintDialogActivity activity;

    public FingerPrintHelper(Context context) {
        this.context = context;
        // The cast throws ClassCastException for any other Context, so a helper can only be built
        // from an AmFingerPrintDialogActivity.
        activity = (AmFingerPrintDialogActivity) context;
        cancellationSignal = new CancellationSignal();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            biometricManager = context.getSystemService(BiometricManager.class);

            // The cancel button runs on the main executor. It goes through
            // FingerPrintCancelClickListener to onNegativeButton, which cancels the signal and
            // finishes the activity.
            biometricPrompt = new BiometricPrompt.Builder(context).setTitle("TOUCH ID 지문을 인식해주세요.")
                    .setNegativeButton("취소", MainExecutorHelper.mainExecutor(context), new FingerPrintCancelClickListener(FingerPrintHelper.this)).build();
        }
    }

    /**
     * Only configures the generator. The key pair itself exists once initSignature calls
     * generateKeyPair.
     */
    private KeyPairGenerator createSigningKeyPairGenerator() throws Exception {
        // Generates the key in the Android keystore under the fixed alias "Dravitro", so each call
        // replaces the earlier key pair.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");

        // The key is a P-256 key usable only for signing. It requires user authentication, so the
        // private key can sign only through a successful prompt. New biometric enrollment
        // invalidates it.
        keyPairGenerator.initialize(new KeyGenParameterSpec.Builder("Dravitro", KeyProperties.PURPOSE_SIGN)
                .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)
                .setUserAuthenticationRequired(true)
                .setInvalidatedByBiometricEnrollment(true)
                .build());

        return keyPairGenerator;
    }


    // region 기기 지문 사용 가능 여부 (static)

    /**
     * Prepares the static checks. BiometricManager needs API 29; below that the only
     * fingerprint path is the b1 module, which has no hardware here, so both checks answer false.
     */
    public static void init(Context context) {
        // Clearing the field first means a call below API 29 drops any earlier manager, so both
        // checks answer false.
        deviceBiometricManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Taking the manager from the application context keeps this static field from
            // referencing the caller's activity.
            deviceBiometricManager = context.getApplicationContext().getSystemService(BiometricManager.class);
        }
    }

    /**
     * True for every canAuthenticate result except no hardware and hardware unavailable. For
     * example, a sensor with no finger enrolled returns BIOMETRIC_ERROR_NONE_ENROLLED and still
     * counts as available.
     */
    public static boolean isHardwareAvailable() {
        if (deviceBiometricManager == null) {
            return false;
        }
        int result = deviceBiometricManager.canAuthenticate();
        return result != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE && result != BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE;
    }

    /**
     * Only BIOMETRIC_SUCCESS counts, so a device with a sensor but no enrolled fingerprint gives
     * false here while isHardwareAvailable gives true.
     */
    public static boolean isFingerPrintRegistered() {
        return deviceBiometricManager != null && deviceBiometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    // endregion


    // region 지문 인식 초기 설정 & 취소 & startAuthentication

    private void onNegativeButton(DialogInterface dialog, int id) {
        // The dialog and button id are ignored. The cancel button takes the same path as a signal
        // cancel: cancel, then finish the activity.
        onCancel();
    }

    /**
     * A static bridge that lets FingerPrintCancelClickListener reach the private onNegativeButton.
     */
    public static void onNegativeButtonClick(FingerPrintHelper helper, DialogInterface dialog, int id) {
        helper.onNegativeButton(dialog, id);
    }

    private boolean canUseBiometric() {
        // Short-circuit evaluation keeps biometricManager, which is null below API 29, from being
        // read on older devices.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Each call generates a new pair under the same keystore alias, replacing the previous key.
     * Any exception from the keystore, spec or signature setup is printed and turns into false.
     */
    public boolean initSignature() {
        try {
            KeyPairGenerator keyPairGenerator = createSigningKeyPairGenerator();
            signature = Signature.getInstance("SHA256withECDSA");

            KeyPair generatedKeyPair = keyPairGenerator.generateKeyPair();
            // The Signature must be initialised with the private key before it goes into the
            // CryptoObject. Signing with it only becomes possible after the user authenticates.
            signature.initSign(generatedKeyPair.getPrivate());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns without showing a prompt or invoking any callback when biometrics are unusable or
     * key setup fails, so nothing is sent to the activity's handler in those cases.
     */
    void startAuthentication() {
        if (!canUseBiometric())
            return;

        if (initSignature() != true)
            return;

        // With this listener registered, any later cancel of the signal calls onCancel, which
        // finishes the activity.
        cancellationSignal.setOnCancelListener(this);
        BiometricPrompt.CryptoObject crypto = new BiometricPrompt.CryptoObject(signature);
        // The prompt is tied to the signed-key CryptoObject and the shared signal. Its callbacks
        // arrive on the main thread through this object.
        biometricPrompt.authenticate(crypto, cancellationSignal, MainExecutorHelper.mainExecutor(context), this);
    }

    /**
     * On a signal that is already cancelled, cancel does nothing and does not call the listener
     * again. This means the call made from inside onCancel does not loop.
     */
    public void cancelAuthentication() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    // endregion


    // region 상속받은 BiometricPrompt.AuthenticationCallback 메서드 오버라이드

    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);
        // A lockout gets a fixed message pointing the user to the password. Every other error
        // shows the platform's own error text.
        if (errMsgId == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT) {
            // 지문 인식이 잠긴 경우 비밀번호 사용 안내
            Toast.makeText(context, "지문 정보가 일치하지 않습니다.\n비밀번호를 이용해주세요.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, errString, Toast.LENGTH_SHORT).show();
        }
        // Cancelling also runs onCancel when startAuthentication registered the listener. The
        // activity is then finished here as well.
        cancelAuthentication();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Called for each rejected finger. When a handler exists, the first rejection sends 1080 and
     * cancels the signal, which ends the check. With no handler, nothing is sent and the prompt
     * stays open.
     */
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        Message message = Message.obtain();
        // The handler tells this failure path apart from the success path by what: 1080 here, 1079
        // on success.
        message.what = 1080;

        if (activity.m_objActivityBaseHandler != null) {
            activity.m_objActivityBaseHandler.sendMessage(message);
            cancelAuthentication();
        }
    }

    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        super.onAuthenticationHelp(helpMsgId, helpString);
    }

    /**
     * Sends 1079 to the activity's handler and then cancels the shared signal. If no handler is
     * set, neither happens.
     */
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        Message message = Message.obtain();
        message.what = 1079;

        if (activity.m_objActivityBaseHandler != null) {
            activity.m_objActivityBaseHandler.sendMessage(message);
            cancelAuthentication();
        }
    }

    // endregion

    // region CancellationSignal.OnCancelListener 메서드 오버라이드

    @Override
    public void onCancel() {
        // Reached through the signal's listener after startAuthentication, and called directly by
        // the cancel button through onNegativeButton.
        cancelAuthentication();
        if (activity != null) {
            activity.finish();
        }
    }

    // endregion
}
