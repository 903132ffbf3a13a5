/*
 * Dialog click listener that forwards every click, with its dialog and button index, to
 * MediaBridge.closeDialog.
 */
package app.jsbridge;

import android.content.DialogInterface;

/**
 * 다이얼로그 클릭 리스너
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MediaBridge.closeDialog(dialog, which);
    }
}
