/*
 * Parses a player list feed with SAX into TennisPlayerItem objects. A player element starts an
 * item from its id, name, country and sex attributes and builds a bio URL from the acceptor's
 * "baseurl_playerbios" setting. Child last, first and link elements then overwrite those fields
 * with their text. The closing player tag makes the item sortable and adds it to the vector.
 * getItems sorts the vector before returning it.
 */
package com.ibm.events.android.core;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TennisPlayerFeedHandler extends BaseDefaultHandler {

	
	
	private static String PLAYER = "player";
	private static String ID = "id";
	private static String LAST = "last";
	private static String FIRST = "first";
	private static String LINK = "link";
	
	private static String COUNTRY = "country";
	private static String SEX = "sex";
	
	
	private static String LASTNAME = "lname";
	private static String FIRSTNAME = "fname";
	
	private TennisPlayerItem mCurrentItem;
	private TennisPlayerItemVector mTennisPlayerItems;
	
	
	public TennisPlayerFeedHandler(AppSettingsAcceptor acceptor) {
		mAcceptor = acceptor;
		mTennisPlayerItems = new TennisPlayerItemVector();
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);

	    // Text collects in the inherited builder, because SAX may split one text node across
	    // several calls.
	    builder.append(ch, start, length);
	}
	
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);

		
		if (localName.equalsIgnoreCase(PLAYER)) {
			mCurrentItem = new TennisPlayerItem(attributes.getValue(ID));
						
			mCurrentItem.setField(TennisPlayerItem.Fields.mLastName, attributes.getValue(LASTNAME));
			mCurrentItem.setField(TennisPlayerItem.Fields.mFirstName, attributes.getValue(FIRSTNAME));
			mCurrentItem.setField(TennisPlayerItem.Fields.mCountry, attributes.getValue(COUNTRY));
			mCurrentItem.setField(TennisPlayerItem.Fields.mSex, attributes.getValue(SEX));
			
			
			// Built before any child text is read, so a link child later replaces this URL in
			// endElement.
			mCurrentItem.buildBioUrl(mAcceptor.getSettingsString("baseurl_playerbios", null));			
						
		}
		
		
		// A fresh builder for each element, so text before a start tag is dropped.
		builder = new StringBuilder();
	}
	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
	
		if (localName.equalsIgnoreCase(PLAYER)) {
			
			if (mCurrentItem != null) {
				// Runs after the last and first children, so the sort key uses their text; it
				// needs a last name at least one character long.
				mCurrentItem.makeSortable();

				 mTennisPlayerItems.add((mCurrentItem));
				 mCurrentItem = null;
			}
		}
		
		else if (localName.equalsIgnoreCase(LAST)) {
			mCurrentItem.setField(TennisPlayerItem.Fields.mLastName, builder.toString().trim());
		}
		
		else if (localName.equalsIgnoreCase(FIRST)) {
			mCurrentItem.setField(TennisPlayerItem.Fields.mFirstName, builder.toString().trim());
		}
		
		else if (localName.equalsIgnoreCase(LINK)) {
			mCurrentItem.setField(TennisPlayerItem.Fields.mBioUrl, builder.toString().trim());
		}
		
		// Clearing after every end tag stops a closed child's text from running into the next
		// field.
		builder.setLength(0);
		
	}
	
	
	@Override
	public Vector<TennisPlayerItem> getItems() {
		// Sorts in place on every call before handing out the same vector.
		mTennisPlayerItems.sort();
		
		return mTennisPlayerItems;
	}

}
