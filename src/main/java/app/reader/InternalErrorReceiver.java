/*
 * Turns error broadcasts into ErrorInfo records on the reader's settings holder and appends each
 * record's description to the debug text; level 1 errors also bring the chapter title view
 * forward.
 */
package app.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class InternalErrorReceiver extends BroadcastReceiver {
    final BookView reader;

    InternalErrorReceiver(BookView bookView) {
        this.reader = bookView;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.skytree.epub.SKYINTERNALERROR")) {
            // Missing extras read as 0, so an intent without a level never takes the level 1
            // branch.
            int code = intent.getIntExtra("code", 0);
            int level = intent.getIntExtra("level", 0);
            String state = intent.getStringExtra("message");
            this.reader.bookSettingsHolder.addError(new ErrorInfo(code, level, state));
            ErrorInfo error = this.reader.bookSettingsHolder.getLastError();
            this.reader.appendDebugText(error.describe());
            if (level == 1) {
                this.reader.chapterTitleView.setVisibility(View.VISIBLE);
                this.reader.chapterTitleView.setBackgroundColor(-1);
                this.reader.chapterTitleView.bringToFront();
                this.reader.chapterTitleView.setVisibility(View.VISIBLE);
            }
        }
    }
}
