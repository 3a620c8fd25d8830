/*
 * Parses a live-update XML feed into a LiveUpdateItemVector. Each "update" element opens an item
 * with its order and date attributes, nested "text" and "time" elements fill it, and the closing
 * tag builds its id and appends it. The builder is replaced at every start tag, so an element's
 * text is what follows its own start tag.
 */
package com.ibm.events.android.core;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LiveUpdateFeedHandler extends BaseDefaultHandler {
	
	public static final String UPDATE = "update";
	public static final String ORDER = "order";
	public static final String DATE = "date";
	public static final String TEXT = "text";
	public static final String TIME = "time";
	
    private LiveUpdateItemVector mLiveItems;
	private LiveUpdateItem mCurrentLiveItem;
	/**
	 * Date of the last update shown; a repeated date is blanked, e.g. dates d1, d1, d2 give d1,
	 * null, d2. A missing date attribute resets it to null, so the next update is treated as the
	 * first.
	 */
	private String lastDay = null;
	
	public LiveUpdateFeedHandler(AppSettingsAcceptor acceptor) {
		super();
		mAcceptor = acceptor;
		// Created once per handler, so items and lastDay carry over if the same instance parses
		// another document.
		mLiveItems = new LiveUpdateItemVector();
	}
	
	@Override 
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);		
		builder.append(ch,start,length);
	}
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);		

		
		if (localName.equalsIgnoreCase(UPDATE)) {
			mCurrentLiveItem = new LiveUpdateItem();
			mCurrentLiveItem.order = attributes.getValue(ORDER);
			if (lastDay == null) {
				mCurrentLiveItem.date = attributes.getValue(DATE);
				lastDay = mCurrentLiveItem.date;
			}
			else {
				String currentDay = attributes.getValue(DATE);
				if (lastDay.equals(currentDay)) {
					mCurrentLiveItem.date = null;
				}
				else {
					mCurrentLiveItem.date = currentDay;
					lastDay = currentDay;
				}
			}
		}
		
		builder = new StringBuilder();
	}
	
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		super.endElement(uri, localName, name);		
		try
		{
			if (localName.equalsIgnoreCase(UPDATE)) {
				if (mCurrentLiveItem != null) {
					mCurrentLiveItem.buildId();
					mLiveItems.add(mCurrentLiveItem);
					mCurrentLiveItem = null;
				}
			}
			else if (localName.equalsIgnoreCase(TEXT)) {
				mCurrentLiveItem.text = builder.toString().trim();
			}
			else if (localName.equalsIgnoreCase(TIME)) {
				mCurrentLiveItem.time = builder.toString().trim();
			}
			// A text or time element outside an update throws on the null item; the catch skips
			// this clear, but the next start tag replaces the builder anyway.
			builder.setLength(0);
		} catch (Exception e) {}
	}
	
	@Override
	public Vector<LiveUpdateItem> getItems() {	
		return mLiveItems;
	}
}
