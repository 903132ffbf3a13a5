/*
 * Runnable that, when it runs, calls the static FileDownloadProgressFragment.goBackOf on the
 * fragment captured by the constructor.
 */
package kr.dravitro.webviewlibrary.comm;

public final class FragmentRunnable implements Runnable {

    public final FileDownloadProgressFragment fragment;

    public FragmentRunnable(final FileDownloadProgressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        FileDownloadProgressFragment.goBackOf(fragment);
    }
}
