/*
 * Sets up the shared downloader task for radio feed data. A RadioFeedHandler parses the feed,
 * RadioItem serves as both the empty and the error result, and each progress result goes to the
 * settings acceptor as a Properties object. RadioItem is a Properties map that can be filled by
 * copying another Properties object.
 */
package com.ibm.events.android.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Enumeration;
import java.util.Properties;

public class RadioDownloaderTask extends BaseDownloaderTask {

	public RadioDownloaderTask(AppSettingsAcceptor acceptor, long mindelay) {
		super(acceptor, mindelay);
		mNullDelimiter = false;
	}

	@Override
	public BaseDownloaderTask newInstance(AppSettingsAcceptor acceptor, long mindelay) {
		return new RadioDownloaderTask(acceptor, mindelay);
	}
		
	@Override
	protected BaseDefaultHandler newHandler(AppSettingsAcceptor acceptor) {
		return new RadioFeedHandler(acceptor);
	}

	@Override
	protected Parcelable newEmptyItem() {
		return new RadioItem();
	}

	@Override
	protected Parcelable newErrorItem(String errormessage) {
		RadioItem i = new RadioItem();
		// The error item holds a fixed user-facing message and an "error" flag of "1" for the
		// acceptor to check.
		i.setProperty("errormessage", "There was a problem loading data for the app. Please try again later.");
		i.setProperty("error", "1");
		return i;	
	}
	
	@Override
	protected void onProgressUpdate(Parcelable... progress) {
		try {
			// Only the first progress value is passed on, and with none the acceptor gets null.
			// Any failure, such as a cast of a non-Properties value, is swallowed.
			if (progress != null && progress.length >= 1)
				mAcceptor.acceptSettings((Properties)progress[0]);
			else
				mAcceptor.acceptSettings((Properties)null);
		}
		catch (Exception e) {
		}
	}
	
	
	public static class RadioItem extends Properties implements Parcelable {

		private static final long serialVersionUID = 1L;

		public RadioItem(Properties properties) {

			// Keys come from propertyNames and values from get, one entry at a time.
			Enumeration<?> en = properties.propertyNames();
			while (en.hasMoreElements()) {
				Object k = en.nextElement();
				put(k, properties.get(k));
			}
			
		}
		
		public RadioItem() {
			
		}
		
		

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
		}
	
	}
	
}
