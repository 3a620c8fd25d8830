/*
 * A named vector type for GenericListItem values, adding nothing to PVector.
 */
package com.ibm.events.android.core;

public class GenericListItemVector extends PVector<GenericListItem>
{
	private static final long serialVersionUID = 1L;
	
}
