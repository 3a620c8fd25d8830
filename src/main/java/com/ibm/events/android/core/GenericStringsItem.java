/*
 * A base for parcelable records stored as a fixed-length string array, whose length the subclass
 * sets through getFieldCount. Fields are read and written by index or by an enum's ordinal. They
 * are copied from a parcel, vector or list in order, and written back in the same order. Field 0
 * serves as both the id and the error marker, and field 1 holds the error text.
 */
package com.ibm.events.android.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public abstract class GenericStringsItem implements Parcelable
{
	
	public String[] mFields = null;
	
	public abstract int getFieldCount();
	
	public int describeContents() 
	{
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) 
	{
		for (int index = 0; index < getFieldCount(); index++)
			out.writeString(mFields[index]);
	}
	
	/**
	 * Runs from each constructor before the subclass constructor body, so getFieldCount must not
	 * depend on subclass fields set there.
	 */
	protected void initializeFields()
	{
		mFields = new String[getFieldCount()];
		Arrays.fill(mFields, "");
		
	}
	
	public GenericStringsItem()
	{
		initializeFields();
	}
	
	public GenericStringsItem(String id)
	{
		initializeFields();
		// Field 0 is the id that isNullItem checks.
		mFields[0] = id;
	}
	
	public GenericStringsItem(Parcel in)	//parcelable-based constructor
	{
		try
		{
			initializeFields();
			// Stops early when the parcel runs out of data. Fields that were not read stay empty
			// strings.
			for (int index = 0; (index < getFieldCount()) && (in.dataAvail() > 0); index++)
				mFields[index] = in.readString();
		}
		catch (Exception e){}
	}
	
	public GenericStringsItem(Vector<String> vec)
	{
		try
		{
			initializeFields();
			// Consumes up to getFieldCount elements from the caller's vector. If there are fewer,
			// the rest stay empty.
			for (int index = 0; (index < getFieldCount()) && (vec.size() > 0); index++)
				mFields[index] = vec.remove(0);
		}
		catch (Exception e){}
	}
	
	public GenericStringsItem(ArrayList al)
	{
		try
		{
			initializeFields();
			for (int index = 0; (index < getFieldCount()) && (al.size() > 0); index++)
				mFields[index] = al.remove(0).toString();
		}
		catch (Exception e){}
	}
	
	public boolean isNullItem()
	{
		// A null or empty id means a null item, so every item from the default constructor starts
		// as one.
		return ((mFields[0] == null) || (mFields[0].length() < 1));
	}
	
	public Vector<String> toVector()
	{
		Vector<String> ret = new Vector<String>();
		for (int index = 0; index < getFieldCount(); index++)
			ret.add(mFields[index]);
		return ret;
    }
  
  public boolean isError()
  {
  	return ((mFields[0] != null) && (mFields[0].equals("error")));
  }
  
  public String getField(int index)
  {
  	String ret = null;
  	try
  	{
  		ret = mFields[index];
  	}
  	catch (Exception e){}
  	return ret;
  }
  
  /**
   * The enum's declaration order is the index, so constants must be declared in field order. An
   * ordinal past the end gives null.
   */
  public String getField(Enum<?> item)
  {
  	String ret = null;
  	try
  	{
  		ret = mFields[item.ordinal()];
  	}
  	catch (Exception e){}
  	return ret;
  }
  
  public void setField(int index, String value)
  {
  	try
  	{
  		mFields[index] = value;
  	}
  	catch (Exception e){}
  }
  
  public void setField(Enum<?> item, String value)
  {
  	try
  	{
  		mFields[item.ordinal()] = value;
  	}
  	catch (Exception e){}
  }
  
  public String getErrorMessage()
  {
  	String ret = null;
  	try
  	{
  		// A non-error item gives an empty string. An error item with only one field gives null,
  		// because reading index 1 fails.
  		ret = (!isError() ? "" : mFields[1]);
  	}
  	catch (Exception e){}
  	return ret;
  }
    
  public void setErrorMessage(String errormessage)
  {
  	try
  	{
  		// With a single field, field 0 becomes "error" but the text is lost when index 1 fails.
  		mFields[0] = "error";
  		mFields[1] = errormessage;
  	}
  	catch (Exception e){}
  }
}
