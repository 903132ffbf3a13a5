/*
 * Back-stack listener that calls FileDownloadProgressFragment.finishWithResultOf for its fragment
 * on each change of the back stack of the FragmentManager it is registered with.
 */
package kr.dravitro.webviewlibrary.comm;

import androidx.fragment.app.FragmentManager;

public final class FragmentBackStackListener implements FragmentManager.OnBackStackChangedListener {

    public final FileDownloadProgressFragment fragment;

    public FragmentBackStackListener(FileDownloadProgressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackStackChanged() {
        FileDownloadProgressFragment.finishWithResultOf(fragment);
    }
}
