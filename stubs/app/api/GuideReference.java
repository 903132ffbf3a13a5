// Stand-in (API service): the status calls fail with when the service shuts down.
package app.api;

import com.google.android.gms.common.api.Status;

final class GuideReference {
    static final Status SHUTDOWN_STATUS = new Status(8, "The service was shut down");

    private GuideReference() {
    }
}
