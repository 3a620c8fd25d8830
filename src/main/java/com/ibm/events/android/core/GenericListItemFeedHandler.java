/*
 * A SAX handler that turns each item element into a GenericListItem built from its attributes. It
 * keeps only items that have a name and a visible value other than "0", and collects them in
 * document order in a vector returned by getItems.
 */
package com.ibm.events.android.core;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GenericListItemFeedHandler extends BaseDefaultHandler
{
  /**
   * Text is gathered only when builder has been set elsewhere. This class never creates it, so
   * characters appends nothing on its own.
   */
  protected StringBuilder builder;
    
	public static final String
		ITEM =			"item",
		
		NAME =			"name",
		ENABLED = 		"enabled",
		VISIBLE =		"visible",
		MESSAGE =		"message",
		ACTIVITY = 		"activity",
		URL =			"url";
	
  private GenericListItemVector mItems;
  
	public GenericListItemFeedHandler() 
	{
		super();
	  mItems = new GenericListItemVector();
	}
	
  public void characters(char ch[], int start, int length) throws SAXException 
  {
      super.characters(ch, start, length);
    if (builder != null) 
    {
      builder.append(ch, start, length);
    }
  }

  public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
  {
    super.startElement(uri, localName, name, attributes);
    try 
    {
      // Compares the local name without case, so <Item> also matches.
      if (localName.equalsIgnoreCase(ITEM)) 
      {
      	// Missing attributes come back null. clearNulls turns them into empty strings before
      	// storing, except name, which must be present.
      	GenericListItem item = new GenericListItem(attributes.getValue(NAME));
            item.activity = attributes.getValue(ACTIVITY);
          item.enabled = attributes.getValue(ENABLED);
            item.message = attributes.getValue(MESSAGE);
            item.url = attributes.getValue(URL);
            item.visible = attributes.getValue(VISIBLE);
        
          // A missing name makes a null item, which is dropped. visible="0" also drops the item.
          if ((item != null) && (item.isNullItem() != true) && (item.isVisible()))
        	{
          	item.clearNulls();
              mItems.add(item);
          }
      }
    } 
    catch (NullPointerException e) 
    {
    }
  }
  
  /**
   * Returns the live vector, so further parsing adds to the list the caller holds.
   */
  public Vector<GenericListItem> getItems() 
  {
    return mItems;
  }    
}
