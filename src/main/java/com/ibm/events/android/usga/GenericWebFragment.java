/*
 * Hosts a web view fragment that loads one URL supplied by its activity and refuses to navigate to
 * image and video links. On startup getInitialURL sends a GET_INITIAL_URL message to the hosting
 * activity, takes the response as the URL, and parseInitialUrlMessage applies the optional
 * exclusive, show-progress and initial-scale properties carried back on the same message.
 * showMyProgress likewise asks the activity for a progress text and then shows or dismisses a
 * single dialog tagged "dialog". Network checks, settings strings and page tracking are delegated
 * to the activity or application, and any failure there is swallowed.
 */
package com.ibm.events.android.usga;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ibm.events.android.core.ActivityCancelMessage;
import com.ibm.events.android.core.PersistApplication;
import com.ibm.events.android.core.PersistFragmentActivity;
import com.ibm.events.android.core.PersistThing;
import com.ibm.events.android.core.PersistWebViewExFragment;
import com.ibm.events.android.core.ProgressDialogFragment;
import com.ibm.events.android.core.webview.JSInterface;
import com.ibm.events.android.core.webview.WebViewExActivity;
import com.ibm.events.android.core.webview.WebViewExChromeClient;
import com.ibm.events.android.core.webview.WebViewExClient;

public class GenericWebFragment extends PersistWebViewExFragment {

	public static final String FALSE = "false";
	public static final String TRUE = "true";
	public static final String SHOW_PROGRESS = "showprogress";
	public static final String GET_INITIAL_URL = "getInitialURL";
	public static final String EXCLUSIVE = "exclusive";
	public static final String SHOW_PRORGESS = "progress";
	public static final String INITIAL_SCALE = "initialscale";

	@Override
	protected WebViewClient createWebViewClient(String exclusiveurl, int defaultbackgroundidentifier) {
		return new MediaBlockerClient(exclusiveurl, defaultbackgroundidentifier);
	}
	
	/**
	 * Web client that blocks links by file extension and otherwise falls through to the inherited
	 * URL handling.
	 */
	public class MediaBlockerClient extends WebViewExClient{
		public MediaBlockerClient(){
			super();
		}
		public MediaBlockerClient(String urlrestriction, int backgroundcolorresource){
			super(urlrestriction, backgroundcolorresource);
		}
		public MediaBlockerClient(String urlrestriction){
			super(urlrestriction);
		}

		/**
		 * Prevent Media from loading.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			// The match is case-sensitive and on the very end of the string, so "a.JPG" or
			// "a.jpg?x=1" is not blocked.
			if(url.endsWith(".jpg")||
				url.endsWith(".png")||
				url.endsWith(".mov")||
				url.endsWith(".mp4")||
				url.endsWith(".gif")){
				// Returning true tells the WebView the URL was handled, so it does not load it.
				return true;
			}else{
				return super.shouldOverrideUrlLoading(view, url);
			}
		}
		
	}
	
	/**
	 * This method parses the initial URL message and sets
	 *  any of the optional directives in that message.
	 * @param fm
	 */
	protected void parseInitialUrlMessage(PersistFragmentActivity.FragmentMessage fm){
		// set the exclusive flag, if necessary
		try {
			// The empty default avoids a null comparison when the property is absent.
			if( fm.getProperty(EXCLUSIVE, "").equals(TRUE)){
				setExclusiveURL(fm.response);
			}
			
			String showprogress = fm.getProperty(SHOW_PROGRESS);
			if( showprogress!=null){
				getWebView().setShowProgress(showprogress.equals(TRUE));
			}
			
			// Kept last in the try because a missing or empty INITIAL_SCALE makes parseInt throw;
			// the earlier settings still apply and initialscale keeps its previous value.
			initialscale = Integer.parseInt(fm.getProperty(INITIAL_SCALE));
		}
		catch( Exception e){
			// ignore
		}
	}
	@Override
	public String getInitialURL() {
		String response = null;
		/*
		 * Ask the activity for the initial URL.
		 */
		try{
			// The activity fills in the response and properties of this message.
			PersistFragmentActivity.FragmentMessage fm = new PersistFragmentActivity.FragmentMessage(GET_INITIAL_URL);
			((PersistFragmentActivity)getActivity()).onFragmentMessage(this, fm);
			response = fm.response;
			parseInitialUrlMessage(fm);
		}
		catch(Exception e){
			// ignore
		}
		// Null if the activity is not a PersistFragmentActivity or the exchange threw.
		return response;
	}
	@Override
	protected JSInterface newJSInterface(Handler handler, WebView wview) {
		return null;
	}

	@Override
	protected WebViewExChromeClient newWebViewExChromeClient(WebViewExActivity activity) {
		return new WebViewExChromeClient(activity);
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {

	}
	/**
	 * Returns the layout used for this fragment.
	 * @return
	 */
	public int getDefaultLayout() {
		return R.layout.genericweb;
	}
	@Override
	public void onCreate(Bundle icicle) {
		mLayout = getDefaultLayout();
		super.onCreate(icicle);
	}

	/**
	 * Overriding the inherited method to test for connectivity
	 * before committing to kick off the downloader task.  If
	 * there is no connection, a message is shown instead.
	 */
	public void initiateDownloaderTask(String url){
		if( !hasNetworkConnection()){
			// With no connection the downloader never starts; the text comes from the activity's
			// "msg_no_net" setting.
			ActivityCancelMessage.show(getActivity(), getSettingsString("msg_no_net", null));
		}else{
			super.initiateDownloaderTask(url);
		}
	}

	@Override
	public String getSettingsString(String paramname, String paramdefault) {
		return ((PersistThing)getActivity()).getSettingsString(paramname, paramdefault);
	}

	public boolean canGoBack(){
		return mWebView.canGoBack();
	}


	@Override
	public Object createFeedItemObject(String... params) {
		return null;
	}

	@Override
	public void intinializeMyView() {
		
	}

	@Override
	public void changeCurrentView(int viewname) {
		
	}


	@Override
	public void onButtonClick(int buttonid) {
		
	}

	@Override
	public String getTitleText() {
		return null;
	}	
	
	/**
	 * Tracking methods for measurement.
	 */
	public void trackPageView(String pagepath){
		try{
			((PersistApplication)getActivity().getApplication()).getMeasurementObject().doTrackPageView(this.getClass(), pagepath);
		}
		catch(Exception e){
			// ignore
		}
	}	
	/**
	 * This method may be overridden in subclasses
	 * so that the program can decide how to display
	 * the progress.  As implemented here, a progress dialog
	 * is displayed.
	 * @param show
	 * @param progress
	 */
	public void showMyProgress(boolean show, int progress){
		PersistFragmentActivity.FragmentMessage fm = null;

		try{
			fm = new PersistFragmentActivity.FragmentMessage(SHOW_PROGRESS); 
			((PersistFragmentActivity)getActivity()).onFragmentMessage(this, fm);
			// An activity that ignores SHOW_PROGRESS, such as GenericWebViewActivity, leaves the
			// response null, so the dialog shows "Loading...".
			if( fm.response == null)fm.response = "Loading...";
		}
		catch(Exception e){
			fm.response = "Loading...";
		}
		try{
			if( show)
			{
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				Fragment prev = getFragmentManager().findFragmentByTag("dialog");
				// Only one tagged dialog exists at a time, so repeated show calls do not stack
				// dialogs.
				if (prev == null) {
					ProgressDialogFragment.newInstance("", fm.response, true).show(ft, "dialog");
				}
				
			}	
			else
			{
				// remove the "dialog" transaction (a.k.a. progress)
				Fragment prev = getFragmentManager().findFragmentByTag("dialog");
				if ((prev != null) && (prev instanceof DialogFragment)) {
					((DialogFragment) prev).dismiss();
				}
				// Pops the top back-stack entry even when no dialog was found.
				getFragmentManager().popBackStack();
			}
		}
		catch(Exception e){
			// ignore
		}
	}

}
