/*
 * Holds one SMIL stream entry as two string fields, a URL and a bitrate, using
 * GenericStringsItem's field storage. A Parcelable creator rebuilds items from a parcel through
 * the Parcel constructor.
 */
package com.ibm.events.android.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Vector;

public class SmilItem extends GenericStringsItem {

	public enum Fields {
		mUrl,
		mBitrate
	}
	
	
	public static final Parcelable.Creator<SmilItem> CREATOR = new Parcelable.Creator<SmilItem>() {
		public SmilItem createFromParcel(Parcel in) {
				return new SmilItem(in);
		}
		
		public SmilItem[] newArray(int size) {
			return new SmilItem[size];
		}
	};
	
	
	public SmilItem(String linkitemid) {
		super(linkitemid);
	}
	
	public SmilItem() {
		
	}
	
	public SmilItem(Parcel in) {
		super(in);
	}
	
	public SmilItem(Vector<String> params) {
		super(params);
	}
	
	@SuppressWarnings("unchecked")
	public SmilItem(ArrayList params) {
		super(params);
	}
	
	public static SmilItem createNullItem() {
		return new SmilItem();
	}
	
	
	/**
	 * The count follows the Fields enum, so each new constant adds a field slot.
	 */
	public int getFieldCount() {
		return Fields.values().length;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	

}
