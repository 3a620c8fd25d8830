/*
 * A support-library fragment that builds the same configured WebViewEx as WebViewExActivity. It
 * inflates the view from mLayout, or creates one in code when no layout is set. It loads the
 * subclass's start URL or restores saved state, and registers the subclass's script bridge on API
 * 17 and later. Progress goes to this fragment's own showMyProgress, which subclasses implement. A
 * host can use canGoBack and getWebView to drive back navigation.
 */
package com.ibm.events.android.core.webview;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class WebViewExFragment extends Fragment implements DownloadListener, WebViewExChromeClient.ProgressShower
{
    /**
     * Replaced on each onCreateView call, so it refers to the view from the latest creation.
     */
    protected WebViewEx             mWebView;
    private Handler                 mHandler = new Handler();
    public static final int         PROGRESS_DIALOG = 0;
    /**
     * 0 means no layout, and onCreateView then creates a bare WebViewEx in code.
     */
    protected int					mLayout = 0;

    protected boolean              	allowzoom = false;
    protected int                  	initialscale = 0;
    protected boolean		      	wideviewport = false;
    protected boolean		      	zoomcontrols = false;
    protected int					defaultbackgroundidentifier = 0;
    protected String				exclusiveurl = null;
    
    public WebViewEx getWebView()
    {
        return (mWebView);
    }
    
    public void setExclusiveURL(String set)
    {
    	exclusiveurl = set;
    }
    
    public void setLayoutID(int id)
    {
    	mLayout = id;
    }
    
    // ----
    // ---- Lets subclasses create their own client
    // ----
    
    protected WebViewClient createWebViewClient(String exclusiveurl, int defaultbackgroundidentifier)
    {
    	return (new WebViewExClient(exclusiveurl, defaultbackgroundidentifier));
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
    	View ret;
    	
    	if ( mLayout != 0 )
    	{
	        // Inflated without a parent, so root layout params from the XML are not applied. The
	        // layout must hold a WebViewEx with id android.R.id.primary.
	        ret = inflater.inflate(mLayout, null);
	        mWebView = (WebViewEx) ret.findViewById(android.R.id.primary);
    	}
    	else
    	{
    		// The fragment manager adds the returned view to the container.
    		ret = new WebViewEx(getActivity().getApplicationContext());
    		// This constructor skips initVP, so viewportwidth stays 0 and no viewport-based scale
    		// is applied. The view is built on the application context.
    		mWebView = (WebViewEx)ret;
    	}
        
    	String initialurl = getInitialURL();
        
        mWebView.setWebViewClient(createWebViewClient(exclusiveurl, defaultbackgroundidentifier));
        
        WindowManager w = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display d = w.getDefaultDisplay();
        d.getMetrics(outMetrics);
        
        // Progress reports go to this fragment's showMyProgress.
        mWebView.setWebChromeClient(new WebViewExChromeClient(this));
        WebSettings webSettings = mWebView.getSettings();
        
        String ua = webSettings.getUserAgentString();
        webSettings.setUserAgentString(ua + " IBM_Events_Android_APK");
        
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Zoom, wide viewport and zoom controls are read from the fields only here, so subclasses
        // set them before onCreateView.
        webSettings.setSupportZoom(allowzoom);
        webSettings.setPluginsEnabled(true);
        webSettings.setUseWideViewPort(wideviewport);
        webSettings.setBuiltInZoomControls(zoomcontrols);
        
    	webSettings.setDomStorageEnabled(true);
    	webSettings.setAppCacheEnabled(true);
    	webSettings.setAppCacheMaxSize(100000L);

        // Only from API 17 on are page scripts limited to the bridge's @JavascriptInterface
        // methods; older platforms would open every method to them through reflection.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )
        	mWebView.addJavascriptInterface(newJSInterface(mHandler, mWebView), "android");
        // Downloads go to this fragment, and the subclass must implement onDownloadStart.
        mWebView.setDownloadListener(this);

        if ( initialscale != 0 )
        	mWebView.setInitialScale(initialscale);
        try
        {
	        // This is the bundle onSaveInstanceState filled, so a recreated fragment restores its
	        // history instead of loading the start URL again.
	        if ( savedInstanceState != null ) 
	            mWebView.restoreState(savedInstanceState);
	        else 
	            mWebView.loadUrl(initialurl);
        }
        catch(Exception e)
        {
        }
        
        return (ret);
	}

    public void loadUrl(String url)
    {
    	// A null URL reloads the current page. Otherwise the URL is loaded and, on API 17 and
    	// later, a fresh bridge is registered again under "android".
    	if ( url != null )
    	{
	        mWebView.loadUrl(url);
	        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )
	        	mWebView.addJavascriptInterface(newJSInterface(mHandler, mWebView), "android");
    	}
    	else
    		mWebView.reload();
    }
    
    /**
     * Receives the chrome client's reports; the fragment has no dialog of its own, so the subclass
     * decides how to show them.
     */
    public abstract void showMyProgress(boolean show, int progress);

    public abstract String getInitialURL();

    protected abstract JSInterface newJSInterface(Handler handler, WebView wview);

    protected abstract WebViewExChromeClient newWebViewExChromeClient(WebViewExActivity activity);
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Needs mWebView, so it relies on onCreateView having run.
        mWebView.saveState(outState);
        super.onSaveInstanceState(outState);
    }
    
    // By default defers to the web view's history
    public boolean canGoBack()
    {
    	return (mWebView.canGoBack());
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	// Clearing the flag keeps progress hidden for reports until the next URL load sets it
    	// again.
    	mWebView.setShowProgress(false);
    	super.onConfigurationChanged(newConfig);
    }
}
