package com.ibm.events.android.core;

/**
 * A vector of video items.
 */

public class VideoItemVector extends PVector<VideoItem> 
{
	/**
	 * Serial version for the serializable PVector base.
	 */
	private static final long serialVersionUID = 1L;
}
