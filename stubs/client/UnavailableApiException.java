// Stand-in (API service client): some APIs of a batch are unavailable; carries every API's result.
package client;

import java.util.Map;

public class UnavailableApiException extends Exception {
    public UnavailableApiException(Map<?, ?> results) {
        super(String.valueOf(results));
    }
}
