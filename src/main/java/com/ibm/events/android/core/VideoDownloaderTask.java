/*
 * Supplies the video pieces a BaseDownloaderTask needs: a VideoFeedHandler to parse the feed, a
 * blank VideoItem as the empty item, and a VideoItem carrying the given message as the error item.
 */
package com.ibm.events.android.core;

import android.os.Parcelable;

public class VideoDownloaderTask extends BaseDownloaderTask
{
	public VideoDownloaderTask(AppSettingsAcceptor acceptor, long mindelay)
	{
		super(acceptor, mindelay);
	}

	@Override
	public BaseDownloaderTask newInstance(AppSettingsAcceptor acceptor, long mindelay)
	{
		return new VideoDownloaderTask(acceptor, mindelay);
	}

	@Override
	protected BaseDefaultHandler newHandler(AppSettingsAcceptor acceptor)
	{
		return new VideoFeedHandler(acceptor);
	}

	@Override
	protected Parcelable newEmptyItem()
	{
		return new VideoItem();
	}

	@Override
	protected Parcelable newErrorItem(String errormessage)
	{
        VideoItem i = new VideoItem();
        i.setErrorMessage(errormessage);
        return i;
	}
}
