/*
 * Holds one match's score row as public string fields plus a four-bit image availability mask, and
 * concrete subclasses add how the row is laid out in views. Items are built from a pipe-delimited
 * feed line (optionally passed through ScoreCrypt.decrypt with a key first), from a Parcel, or
 * from a list. The list and Parcel paths read the field order that toVector and writeToParcel
 * write, so those orders must stay identical. Static helpers turn event, round and status codes
 * into display text. Instance methods classify the match, build player image names and URLs, and
 * download an image into a cache file, clearing the availability bit when the server reports it
 * missing.
 */
package com.ibm.events.android.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

public abstract class TennisScoreItem implements Parcelable {
	// ===========================================================
	// Constants
	// ===========================================================	
    public static final int TENNIS_PLAYER_1A = 0;
    public static final int TENNIS_PLAYER_1B = 1;
    public static final int TENNIS_PLAYER_2A = 2;
    public static final int TENNIS_PLAYER_2B = 3;
    public static final int TENNIS_PLAYER_1 = TENNIS_PLAYER_1A;
    public static final int TENNIS_PLAYER_2 = TENNIS_PLAYER_2A;
    
    /**
     * isDoubles tests the first letter of eventID against the doubles set.
     */
    public static final String EVENTCODES_SINGLES 		= "ABFGJKNOPQT";
    public static final String EVENTCODES_DOUBLES		= "CDEHIRSU";

	/**
	 * isInProgress checks the in-progress letters, and the two winner sets split finished statuses
	 * by which team won; statusStringForMatchStatus gives each letter its display text.
	 */
	public static final String STATUSCODES_ENDED 		= "FGHIJKLM";
    public static final String STATUSCODES_INPROGRESS 	= "ABCDE";
    
    public static final String WINNERCODES_FIRST_PLAYER = "FHJL";
    public static final String WINNERCODES_SECOND_PLAYER = "GIKM";
    
	// ===========================================================
	// Fields
	// ===========================================================	
    public String eventID = null;
    public String courtID = null;
    public String matchID = null;
    public String currentServer = null;
    public String matchStatus = null;
    public String player1AName = null;
    public String player1ATourID = null;
    public String player1BName = null;
    public String player1BTourID = null;
    public String player2AName = null;
    public String player2ATourID = null;
    public String player2BName = null;
    public String player2BTourID = null;
    public String team1SetScores = null;
    public String team2SetScores = null;
    public String team1Points = null;
    public String team2Points = null;
    public String lastServe = null;
    public String imageAvailString;
    /**
     * Starts at 0xF, all four slots marked available, so images are tried until a download finds
     * them missing.
     */
    public int imageAvailability = 0xF;
    
    public TennisScoreItem()
    {
    }
    
    public boolean isNullItem()
    {
    	// An empty placeholder, or a pipe line too short to reach the match ID, counts as null.
    	return matchID == null;
    }
    
	// ===========================================================
	// Methods - Implement Parcelable
	// ===========================================================		
    protected TennisScoreItem(Parcel in)
    {
    	// Reads in the order writeToParcel writes. Any exception stops reading, leaving later
    	// fields null and imageAvailability at 0xF.
    	try
    	{
    		eventID 			= in.readString();
    		courtID 			= in.readString();
    		matchID 			= in.readString();
    		currentServer 		= in.readString();
    		matchStatus 		= in.readString();
    		player1AName 		= in.readString();
    		player1ATourID 		= in.readString();
    		player1BName 		= in.readString();
    		player1BTourID 		= in.readString();
    		player2AName 		= in.readString();
    		player2ATourID 		= in.readString();
    		player2BName 		= in.readString();
    		player2BTourID 		= in.readString();
    		team1SetScores 		= in.readString();
    		team2SetScores 		= in.readString();
    		team1Points 		= in.readString();
    		team2Points 		= in.readString();
    		lastServe 			= in.readString();
    		imageAvailability  	= Integer.parseInt(in.readString());    		
    	}
    	catch (Exception ex){}
    }
    
    protected TennisScoreItem(String pipefield)
    {
    	initializeFromPipeString(pipefield);
    }

    protected TennisScoreItem(String pipefield, String key)
    {
    	// The key-decoded line then goes through the same pipe parsing as the plain constructor.
    	pipefield = ScoreCrypt.decrypt(pipefield, key);
    	initializeFromPipeString(pipefield);
    }
    
    protected TennisScoreItem(ArrayList al)
    {
    	// Consumes 19 entries from the front of the caller's list in toVector order, so the list
    	// is changed. A short list or a null entry stops at that point, leaving the remaining
    	// fields null.
    	try
    	{
    		eventID 			= al.remove(0).toString();
    		courtID 			= al.remove(0).toString();
    		matchID 			= al.remove(0).toString();
    		currentServer 		= al.remove(0).toString();
    		matchStatus 		= al.remove(0).toString();
    		player1AName 		= al.remove(0).toString();
    		player1ATourID 		= al.remove(0).toString();
    		player1BName 		= al.remove(0).toString();
    		player1BTourID 		= al.remove(0).toString();
    		player2AName 		= al.remove(0).toString();
    		player2ATourID 		= al.remove(0).toString();
    		player2BName 		= al.remove(0).toString();
    		player2BTourID 		= al.remove(0).toString();
    		team1SetScores 		= al.remove(0).toString();
    		team2SetScores 		= al.remove(0).toString();
    		team1Points 		= al.remove(0).toString();
    		team2Points 		= al.remove(0).toString();
    		lastServe 			= al.remove(0).toString();
    		imageAvailability  	= Integer.parseInt(al.remove(0).toString());
    	}
    	catch (Exception ex){}
    }
    
    protected TennisScoreItem(Vector<String> vec)
    {
    	// Same order as toVector; remove(0) takes the entries out of the caller's vector.
    	try
    	{
    		eventID 			= vec.remove(0);
    		courtID 			= vec.remove(0);
    		matchID 			= vec.remove(0);
    		currentServer 		= vec.remove(0);
    		matchStatus 		= vec.remove(0);
    		player1AName 		= vec.remove(0);
    		player1ATourID 		= vec.remove(0);
    		player1BName 		= vec.remove(0);
    		player1BTourID 		= vec.remove(0);
    		player2AName 		= vec.remove(0);
    		player2ATourID 		= vec.remove(0);
    		player2BName 		= vec.remove(0);
    		player2BTourID 		= vec.remove(0);
    		team1SetScores 		= vec.remove(0);
    		team2SetScores 		= vec.remove(0);
    		team1Points 		= vec.remove(0);
    		team2Points 		= vec.remove(0);
    		lastServe 			= vec.remove(0);
    		imageAvailability  	= Integer.parseInt(vec.remove(0));
    	}
    	catch (Exception ex){}
    }
    
    private void initializeFromPipeString(String pipefield)
    {
    	// split drops trailing empty fields, so a short line throws at the first missing index and
    	// leaves that field and every later one unset. Positions 0, 4 to 6 and 21 to 32 are not
    	// read.
    	String[] elems = pipefield.split("\\|");
    	try
    	{
    		eventID 						= elems[1];
    		courtID 						= elems[2];
    		matchID 						= elems[3];
    		currentServer 					= elems[7];
    		matchStatus 					= elems[8];
    		player1AName 					= elems[9];
    		player1ATourID 					= elems[10];
    		player1BName 					= elems[11];
    		player1BTourID 					= elems[12];
    		player2AName 					= elems[13];
    		player2ATourID 					= elems[14];
    		player2BName 					= elems[15];
    		player2BTourID 					= elems[16];
    		team1SetScores 					= elems[17];
    		team2SetScores 					= elems[18];
    		team1Points 					= elems[19];
    		team2Points 					= elems[20];
    		lastServe 						= elems[33];
    		imageAvailability 				= parseImageAvailability(elems[34]);
    	}
    	catch (Exception ex){}
    }

    public static int parseImageAvailability(String commadelim)
    {
    	int ret = 0;
    	try
    	{
    		String[] items = commadelim.split(",");
    		// Example: "1,0,1,1" sets bits 0, 2 and 3, giving 1 + 4 + 8 = 13, while "1,1" runs out
    		// after two items and returns the partial 3. Bit i belongs to player slot i.
    		for(int i = 0; i<4; i++)
    		{
    			// each supported image is worth one bit
    			// in the imageAvailability value
    			if (Integer.parseInt(items[i]) == 1)
    				ret += Math.pow(2, i);
    		}
    	}
    	catch (Exception e)
    	{
    		// if there's an error bail out with a partial value
    	}
    	return ret;
    }
    
    public boolean isInProgress()
    {
    	boolean ret = false;
    	try
    	{
    		// A null status makes contains throw, which yields false.
    		ret = STATUSCODES_INPROGRESS.contains(matchStatus);
    	}
    	catch (Exception ex){}
    	return ret;
    }

	public void writeToParcel(Parcel out, int flags)
    {
    	// Writes in the exact order the Parcel constructor reads, with the mask sent as a decimal
    	// string.
    	out.writeString(eventID);
    	out.writeString(courtID);
    	out.writeString(matchID);
    	out.writeString(currentServer);
    	out.writeString(matchStatus);
    	out.writeString(player1AName);
    	out.writeString(player1ATourID);
    	out.writeString(player1BName);
    	out.writeString(player1BTourID);
    	out.writeString(player2AName);
    	out.writeString(player2ATourID);
    	out.writeString(player2BName);
    	out.writeString(player2BTourID);
    	out.writeString(team1SetScores);
    	out.writeString(team2SetScores);
    	out.writeString(team1Points);
    	out.writeString(team2Points);
    	out.writeString(lastServe);
    	out.writeString(Integer.toString(imageAvailability));
    }

    public int describeContents()
    {
    	return 0;
    }  
    
    public Vector<String> toVector()
    {
    	// This order is the one the ArrayList and Vector constructors consume.
    	Vector<String> ret = new Vector<String>();
    	ret.add(eventID);
    	ret.add(courtID);
    	ret.add(matchID);
    	ret.add(currentServer);
    	ret.add(matchStatus);
    	ret.add(player1AName);
    	ret.add(player1ATourID);
    	ret.add(player1BName);
    	ret.add(player1BTourID);
    	ret.add(player2AName);
    	ret.add(player2ATourID);
    	ret.add(player2BName);
    	ret.add(player2BTourID);
    	ret.add(team1SetScores);
    	ret.add(team2SetScores);
    	ret.add(team1Points);
    	ret.add(team2Points);
    	ret.add(lastServe);
    	ret.add(Integer.toString(imageAvailability));
    	return ret;
    }
 
    public int getWinner()
    {
    	try 
    	{
    		// Returns 0 for the first team, 1 for the second, and -1 for any other status,
    		// including null.
    		if (WINNERCODES_FIRST_PLAYER.contains(matchStatus))
    			return 0;
    		else if (WINNERCODES_SECOND_PLAYER.contains(matchStatus))
    			return 1;
		} 
    	catch (Exception e){}
    	return -1;
    }

    public boolean isDoubles()
    {
    	try 
    	{
			// Only the first letter counts, so "C1" is doubles; a null or empty eventID throws
			// inside and gives false.
			if (EVENTCODES_DOUBLES.contains(eventID.substring(0, 1)))
				return true;
		} 
    	catch (Exception e){}
    	return false;
    }
    
    
	// ===========================================================
	// Methods - Implementation
	// ===========================================================  
    public boolean isError()
    {
    	// Error items reuse fields: courtID carries the message and eventID the detail, read back
    	// by the two getters below.
    	return ((matchStatus == null) ? false : matchStatus.equals("error"));
    }
    
    public String getErrorMessage()
    {
    	return (isError() ? courtID : null);
    }

    public String getErrorDetail()
    {
    	return (isError() ? eventID : null);
    }
    
	// ===========================================================
	// Methods - Static Helpers
	// ===========================================================  
    public static String eventNameForEventID(String eventID)
    {
    	// special case for doubles matches
    	if (eventID.length() > 1)
    		eventID = eventNameForEventID(eventID.substring(0, 1));
    	else
    	{
    		if (eventID.equals("A"))
    			eventID = "Men's Singles";
    		else if(eventID.equals("B"))
    			eventID = "Women's Singles";
    		else if(eventID.equals("C"))
			eventID = "Men's Doubles";
    		else if(eventID.equals("D"))
			eventID = "Women's Doubles";
    		else if(eventID.equals("E"))
    			eventID = "Mixed Doubles";
    		else if(eventID.equals("F"))
    			eventID = "Junior Boy's Singles";
    		else if(eventID.equals("G"))
    			eventID = "Junior Girl's Singles";
    		else if(eventID.equals("H"))
    			eventID = "Junior Boy's Doubles";
    		else if(eventID.equals("I"))
    			eventID = "Junior Girl's Doubles";
    		else if(eventID.equals("J"))
    			eventID = "Men's Qualifying Singles";
    		else if(eventID.equals("K"))
    			eventID = "Women's Qualifying Singles";
    		else if(eventID.equals("N"))
    			eventID = "Junior Boy's Qualifying Singles";
    		else if(eventID.equals("O"))
    			eventID = "Junior Girl's Qualifying Singles";
    		else if(eventID.equals("P"))
    			eventID = "Wheelchair Men's Singles";
    		else if(eventID.equals("Q"))
    			eventID = "Wheelchair Women's Singles";
    		else if(eventID.equals("R"))
    			eventID = "Wheelchair Men's Doubles";
    		else if(eventID.equals("S"))
    			eventID = "Wheelchair Women's Doubles";
    		else if(eventID.equals("T"))
    			eventID = "Wheelchair Quad Singles";
    		else if(eventID.equals("U"))
    			eventID = "Wheelchair Quad Doubles";
    		else if(eventID.equals("X"))
    			eventID = "Champions Team Tennis";    		
    	}
    	return eventID;
    }
    
    public static String roundNameForRoundID(String roundID)
    {
    	// Unknown round IDs give an empty string rather than the input.
    	if (roundID.equals("1"))
    		return "1st Rd.";
    	else if (roundID.equals("2"))
    		return "2nd Rd.";
    	else if (roundID.equals("3"))
    		return "3rd Rd.";
    	else if (roundID.equals("4"))
    		return "4th Rd.";
    	else if (roundID.equals("Q"))
    		return "Quarters";
    	else if (roundID.equals("S"))
    		return "Semis";
    	else if (roundID.equals("F"))
    		return "Finals";
    	else
    		return "";
    }
    
    public static String statusStringForMatchStatus(String status)
    {
    	// Unknown status letters are returned unchanged, unlike roundNameForRoundID, which returns
    	// an empty string.
    	if (status.equals("A"))
    		status = "Players Warming Up";
    	else if(status.equals("B"))
    		status = "Match In Progress";
    	else if(status.equals("C"))
    		status = "Rain Delay";
    	else if(status.equals("D"))
			status = "Play Suspended";
    	else if(status.equals("E"))
    		status = "Heat Delay";
    	else if(status.equals("F"))
    		status = "Match Completed";
    	else if(status.equals("G"))
    		status = "Match Completed";
    	else if(status.equals("H"))
    		status = "Retired";
    	else if(status.equals("I"))
    		status = "Retired";
		else if(status.equals("J"))
    		status = "Default";
		else if(status.equals("K"))
    		status = "Default";
		else if(status.equals("L"))
    		status = "Walkover";
		else if(status.equals("M"))
    		status = "Walkover";		
    	return status;
    }
    
    public String getPlayerID(int player)
    {
    	String ret = null;
		// Only the part of the tour ID before the first colon is returned, so "123:4" gives "123".
		// An unknown slot gives null, and a null tour ID throws to the caller.
		switch(player)
		{
		case TENNIS_PLAYER_1A:
			ret = player1ATourID.split(":")[0];
			break;
		case TENNIS_PLAYER_1B:
			ret = player1BTourID.split(":")[0];
			break;
		case TENNIS_PLAYER_2A:
			ret = player2ATourID.split(":")[0];
			break;
		case TENNIS_PLAYER_2B:
			ret = player2BTourID.split(":")[0];
			break;	    	
		}
    	return ret;
    }

    public boolean isPlayerImageAvailable(int player)
    {
    	boolean ret = false;
		// Slot n tests bit n of the mask, the same order parseImageAvailability builds.
		switch(player)
		{
		case TENNIS_PLAYER_1A:
			ret = ((imageAvailability & 0x1) > 0) ;
			break;
		case TENNIS_PLAYER_1B:
			ret = ((imageAvailability & 0x2) > 0) ;
			break;
		case TENNIS_PLAYER_2A:
			ret = ((imageAvailability & 0x4) > 0) ;
			break;
		case TENNIS_PLAYER_2B:
			ret = ((imageAvailability & 0x8) > 0) ;
			break;	    	
		}
    	return ret;
    }
    
    public void setPlayerImageAvailable(int player, boolean available)
    {
    	int operand = 0;

		switch(player)
		{
		case TENNIS_PLAYER_1A:
			operand = 0x1;
			break;
		case TENNIS_PLAYER_1B:
			operand = 0x2;
			break;
		case TENNIS_PLAYER_2A:
			operand = 0x4;
			break;
		case TENNIS_PLAYER_2B:
			operand = 0x8;
			break;	    	
		}

		// Example: mask 0xF with slot 2A cleared becomes 0xF & ~0x4 = 0xB. An unknown slot leaves
		// operand at 0 and the mask unchanged.
		if(available)
			imageAvailability = imageAvailability | operand;
		else
			imageAvailability = imageAvailability &~ operand;
    }
    
    public String getImageFileName(int player)
    {
    	String ret = null;
    	try
    	{
    		// The result is null when the slot has no usable ID: a null ID throws here, and an
    		// empty one fails the length check.
    		String playerid = getPlayerID(player);
    		if (playerid.length() >= 1)
    			ret = playerid + ".jpg";
    	}
    	catch (Exception e)
    	{}
    	return ret;
    }

    public String getImageFileURL(int player, String baseurl)
    {
    	String ret = null;
    	try
    	{
    		String fname = getImageFileName(player);
    		if (fname != null)
    		{
    			// A missing trailing slash is added, so base "img" and file "7.jpg" join as
    			// "img/7.jpg"; a null base throws and the result is null.
    			if (!baseurl.endsWith("/"))
    				baseurl += "/";
    			ret = baseurl + fname;
    		}
    	}
    	catch (Exception e)
    	{}
    	return ret;
    }
    
    public boolean loadImageFromURL(int player, String baseurl, File cachefile, boolean overwrite) throws FileNotFoundException
    {  
    	boolean ret = false;
    	InputStream input = null;
    	BufferedOutputStream fos = null;
    	// Breaking out of this labeled block is the early exit for slots already marked
    	// unavailable.
    	finished: {
    	if (!isPlayerImageAvailable(player))
    	{
    		ret = false;
    		break finished;
    	}
    	// do not load unless cache is marked dirty or missing
		if (overwrite || !cachefile.exists())
		{
			try 
			{
				// create url connection
				URL url = new URL(getImageFileURL(player, baseurl));
				// A null URL string from getImageFileURL makes new URL throw, which the generic
				// catch turns into false.
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setUseCaches(true);
				connection.setDoInput(true);
				
				// disable forwards (so we can detect redirects)
				HttpURLConnection.setFollowRedirects(false);
				
				// tag the user agent
				String userAgent = connection.getRequestProperty("User-Agent");
				// The tag is appended only when the connection already reports a user agent.
				if (userAgent != null)
					connection.setRequestProperty("User-Agent", userAgent += " IBM_Events_Android_APK");
				
				// give up if no data arrives within the read timeout
				connection.setReadTimeout(5000);
				connection.connect();
 				
				// read it back in and cache it locally                
				int response = connection.getResponseCode();
				// Any status from 300 to 499, redirects included, counts as missing. The catch
				// below clears the slot's bit and rethrows, so later calls skip it. Other failures
				// return false and keep the bit, so the image can be tried again.
				if (299 < response && response < 500)
					throw new FileNotFoundException();
				else
				{
					input = connection.getInputStream();
					// Opening without append replaces an existing cache file; a copy that fails
					// part way is deleted below.
					fos = new BufferedOutputStream(new FileOutputStream(cachefile, false));
					byte[] buff = new byte[1024];
					int c;
					while ((c = input.read(buff))!=-1)
						fos.write(buff,  0,  c);
					// ret becomes true only after the whole stream has been copied.
					ret = true;
				}
			} 
			catch (FileNotFoundException ex)
			{
				// indicate that we should not retry this file
				setPlayerImageAvailable(player, false);
				// Rethrown so the caller can tell a missing image from a passing failure. The
				// finally block still runs, but no output file was opened yet, so nothing is
				// deleted.
				throw ex;
			}
			catch (Exception ex)
			{
				// no image
				ret = false;
			}
			finally
			{
				// clean up
				if (fos != null)
					try {fos.close();} catch(Exception ex) {ret = false;}
				// a partly written file is not kept as the cached image
				if (fos != null && !ret)
					cachefile.delete();
				if (input != null)
					try {input.close();} catch(Exception ex) {}
			}
		}
		else
			ret = false;
		}
    	return ret;
    }
    
    public boolean isSameMatch(TennisScoreItem item)
    {
    	// Compares by match ID alone; this item's matchID must not be null.
    	return matchID.equals(item.matchID);
    }
    
    public boolean equals(Object o)
    {
 		boolean ret = false;
 		try
 		{
 			// Equality is decided by comparing hashCode values. A null argument throws inside the
 			// try and gives false.
 			int h2 = o.hashCode();
 			int h1 = hashCode();
 			ret = (h1 == h2);
 		}
 		catch (Exception e)
 		{}
		return ret;
    }

    public void copyAttributes(TennisScoreItem item)
    {
		// Copies every field, including the mask, but not imageAvailString.
		eventID = item.eventID;
		courtID = item.courtID;
		matchID = item.matchID;
		currentServer = item.currentServer;
		matchStatus = item.matchStatus;
		player1AName = item.player1AName;
		player1ATourID = item.player1ATourID;
		player1BName = item.player1BName;
		player1BTourID = item.player1BTourID;
		player2AName = item.player2AName;
		player2ATourID = item.player2ATourID;
		player2BName = item.player2BName;
		player2BTourID = item.player2BTourID;
		team1SetScores = item.team1SetScores;
		team2SetScores = item.team2SetScores;
		team1Points = item.team1Points;
		team2Points = item.team2Points;
		lastServe = item.lastServe;
		imageAvailability = item.imageAvailability;
    }
    
    public int hashCode()
 	{
 		// String concatenation turns null fields into "null", so the hash covers every field and
 		// the mask, but not imageAvailString.
 		String temp = eventID + courtID + matchID + currentServer + matchStatus +
 					player1AName + player1ATourID + player1BName + player1BTourID +
 					player2AName + player2ATourID + player2BName + player2BTourID +
 					team1SetScores + team2SetScores + team1Points + team2Points +
 				    lastServe + imageAvailability;
 		return temp.hashCode();
 	}
    
    public abstract void setLayoutText(ViewGroup layout, ViewGroup textLayout);
 
    public abstract void setLayoutWinner(ViewGroup layout);

}
