/*
 * A record of four strings (order, date, text, time) that is built from a list, a vector or a
 * parcel, and written back to a vector or parcel in that same order. The id is derived only by
 * buildId and is written to neither the vector nor the parcel. An error item is marked by text
 * "error", with its message kept in order. Equality rests on hashCode alone.
 */
package com.ibm.events.android.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Vector;

public class LiveUpdateItem implements Parcelable {

	public String	order	= null;
	public String	date	= null;
	public String	text	= null;
	public String	time	= null;
	public String	id		= null;
	public LiveUpdateItem() {
		order = null;
		date = null;
		text = null;
		time = null;
	}
    /**
     * Takes the first four entries out of the caller's list, so the list is changed. If the list
     * runs short, the exception is swallowed and the later fields stay null; for example, a
     * two-entry list sets only order and date. A null entry fails on toString at that point.
     */
    public LiveUpdateItem(final ArrayList al) {
		try {
		order = al.remove(0).toString();
		date = al.remove(0).toString();
		text = al.remove(0).toString();
		time = al.remove(0).toString();
		}
		catch (final Exception e) {
		}
	}
    /**
     * Reads the four strings in exactly the order writeToParcel writes them; both sides must
     * change together.
     */
    public LiveUpdateItem(final Parcel in) {
		try {

		order = in.readString();
		date = in.readString();
		text = in.readString();
		time = in.readString();
		}
		catch (final Exception e) {
		}
	}
    /**
     * Works like the list constructor, but the entries are already strings, so a null entry is
     * stored as null rather than stopping the fill.
     */
    public LiveUpdateItem(final Vector<String> vec) {
		try {
            order = vec.remove(0);
            date = vec.remove(0);
            text = vec.remove(0);
            time = vec.remove(0);
		}
		catch (final Exception e) {
		}
	}
	/**
	 * Id is the date plus the text's hash code, for example "null-123" when date is null; a null
	 * text hashes as "null".
	 */
	public void buildId() {
        id = new StringBuilder(String.valueOf(date)).append("-")
                .append(String.valueOf(text).hashCode()).toString();
	}
	public int describeContents() {
		return 0;
	}

	/**
	 * Two items are equal whenever their summed field hashes match, so any change to hashCode also
	 * changes equality.
	 */
	@Override
    public boolean equals(final Object o) {
		if (o instanceof LiveUpdateItem) {
			if (this.hashCode() == o.hashCode()) {
				return true;
			}

		}
		return false;
	}


	public String getErrorMessage() {
		if (!isError()) {
			return null;
		}
		return order;
	}

	/**
	 * A null field hashes as "null", so an item without a date or an error item can be hashed.
	 */
	@Override
    public int hashCode() {
        return String.valueOf(order).hashCode() + String.valueOf(date).hashCode()
                + String.valueOf(text).hashCode() + String.valueOf(time).hashCode();
	}
	/**
	 * Unlike the vector constructor, this does not catch errors. A vector with fewer than four
	 * entries throws after filling some of the fields. It also recomputes the id.
	 */
	public void initializeFromVector(final Vector<String> v) {
		order = v.remove(0);
		date = v.remove(0);
		text = v.remove(0);
		time = v.remove(0);
		buildId();
	}

	public boolean isError() {
		if ((text != null) && text.equals("error")) {
			return true;
		}
		return false;
	}

	/**
	 * Only the order field decides this, so an item from createNullItem counts as null.
	 */
	public boolean isNullItem() {
		return (order == null);
	}
    /**
     * The message takes the place of order, which getErrorMessage returns once text is "error".
     */
    public void setErrorMessage(final String errormessage) {
		order = errormessage;
		text = "error";
	}
	public Vector<String> toVector() {
		final Vector<String> ret = new Vector<String>();
		ret.add(order);
		ret.add(date);
		ret.add(text);
		ret.add(time);
		return ret;
	}

	/**
	 * The id is not written, so an item read back has a null id until buildId runs.
	 */
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(order);
		dest.writeString(date);
		dest.writeString(text);
		dest.writeString(time);
	}

	public static final Parcelable.Creator<LiveUpdateItem> CREATOR = new Parcelable.Creator<LiveUpdateItem>() {

		public LiveUpdateItem createFromParcel(final Parcel in) {
			return new LiveUpdateItem(in);
		}

		public LiveUpdateItem[] newArray(final int size) {
			return new LiveUpdateItem[size];
		}
	};

	public static LiveUpdateItem createNullItem() {
		return new LiveUpdateItem();
	}

}
