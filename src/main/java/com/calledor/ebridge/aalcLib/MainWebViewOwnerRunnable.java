/*
 * A Runnable bound to one MainWebViewActivity.DialogHandler; when run, it hands that handler to
 * the static DialogHandler.runTask.
 */
package com.calledor.ebridge.aalcLib;

public final class MainWebViewOwnerRunnable implements Runnable {
    public final MainWebViewActivity.DialogHandler owner;

    public MainWebViewOwnerRunnable(MainWebViewActivity.DialogHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        MainWebViewActivity.DialogHandler.runTask(this.owner);
    }
}
