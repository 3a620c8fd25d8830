/*
 * SAX handler that builds one GolfCourseLandmarkItem per item element and collects them in
 * mItemVector, which getItems returns. Child elements that carry a src attribute fill URL fields
 * in startElement. Title and subtitle come from text gathered by characters and are stored in
 * endElement. builder is reset after every start tag and cleared after every end tag, so it holds
 * only the text of the innermost element being closed.
 */
package com.ibm.events.android.core;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GolfCourseLandmarkFeedHandler extends BaseDefaultHandler {
	
	private static String TITLE = "holeDesc"; 
	private static String IMAGEURLLAND = "image";
	private static String IMAGEURLPORT = "imagemobileport";
	private static String THUMBURL = "thumbnail";
	private static String FEEDURL = "feed";
	private static String STORYURL = "storylink";
	private static String STORYTHUMB = "storythumb";
	private static String VIDEOLOWURL = "lowlink";
	private static String VIDEOMEDURL = "mediumlink";
	private static String VIDEOHIGHURL = "highlink";
	private static String VIDEOTHUMB = "videothumb";
	private static String SRC = "src";
	
	protected GolfCourseLandmarkItem mCurrentItem;
	protected GolfCourseLandmarkItemVector mItemVector;	
	
	/**
	 * These three names are instance fields so that subclasses can rename the item element, the id
	 * attribute and the subtitle element.
	 */
	protected String ITEM = "landmark";
	protected String ID = "landmarkIdx";
	protected String SUBTITLE = "date";
	
	public GolfCourseLandmarkFeedHandler(AppSettingsAcceptor acceptor) {
		mAcceptor = acceptor;
		mItemVector = new GolfCourseLandmarkItemVector();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
	    // Text may arrive in several chunks, so it is appended rather than assigned.
	    this.builder.append(ch, start, length);
	}

	public GolfCourseLandmarkItem newItem(String id) {
		return new GolfCourseLandmarkItem(id);
	}
	
	@Override
	public void startElement(String namespaceUri, String localname,
			                 String qName, Attributes atts) throws SAXException {
		super.startElement(namespaceUri, localname, qName, atts);
		try {
			if (localname.equalsIgnoreCase(ITEM)) {
				// The id attribute is trimmed, e.g. landmarkIdx=" 3 " gives id "3". The base URL
				// is read from the acceptor, which must also be a PersistThing.
				mCurrentItem = newItem(atts.getValue(ID).trim());
				mCurrentItem.setField(GolfCourseLandmarkItem.Fields.baseurl, ((PersistThing)mAcceptor).getSettingsString("baseurl_site", ""));
			} else if (localname.equalsIgnoreCase(IMAGEURLLAND)){
				mCurrentItem.setField(GolfCourseLandmarkItem.Fields.imageurlland, atts.getValue(SRC).trim());
			} else if (localname.equalsIgnoreCase(IMAGEURLPORT)){
				mCurrentItem.setField(GolfCourseLandmarkItem.Fields.imageurlport, atts.getValue(SRC).trim());
			} else if (localname.equalsIgnoreCase(THUMBURL)){
				mCurrentItem.setField(GolfCourseLandmarkItem.Fields.thumburl, atts.getValue(SRC).trim());
			} else if (localname.equalsIgnoreCase(FEEDURL)){
				mCurrentItem.setField(GolfCourseLandmarkItem.Fields.feedurl, atts.getValue(SRC).trim());
			} else if (localname.equalsIgnoreCase(STORYURL)){
				mCurrentItem.setField(GolfCourseLandmarkItem.Fields.storyurl, atts.getValue(SRC).trim());
			} else if (localname.equalsIgnoreCase(STORYTHUMB)){
				mCurrentItem.setField(GolfCourseLandmarkItem.Fields.storythumb, atts.getValue(SRC).trim());
			} else if (localname.equalsIgnoreCase(VIDEOLOWURL)){
				mCurrentItem.setField(GolfCourseLandmarkItem.Fields.videolowurl, atts.getValue(SRC).trim());
			} else if (localname.equalsIgnoreCase(VIDEOMEDURL)){
				mCurrentItem.setField(GolfCourseLandmarkItem.Fields.videomedurl, atts.getValue(SRC).trim());
			} else if (localname.equalsIgnoreCase(VIDEOHIGHURL)){
				mCurrentItem.setField(GolfCourseLandmarkItem.Fields.videohighurl, atts.getValue(SRC).trim());
			} else if (localname.equalsIgnoreCase(VIDEOTHUMB)){
				mCurrentItem.setField(GolfCourseLandmarkItem.Fields.videothumb, atts.getValue(SRC).trim());
			}
		}
		catch(Exception e) {}
		builder=new StringBuilder();
	}

	@Override
	public void endElement(String namespaceUri, String localname, String qName)
			throws SAXException {
		super.endElement(namespaceUri, localname, qName);
		try {
			if (localname.equalsIgnoreCase(ITEM)) {
				// The finished item is appended, and mCurrentItem is cleared so that stray
				// children after it are ignored.
				if (mCurrentItem!=null) {
					mItemVector.add(mCurrentItem);
					mCurrentItem=null;
				}
			}
			else if (localname.equalsIgnoreCase(TITLE)){
				mCurrentItem.setField(GolfCourseLandmarkItem.Fields.title, builder.toString().trim());
			} else if (localname.equalsIgnoreCase(SUBTITLE)){
				mCurrentItem.setField(GolfCourseLandmarkItem.Fields.subtitle, builder.toString().trim());
			}
		} catch(Exception e) {}
		// Clearing here stops a parent's end tag from seeing text left over from its children.
		builder.setLength(0);
	}
	
	@Override
	public Vector<GolfCourseLandmarkItem> getItems() {
			return mItemVector;
	}
}
