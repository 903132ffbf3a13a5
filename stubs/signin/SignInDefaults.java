// Stand-in for the sign-in service, which is not rebuilt: CLIENT_BUILDER makes a client that
// connects on the caller's looper and signs in the configured account when the device's
// AccountManager holds it (as a sign-in service on a device would), else answers code 4
// (sign-in required). A disconnect drops what is still pending.
package signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

import client.ApiDescriptor;
import client.ConnectionFailureListener;
import client.ConnectionListener;
import common.ConnectResult;
import signinservice.SignInCallbackStub;
import signinservice.SignInResponse;
import support.AccountAccessor;
import support.ClientConfig;
import support.ResolveAccountResult;

public final class SignInDefaults {
    private SignInDefaults() {
    }

    public static final ApiDescriptor.ClientBuilder<SignInApiClient, SignInOptions> CLIENT_BUILDER =
            (context, looper, config, options, connectionListener, failureListener) ->
                    new LocalSignInClient(context, looper, config, connectionListener);

    private static final class LocalSignInClient implements SignInApiClient {
        private final Context context;
        private final Handler handler;
        private final ClientConfig config;
        private final ConnectionListener connectionListener;
        private final Object token = new Object();

        LocalSignInClient(Context context, Looper looper, ClientConfig config, ConnectionListener connectionListener) {
            this.context = context;
            this.handler = new Handler(looper);
            this.config = config;
            this.connectionListener = connectionListener;
        }

        @Override
        public void connect() {
            handler.postAtTime(() -> connectionListener.onConnected(new Bundle()), token, android.os.SystemClock.uptimeMillis());
        }

        @Override
        public void disconnect() {
            handler.removeCallbacksAndMessages(token);
        }

        @Override
        public void signIn(SignInCallbackStub callback) {
            Account account = config.getAccount();
            boolean onDevice = account != null
                    && Arrays.asList(AccountManager.get(context).getAccountsByType(account.type)).contains(account);
            ConnectResult result = new ConnectResult(onDevice ? 0 : 4);
            // The service answers from its own thread; the client moves the answer to its handler.
            new Thread(() -> callback.onSignInComplete(new SignInResponse(result,
                    new ResolveAccountResult(result, onDevice ? new AccountAccessor(account) : null)))).start();
        }
    }
}
