/*
 * A web view that tracks whether a loading indicator should show, and that computes an initial
 * zoom from a viewport width. Loads of non-file URLs turn showprogress on, while file loads,
 * inline data and goBack turn it off. The chrome client reads the flag and clears it once loading
 * nears completion. On the first measure, unless already measured, the view scales itself so that
 * a page viewportwidth pixels wide fills the offered width. Any setInitialScale call counts as
 * measured.
 */
package com.ibm.events.android.core.webview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WebViewEx extends WebView
{
	protected boolean showprogress = false;
	protected boolean measured = false;
	protected int viewportwidth = 0;
	
	/**
	 * Last URL passed to loadUrl; null until the first such call.
	 */
	public String		url_save = null;

	public WebViewEx(Context context)
	{
		super(context);
	}

	public WebViewEx(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initVP(attrs);
	}

	public WebViewEx(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initVP(attrs);
	}

	public WebViewEx(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing)
	{
		super(context, attrs, defStyle, privateBrowsing);
		initVP(attrs);
	}
	
	public WebViewEx(Context context, boolean showprogress, int viewportwidth)
	{
		super(context);
		this.showprogress = showprogress;
		this.viewportwidth = viewportwidth;
	}
	
	public WebViewEx(Context context, boolean showprogress, boolean measured)
	{
		super(context);
		this.showprogress = showprogress;
		this.measured = measured;
	}

	// Don't show the progress bar if a back is called
	public void goBack()
	{
		showprogress = false;
		super.goBack();
	}
	
	public void initVP(AttributeSet attrs)
	{
		try
		{
			// The viewport width comes from the view's tag, so a tag of "320" gives 320. A missing
			// or non-numeric tag leaves the width at 0, which turns scaling off.
			viewportwidth = Integer.parseInt(getTag().toString());
		}
		catch(Exception e)
		{
			
		}
	}

	@Override
	public void loadData(String data, String mimeType, String encoding)
	{
		showprogress = false;
		super.loadData(data, mimeType, encoding);
	}
	
	public boolean shouldShowProgress()
	{
		return (showprogress);
	}
	
	public void setShowProgress(boolean show)
	{
		showprogress = show;
	}
	
	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String failUrl)
	{
		// A null base URL, which the platform permits, shows no progress, as loadData does.
		showprogress = baseUrl != null && !"file".equals(Uri.parse(baseUrl).getScheme());
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, failUrl);
	}

	public void loadUrl(String url)
	{
		showprogress = !Uri.parse(url).getScheme().equals("file");
		url_save = url;
		super.loadUrl(url);
	}
	
	// ----
	// ---- Just tracks the fact that it's been measured, however you set it
	// ----
	
	public void setInitialScale(int scaleInPercent)
	{
		measured = true;
		super.setInitialScale(scaleInPercent);
	}
	
	public void calculateScalePercent(int width)
	{
		int percentage = 0;
		float scaler;
		
		// The width is divided by the viewport width and capped at 2.5. For example, 720 / 320 =
		// 2.25 gives 225 percent, while 1080 / 320 = 3.375 is capped to 250 percent. A viewport
		// width below 1 sets no scale.
		if ( viewportwidth >= 1 )
		{
			scaler = (float)width / viewportwidth;
			if ( scaler > 2.5 )
				scaler = 2.5f;
			
			percentage = (int)(100.0f * scaler);
			
			setInitialScale(percentage);
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The parent measures first, then the spec's width drives scaling just once.
		// setInitialScale already sets measured, so the assignment below only matters when no
		// scale was applied.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if ( !measured )
		{
			calculateScalePercent(MeasureSpec.getSize(widthMeasureSpec));
			measured = true;
		}
	}


	public void setErrorAsset(int resourceid)
	{
	}
}
