/*
 * SAX handler that turns a tweets XML feed into a TweetsItemVector. Opening a tweet element starts
 * a new TweetItem; closing each known child element copies its trimmed text into the matching
 * field; closing the tweet derives its id and appends the item. Text is gathered in the shared
 * builder, which every start tag replaces and every end tag empties, so each field sees only its
 * own element's text.
 */
package com.ibm.events.android.core;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TweetsFeedHandler extends BaseDefaultHandler
{
	private static String	TWEET		= "tweet";
	private static String	IMAGE		= "bio_url";
	private static String	MESSAGE		= "status";
	private static String	USER		= "username";
	private static String	FULLNAME	= "fullname";
	private static String	TIME		= "status_formatted_time";
	private TweetItem		mCurrentItem;
	private TweetsItemVector	mTweetItems;

	public TweetsFeedHandler(AppSettingsAcceptor acceptor)
	{
	    mAcceptor = acceptor;
	    mTweetItems = new TweetsItemVector();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		super.characters(ch, start, length);
		builder.append(ch, start, length);
	}

	public TweetsItemVector getItems()
	{
		return mTweetItems;
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, name, attributes);
		// Child field elements must sit inside a tweet element, because mCurrentItem is null
		// outside one.
		if (localName.equalsIgnoreCase(TWEET))
		{
			mCurrentItem = new TweetItem();
		}
		builder = new StringBuilder();
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException
	{
		super.endElement(uri, localName, name);
		if (localName.equalsIgnoreCase(TWEET))
		{
		    // The id hashes user name, time and message, so it is built only once those children
		    // have closed.
		    mCurrentItem.buildTweetId();
			mTweetItems.add(mCurrentItem);
			mCurrentItem = null;
		}
		else if (localName.equalsIgnoreCase(TIME))
			mCurrentItem.setField(TweetItem.Fields.mTimeStamp, builder.toString().trim());
		else if (localName.equalsIgnoreCase(USER))
			mCurrentItem.setField(TweetItem.Fields.mUserName, builder.toString().trim());
		else if (localName.equalsIgnoreCase(FULLNAME))
			mCurrentItem.setField(TweetItem.Fields.mName, builder.toString().trim());
		else if (localName.equalsIgnoreCase(MESSAGE))
			mCurrentItem.setField(TweetItem.Fields.mMessage, builder.toString().trim());
		else if (localName.equalsIgnoreCase(IMAGE))
			mCurrentItem.setField(TweetItem.Fields.mIconUrl, builder.toString().trim());
		builder.setLength(0);
	}
}
