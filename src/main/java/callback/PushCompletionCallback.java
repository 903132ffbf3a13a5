package callback;

/**
 * Called once an intro step (the push id registration) has finished, whatever its outcome, so the
 * intro flow can go on.
 */
public interface PushCompletionCallback {
    void onComplete();
}
