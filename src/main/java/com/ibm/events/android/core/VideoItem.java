/*
 * Holds one video entry as string fields indexed by the Fields enum, read and written through the
 * inherited getField and setField. Besides plain accessors, it classifies the entry by media type,
 * trims its duration for display, and downloads its thumbnail to a file. After a 404 it marks the
 * image unavailable, so later downloads return at once. It is Parcelable: CREATOR rebuilds an item
 * through the Parcel constructor, and readFromParcel reads one string per field in enum order.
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

public class VideoItem extends GenericStringsItem implements Parcelable 
{
	/**
	 * getFieldCount reports this enum's size, sixteen, and readFromParcel reads values in this
	 * same order, so a new constant needs a matching read in the same place.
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
	}	

	/**
	 * Values returned by getType; INVALID covers unknown or missing media types.
	 */
	public static final int ITEM_TYPE_INVALID				= -1;
	public static final int ITEM_TYPE_LIVE					= 0;
	public static final int ITEM_TYPE_HIGHLIGHT				= 1;
	public static final int ITEM_TYPE_INTERVIEW				= 2;
	public static final int ITEM_TYPE_FEATURE				= 3;
	
	public static final String SPONSOR_NBC					= "nbc";
	public static final String SPONSOR_ESPN					= "espn";
	public static final String SPONSOR_USGA					= "usga";
	
	public VideoItem(){
		super();
	}

	public VideoItem(String key){
		super(key);
	}

	public VideoItem(Vector<String> field){
		super(field);
	}

	public VideoItem(ArrayList field) {
		super(field);
	}

	// Creates a "Null" object
	// =======================================
	public static VideoItem createNullItem() {
	  return new VideoItem();
	}

	public String getDisplayName(){
		return getField(Fields.shorttitle);
	}

	/**
	 * A missing flag counts as available, so an item is assumed to have an image until
	 * setImageAvailable(false) stores N; any value other than Y then reads as unavailable.
	 */
	public boolean isImageAvailable(){
		return getField(Fields.imageAvailable) == null 
		? true 
		 : getField(Fields.imageAvailable).equals("Y");
	}

	public void setImageAvailable(boolean f){
		if(f){
			setField(Fields.imageAvailable, "Y");	
		} else{
			setField(Fields.imageAvailable, "N");
		}
	}

	public String getImageFileURL()
	{
		// Prefers the medium thumbnail and falls back to the small one; returns null when neither
		// is set.
		String url =  null;
		try
		{
			url = getField(Fields.mediumthumb) != null ? (getField(Fields.mediumthumb))
					: getField(Fields.smallthumb);
		}
		catch(Exception e)
		{
			
		}
		return url;
	}

	public String getImageFileName()
	{
		String url;
		try
		{
			// Joins the runtime class name and the id, so id 42 gives
			// com.ibm.events.android.core.VideoItem42.jpg, a live item with the same id gets a
			// different name, and a null id yields a name ending in null.jpg.
			url = this.getClass().getName()+getField(Fields.id)+".jpg";
		}
		catch(Exception e)
		{
			url =  null;
		}
		return url;
	}

	public boolean loadImageFromURL(String strUrl, File file, boolean overwrite) throws FileNotFoundException {
	    BufferedOutputStream fos = null;
	    InputStream input = null;
	    boolean flag = false;
	    // Returns false without any network access when the image is flagged unavailable, or when
	    // the file exists and overwrite is false; it returns true only after the whole response
	    // body has been copied.
	    if(!isImageAvailable())
    	{
    		return false;
    	}
	    try 
	    {
	    	if(!overwrite && file.exists())
			{
				return false;
			}

	        URL url = new URL(getImageFileURL());
	        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	        
	        conn.setUseCaches(true);
	        conn.setDoInput(true);
	        // A read that stalls for five seconds fails and goes to the generic catch, so the
	        // method returns false.
	        conn.setReadTimeout(5000);
            String userAgentValue = conn.getRequestProperty("User-Agent");
            
            // The app tag is appended only when the connection already reports a User-Agent;
            // otherwise none is set here.
            if (userAgentValue != null) {
                conn.setRequestProperty("User-Agent", userAgentValue + " IBM_Events_Android_APK");
            }

            conn.connect ();
	        
	        // A 404 becomes FileNotFoundException so the catch below can mark the image
	        // unavailable; other error responses go on to getInputStream.
	        if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
	        {
	        	throw new FileNotFoundException();
	        }
	        
	        input = conn.getInputStream();
	        
	        // The file is truncated before writing; a read that fails partway deletes it below.
	        fos = new BufferedOutputStream(new FileOutputStream(file, false));
	        byte[] buff = new byte[1024];
	        int c;
	        while ((c = input.read(buff)) != -1) 
	        {
	            fos.write(buff, 0, c);
	        }
	        flag = true;
	        
	    } catch(FileNotFoundException fnf)
		{
	    	// Once marked unavailable, every later call returns false before connecting.
	    	setImageAvailable(false);
	    	flag = false;	
		} catch(Exception e)
	    {
	    	flag = false;
	    	// a partly written image is not kept in the cache
	    	if (fos != null) file.delete();
	    } finally {
	    	// close out streams
	    	if (fos != null)
	    		try {
	    			fos.close();
	    		}catch(Exception e){}

	    	if (input != null)
	    		try {
	    			input.close();
	    		}catch(Exception e){}
	    }
	    
	    return flag;
	}
	
	public int getType()
	{
		try
		{
			// A null media type throws inside the try and is reported as INVALID. Matching ignores
			// case except for Conversations, which must match exactly, so rules maps to INTERVIEW
			// and access maps to FEATURE.
			if(getField(Fields.mediatype).equalsIgnoreCase("highlights"))
			{
				return ITEM_TYPE_HIGHLIGHT;
			}
			else if(getField(Fields.mediatype).equalsIgnoreCase("interviews") 
					|| getField(Fields.mediatype).equals("Conversations")
					|| getField(Fields.mediatype).equalsIgnoreCase("rules"))
			{
				return ITEM_TYPE_INTERVIEW;
			}
			else if(getField(Fields.mediatype).equalsIgnoreCase("access"))
			{
				return ITEM_TYPE_FEATURE;
			}
			else if(getField(Fields.mediatype).equalsIgnoreCase("live"))
			{
				return ITEM_TYPE_LIVE;
			}

		}catch(Exception e)
		{
			
		}
		return ITEM_TYPE_INVALID;
	}
	
	public String getFormattedDuration()
	{
		String duration = getField(Fields.duration);
		// Drops only one leading zero: 03:25 becomes 3:25 and 00:45 becomes 0:45. The duration
		// field must be set, since a null value is not caught here.
		if(duration.startsWith("0")) 
		{
			duration = duration.substring(1);
		}
		return duration;
	}

	public String getSponsor()
	{
		return getField(Fields.sponsor);
	}
	
	@Override
	public int getFieldCount() {
		return Fields.values().length;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads sixteen strings in Fields order, so the writer must put them in exactly this order;
	 * the Parcel constructor passes the Parcel to the superclass instead of calling this.
	 */
	public void readFromParcel(Parcel in) {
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

	}
	
    public VideoItem(Parcel in) {

    	super(in);

    }
	
	/**
	 * Android uses this to recreate items from a Parcel, and newArray supplies typed arrays.
	 */
	public static final Parcelable.Creator<VideoItem> CREATOR
		= new Parcelable.Creator<VideoItem>() 
	{
		public VideoItem createFromParcel(Parcel in) 
		{
			return new VideoItem(in);
		}
		
		public VideoItem[] newArray(int size) 
		{
		    return new VideoItem[size];
		}
	};

	
}
