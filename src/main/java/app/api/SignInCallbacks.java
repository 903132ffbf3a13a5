/*
 * Receives a sign-in outcome from SignInClient: either the failing ConnectResult, or the account
 * accessor with the configured scopes.
 */
package app.api;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

import common.ConnectResult;
import support.AccountAccessor;

public interface SignInCallbacks {
    void onFailure(ConnectResult result);

    void onSuccess(AccountAccessor accountAccessor, Set<Scope> set);
}
