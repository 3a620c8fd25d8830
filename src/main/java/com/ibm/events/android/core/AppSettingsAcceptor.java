/*
 * Contract that a downloader task uses to reach its host: cache time and cache file, feed URLs,
 * settings lookups, and where parsed items and the next scheduled task are delivered.
 */
package com.ibm.events.android.core;

import android.os.Parcelable;

import java.io.File;
import java.util.Properties;

public interface AppSettingsAcceptor {
	public void acceptSettings(Properties settings);
	public void acceptSettings(Parcelable item);
	public int getCacheTime();
	public File getCacheFile(String url);	
	public String getSettingsString(String id, String defaultval);	
	public String getFeedUrl(String key);
	public void initiateDelayedDownload(DownloaderTask task);
	public void initiateDownloaderTask(String key);
	public Object createFeedItemObject(String... values);
	public String getEncryptionKey();
}
