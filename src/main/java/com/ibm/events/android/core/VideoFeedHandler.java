/*
 * Parses a video feed with SAX into a list of VideoItem objects, one for each media-clip element
 * and one VideoLiveItem for each stream element. startElement opens an item and reads its
 * attributes through processStartElement. characters gathers element text into the inherited
 * builder. endElement passes that text to processEndElement, which stores it in a field of the
 * current item chosen by the element name. mCurrentItem is the item being filled and is shared by
 * all three callbacks; each finished item is appended to mVideoItem, which getItems returns.
 */
package com.ibm.events.android.core;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class VideoFeedHandler extends BaseDefaultHandler {

	public static final String MEDIACLIP		= "media-clip";
	public static final String LIVE_VIDEO		= "live-video";

	// STRINGS DEFINED HERE

	public static final String    ID 						= "id";
	public static final String    ORDER 					= "order";
	public static final String    PRIMARY 					= "primary";
	public static final String    DAYID 					= "dayId";
	public static final String    PREROLL 					= "preRoll";
	public static final String    SMALLTHUMB 				= "smallThumb";
	public static final String    MEDIUMTHUMB 				= "mediumThumb";
	public static final String    SHORTTITLE 				= "shortTitle";
	public static final String    ABSTRACT 				= "abstract";
	public static final String    MEDIAURL 				= "mediaUrl";
	public static final String    MEDIATYPE 				= "mediaType";
	public static final String    TIME 					= "time";
	public static final String    DURATION					= "duration";
	/**
	 * The date element is named formatted-date in the feed, and its text goes to the date field of
	 * a clip.
	 */
	public static final String    DATE						= "formatted-date";

	/**
	 * These names are read only while a live item is current: cdn is an attribute of url,
	 * channelId and name are attributes of stream, and the rest are child elements whose text is
	 * stored or, for geoblock, skipped.
	 */
	public static final String    CDN	 					= "cdn";
	public static final String    URL	 					= "url";
	public static final String    STREAM					= "stream";
	public static final String    CHANNEL_ID				= "channelId";
	public static final String    NAME					= "name";
	public static final String    LIVE						= "live";
	public static final String    SHOW						= "show";
	public static final String    MESSAGE					= "message";
	public static final String    SLATE_IMAGE				= "slateImage";
	public static final String    THUMB					= "thumb";
	public static final String    GEOBLOCK					= "geoblock";

	public static final String    CHANNELCODE				= "channel-code";

	/**
	 * Finished items, in the order their closing tags were read; stays null with the empty
	 * constructor, so a subclass using that constructor must assign it before any item is added.
	 */
	protected VideoItemVector mVideoItem;
	/**
	 * Item whose child elements are being read; it is null before the first media-clip or stream,
	 * and null again after a media-clip closes, and while it is null element text is dropped.
	 */
	protected VideoItem       mCurrentItem;

	// Empty constructor allows subclassing without instantiating the mVideoItem vector.
	public VideoFeedHandler()
	{
		super();
	}

	/**
	 * Used for normal parsing: keeps the acceptor in the inherited field and starts an empty
	 * result vector.
	 */
	public VideoFeedHandler(AppSettingsAcceptor acceptor)
	{
		super();
		mAcceptor = acceptor;
		mVideoItem = new VideoItemVector();
	}

	/**
	 * Text for one element can arrive in several calls, so each chunk is appended and the whole
	 * value is read only at the end tag.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException 
	{
		super.characters(ch, start, length);
		builder.append(ch, start, length);
	}

	/**
	 * Set the class parameter appropriately based on the startElement parsed.
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	{
		super.startElement(uri, localName, qName, attributes);
		processStartElement(uri, localName, qName, attributes);
		// Reset after processStartElement so that text seen before this tag, such as whitespace
		// between siblings, does not leak into the new element's value.
		builder = new StringBuilder();
	}

	public void processStartElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	{
		// Names here are compared ignoring case, and a stream tag starts a new live item even
		// while another item is open, because it is tested before the instanceof check.
		if (localName.equalsIgnoreCase(MEDIACLIP)) 
		{
			// The id attribute becomes the item key; primary, order and dayId are copied as given
			// and are null when the attribute is absent.
			mCurrentItem = new VideoItem(attributes.getValue(ID));
			
			mCurrentItem.setField(VideoItem.Fields.primary, attributes.getValue(PRIMARY));
			mCurrentItem.setField(VideoItem.Fields.order, attributes.getValue(ORDER));
			mCurrentItem.setField(VideoItem.Fields.dayid, attributes.getValue(DAYID));

		}

		else if (localName.equalsIgnoreCase(STREAM)) 
		{
			VideoLiveItem currentLiveItem = new VideoLiveItem();
			
			// channel-code starts empty and mediatype is forced to live; the id gets a live
			// prefix, so channelId 7 gives live7, and a missing channelId gives livenull by string
			// concatenation.
			currentLiveItem.setField(VideoLiveItem.Fields.channelcode, "");
			currentLiveItem.setField(VideoLiveItem.Fields.mediatype, "live");
			currentLiveItem.setField(VideoLiveItem.Fields.id, "live" + attributes.getValue(CHANNEL_ID));
			currentLiveItem.setField(VideoLiveItem.Fields.shorttitle, attributes.getValue(NAME));
			mCurrentItem = currentLiveItem;
		}
		else if (mCurrentItem instanceof VideoLiveItem)
		{
			// Only the cdn attribute is stored at the url start tag; the URL text arrives later,
			// and processEndElement pairs the two when the tag closes.
			if (localName.equalsIgnoreCase(URL))
			{
				((VideoLiveItem)mCurrentItem).setField(VideoLiveItem.Fields.cdn, attributes.getValue(CDN));
			}
		}

	}

	/**
	 * Fill in the parsed values based on the endElement.
	 */

	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);
		try
		{
			// Exceptions from field handling are swallowed, so one bad element does not stop the
			// parse.
			processEndElement(uri, localName, qName);

			builder.setLength(0);
		}
		catch (Exception e)
		{

		}
	}

	public void processEndElement(String uri, String localName, String qName) throws SAXException
	{
		try 
		{
			// Live items are tested first because VideoLiveItem is a subclass of VideoItem and
			// would otherwise match the clip branch; unlike the start-tag code, most live element
			// names here are compared with case.
			if (mCurrentItem instanceof VideoLiveItem)
			{
				VideoLiveItem currentLiveItem = (VideoLiveItem)mCurrentItem;

				if (localName.equals(STREAM)) 
				{
					if (currentLiveItem != null) {
						mVideoItem.add(currentLiveItem);
					}
				}
				else if (localName.equals(URL)) 
				{
					String url = builder.toString().trim();
					if (url.length() > 1)
					{
						currentLiveItem.addUrlItem(currentLiveItem.getField(VideoLiveItem.Fields.cdn), url);
					}
				}
				else if (localName.equals(LIVE)) 
				{
					currentLiveItem.setField(VideoLiveItem.Fields.live, builder.toString().trim());
				}
				else if (localName.equals(SHOW)) 
				{
					currentLiveItem.setField(VideoLiveItem.Fields.show, builder.toString().trim());
				}
				else if (localName.equals(MESSAGE))
				{
					currentLiveItem.setField(VideoLiveItem.Fields.abstractstring, builder.toString().trim());
				}
				else if (localName.equals(SLATE_IMAGE)) 
				{
					currentLiveItem.setField(VideoLiveItem.Fields.slate, builder.toString().trim());
				}
				else if (localName.equals(THUMB)) 
				{
					// A live item's thumb text is stored as its medium thumbnail, which
					// getImageFileURL prefers.
					currentLiveItem.setField(VideoLiveItem.Fields.mediumthumb, builder.toString().trim());
				}
				else if (!localName.equals(GEOBLOCK)) 
				{
					// The geoblock tag itself is ignored.
					if (localName.equalsIgnoreCase(CHANNELCODE)) 
					{
						currentLiveItem.setField(VideoLiveItem.Fields.channelcode, builder.toString().trim());
					}
					else if (localName.equalsIgnoreCase(VideoFeedHandler.PREROLL)) 
					{
						mCurrentItem.setField(VideoItem.Fields.preroll, builder.toString().trim());
					}
				}
			}
			else if (mCurrentItem instanceof VideoItem)
			{
				// Reached only for items that are not live; when mCurrentItem is null neither
				// branch matches and the text is discarded.
				if (localName.equalsIgnoreCase(VideoFeedHandler.MEDIACLIP)) 
				{
					if (mCurrentItem != null) {
						mVideoItem.add(mCurrentItem);
						// Clearing the current item keeps text from elements between clips out of
						// the finished one.
						mCurrentItem = null;
					}
	
				} else if (localName.equalsIgnoreCase(VideoFeedHandler.PREROLL)) 
				{
					mCurrentItem.setField(VideoItem.Fields.preroll, builder.toString().trim());
				} else if (localName.equalsIgnoreCase(VideoFeedHandler.SHORTTITLE)) 
				{
					mCurrentItem.setField(VideoItem.Fields.shorttitle, builder.toString().trim());
				} else if (localName.equalsIgnoreCase(VideoFeedHandler.SMALLTHUMB)) 
				{
					mCurrentItem.setField(VideoItem.Fields.smallthumb, builder.toString().trim());
				} else if (localName.equalsIgnoreCase(VideoFeedHandler.MEDIUMTHUMB)) 
				{
					mCurrentItem.setField(VideoItem.Fields.mediumthumb, builder.toString().trim());
	
				} else if (localName.equalsIgnoreCase(VideoFeedHandler.SHORTTITLE)) 
				{
					mCurrentItem.setField(VideoItem.Fields.shorttitle, builder.toString().trim());
				} else if (localName.equalsIgnoreCase(VideoFeedHandler.ABSTRACT)) 
				{
					mCurrentItem.setField(VideoItem.Fields.abstractstring, builder.toString().trim());
				} else if (localName.equalsIgnoreCase(VideoFeedHandler.MEDIAURL)) 
				{
					mCurrentItem.setField(VideoItem.Fields.mediaurl, builder.toString().trim());
				} else if (localName.equalsIgnoreCase(VideoFeedHandler.MEDIATYPE)) 
				{
					mCurrentItem.setField(VideoItem.Fields.mediatype, builder.toString().trim());
	
				} else if (localName.equalsIgnoreCase(VideoFeedHandler.TIME)) 
				{
					mCurrentItem.setField(VideoItem.Fields.time, builder.toString().trim());
				} else if (localName.equalsIgnoreCase(VideoFeedHandler.DURATION)) 
				{
					mCurrentItem.setField(VideoItem.Fields.duration, builder.toString().trim());
				} else if (localName.equalsIgnoreCase(VideoFeedHandler.DATE)) 
				{
					mCurrentItem.setField(VideoItem.Fields.date, builder.toString().trim());
				} 
			} // finish else if
			
			builder.setLength(0);		
		} catch (Exception e)
		{
		}
	}

	/**
	 * Returns the result vector itself rather than a copy, so it is null when the empty
	 * constructor was used and the field was never assigned.
	 */
	public Vector<VideoItem> getItems(){
		return mVideoItem;
	}

}
