/*
 * Forwards page-load progress to a ProgressShower. The spinner stays up only while progress is
 * below 99 and the WebViewEx asks for progress. At 99 or more the spinner is closed and the view's
 * flag is cleared. The view passed in must be a WebViewEx.
 */
package com.ibm.events.android.core.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebViewExChromeClient extends WebChromeClient
{
	public interface ProgressShower
	{
		public void showMyProgress(boolean show, int progress);
	}
	
    private ProgressShower			mShower;
    
    public WebViewExChromeClient(ProgressShower sh)
    {
    	mShower = sh;
    }
	
    public void onProgressChanged(WebView view, int progress, ProgressShower sh)
    {
        // With the flag set, 50 shows the spinner; with it clear, 50 hides it; 99 hides it and
        // clears the flag.
        if ( progress > 98 )
        {
            sh.showMyProgress(false, progress);
            ((WebViewEx)view).setShowProgress(false);
        }
        else
        	sh.showMyProgress(((progress < 100) && ((WebViewEx)view).shouldShowProgress()), progress);
    }

    public void onProgressChanged(WebView view, int progress)
    {
    	onProgressChanged(view, progress, mShower);
    }
}
