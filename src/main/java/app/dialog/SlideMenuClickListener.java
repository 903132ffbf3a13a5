/*
 * Stateless dialog button listener that forwards each click, with its button index, to
 * SlideMenuLinearLayout.dismissDialog.
 */
package app.dialog;

import android.content.DialogInterface;

import com.calledor.ebridge.SlideMenuLinearLayout;

public final class SlideMenuClickListener implements DialogInterface.OnClickListener {
  @Override
  public final void onClick(DialogInterface dialog, int whichButton) {
    SlideMenuLinearLayout.dismissDialog(dialog, whichButton);
  }
}
