/*
 * Holds a gallery summary as strings in GenericStringsItem, indexed by the Fields enum. Helpers
 * read fields or derive a local thumbnail name and an availability flag. The item can travel in a
 * Parcel through CREATOR and the Parcel constructor, and both delegate to the base class.
 */
package com.ibm.events.android.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Vector;

public class PhotoGalleryItem extends GenericStringsItem
{

	public static final String NAME = PhotoGalleryItem.class.getSimpleName();	
	
	/**
	 * The order of the constants defines the field set, and getFieldCount reports its size,
	 * currently seven, so adding a constant changes that count.
	 */
	public static enum Fields
	{
	   id,
	   date,
	   title,
	   thumburl,
	   count,
	   imageavailable,
	   mediumurl
	}

	public PhotoGalleryItem()
	{
	   	super();
	}

	public PhotoGalleryItem(ArrayList pVec)
	{
		super(pVec);
	}

	public PhotoGalleryItem(Vector<String> pVec)
	{
		super(pVec);
	}

	public PhotoGalleryItem(String pName)
	{
		super(pName);
	}
	    
	/**
	 * 
	 * Method getFieldCount.
	 *
	 * @return int
	 */
	@Override
	public int getFieldCount()
	{
		return Fields.values().length;
	}

	//=============================
	
	/**
	 * 
	 * Method getThumbFileName.
	 *
	 * @return String
	 */
	public String getThumbFileName()
	{
		String retVal = null;

		try
		{
			// Joins the runtime class's full name, the id field and ".jpg"; for example, id "abc"
			// gives com.ibm.events.android.core.PhotoGalleryItemabc.jpg for this class.
			retVal = new StringBuilder(getClass().getName()).append(getField(PhotoGalleryItem.Fields.id)).append(".jpg").toString();
		}
		catch (Exception e)
		{
			//Ooops....
		}
		return retVal;
	}	

	/**
	 * 
	 * Method isImageAvailable.
	 *
	 * @return boolean
	 */
	public boolean isImageAvailable()
	{
		// A missing or empty flag counts as available; otherwise only an exact "Y" does, so "N" or
		// "y" gives false.
		boolean flag = true;
		
		String imageflag = getField(PhotoGalleryItem.Fields.imageavailable);
		if (imageflag != null && imageflag.length() >= 1)
		{
			flag = imageflag.equals("Y");
		}
		
		return flag;
	}
	
	/**
	 * 
	 * Method setImageAvailable.
	 *
	 * @param pAvail -PARAM_DESCRIPTION
	 */
	public void setImageAvailable(boolean pAvail)
	{
		// Writes the same Y/N values that isImageAvailable reads back.
		if (pAvail)
			setField(PhotoGalleryItem.Fields.imageavailable, "Y");
		else
			setField(PhotoGalleryItem.Fields.imageavailable, "N");
	}
		
	/**
	 * 
	 * Method getThumbFileURL.
	 *
	 * @return String
	 */
	public String getThumbFileURL()
	{
		String retVal = null;

		try
		{
			// An exception from the field lookup is swallowed and null is returned.
			retVal = getField(PhotoGalleryItem.Fields.thumburl);
		}
		catch (Exception e)
		{
			//Ooops....
		}
		return retVal;
	}	

	/**
	 * 
	 * Method getMediumFileURL.
	 *
	 * @return String
	 */
	public String getMediumFileURL()
	{
		String retVal = null;

		try
		{
			retVal = getField(PhotoGalleryItem.Fields.mediumurl);
		}
		catch (Exception e)
		{
			//Ooops....
		}
		return retVal;
	}	

	 // This is used to regenerate the object.
    // All Parcelables must have a CREATOR that implements these two methods
    public static final Parcelable.Creator<PhotoGalleryItem> CREATOR =
        new Parcelable.Creator<PhotoGalleryItem>() {
            public PhotoGalleryItem createFromParcel(Parcel in) {
                return new PhotoGalleryItem(in);
            }

            public PhotoGalleryItem[] newArray(int size) {
                return new PhotoGalleryItem[size];
            }
        };
    
	/**
	 * 
	 * Constructor PhotoGalleryItem.
	 *
	 * @param in
	 */
	public PhotoGalleryItem(Parcel in)
	{
		// Field values are read in the base class's parcel format, which is how createFromParcel
		// rebuilds items.
		super(in);
	}
	
}
