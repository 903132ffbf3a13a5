// Stand-in (sign-in service): a sign-in response: the connection result and the resolved account.
package signinservice;

import common.ConnectResult;
import support.ResolveAccountResult;

public class SignInResponse {
    private final ConnectResult connectionResult;
    private final ResolveAccountResult resolveAccountResult;

    public SignInResponse(ConnectResult connectionResult, ResolveAccountResult resolveAccountResult) {
        this.connectionResult = connectionResult;
        this.resolveAccountResult = resolveAccountResult;
    }

    public ConnectResult getConnectionResult() {
        return connectionResult;
    }

    public ResolveAccountResult getResolveAccountResult() {
        return resolveAccountResult;
    }
}
