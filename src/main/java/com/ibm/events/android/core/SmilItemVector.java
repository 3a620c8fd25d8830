/*
 * Picks a stream URL from a list of SMIL entries by bitrate, joining the vector's "base" property
 * and the chosen entry's URL with a slash.
 */
package com.ibm.events.android.core;

public class SmilItemVector extends PVector<SmilItem> {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes the highest bitrate strictly below target: 300, 800 and 1500 with target 1000 give
	 * 800. With target 200, orlowest falls back to 300; otherwise the result is null.
	 */
	public String getUrlForBitrateTarget(int target, boolean orlowest) {
		
		int temp = 0;
		int lowest = 999999999;
		
		SmilItem tempitem = null;
		SmilItem lowestitem = null;
		
		for (int i=0;i<size();i++)
		{
			try
			{
				// Entries whose bitrate does not parse are skipped.
				Integer br = Integer.parseInt(get(i).getField(SmilItem.Fields.mBitrate));
				
				if (br < target && br > temp) {
					tempitem = get(i);
					temp = br;
				}

				if (br < lowest) {
					lowestitem = get(i);
					lowest = br;
				}

				
			}
			
			catch (Exception e) {
				
			}
			

		}
		
		if (orlowest && tempitem == null)
			tempitem = lowestitem;
		

		String s = null;
		
		try {
			s = new StringBuilder().append(getProperty("base", null)).append("/").append(tempitem.getField(SmilItem.Fields.mUrl)).toString();
		}
		catch(Exception e) {				
		}
		
		return s;
	}
	
}
