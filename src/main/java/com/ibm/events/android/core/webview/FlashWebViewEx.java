/*
 * A web view that defers its first page load until layout. loadUrl only records the address, and
 * the first onMeasure stores the offered width and height and then loads that address through
 * WebViewEx.loadUrl. Later loads must go through doJavascript, because loadUrl only overwrites the
 * recorded address. The loadData variants do nothing, and each fetch of the settings turns caching
 * off. The stored size, optionally divided by screen density, lets callers size content to the
 * view.
 */
package com.ibm.events.android.core.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

public class FlashWebViewEx extends WebViewEx
{
	private String initialurl = "";
	private int measuredwidth = 0;
	private int measuredheight = 0;
	
	public FlashWebViewEx(Context context)
	{
		super(context);
	}

	public FlashWebViewEx(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FlashWebViewEx(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public FlashWebViewEx(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing)
	{
		super(context, attrs, defStyle, privateBrowsing);
	}

	public FlashWebViewEx(Context context, boolean showprogress, int viewportwidth)
	{
		super(context, showprogress, viewportwidth);
	}

	public FlashWebViewEx(Context context, boolean showprogress, boolean measured)
	{
		super(context, showprogress, measured);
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
	 * Truncating division converts stored pixels to density-independent units: 720 pixels at
	 * density 2.0 gives 360.
	 */
	public int getMyMeasuredWidth(float density)
	{
		return (int)(measuredwidth / density);
	}
	
	public int getMyMeasuredHeight(float density)
	{
		return (int)(measuredheight / density);
	}

	// ----
	// ---- Measure the width and then manually load the url
	// ----
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try
		{
			// measured is set only after the load returns, so if the load throws, the next measure
			// pass tries again. A constructor that passes measured as true means this method never
			// loads the recorded URL.
			if ( !measured )
			{
				measuredwidth = MeasureSpec.getSize(widthMeasureSpec);
				measuredheight = MeasureSpec.getSize(heightMeasureSpec);
				
				showprogress = true;
				super.loadUrl(initialurl);
				measured = true;
			}
		}
		catch(Exception e)
		{
			
		}
		
		// The parent's onMeasure runs on every pass; with measured now true, WebViewEx skips its
		// scale step.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public WebSettings getSettings()
	{
		WebSettings ret;
		
		ret = super.getSettings();
		
		// LOAD_NO_CACHE is reapplied on each call, so a caller configuring the view through this
		// method gets pages loaded without the cache.
		if ( ret != null )
			ret.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		return (ret);
	}
	
	/**
	 * Empty override, so this view never sets an initial scale from a viewport width.
	 */
	public void calculateScalePercent(int width)
	{		
	}

	/**
	 * Inline content is ignored; only the recorded URL and addresses passed to doJavascript are
	 * ever loaded.
	 */
	@Override
	public void loadData(String data, String mimeType, String encoding) { }

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String failUrl) { }

	
	/**
	 * Only records the URL. Before the first measure it is loaded then; after that, the call
	 * stores it without loading it.
	 */
	@Override
	public void loadUrl(String url)
	{
		initialurl = url;
	}
	
	/**
	 * Loads the argument at once through WebViewEx.loadUrl, bypassing the deferral in loadUrl
	 * above.
	 */
	public void doJavascript(String url)
	{
		super.loadUrl(url);
	}
}
