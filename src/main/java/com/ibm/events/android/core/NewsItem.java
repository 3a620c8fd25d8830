/*
 * Holds one news entry as string fields keyed by the Fields enum, and downloads that entry's
 * thumbnail into a cache file. loadImageFromURL takes the address from the thumburl field through
 * getImageFileURL and copies the HTTP body into the given file. When the server answers 404, it
 * records imageAvailable as "N", so later calls skip the network. The Parcelable CREATOR rebuilds
 * items through the Parcel constructor.
 */
package com.ibm.events.android.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

public class NewsItem extends GenericStringsItem {
	/**
	 * Adding a constant here also raises the value that getFieldCount reports.
	 */
	public enum Fields {
		id,
		type,
		order,
		dateid,
		dayid,
		title,
		shorttitle,
		longabstract,
		shortabstract,
		thumburl,
		url,
		mobileurl,
		longdate,
		mediumdate,
		time,
		hasvideo,
		imageAvailable
	}

	@Override
	public int getFieldCount() {
		return Fields.values().length;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	public static NewsItem createNullItem() {
		return new NewsItem();
	}

	public NewsItem(){super();}
	public NewsItem(Vector<String> vStrings) {
		super(vStrings);
	}
	public NewsItem(ArrayList vStrings) {
		super(vStrings);
	}
	public NewsItem(String id) {
		super(id);
	}

	public String getDisplayName() {
		return getField(Fields.title);
	}

	/**
	 * A field that was never set counts as available. Otherwise only the exact string "Y" counts,
	 * so "N" or any other value means unavailable.
	 */
	public boolean isImageAvailable() {
		return getField(Fields.imageAvailable) == null ? true : getField(Fields.imageAvailable).equals("Y");
	}
	public void setImageAvailable(boolean b) {
		if(b)
			setField(Fields.imageAvailable, "Y");
		else
			setField(Fields.imageAvailable, "N");
	}

	public String getImageFileURL() {
		String url = null;
		try {
				url = getField(Fields.thumburl);
		} catch (Exception e) {
		}
		return url;
	}

	/**
	 * Builds the name from the runtime class name, the id and ".jpg". For example, id "42" gives
	 * "com.ibm.events.android.core.NewsItem42.jpg", and a subclass gets its own class name as the
	 * prefix.
	 */
	public String getImageFileName() {
		String filename = null;
		try {
				filename = this.getClass().getName() + getField(Fields.id) + ".jpg";
		} catch (Exception e) {
		}
		return filename;
	}

	/**
	 * Returns true only when a download ran to the end and the output stream closed without error.
	 * It returns false when the image is marked unavailable, when the cache file already exists
	 * and forceReload is false, or on any failure.
	 */
	public boolean loadImageFromURL(String url, File cacheFile, boolean forceReload) throws FileNotFoundException {
		boolean result = false;
		InputStream in = null;
		BufferedOutputStream out = null;
		int bytesRead;
		byte[] buffer;

		if (isImageAvailable()) {

			// Runs exactly once, so each branch can use break to reach the shared cleanup.
			do {
				try {
					// An existing cache file is reused unless forceReload is set.
					if (forceReload || ! cacheFile.exists()) {

						final URL aURL = new URL(getImageFileURL());
						final HttpURLConnection conn= (HttpURLConnection)aURL.openConnection();
						conn.setUseCaches(true);
						conn.setDoInput(true);
						String useragent = conn.getRequestProperty("User-Agent");
						if (useragent != null) {
							// The app tag is appended only when the connection already reports a
							// User-Agent.
							conn.setRequestProperty("User-Agent", useragent + " IBM_Events_Android_APK");
						}
						// A read that stalls for 5 seconds fails into the generic catch, which
						// returns false.
						conn.setReadTimeout(5000);
						conn.connect();

						int responseCode = conn.getResponseCode();
						// Raising 404 as FileNotFoundException routes it to the catch below, which
						// marks the image unavailable.
						if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
							throw(new FileNotFoundException());
						}

						in = conn.getInputStream();
						// Opened without append, so a partial earlier download is overwritten; a
						// failure mid-copy deletes the file below.
						out = new BufferedOutputStream(new FileOutputStream(cacheFile, false));

						buffer = new byte[1024];
						while(true){
							bytesRead = in.read(buffer);
							if(bytesRead == -1)
								break;
							out.write(buffer, 0, bytesRead);
						}

						result = true;

					} else {
						result = false;
					}

					break;

				} catch (FileNotFoundException e) {
					// Stores "N", so isImageAvailable returns false and later calls make no
					// request.
					setImageAvailable(false);
					break;
				} catch (Exception e) {
					result = false;
					break;
				} finally {
					// Deletes the cache file whenever result is false, including after a partial
					// copy or a failed close. If no output was opened, no file is touched.
					if (out != null) {
						try {
							out.close();
						} catch (Exception e) {
							result = false;
						}
						if (!result)
							cacheFile.delete();
					}
					if (in != null) {
						try {
							in.close();
						} catch (Exception e) { }
					}
				}
			} while (false);

		}
		return result;
	}

	/**
	 * Unpacks items from a Parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator<NewsItem> CREATOR = new Parcelable.Creator<NewsItem>() {
		public NewsItem createFromParcel(Parcel in) {
			return new NewsItem(in);
		}

		public NewsItem[] newArray(int size) {
			return new NewsItem[size];
		}
	};

	public NewsItem(Parcel in) {
		super(in);
	}

}
