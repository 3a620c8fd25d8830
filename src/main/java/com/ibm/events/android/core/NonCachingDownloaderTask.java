/*
 * Fetches an XML feed over HTTP and parses it with the SAX handler returned by the subclass's
 * newHandler. It returns whatever items that handler collected. The call blocks until at least
 * mDelay milliseconds have passed since it started, checking for cancellation every 500 ms.
 * Parser, SAX and I/O errors pass on to the caller, and the connection is disconnected on every
 * path.
 */
package com.ibm.events.android.core;

import android.os.Parcelable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public abstract class NonCachingDownloaderTask extends BaseDownloaderTask {

	public NonCachingDownloaderTask(AppSettingsAcceptor acceptor, long minDelay) {
		super(acceptor, minDelay);
	}
	
	@Override
	public PVector<Parcelable> loadItemsFromURL(String urlstring) throws ParserConfigurationException, SAXException, IOException {
		HttpURLConnection ucon = null;
		try {
			long startMillis = new Date().getTime(); // get the current time
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Handlers match on localName, which a parser fills only when namespace aware.
			spf.setNamespaceAware(true);
			try {
				// Turns off external entity expansion where the parser supports it. If it does
				// not, parsing goes ahead with the parser's own defaults.
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// Parser does not support these features
			}
			URL url = new URL(urlstring);
			SAXParser sp = spf.newSAXParser();
			BaseDefaultHandler handler = this.newHandler(mAcceptor);

			ucon = (HttpURLConnection)url.openConnection();
			String useragent = ucon.getRequestProperty("User-Agent");
			if (useragent != null) {
				ucon.setRequestProperty("User-Agent", useragent + " IBM_Events_Android_APK");
			}
			// A read that stalls for 19 seconds throws an IOException out of this method.
			ucon.setReadTimeout(19000);
			// This clears the shared default used by connections created afterwards, not the
			// setting of this already-opened connection.
			ucon.setDefaultUseCaches(false);
			ucon.connect();
			InputStream is = ucon.getInputStream();
			sp.parse(is, handler);
			// Keep the task running for at least mDelay milliseconds
			while (new Date().getTime() - startMillis < this.mDelay) {
				try {
					if (this.isCancelled()) {
						// A cancelled task returns null and discards the parsed items.
						return null;
					}
					Thread.sleep(500);
				} catch (InterruptedException e) {
					// Nothing to do here
				}
			}

			// The handler's item list must be a PVector at run time, or this cast fails.
			return (PVector) handler.getItems();
		} catch (ParserConfigurationException e) {
			throw e;
		} catch (SAXException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} finally {
			if (ucon != null) {
				try {
					ucon.disconnect();
				} catch (Exception e) { /* nothing to do */ }
			}
		}
	}

}
