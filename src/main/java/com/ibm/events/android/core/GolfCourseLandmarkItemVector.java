/*
 * Typed PVector of landmark items: the collection GolfCourseLandmarkFeedHandler fills and returns.
 */
package com.ibm.events.android.core;

public class GolfCourseLandmarkItemVector extends PVector<GolfCourseLandmarkItem> {
	private static final long serialVersionUID = 1L;
}
