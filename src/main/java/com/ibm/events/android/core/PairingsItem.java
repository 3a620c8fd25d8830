/*
 * One tee-time group: string fields from Fields plus a vector of PairingsPlayer entries, each with
 * a name, id and country. writeToParcel writes the base fields, then the player count as a string,
 * then each player's fields. The Parcel constructor reads them back in that same order.
 * Per-position helpers build a player's image URL, cache file name or id, and return null when the
 * position is out of range. getType maps the round field "1" to "4" onto the ITEM_TYPE constants.
 */
package com.ibm.events.android.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Vector;

public class PairingsItem extends GenericStringsItem {
	public final static int ITEM_TYPE_INVALID = -1;
	public final static int ITEM_TYPE_ROUND1 = 0;
	public final static int ITEM_TYPE_ROUND2 = 1;
	public final static int ITEM_TYPE_ROUND3 = 2;
	public final static int ITEM_TYPE_ROUND4 = 3;

	public enum Fields {
		mNumber,
		mRound,
		mDay,
		mGroup,
		mTee,
		mTime,
		mDefaultRound
	}

	/**
	 * Plain string record for one player.
	 */
	public static class PairingsPlayer extends GenericStringsItem {
		public PairingsPlayer() {	
			super();
		}
		@Override
		public int describeContents() {
			return 0;
		}
		/**
		 * A player counts as valid only when its id is set and at least one character long.
		 */
		public boolean isValid() {
			return !(getField(Fields.id) == null || getField(Fields.id).length() < 1);
		}

		public static enum Fields {
			name,
			id,
			country	
		}

		@Override
		public int getFieldCount() {
			return Fields.values().length;
		}

		public PairingsPlayer(Parcel in) {		
			super(in);
		}	

	}

	@Override
	public int getFieldCount() {
		return Fields.values().length;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	public static PairingsItem createNullItem() {
		return new PairingsItem();
	}
	
	/**
	 * This initializer runs after the parent constructor, so each constructor must set the vector
	 * itself.
	 */
	public Vector<PairingsPlayer> mPlayers = null;

	public PairingsItem() {
		super();
		mPlayers = new Vector<PairingsItem.PairingsPlayer>();
	}
	public PairingsItem(String id) {
		super(id);
		mPlayers = new Vector<PairingsItem.PairingsPlayer>();
	}
	/**
	 * Copies the listed fields but shares the same mPlayers vector, so adding a player through
	 * either item shows in both.
	 */
	public PairingsItem(PairingsItem pi) {
		this.setField(Fields.mRound, pi.getField(Fields.mRound));
		this.setField(Fields.mDay, pi.getField(Fields.mDay));
		this.setField(Fields.mGroup, pi.getField(Fields.mGroup));
		this.setField(Fields.mNumber, pi.getField(Fields.mNumber));
		this.setField(Fields.mTee, pi.getField(Fields.mTee));
		this.setField(Fields.mTime, pi.getField(Fields.mTime));
		this.setField(Fields.mDefaultRound, pi.getField(Fields.mDefaultRound));
		mPlayers = pi.mPlayers;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		
		// Players follow the base fields as a count string and then their plain records, as the
		// reading constructor expects.
		out.writeString(Integer.toString(mPlayers.size()));
		// Players are written in vector order, and the reading constructor rebuilds them in that
		// order.
		for (int i = 0; i < mPlayers.size(); i++) {
			mPlayers.get(i).writeToParcel(out, flags);
		}
	}

	public PairingsItem(Parcel in) {
		super(in);
		try {
			// If the count cannot be read, the exception is swallowed and mPlayers is left null.
			int pcount = Integer.parseInt(in.readString());
			mPlayers = new Vector<PairingsItem.PairingsPlayer>();
			for(int i = 0; i < pcount; i++) {
				mPlayers.add(new PairingsPlayer(in));
			}
		} catch (Exception e) {
		}
	}

	public String getDisplayName() {
		return "";
	}
	/**
	 * Adds a slash only when baseURL lacks one. For example, "/img" or "/img/" with player id
	 * "123" both give "/img/123.jpg". A null baseURL or a bad position returns null.
	 */
	public String getImageFileURL(int position, String baseURL) {
		String url = null;
		try {
			if (!baseURL.endsWith("/")) {
				url = baseURL + "/" + mPlayers.get(position).getField(PairingsPlayer.Fields.id) + ".jpg";
			} else {
				url = baseURL + mPlayers.get(position).getField(PairingsPlayer.Fields.id) + ".jpg";
			}
		} catch (Exception e) {
		}
		return url;
	}
	
	public String getPlayerId(int position) {
		String pid = null;
		try {
			pid = mPlayers.get(position).getField(PairingsPlayer.Fields.id);
		} catch (Exception e) {
		}
		
		return pid;
	}

	/**
	 * Class name plus player id plus ".jpg", for example
	 * "com.ibm.events.android.core.PairingsItem123.jpg".
	 */
	public String getImageFileName(int position) {
		String filename = null;
		try {
				filename = this.getClass().getName() + mPlayers.get(position).getField(PairingsPlayer.Fields.id) + ".jpg";
		} catch (Exception e) {
		}
		return filename;
	}

	public static final Parcelable.Creator<PairingsItem> CREATOR = new Parcelable.Creator<PairingsItem>() {
		public PairingsItem createFromParcel(Parcel in) {
			return new PairingsItem(in);
		}

		public PairingsItem[] newArray(int size) {
			return new PairingsItem[size];
		}
	};
	/**
	 * mRound must be set, or the first equals call throws. Any value other than "1" to "4", such
	 * as "5", gives ITEM_TYPE_INVALID.
	 */
	public int getType() {
		int result = ITEM_TYPE_INVALID;
		if (getField(Fields.mRound).equals("1")) {
			result = ITEM_TYPE_ROUND1;
		} else if (getField(Fields.mRound).equals("2")) {
			result = ITEM_TYPE_ROUND2;
		} else if (getField(Fields.mRound).equals("3")) {
			result = ITEM_TYPE_ROUND3;
		} else if (getField(Fields.mRound).equals("4")) {
			result = ITEM_TYPE_ROUND4;
		} 
		return result;
	}

}
