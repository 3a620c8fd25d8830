/*
 * Parses a score feed with SAX into a vector of score items. startDocument creates the vector and
 * text buffer, characters collects element text, and endElement turns each match element's text
 * into an item through the acceptor and each header element's text into a date and a unit setting.
 * getItems then stamps date and measure properties on the vector. Because the vector exists only
 * after startDocument, getItems should be called only once a document has been parsed.
 */
package com.ibm.events.android.core;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import org.xml.sax.SAXException;

public class TennisScoreFeedHandler extends BaseDefaultHandler {	    
	// ===========================================================
	// Fields
	// ===========================================================	
    private final static String MATCH = "m";
    private final static String UPDATE = "u";
    private final static String HEADER = "h";
    
    private String mDate;
    private boolean mImperial;
	private TennisScoreItemVector mTennisScoreItems;
	private TennisScoreItem mCurrentItem = null;
  
    // ===========================================================
    // Methods - SAX Handling
    // ===========================================================
    public TennisScoreFeedHandler(AppSettingsAcceptor acceptor)
    {
    	super();
    	mDate = "";
    	mImperial = false;
    	mAcceptor = acceptor;
    }

    @Override
    public void characters(final char[] ch, final int start, final int length) throws SAXException {
        super.characters(ch, start, length);
        this.builder.append(ch, start, length);
    }

    @Override
    public void startDocument() throws SAXException {
    	super.startDocument();
		this.mTennisScoreItems = new TennisScoreItemVector();
		this.builder = new StringBuilder();
    }

    @Override
    public void endElement(final String uri, final String localName, final String name)
            throws SAXException {
    	super.endElement(uri, localName, name);
    	
    	// determine the type of element
    	if (localName.equalsIgnoreCase(MATCH))
    	{
    		// The acceptor's result must be a TennisScoreItem; otherwise the cast throws out of
    		// the parse.
    		mCurrentItem = (TennisScoreItem)mAcceptor.createFeedItemObject(builder.toString().trim());
    		mTennisScoreItems.add(mCurrentItem);
    	}
    	else if (localName.equalsIgnoreCase(UPDATE))
    	{
    		// updates are ignored
    	}
    	else if (localName.equalsIgnoreCase(HEADER))
    	{
    		// read header detail
    		readHeaderLine(builder.toString().trim());
    	}
    	// Clearing the buffer after every end tag means each element sees only the text that
    	// arrived since the previous end tag.
    	builder.setLength(0);
    }
    
    private void readHeaderLine(String header)
    {
    	// pull out timestamp
    	String[] elems = header.split("\\|");
    	
		try 
		{
			// The first field is seconds since the epoch, multiplied by 1000 for Date and shown as
			// a long date in GMT-5. If parsing fails, mDate stays empty. If only the second field
			// is missing, the date is kept and the units stay metric.
			long date = Long.parseLong(elems[0]);
			
			// format date
			DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
			df.setTimeZone(TimeZone.getTimeZone("GMT-5"));
			mDate = df.format(new Date(date*1000));
			
			// units for score screen
			mImperial = elems[1].equalsIgnoreCase("i");
		} 
		catch (Exception e) 
		{
			// these are not fatal errors
		}				
    }
    
    public Vector<TennisScoreItem> getItems()
    {	
    	mTennisScoreItems.setProperty("date", mDate);
    	if (mImperial)
    		mTennisScoreItems.setProperty("measure", "imperial");
    	else
    		mTennisScoreItems.setProperty("measure", "metric");
        return this.mTennisScoreItems;
    }    
}
