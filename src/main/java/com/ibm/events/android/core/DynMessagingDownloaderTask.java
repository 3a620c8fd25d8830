/*
 * Downloader task that fetches a short plain-text message and passes it on as a settings item of
 * type dynamicmessaging. run starts execute with the acceptor's dynamicmessaging feed URL.
 * loadItemsFromURL wraps the message in a one-item list, and onProgressUpdate hands a non-empty
 * properties item to the acceptor.
 */
package com.ibm.events.android.core;

import android.os.Parcelable;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DynMessagingDownloaderTask extends NonCachingDownloaderTask
{

	public DynMessagingDownloaderTask(AppSettingsAcceptor acceptor, long mindelay) {
		super(acceptor, mindelay);
		mNullDelimiter = false;
	}
	
	@Override
	public PVector<Parcelable> loadItemsFromURL(String urlstring) throws ParserConfigurationException, SAXException, IOException
	{
		// No SAX parsing happens here: the text is stored under message and can be null when
		// nothing was read.
		String message = loadStringFromURL(urlstring);
		SettingsDownloaderTask.SettingsItem si = new SettingsDownloaderTask.SettingsItem();
		si.setProperty("type", "dynamicmessaging");
		si.setProperty("message", message);
		PVector<Parcelable> ret = new PVector<Parcelable>();
		ret.add(si);
		return ret;
	}
	
	
	/**
	 * Returns only the characters from a single read of at most 1024, decoded with the platform
	 * default charset. A 3000-character body yields at most its first 1024 characters, and a read
	 * of zero or end of stream gives null.
	 */
	public String loadStringFromURL(String urlstring) throws ParserConfigurationException, SAXException, IOException
	{
		URL url = new URL(urlstring);
		InputStreamReader ins = null;
		try
		{
			URLConnection ucon = url.openConnection();
			// A read that stalls for 5 seconds throws.
			ucon.setReadTimeout(5000);
			ucon.connect();
			
	        char[] buf = new char[1024];
        	ins = new InputStreamReader(ucon.getInputStream());
        	int read = ins.read(buf);
        	if ( read > 0 )
        		return new String(buf, 0, read);
		}
		finally 
		{
			if ( ins != null )
				ins.close();
		}
		return null;
	}
	
    // Hands the downloaded settings to the acceptor
    @Override
    protected void onProgressUpdate(Parcelable... progress)
    {
    	try
    	{
	    	// A progress value that is not a Properties throws here and is ignored.
	    	Properties p = (Properties) progress[0];
	    	if (p != null && p.size() > 0)
	    		mAcceptor.acceptSettings(p);
    	}
    	catch (Exception e) { }
    }
    
	@Override
	public void run()
	{
		try {
			execute(mAcceptor.getFeedUrl("dynamicmessaging"));
		} catch(Exception e) {
			// onPostExecute schedules the next run; a fetch that could not start schedules it
			// here, so polling keeps going.
			mAcceptor.initiateDelayedDownload(newInstance(mAcceptor, mDelay));
		}
	}

	@Override
	public BaseDownloaderTask newInstance(AppSettingsAcceptor acceptor, long mindelay) {
		return new DynMessagingDownloaderTask(acceptor, mindelay);
	}

	@Override
	protected BaseDefaultHandler newHandler(AppSettingsAcceptor acceptor) {
		// No SAX handler is needed because loadItemsFromURL builds its item directly.
		return null;
	}
	
	@Override
	protected Parcelable newEmptyItem() {
		return new SettingsDownloaderTask.SettingsItem();
	}

	@Override
	protected Parcelable newErrorItem(String errormessage) {
		// The given message is not used: the item always carries a fixed text with error set to 1.
		SettingsDownloaderTask.SettingsItem i = new SettingsDownloaderTask.SettingsItem();
		i.setProperty("errormessage", "There was a problem loading data for the app. Please try again later.");
		i.setProperty("error", "1");
		return i;
	}

}
