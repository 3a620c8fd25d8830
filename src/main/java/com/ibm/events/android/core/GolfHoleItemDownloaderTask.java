/*
 * Connects hole feeds to BaseDownloaderTask by supplying its factory methods. Parsing is done by
 * GolfCourseHoleFeedHandler. Both the empty item and the error item are GolfCourseHoleItem, and
 * the error item carries the passed message. newInstance makes a fresh task with the same acceptor
 * and delay.
 */
package com.ibm.events.android.core;

import android.os.Parcelable;

public class GolfHoleItemDownloaderTask extends BaseDownloaderTask {

	public GolfHoleItemDownloaderTask(AppSettingsAcceptor acceptor,
			long mindelay) {
		super(acceptor, mindelay);
	}

	@Override
	public BaseDownloaderTask newInstance(AppSettingsAcceptor acceptor, long mindelay) {
		return new GolfHoleItemDownloaderTask(acceptor,mindelay);
	}

	@Override
	protected BaseDefaultHandler newHandler(AppSettingsAcceptor acceptor) {
		return new GolfCourseHoleFeedHandler(acceptor);
	}

	@Override
	protected Parcelable newEmptyItem() {
		return new GolfCourseHoleItem();
	}

	@Override
	protected Parcelable newErrorItem(String errormessage) {
		GolfCourseHoleItem i = new GolfCourseHoleItem();
		i.setErrorMessage(errormessage);
		return i;
	}

}
