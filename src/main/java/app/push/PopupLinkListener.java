/*
 * Dialog button listener that hands the activity, payload, intent and click arguments to the
 * activity class's static onNavigateClick. PopupActionListener holds the same fields but calls
 * onNavigateWithIntentClick instead.
 */
package app.push;

import android.content.DialogInterface;
import android.content.Intent;

import com.calledor.ebridge.FCM.Activity_Display_Push_Popup;

public final class PopupLinkListener implements DialogInterface.OnClickListener {
    public final Activity_Display_Push_Popup activity;

    public final PushPayload payload;

    /**
     * The intent is forwarded as given; this class never modifies it.
     */
    public final Intent intent;

    public PopupLinkListener(Activity_Display_Push_Popup activity_Display_Push_Popup, PushPayload pushPayload, Intent intent) {
        this.activity = activity_Display_Push_Popup;
        this.payload = pushPayload;
        this.intent = intent;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Activity_Display_Push_Popup.onNavigateClick(this.activity, this.payload, this.intent, dialogInterface, i);
    }
}
