/*
 * Stores a tennis player as string fields indexed by the Fields enum, with helpers for display and
 * sort names, bio URLs and sex filters. An item whose id is one character works as a letter entry:
 * toString gives that letter in upper case, while a player item gives its sort name in the form
 * "LAST, FIRST".
 */
package com.ibm.events.android.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Vector;

public class TennisPlayerItem extends GenericStringsItem {

	public enum Fields {
		mPlayerID,
		mFirstName,
		mLastName,
		mSortLetter,
		mSortName,
		mBioUrl,
		mSex,
		mCountry
		
	}
	
	
	public static final String SEX_FEMALE = "F";
	public static final String SEX_MALE = "M";
	
	public static final Parcelable.Creator<TennisPlayerItem> CREATOR = new Parcelable.Creator<TennisPlayerItem>() {
		public TennisPlayerItem createFromParcel(Parcel in) {
				return new TennisPlayerItem(in);
		}
		
		public TennisPlayerItem[] newArray(int size) {
			return new TennisPlayerItem[size];
		}
	};
	
	
	
	public TennisPlayerItem(Parcel in) {
		super(in);
	}
	
	public TennisPlayerItem() {
		
	}
	
	@SuppressWarnings("unchecked")
	public TennisPlayerItem(ArrayList arraylist) {
		super(arraylist);
	}
	
	
	public TennisPlayerItem(String playerid) {
		setField(Fields.mPlayerID, playerid);
	}
	

	public TennisPlayerItem(Vector<String> vector) {
		super(vector);
	}
	
	/**
	 * Builds a letter entry, which isAlpha recognizes by its one-character id.
	 */
	public TennisPlayerItem(char alpha) {
		setField(Fields.mPlayerID, String.valueOf(alpha));
	}
	
	
	public int getFieldCount() {
		return Fields.values().length;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	
	public static TennisPlayerItem createNullItem() {
		return new TennisPlayerItem();
	}
	
	public boolean isAlpha() {
		// mFields[0] holds mPlayerID, the first enum constant.
		return (mFields[0] != null && mFields[0].length()==1);
	}
	
	public String getAlpha() {
		return isAlpha() ? mFields[0].toUpperCase() : null;
	}
	
	public String getDisplayName() {
		// First name, a space, then last name.
		return new StringBuilder().append(getField(Fields.mFirstName)).append(" ").append(getField(Fields.mLastName)).toString();
	}
	
	public boolean isError() {
		// An item counts as an error when its sort name is the literal "error".
		return (getField(Fields.mSortName) !=null && getField(Fields.mSortName).equals("error"));
	}

	
	public String getBioFileName() {
		String s = null;
		try {
			// Id 12 gives "12.html". An empty id gives null, and a null id throws inside the try,
			// which also gives null.
			if (getField(Fields.mPlayerID).length() >=1) {
				s = new StringBuilder().append(getField(Fields.mPlayerID)).append(".html").toString();
			}
		}
		catch (Exception e) {
			
		}
		return s;
	}
	
	
	/**
	 * A URL already set is kept; an empty one counts as unset. A base of "x/" with id 12 gives
	 * "x/12.html", and a null base throws inside the try, which leaves no URL.
	 */
	public void buildBioUrl(String baseurl) {

		try {
			
			if (getField(Fields.mBioUrl)==null || getField(Fields.mBioUrl).length()==0) {
				
				String fname = getBioFileName();
				
				if (fname==null)
					setField(Fields.mBioUrl, null);
				else {			
					String s = baseurl;
	
					if (!baseurl.endsWith("/"))
						s = new StringBuilder().append(baseurl).append("/").toString();
				
					setField(Fields.mBioUrl, new StringBuilder().append(s).append(fname).toString());
				}
				
			}
		}
		catch (Exception e) {
			
		}
		
	}
	
	
	public void makeSortable() {
		// Last name "Smith" and first name "Ann" give sort letter "S" and sort name "SMITH, ANN".
		setField(Fields.mSortLetter, getField(Fields.mLastName).toUpperCase().substring(0, 1));
		setField(Fields.mSortName, new StringBuilder().append(getField(Fields.mLastName).toUpperCase()).append(", ").append(getField(Fields.mFirstName).toUpperCase()).toString());
	
	}
	

	@Override
	public String toString() {
		
		// Letter entries are checked first, and null items give null.
		if (isAlpha())
			return getAlpha();
		else if (isNullItem())
			return null;
		else
			return getField(Fields.mSortName);
	}
	

	public boolean isMale() {
		// An unknown sex counts as male here and as female in isFemale, so such players pass both
		// filters; isFemale is true for any value other than "M".
		return getField(Fields.mSex)==null ? true : getField(Fields.mSex).equals(SEX_MALE);
	}
	
	public boolean isFemale() {
		return getField(Fields.mSex)==null ? true : !getField(Fields.mSex).equals(SEX_MALE);
	}
	
	public boolean matchesSex(String s) {
		// True whenever the item's sex is null or empty or s is null; otherwise the two must be
		// equal.
		return (getField(Fields.mSex) != null && getField(Fields.mSex).length() > 0 && s != null) ? getField(Fields.mSex).equals(s) : true;
	}

}
