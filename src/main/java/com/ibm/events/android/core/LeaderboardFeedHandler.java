/*
 * Parses a leaderboard XML feed into a LeaderboardItemVector of encrypted player rows plus round
 * metadata. startDocument creates the vector and the text builder, so it must run before every
 * other callback. endElement dispatches on the local name, then clears the builder. Each "p"
 * element is decrypted with the "key_scores" setting into a LeaderboardItem, "d" sets the round,
 * "h" sets the date, and the playoff and sudden-death elements store their text, which getItems
 * copies onto the vector as properties.
 */
package com.ibm.events.android.core;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LeaderboardFeedHandler extends BaseDefaultHandler {

		/**
		 * Property keys set by getItems; PLAYOFF and SUDDENDEATH are also matched as element names
		 * in endElement, and the widget handler reuses DATE and ROUND.
		 */
		public static final String DATE = "date";
		public static final String ROUND = "round";
		public static final String PLAYOFF = "url_fifthround";
		public static final String SUDDENDEATH = "url_suddendeath";
		public static final String PROJECTED_CUT = "projcut";
		public static final String INVALID = "invalid";
		public static final String FALSE = "false";
		
		private static String ITEM = "p";
		private static String STATUS = "d";
		private static String HEADER = "h";
		private String mDate = "";
		/**
		 * Stays -1 until a status line contains a '1', in which case getItems reports "ROUND -1".
		 */
		private int mRound = -1;
		private String mPlayoff = "";
		private String mSuddendeath = "";		
		private LeaderboardItem mCurrentItem;
		private LeaderboardItemVector mItemVector;
		
		public LeaderboardFeedHandler(AppSettingsAcceptor acceptor) {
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
		 * Only the first pipe field is read; every '1' overwrites the round with its 1-based
		 * position, so the last one wins, e.g. "0110|x" gives round 3.
		 */
		private void readStatusLine(String s) {
			
			String[] parts = s.split("\\|");
			try {
				String rounds = parts[0];
				for (int i = 0; i < rounds.length(); ++i) {
					if (rounds.charAt(i) == '1') {
						mRound = (i + 1);
					}
				}
			} catch (Exception e) {}
		}
		
		@Override
		public void endElement(String uri, String localName, String name) throws SAXException {
			super.endElement(uri, localName, name);
			
			if (localName.equalsIgnoreCase(ITEM)) {
				// The acceptor must also be a PersistThing, or this cast throws ClassCastException
				// and parsing stops.
				mCurrentItem = new LeaderboardItem(builder.toString().trim(),
						                   ((PersistThing)mAcceptor).getSettingsString("key_scores", ""));
				mItemVector.add(mCurrentItem);
			} 
			else if (localName.equalsIgnoreCase(STATUS)) {
				readStatusLine(builder.toString().trim());
			} 
			else if (localName.equalsIgnoreCase(HEADER)) {
				readHeaderLine(builder.toString().trim());
			} else if (localName.equalsIgnoreCase(PLAYOFF)) {
				readPlayoffLine(builder.toString().trim());
			} else if (localName.equalsIgnoreCase(SUDDENDEATH)) {
				readSuddenDeathLine(builder.toString().trim());
			}
			builder.setLength(0);
		}		
		
		private void readPlayoffLine(String playoffurl)
		{
			if (playoffurl == null)
				mPlayoff = "";
			else mPlayoff = playoffurl;
		}
		
		private void readSuddenDeathLine(String suddendeathurl)
		{
			if (suddendeathurl == null)
				mSuddendeath = "";
			else mSuddendeath = suddendeathurl;
		}
		
		/**
		 * The first pipe field is seconds since the epoch, scaled by 1000 to milliseconds and
		 * formatted as a long date in a fixed GMT-5 zone; an unparsable field keeps the previous
		 * date.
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
			mItemVector.setProperty(DATE, mDate);
			mItemVector.setProperty(ROUND, "ROUND " + Integer.toString(mRound));
			mItemVector.setProperty(PLAYOFF, mPlayoff);
			mItemVector.setProperty(SUDDENDEATH, mSuddendeath);
			return mItemVector;
		}
	}
