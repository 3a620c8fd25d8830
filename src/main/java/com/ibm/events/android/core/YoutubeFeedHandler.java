/*
 * Turns a feed of XML entries into VideoItem objects as SAX events arrive. A start tag for an
 * entry opens a new current item, and media tags fill in its player URL and thumbnails from their
 * attributes. End tags for id, title and description copy the trimmed text held in builder. When
 * an entry closes, the item is added to mVideoItem and the current slot is cleared, so each entry
 * start replaces any item still open. The preroll field serves only as scratch space while parsing
 * and is reset before each item is stored.
 */
package com.ibm.events.android.core;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class YoutubeFeedHandler extends VideoFeedHandler
{
	public final static String	ENTRY			= "entry";
	public final static String	TITLE			= "media:title";
	public final static String	DESCRIPTION		= "media:description";
	public final static String	VIDEO			= "media:player";
	public final static String	URL				= "url";
	public final static String	THUMBNAIL		= "media:thumbnail";
	public final static String	HEIGHT			= "height";
	public final static String	WIDTH			= "width";

	/**
	 * Both fields come from the parent class; each handler gets its own fresh, empty
	 * VideoItemVector, so separate handlers never mix their results.
	 */
	public YoutubeFeedHandler(AppSettingsAcceptor acceptor)
	{
		mAcceptor = acceptor;
		mVideoItem = new VideoItemVector();
	}

	@Override
	public void processStartElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		if ( qName.equalsIgnoreCase(ENTRY) )
			mCurrentItem = new VideoItem();
		else if ( qName.equalsIgnoreCase(VIDEO) )
		{
			String url = atts.getValue(URL).replace("https:", "http:");
			
			mCurrentItem.setField(VideoLiveItem.Fields.mediaurl, url);
		}
		else if ( qName.equalsIgnoreCase(THUMBNAIL) && mCurrentItem != null )
		{
			String url = atts.getValue(URL);
			String time = atts.getValue("time");
			
			// The first thumbnail of an entry becomes the medium thumbnail, and its time attribute
			// is remembered in preroll. A later thumbnail becomes the small one only if its time
			// equals that stored value, with the last such match winning. For example, times "a",
			// "b", "a" give the medium from the first and the small from the third, and the second
			// is ignored.
			if ( mCurrentItem.getField(VideoLiveItem.Fields.mediumthumb) == null || mCurrentItem.getField(VideoLiveItem.Fields.mediumthumb).length() == 0 )
			{
				mCurrentItem.setField(VideoLiveItem.Fields.mediumthumb, url);
				mCurrentItem.setField(VideoLiveItem.Fields.preroll, time);
			}
			else if ( mCurrentItem != null && mCurrentItem.getField(VideoLiveItem.Fields.preroll) != null && mCurrentItem.getField(VideoLiveItem.Fields.preroll).equals(time) )
				mCurrentItem.setField(VideoLiveItem.Fields.smallthumb, url);
		}
	}
	
	@Override
	public void processEndElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		try
		{
			// Tags are matched by qualified name, ignoring case. The id is stored as the decimal
			// hash code of the trimmed text, so it may carry a minus sign. Any exception raised
			// here is swallowed and parsing goes on.
			if ( qName.equalsIgnoreCase(ENTRY) )
			{
				if ( mCurrentItem != null )
				{
					// preroll held the first thumbnail's time only for matching later thumbnails,
					// so it is cleared before the item is kept.
					mCurrentItem.setField(VideoLiveItem.Fields.preroll, null);
					mVideoItem.add(mCurrentItem);
					mCurrentItem = null;
				}
			}
			else if ( qName.equalsIgnoreCase("id") )
				mCurrentItem.setField(VideoLiveItem.Fields.id, Integer.toString(builder.toString().trim().hashCode()));
			else if ( qName.equalsIgnoreCase(TITLE) )
				mCurrentItem.setField(VideoLiveItem.Fields.shorttitle, builder.toString().trim());
			else if ( qName.equalsIgnoreCase(DESCRIPTION) )
				mCurrentItem.setField(VideoLiveItem.Fields.abstractstring, builder.toString().trim());
		}
		catch(Exception e)
		{
			
		}
	}
}
