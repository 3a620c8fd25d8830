/*
 * Supplies the tweet pieces a BaseDownloaderTask needs: a TweetsFeedHandler to parse the feed, a
 * blank TweetItem as the empty item, and a TweetItem carrying the given message as the error item.
 */
package com.ibm.events.android.core;

import android.os.Parcelable;

public class TweetsDownloaderTask extends BaseDownloaderTask
{
	public TweetsDownloaderTask(AppSettingsAcceptor acceptor, long mindelay)
	{
		super(acceptor, mindelay);
	}

	@Override
	public BaseDownloaderTask newInstance(AppSettingsAcceptor acceptor, long mindelay)
	{
		return new TweetsDownloaderTask(acceptor, mindelay);
	}

	@Override
	protected BaseDefaultHandler newHandler(AppSettingsAcceptor acceptor)
	{
		return new TweetsFeedHandler(acceptor);
	}

	@Override
	protected Parcelable newEmptyItem()
	{
		return new TweetItem();
	}

	@Override
	protected Parcelable newErrorItem(String errormessage)
	{
        TweetItem i = new TweetItem();
        i.setErrorMessage(errormessage);
        return i;
	}
}
