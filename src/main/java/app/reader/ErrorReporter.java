/*
 * Keeps every added ErrorInfo in a list and broadcasts each one as an Intent with code, level and
 * message extras. The error report is the debug log text followed by a newline.
 */
package app.reader;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class ErrorReporter {

    ArrayList errors;
    Context context;

    ErrorReporter(Context context) {
        this.errors = new ArrayList();
        this.context = context;
    }

    /**
     * Throws IndexOutOfBoundsException when no error has been added yet.
     */
    public ErrorInfo getLastError() {
        return (ErrorInfo) this.errors.get(getErrorCount() - 1);
    }

    public void addError(ErrorInfo errorInfo) {
        this.errors.add(errorInfo);
        broadcastError(errorInfo);
        logError("SKYERROR : " + errorInfo.message);
    }

    public void logError(String sError) {
    }

    public int getErrorCount() {
        return this.errors.size();
    }

    public void broadcastError(ErrorInfo errorInfo) {
        Intent intent = new Intent("com.skytree.epub.SKYERROR");
        intent.putExtra("code", errorInfo.code);
        intent.putExtra("level", errorInfo.level);
        intent.putExtra("message", errorInfo.message);
        this.context.sendBroadcast(intent);
    }

    public String getErrorReport() {
        return DebugLog.getLog() + "\n";
    }
}
