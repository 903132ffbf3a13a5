/*
 * Dialog button listener that hands its activity and the click arguments to the activity class's
 * static onFinishClick, with no payload or intent.
 */
package app.push;

import android.content.DialogInterface;

import com.calledor.ebridge.FCM.Activity_Display_Push_Popup;

public final class PopupOkListener implements DialogInterface.OnClickListener {
    public final Activity_Display_Push_Popup activity;

    public PopupOkListener(Activity_Display_Push_Popup activity_Display_Push_Popup) {
        this.activity = activity_Display_Push_Popup;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Activity_Display_Push_Popup.onFinishClick(this.activity, dialogInterface, i);
    }
}
