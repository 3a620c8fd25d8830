/*
 * Base for SAX handlers that build a vector of parsed items, returned by getItems, and collect
 * side values in a Properties map. setProperty discards failures such as a null key or value,
 * which Properties rejects.
 */
package com.ibm.events.android.core;

import java.util.Properties;
import java.util.Vector;

import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseDefaultHandler extends DefaultHandler {
	protected Properties properties;
	protected StringBuilder builder;
	protected AppSettingsAcceptor mAcceptor;
	
	public BaseDefaultHandler(){
		properties = new Properties();
		mAcceptor = null;
	}

	public abstract Vector<?> getItems();

	public Properties getProperties(){
		return properties;
	}
	
	public void setProperty(String key, String value){
		try {
			properties.setProperty(key, value);
		} catch(Exception e) {}
	}
}
