/*
 * A Runnable that, when run, passes its stored download thread to
 * IntroActivity.DownloadThread.callReportNetworkFailure.
 */
package com.calledor.ebridge;

public final class DownloadFailureRunnable
implements Runnable
{
	public final IntroActivity.DownloadThread downloadThread;

	public DownloadFailureRunnable(IntroActivity.DownloadThread downloadThread)
	{
		this.downloadThread = downloadThread;
	}

	@Override
	public final void run()
	{
		IntroActivity.DownloadThread.callReportNetworkFailure(this.downloadThread);
	}
}
