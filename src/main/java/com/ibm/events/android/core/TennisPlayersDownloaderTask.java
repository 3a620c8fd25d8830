/*
 * Downloads the player feed through the base downloader task, supplying a player feed handler and
 * empty or error player items, and passes progress updates on only for players that match the sex
 * filter given at construction.
 */
package com.ibm.events.android.core;

import android.os.Parcelable;

public class TennisPlayersDownloaderTask extends BaseDownloaderTask {
	protected String mSex = null;
	public TennisPlayersDownloaderTask(AppSettingsAcceptor acceptor, long mindelay)
	{
		super(acceptor, mindelay);
		mSex = null;
	}
	
	public TennisPlayersDownloaderTask(AppSettingsAcceptor acceptor, long mindelay, String sex)
	{
		super(acceptor, mindelay);
		mSex = sex;
	}
	
	@Override
	public BaseDownloaderTask newInstance(AppSettingsAcceptor acceptor, long mindelay)
	{
		// The copy keeps mSex so a recreated task filters the same way.
		return new TennisPlayersDownloaderTask(acceptor, mindelay, mSex);
	}

	@Override
	protected BaseDefaultHandler newHandler(AppSettingsAcceptor acceptor)
	{	
		return new TennisPlayerFeedHandler(acceptor);
	}
	
	@Override
	protected Parcelable newEmptyItem()
	{
		return new TennisPlayerItem();
	}
	
	protected Parcelable newErrorItem(String errormessage)
	{
		TennisPlayerItem item = new TennisPlayerItem();
		item.setErrorMessage(errormessage);
		return item;
	}
	
	@Override
	protected void onProgressUpdate(Parcelable... values) {
    	try 
    	{
    		// A non-player item or an empty values array throws here, and the update is dropped
    		// rather than forwarded.
    		if (((TennisPlayerItem)values[0]).matchesSex(mSex))
			{
    			super.onProgressUpdate(values);
			}
		} 
    	catch (Exception e) 
    	{
			// just discard it
		}	
	}
}
