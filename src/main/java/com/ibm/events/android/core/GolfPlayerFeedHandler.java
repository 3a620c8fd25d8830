package com.ibm.events.android.core;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler for the golf player feed, in the format of the tennis player feed: each player
 * element becomes a GolfPlayerItem, and the list comes back sorted with a letter row before each
 * new initial.
 */
public class GolfPlayerFeedHandler extends BaseDefaultHandler {

	/**
	 * Attribute names, read when a player element starts; the child elements last, first and link
	 * are matched by the names above.
	 */
	private static String PLAYER = "player";
	private static String ID = "id";
	private static String LAST = "last";
	private static String FIRST = "first";
	private static String LINK = "link";
	private static String COUNTRY = "country";
	private static String LASTNAME = "lname";
	private static String FIRSTNAME = "fname";

	private GolfPlayerItem mCurrentItem;
	private GolfPlayerItemVector mGolfPlayerItems;

	public GolfPlayerFeedHandler(AppSettingsAcceptor acceptor) {
		mAcceptor = acceptor;
		mGolfPlayerItems = new GolfPlayerItemVector();
		builder = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		builder.append(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);

		if (localName.equalsIgnoreCase(PLAYER)) {
			mCurrentItem = new GolfPlayerItem(attributes.getValue(ID));
			// These attribute values are set first, so a last or first child element that ends
			// later overwrites them.
			mCurrentItem.setField(TennisPlayerItem.Fields.mLastName, attributes.getValue(LASTNAME));
			mCurrentItem.setField(TennisPlayerItem.Fields.mFirstName, attributes.getValue(FIRSTNAME));
			mCurrentItem.setField(TennisPlayerItem.Fields.mCountry, attributes.getValue(COUNTRY));
		}
		// Cleared at each start so that whitespace or text before a child element is not prefixed
		// to that child's text.
		builder.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		super.endElement(uri, localName, name);

		if (localName.equalsIgnoreCase(PLAYER)) {
			// Null when a player end has no open item, so nothing is added twice.
			if (mCurrentItem != null) {
				// After any link element, so a feed link wins over the built one.
				mCurrentItem.buildBioUrl(mAcceptor.getSettingsString("baseurl_playerbios", ""));
				try {
					mCurrentItem.makeSortable();
					mGolfPlayerItems.add(mCurrentItem);
				} catch (Exception e) {
					// A player without a last name cannot be sorted and is left out.
				}
				// Reset so that elements after this player cannot write into it.
				mCurrentItem = null;
			}
		} else if (mCurrentItem != null) {
			String text = builder.toString().trim();
			if (localName.equalsIgnoreCase(LAST))
				mCurrentItem.setField(TennisPlayerItem.Fields.mLastName, text);
			else if (localName.equalsIgnoreCase(FIRST))
				mCurrentItem.setField(TennisPlayerItem.Fields.mFirstName, text);
			else if (localName.equalsIgnoreCase(LINK))
				mCurrentItem.setField(TennisPlayerItem.Fields.mBioUrl, text);
		}
		builder.setLength(0);
	}

	@Override
	public Vector<GolfPlayerItem> getItems() {
		// Sorted on each call, over the items gathered so far.
		mGolfPlayerItems.sort();
		return mGolfPlayerItems;
	}
}
