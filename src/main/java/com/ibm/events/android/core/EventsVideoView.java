/*
 * A VideoView that keeps the system bars dimmed. Each constructor, measure pass, touch, trackball
 * event and start call applies the low-profile flag again. A touch also schedules one more
 * reapplication four seconds later, through a handler bound to the looper of the thread that
 * created the view.
 */
package com.ibm.events.android.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

public class EventsVideoView extends VideoView 
{
	Handler handler = new Handler();

	public EventsVideoView(Context context) 
	{
		super(context);
		setLowProfile();
	}

	public EventsVideoView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		setLowProfile();
	}

	public EventsVideoView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		setLowProfile();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		// A preferred size of 0 means the view takes the full width and height the parent allows,
		// whether exact or at-most, without keeping the video's aspect ratio. An unspecified spec
		// gives 0.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height); 
		setLowProfile();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) 
	{
		boolean ret = super.onTouchEvent(ev);
		setLowProfile();

		// Dims the bars again after 4000 ms. Each touch event queues another runnable, and none
		// are ever removed.
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				setLowProfile();
			}
		}, 4000);
		return ret;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) 
	{
		boolean ret = super.onTrackballEvent(ev);
		setLowProfile();
		return ret;
	}

	@Override
	public void start() 
	{
		super.start();
		setLowProfile();
	}
	
	public void setLowProfile()
	{
		// Below API 14 nothing is dimmed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)	//IceCreamSandwich
		{
			this.setSystemUiVisibility(VideoView.SYSTEM_UI_FLAG_LOW_PROFILE);	//dim system bars
		}
	}

}
