/*
 * Abstract base that combines a lifecycle callback with dialog cancel handling; it declares no
 * members itself.
 */
package app.api;

import android.content.DialogInterface;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public abstract class LifecycleDialogCallback extends LifecycleCallback implements DialogInterface.OnCancelListener {
}
