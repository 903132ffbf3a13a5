/*
 * Pairs an ApiKey with the Boolean TaskSource that reports its outcome; the constructor sets both,
 * and they are only read afterwards.
 */
package app.api;

import tasks.TaskSource;

final class ResultHolder {
    private ApiKey<?> apiKey;
    private TaskSource<Boolean> taskSource;

    ResultHolder(ApiKey<?> apiKey, TaskSource<Boolean> taskSource) {
        this.apiKey = apiKey;
        this.taskSource = taskSource;
    }

    public final TaskSource<Boolean> getResult() {
        return this.taskSource;
    }

    public final ApiKey<?> getApiKey() {
        return this.apiKey;
    }
}
