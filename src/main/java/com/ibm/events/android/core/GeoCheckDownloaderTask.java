/*
 * Checks whether the app may be used by fetching a short plain-text response from the geocheck
 * feed URL and turning it into a single settings item whose message property is block or allow.
 * run asks the acceptor for the geocheck URL and executes the task. loadItemsFromURL takes the
 * place of XML parsing: it calls loadStringFromURL and wraps the verdict. onProgressUpdate passes
 * non-empty Properties back to the acceptor through acceptSettings.
 */
package com.ibm.events.android.core;

import android.os.Parcelable;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class GeoCheckDownloaderTask extends NonCachingDownloaderTask {
	public static final String FALSE = "false";
	public static final String BLOCK = "block";
	public static final String ALLOW = "allow";
	public static final String MESSAGE = "message";
	public static final String FEED_NAME = "geocheck";

	public GeoCheckDownloaderTask(AppSettingsAcceptor acceptor, long mindelay) {
		super(acceptor,mindelay);
		mNullDelimiter = false;
	}
	/**
	 * Returns null, with no item, when loadStringFromURL gives null (nothing was read). Otherwise
	 * it returns a one-element vector whose item has type=geocheck.
	 */
	@Override
	public PVector<Parcelable> loadItemsFromURL(String urlstring) throws ParserConfigurationException, SAXException, IOException {
		String message = loadStringFromURL(urlstring);
		PVector<Parcelable> ret=null;
		SettingsDownloaderTask.SettingsItem item = new SettingsDownloaderTask.SettingsItem();
		item.setProperty("type",FEED_NAME);
		if(message==null) return ret;
		// Text containing "false" anywhere maps to allow. Any other text maps to block, including
		// the empty string returned after a swallowed SocketException.
		if(!message.contains(FALSE)) {
			item.setProperty(MESSAGE,BLOCK);
		}
		else {
			item.setProperty(MESSAGE,ALLOW);
		}
		ret = new PVector<Parcelable>();
		ret.add(item);
		return ret;
	}
	public String loadStringFromURL(String urlstring) throws ParserConfigurationException, SAXException, IOException {
		HttpURLConnection configurl = null;
		InputStreamReader reader = null;
		try {
			URL url = new URL(urlstring);
			String useragent;
	        configurl = (HttpURLConnection) url.openConnection();
			// 19000 ms, so each blocking read waits at most 19 seconds.
			configurl.setReadTimeout(19000);
        	useragent  = configurl.getRequestProperty("User-Agent");
			// The suffix is appended only when the request already carries a User-Agent; otherwise
			// no header is set here.
			if (useragent!=null) {
				useragent+=" IBM_Events_Android_APK";
				configurl.setRequestProperty("User-Agent", useragent);
			}
			configurl.connect();
			InputStream istream = configurl.getInputStream();
			int read;
			char[] buf = new char[1024];
			reader = new InputStreamReader(istream);
			// A single read of at most 1024 chars, so the "false" check sees only what this one
			// call returns. read is -1 at end of stream, and the method then returns null.
			read = reader.read(buf);
			String ret = null;
			if (read>0) {
				ret = new String(buf,0,read);
			}
			return ret;
        }
		catch(SocketException SE) {}
       	catch(IOException IOE) {throw(IOE);}
        finally {
        	// Closing the reader also closes the connection's input stream. Errors from disconnect
        	// are ignored.
        	if(reader!=null){reader.close();}
        	if(configurl!=null){try{configurl.disconnect();}catch(Exception ee){}}
        }
		// Reached only after a SocketException; callers get an empty string here rather than null.
		return new String();
	}
	/**
	 * Any exception from the URL lookup or from execute is discarded.
	 */
	@Override
	public void run() {
		try {
			String url = mAcceptor.getFeedUrl(GeoCheckDownloaderTask.FEED_NAME);
			this.execute(url);
		}
		catch(Exception e) {}
	}
	/**
	 * Only the first progress value is used, and it must be a Properties. A wrong type or an empty
	 * array is swallowed, and empty properties are not forwarded.
	 */
	@Override
	protected void onProgressUpdate(Parcelable... progresses) {
		try {
			Properties p = (Properties)(progresses[0]);
			if((p!=null)&&(p.size()>0)) {
				mAcceptor.acceptSettings(p);
			}
		}
		catch(Exception e) {}
	}

	@Override
	public BaseDownloaderTask newInstance(AppSettingsAcceptor acceptor,
			long mindelay) {
		return new GeoCheckDownloaderTask(acceptor,mindelay);
	}


	/**
	 * No SAX handler is supplied, because loadItemsFromURL reads plain text instead of parsing
	 * XML.
	 */
	@Override
	protected BaseDefaultHandler newHandler(AppSettingsAcceptor acceptor) {
		return null;
	}


	@Override
	protected Parcelable newEmptyItem() {
		return new SettingsDownloaderTask.SettingsItem();
	}

	/**
	 * Ignores errormessage and always stores the same user-facing text together with error=1.
	 */
	@Override
	protected Parcelable newErrorItem(String errormessage) {
		SettingsDownloaderTask.SettingsItem i = new SettingsDownloaderTask.SettingsItem();
		i.setProperty("errormessage","There was a problem loading data for the app. Please try again later.");
		i.setProperty("error","1");
		return i;
	}
}
