// Stand-in for Google Play services' BasePendingResult (com.google.android.gms.common.api.internal):
// a result still to come; g(Status) fails it with the status unless it is already done.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Status;

public abstract class BasePendingResult<R> {
    private Status failure;

    public final synchronized void g(Status status) {
        if (failure == null) {
            failure = status;
        }
    }
}
