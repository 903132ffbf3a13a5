/*
 * Dialog button listener that passes its activity and the click arguments to the activity class's
 * static onCloseClick; it carries no payload or intent.
 */
package app.push;

import android.content.DialogInterface;

import com.calledor.ebridge.FCM.Activity_Display_Push_Popup;

public final class PopupCancelListener implements DialogInterface.OnClickListener {
    public final Activity_Display_Push_Popup activity;

    public PopupCancelListener(Activity_Display_Push_Popup activity_Display_Push_Popup) {
        this.activity = activity_Display_Push_Popup;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Activity_Display_Push_Popup.onCloseClick(this.activity, dialogInterface, i);
    }
}
