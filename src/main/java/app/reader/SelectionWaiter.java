/*
 * Keeps the text received for a selection check and the time it arrived, so callers can test its
 * content and age.
 */
package app.reader;

import java.util.Date;

class SelectionWaiter {
    private final BookView view;
    private String content;
    private long createdAt;

    SelectionWaiter(BookView view, String content) {
        this.view = view;
        this.createdAt = new Date().getTime();
        this.content = content;
    }

    /**
     * True when the text contains the substring "false" anywhere.
     */
    public boolean wasSelected() {
        if (content.contains("false")) {
            view.log("wasSelected found");
            return true;
        }

        return false;
    }

    public boolean isRecent(long maxAge) {
        // Absolute age in milliseconds, so a clock set backwards still counts; an age equal to
        // maxAge is not recent.
        long diff = Math.abs(new Date().getTime() - createdAt);

        if (diff < maxAge) {
            content.contains("true");

            return true;
        }

        return false;
    }
}
