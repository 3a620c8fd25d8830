/*
 * A live stream entry: named string fields kept by GenericStringsItem and indexed by Fields, plus
 * an ordered list of (cdn, url) pairs. In a vector the pairs follow the base entries. In a parcel
 * they follow the base fields as a single serialized Vector. getUrl and getUrlType() use the first
 * pair whose url is non-empty, and the stream type is chosen by the URL's prefix.
 */
package com.ibm.events.android.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Vector;

public class LiveVideoItem extends GenericStringsItem {
	/**
	 * These codes are returned by both getUrlType methods; 0 means the stream could not be
	 * classified.
	 */
	static public final int STREAM_TYPE_INVALID = 0;
	static public final int STREAM_TYPE_NATIVE = 1;
	static public final int STREAM_TYPE_FLASH = 2;
	static public final int STREAM_TYPE_SMIL = 3;
	public enum Fields
	{
		name,
		live,
		show,
		message,
		slateImage,
		thumb,
		court,
		geoblock};

	public static final Parcelable.Creator<LiveVideoItem> CREATOR = new Parcelable.Creator<LiveVideoItem>() {

		public LiveVideoItem createFromParcel(final Parcel in) {
			return new LiveVideoItem(in);
		}

		public LiveVideoItem[] newArray(final int size) {
			return new LiveVideoItem[size];
		}
	};

	public Vector<StreamUrl> urls;

	public static class StreamUrl implements java.io.Serializable {
		public String cdn;
		public String url;

		public StreamUrl() {

		}

		public StreamUrl(String c, String u) {
			cdn = c;
			url = u;
		}


		public int getUrlType() {
			int type = STREAM_TYPE_INVALID;
			try {
				if (url.startsWith("rtsp:")) {
					type = STREAM_TYPE_NATIVE;
				} else if (url.startsWith("rtmp:")) {
					type = STREAM_TYPE_FLASH;
				} else if (url.startsWith("http:")) {
					if (url.endsWith(".smil") ) {
						type = STREAM_TYPE_SMIL;
					}
				}

			} catch (Exception e)
			{

			}
			return type;
		}

		/**
		 * Valid means only non-null and non-empty; an unclassifiable URL still counts as valid.
		 */
		public boolean isValid() {
			if ((url == null) || (url.length() < 1)) {
				return false;
			}
			return true;
		}
	}

	public LiveVideoItem() {
		super();
		urls = null;
	}

	@SuppressWarnings("unchecked")
	public LiveVideoItem(final Parcel in)
	{
		super(in);
		try {
			// If reading fails, urls stays null. The base fields must come first to match
			// writeToParcel.
			urls = (Vector<StreamUrl>) in.readSerializable();
		} catch (Exception e) {

		}
	}
	public LiveVideoItem(final String streamname)
	{
		super(streamname);
		urls = null;
	}
	@SuppressWarnings("unchecked")
    public LiveVideoItem(final ArrayList v) {
		super(v);
		try {
			urls = new Vector<StreamUrl>();
            StreamUrl url = null;
			// After super(v), the entries left in v are taken two at a time as cdn then url. An
			// odd last entry stays in v; for example, five leftover entries give two pairs.
			while (v.size() > 1) {
                // A null entry throws on toString, and the loop stops with the pairs already
                // added.
                url = new StreamUrl(v.remove(0).toString(),
                        v.remove(0).toString());
				urls.add(url);
			}

		}
		catch (Exception e) {
		}
	}

	public static LiveVideoItem createNullItem() {
		return new LiveVideoItem();
	}

	public LiveVideoItem(Vector<String> v) {
		super(v);
		try {
			urls = new Vector<StreamUrl>();
			StreamUrl url = null;
			while (v.size() > 1) {
				url = new StreamUrl(v.remove(0), v.remove(0));
				urls.add(url);
			}

		}
		catch (Exception e) {
		}
	}


	@Override
    public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);
		dest.writeSerializable(urls);
	}

	/**
	 * Counts the Fields constants, which is 8.
	 */
	@Override
    public int getFieldCount() {
		return Fields.values().length;
	}
	/**
	 * A null urls, which the default and name constructors leave, is appended as "null".
	 */
	@Override
    public int hashCode(){
		// A non-empty urls adds each StreamUrl's toString, which this class does not override. The
		// hash therefore depends on the pair objects themselves, not only on their strings.
		String temp = new StringBuilder(String.valueOf(getField(Fields.name)))
				.append(getField(Fields.live))
				.append(getField(Fields.show))
				.append(getField(Fields.message))
				.append(getField(Fields.slateImage))
				.append(getField(Fields.thumb))
				.append(getField(Fields.court))
				.append(getField(Fields.geoblock))
				.append(urls).toString();
		return temp.hashCode();
	}

	 @Override
    public Vector<String> toVector()
	 {
		// The pairs are added after the base entries as cdn then url, the layout that the Vector
		// constructor reads back.
		Vector<String> ret = super.toVector();

		if (urls != null)
		for (StreamUrl a : urls) {
			ret.add(a.cdn);
			ret.add(a.url);
		}

		return ret;
	 }
    /**
     * An out-of-range index or a null urls is caught and gives STREAM_TYPE_INVALID.
     */
    public int getUrlType(int i) {

		int nt = STREAM_TYPE_INVALID;
		try {
			StreamUrl u = urls.get(i);
			nt = u.getUrlType();

		} catch (Exception e){}
		return nt;

	}
    /**
     * Only the first pair with a non-empty url is checked. If that url cannot be classified, the
     * result is invalid even when a later pair could be.
     */
    public int getUrlType() {
		try {
			 for (int i = 0; i < urls.size(); i++) {
				 StreamUrl u = urls.get(i);
				 if (u.isValid()) {
					 return u.getUrlType();
				 }
			 }

		} catch (Exception e){}
		return STREAM_TYPE_INVALID;
	}
	/**
	 * Creates the list the first time, since the default and name constructors leave urls null.
	 */
	public void addUrlItem(final String cdn, final String url)
	{
		try {
					buildUrlVectorIfNecessary();
					this.urls.add(new StreamUrl(cdn, url));

		} catch (Exception e) {
		}
	}
	private void buildUrlVectorIfNecessary()
	{
		try
		{
			if (urls == null)
			{
				urls = new Vector<StreamUrl>();
			}
		}
		catch (Exception e)
		{
		}
	}
    /**
     * Returns the first non-empty url, or null when urls is null or has no valid pair.
     */
    public String getUrl() {
		StreamUrl u;
		try {
			if (urls != null) {
				 for (int i = 0; i < urls.size(); i++) {
					 u = urls.get(i);

					if (u.isValid()) {
						return u.url;
					}
				 }
			}
		} catch (Exception e) {}
		return null;
	}
}
