/*
 * Hosts the video player page in a web view and bridges it to JavaScript. getInitialURL asks the
 * hosting activity for the video url through a GET_VIDEO_URL fragment message and keeps the answer
 * in videourl, which page tracking and the JavaScript interface then report. The page's stopVideo
 * and startVideo functions run on pause and resume. The JavaScript interface reports the web
 * view's measured size in density-independent units so the page can size the player.
 */
package com.ibm.events.android.usga;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ibm.events.android.core.PersistApplication;
import com.ibm.events.android.core.PersistFragmentActivity;
import com.ibm.events.android.core.webview.FlashWebViewEx;
import com.ibm.events.android.core.webview.JSInterface;

import java.util.Properties;

public class FlashPlayerWebFragment extends GenericWebFragment
{
	public static final String		GET_CONFIG="getconfig";	
	public static final String		GET_ADTAG="getadtag";	
	public static final String 		GET_VIDEO_URL = "getvideourl";

	protected String	videourl=null;
	protected String	channelcode=null;
	
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public int getDefaultLayout()
	{
		return R.layout.flashplayerfrag;
	}
	
	
	@Override
	public void onDestroy()
	{
		try
		{
			// Frees and destroys the web view before super.onDestroy; a missing view just raises
			// an exception that is ignored.
			getWebView().freeMemory();
			getWebView().destroy();
		}
		catch (Exception e)
		{
		}
		
		super.onDestroy();
	}
	
	
	@Override
	public void trackPageView()
	{
		try
		{
			((PersistApplication)getActivity().getApplication()).getMeasurementObject().doTrackPageView(getClass(),videourl);
		}
		catch (Exception e)
		{
		}
	}

	
	/**
	 * Called when the activity is about to be interrupted.
	 * Stops the player.
	 */
	@Override public void onPause()
	{

		// Stops playback through the page before the fragment pauses; this is skipped silently if
		// the view is null or not a FlashWebViewEx.
		try
		{
			((FlashWebViewEx)mWebView).doJavascript("javascript:stopVideo();");
		}
		catch (Exception e)
		{
		}
		
		super.onPause();
	};
	
	
	public  void onRestart()
	{
		
	}

	/**
	 * Called when the activity is resumed.
	 * Starts the player.
	 */
	@Override public void onResume()
	{
		super.onResume();
		
		
		// Runs after super.onResume, so the fragment has resumed before playback restarts.
		try
		{
			((FlashWebViewEx)mWebView).doJavascript("javascript:startVideo();");
		}
		catch (Exception e)
		{
		}
	};
	
	
	public static boolean isKindleFire()
	{
		return android.os.Build.MODEL.equals("Kindle Fire");
	}

	// Once the page has finished loading, dim the system bars
	@Override
	public void showMyProgress(boolean onoff,int percent)
	{
		super.showMyProgress(onoff,percent);
		
		// Low-profile mode is set only once progress is turned off, and only on Ice Cream Sandwich
		// and later, where the flag exists.
		if( !onoff)
		{
			if( Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH )
			{
				getView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE);
			}
		}
	}
	
	@Override
	public String getInitialURL()
	{
		try
		{
			// Existence of main activity required
			PersistFragmentActivity.FragmentMessage fm=new PersistFragmentActivity.FragmentMessage(GET_VIDEO_URL);
			// The response stays null if the host is not a PersistFragmentActivity or gives no
			// answer; the super URL is returned either way.
			fm.details=new Properties();
		
			((PersistFragmentActivity)getActivity()).onFragmentMessage(this,fm);
			videourl=fm.response;
		}
		catch (Exception e)
		{
		}
		
		
		return super.getInitialURL();
	}
	
	protected JSInterface newJSInterface(Handler handler,WebView wview)
	{
		// Display metrics supply the density used to turn pixel sizes into the units the page
		// expects.
		DisplayMetrics outMetrics=new DisplayMetrics();
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		
	    return new FlashSizerJSInterface(handler,(FlashWebViewEx)wview,outMetrics);
	}


	
	/**
	 * JS interface for the flash player in the application.
	 *
	 */
	public class FlashSizerJSInterface extends JSInterface
	{
		FlashWebViewEx myview=null;
		DisplayMetrics dm=null;
		
		public FlashSizerJSInterface(Handler handler,FlashWebViewEx wview,DisplayMetrics dmets)
		{
			super(handler,wview);
			
			myview=wview;
			dm=dmets;
		}
		
		@JavascriptInterface
		public int getWidth()
		{
			return myview.getMyMeasuredWidth(dm.density);
		}

		@JavascriptInterface
		public int getHeight()
		{
			int measuredheight=0;
			
			// On the Kindle Fire, 100 is taken off the height when it exceeds 100, so 640 becomes
			// 540 while 80 stays 80.
			if( !isKindleFire() )
			{
				measuredheight=myview.getMyMeasuredHeight(dm.density);
			}
			else
			{
				measuredheight=myview.getMyMeasuredHeight(dm.density);
				
				if( measuredheight>100 ) measuredheight-=100;   
			}
			
			return measuredheight;
		}

		@JavascriptInterface
		@Override
		public void buttonClick(String button)
		{
		}
		
		
		@JavascriptInterface
		public String getVideoUrl()
		{
			return videourl;
		}

		@JavascriptInterface
		public String getChannelCode()
		{
			return channelcode;
		}
	}
}
