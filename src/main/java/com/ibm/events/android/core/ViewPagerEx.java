package com.ibm.events.android.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The support ViewPager under the name that the photo layout gives it.
 */
public class ViewPagerEx extends ViewPager {

	public ViewPagerEx(Context context) {
		super(context);
	}

	/**
	 * Needed for inflation from layout XML.
	 */
	public ViewPagerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
