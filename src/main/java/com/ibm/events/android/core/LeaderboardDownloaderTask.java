/*
 * Fetches the scores feed through the non-caching base task with LeaderboardFeedHandler, then puts
 * one round header in front of the rows. The header's values come from properties the handler
 * stored on the returned vector, plus the site base URL from the settings. newEmptyItem and
 * newErrorItem give the base task a blank LeaderboardItem and one that carries an error message.
 */
package com.ibm.events.android.core;

import android.os.Parcelable;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Downloads the scores feed with LeaderboardFeedHandler, without a cache, and puts a
 * LeaderboardItem.RoundIdentifierItem with the feed's round, date and playoff values before the
 * player rows.
 */
public class LeaderboardDownloaderTask extends NonCachingDownloaderTask {

	public LeaderboardDownloaderTask(AppSettingsAcceptor acceptor, long mindelay) {
		super(acceptor, mindelay);
	}

	@Override
	public BaseDownloaderTask newInstance(AppSettingsAcceptor acceptor, long mindelay) {
		return new LeaderboardDownloaderTask(acceptor, mindelay);
	}

	@Override
	protected BaseDefaultHandler newHandler(AppSettingsAcceptor acceptor) {
		return new LeaderboardFeedHandler(acceptor);
	}

	@Override
	protected Parcelable newEmptyItem() {
		return new LeaderboardItem();
	}

	@Override
	protected Parcelable newErrorItem(String errormessage) {
		LeaderboardItem i = new LeaderboardItem();
		i.setErrorMessage(errormessage);
		return i;
	}

	@Override
	public PVector<Parcelable> loadItemsFromURL(String urlstring) throws ParserConfigurationException, SAXException, IOException {
		// A null result from the base task is passed on as is, without a header.
		PVector<Parcelable> v = super.loadItemsFromURL(urlstring);
		if (v == null)
			return null;
		LeaderboardItem.RoundIdentifierItem round = new LeaderboardItem.RoundIdentifierItem();
		// Properties missing from the feed become empty strings rather than nulls.
		round.setField(LeaderboardItem.RoundIdentifierItem.Fields.mRound, v.getProperty(LeaderboardFeedHandler.ROUND, ""));
		round.setField(LeaderboardItem.RoundIdentifierItem.Fields.mDate, v.getProperty(LeaderboardFeedHandler.DATE, ""));
		round.setField(LeaderboardItem.RoundIdentifierItem.Fields.mPlayoff, v.getProperty(LeaderboardFeedHandler.PLAYOFF, ""));
		round.setField(LeaderboardItem.RoundIdentifierItem.Fields.mSuddenDeath, v.getProperty(LeaderboardFeedHandler.SUDDENDEATH, ""));
		// The acceptor must also be a PersistThing, or this cast throws.
		round.setField(LeaderboardItem.RoundIdentifierItem.Fields.baseurl, ((PersistThing) mAcceptor).getSettingsString("baseurl_site", ""));
		// Index 0 puts the header before every player row; the tests read it from items.get(0).
		v.add(0, round);
		return v;
	}
}
