/*
 * Plugs GenericListItem into the base downloader task. It returns a new GenericListItemFeedHandler
 * on each newHandler call, ignoring the acceptor, along with empty items and error items that
 * carry the message in GenericListItem's error fields.
 */
package com.ibm.events.android.core;

import android.os.Parcelable;

public class GenericListItemDownloaderTask extends BaseDownloaderTask
{
	public GenericListItemDownloaderTask(AppSettingsAcceptor acceptor, long mindelay) 
	{
		super(acceptor, mindelay);
	}

	/**
	 * Returns a new task of this same subclass with the given acceptor and delay.
	 */
	public BaseDownloaderTask newInstance(AppSettingsAcceptor acceptor, long mindelay) 
	{
		return new GenericListItemDownloaderTask(acceptor, mindelay);
	}

	@Override
	protected BaseDefaultHandler newHandler(AppSettingsAcceptor acceptor) 
	{
		return new GenericListItemFeedHandler();
	}
	
	@Override
	protected Parcelable newEmptyItem() 
	{
		return new GenericListItem();
	}
	
	@Override
	protected Parcelable newErrorItem(String errormessage) 
	{
		GenericListItem i = new GenericListItem();
		i.setErrorMessage(errormessage);
		return i;
	}

}
