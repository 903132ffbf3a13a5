/*
 * Robolectric tests for SignInClient's connect and disconnect. One test adds the configured
 * account to the shadow AccountManager and checks that the success callback delivers it on the
 * looper of the Handler passed in. The other checks that an empty scope set fails with code 4 on
 * the main looper. It also checks that calling disconnect right after connect leaves nothing
 * queued and no callback delivered. Recorder captures the single outcome in a CompletableFuture
 * together with the looper it arrived on.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.ConnectResult;
import support.AccountAccessor;
import support.ClientConfig;

/** One sign-in attempt per connect, answered by the device's accounts through the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInClientTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Sign-in only succeeds when this account is on the device. The first test adds it to the
     * shadow AccountManager before connecting.
     */
    private final Account account = new Account("hong@example.com", "com.calledor.ebridge");
    private final Set<Scope> scopes = Collections.singleton(new Scope("profile"));

    /** Records the one callback an attempt gets and the looper it ran on. */
    private static final class Recorder implements SignInCallbacks {
        final CompletableFuture<Object> outcome = new CompletableFuture<>();
        /**
         * Written on the callback's thread and read on the test thread, hence volatile.
         */
        volatile Looper looper;

        @Override
        public void onFailure(ConnectResult result) {
            looper = Looper.myLooper();
            outcome.complete(result);
        }

        @Override
        public void onSuccess(AccountAccessor accountAccessor, Set<Scope> set) {
            looper = Looper.myLooper();
            outcome.complete(accountAccessor.getAccount());
        }
    }

    @Test
    public void accountOnTheDeviceSignsInOnTheHandlersThread() throws Exception {
        shadowOf(AccountManager.get(app)).addAccount(account);
        HandlerThread thread = new HandlerThread("sign-in");
        thread.start();
        Recorder recorder = new Recorder();
        // The Handler runs on its own HandlerThread, so the callback lands there rather than on
        // the main looper. The test thread then blocks on the future.
        new SignInClient(app, new Handler(thread.getLooper()), new ClientConfig(account, scopes)).connect(recorder);

        // Waits up to 60 seconds for the outcome. On success the future holds the account that
        // onSuccess pulled from the AccountAccessor.
        assertEquals(account, recorder.outcome.get(60, TimeUnit.SECONDS));
        assertSame(thread.getLooper(), recorder.looper);
        thread.quitSafely();
    }

    @Test
    public void noScopesFailsWithCodeFourAndDisconnectLeavesNothingPending() {
        Handler main = new Handler(Looper.getMainLooper());
        Recorder noScopes = new Recorder();
        new SignInClient(app, main, new ClientConfig(account, Collections.<Scope>emptySet())).connect(noScopes);
        // Runs everything queued on the main looper, so the failure callback has been delivered
        // before getNow reads the future. getNow returns null if nothing completed it.
        shadowOf(Looper.getMainLooper()).idle();
        ConnectResult failure = (ConnectResult) noScopes.outcome.getNow(null);
        assertNotNull(failure);
        assertFalse(failure.isSuccess());
        // Compares the whole toString text, so the result's string format is part of what this
        // test pins.
        assertEquals("ConnectResult{code=4}", failure.toString());

        shadowOf(AccountManager.get(app)).addAccount(account);
        Recorder dropped = new Recorder();
        SignInClient client = new SignInClient(app, main, new ClientConfig(account, scopes));
        client.connect(dropped);
        client.disconnect();
        // Checked before idling: being idle here means disconnect removed whatever connect had
        // posted. Idling afterwards confirms that nothing late completes the dropped recorder.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dropped.outcome.isDone());
    }
}
