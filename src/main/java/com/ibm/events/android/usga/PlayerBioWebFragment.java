/*
 * Keeps the player id for a bio web page, taken from the initial URL message's playerid property
 * or set directly; it defaults to empty.
 */
package com.ibm.events.android.usga;

import com.ibm.events.android.core.PersistFragmentActivity;

 // Custom parsing for player ID

public class PlayerBioWebFragment extends GenericWebFragment
{

	protected String playerid = "";
	
	@Override
	protected void parseInitialUrlMessage(PersistFragmentActivity.FragmentMessage fm)
	{
		super.parseInitialUrlMessage(fm);
		playerid = fm.getProperty("playerid", "");
	}
	
	
	
	public void setPlayerId(String id)
	{
		playerid = id;
	}
	
}
