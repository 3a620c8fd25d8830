/*
 * Parses a news feed into NewsItem objects with SAX callbacks. An article start tag opens an item
 * with its id and copies the type, order, dateId and dayId attributes onto it. Each recognised
 * child end tag stores that child's trimmed text on the open item. Text collects in builder, which
 * is reset at every start tag and cleared after each end tag. Finished articles are appended in
 * document order to the vector that getItems returns.
 */
package com.ibm.events.android.core;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NewsFeedHandler extends BaseDefaultHandler
{

	public static final String  ARTICLE     = "article";

	public static final String  ID          = "id";
	public static final String  TYPE        = "type";
	public static final String  ORDER       = "order";
	public static final String  DATEID      = "dateId";
	public static final String  DAYID       = "dayId";

	public static final String  TITLE          = "title";
	public static final String  SHORTTITLE     = "shortTitle";
	public static final String  LONGABSTRACT   = "abstract";
	public static final String  SHORTABSTRACT  = "shortAbstract";
	public static final String  THUMBURL       = "thumbUrl";
	public static final String  URL            = "url";
	public static final String  MOBILEURL      = "mobileurl";
	public static final String  LONGDATE       = "longDate";
	public static final String  MEDIUMDATE     = "mediumDate";
	public static final String  TIME           = "time";
	public static final String  HASVIDEO       = "hasVideo";

	private NewsItem          mCurrentItem;
	private NewsItemVector  mNewsItems;

	public NewsFeedHandler(final AppSettingsAcceptor acceptor)
	{
		mAcceptor = acceptor;
		mNewsItems = new NewsItemVector();
	}

	public void characters(final char[] ch, final int start, final int length)
	   throws SAXException
	{
		super.characters(ch, start, length);
		builder.append(ch, start, length);
	}

	public void startElement(final String uri, final String localName,
	   final String name, final Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, name, attributes);
		if (localName.equalsIgnoreCase(ARTICLE))
		{
			// SAX getValue returns null for a missing attribute, so any absent attribute leaves
			// its field null.
			mCurrentItem = new NewsItem(attributes.getValue(ID));
			mCurrentItem.setField(NewsItem.Fields.type, attributes.getValue(TYPE));
			mCurrentItem.setField(NewsItem.Fields.order, attributes.getValue(ORDER));
			mCurrentItem.setField(NewsItem.Fields.dateid, attributes.getValue(DATEID));
			mCurrentItem.setField(NewsItem.Fields.dayid, attributes.getValue(DAYID));
		}

		// A new builder at each start tag drops text before a child tag, so each field gets only
		// its own element's text.
		builder = new StringBuilder();
	}

	public void endElement(final String uri, final String localName,
	   final String name) throws SAXException
	{
		super.endElement(uri, localName, name);
		try
		{
			// Tag names match case-insensitively, so <URL> and <url> both fill url; mobileurl has
			// its own tag and field.
			if (localName.equalsIgnoreCase(ARTICLE))
			{
				// The null check means an end tag without an open article adds nothing.
				if (mCurrentItem != null)
				{
					mNewsItems.add(mCurrentItem);
					mCurrentItem = null;
				}
			}
			else if (localName.equalsIgnoreCase(TITLE))
			{
				// A text element outside any article finds mCurrentItem null, and the exception is
				// swallowed by the catch below.
				mCurrentItem.setField(NewsItem.Fields.title, builder.toString().trim());
			}
			else if (localName.equalsIgnoreCase(SHORTTITLE))
			{
				mCurrentItem.setField(NewsItem.Fields.shorttitle, builder.toString().trim());
			}
			else if (localName.equalsIgnoreCase(LONGABSTRACT))
			{
				mCurrentItem.setField(NewsItem.Fields.longabstract, builder.toString().trim());
			}
			else if (localName.equalsIgnoreCase(SHORTABSTRACT))
			{
				mCurrentItem.setField(NewsItem.Fields.shortabstract, builder.toString().trim());
			}
			else if (localName.equalsIgnoreCase(THUMBURL))
			{
				mCurrentItem.setField(NewsItem.Fields.thumburl, builder.toString().trim());
			}
			else if (localName.equalsIgnoreCase(URL))
			{
				mCurrentItem.setField(NewsItem.Fields.url, builder.toString().trim());
			}
			else if (localName.equalsIgnoreCase(MOBILEURL))
			{
				mCurrentItem.setField(NewsItem.Fields.mobileurl, builder.toString().trim());
			}
			else if (localName.equalsIgnoreCase(LONGDATE))
			{
				mCurrentItem.setField(NewsItem.Fields.longdate, builder.toString().trim());
			}
			else if (localName.equalsIgnoreCase(MEDIUMDATE))
			{
				mCurrentItem.setField(NewsItem.Fields.mediumdate, builder.toString().trim());
			}
			else if (localName.equalsIgnoreCase(TIME))
			{
				mCurrentItem.setField(NewsItem.Fields.time, builder.toString().trim());
			}
			else if (localName.equalsIgnoreCase(HASVIDEO))
			{
				mCurrentItem.setField(NewsItem.Fields.hasvideo, builder.toString().trim());
			}
			// This is skipped when an exception is caught; the next start tag replaces the builder
			// anyway.
			builder.setLength(0);
		}
		catch (final Exception e)
		{
		}
	}

	/**
	 * Returns the handler's own vector, not a copy, in the order the articles closed.
	 */
	public Vector<NewsItem> getItems()
	{
		return mNewsItems;
	}
}
