/*
 * Extends a video entry into a live stream, with five more string fields and a list of cdn and URL
 * pairs. The feed parser fills the fields and calls addUrlItem for each url element. getUrl then
 * picks the first non-empty URL, and StreamUrl.getUrlType classifies a URL by its scheme. The
 * pairs always come after the regular fields: in a Parcel, written by writeToParcel and read back
 * by the Parcel constructor, and in the string vector built by toVector and read by the Vector and
 * ArrayList constructors.
 */
package com.ibm.events.android.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Live video items have URL's as well as CDN's from which to
 * choose the appropriate one at playback time.
 */

public class VideoLiveItem extends VideoItem implements Parcelable
{
	/**
	 * The first sixteen constants repeat VideoItem.Fields in the same order, so shared fields keep
	 * their positions; getFieldCount reports all twenty-one, and readFromParcel reads them in this
	 * order.
	 */
	public static enum Fields {
		id,
		primary,
		order,
		dayid,
		preroll,
		smallthumb,
		mediumthumb,
		shorttitle,
		abstractstring,
		mediaurl,
		mediatype,
		time,
		duration,
		imageAvailable,
		date,
		sponsor,
		cdn,
		live,
		show,
		slate,
		channelcode,
	}	

	/**
	 * Values returned by StreamUrl.getUrlType, classifying a URL by its scheme.
	 */
	public static final int STREAM_TYPE_INVALID 	= 0;
	public static final int STREAM_TYPE_NATIVE 		= 1;
	public static final int STREAM_TYPE_FLASH 		= 2;
	public static final int STREAM_TYPE_SMIL 		= 3;

	/**
	 * One candidate stream: the cdn taken from the url element's attribute, and the URL text.
	 */
	public class StreamUrl {
		
		public String cdn;
		public String url;
		
		public StreamUrl(){}
		
		public StreamUrl(String cdn, String url){
			this.cdn = cdn;
			this.url = url;
		}

		public int getUrlType()
		{
			int type = STREAM_TYPE_INVALID;
			try
			{
				if(url.startsWith("rtsp:")) 
				{
					type = STREAM_TYPE_NATIVE;
				}
				else if(url.startsWith("rtmp:")) 
				{
					type = STREAM_TYPE_FLASH;
				}
				else if(url.startsWith("http:") && url.endsWith(".smil")) 
				{
					type = STREAM_TYPE_SMIL;
				}

			}
			catch(Exception e)
			{		
			}
			return type;
		}
	
		public boolean isValid()
		{
			// A URL is valid when it is non-null and at least one character long; its stream type
			// is not checked.
			return url != null ? url.length() >= 1 : false;
		}
	}
	
	/**
	 * Stays null until a URL is added by addUrlItem, read from a Parcel or set by a Vector or
	 * ArrayList constructor; while it is null, toVector adds no pairs.
	 */
	public  Vector<StreamUrl> urls;

	/**
	 * New live items start with no URL list and with mediatype live, which getType maps to
	 * ITEM_TYPE_LIVE.
	 */
	public VideoLiveItem() {
		super();
		urls = null;
		setField(Fields.mediatype, "live");
	}
	
	public VideoLiveItem(String key){
		super();
		urls = null;
		setField(Fields.mediatype, "live");
		// The key goes into the media URL field.
		setField(Fields.mediaurl, key);
	}

	public VideoLiveItem(Parcel in) {
		super(in);
		try {
			// Reads cdn and URL pairs until the parcel ends, so the pairs must come last.
			buildUrlVectorIfNecessary();
			while (in.dataPosition() < in.dataSize()){
				// Each turn of the loop reads two strings, cdn then URL, matching the order
				// writeToParcel writes them in.
				urls.add(new StreamUrl(in.readString(), in.readString()));
			}
		} catch (Exception e) {
		}
		
	}

	public VideoLiveItem(Vector<String> field){
		super(field);
		try {
			urls = new Vector<StreamUrl>();
			// After super(field) runs, the entries still in field are taken two at a time from the
			// front, so c1, u1, c2, u2 gives two pairs; a single leftover entry stays, and the
			// caller's vector is changed as it is read.
			while (field.size() > 1) {				
				urls.add(new StreamUrl(field.remove(0), field.remove(0)));
			}
			setField(Fields.mediatype, "live");
		} catch (Exception e) {
		}

	}

	public VideoLiveItem(ArrayList field) {
		super(field);

		try {
			urls = new Vector<StreamUrl>();
			while (field.size() > 1) {
				// Same pairing as the Vector constructor, with each entry turned into text by
				// toString.
				urls.add(new StreamUrl(field.remove(0).toString(), field.remove(0).toString()));
			}
			setField(Fields.mediatype, "live");
		} catch (Exception e) {
		}

	}
	
	/**
	 * Hides VideoItem.createNullItem, so a call through this class yields an empty live item.
	 */
	public static VideoItem createNullItem() {
	  return createNullLiveItem();
	}
	
	public static VideoLiveItem createNullLiveItem() {
	  return new VideoLiveItem();
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Pairs are written after the superclass data, cdn before URL, and writing stops at the
		// first null entry.
		super.writeToParcel(out, flags);
		if(urls != null)
			for(StreamUrl streamUrl: urls)
			{
				if(streamUrl != null)
				{
					out.writeString(streamUrl.cdn);
					out.writeString(streamUrl.url);
				}
				else
				{
					break;
				}
			}
	}
	
	public Vector<String> toVector() 
	{
		// Appends cdn then URL for each pair after the fields from super.toVector, the layout the
		// Vector constructor expects.
		Vector<String> temp = super.toVector();
		if(urls != null)
		for(StreamUrl streamUrl: urls)
		{
			temp.add(streamUrl.cdn);
			temp.add(streamUrl.url);
		}		
		return temp;
	}	
	
	public boolean isLive(){
		// Any value other than false, in any letter case, counts as live; the live field must be
		// set, since a null value throws here.
		return !getField(Fields.live).equalsIgnoreCase("false");
	}
	
	public String getMessage(){
		// The feed's message element is stored in abstractstring, so this returns that text.
		return getField(Fields.abstractstring);
	}
	private void buildUrlVectorIfNecessary()
	{
		try
		{
		if(urls == null)
			{
				urls = new Vector<StreamUrl>();
			}
		}
		catch(Exception e)
		{
		
		}
	}
	
	public void addUrlItem(String cdn, String url)
	{
		// Errors are swallowed, and pairs keep their insertion order, which getUrl relies on.
		try
		{
			buildUrlVectorIfNecessary();
			urls.add(new StreamUrl(cdn, url));
		}
		catch(Exception e)
		{
			
		}
	}
	

	public String getUrl(){
		// Return the first valid stream URL.
		try
		{
			// Scans in insertion order whatever the stream type, and returns null when urls is
			// null, because the exception is caught, or when it holds no valid entry.
			for(int i  = 0; i < urls.size(); i++){
				StreamUrl su = urls.get(i);
				if(su.isValid()){
					
					return su.url;
				}
			}			
		}
		catch(Exception e)
		{
			
		}
    return null; 
 }

	@Override
	public int getFieldCount() {
		return Fields.values().length;
	}
	
	@Override
	public void readFromParcel(Parcel in) {
		// Reads twenty-one strings in Fields order; the single cdn field is separate from the
		// pairs kept in urls.
		setField(Fields.id, in.readString());		
		setField(Fields.primary, in.readString());
		setField(Fields.order, in.readString());
		setField(Fields.dayid, in.readString());
		setField(Fields.preroll, in.readString());		
		setField(Fields.smallthumb, in.readString());	
		setField(Fields.mediumthumb, in.readString());
		setField(Fields.shorttitle, in.readString());
		setField(Fields.abstractstring, in.readString());
		setField(Fields.mediaurl, in.readString());	
		setField(Fields.mediatype, in.readString());
		setField(Fields.time, in.readString());
		setField(Fields.duration, in.readString());
		setField(Fields.imageAvailable, in.readString());
		setField(Fields.date, in.readString());
		setField(Fields.sponsor, in.readString());	
		setField(Fields.cdn, in.readString());	
		setField(Fields.live, in.readString());
		setField(Fields.show, in.readString());
		setField(Fields.slate, in.readString());	
		setField(Fields.channelcode, in.readString());
	}
	
	
	/**
	 * Declared as a creator of VideoItem but builds VideoLiveItem instances, so live items read
	 * back from a Parcel keep their URL pairs.
	 */
	public static final Parcelable.Creator<VideoItem> CREATOR
	= new Parcelable.Creator<VideoItem>() 
	{
		public VideoItem createFromParcel(Parcel in) 
		{
			return new VideoLiveItem(in);
		}
		
		public VideoItem[] newArray(int size) 
		{
		    return new VideoLiveItem[size];
		}
	};
}
