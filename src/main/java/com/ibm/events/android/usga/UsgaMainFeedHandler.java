/*
 * Collects feed settings from XML as it is parsed. When an element closes, the base handler
 * handles it first; then the trimmed text of the eight radio tags goes into propertiesRadio, and
 * the text of the live and show tags goes into propertiesVideo. After parsing, getItems wraps the
 * inherited properties, the radio properties and the video properties into one vector of three
 * parcelable items. Both classes share the inherited text buffer builder, and this class empties
 * it after every closing tag.
 */
package com.ibm.events.android.usga;

import android.os.Parcelable;

import com.ibm.events.android.core.MainFeedHandler;
import com.ibm.events.android.core.PVector;
import com.ibm.events.android.core.RadioDownloaderTask;
import com.ibm.events.android.core.SettingsDownloaderTask;

import java.util.Properties;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UsgaMainFeedHandler extends MainFeedHandler {

  public static final String RADIO = "radio";
  public static final String ON1 = "radioIsOn_0";
  public static final String URL1 = "url";
  public static final String ON2 = "radioIsOn_1";
  public static final String URL2 = "url2";
  public static final String ON3 = "radioIsOn_2";
  public static final String URL3 = "url3";
  public static final String ON4 = "radioIsOn_3";
  public static final String URL4 = "url4";

  public static final String LIVE = "live";
  public static final String SHOW = "show";
	 
  /**
   * Only endElement fills these. A tag that repeats overwrites its earlier value, because
   * setProperty keeps one value per name.
   */
  protected Properties propertiesRadio = new Properties();
  protected Properties propertiesVideo = new Properties();

  @Override
  public void startDocument() throws SAXException {
	super.startDocument();
  }

  @Override
  public void startElement(String uri, String localName, String name,Attributes attributes) throws SAXException {
	super.startElement(uri, localName, name, attributes);
    
  }

  @Override
  public void endElement(String uri, String localName, String name)  throws SAXException {
    
    // The base handler runs first so that it still sees the element's accumulated text before
    // setLength(0) below clears it.
    super.endElement(uri, localName, name);
    
    try{
	  if(localName.equalsIgnoreCase(ON1)
    		  || localName.equalsIgnoreCase(ON2)
    		  || localName.equalsIgnoreCase(ON3)
    		  ||localName.equalsIgnoreCase(ON4)
    		  ||localName.equalsIgnoreCase(URL1) 
    		  || localName.equalsIgnoreCase(URL2) 
    		  || localName.equalsIgnoreCase(URL3) 
    		  || localName.equalsIgnoreCase(URL4))   		
          propertiesRadio.setProperty(localName, builder.toString().trim());
	  //****** Handle video options
	  else if (localName.equalsIgnoreCase(LIVE)
		  || localName.equalsIgnoreCase(SHOW)) 
	      propertiesVideo.setProperty(localName, builder.toString().trim());

      builder.setLength(0);
    }catch(Exception e){}
  }

  @Override
  public Vector<?> getItems() {
	// The item order is fixed: settings first, then radio, then video.
	PVector<Parcelable> ret = new PVector<Parcelable>();
	ret.add(new SettingsDownloaderTask.SettingsItem(properties));

    ret.add(new RadioDownloaderTask.RadioItem(propertiesRadio));

    ret.add(new UsgaSettingsDownloaderTask.VideoSettingsItem(propertiesVideo));
    	
    return ret;
  }
}
