/*
 * Sets up BaseDownloaderTask for news. It supplies a NewsFeedHandler for parsing, NewsItem objects
 * for empty and error results, and newInstance to make a fresh task with the same acceptor and
 * delay.
 */
package com.ibm.events.android.core;

import android.os.Parcelable;

public class NewsDownloaderTask extends BaseDownloaderTask {

    public NewsDownloaderTask(final AppSettingsAcceptor acceptor,
            final long mindelay) {
		super(acceptor, mindelay);
	}
	@Override
	public BaseDownloaderTask newInstance(final AppSettingsAcceptor acceptor, final long mindelay)
	{
		return new NewsDownloaderTask(acceptor, mindelay);
	}

	@Override
    protected BaseDefaultHandler newHandler(final AppSettingsAcceptor acceptor) {
		return new NewsFeedHandler(acceptor);
	}

	@Override
    protected Parcelable newErrorItem(final String errormessage) {
		// The error message is carried by an otherwise empty NewsItem through setErrorMessage.
		final NewsItem i = new NewsItem();
		i.setErrorMessage(errormessage);
		return i;
	}

	@Override
	protected Parcelable newEmptyItem()
	{
		return new NewsItem();
	}
}
