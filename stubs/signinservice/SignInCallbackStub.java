// Stand-in (sign-in service): receives the service's sign-in response.
package signinservice;

public abstract class SignInCallbackStub {
    public abstract void onSignInComplete(SignInResponse response);
}
