/*
 * Vector of NewsItem entries that also carries string properties.
 */
package com.ibm.events.android.core;

public class NewsItemVector extends PVector<NewsItem> {
	private static final long serialVersionUID = 1L;	
}
