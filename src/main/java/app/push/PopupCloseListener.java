/*
 * Dialog button listener that hands its activity, the payload and the click arguments to the
 * activity class's static onOpenWebClick. Unlike the navigate listeners, it passes no Intent.
 */
package app.push;

import android.content.DialogInterface;

import com.calledor.ebridge.FCM.Activity_Display_Push_Popup;

public final class PopupCloseListener implements DialogInterface.OnClickListener {
    public final Activity_Display_Push_Popup activity;

    public final PushPayload payload;

    public PopupCloseListener(Activity_Display_Push_Popup activity_Display_Push_Popup, PushPayload pushPayload) {
        this.activity = activity_Display_Push_Popup;
        this.payload = pushPayload;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Activity_Display_Push_Popup.onOpenWebClick(this.activity, this.payload, dialogInterface, i);
    }
}
