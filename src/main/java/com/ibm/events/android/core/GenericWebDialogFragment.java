/*
 * A dialog fragment that hosts a WebViewEx. It either inflates the layout given by setLayoutID and
 * finds the web view with id android.R.id.primary, or creates one in code. It then sets the
 * clients and settings, and either loads the subclass's initial URL or restores saved state. The
 * zoom, scale, viewport and exclusive-URL fields must be set before onCreateView runs to take
 * effect. Subclasses supply the URL, the progress display and download handling. A page view is
 * tracked only on first creation, not when restoring from saved state.
 */
package com.ibm.events.android.core;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;

import com.ibm.events.android.core.webview.WebViewEx;
import com.ibm.events.android.core.webview.WebViewExChromeClient;
import com.ibm.events.android.core.webview.WebViewExClient;

public abstract class GenericWebDialogFragment extends DialogFragment implements DownloadListener, WebViewExChromeClient.ProgressShower
{
	public static final int PROGRESS_DIALOG = 0;
	
	public static final String SHOW_PROGRESS = "showprogress", SHOW_PRORGESS = "progress";
	public static final String TRUE = "true", FALSE = "false";
	public static final String INITIAL_SCALE = "initialscale";
	
	public static final String URL = "url";
	public static final String EXCLUSIVE = "exclusive";
	
	protected WebViewEx mWebView;
	/**
	 * 0 means no layout, so onCreateView builds the web view in code.
	 */
	protected int mLayout = 0;
	
	protected boolean allowzoom = false;
	/**
	 * 0 keeps the web view's default scale. Any other value is passed to setInitialScale.
	 */
	protected int initialscale = 0;
	protected boolean wideviewport = false; 
	protected boolean zoomcontrols = false; 
	protected int defaultbackgroundidentifier = 0; 
	
	/**
	 * Handed to WebViewExClient when the view is created. Stays null if never set.
	 */
	protected String exclusiveurl = null;
	
	public WebViewEx getWebView()
	{
		return mWebView;
	}
	
	public void setExclusiveURL(String set)
	{
		exclusiveurl = set;
	}
	
	public void setLayoutID(int id)
	{
		mLayout = id;
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        mWebView.setShowProgress(false);
        super.onConfigurationChanged(newConfig);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View ret = null;
		if (mLayout != 0)	//use existing layout...find WebViewEx
		{
			ret = inflater.inflate(mLayout, container, false);
			// The layout must contain a WebViewEx with id android.R.id.primary, or the cast or the
			// calls after it fail.
			mWebView = (WebViewEx)ret.findViewById(android.R.id.primary);
		}
		else
		{
			// Uses the application context, so the web view is not tied to the activity instance.
			// The fragment manager adds the returned view to the container.
			ret = new WebViewEx(getActivity().getApplicationContext());
			mWebView = (WebViewEx)ret;
		}
		
		// Read when each view is created, so a later setExclusiveURL call only affects the next
		// view.
		mWebView.setWebViewClient(new WebViewExClient(exclusiveurl));
		
		String initialurl = getInitialURL();
		
		WindowManager w = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        Display d = w.getDefaultDisplay();
        d.getMetrics(outMetrics);
        
        mWebView.setWebChromeClient(new WebViewExChromeClient(this));

        WebSettings webSettings = mWebView.getSettings();
        
        String ua = webSettings.getUserAgentString();
        // Keeps the default user agent and appends the app's marker to it.
        webSettings.setUserAgentString(ua+" IBM_Events_Android_APK");
        
        //Don't save passwords or form data
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        
        //Start with very basics
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(allowzoom);
        webSettings.setPluginsEnabled(true);
        
        //Further "fix" styling...
        webSettings.setUseWideViewPort(wideviewport);
        webSettings.setBuiltInZoomControls(zoomcontrols);
        
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // The size is in bytes.
        webSettings.setAppCacheMaxSize(100000);
        
        mWebView.setDownloadListener(this);
        // The value is a percentage, so 100 shows pages at 100%.
        if(initialscale != 0)
        	mWebView.setInitialScale(initialscale);
        
        try
        {
            // Restoring reloads the saved history instead of the initial URL. Any failure here is
            // dropped, which leaves an empty view.
            if(savedInstanceState != null)
            {
            	mWebView.restoreState(savedInstanceState);
            }
            else
            {
            	mWebView.loadUrl(initialurl);
            }
        }
        catch (Exception e){}		

        return ret;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		// Saves the web view's history into the fragment's bundle, which onCreateView restores
		// later.
		mWebView.saveState(outState);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Tracks only on first creation, so recreating from saved state is not counted again.
		if (savedInstanceState == null)
			trackPageView();
	}
	
	public void trackPageView()
	{
		// Uses the URL saved by the web view. Does nothing if the application is not a
		// PersistApplication.
		try
		{
			((PersistApplication) getActivity().getApplication()).getMeasurementObject().doTrackPageView(getClass(), mWebView.url_save);
		}
		catch (Exception e){}
	}
	
	public boolean canGoBack()
	{
		return mWebView.canGoBack();
	}
	
	public abstract String getInitialURL();
	
	public String getSettingsString(String paramname, String defaultval)
	{
		String ret = defaultval;
		try
		{
			// Falls back to defaultval when the activity is not a PersistThing or the fragment is
			// not attached.
			ret = ((PersistThing)getActivity()).getSettingsString(paramname, defaultval);
		}
		catch (Exception e){}
		return ret;
	}
	
	public abstract void showMyProgress(final boolean isBusy, final int progress);
	
	@Override
	public abstract void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

}
