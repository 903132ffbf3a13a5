/*
 * Dialog click callback for a list of choices; it keeps the owner, message and item array, and on
 * each click passes them, with the dialog and clicked index, to
 * MessageBoxHelper.callIndexedButton.
 */
package app.jsbridge;

public final class ChoiceClickListener implements android.content.DialogInterface.OnClickListener {
    public ChoiceClickListener(MessageBoxHelper owner, String message, String[] items) { this.owner = owner; this.message = message; this.items = items; }
    public final MessageBoxHelper owner;
    public final String message;
    public final String[] items;
    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        MessageBoxHelper.callIndexedButton(owner, message, items, dialog, which);
    }
}
