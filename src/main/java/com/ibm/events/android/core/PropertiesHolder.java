/*
 * Contract for storing string properties by key and reading them back, with a caller-supplied
 * default argument.
 */
package com.ibm.events.android.core;

public interface PropertiesHolder {
	public void setProperty(String key, String value);
	public String getProperty(String key, String defaultreturn);
}
