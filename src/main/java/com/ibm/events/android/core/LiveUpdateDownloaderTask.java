/*
 * Specializes NonCachingDownloaderTask for live updates: copies are created with the same acceptor
 * and delay, LiveUpdateFeedHandler parses the feed, and empty or failed results are returned as
 * LiveUpdateItem objects, the failed one carrying the error text.
 */
package com.ibm.events.android.core;

import android.os.Parcelable;

public class LiveUpdateDownloaderTask extends NonCachingDownloaderTask {

	public LiveUpdateDownloaderTask(AppSettingsAcceptor acceptor, long mindelay) {	
		super(acceptor, mindelay);
	}

	@Override
	public BaseDownloaderTask newInstance(AppSettingsAcceptor acceptor, long mindelay) {	
		return new LiveUpdateDownloaderTask(acceptor, mindelay);
	}
		
	@Override
	protected BaseDefaultHandler newHandler(AppSettingsAcceptor acceptor) {	
		return new LiveUpdateFeedHandler(acceptor);
	}

	@Override
	protected Parcelable newEmptyItem() {
		return new LiveUpdateItem();
	}

	@Override
	protected Parcelable newErrorItem(String actualerror) {	
		LiveUpdateItem i = new LiveUpdateItem();
		i.setErrorMessage(actualerror);
		return i;
	}
}
