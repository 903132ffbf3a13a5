/*
 * Gathers one ConnectResult per ApiKey and completes a TaskSource once the count of outstanding
 * keys reaches 0. It completes with the error strings map when every result succeeded, otherwise
 * with an UnavailableApiException wrapping the results.
 */
package app.api;

import java.util.Map;
import java.util.Set;

import client.UnavailableApiException;
import collection.CompactArrayMap;
import common.ConnectResult;
import tasks.TaskSource;

public final class ResultBatch {

    private CompactArrayMap<ApiKey<?>, String> errors;
    private TaskSource<Map<ApiKey<?>, String>> taskSource;
    private CompactArrayMap<ApiKey<?>, ConnectResult> results;
    private boolean failed;
    private int remaining;

    public ResultBatch(Iterable<? extends ApiKey<?>> keys, TaskSource<Map<ApiKey<?>, String>> taskSource) {
        this.errors = new CompactArrayMap<>();
        this.results = new CompactArrayMap<>();
        for (ApiKey<?> key : keys) {
            this.results.put(key, null);
        }
        // Counts distinct keys, since the map holds each key once: keys A, B, A give 2. With no
        // keys it starts at 0, and onResult can only move it below 0.
        this.remaining = this.results.size();
        this.taskSource = taskSource;
    }

    public final void onResult(ApiKey<?> key, ConnectResult result, String error) {
        this.results.put(key, result);
        this.errors.put(key, error);
        this.remaining--;
        if (!result.isSuccess()) {
            this.failed = true;
        }
        // Completion fires only when the count is exactly 0, so a further call drives it negative
        // and does not complete the task again; a repeated key also counts, so two calls for A
        // finish a batch of A and B.
        if (this.remaining == 0) {
            if (this.failed) {
                UnavailableApiException e = new UnavailableApiException(this.results);
                this.taskSource.setException(e);
            } else {
                this.taskSource.setResult(this.errors);
            }
        }
    }

    public final Set<ApiKey<?>> getKeys() {
        return this.results.keySet();
    }
}
