/*
 * Turns a photo XML feed into a PhotoItemVector through SAX callbacks. A photo start tag opens a
 * PhotoItem keyed by its order attribute, and the text of its thumb, large, caption and credit
 * children fills that item's fields. The photo end tag appends the item to the vector, and
 * getItems returns the vector built so far, so read it after parsing ends.
 */
package com.ibm.events.android.core;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PhotoFeedHandler extends BaseDefaultHandler
{
	
	/**
	 * Element names are matched against the SAX local name ignoring case.
	 */
	private static String PHOTO = "photo";
	private static String ID = "order";
	private static String THUMBURL = "thumb";
	private static String IMAGEURL = "large";
	private static String CAPTION = "caption";
	private static String CREDIT = "credit";
	
	private PhotoItem mCurrentItem;
	private PhotoItemVector mPhotoItems;

	public PhotoFeedHandler(AppSettingsAcceptor pAcceptor)
	{
		mAcceptor = pAcceptor;
		
		mPhotoItems = new PhotoItemVector();
	}
	
	@Override
	public void characters(char ch[], int start, int length) throws SAXException 
	{
		super.characters(ch, start, length);
		
	    builder.append(ch, start, length);		
	}

	@Override
	public PhotoItemVector getItems()
	{
		return mPhotoItems;
	}	
	
	//============ XML READING HANDLERS ========================== 
	@Override
	public void startElement( String uri, String localName, String name, Attributes attributes ) throws SAXException
	{   
	   super.startElement(uri, localName, name, attributes);
	 
	   if(localName.equalsIgnoreCase(PHOTO))
	   {
		   mCurrentItem = new PhotoItem(attributes.getValue(ID));
	   }
	       
	   // Because the buffer is reset at each start tag, only a field's own text is kept; for
	   // example, <caption> Sunset </caption> stores "Sunset" after trimming.
	   builder = new StringBuilder( );
	}   

	//======================================
	//=== Parsing code 
	//======================================
	@Override 
	public void endElement( String uri, String localName, String name) throws SAXException
	{ 
	   super.endElement(uri, localName, name);
	   
	   if (localName.equalsIgnoreCase(PHOTO))
	   {
		   mPhotoItems.add(mCurrentItem);
		   mCurrentItem = null;
	   }
	   else if (localName.equalsIgnoreCase(THUMBURL))
	   {
		   // Field tags are expected inside a photo element, since that is the only place where
		   // mCurrentItem is non-null.
		   mCurrentItem.setField(PhotoItem.Fields.mThumbUrl, builder.toString().trim());		   
	   }
	   else if (localName.equalsIgnoreCase(IMAGEURL))
	   {
		   mCurrentItem.setField(PhotoItem.Fields.mImageUrl, builder.toString().trim());
	   }
	   else if (localName.equalsIgnoreCase(CAPTION))
	   {
		   mCurrentItem.setField(PhotoItem.Fields.mCaption, builder.toString().trim());
	   }
	   else if  (localName.equalsIgnoreCase(CREDIT))
	   {
		   mCurrentItem.setField(PhotoItem.Fields.mCredit, builder.toString().trim());
	   }
	   
	   //Reset the buffer ready for the next set of data
	   builder.setLength( 0 );
	   
	}   
}
