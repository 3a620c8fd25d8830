package com.ibm.events.android.core;

import android.graphics.Typeface;

/**
 * Shared contract for the activities and fragments, so helpers can call UI and settings methods
 * without knowing the host type.
 */
public interface PersistThing {
	public boolean hasNetworkConnection();
	public void showToastMessage(String message, int duration);
	public void changeCurrentView(int viewid);
	public Typeface setTitleAndFont(String title, String typename, int resourceid);
	public void setItemTypeface(int id, Typeface tf);
	public void setItemTypeface(int id, String typefaceurl);
	
	/**
	 * Returns the default title for the given screen.
	 * 
	 * @return
	 * 		String with the default title for this specific instance of the screen.
	 */
	public String getTitleText();

	public void intinializeMyView();
	public void onButtonClick(int buttonid);
	/**
	 * Returns defaultval when the name is not found or the lookup fails.
	 */
	public String getSettingsString(String paramname, String defaultval);	
	public void registerButtonListener(final int buttonid);
}
