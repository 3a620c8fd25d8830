/*
 * Parses the leaderboard feed for the widget: each "p" row is decrypted with the "key_scores"
 * setting read straight from the acceptor, "d" gives the round and "h" the date, but no playoff or
 * sudden-death elements are handled. startDocument must run first, since it creates the vector and
 * builder that every other callback uses, and the builder is cleared after each end tag.
 */
package com.ibm.events.android.core;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LeaderboardFeedHandlerWidget extends BaseDefaultHandler {

		private static String ITEM = "p";
		private static String STATUS = "d";
		private static String HEADER = "h";
		private String mDate = "";
		private int mRound = -1;
		private LeaderboardItem mCurrentItem;
		private LeaderboardItemVector mItemVector;
		
		public LeaderboardFeedHandlerWidget(AppSettingsAcceptor acceptor) {
			super();
			mAcceptor = acceptor;		
		}
		
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);		
			builder.append(ch,start,length);
		}
		
		@Override
		public void startDocument() throws SAXException {
			super.startDocument();		
			mItemVector = new LeaderboardItemVector();		
			builder = new StringBuilder();
		}
		
		
		/**
		 * For an item element, scans its attributes up to the first CDATA-typed one;
		 * the position found is not used.
		 */
		@Override
		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, name, attributes);			
			
			if (localName.equalsIgnoreCase(ITEM)) {
			
				int i = 0;
				while (i < attributes.getLength() && !attributes.getType(i).equals("CDATA")) {
					i++;
				}
			}
		}
				
		/**
		 * The last '1' in the first pipe field sets the round to its 1-based position, e.g. "001"
		 * gives 3; with none, mRound keeps its value.
		 */
		private void readStatusLine(String s) {
			
			String[] parts = s.split("\\|");
			try {
				String rounds = parts[0];
				for (int i = 0; i < rounds.length(); ++i) {
					if (rounds.charAt(i) == '1') {
						mRound = i + 1;
					}
				}
			} catch (Exception e) {}
		}
		
		@Override
		public void endElement(String uri, String localName, String name) throws SAXException {
			super.endElement(uri, localName, name);
			
			if (localName.equalsIgnoreCase(ITEM)) {
				mCurrentItem = new LeaderboardItem(builder.toString().trim(), 
						                   mAcceptor.getSettingsString("key_scores", ""));
				mItemVector.add(mCurrentItem);
			} else if (localName.equalsIgnoreCase(STATUS)) {
				readStatusLine(builder.toString().trim());
			} else if (localName.equalsIgnoreCase(HEADER)) {
				readHeaderLine(builder.toString().trim());
			} 
			builder.setLength(0);
		}		
		
		/**
		 * Seconds since the epoch times 1000, formatted as a long date in GMT-5; a parse failure
		 * leaves mDate unchanged.
		 */
		private void readHeaderLine(String s) {
			
			String[] parts = s.split("\\|");
			try {
				long date = Long.parseLong(parts[0]);
				DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
				df.setTimeZone(TimeZone.getTimeZone("GMT-5"));
				mDate = df.format( new Date( date * 1000 ) );
			} catch (Exception e) {}
		}
	
		@Override
		public Vector<LeaderboardItem> getItems() {
			// Only date and round are attached, under the key names of LeaderboardFeedHandler so
			// readers of either vector look them up the same way.
			mItemVector.setProperty(LeaderboardFeedHandler.DATE, mDate);
			mItemVector.setProperty(LeaderboardFeedHandler.ROUND, "ROUND " + Integer.toString(mRound));
			return mItemVector;
		}
	}
