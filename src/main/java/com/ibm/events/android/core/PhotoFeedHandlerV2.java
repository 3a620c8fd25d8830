/*
 * Collects the photos of one requested gallery from an XML feed through SAX callbacks. The gallery
 * id given to the constructor is compared with each gallery element's id attribute. While the
 * matching gallery is open, each photo opens a PhotoItem, and the photo's image-url, medium-url,
 * caption and credit children fill its fields. The photo's end tag appends it to the vector that
 * getItems returns. Photos of other galleries are ignored, because every end-tag action depends on
 * the same flag.
 */
package com.ibm.events.android.core;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
* 
* Parser for a photo feed
* 
* handler.
* 
* Builds photo items of the requested gallery from an XML data feed.
* 
*/
public class PhotoFeedHandlerV2 extends BaseDefaultHandler
{
    private static String GALLERY = "gallery";
    private static String ID = "id";
    private static String PHOTO = "photo";
    private static String IMAGEURL = "image-url";
    private static String MEDIUMURL = "medium-url";
    private static String CAPTION = "caption";
    private static String CREDIT = "credit";

    private PhotoItem mCurrentItem;
    private PhotoItemVector mPhotoItems;
    
    // requested galleryId
    private String  galleryId;
    /**
     * True only between the start and end tags of a gallery whose id attribute equals galleryId.
     */
    private boolean parsingGalleryId = false;

    public PhotoFeedHandlerV2(AppSettingsAcceptor pAcceptor, String pGalleryId)
    {
    	mAcceptor = pAcceptor;
    	
    	mPhotoItems = new PhotoItemVector();
    	
    	// requested gallery
    	galleryId = pGalleryId;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.events.android.core.BaseDefaultHandler#characters(char[], int, int)
     */
    public void characters(char ch[], int start, int length) throws SAXException 
    {
    	super.characters(ch, start, length);    	
        builder.append(ch, start, length);	    
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.events.android.core.BaseDefaultHandler#getItems()
     */
    public PhotoItemVector getItems()
    {
    	return mPhotoItems;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.events.android.core.BaseDefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement( String uri, String localName, String name, Attributes attributes ) throws SAXException
    {   
        super.startElement(uri, localName, name, attributes);
        
       	// Example: with galleryId "g2" and galleries g1 then g2, photos under g1 are skipped
       	// because the flag is still false, and the flag turns true at g2's start tag.
       	if(localName.equalsIgnoreCase(GALLERY))
       	{
       		// check to see if this is the requested gallery
       		if ( attributes.getValue(ID).equals(galleryId) )
       			parsingGalleryId = true;      		
       	}
       	if(localName.equalsIgnoreCase(PHOTO))
       	{
       		// The photo's own id attribute is passed to the PhotoItem constructor as its key.
       		if ( parsingGalleryId )
       			mCurrentItem = new PhotoItem(attributes.getValue(ID));
       	}
        
        builder = new StringBuilder( );
    }
    
    //======================================
    //=== Parsing code 
    //======================================
    /* (non-Javadoc)
     * @see com.ibm.events.android.core.BaseDefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endElement (String uri, String localName, String name) throws SAXException 
    {
       super.endElement(uri, localName, name);
       // The buffer reset below sits outside the try, so it runs even when a field copy fails.
       try
       {
       
       // Any exception while copying a field is swallowed, for instance a field tag met when no
       // item is open, and the parse goes on with the next element.
       if ( parsingGalleryId )
       {
	       if (localName.equalsIgnoreCase(PHOTO))
	       {
	    	   mPhotoItems.add(mCurrentItem);
	           mCurrentItem = null;
	       }
	       else if (localName.equalsIgnoreCase(GALLERY))
	       {
	    	   if ( parsingGalleryId )
	    	   {
	  			// Clearing the flag at the requested gallery's end tag keeps photos of later
	  			// galleries out of the result.
	  			parsingGalleryId = false;
	   		}
	           mCurrentItem = null;
	       }
	       else if (localName.equalsIgnoreCase(IMAGEURL))
	       {
	           mCurrentItem.setField(PhotoItem.Fields.mImageUrl, builder.toString().trim());
	       }
	       else if (localName.equalsIgnoreCase(MEDIUMURL))
	       {
	           mCurrentItem.setField(PhotoItem.Fields.mMediumUrl, builder.toString().trim());
	       }
	       else if (localName.equalsIgnoreCase(CAPTION))
	       {
	           mCurrentItem.setField(PhotoItem.Fields.mCaption, builder.toString().trim());
	       }
	       else if  (localName.equalsIgnoreCase(CREDIT))
	       {
	           mCurrentItem.setField(PhotoItem.Fields.mCredit, builder.toString().trim());
	       }
       }
       }
       catch(Exception e)
       {
       // do nothing quietly
       }
       
       //Reset the buffer ready for the next set of data
       builder.setLength( 0 );
    }
}
