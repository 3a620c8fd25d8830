/*
 * A PVector typed to hold TennisScoreItem entries, with a fixed serial version.
 */
package com.ibm.events.android.core;

public class TennisScoreItemVector extends PVector<TennisScoreItem>
{
	private static final long	serialVersionUID	= 1L;
}
