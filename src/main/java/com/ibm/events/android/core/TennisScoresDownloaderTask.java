/*
 * Supplies the tennis-score pieces a BaseDownloaderTask needs: a TennisScoreFeedHandler for
 * parsing, empty items built by the acceptor, and error items flagged through matchStatus.
 */
package com.ibm.events.android.core;

import android.os.Parcelable;

public class TennisScoresDownloaderTask extends BaseDownloaderTask
{
	public TennisScoresDownloaderTask(AppSettingsAcceptor acceptor, long mindelay)
	{
		super(acceptor, mindelay);
	}

	@Override
	public BaseDownloaderTask newInstance(AppSettingsAcceptor acceptor, long mindelay)
	{
		return new TennisScoresDownloaderTask(acceptor, mindelay);
	}

	@Override
	protected BaseDefaultHandler newHandler(AppSettingsAcceptor acceptor)
	{
		return new TennisScoreFeedHandler(acceptor);
	}

	@Override
	protected Parcelable newEmptyItem()
	{
		// The acceptor builds the item from null, and the cast throws ClassCastException if it
		// returns any other type.
		return (TennisScoreItem)mAcceptor.createFeedItemObject(null);
	}

	@Override
	protected Parcelable newErrorItem(String errormessage)
	{
		TennisScoreItem i = (TennisScoreItem)newEmptyItem();
		// Flags the item as an error through its status field.
		i.matchStatus = "error";
		// The error text is carried in courtID as a fixed generic message
		i.courtID = "There was a problem loading data for the app. Please try again later.";
		return i;
	}
}
