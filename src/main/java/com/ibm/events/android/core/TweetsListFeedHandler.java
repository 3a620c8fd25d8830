package com.ibm.events.android.core;

import android.text.Html;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler for an Atom feed that maps entries to TweetItem fields.
 */
public class TweetsListFeedHandler extends BaseDefaultHandler
{

  private static String ENTRY = "entry";
  private static String TITLE = "title";
  private static String CONTENT = "content";
  private static String  PUBLISHED= "published";
  private static String LINK = "link";
  private static String AUTHOR = "author";
  private static String NAME = "name";
  private static String TYPE = "type";
  private static String ID = "id";
  private TweetItem mCurrentItem;
  private TweetsItemVector mTweetItems;
  private Link mCurrentLink;
  private Author mCurrentAuthor;

public class Author{
  public String name = null, uri = null;
  public Author(){
    this.name = null;
    this.uri = null;
  }
  public Author(String aName){
    this.name = aName;
  }
}
public class Link{
  public String type = null, href = null;
  public Link(){
    this.type = null;
    this.href = null;
  }
  public Link(String aType){
    this.type = aType;
    this.href = null;
  }
  public Link(String aType, String aHref){
    this.type = aType;
    this.href = aHref;
  }
}
public TweetsListFeedHandler(AppSettingsAcceptor acceptor)
{
    mAcceptor = acceptor;
    mTweetItems = new TweetsItemVector();
    builder = new StringBuilder();
  }
  @Override
  public void characters(char[] ch, int start, int length)throws SAXException
  {
    super.characters(ch, start, length);
    builder.append(ch, start, length);
  }

  public TweetsItemVector getItems()
  {
    return mTweetItems;
  }

  //process the opening tag of elements
  @Override
  public void startElement(String uri, String localName,String name, Attributes attributes) throws SAXException
  {
      // The builder is not reset here, unlike TweetsFeedHandler; each endElement clears it
      // instead.
      if (localName.equalsIgnoreCase(ENTRY))
          {
            mCurrentItem = new TweetItem();
          }
      else if ( localName.equalsIgnoreCase(LINK))
         {
          // The type attribute decides at the closing tag whether the link gives the tweet id or
          // the icon; the address is the href attribute, else the element's text.
          mCurrentLink = new Link(attributes.getValue(TYPE), attributes.getValue("href"));
         }
      else if ( localName.equalsIgnoreCase(AUTHOR))
         {
          mCurrentAuthor = new Author();
         }

}



  //process the closing tag of elements
  @SuppressWarnings("deprecation")
public void endElement(String uri, String localName, String name)throws SAXException
  {
      // The item is added but not cleared, so text after an entry still writes into the last item.
      if (localName.equalsIgnoreCase(ENTRY))
      {
        mTweetItems.add(mCurrentItem);
      }
      else if (localName.equalsIgnoreCase(CONTENT))
      {
          // The content is decoded from HTML, so the message is stored as plain text.
          mCurrentItem.setField(TweetItem.Fields.mMessage, Html.fromHtml(builder.toString()).toString());
      }
      else if (localName.equalsIgnoreCase(PUBLISHED))
      {// convert to a long for comparing time
          // The timestamp is stored as epoch milliseconds in text form so that entries can be
          // compared. If parsing fails, the field keeps its earlier value.
          try {
          String publishTime = builder.toString().trim();
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
          Date d = sdf.parse(publishTime);
          mCurrentItem.setField(TweetItem.Fields.mTimeStamp, Long.toString(d.getTime()));
          } catch (Exception e) {;}
      }
      else if (localName.equalsIgnoreCase(LINK))
      {
          try {
              if (mCurrentLink != null && mCurrentLink.href != null)
              {
                  builder.setLength(0);
                  builder.append(mCurrentLink.href);
              }
              if ((mCurrentLink != null) &&  (mCurrentLink.type != null))
              {
              if ((mCurrentLink.type.equalsIgnoreCase("text/html"))){
                  //the tweet id follows the last slash of the link
                  int index_of_last_slash = builder.toString().trim().lastIndexOf("/");
                  // Example: for the link text ".../status/123", the id is "123". A link with no
                  // slash keeps the whole text.
                  mCurrentItem.setField(TweetItem.Fields.mTweetId, builder.toString().trim().substring(index_of_last_slash + 1));
              }
              else if ((mCurrentLink.type.equalsIgnoreCase("image/jpeg"))){
                  //image link
                  mCurrentItem.setField(TweetItem.Fields.mIconUrl,builder.toString().trim());
              }}
              else{
                  android.util.Log.d("TweetsListFeedHandler.class" ,"Didn't load link properly");
              }} catch (Exception e){;}
              // The link is cleared after every closing link tag, so its type never carries over
              // to the next link.
              mCurrentLink = null;
      }
	else if (localName.equalsIgnoreCase(NAME))
		{
			// A name is used only after an author element has opened, inside an entry.
			if (mCurrentAuthor != null && mCurrentItem != null)
				mCurrentItem.setField(TweetItem.Fields.mName, builder.toString().trim());
		}	else if (localName.equalsIgnoreCase(TITLE) && mCurrentItem != null)
      {
           // The feed's own title, before the first entry, is skipped.
           // the user name precedes the first colon of the title
           String[] title = builder.toString().trim().split(":");
           // If the title has no colon, the whole title becomes the user name.
           mCurrentItem.setField(TweetItem.Fields.mUserName, title[0]);
      }
      builder.setLength(0);

  }
}
