/*
 * Web view that holds back its page load until its first measure and then reports the measured
 * size. loadUrl only records the address; on the first onMeasure, while the inherited measured
 * flag is false, the view records its width and height, loads the recorded address and sets the
 * flag. Later page loads must go through doJavascript, and data loads are ignored.
 */
package com.ibm.events.android.usga;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;

import com.ibm.events.android.core.webview.WebViewEx;

/**
 * Webview that defers loading its url until it has been measured and ignores data loads.
 * Javascript is run directly through doJavascript.
 *
 */
public class FlashWebViewEx extends WebViewEx
{
	private String initialurl="";
	private int measuredwidth=0;
	private int measuredheight=0;

	public FlashWebViewEx(final Context context)
	{
		super(context);
	}

	public FlashWebViewEx(final Context context,final AttributeSet attrs)
	{
		super(context,attrs);
	}


	public FlashWebViewEx(final Context context,final AttributeSet attrs,final int defStyle)
	{
		super(context,attrs,defStyle);
	}


	public FlashWebViewEx(final Context context,final AttributeSet attrs,final int defStyle,final boolean privateBrowsing)
	{
		super(context,attrs,defStyle,privateBrowsing);
	}

	public FlashWebViewEx(final Context context,final boolean showprogress,final int viewportwidth)
	{
		super(context,showprogress,viewportwidth);
	}

	public FlashWebViewEx(final Context context,final boolean showprogress,final boolean measured)
	{
		super(context,showprogress,measured);
	}


	public int getMyMeasuredWidth()
	{
		return measuredwidth;
	}
	
	public int getMyMeasuredHeight()
	{
		return measuredheight;
	}

	
	/**
	 * Converts pixels to density-independent units, so 1080 pixels at density 3.0 gives 360; the
	 * cast truncates any fraction.
	 */
	public int getMyMeasuredWidth(float density)
	{
		return (int)(measuredwidth/density);
	}
	
	public int getMyMeasuredHeight(float density)
	{
		return (int)(measuredheight/density);
	}
	
		
	
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
	{
		try
		{
			// Runs once: after measured is set, later measures keep the first size and load
			// nothing.
			if (!measured)
			{
				measuredwidth=View.MeasureSpec.getSize(widthMeasureSpec);
				measuredheight=View.MeasureSpec.getSize(heightMeasureSpec);
	
				// Load the page
				showprogress=true;
				super.loadUrl(initialurl);
	
				measured=true;
			}
		}
		catch (Exception e)
		{
		}
		
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
	}

	
	@Override
	public WebSettings getSettings()
	{
		WebSettings ret=super.getSettings();
		
		// Caching is turned off every time the settings are fetched.
		if( ret!=null ) ret.setCacheMode(WebSettings.LOAD_NO_CACHE);
		return ret;
	}


	@Override
	public void calculateScalePercent(int width)
	{
		
	}


	@Override
	public void loadData(String data,String mimeType,String encoding)
	{
		// Do nothing
	}


	@Override
	public void loadDataWithBaseURL(String baseUrl,String data,String mimeType,String encoding,String failUrl)
	{
		// Do nothing
	}


	/**
	 * After the first measure this only updates initialurl, and no page is loaded.
	 */
	@Override
	public void loadUrl(String url)
	{
		// Cache the url; it is loaded once the view has been measured
		initialurl=url;
	}

	
	/**
	 * Bypasses the deferring loadUrl override, so javascript: urls run at once.
	 */
	public void doJavascript(String url)
	{
		super.loadUrl(url);
	}
}
