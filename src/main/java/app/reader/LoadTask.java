/*
 * Background task whose only work is the reader's sendPingRequest; doInBackground casts its
 * arguments to Void[] and always returns null.
 */
package app.reader;

import android.os.AsyncTask;

class LoadTask extends AsyncTask {
    final BookView reader;

    LoadTask(BookView bookView) {
        this.reader = bookView;
    }

    protected Void runInBackground(Void... paramArgs) {
        this.reader.sendPingRequest();
        return null;
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(Object... paramArgs) {
        return runInBackground((Void[]) paramArgs);
    }
}
