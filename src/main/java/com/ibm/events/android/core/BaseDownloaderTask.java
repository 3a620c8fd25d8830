/*
 * Downloads a feed into a cache file, parses it with a handler from the subclass, and passes each
 * parsed item to the acceptor on the UI thread. The items are followed by an empty end marker, or
 * replaced by an error item if something fails. Within the acceptor's cache time the cached file
 * is reused instead of fetched again. On completion, onPostExecute hands a fresh instance to the
 * acceptor through initiateDelayedDownload, so runs repeat as a chain. A cancelled task gets
 * onCancelled rather than onPostExecute, so cancelling ends the chain.
 */
package com.ibm.events.android.core;

import android.os.AsyncTask;
import android.os.Parcelable;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public abstract class BaseDownloaderTask extends AsyncTask<String, Parcelable, Void> implements DownloaderTask{
	public static final String TYPE = "type";
	protected AppSettingsAcceptor mAcceptor;
	protected long mDelay;
	/**
	 * When true, an item from newEmptyItem is published after all parsed items so the acceptor can
	 * tell the batch has ended.
	 */
	public boolean mNullDelimiter;
	
	public BaseDownloaderTask(AppSettingsAcceptor acceptor, long mindelay){
		mNullDelimiter = true;
		mAcceptor = acceptor;
		mDelay = mindelay;
	}
	
	protected Void doInBackground(String[] urls) {
		String url = "";

		if (isCancelled())
			return null;

		try {
			if (urls == null) {
				Log.d("BaseDownloaderTask", "Something happened and the url is null" + mAcceptor.getClass().getName());
				return null;
			} 
			
			// Only the first URL is used.
			url = urls[0];
			Vector<Parcelable> itemvector = loadItemsFromURL(url);
			PVector<Parcelable> ret = new PVector<Parcelable>(itemvector);

			if (ret != null) {
				Parcelable r = null;

				for (int i = 0; i < ret.size(); i++) {
					// Checked before each item, so a cancelled task stops publishing partway
					// through.
					if (isCancelled())
						return null;

					r = ret.get(i);
					publishProgress(new Parcelable[]{r});
				}
			}

			if (mNullDelimiter)
				publishProgress(new Parcelable[]{ newEmptyItem() });

		} catch (Exception e) {
			// Any failure, parse errors included, becomes one generic error item, and no end
			// marker follows it.
			if (!isCancelled()) {
				Parcelable i = newErrorItem("There was a problem loading data for the app. Please try again later.");

				publishProgress(new Parcelable[]{i});
			}
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		mAcceptor.initiateDelayedDownload(newInstance(mAcceptor, mDelay));
	}
	
	protected abstract BaseDefaultHandler newHandler(AppSettingsAcceptor acceptor);
	protected abstract Parcelable newEmptyItem();
	protected abstract Parcelable newErrorItem(String string);
	public abstract BaseDownloaderTask newInstance(AppSettingsAcceptor acceptor, long mindelay);
	
	/**
	 * Overwrites cachefile with the response body and returns false on any failure. A 404 is
	 * turned into an exception so it also returns false.
	 */
	public boolean cacheToFile(URL url, File cachefile) {
		HttpURLConnection connection = null;
		BufferedOutputStream fos = null;
		InputStream input = null;

		try {
			connection = (HttpURLConnection) url.openConnection();
			connection.setUseCaches(true);
			connection.setDoInput(true);
			connection.setReadTimeout(10000);

			String currentUA = connection.getRequestProperty("User-Agent");

			// The app tag is appended only when a User-Agent is already set.
			if (currentUA != null)
				connection.setRequestProperty("User-Agent", currentUA + " IBM_Events_Android_APK");

			connection.connect();

			if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
				throw new FileNotFoundException();

			input = connection.getInputStream();

			fos = new BufferedOutputStream(new FileOutputStream(cachefile, false));

			byte[] buff = new byte[1024];

			int c;			
			while ((c = input.read(buff)) != -1)
				fos.write(buff, 0, c);

		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e) {
			}

			try {
				if (input != null)
					input.close();
			} catch (Exception e) {
			}

			try {
				if (connection != null)
					connection.disconnect();
			} catch (Exception e) {
			}
		}

		return true;
	}
	
	public Vector<Parcelable> loadItemsFromURL(String urlstring) throws ParserConfigurationException, SAXException, IOException{
		Vector<Parcelable> vector = null;
		
		try {
			// Cache time comes in seconds and is used in milliseconds. With 300, a file modified
			// four minutes ago is reused. The cache file is requested with a null URL, so which
			// file is used rests with the acceptor alone.
			int cachetime = mAcceptor.getCacheTime() * 1000;
			File cachefile = mAcceptor.getCacheFile(null);				

			// A cache time of zero or less always refetches.
			if (cachetime > 0 && cachefile != null)
				try {
					if (cachefile.exists()) {
						long now = new Date().getTime();

						if (cachefile.lastModified() + cachetime > now){
							return loadItemsFromFile(cachefile);
						}
					}
				} catch (Exception e) {}			

			URL url = new URL(urlstring);

			// With no cache file nothing is downloaded and null is returned. A malformed URL also
			// ends with null.
			if (cachefile != null) {
				if (cacheToFile(url, cachefile))
					vector = loadItemsFromFile(cachefile);
				else
					throw new IOException("Error caching data from network. " + urlstring);
			} 
		} catch (MalformedURLException murle) {
			
		} catch (ParserConfigurationException pce) {
			throw pce;
		} catch (SAXException saxe) {
			throw saxe;
		} catch (IOException ioe) {
			throw ioe;
		}
		
		return vector;
	}
	
	public Vector<Parcelable> loadItemsFromFile(File cachefile) throws ParserConfigurationException, SAXException, IOException{
		FileInputStream stream = null;
		
		try{			
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Handlers match on localName, which a parser fills only when namespace aware.
			spf.setNamespaceAware(true);
			SAXParser parser = spf.newSAXParser();

			BaseDefaultHandler handler = newHandler(mAcceptor);			

			stream = new FileInputStream(cachefile);
			parser.parse(stream, handler);

			// The timer starts after parsing, so the wait comes on top of the parse time, in 500
			// ms steps. With an mDelay of 1200 the loop sleeps three times, about 1500 ms.
			long t = (new Date()).getTime();				

			// Make the load take at least mDelay milliseconds
			while (((new Date()).getTime() - t) < mDelay) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {}
			}

			return (Vector<Parcelable>) handler.getItems();
		} catch (ParserConfigurationException pce) {
			throw pce;
		} catch (SAXException saxe) {
			throw saxe;
		} catch (IOException ioe) {
			throw ioe;
		} catch (Exception e) {
			// Any other failure is rethrown as an IOException carrying the same message.
			throw new IOException(e.getMessage());
		}  finally {
			if (stream != null)
				stream.close();
		}
	}
	
	
	/**
	 * Runs on the UI thread. An empty update passes null to the acceptor, and exceptions thrown by
	 * the acceptor are swallowed.
	 */
	protected void onProgressUpdate(Parcelable[] progress){
		try {
			if (progress == null ||progress.length < 1) {
				mAcceptor.acceptSettings((Parcelable) null);
				return;
			}

			mAcceptor.acceptSettings(progress[0]);			
		} catch (Exception e){}
	}
	
	public void run() {
		try {
			// The feed is looked up by the concrete class's simple name, so a subclass named
			// ScoresDownloader asks for "ScoresDownloader". An AsyncTask can execute only once, so
			// a second run on the same instance throws, and that exception is swallowed.
			String feedurl = mAcceptor.getFeedUrl(getClass().getSimpleName());
			execute(new String[]{ feedurl });   
		} catch (Exception e) {}
	}
	
}
