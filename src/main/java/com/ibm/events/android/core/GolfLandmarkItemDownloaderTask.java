/*
 * Connects landmark feeds to BaseDownloaderTask by supplying its factory methods. Parsing is done
 * by GolfCourseLandmarkFeedHandler. Both the empty item and the error item are
 * GolfCourseLandmarkItem, and the error item keeps the given message. newInstance builds a new
 * task with the same acceptor and minimum delay.
 */
package com.ibm.events.android.core;

import android.os.Parcelable;

public class GolfLandmarkItemDownloaderTask extends BaseDownloaderTask {

	public GolfLandmarkItemDownloaderTask(AppSettingsAcceptor acceptor,
			long mindelay) {
		super(acceptor, mindelay);
	}

	@Override
	public BaseDownloaderTask newInstance(AppSettingsAcceptor acceptor, long mindelay) {
		return new GolfLandmarkItemDownloaderTask(acceptor,mindelay);
	}

	@Override
	protected BaseDefaultHandler newHandler(AppSettingsAcceptor acceptor) {
		return new GolfCourseLandmarkFeedHandler(acceptor);
	}

	@Override
	protected Parcelable newEmptyItem() {
		return new GolfCourseLandmarkItem();
	}

	@Override
	protected Parcelable newErrorItem(String errormessage) {
		GolfCourseLandmarkItem i = new GolfCourseLandmarkItem();
		i.setErrorMessage(errormessage);
		return i;
	}

}
