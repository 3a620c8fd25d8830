package com.ibm.events.android.core.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links under the restriction URL in the web view and opens all others outside the app.
 * A non-zero background colour resource is applied to the view when a page starts.
 */
public class WebViewExClient extends WebViewClient {

	private String urlrestriction;
	private int backgroundcolorresource;

	public WebViewExClient() {
		this(null, 0);
	}

	public WebViewExClient(String urlrestriction) {
		this(urlrestriction, 0);
	}

	public WebViewExClient(String urlrestriction, int backgroundcolorresource) {
		this.urlrestriction = urlrestriction;
		this.backgroundcolorresource = backgroundcolorresource;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// With no restriction, every link stays in the view. Otherwise a link stays only if it
		// starts with the restriction. Returning false lets the web view load it.
		if (urlrestriction == null || urlrestriction.length() == 0 || url.startsWith(urlrestriction))
			return false;
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK because the view's context need not be an activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		view.getContext().startActivity(i);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// 0 keeps the view's own background. Otherwise the colour is set again at every page
		// start.
		if (backgroundcolorresource != 0)
			view.setBackgroundColor(view.getResources().getColor(backgroundcolorresource));
	}
}
