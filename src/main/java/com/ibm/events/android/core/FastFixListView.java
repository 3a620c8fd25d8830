/*
 * A ListView with helpers that make it redo work usually caused by layout changes: rerunning its
 * size-change logic, rebuilding the fast scroller, and finding the attached child for an adapter
 * position.
 */
package com.ibm.events.android.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class FastFixListView extends ListView 
{

	public FastFixListView(Context context) 
	{
		super(context);
	}

	public FastFixListView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	public FastFixListView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public void forceOnSizeChanged()
	{
		int w = getWidth();
		int h = getHeight();
		// Passing the current size as both new and old reruns the size logic without a real
		// resize.
		onSizeChanged(w, h, w, h);
	}
	
	public void forceSelectionIndexReload()
	{
		// Turning fast scroll off and on again rebuilds the scroller before the size logic runs.
		setFastScrollEnabled(false);
		setFastScrollEnabled(true);
		forceOnSizeChanged();
	}
	
	/**
	 * Returns null when no attached child shows this position, for example when it has scrolled
	 * off screen.
	 */
	public View getViewForPosition(int position)
	{
		View ret = null;
		for (int index = 0; index < getChildCount(); index++)	//iterate through all views 
		{
		    View v = getChildAt(index);
		    if (v != null)
		    	if (getPositionForView(v) == position) 
		    	{
		    		ret = v;
		    		break;
		    	}
		}		
		return ret;	//return view for position specified
	}

}
