/*
 * Concrete LifecycleDialogCallback whose onCancel does nothing, so cancelling its dialog triggers
 * no action.
 */
package app.api;

import android.content.DialogInterface;

public class ErrorDialogFragment extends LifecycleDialogCallback {
    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
