/*
 * A base activity that hosts the WebViewEx found in its layout under android.R.id.primary,
 * configures it, and then loads a start URL from the subclass or restores saved state. Subclasses
 * set mLayout and the zoom, scale and exclusive-URL fields before onCreate runs. They also supply
 * the start URL, the script bridge and the chrome client. The chrome client reports progress back
 * through showMyProgress, which opens or closes a spinner dialog. The back key walks the page
 * history before the activity handles it.
 */
package com.ibm.events.android.core.webview;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class WebViewExActivity extends Activity implements DownloadListener, WebViewExChromeClient.ProgressShower
{
    /**
     * Set in onCreate from the layout; null before then.
     */
    protected WebViewEx             mWebView;
    /**
     * Created with the activity, so it posts to the thread that constructed the activity, normally
     * the main thread.
     */
    private Handler                 mHandler = new Handler();
    public static final int         PROGRESS_DIALOG = 0;
    /**
     * 0 by default, which is no valid layout, so setLayoutID must be called before onCreate.
     */
    protected int					mLayout = 0;

    protected boolean              	allowzoom = false;
    protected int                  	initialscale = 0;
    protected boolean		      	wideviewport = false;
    protected boolean		      	zoomcontrols = false;
    protected int					defaultbackgroundidentifier = 0;
    /**
     * Handed to the client made by createWebViewClient; null by default.
     */
    protected String				exclusiveurl = null;
    
    WebViewEx getWebView()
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
    	// Called once from onCreate with the field values at that moment, so exclusiveurl and the
    	// background id must be set before then.
    	return (new WebViewExClient(exclusiveurl, defaultbackgroundidentifier));
    }
    
    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        // The layout is set first because findViewById below searches it; the cast needs the view
        // with id android.R.id.primary to be a WebViewEx.
        setContentView(mLayout);
        
    	String initialurl = getInitialURL();
        
        mWebView = (WebViewEx) findViewById(android.R.id.primary);
        mWebView.setWebViewClient(createWebViewClient(exclusiveurl, defaultbackgroundidentifier));
        
        WindowManager w = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display d = w.getDefaultDisplay();
        d.getMetrics(outMetrics);
        
        // The subclass builds the chrome client with this activity as the receiver of progress
        // reports.
        mWebView.setWebChromeClient(newWebViewExChromeClient(this));
        WebSettings webSettings = mWebView.getSettings();
        
        String ua = webSettings.getUserAgentString();
        // A fixed marker is appended to the platform's own user agent string, keeping the original
        // text in front.
        webSettings.setUserAgentString(ua + " IBM_Events_Android_APK");
        
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Zoom, wide viewport and zoom controls take the protected fields' values only here, so
        // later changes to those fields have no effect.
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
        // Downloads go to this activity, and the subclass must implement onDownloadStart.
        mWebView.setDownloadListener(this);

        // 0 means no fixed scale. A nonzero value also sets measured in WebViewEx, so the
        // viewport-based scale is skipped.
        if ( initialscale != 0 )
        	mWebView.setInitialScale(initialscale);
        try
        {
	        // A saved state brings back the history and page instead of loading the start URL.
	        // Exceptions are swallowed, so the activity still shows.
	        if ( icicle != null ) 
	            mWebView.restoreState(icicle);
	        else 
	            mWebView.loadUrl(initialurl);
        }
        catch(Exception e)
        {
        }
    }

    public void loadUrl(String url)
    {
    	// A null URL reloads the current page. Otherwise the URL is loaded and, on API 17 and
    	// later, a fresh bridge object from newJSInterface is registered again under the same
    	// "android" name.
    	if ( url != null )
    	{
	        mWebView.loadUrl(url);
	        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )
	        	mWebView.addJavascriptInterface(newJSInterface(mHandler, mWebView), "android");
    	}
    	else
    		mWebView.reload();
    }
    
    public void showMyProgress(boolean show, int progress)
    {
    	try
    	{
	        // Called by the chrome client. showDialog builds the spinner through onCreateDialog on
	        // first use and reuses it afterwards. Dismissing a dialog that was never shown throws,
	        // and the catch absorbs that.
	        if ( show )
	            showDialog(PROGRESS_DIALOG);
	        else
	            dismissDialog(PROGRESS_DIALOG);
    	}
    	catch(Exception e)
    	{
    		
    	}
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;

        // Only PROGRESS_DIALOG yields a dialog; any other id returns null.
        switch (id)
        {
            case PROGRESS_DIALOG:
                ProgressDialog aDialog = new ProgressDialog(this);
                aDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                aDialog.setMessage("Loading...");
                dialog = aDialog;
            break;
            
            default:
                dialog = null;
        }
        return dialog;
    }

    public abstract String getInitialURL();

    protected abstract JSInterface newJSInterface(Handler handler, WebView wview);

    protected abstract WebViewExChromeClient newWebViewExChromeClient(WebViewExActivity activity);
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // The web view's history goes into the same bundle that onCreate later passes to
        // restoreState.
        mWebView.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean dispatch = true;
        
        // While canGoBack reports history, Back moves to the previous page and the key counts as
        // handled. Otherwise the activity's default handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack())
        {
            mWebView.goBack();
            dispatch = true;
        }
        else
            dispatch = super.onKeyDown(keyCode, event);
        
        return (dispatch);
    }
    
    // By default defers to the web view's history
    public boolean canGoBack()
    {
    	return (mWebView.canGoBack());
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	// Clearing the flag keeps the spinner closed for progress reports until the next URL load
    	// sets the flag again.
    	mWebView.setShowProgress(false);
    	super.onConfigurationChanged(newConfig);
    }
}
