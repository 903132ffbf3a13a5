// Stand-in for Google Play services' LifecycleCallback (com.google.android.gms.common.api.internal):
// the base of a callback that follows a screen's lifecycle.
package com.google.android.gms.common.api.internal;

public abstract class LifecycleCallback {
}
