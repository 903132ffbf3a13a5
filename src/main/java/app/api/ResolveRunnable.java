/*
 * Carries one SignInResponse from SignInClient.onSignInComplete to handleSignInResponse, so the
 * response is processed on the SignInClient's handler thread rather than the thread that delivered
 * it.
 */
package app.api;

import signinservice.SignInResponse;

final class ResolveRunnable implements Runnable {
    private final SignInResponse response;
    private final SignInClient signInClient;

    ResolveRunnable(SignInClient signInClient, SignInResponse signInResponse) {
        this.signInClient = signInClient;
        this.response = signInResponse;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.signInClient.handleSignInResponse(this.response);
    }
}
