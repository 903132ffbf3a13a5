/*
 * Dialog click callback holding a MessageBoxHelper and a URL string; each click forwards both,
 * plus the dialog and button index, to MessageBoxHelper.callCancelButton.
 */
package app.jsbridge;

public final class StringClickListener2 implements android.content.DialogInterface.OnClickListener {
    public StringClickListener2(MessageBoxHelper owner, String url) { this.owner = owner; this.url = url; }
    public final MessageBoxHelper owner;
    public final String url;
    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        MessageBoxHelper.callCancelButton(owner, url, dialog, which);
    }
}
