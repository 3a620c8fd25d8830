/*
 * A parcelable menu entry of six strings: name, enabled, visible, message, activity and url. It
 * can be built from a parcel, or from a list or vector in that order, or from a name alone. Its
 * type depends on which of url, activity or message is non-empty, in that priority. enabled and
 * visible are parsed as integers, and only 0 means false. An item with a null name is the null
 * item. An error is stored by putting "error" in message and the error text in url.
 */
package com.ibm.events.android.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Vector;

public class GenericListItem implements Parcelable
{
	public static final int TYPE_INVALID = 0, TYPE_URL = 1, TYPE_ACTIVITY = 2, TYPE_MESSAGE = 3;
	
	public String name = null;			//display name of this item
	public String enabled = null;		//is this item enabled?
	public String visible = null;		//is this item visible?
	public String message = null;		//what message gets displayed?
	public String activity = null;		//what activities are associated with this item?
	public String url = null;			//what url does this item point to, if any?
	
	/**
	 * name stays null, so this is the null item (isNullItem is true). The other fields are empty
	 * strings.
	 */
	public GenericListItem()			//null constructor
	{
		name = null;
		enabled = "";
		visible = "";
		message = "";
		activity = "";
		url = "";
	}
	
	/**
	 * The read order must match writeToParcel. If a read fails, the later fields stay null.
	 */
	public GenericListItem(Parcel in)	//parcelable-based constructor
	{
		try
		{
			name = in.readString();
	    	enabled = in.readString();
	    	visible = in.readString();
	    	message = in.readString();
	    	activity = in.readString();
	    	url = in.readString();
		}
		catch (Exception e){}
	}
	
	public GenericListItem(String itemname)	//name-based constructor
	{
		name = itemname;
		enabled = "";
		visible = "";
		message = "";
		activity = "";
		url = "";
	}
	
	/**
	 * Consumes the first six elements of the caller's list in field order. If there are fewer, the
	 * remaining fields stay null and the exception is swallowed. A null element throws at
	 * toString.
	 */
	public GenericListItem(ArrayList al)
	{
		try
		{
			name = al.remove(0).toString();
			enabled = al.remove(0).toString();
			visible = al.remove(0).toString();
			message = al.remove(0).toString();
			activity = al.remove(0).toString();
			url = al.remove(0).toString();
		}
		catch (Exception e){}
	}
	
	/**
	 * Same as the list constructor, but elements are used without toString, so null elements are
	 * kept.
	 */
	public GenericListItem(Vector<String> vec)
	{
		try
		{
			name = vec.remove(0);
			enabled = vec.remove(0);
			visible = vec.remove(0);
			message = vec.remove(0);
			activity = vec.remove(0);
			url = vec.remove(0);
		}
		catch (Exception e){}
	}
	
	public int getItemType()
	{
		// The priority is url, then activity, then message. An item with url "x" and message "m"
		// is TYPE_URL.
		if ((url != null) && (url.length() > 0))
			return TYPE_URL;
		else if ((activity != null) && (activity.length() > 0))
			return TYPE_ACTIVITY;
		else if ((message != null) && (message.length() > 0))
			return TYPE_MESSAGE;
		else
			return TYPE_INVALID;
	}
	
	public String getMessage(String defaultmessage)
	{
		if ((message == null) || (message.length() < 1))
			return defaultmessage;
		else
			return message;
	}
	
	public int describeContents() 
	{
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) 
	{
		out.writeString(name);
    	out.writeString(enabled);
    	out.writeString(visible);
    	out.writeString(message);
    	out.writeString(activity);
    	out.writeString(url);
	}
	
	public static final Parcelable.Creator<GenericListItem> CREATOR = new Parcelable.Creator<GenericListItem>() 
	{
		public GenericListItem createFromParcel(Parcel in) 
		{
			return new GenericListItem(in);
		}
	
		public GenericListItem[] newArray(int size) 
		{
		  return new GenericListItem[size];
		}
	};
	
	public void clearNulls()
	{
		enabled = 	clearNull(enabled);
        visible = 	clearNull(visible);
        message = 	clearNull(message);
        activity = 	clearNull(activity);
        url = 		clearNull(url);
	}
	
	private static String clearNull(String param)
	{
		if (param == null)
			return "";
		else
			return param;
	}
	
	public boolean isVisible()
	{
		boolean ret = true;
		try
		{
			// A null, empty or non-numeric value throws and leaves the item visible. "0" hides it,
			// and any other integer such as "2" shows it.
			if (Integer.parseInt(visible) == 0)
				ret = false;
		}
		catch (Exception e){}
		return ret;
	}
	
	public boolean isEnabled()
	{
		boolean ret = true;
		try
		{
			// Parsed the same way as isVisible, so anything other than "0" counts as enabled.
			if (Integer.parseInt(enabled) == 0)
				ret = false;
		}
		catch (Exception e){}
		return ret;
	}
	
	public static GenericListItem createNullItem()
	{
		return new GenericListItem();
	}
	
	public boolean isNullItem()
	{
		return (name == null);
	}
	
	/**
	 * The order matches the Vector constructor, so new GenericListItem(item.toVector()) rebuilds
	 * the same fields.
	 */
	public Vector<String> toVector()
	{
		Vector<String> ret = new Vector<String>();
		ret.add(name);
		ret.add(enabled);
		ret.add(visible);
		ret.add(message);
		ret.add(activity);
		ret.add(url);
		return ret;
    }
	
	public String getDisplayName()
	{
		return name;
	}
	
	public boolean isError()
    {
    	// Errors are marked by the message field, not by the type constants. An error item with
    	// non-empty text still has getItemType return TYPE_URL.
    	return ((message != null) && (message.equals("error")));
    }
    
    public String getErrorMessage()
    {
    	if (!isError())
    		return null;
    	else
    		return url;
    }
    
    public void setErrorMessage(String errormessage)
    {
    	// Overwrites url and message, so the item loses its original link and text.
    	url = errormessage;
    	message = "error";
    }
}
