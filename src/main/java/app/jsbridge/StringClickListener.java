/*
 * Dialog click listener that holds a MessageBoxHelper and a URL string. On click it forwards them,
 * with the dialog and button index, to MessageBoxHelper.callThirdResultButton.
 */
package app.jsbridge;

import android.content.DialogInterface;

public final class StringClickListener implements DialogInterface.OnClickListener {
    public final MessageBoxHelper helper;
    public final String url;

    public StringClickListener(MessageBoxHelper handler, String str) {
        this.helper = handler;
        this.url = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MessageBoxHelper.callThirdResultButton(this.helper, this.url, dialogInterface, i);
    }
}
