/*
 * Holds one leaderboard row, a player or the cut line, as sixteen string fields indexed by the
 * Fields enum and stored through GenericStringsItem. Rows come from a pipe-delimited feed line
 * (first decrypted with ScoreCrypt when a key is given), from SharedPreferences keys written by
 * writeToSharedPreferences, or from a Vector in toVector order, which is also the enum order that
 * hashCode concatenates. Display helpers turn the one-letter status codes into position labels,
 * inclusion decisions and status text, and the nested RoundIdentifierItem keeps round metadata and
 * resolves its playoff link against a base URL.
 */
package com.ibm.events.android.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

public class LeaderboardItem extends GenericStringsItem {

	public static String CUT = "CUT";
	
	public LeaderboardItem(String pipefield, String key) {
		String p = ScoreCrypt.decrypt(pipefield, key);
		initializeFromPipeString(p);
		
	}
	
	public LeaderboardItem(String pipefield) {
		initializeFromPipeString(pipefield);
	}
	
	public LeaderboardItem() {
		super();
	}

	@SuppressWarnings("rawtypes")
	public LeaderboardItem(ArrayList al) {
		super(al);
	}

	public LeaderboardItem(Parcel in) {
		super(in);
	}

	public LeaderboardItem(Vector<String> vs) {
		super(vs);
	}

	private void initializeFromPipeString(String s) {
		
		// Positions 0, 12 to 23 and any beyond 28 are ignored. Fields are set in statement order,
		// so a line with fewer than 29 parts keeps the fields set before the first missing index.
		// For example, with 12 parts, status and the per-round score strings stay unset.
		// The -1 limit keeps trailing empty fields, so an empty status is still index 28.
		String elems[] = s.split("\\|", -1);
	
		try {
		setField(Fields.mID, 		  elems[2]);
		setField(Fields.mName,        elems[3]);
		setField(Fields.mRoundScore,  elems[4]);
		setField(Fields.mHole,        elems[5]);
		setField(Fields.mPosition,    elems[1]);
		setField(Fields.mTotalScore,  elems[6]);
		setField(Fields.mRound1,      elems[7]);
		setField(Fields.mRound2,      elems[8]);
		setField(Fields.mRound3,      elems[9]);
		setField(Fields.mRound4,      elems[10]);
		setField(Fields.mTotalShots,  elems[11]);
		setField(Fields.mStatus,      elems[28]);
		setField(Fields.mRoundScores1,elems[24]);
		setField(Fields.mRoundScores2,elems[25]);
		setField(Fields.mRoundScores3,elems[26]);
		setField(Fields.mRoundScores4,elems[27]);
		} catch (Exception e) {}	
	}
	
	public static LeaderboardItem createNullItem() {
		return new LeaderboardItem();
	}

	/**
	 * True only when all four per-round score strings are set and their concatenation holds a
	 * character that toUpperCase changes, e.g. "BPPb" counts but "BPPB" or digits do not.
	 */
	public boolean hasVideo() {
		boolean res = false;
		if (getField(Fields.mRoundScores1) == null ||
			getField(Fields.mRoundScores2) == null ||
			getField(Fields.mRoundScores3) == null ||
			getField(Fields.mRoundScores4) == null) {
			res = false;
		}
		else {
			String cat = getField(Fields.mRoundScores1) +
						 getField(Fields.mRoundScores2) + 
						 getField(Fields.mRoundScores3) +
						 getField(Fields.mRoundScores4);
			
			if (!cat.toUpperCase().equals(cat)) {
				// found lowercase characters
				res = true;
			}
		}	
		return res;
	}
	
	@Override
	public int describeContents() {	
		return 0;
	}
	
	/**
	 * Puts each field under "<name>_<index>", e.g. "id_3", matching fromSharedPreferences; nothing
	 * is saved until the caller commits the editor. A NullPointerException, such as from a null
	 * editor, stops the puts and returns false.
	 */
	public boolean writeToSharedPreferences(SharedPreferences.Editor ed, int index) {
		boolean res = false;
		try {
		ed.putString("id_"+index, getField(Fields.mID));
		ed.putString("name_"+index, getField(Fields.mName));
		ed.putString("position_"+index, getField(Fields.mPosition));
		ed.putString("roundscore_"+index, getField(Fields.mRoundScore));
		ed.putString("hole_"+index, getField(Fields.mHole));
		ed.putString("totalscore_"+index, getField(Fields.mTotalScore));
		ed.putString("round1_"+index, getField(Fields.mRound1));
		ed.putString("round2_"+index, getField(Fields.mRound2));
		ed.putString("round3_"+index, getField(Fields.mRound3));
		ed.putString("round4_"+index, getField(Fields.mRound4));
		ed.putString("totalshots_"+index, getField(Fields.mTotalShots));
		ed.putString("status_"+index, getField(Fields.mStatus));
		ed.putString("roundscores1_"+index, getField(Fields.mRoundScores1));
		ed.putString("roundscores2_"+index, getField(Fields.mRoundScores2));
		ed.putString("roundscores3_"+index, getField(Fields.mRoundScores3));
		ed.putString("roundscores4_"+index, getField(Fields.mRoundScores4));
		res = true;
		} catch (NullPointerException np) {}
		return res;
	}
	
	/**
	 * Reads the keys written by writeToSharedPreferences for the same index; any missing key
	 * becomes an empty string rather than null.
	 */
	public static LeaderboardItem fromSharedPreferences(Activity act, 
							    SharedPreferences prefs,
							    int index) {
		LeaderboardItem ret = new LeaderboardItem();
		ret.setField(Fields.mID, prefs.getString("id_"+index, ""));
		ret.setField(Fields.mName, prefs.getString("name_"+index, ""));
		ret.setField(Fields.mPosition, prefs.getString("position_"+index, ""));
		ret.setField(Fields.mRoundScore, prefs.getString("roundscore_"+index, ""));
		ret.setField(Fields.mHole, prefs.getString("hole_"+index, ""));
		ret.setField(Fields.mTotalScore, prefs.getString("totalscore_"+index, ""));
		ret.setField(Fields.mRound1, prefs.getString("round1_"+index, ""));
		ret.setField(Fields.mRound2, prefs.getString("round2_"+index, ""));
		ret.setField(Fields.mRound3, prefs.getString("round3_"+index, ""));
		ret.setField(Fields.mRound4, prefs.getString("round4_"+index, ""));
		ret.setField(Fields.mTotalShots, prefs.getString("totalshots_"+index, ""));
		ret.setField(Fields.mStatus, prefs.getString("status_"+index, ""));
		ret.setField(Fields.mRoundScores1, prefs.getString("roundscores1_"+index, ""));
		ret.setField(Fields.mRoundScores2, prefs.getString("roundscores2_"+index, ""));
		ret.setField(Fields.mRoundScores3, prefs.getString("roundscores3_"+index, ""));
		ret.setField(Fields.mRoundScores4, prefs.getString("roundscores4_"+index, ""));
		return ret;
	}
	
	@Override
	public Vector<String> toVector() {
		Vector<String> ret = new Vector<String>();
		ret.add(getField(Fields.mID));
		ret.add(getField(Fields.mName));
		ret.add(getField(Fields.mPosition));
		ret.add(getField(Fields.mRoundScore));
		ret.add(getField(Fields.mHole));
		ret.add(getField(Fields.mTotalScore));
		ret.add(getField(Fields.mRound1));
		ret.add(getField(Fields.mRound2));
		ret.add(getField(Fields.mRound3));
		ret.add(getField(Fields.mRound4));
		ret.add(getField(Fields.mTotalShots));
		ret.add(getField(Fields.mStatus));
		ret.add(getField(Fields.mRoundScores1));
		ret.add(getField(Fields.mRoundScores2));
		ret.add(getField(Fields.mRoundScores3));
		ret.add(getField(Fields.mRoundScores4));
		return ret;
	}
	
	/**
	 * Consumes the first sixteen entries of vs in toVector order, removing them from the caller's
	 * vector; with fewer entries, remove throws ArrayIndexOutOfBoundsException after the earlier
	 * fields are set.
	 */
	public void initializeFromVector(Vector<String> vs) {
		setField(Fields.mID, vs.remove(0));
		setField(Fields.mName,vs.remove(0));
		setField(Fields.mPosition,vs.remove(0));
		setField(Fields.mRoundScore,  vs.remove(0));
		setField(Fields.mHole, vs.remove(0));
		setField(Fields.mTotalScore, vs.remove(0));
		setField(Fields.mRound1, vs.remove(0));
		setField(Fields.mRound2, vs.remove(0));
		setField(Fields.mRound3, vs.remove(0));
		setField(Fields.mRound4, vs.remove(0));
		setField(Fields.mTotalShots, vs.remove(0));
		setField(Fields.mStatus, vs.remove(0));
		setField(Fields.mRoundScores1, vs.remove(0));
		setField(Fields.mRoundScores2, vs.remove(0));
		setField(Fields.mRoundScores3, vs.remove(0));
		setField(Fields.mRoundScores4, vs.remove(0));
	}
	
	public String getDisplayName() {
		return getField(Fields.mName);
	}
	
	public String getRoundScore() {
		if (getField(Fields.mRoundScore) == null ||
			! getField(Fields.mRoundScore).contains(" ")) {
			return getField(Fields.mRoundScore);
		}
		else {
			try { 
		    	return getField(Fields.mRoundScore);
			 } catch (Exception e) {return getField(Fields.mRoundScore);}
		}
	}

	/**
	 * The cut line is always kept; any other row is kept only when its status is one of A to E, so
	 * a null or other status drops it.
	 */
	public boolean includeItem() {
		boolean res = true;
		if (isCutLine()) {
			res = true;
		}
		else {
			if (getField(Fields.mStatus) == null) {
				res = false;
			}
			else {
				if (getField(Fields.mStatus).equals("A") ||
					getField(Fields.mStatus).equals("B") ||
					getField(Fields.mStatus).equals("C") ||
					getField(Fields.mStatus).equals("D") ||
					getField(Fields.mStatus).equals("E"))  {
					res = true;
				}
				else {
					res = false;
				}
			}
		}
		return res;
	}
	
	
	/**
	 * A row is the cut line when its ID is exactly "CUT"; a null ID throws inside the try and
	 * yields false.
	 */
	public boolean isCutLine() {
		try {
			if (getField(Fields.mID).equals(CUT)) {
				return true;
			}
		}
		catch (Exception e) { }
		return false;
	}

	/**
	 * Status C, D and E replace the position with "MC", "DQ" and "WD"; any other or null status
	 * returns the stored position.
	 */
	public String getPosition() {
		
		if (getField(Fields.mStatus) == null) {
			return getField(Fields.mPosition);
		}
		else if (getField(Fields.mStatus).equals("C")) {
			return "MC";
		}
		else if (getField(Fields.mStatus).equals("D")) {
			return "DQ";
		}
		else if (getField(Fields.mStatus).equals("E")) {
			return "WD";
		}
		else {
			return getField(Fields.mPosition);
		}
	}

	/**
	 * Checks run in order: no hole and no round score means in the clubhouse, then status C or E,
	 * then a round score containing ':' shown as a tee time, then hole 18, else the next hole. For
	 * example hole "7" with round score "-2" and status "A" gives "Playing: 8", and round score
	 * "9:40" with status "A" gives "Tee Time: 9:40". A null field or non-numeric hole throws and
	 * returns an empty string.
	 */
	public String getExtendedStatusField() {
		
	String res="";
	try {
		if (getField(Fields.mHole).length() < 1 && 
			getField(Fields.mRoundScore).length() < 1) {
			res = "Currently: In the Clubhouse";
		}
		else if (getField(Fields.mStatus).equals("C")) {
			res="Missed Cut";
		}
		else if (getField(Fields.mStatus).equals("E")) {
			res = "Withdrawn";
		}
		else if (getField(Fields.mRoundScore).contains(":")) {
			res = "Tee Time: " + getField(Fields.mRoundScore);
		}
		else if (getField(Fields.mHole).equals("18")) {
			res="Currently: In the Clubhouse";
		}
		else {
			res = "Playing: " + Integer.toString(Integer.parseInt(getField(Fields.mHole)) + 1);
		}
	}
	catch (Exception e) {}	
	return res;	
}
	
	public String getVideoURL(Activity mAccessor) {
		return null;
	}
	
	/**
	 * A position containing "T" drops its first character before parsing, so "T5" gives 5 and "12"
	 * gives 12; null or non-numeric positions give -1.
	 */
	public int getPositionAsInteger() 
	{
		int ret = -1;
		
		try
		{
			if (getField(Fields.mPosition).contains("T"))	
				ret = Integer.parseInt(getField(Fields.mPosition).substring(1));
			else
				ret = Integer.parseInt(getField(Fields.mPosition));
		}
		catch (Exception e) {}
		return ret;
	}
	
	
	/**
	 * Two items are equal when their hashCode values match, so equality follows the field
	 * concatenation below; a null argument throws inside the try and gives false.
	 */
	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		
		try {
			if (hashCode() == o.hashCode())
				ret = true;
		} 
		catch (Exception e) {}
		return ret;
	}
	
	/**
	 * Concatenates the sixteen fields in enum order with no separator, null fields appearing as
	 * "null", and hashes that string.
	 */
	@Override
	public int hashCode() {
		String temp = "" + getField(Fields.mID) + 			
		         getField(Fields.mName)       + 
		         getField(Fields.mPosition)   + 
		         getField(Fields.mRoundScore) + 
		         getField(Fields.mHole)       + 
		         getField(Fields.mTotalScore) + 
		         getField(Fields.mRound1)     + 
		         getField(Fields.mRound2)     + 
		         getField(Fields.mRound3)     + 
		         getField(Fields.mRound4)     + 
		         getField(Fields.mTotalShots) + 
		         getField(Fields.mStatus)     + 
		         getField(Fields.mRoundScores1)+
		         getField(Fields.mRoundScores2)+ 
		         getField(Fields.mRoundScores3)+ 
		         getField(Fields.mRoundScores4);
		
		return temp.hashCode();		
	}
	
	/**
	 * Declaration order sets the count returned by getFieldCount (sixteen) and matches the order
	 * used by toVector, initializeFromVector and hashCode.
	 */
	public enum Fields
	{
		mID,mName,mPosition,mRoundScore,
		mHole,mTotalScore,mRound1,
		mRound2,mRound3,mRound4,mTotalShots,
		mStatus,mRoundScores1,mRoundScores2,
		mRoundScores3,mRoundScores4
	}

	@Override
	public int getFieldCount() {	
		return LeaderboardItem.Fields.values().length;
	}
	
	/**
	 * Rebuilds items from a Parcel through the Parcel constructor, as Android requires for
	 * Parcelable types.
	 */
	public static final Parcelable.Creator<LeaderboardItem> CREATOR = new Parcelable.Creator<LeaderboardItem>() {
	     public LeaderboardItem createFromParcel(Parcel in) {
	         return new LeaderboardItem(in);
	     }

	     public LeaderboardItem[] newArray(int size) {
	         return new LeaderboardItem[size];
	     }
	 };
	
	/**
	 * Round metadata item with its own five fields; the playoff field holds a link resolved
	 * relative to baseurl.
	 */
	public static class RoundIdentifierItem extends GenericStringsItem
	{
		public enum Fields
		{
			mRound, mDate, mPlayoff, mSuddenDeath, baseurl;
		}

		@Override
		public int describeContents() {			
			return 0;
		}
		
		/**
		 * An empty playoff field means no playoff.
		 */
		public boolean isPlayoff() 
		{
			return !("".equalsIgnoreCase(getField(Fields.mPlayoff)));
		}
		
		public String getPlayoffUrl()
		{
			return resolveUrlFromField(Fields.mPlayoff);
		}
		
		@Override
		public int getFieldCount() {
			return Fields.values().length;
		}
		
		/**
		 * The field is resolved relative to baseurl, so with a base ending "/feeds/lb.xml" a field
		 * "po.xml" becomes ".../feeds/po.xml". An unreadable base leaves base null, and the field
		 * must then be absolute. A result equal to the base gives null, a MalformedURLException
		 * gives an empty string, and any other failure gives null.
		 */
		private String resolveUrlFromField(Enum<?> field)
		{
			String ret = null;
			URL base = null;
			try
			{
				base = new URL(getField(Fields.baseurl));
			}
			catch (Exception e) {}
			
			try 
			{
				URL u = new URL(base, getField(field));
				if (!u.equals(base)) 
					ret = u.toExternalForm();
			} 
			catch (MalformedURLException e) {ret = "";
			} 
			catch (Exception e) {}
			
			return ret;
		}
	}
}
