/*
 * Base for the object exposed to page scripts: it keeps the Handler and web view it was built with
 * for subclasses, which implement buttonClick to react to a button name.
 */
package com.ibm.events.android.core.webview;

import android.os.Handler;
import android.webkit.WebView;

// ----
// ---- Abstract layer to accept javascript requests
// ----

public abstract class JSInterface
{
	private Handler		mHandler;
	private WebView		mWebView;
	
	public JSInterface(Handler handler, WebView wview)
	{
		mHandler = handler;
		mWebView = wview;
	}
	
	protected Handler getHandler()
	{
		return (mHandler);
	}
	
	protected WebView getWebView()
	{
		return (mWebView);
	}
	
	public abstract void buttonClick(String button);
}
