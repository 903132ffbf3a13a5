// Stand-in (API service support): what a client is set up with: the account to sign in, the scopes,
// the sign-in options and the session id.
package support;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

import signin.SignInOptions;

public class ClientConfig {
    private final Account account;
    private final Set<Scope> scopes;
    private final SignInOptions signInOptions = new SignInOptions();
    private Integer sessionId;

    public ClientConfig(Account account, Set<Scope> scopes) {
        this.account = account;
        this.scopes = scopes;
    }

    public Account getAccount() {
        return account;
    }

    public Set<Scope> getScopes() {
        return scopes;
    }

    public SignInOptions getSignInOptions() {
        return signInOptions;
    }

    public void setSessionId(Integer sessionId) {
        this.sessionId = sessionId;
    }
}
