/*
 * Sets up the non-caching downloader for the app settings feed. A MainFeedHandler parses the feed,
 * SettingsItem serves as both the empty and the error result, and each progress result goes to the
 * acceptor as a Properties object. SettingsItem is a Properties map copied from another one, and
 * SettingsItemVector is a PVector of them.
 */
package com.ibm.events.android.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Enumeration;
import java.util.Properties;

public class SettingsDownloaderTask extends NonCachingDownloaderTask {

	public SettingsDownloaderTask(AppSettingsAcceptor acceptor, long mindelay) {
		super(acceptor, mindelay);
		mNullDelimiter = false;
	}

	@Override
	public BaseDownloaderTask newInstance(AppSettingsAcceptor acceptor, long mindelay) {
		return new SettingsDownloaderTask(acceptor, mindelay);
	}
	
	
	@Override
	protected BaseDefaultHandler newHandler(AppSettingsAcceptor acceptor) {
		// The acceptor is not handed to this handler.
		return new MainFeedHandler();
	}

	@Override
	protected Parcelable newEmptyItem() {
		return new SettingsItem();
	}

	@Override
	protected Parcelable newErrorItem(String errormessage) {
		SettingsItem i = new SettingsItem();
		// The error item holds a fixed user-facing message and an "error" flag of "1" for the
		// acceptor to check.
		i.setProperty("errormessage", "There was a problem loading data for the app. Please try again later.");
		i.setProperty("error", "1");
		return i;
	}
	
	@Override
	protected void onProgressUpdate(Parcelable... progress) {
		try {
			// Only the first progress value is passed on, and with none the acceptor gets null;
			// failures are swallowed.
			if (progress != null && progress.length >= 1)
				mAcceptor.acceptSettings((Properties)progress[0]);
			else
				mAcceptor.acceptSettings((Properties)null);
		}
		catch (Exception e) {
		}
	}
	
	
	public static class SettingsItem extends Properties implements Parcelable {

		private static final long serialVersionUID = 1L;

		public SettingsItem(Properties properties) {

			// propertyNames also lists keys from the source's defaults, and getProperty resolves
			// them, so the defaults become entries of this item.
			Enumeration<?> en = properties.propertyNames();
			while (en.hasMoreElements()) {
				Object k = en.nextElement();
				put(k, properties.getProperty((String) k));
			}
			
		}
		
		public SettingsItem() {
			
		}
		
		

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
		}
	
	}
	
	
	public static class SettingsItemVector extends PVector<SettingsItem> {
		private static final long serialVersionUID = 1L;
	}
	
}
