/*
 * Reuses the landmark feed parser for hole feeds. The constructor renames the item element to
 * hole, the id attribute to number and the subtitle element to plant, and newItem creates
 * GolfCourseHoleItem objects. It adds a "Hole N" title plus par and yds values, which go into the
 * extra slots of the hole item's Fields enum.
 */
package com.ibm.events.android.core;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GolfCourseHoleFeedHandler extends GolfCourseLandmarkFeedHandler {
	
	private static String PAR = "par"; 
	private static String YARDS = "yds";
	
	public GolfCourseHoleFeedHandler(AppSettingsAcceptor acceptor) {
		super(acceptor);
		ITEM = "hole";
		ID = "number";
		SUBTITLE = "plant";
	}
	
	@Override
	public GolfCourseLandmarkItem newItem(String id) {
		return new GolfCourseHoleItem(id);
	}

	@Override
	public void startElement(String namespaceUri, String localname,
							 String qName, Attributes atts) throws SAXException {
		// super runs first so that mCurrentItem already holds the new hole. The trim here throws
		// if the hole element lacks a number attribute.
		super.startElement(namespaceUri, localname, qName, atts);
		if (localname.equalsIgnoreCase(ITEM)) {
			mCurrentItem.setField(GolfCourseHoleItem.Fields.title, "Hole " + atts.getValue(ID).trim());
		}
	}

	@Override
	public void endElement(String namespaceUri, String localname, String qName)
			throws SAXException {
		// par and yds text is read before super.endElement, because super clears builder at its
		// end.
		if (localname.equalsIgnoreCase(PAR)){
			mCurrentItem.setField(GolfCourseHoleItem.Fields.par, builder.toString().trim());
		} else if (localname.equalsIgnoreCase(YARDS)){
			mCurrentItem.setField(GolfCourseHoleItem.Fields.yards, builder.toString().trim());
		}
		super.endElement(namespaceUri, localname, qName);
	}

}
