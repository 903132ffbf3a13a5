/*
 * Runs one sign-in round on a client made by a ClientBuilder, with this object as its connection,
 * failure and sign-in callback. connect replaces any previous client and stores the
 * SignInCallbacks. onConnected asks the client to sign in, and onSignInComplete posts the reply to
 * the handler. handleSignInResponse then reports success or failure to the callbacks and
 * disconnects. connect must run first, since the listener methods use the signInApi and callbacks
 * it sets.
 */
package app.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

import client.ApiDescriptor;
import client.ConnectionFailureListener;
import client.ConnectionListener;
import common.ConnectResult;
import signin.SignInApiClient;
import signin.SignInDefaults;
import signin.SignInOptions;
import signinservice.SignInCallbackStub;
import signinservice.SignInResponse;
import support.Checks;
import support.ClientConfig;
import support.ResolveAccountResult;

public final class SignInClient extends SignInCallbackStub implements ConnectionListener, ConnectionFailureListener {
    /**
     * Builder used by the three-argument constructor; the four-argument constructor accepts
     * another.
     */
    private static ApiDescriptor.ClientBuilder<? extends SignInApiClient, SignInOptions> defaultBuilder = SignInDefaults.CLIENT_BUILDER;
    private final Context mContext;
    private final Handler mHandler;

    private Set<Scope> scopes;
    private ClientConfig clientConfig;
    private SignInApiClient signInApi;
    /**
     * Package-private so ConnectNotifyRunnable can report to the same callbacks.
     */
    SignInCallbacks callbacks;
    private final ApiDescriptor.ClientBuilder<? extends SignInApiClient, SignInOptions> builder;

    public SignInClient(Context context, Handler handler, ClientConfig config) {
        this(context, handler, config, defaultBuilder);
    }

    public SignInClient(Context context, Handler handler, ClientConfig config, ApiDescriptor.ClientBuilder<? extends SignInApiClient, SignInOptions> clientBuilder) {
        this.mContext = context;
        this.mHandler = handler;
        this.clientConfig = Checks.requireNonNull(config, "ClientSettings must not be null");
        // Scopes are read once here; connect decides from this stored set.
        this.scopes = config.getScopes();
        this.builder = clientBuilder;
    }

    /**
     * Runs on the handler thread via ResolveRunnable. A failure of the outer connection result or
     * of the resolve-account result goes to onFailure; otherwise onSuccess gets the account
     * accessor and the stored scopes. Each path disconnects signInApi once, the inner failure
     * doing so before its early return.
     */
    final void handleSignInResponse(SignInResponse response) {
        ConnectResult connectionResult = response.getConnectionResult();
        if (connectionResult.isSuccess()) {
            ResolveAccountResult resolveResult = response.getResolveAccountResult();
            ConnectResult accountResult = resolveResult.getConnectionResult();
            if (!accountResult.isSuccess()) {
                String string = String.valueOf(accountResult);
                new StringBuilder(string.length() + 48).append("Sign-in succeeded with resolve account failure: ").append(string).toString();
                new Exception();
                this.callbacks.onFailure(accountResult);
                this.signInApi.disconnect();
                return;
            }
            this.callbacks.onSuccess(resolveResult.getAccountAccessor(), this.scopes);
        } else {
            this.callbacks.onFailure(connectionResult);
        }
        this.signInApi.disconnect();
    }

    public final void connect(SignInCallbacks signInCallbacks) {
        ApiDescriptor.Client current = this.signInApi;
        if (current != null) {
            current.disconnect();
        }
        // The session id is this object's identity hash, so repeated connects on one SignInClient
        // reuse the same id.
        this.clientConfig.setSessionId(System.identityHashCode(this));
        ApiDescriptor.ClientBuilder<? extends SignInApiClient, SignInOptions> clientBuilder = this.builder;
        Context context = this.mContext;
        Looper looper = this.mHandler.getLooper();
        ClientConfig config = this.clientConfig;
        // The client is built on the handler's looper and is given this object twice, as
        // connection listener and as failure listener.
        this.signInApi = clientBuilder.build(context, looper, config, config.getSignInOptions(), this, this);
        this.callbacks = signInCallbacks;
        Set<Scope> set = this.scopes;
        // With no scopes the client is built but not connected. The failure is posted, so it
        // reaches the callbacks after connect returns.
        if (set == null || set.isEmpty()) {
            this.mHandler.post(new ConnectNotifyRunnable(this));
        } else {
            this.signInApi.connect();
        }
    }

    public final void disconnect() {
        // Before the first connect, signInApi is null and this does nothing.
        ApiDescriptor.Client current = this.signInApi;
        if (current != null) {
            current.disconnect();
        }
    }

    @Override
    public final void onConnectionSuspended(int i) {
        this.signInApi.disconnect();
    }

    @Override
    public final void onConnectionFailed(ConnectResult result) {
        this.callbacks.onFailure(result);
    }

    @Override
    public final void onConnected(Bundle bundle) {
        this.signInApi.signIn(this);
    }

    @Override
    public final void onSignInComplete(SignInResponse response) {
        this.mHandler.post(new ResolveRunnable(this, response));
    }
}
