/*
 * A PVector typed to hold TweetItem entries, with a fixed serial version.
 */
package com.ibm.events.android.core;

public class TweetsItemVector extends PVector<TweetItem>
{
	private static final long	serialVersionUID	= 1L;
}
