/*
 * Base type for a request run against an API connection: subclasses implement execution,
 * completion against a PendingResultRegistry and the two failure paths. toStatus turns a
 * RemoteException into a Status carrying code 8 and the exception's message.
 */
package app.api;

import android.os.DeadObjectException;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

import com.google.android.gms.common.api.Status;

import platform.PlatformVersion;

public abstract class ApiCall {

    private final int requestCode;

    public ApiCall(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * On a recent platform a TransactionTooLargeException gets its type name prefixed, so message
     * "x" becomes "TransactionTooLargeException: x". A null message appends the text "null".
     */
    static Status toStatus(RemoteException e) {
        StringBuilder sb = new StringBuilder();
        if (PlatformVersion.isRecentVersion() && (e instanceof TransactionTooLargeException)) {
            sb.append("TransactionTooLargeException: ");
        }
        sb.append(e.getLocalizedMessage());
        return new Status(8, sb.toString());
    }

    public abstract void complete(PendingResultRegistry pendingResultRegistry, boolean z);

    public abstract void execute(ApiManager.ChannelDeleter<?> channelDeleter) throws DeadObjectException;

    public abstract void onFailure(Status status);

    public abstract void onRuntimeError(RuntimeException runtimeException);
}
