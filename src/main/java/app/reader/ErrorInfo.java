/*
 * Carries an error's code, level, message and details; both strings default to empty and both
 * numbers to 0.
 */
package app.reader;

public class ErrorInfo {
    public int code = 0;
    public String details = "";
    public int level = 0;
    public String message = "";

    ErrorInfo() {
    }

    ErrorInfo(int code, int level, String errorMessage) {
        this.code = code;
        this.level = level;
        this.message = errorMessage;
    }

    /**
     * Puts code and level on one line, the message on the next, then a dashed separator; details
     * is not included.
     */
    String describe() {
        return "SKYERROR : Code " + String.valueOf(this.code) + "  Level " + String.valueOf(this.level) + "\n" + this.message + "\n-------------------------------------------------\n";
    }
}
