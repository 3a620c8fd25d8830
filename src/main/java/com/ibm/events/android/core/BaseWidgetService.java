/*
 * Abstract service that refreshes home-screen widgets from a feed. Each start either draws a
 * placeholder through buildStub or starts a background thread. That thread fetches the feed, turns
 * the items into RemoteViews through the subclass's publishProgress, and pushes them to every
 * widget instance of the provider class. Fetching treats the setting named by feedurl as the URL,
 * downloads it into the subclass's cache file, and parses that file with the subclass's SAX
 * handler. A cache file younger than getCacheTime milliseconds is parsed without any download. A
 * failed fetch becomes a single error item, so the widget still gets a view.
 */
package com.ibm.events.android.core;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public abstract class BaseWidgetService extends Service implements AppSettingsAcceptor
{
	
	/**
	 * Name of the setting that holds the feed URL, not the URL itself; it is looked up through
	 * getSettingsString on each fetch.
	 */
	protected String feedurl = null;
	/**
	 * Both cache fields are refreshed from getCacheTime and getCacheFile(null) at the start of
	 * every loadItemsFromURL call.
	 */
	private int cachetime = 0;
	private File cachefile = null;
	/**
	 * Minimum time in milliseconds that loadItemsFromFile waits after parsing; at zero no wait
	 * happens.
	 */
	private int mDelay = 0;
	
	@Override
	public IBinder onBind(Intent intent)
	{
		// Start-only service: binding is not supported.
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId)
	{
		try
		{
			String stub = intent.getStringExtra("stub_leaderboard");
			Log.d("Widget", "stub:" + stub);
			// Any non-empty stub_leaderboard extra selects the placeholder view, while a missing
			// or empty one starts a real update.
			if ( stub != null && !stub.equals("") )
				buildStub(this);
			else
				buildUpdate(this);
		}
		catch(Exception e) { }
	}
	
	protected abstract void buildStub(Context context);
	
	protected void updateWidget(RemoteViews updateViews)
	{
        try
        {
	    	// Every widget instance registered for the provider class gets the same views.
	    	ComponentName thisWidget = new ComponentName(this, getProvider());
	
	        AppWidgetManager manager = AppWidgetManager.getInstance(this);
	        int[] appwidgetids = manager.getAppWidgetIds(thisWidget);
	        for ( int i = 0; i < appwidgetids.length; i++ )
	        {
	        	manager.updateAppWidget(appwidgetids[i], updateViews);
	        }
        }
        catch(Exception e) { }
        
        Log.d("MastersAppwidgetProvider.class", "updated");
	}
	
	protected void buildUpdate(final Context context)
	{
		// The download and parse run on a new thread, so onStart returns at once, and the widget
		// is updated from that thread when the work is done.
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				PVector<Parcelable> ret = null;
		        RemoteViews updateViews = null;
		        try
		        {
		        	ret = (PVector<Parcelable>) loadItemsFromURL(getSettingsString(feedurl, null));
		    		if ( ret != null )
		    			updateViews = publishProgress(ret);
		        }
		        catch(Exception e)
		        {
		        	// Any failure becomes a one-item list holding the error item, so
		        	// publishProgress still builds a view that shows the message.
		        	Parcelable item = newErrorItem("There was a problem loading data for the app. Please try again later.");
		    		ret = new PVector<Parcelable>();
		        	ret.add(item);
		    		updateViews = publishProgress(ret);
		        }
		       	updateWidget(updateViews);
			}
		}).start();
	}
	
	@Override
	public String getSettingsString(String paramname, String defaultval)
	{
		try
		{
			// Settings come from the application object; if it is not a PersistApplication or the
			// lookup throws, defaultval is returned.
			return ((PersistApplication)getApplication()).getAppSettings().getSettingsString(this, paramname, defaultval);
		}
		catch(Exception e) { }
		return defaultval;
	}
	
	protected abstract RemoteViews publishProgress(PVector<Parcelable> ret);

	@Override
	public String getEncryptionKey() {
		// The key is itself read from the key_scores setting and is null when that setting is
		// absent.
		return getSettingsString("key_scores", null);
	}
	
	@Override
	public String getFeedUrl(String type) {
		// The type argument is ignored: every caller gets the URL stored under the feedurl
		// setting, or null when no setting name is set.
		return ((feedurl != null) ? getSettingsString(feedurl, null) : null);
	}
	
	
	@Override
	public Object createFeedItemObject(String... params) {
		return null;
	}
	
	protected abstract BaseDefaultHandler newHandler();
	
	protected abstract Class getProvider();
	
	protected abstract Parcelable newErrorItem(String string);
	
	@Override
	public abstract int getCacheTime();
	
	@Override
	public abstract File getCacheFile(String type);
	
	/**
	 * Freshness compares lastModified plus cachetime, both in milliseconds, with the current time.
	 * With cachetime 60000 and a file written at time T, calls before T + 60000 read the file. A
	 * cachetime of zero or less always downloads. With no cache file nothing is fetched and null
	 * is returned.
	 */
	public Vector<Parcelable> loadItemsFromURL(String urlstring) throws ParserConfigurationException, SAXException, IOException
	{
		try
		{
			cachetime = getCacheTime();
			cachefile = getCacheFile(null);
			Vector<Parcelable> ret = null;
			try
			{
				// Any error while checking or reading the cache is ignored, and the code falls
				// through to a network download.
				if ( cachetime > 0 && cachefile != null && cachefile.exists() )
				{	
					long now = new Date().getTime();
					if ( cachefile.lastModified() + cachetime > now )
						return loadItemsFromFile(cachefile);
				}
			}
			catch(Exception ee) { }
			
	    	URL url = new URL(urlstring);
	    	
	    	if ( cachefile != null )
	    	{
		    	// The response overwrites the file and is then parsed from it, so each download
		    	// also refreshes the cache for later calls.
		    	if ( cacheToFile(url, cachefile) == false )
		    		throw new IOException("Error caching data from network.");
		        ret = loadItemsFromFile(cachefile);
	    	}
	    	
	    	return ret;
	    }
		catch(ParserConfigurationException pce)
		{
			throw pce;
		}
		catch(SAXException se)
		{
			throw se;
		}
		catch(IOException ioe)
		{
			throw ioe;
		}
	}
	
	/**
	 * Parses the file with a fresh handler from newHandler and returns that handler's items,
	 * closing the stream on every path. Unexpected runtime errors are rethrown as IOException with
	 * the same message.
	 */
	public Vector<Parcelable> loadItemsFromFile(File cachefile) throws ParserConfigurationException, SAXException, IOException
	{
		FileInputStream fin = null;
		try
		{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Handlers match on localName, which a parser fills only when namespace aware.
			spf.setNamespaceAware(true);
	    	SAXParser sp = spf.newSAXParser();
	    	BaseDefaultHandler handler = newHandler();
			
	    	fin = new FileInputStream(cachefile);
	    	
    		sp.parse(fin, handler);
    		// Waits in 500 ms sleeps until mDelay milliseconds have passed since parsing ended;
    		// with mDelay at 0 the condition is already false on the first check.
    		long t = new Date().getTime();
    		while ( new Date().getTime() - t < mDelay )
    		{
    			try {
					Thread.sleep(500);
				} catch(InterruptedException e1) { }
    		}
	    	
	    	return (Vector<Parcelable>) handler.getItems();
		}
    	catch(ParserConfigurationException pce)
    	{
    		throw pce;
    	}
    	catch(SAXException se)
    	{
    		throw se;
    	}
    	catch(IOException ioe)
    	{
    		throw ioe;
    	}
    	catch(Exception e)
    	{
    		throw new IOException(e.getMessage());
    	}
		finally
		{
			if ( fin != null )
				fin.close();
		}
	}
	
	/**
	 * Downloads url into cachefile, replacing its contents, and reports the outcome instead of
	 * throwing; any failure, a 404 included, returns false.
	 */
	public boolean cacheToFile(URL url, File cachefile)
	{
		InputStream is = null;
	    BufferedOutputStream os = null;
		try
		{
	        HttpURLConnection urlconn = (HttpURLConnection) url.openConnection();
	        urlconn.setUseCaches(true);
	        urlconn.setDoInput(true);
	        urlconn.setReadTimeout(10000);
	        // The suffix is added only when the connection already carries a User-Agent value.
	        String useragent = urlconn.getRequestProperty("User-Agent");
	        if ( useragent != null )
	        	urlconn.setRequestProperty("User-Agent", useragent + " IBM_Events_Android_APK");
	        urlconn.connect();
	        
	        // did we get a 404?
	        if ( urlconn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND )
	        	throw new FileNotFoundException();
	        
	        int size = 1024;
	        byte[] buf = new byte[size];
	        
		    is = urlconn.getInputStream();
		    os = new BufferedOutputStream(new FileOutputStream(cachefile, false));
		    
		    int read;
		    // Copies the body in 1024-byte chunks until end of stream.
		    while ( (read = is.read(buf)) != -1 )
		      os.write(buf, 0, read);
		    return true;
        }
        catch(Exception e)
        {
        	return false;
        }
        finally
        {
	        // Both streams are closed even when the copy fails, and close errors are ignored so
	        // they cannot change the result.
	        if ( os != null )
	        	try { os.close(); }catch(Exception ee) { }
	        if ( is != null )
	        	try { is.close(); }catch(Exception ee) { }
        }
	}
}
