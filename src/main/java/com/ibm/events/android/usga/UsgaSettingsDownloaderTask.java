package com.ibm.events.android.usga;

import android.os.Parcel;
import android.os.Parcelable;

import com.ibm.events.android.core.AppSettingsAcceptor;
import com.ibm.events.android.core.BaseDefaultHandler;
import com.ibm.events.android.core.BaseDownloaderTask;
import com.ibm.events.android.core.SettingsDownloaderTask;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Settings downloader that parses the main feed with UsgaMainFeedHandler and hands the resulting
 * Properties to the acceptor on the UI thread.
 */
public class UsgaSettingsDownloaderTask extends SettingsDownloaderTask {

	public UsgaSettingsDownloaderTask(AppSettingsAcceptor acc, long mindelay) {
		super(acc, mindelay);
		mNullDelimiter = false;
	}
	@Override
	public BaseDownloaderTask newInstance(AppSettingsAcceptor acc, long mindelay) {
		return new UsgaSettingsDownloaderTask(acc, mindelay);
	}
	@Override
	protected BaseDefaultHandler newHandler(AppSettingsAcceptor acc) {
		return new UsgaMainFeedHandler();
	}
	/** called from UI thread to push settings object through into the UI */
	@Override
	protected void onProgressUpdate(Parcelable... values) {
		try {
			// A missing or empty progress payload is still delivered, as null, so the acceptor
			// always gets a call; any exception from the acceptor is swallowed.
			if (values != null && values.length >= 1) 
				this.mAcceptor.acceptSettings((Properties) values[0]);
			else
				this.mAcceptor.acceptSettings((Properties)null);
		} catch (Exception e) { }
	}
	/**
	 * Properties that is also Parcelable; writeToParcel writes nothing, so the contents do not
	 * survive parceling.
	 */
	public static class VideoSettingsItem extends Properties implements Parcelable {
		private static final long serialVersionUID = 1L;
		public VideoSettingsItem() { super(); }
		public VideoSettingsItem(Properties init) {
			super();
			// Copies each key reported by propertyNames with getProperty, so a key present only
			// through the source's defaults is copied with its default value.
			for (Enumeration<?> e = init.propertyNames(); e.hasMoreElements(); ) {
				final Object key = e.nextElement();
				this.put(key, init.getProperty((String) key));
			}
		}
		@Override
		public int describeContents() { return 0; }
		@Override
		public void writeToParcel(Parcel dest, int flags) {}
	}
}
