package com.ibm.events.android.core;

import android.os.Parcelable;

/**
 * Each run fetches the feed once and then always schedules the next run, even after a failure.
 */
public class LiveVideoDownloaderTask extends NonCachingDownloaderTask {


    public LiveVideoDownloaderTask(final AppSettingsAcceptor acceptor,
            final long mindelay) {
		super(acceptor, mindelay);
	}
	@Override
	public BaseDownloaderTask newInstance(final AppSettingsAcceptor acceptor, final long mindelay)
	{
		return new LiveVideoDownloaderTask(acceptor, mindelay);
	}

	@Override
    protected BaseDefaultHandler newHandler(final AppSettingsAcceptor acceptor) {
		return new LiveVideoFeedHandler(acceptor);
	}
	@Override
	protected Parcelable newEmptyItem()
	{
		return new LiveVideoItem();
	}

	@Override
    protected Parcelable newErrorItem(final String errormessage) {
		final LiveVideoItem i = new LiveVideoItem();
		i.setErrorMessage(errormessage);
		return i;
	}
	@Override
	public void run()
	{
		try
		{
			// The feed URL is looked up by this class's name. onPostExecute schedules the next
			// run, so it is scheduled here only when the fetch could not start.
			execute(new String[]{mAcceptor.getFeedUrl(getClass().getName())});
		}
		catch (final Exception e)
		{
			mAcceptor.initiateDelayedDownload(newInstance(mAcceptor, mDelay));
		}
	}

}
