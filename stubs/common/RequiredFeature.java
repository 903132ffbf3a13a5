// Stand-in (API service): a feature a call needs from the service.
package common;

public class RequiredFeature {
}
