/*
 * Parses a stream feed into LiveVideoItem objects with SAX callbacks. A stream start tag opens an
 * item named by its name attribute, and each recognised child end tag stores that child's trimmed
 * text on the open item. A url element adds a (cdn, url) pair, with the cdn taken from its
 * attribute at the start tag. Text collects in builder, which is reset at every start tag, so only
 * text after the latest start tag counts. Finished items are appended in document order to the
 * vector that getItems returns.
 */
package com.ibm.events.android.core;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LiveVideoFeedHandler extends BaseDefaultHandler {

	public static final String	STREAM		= "stream";	//$NON-NLS-1$

	public static final String	NAME		= "name";		//$NON-NLS-1$
	public static final String	CDN			= "cdn";		//$NON-NLS-1$
	public static final String	URL			= "url";		//$NON-NLS-1$

	public static final String	LIVE		= "live";		//$NON-NLS-1$

	public static final String	SHOW		= "show";		//$NON-NLS-1$
	public static final String	MESSAGE		= "message";	//$NON-NLS-1$
	public static final String	SLATE		= "slateImage";		//$NON-NLS-1$
	public static final String	THUMB		= "thumb";		//$NON-NLS-1$
	public static final String	COURT		= "court";		//$NON-NLS-1$
	public static final String	GEOBLOCK		= "geoblock";		//$NON-NLS-1$

	private LiveVideoItem mCurrentItem;
	private LiveVideoItemVector	mLiveVideoItems;
	/**
	 * Holds the cdn attribute of the open url element until its end tag pairs it with the
	 * element's text.
	 */
	private String currentcdn;
	public LiveVideoFeedHandler(final AppSettingsAcceptor acceptor)
	{
		mAcceptor = acceptor;
		mLiveVideoItems = new LiveVideoItemVector();
	}
	@Override
	public void characters(final char[] ch, final int start, final int length) throws SAXException {
		super.characters(ch, start, length);
		builder.append(ch, start, length);
	}
	@Override
	public void startElement(final String uri, final String localName, final String name,
		final Attributes attributes) throws SAXException
	{
    	super.startElement(uri, localName, name, attributes);
		if (localName.equalsIgnoreCase(STREAM))
		{
			mCurrentItem = new LiveVideoItem(attributes.getValue(NAME));
		}
		else if (localName.equalsIgnoreCase(URL))
		{
			 currentcdn = attributes.getValue(CDN);
		}

		// Starting a new builder here drops any text before a child tag; in <stream
		// name="a">x<live>1</live>, the "x" is lost and live gets "1".
		builder = new StringBuilder();
	}
	@Override
	public void endElement(final String uri, final String localName, final String name) throws SAXException
	{
		super.endElement(uri, localName, name);
		// A child element outside any stream finds mCurrentItem null, and the exception is
		// swallowed here. The builder is then not cleared, but the next start tag replaces it.
		try
		{
			if (localName.equalsIgnoreCase(STREAM))
			{
				if (mCurrentItem != null)
				{
					mLiveVideoItems.add(mCurrentItem);
					mCurrentItem = null;
				}
			}
			else if (localName.equalsIgnoreCase(URL))
			{

				mCurrentItem.addUrlItem(currentcdn,builder.toString().trim());
				currentcdn = null;
			}

			else if (localName.equalsIgnoreCase(LIVE))
			{
				mCurrentItem.setField(LiveVideoItem.Fields.live, builder.toString().trim());
			}
			else if (localName.equalsIgnoreCase(SHOW))
			{
				mCurrentItem.setField(LiveVideoItem.Fields.show, builder.toString().trim());
			}
			else if (localName.equalsIgnoreCase(MESSAGE))
			{
				mCurrentItem.setField(LiveVideoItem.Fields.message, builder.toString().trim());
			}
			else if (localName.equalsIgnoreCase(SLATE))
			{
				mCurrentItem.setField(LiveVideoItem.Fields.slateImage, builder.toString().trim());
			}
			else if (localName.equalsIgnoreCase(THUMB))
			{
				mCurrentItem.setField(LiveVideoItem.Fields.thumb, builder.toString().trim());
			}
			else if (localName.equalsIgnoreCase(COURT))
			{
				mCurrentItem.setField(LiveVideoItem.Fields.court, builder.toString().trim());
			}
			else if (localName.equalsIgnoreCase(GEOBLOCK))
			{
				mCurrentItem.setField(LiveVideoItem.Fields.geoblock, builder.toString().trim());
			}
			builder.setLength(0);
		}
		catch (final Exception e)
		{
		}
	}
	/**
	 * Returns the handler's own vector, not a copy.
	 */
	public Vector<LiveVideoItem> getItems() {
		return mLiveVideoItems;
	}
}
