package com.ibm.events.android.core;

public class ScoreCrypt {

	
	/**
	 * Returns whatever was decoded before any exception, so a null or empty key yields an empty or
	 * partial string.
	 */
	public static String decrypt(String message, String key)  {
		String ret = "";
		int j = 0;
		try {
			
			for(int x = 0; x < message.length(); x++) { 
				if (j == key.length()) 
					j = 0; 
				// shift each character by an offset derived from the key; '?' becomes a space
				char c = (char) ((message.charAt(x) + (char)(Math.floor(key.charAt(j) % 10 / 2) )));
				if (c == '?')
					c = ' ';
				ret+= c; 
				j++;
			}
			
		}
		catch (Exception e) {
			
		}

		return ret;
		
	}
	
}
