package com.ibm.events.android.core;

import android.os.Parcelable;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler for the main (settings) feed: the text of each leaf element is stored as a property
 * under the element's name, and the result is a single SettingsItem.
 */
public class MainFeedHandler extends BaseDefaultHandler {

	public MainFeedHandler() {
		super();
		builder = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// Text before a child element belongs to no leaf, so it is dropped here.
		builder.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		builder.append(ch, start, length);
	}

	/**
	 * Container elements end after their children have cleared the buffer, so only leaves with
	 * text are stored.
	 */
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		super.endElement(uri, localName, name);
		String text = builder.toString().trim();
		// A repeated element name keeps its last text.
		if (text.length() > 0)
			properties.setProperty(localName, text);
	}

	@Override
	public Vector<?> getItems() {
		PVector<Parcelable> ret = new PVector<Parcelable>();
		// Always exactly one item, even when the feed has no leaf text.
		ret.add(new SettingsDownloaderTask.SettingsItem(properties));
		return ret;
	}
}
