// Stand-in (API service client): the exception a call fails with, carrying its Status.
package client;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
    public StatusException(Status status) {
        super(status.toString());
    }
}
