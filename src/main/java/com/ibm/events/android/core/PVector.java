/*
 * A Vector that also holds a Properties map of string keys and values, read and written through
 * the PropertiesHolder methods.
 */
package com.ibm.events.android.core;

import java.util.Collection;
import java.util.Properties;
import java.util.Vector;

public class PVector<E> extends Vector<E> implements PropertiesHolder {

	private static final long serialVersionUID = 1L;

	private Properties mProps;
	public PVector() {
		mProps = new Properties();
	}
	public PVector(Collection<? extends E> c) {
		super(c);
		mProps = new Properties();
	}
	@Override
	public String getProperty(String key, String defaultValue) {
		return mProps.getProperty(key, defaultValue);
	}
	@Override
	public void setProperty(String key, String value) {
		mProps.setProperty(key, value);	
	}
	/**
	 * Stores the given object itself, so later setProperty calls write into the caller's map.
	 */
	public void setProperties(Properties props) {
		mProps = props;
	}


}
