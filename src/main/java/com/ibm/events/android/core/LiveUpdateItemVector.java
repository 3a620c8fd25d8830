/*
 * A PVector whose elements are LiveUpdateItem objects.
 */
package com.ibm.events.android.core;

public class LiveUpdateItemVector extends PVector<LiveUpdateItem> {

	private static final long	serialVersionUID	= 1L;

}
