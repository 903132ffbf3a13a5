/*
 * Wraps a CAlertDialog in a Runnable so that showing it can be deferred or posted.
 */
package app.dialog;

import kr.dravitro.webviewlibrary.view.CAlertDialog;

public final class DialogShowRunnable implements Runnable {
  public final CAlertDialog dialog;

  public DialogShowRunnable(CAlertDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void run() {
    dialog.show();
  }
}
