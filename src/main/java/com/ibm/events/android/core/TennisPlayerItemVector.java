/*
 * Sorts player items by sort name, then inserts a header item, built from a letter, before each
 * run of players whose last names start with the same lowercase letter.
 */
package com.ibm.events.android.core;

import java.util.Collections;
import java.util.Comparator;

public class TennisPlayerItemVector extends PVector<TennisPlayerItem> implements Comparator<TennisPlayerItem> {
	private static final long serialVersionUID = 1L;

	public TennisPlayerItemVector()
	{
	}

	public void sort()
	{
		Collections.sort(this, this);
		
		// add letter headers
		char lastalpha = '\0';
		int index = 0;
		while (index < size()) {
			try
			{
				char temp = get(index).getField(TennisPlayerItem.Fields.mLastName).toLowerCase().charAt(0);
				if (temp != lastalpha)
				{
					// set alpha header
					TennisPlayerItem header = new TennisPlayerItem(temp);
					// Example: sorted Adams, Allen, Baker become a, Adams, Allen, b, Baker; the
					// index++ here steps onto the player and the later index++ steps past it,
					// while a player whose last name throws gets no header.
					insertElementAt(header, index++);
					
					// keep track of last header
					lastalpha = temp;
				}		
				index++;
			}
			catch (Exception e)
			{
				// skip this entry
		    	index++;
			}
		}
	}
	
	public int compare(TennisPlayerItem object1, TennisPlayerItem object2)
	{
		return object1.getField(TennisPlayerItem.Fields.mSortName).compareTo(object2.getField(TennisPlayerItem.Fields.mSortName));
	}	
}
