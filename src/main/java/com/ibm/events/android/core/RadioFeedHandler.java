package com.ibm.events.android.core;

import android.os.Parcelable;

import java.util.Vector;

/**
 * SAX handler for the radio feed: leaf elements (radioIsOn_0, url, ...) become the properties of
 * a single RadioItem.
 */
public class RadioFeedHandler extends MainFeedHandler {

	public RadioFeedHandler(AppSettingsAcceptor acceptor) {
		super();
		// The no-argument constructor of MainFeedHandler does not set the acceptor, so it is set
		// here.
		mAcceptor = acceptor;
	}

	@Override
	public Vector<?> getItems() {
		PVector<Parcelable> ret = new PVector<Parcelable>();
		// Parsing is inherited unchanged. Only the item type differs.
		ret.add(new RadioDownloaderTask.RadioItem(properties));
		return ret;
	}
}
