/*
 * A runnable task that can also load a URL and return its parsed result as a plain Object.
 */
package com.ibm.events.android.core;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public interface DownloaderTask extends Runnable 
{
	public Object loadItemsFromURL(final String urlstring) throws ParserConfigurationException, SAXException, IOException;
}
