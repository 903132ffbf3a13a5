// Stand-in (API service support): the account part of a sign-in response.
package support;

import common.ConnectResult;

public class ResolveAccountResult {
    private final ConnectResult connectionResult;
    private final AccountAccessor accountAccessor;

    public ResolveAccountResult(ConnectResult connectionResult, AccountAccessor accountAccessor) {
        this.connectionResult = connectionResult;
        this.accountAccessor = accountAccessor;
    }

    public ConnectResult getConnectionResult() {
        return connectionResult;
    }

    public AccountAccessor getAccountAccessor() {
        return accountAccessor;
    }
}
