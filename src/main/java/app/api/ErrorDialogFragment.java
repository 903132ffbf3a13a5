package app.api;

/**
 * Adds nothing to LifecycleDialogCallback.
 */
public class ErrorDialogFragment extends LifecycleDialogCallback {
}
