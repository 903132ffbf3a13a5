// Stand-in (sign-in service): options of a sign-in (none are used here).
package signin;

import client.ApiDescriptor;

public class SignInOptions implements ApiDescriptor.Options {
}
