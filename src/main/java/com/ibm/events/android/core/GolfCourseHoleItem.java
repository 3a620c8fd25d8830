/*
 * Hole variant of the landmark item. Its Fields enum repeats the landmark fields in the same
 * order, so shared ordinals such as title (1) address the same slot. It then appends par and
 * yards, which raises getFieldCount from 15 to 17.
 */
package com.ibm.events.android.core;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Vector;

public class GolfCourseHoleItem extends GolfCourseLandmarkItem {

	public static final String HOLE = "hole";
	
	public GolfCourseHoleItem() {
		super();
	}

	public GolfCourseHoleItem(ArrayList fields) {
		super(fields);
	}

	public GolfCourseHoleItem(Parcel source) {
		super(source);
	}
	
	public GolfCourseHoleItem(String id) {
		super(id);
	}

	public GolfCourseHoleItem(Vector<String> fields) {
		super(fields);
	}
	

	/**
	 * The order must match GolfCourseLandmarkItem.Fields, since inherited code indexes fields by
	 * ordinal.
	 */
	public enum Fields {
		id, title, subtitle, type,
		baseurl,
		imageurlland,imageurlport,
		thumburl,
		storythumb,
		storyurl,
		videothumb,videolowurl,videomedurl,videohighurl,
		feedurl,
		par,yards
	}
	
	@Override
	public String getItemType() {
		return HOLE;
	}

	@Override
	public int getFieldCount() {
		return GolfCourseHoleItem.Fields.values().length;
	}
	
}
