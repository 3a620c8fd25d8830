/*
 * Builds a PhotoGalleryVector of gallery summaries from an XML feed through SAX callbacks, and
 * PhotoGalleryItemDownloaderTask supplies this handler through newHandler. Each gallery start tag
 * opens a PhotoGalleryItem from its id attribute. The gallery's title, thumb-url, medium-url, date
 * and count children fill its fields, and the gallery end tag appends it. An inphotos flag shields
 * the gallery's fields from anything nested in its photos list.
 */
package com.ibm.events.android.core;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
 *  <gallery id="f0a8f402-fa97-1db6-455e-ed83cc2d6d7f">
      <title>...</title>
      <thumb-url>...</thumb-url>
      <medium-url>...</medium-url>
      <date>2013-05-16</date>
      <count>1</count>
      <photos>
        <photo id="c9afd1fd-4692-15fc-cd26-debd7c415d47" is-vimeo="true">
            <order>1</order>
            <caption/>
            <credit/>
        </photo>
      </photos>
    </gallery>
 */
public class PhotoGalleryFeedHandler extends BaseDefaultHandler
{
	
	public static String GALLERY = "gallery";
	public static String DATE = "date";
	public static String ID = "id";
	public static String TITLE = "title";
	public static String COUNT = "count";
	public static String THUMB_URL = "thumb-url";
	public static String MEDIUM_URL = "medium-url";
	public static String PHOTOS = "photos";
	
	public PhotoGalleryItem mCurrentItem;
	/**
	 * Set at a photos start tag and cleared at its end tag; while it is set, field end tags are
	 * not copied.
	 */
	protected boolean inphotos = false;
	
	public PhotoGalleryVector mGalleryItems;

	PhotoGalleryFeedHandler(AppSettingsAcceptor pAcceptor)
	{
		mAcceptor = pAcceptor;
		
		mGalleryItems = new PhotoGalleryVector();
	}

	@Override
	public void characters(char ch[], int start, int length) throws SAXException 
	{
		super.characters(ch, start, length);
		
	    builder.append(ch, start, length);		
	}

	@Override
	public PhotoGalleryVector getItems()
	{
		return mGalleryItems;
	}	

	//============ XML READING HANDLERS ========================== 
	@Override
	public void startElement( String uri, String localName, String name, Attributes attributes ) throws SAXException
	{   
	   // Start tags are matched case-sensitively here, while end tags, except photos, are matched
	   // ignoring case.
	   if(localName.equals(GALLERY))
	   {
		   mCurrentItem = new PhotoGalleryItem(attributes.getValue(ID));
	   }
	   else if (localName.equals(PHOTOS))
	   {
		   inphotos=true;
	   }
	       
	   //Reset the buffer ready for the next set of data
	   builder = new StringBuilder( );
	}   

	//======================================
	//=== Parsing code 
	//======================================
	@Override 
	public void endElement( String uri, String localName, String name) throws SAXException
	{ 
	   super.endElement(uri, localName, name);

	   // This check runs before the inphotos branch; the gallery tag itself matches no field name,
	   // so it only appends and clears the item.
	   if (localName.equalsIgnoreCase(GALLERY))
	   {
		   mGalleryItems.add(mCurrentItem);
		   mCurrentItem = null;
	   }
	   
	   // Example: a caption inside photos/photo ends while inphotos is true, so no gallery field
	   // changes; the gallery's own title ends while the flag is false and is stored trimmed.
	   if (!inphotos)
	   {
		   if (localName.equalsIgnoreCase(TITLE))
		   {
			   // Field tags need an open gallery, since mCurrentItem is null outside one.
			   mCurrentItem.setField(PhotoGalleryItem.Fields.title, builder.toString().trim());
		   }
		   else if (localName.equalsIgnoreCase(THUMB_URL))
		   {
			   mCurrentItem.setField(PhotoGalleryItem.Fields.thumburl, builder.toString().trim());
		   }
		   else if (localName.equalsIgnoreCase(MEDIUM_URL))
		   {
			   mCurrentItem.setField(PhotoGalleryItem.Fields.mediumurl, builder.toString().trim());
		   }
		   else if (localName.equalsIgnoreCase(DATE))
		   {
			   mCurrentItem.setField(PhotoGalleryItem.Fields.date, builder.toString().trim());
		   }
		   else if (localName.equalsIgnoreCase(COUNT))
		   {
			   mCurrentItem.setField(PhotoGalleryItem.Fields.count, builder.toString().trim());
		   }
	   }
	   else if (localName.equals(PHOTOS))
	   {
		   inphotos=false;
	   }
	   
	   //Reset the buffer ready for the next set of data
	   builder.setLength( 0 );
	}
}
