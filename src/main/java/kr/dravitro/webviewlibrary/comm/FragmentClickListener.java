/*
 * Dialog click listener that passes the clicked dialog and button index, together with the
 * fragment given at construction, to the static FileDownloadProgressFragment.dismissAndGoBackOf.
 */
package kr.dravitro.webviewlibrary.comm;

import android.content.DialogInterface;

public final class FragmentClickListener implements DialogInterface.OnClickListener {
    public final FileDownloadProgressFragment fragment;

    public FragmentClickListener(FileDownloadProgressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileDownloadProgressFragment.dismissAndGoBackOf(fragment, dialog, which);
    }
}
