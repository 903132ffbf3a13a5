// Stand-in (sign-in service): a connection to the sign-in service that signs in once connected.
package signin;

import client.ApiDescriptor;
import signinservice.SignInCallbackStub;

public interface SignInApiClient extends ApiDescriptor.Client {
    void signIn(SignInCallbackStub callback);
}
