/*
 * Dialog button listener that passes the activity, payload, intent and click arguments to the
 * activity class's static onNavigateWithIntentClick.
 */
package app.push;

import android.content.DialogInterface;
import android.content.Intent;

import com.calledor.ebridge.FCM.Activity_Display_Push_Popup;

public final class PopupActionListener implements DialogInterface.OnClickListener {
    /**
     * The fields keep references taken at construction, so the handler sees the payload object as
     * it stands at click time, including any later setter calls.
     */
    public final Activity_Display_Push_Popup activity;

    public final PushPayload payload;

    public final Intent intent;

    public PopupActionListener(Activity_Display_Push_Popup activity_Display_Push_Popup, PushPayload pushPayload, Intent intent) {
        this.activity = activity_Display_Push_Popup;
        this.payload = pushPayload;
        this.intent = intent;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Activity_Display_Push_Popup.onNavigateWithIntentClick(this.activity, this.payload, this.intent, dialogInterface, i);
    }
}
