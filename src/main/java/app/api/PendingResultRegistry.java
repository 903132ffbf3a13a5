/*
 * Tracks pending results and task sources in weak, synchronized maps whose Boolean value marks
 * each entry, and failAll fails them with a status. cancelAll fails only the true-marked entries,
 * with ApiManager.RESET_STATUS. abortAll fails every entry, with GuideReference.SHUTDOWN_STATUS.
 */
package app.api;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import client.StatusException;
import tasks.TaskSource;

public final class PendingResultRegistry {
    private final Map<BasePendingResult<?>, Boolean> pendingResults = Collections.synchronizedMap(new WeakHashMap<>());
    private final Map<TaskSource<?>, Boolean> taskSources = Collections.synchronizedMap(new WeakHashMap<>());

    private final void failAll(boolean force, Status status) {
        Map resultsCopy;
        // Iterating a synchronizedMap needs its lock held, so each map is copied under that lock
        // and the callbacks then run on the copy, outside any lock.
        synchronized (this.pendingResults) {
            resultsCopy = new HashMap<>(this.pendingResults);
        }
        Map taskResultsCopy;
        synchronized (this.taskSources) {
            taskResultsCopy = new HashMap<>(this.taskSources);
        }
        for (Map.Entry entry : (Set<Map.Entry>) resultsCopy.entrySet()) {
            // With force false, entries marked false are skipped. failAll removes nothing, so
            // entries stay until their keys are collected.
            if (!force && !(Boolean) entry.getValue()) {
                continue;
            }
            ((BasePendingResult) entry.getKey()).g(status);
        }
        for (Map.Entry entry : (Set<Map.Entry>) taskResultsCopy.entrySet()) {
            if (!force && !(Boolean) entry.getValue()) {
                continue;
            }
            ((TaskSource) entry.getKey()).trySetException(new StatusException(status));
        }
    }

    final boolean hasPending() {
        return !this.pendingResults.isEmpty() || !this.taskSources.isEmpty();
    }

    public final void cancelAll() {
        this.failAll(false, ApiManager.RESET_STATUS);
    }

    public final void abortAll() {
        this.failAll(true, GuideReference.SHUTDOWN_STATUS);
    }
}
