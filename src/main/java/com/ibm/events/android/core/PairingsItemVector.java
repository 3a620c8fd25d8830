/*
 * Vector of PairingsItem groups that also carries string properties.
 */
package com.ibm.events.android.core;

public class PairingsItemVector extends PVector<PairingsItem> {
	private static final long serialVersionUID = 1L;	
}
