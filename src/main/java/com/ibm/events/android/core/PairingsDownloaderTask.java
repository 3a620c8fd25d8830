/*
 * Points the shared downloader at the pairings feed. newHandler supplies a PairingsFeedHandler,
 * and empty and error results are blank PairingsItems; the error item carries its message.
 */
package com.ibm.events.android.core;

import android.os.Parcelable;

public class PairingsDownloaderTask extends BaseDownloaderTask {

	public PairingsDownloaderTask(AppSettingsAcceptor acceptor, long minDelay){
		super(acceptor, minDelay);
	}
	@Override
	public BaseDownloaderTask newInstance(AppSettingsAcceptor acceptor, long minDelay) {
		return new PairingsDownloaderTask(acceptor, minDelay);
	}
	@Override
	protected BaseDefaultHandler newHandler(AppSettingsAcceptor acceptor) {
		return new PairingsFeedHandler(acceptor);
	}

	@Override
	protected Parcelable newEmptyItem() {
		return new PairingsItem();
	}

	@Override
	protected Parcelable newErrorItem(String errorMessage) {
		PairingsItem item = new PairingsItem();
		item.setErrorMessage(errorMessage);
		return item;
	}
}
