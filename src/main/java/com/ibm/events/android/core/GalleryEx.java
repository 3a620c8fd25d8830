/*
 * A Gallery that reads a maximum fling speed from its view tag and clamps horizontal fling
 * velocity to it. It consumes down, tap and key events itself, so the base Gallery does not act on
 * them. A click routed to onClick triggers an item click that is not tied to any child.
 */
package com.ibm.events.android.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

public class GalleryEx extends Gallery implements View.OnClickListener
{
	/**
	 * Stays null when the tag is missing or not a number. getMaxVelocity then throws a
	 * NullPointerException while unboxing.
	 */
	private Float m_maxvelocity = null;
	
	public GalleryEx(Context context) 
	{
		super(context);
		initMaxVelocity();
	}

	public GalleryEx(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initMaxVelocity();
	}

	public GalleryEx(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initMaxVelocity();
	}
	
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

	@Override
	public void onClick(View v) 
	{
		try
		{
			// A null view with position and id of -1 reports a click with no item. Exceptions from
			// listeners are dropped.
			performItemClick(null, -1, -1);
		}
		catch (Exception e){}
	}
	
	public void initMaxVelocity()
	{
		try
		{
			// The tag is parsed as a float, so a tag of "1500" gives 1500. The single-context
			// constructor has no tag, so this throws and the field stays null.
			m_maxvelocity = new Float(getTag().toString());
		}
		catch (Exception e){}
	}
	
	public float getMaxVelocity() throws NullPointerException
	{
		return m_maxvelocity;
	}

	@Override
    public boolean onDown(MotionEvent e) 
	{
		// Consumes the down event without running Gallery's own down handling.
		return true;
	}
 
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {               
        // Every key is consumed and ignored, so arrow keys do not move the selection.
        return true;
    }
     
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) 
    {
        return true;
    }
     
    @Override
    public boolean onSingleTapUp(MotionEvent e) 
    {        
        // Consumes the tap without Gallery's tap handling, so a tap selects or clicks no item
        // here.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) 
    {
    	try 
    	{
    		float max = getMaxVelocity();
        	// A max of 0 disables flinging. If max was never set, unboxing throws and the fling
        	// passes through unclamped.
        	if (max == 0.0)
        		return false;
        	//clamp fling velocity so the gallery doesn't "fly" away
        	if (velocityX > 0)	//if velocity is moving right
        	{
        		// With max 1500, a velocityX of 3000 becomes 1500 and -3000 becomes -1500.
        		// velocityY is left unchanged.
        		if (velocityX > max)	//too fast?
        			velocityX = max;
        	}        	
        	else	//if velocity is moving left
        	{
        		if (velocityX < 0)		
        		{
        			if (velocityX < -max)	//too fast?
        				velocityX = -max;
        		}
        	}
		}
    	catch (Exception e){}
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
