// Stand-in (API service tasks): the producer side of a task; the first outcome set sticks.
package tasks;

/**
 * Unlike the library's TaskCompletionSource, this exposes no Task, so no listener sees the
 * outcome.
 */
public class TaskSource<T> {
    private boolean done;
    private T result;
    private Exception exception;

    public synchronized boolean trySetResult(T value) {
        if (done) {
            return false;
        }
        done = true;
        result = value;
        return true;
    }

    public synchronized boolean trySetException(Exception e) {
        if (done) {
            return false;
        }
        done = true;
        exception = e;
        return true;
    }

    public void setResult(T value) {
        if (!trySetResult(value)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public void setException(Exception e) {
        if (!trySetException(e)) {
            throw new IllegalStateException("Task is already complete");
        }
    }
}
