/*
 * Dismisses the clicked dialog, then uses ExitAppTask on the owner's activity UI thread to post an
 * OttoEventAppFinish on the shared Otto event bus.
 */
package app.jsbridge;

import android.content.DialogInterface;

import kr.dravitro.webviewlibrary.eventBus.OttoEventAppFinish;
import kr.dravitro.webviewlibrary.eventBus.OttoEventBusProvider;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final JsBridgeHandler owner;

    ExitDialogListener(JsBridgeHandler owner) {
        this.owner = owner;
    }

    public static void exitAppFromDialog() {
        postAppFinish();
    }

    private static void postAppFinish() {
        OttoEventBusProvider.getInstance().post(new OttoEventAppFinish());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null dialog is skipped, but the exit is still scheduled.
        if (dialog != null)
            dialog.dismiss();
        // The button index is ignored, so any button exits.
        owner.activity.runOnUiThread(new ExitAppTask());
    }
}
