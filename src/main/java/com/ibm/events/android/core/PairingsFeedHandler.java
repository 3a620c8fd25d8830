/*
 * SAX handler that turns a pairings XML feed into a PairingsItemVector of groups. startElement
 * opens a group, player or round and starts a fresh text buffer. endElement copies the trimmed
 * text into a field of the current group or player, chosen by the element's local name. Closing a
 * group stamps it with the current round, day and default round and appends it. Round and day
 * persist until the next round or day element, so for example <round
 * id="2"><day>Fri</day><group><number>5</number></group> yields an item with mRound "2", mDay
 * "Fri" and mNumber "5".
 */
package com.ibm.events.android.core;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PairingsFeedHandler extends BaseDefaultHandler {
	public final static String TIME = "time";	
	public final static String ROUND = "round";
	public final static String DAY = "day";
	public final static String GROUP = "group";
	public final static String NUMBER = "number";
	public final static String NAME = "name";	
	public final static String COUNTRY = "country";
	public final static String ID = "id";	
	public final static String TEE = "tee";
	public final static String PAIRINGS = "pairings";
	public final static String DEFAULT = "default";
	public final static String PLAYER = "player";
	protected String mCurrentRound = null;
	protected String mCurrentDay = null;
	protected String mDefaultRound = null; 
	protected PairingsItem mCurrentItem = null;
	protected PairingsItem.PairingsPlayer mCurrentPlayer = null;
	protected PairingsItemVector mPairingsItems = null;

	/**
	 * Built this way, mPairingsItems stays null, so getItems returns null.
	 */
	public PairingsFeedHandler() {
		super();
	}
	public PairingsFeedHandler(AppSettingsAcceptor acceptor) {
		super();
		this.mAcceptor = acceptor;
		mPairingsItems = new PairingsItemVector();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// One element's text can arrive over several callbacks, so the pieces are appended.
		builder.append(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		processStartElement(uri, localName, qName, attributes);
		// The buffer is replaced after every start tag, which drops any text seen before a child
		// element opens.
		builder = new StringBuilder();  
	}

	public void processStartElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(PAIRINGS)) {
			// The default attribute on the root is copied onto every group later added.
			mDefaultRound = attributes.getValue(DEFAULT);
		} else if (localName.equalsIgnoreCase(GROUP)) {
			mCurrentItem = new PairingsItem();
		} else if (localName.equalsIgnoreCase(PLAYER)) {
			mCurrentPlayer = new PairingsItem.PairingsPlayer();
		} else if (localName.equalsIgnoreCase(ROUND)) {
			// The round number comes from the id attribute. An id element instead sets a player
			// field.
			mCurrentRound = attributes.getValue(ID);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// Any error here is swallowed, so one bad element does not stop the parse.
		try {
			processEndElement(uri, localName, qName);
			builder.setLength(0);
		}catch (Exception e){

		}
	}

	public void processEndElement(String uri, String localName, String qName) throws SAXException {
		try {
			if (localName.equalsIgnoreCase(GROUP)) {
				if (mCurrentItem != null) {
					mCurrentItem.setField(PairingsItem.Fields.mRound, mCurrentRound);
					mCurrentItem.setField(PairingsItem.Fields.mDay, mCurrentDay);
					mCurrentItem.setField(PairingsItem.Fields.mDefaultRound, mDefaultRound);
					mPairingsItems.add(mCurrentItem);
					mCurrentItem = null;
				}	
			} else if (localName.equalsIgnoreCase(PLAYER)) {
				// A player is kept only if it has a non-empty id. A player closing outside a group
				// throws, the exception is swallowed, and the player is dropped.
				if (mCurrentPlayer.isValid()) {
					mCurrentItem.mPlayers.add(mCurrentPlayer);
				}
				mCurrentPlayer = null;
			} else if (localName.equalsIgnoreCase(DAY)) {
				// The day is text content, unlike round, and applies to every later group.
				mCurrentDay = builder.toString().trim();
			} else if (localName.equalsIgnoreCase(NUMBER)) {
				mCurrentItem.setField(PairingsItem.Fields.mNumber, builder.toString().trim());
			} else if (localName.equalsIgnoreCase(TEE)) {
				mCurrentItem.setField(PairingsItem.Fields.mTee, builder.toString().trim());
			} else if (localName.equalsIgnoreCase(TIME)) {
				mCurrentItem.setField(PairingsItem.Fields.mTime, builder.toString().trim());
			} else if (localName.equalsIgnoreCase(NAME)) {
				mCurrentPlayer.setField(PairingsItem.PairingsPlayer.Fields.name, builder.toString().trim());
			} else if (localName.equalsIgnoreCase(COUNTRY)) {
				mCurrentPlayer.setField(PairingsItem.PairingsPlayer.Fields.country, builder.toString().trim());
			} else if (localName.equalsIgnoreCase(ID)) {
				mCurrentPlayer.setField(PairingsItem.PairingsPlayer.Fields.id, builder.toString().trim());
			}
		}catch (Exception e){

		}
		// Clears the text, so a parent's closing tag does not see text left over from its last
		// child.
		builder.setLength(0); 
	}

	@Override
	public Vector<PairingsItem> getItems() {
		return mPairingsItems;
	}

}
